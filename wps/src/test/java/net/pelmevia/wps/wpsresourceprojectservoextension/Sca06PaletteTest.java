package net.pelmevia.wps.wpsresourceprojectservoextension;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderController;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderSaveSupport;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The SCA06 function-block library (the 2.10 palette, which 2.00, 2.20 and RUW100 shadow) built
 * by the servo compiler from an SCA06 2.20 resource made from its catalogue template.
 */
public class Sca06PaletteTest {

    /**
     * Only the 2.10 folder is walked. The other firmware versions shadow it, so its items are the
     * ones a 2.20 resource builds against.
     */
    private static final String PALETTE = "Device/SCA06/Firmware/2.10/FunctionBlocks/Program";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Resource resource;

    /**
     * Unpacks the SCA06 catalogue template into a fresh temporary folder as resource SRV1 and
     * keeps it in the resource field for the other helpers.
     */
    private Resource newSca06() throws Exception {
        File dir = tmp.newFolder("ServoPlant");
        CatalogueTemplate.unpack("SCA06", dir, "SRV1");
        // The template is written through java.io, so the NetBeans file system must be refreshed
        // before toFileObject and findProject can see it.
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        // Fails early if the unpacked folder is not recognised as a project, before the resource
        // lookup depends on it.
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        resource = Resource.getDefault(projectDir.getFileObject("SRV1"));
        resource.getProperties().setDeviceVersion("2.20");
        // the servo build packs the sources too, and asks once whether to encrypt them
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        return resource;
    }

    /** Builds the resource; returns the build log after expecting 0 errors. */
    private String assertBuilds() {
        // The cast is needed because buildAll and getAnaliser are only reachable through
        // AbstractCompiler.
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Tees System.out so the build output still reaches the console while being captured.
        // Autoflush makes the captured text complete when an assertion message reads it.
        System.setOut(new PrintStream(new TeeOutputStream(out, log), true, StandardCharsets.UTF_8));
        try {
            // The log is the failure message, so a failed build shows its own output.
            assertTrue(log.toString(StandardCharsets.UTF_8), compiler.buildAll());
            assertEquals(log.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        } finally {
            // Restored even when an assertion fails, or later tests would keep writing into this
            // log.
            System.setOut(out);
        }
        return log.toString(StandardCharsets.UTF_8);
    }

    /**
     * Builds a LOCAL variable with empty initial value, at, address and bit, and size "0". The
     * instance flag marks a function-block instance declaration.
     */
    private static VARIABLE local(String tag, String datatype, boolean instance) {
        VARIABLE var = new VARIABLE();
        var.setTag(tag);
        var.setGroup(EnumGroup.LOCAL.name());
        var.setDatatype(datatype);
        var.setInitialvalue("");
        var.setSize("0");
        var.setAt("");
        var.setAddress("");
        var.setBit("");
        var.setVarInstance(instance);
        return var;
    }

    /**
     * One rung for each item of every Program folder of the palette (the user-block proxy in
     * UserFB, which needs a user block, left out): each argument a local variable of the item's
     * first variable type (the first value of an enumerated one, 1 where it takes constants
     * only), each instance declared with the item's instance type. The build ends with 0 errors
     * and each block's call in the .icd.
     */
    @Test
    public void everyPaletteItemBuilds() throws Exception {
        newSca06();
        LADDER ladder = new LadderController().createNewLadder();
        ladder.setRevision(5);
        // START and MOTOR drive the contact and coil placed around coil and contact items below.
        ladder.getVARIABLE().add(local("START", "BOOL", false));
        ladder.getVARIABLE().add(local("MOTOR", "BOOL", false));
        List<String> calls = new ArrayList<>();
        // n numbers the items so their instances and argument variables get unique names, e.g.
        // item 3 gives i3, v3_0 and v3_1.
        int n = 0;
        for (FileObject folder : FileUtil.getConfigFile(PALETTE).getChildren()) {
            if (!folder.isFolder() || folder.getName().equals("UserFB") || folder.getName().equals("Module")) { // CALL needs a program: IndirectAndCallBlocksTest
                continue;
            }
            for (FileObject fo : folder.getChildren()) {
                DataObject item = DataObject.find(fo);
                LadderItemData data = item.getLookup().lookup(LadderItemData.class);
                IecStruct iec = item.getLookup().lookup(IecStruct.class);
                // the editor places a contact or coil that takes an instance as a function block
                ELEMENT elm = RungController.createNewElement(iec != null ? "FUNCTION" : data.getStrElementType(), null);
                elm.setStrLadderType(data.getId());
                if (iec != null) {
                    elm.setStrInstance("i" + n);
                    ladder.getVARIABLE().add(local("i" + n, iec.getName(), true));
                }
                for (int a = 0; a < data.getArgumentSize(); a++) {
                    // An enumerated argument is written as value=name from its first entry. This
                    // is the same form as the time base "1=Millisecond" in the hand-written TON
                    // rung below.
                    List<String[]> enumeration = data.getArgumentEnumerations().get("arg" + a);
                    if (enumeration != null) {
                        elm.getStrArguments().add(enumeration.get(0)[1] + "=" + enumeration.get(0)[0]);
                        continue;
                    }
                    // Types ending in "#" accept literals only, as in the allowed lists of
                    // ConverterIEC61131Test. The first type without "#" is used to declare a
                    // variable.
                    String type = data.getArgumentTypes().get("arg" + a).stream().filter(t -> !t.endsWith("#")).findFirst().orElse(null);
                    if (type == null) {
                        // an argument that takes constants only
                        elm.getStrArguments().add("1");
                        continue;
                    }
                    elm.getStrArguments().add("v" + n + "_" + a);
                    ladder.getVARIABLE().add(local("v" + n + "_" + a, type, false));
                }
                // Both set calls below replace elements the new rung already holds, so
                // createNewRung must create at least two.
                RUNG rung = RungController.createNewRung();
                ELEMENT input = RungController.createNewElement("INPUT", rung);
                ELEMENT output = RungController.createNewElement("OUTPUT", rung);
                // Coil items are tested on the item's own type and so always go on the output side
                // behind START. Contacts are tested on the element, so a contact taking an
                // instance, already turned into FUNCTION, falls through to the function branch.
                if (data.getStrElementType().equals("COIL")) {
                    ELEMENT contact = RungController.createNewElement("CONTACT", input);
                    contact.setStrLadderType("FB_NOCONTACT_V2");
                    contact.getStrArguments().add("START");
                    input.getELEMENT().add(contact);
                    output.getELEMENT().add(elm);
                    rung.getELEMENT().set(0, input);
                    rung.getELEMENT().set(1, output);
                } else if (elm.getStrElementType().equals("CONTACT")) {
                    ELEMENT coil = RungController.createNewElement("COIL", output);
                    coil.setStrLadderType("FB_DIRECTCOIL_V2");
                    coil.getStrArguments().add("MOTOR");
                    input.getELEMENT().add(elm);
                    output.getELEMENT().add(coil);
                    rung.getELEMENT().set(0, input);
                    rung.getELEMENT().set(1, output);
                } else {
                    input.getELEMENT().add(elm);
                    rung.getELEMENT().set(0, input);
                }
                ladder.getRUNG().add(rung);
                String icode = data.getIntermediateCode();
                // Expected call is the intermediate code up to and including its first "(", plus
                // the instance name for blocks, e.g. "CAL TON(" and "i4". With no "(" the prefix
                // is empty and only the instance name, if any, is checked.
                calls.add(icode.substring(0, icode.indexOf('(') + 1) + (iec != null ? "i" + n : ""));
                n++;
            }
        }
        FileObject ladderFile = resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd");
        // Overwrites the template's Main Ladder with the generated rungs.
        LadderSaveSupport.ladderWrite(ladderFile, () -> ladder);

        assertBuilds();
        // The intermediate code is named after the ladder file and lands in the work folder.
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        for (String call : calls) {
            assertTrue(call + "\n" + icode, icode.contains(call));
        }
    }

    /** ST on SCA06: a TON instance called with its preset and time base, its output read. */
    @Test
    public void stTonInstanceBuilds() throws Exception {
        newSca06();
        // Written through java.io like the task below; the refresh after both writes makes the
        // file system see them before the build.
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Timer.stp").toPath(),
                "VAR\n    t1 : TON;\n    go : BOOL;\n    done : BOOL;\n    pt : WORD;\n    et : WORD;\nEND_VAR\n"
                + "t1(IN := go, PT := pt, TB := 1, ET => et);\ndone := t1.Q;\n");
        // One task entry per program: folder, name without extension, and extension.
        String paths = "<paths folder=\"ladderdiagram\" subfolder=\"\" fileName=\"%s\" extension=\"%s\"/>";
        // Replaces the template's Main task so it lists both the ladder and Timer.stp. Timer.icd,
        // checked below, comes from the second entry.
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "tasks/Main.xtk").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<pouTask type=\"FREEWHEELING\" priority=\"31\" revision=\"1\"><taskSystem option=\"START\"/><watchdog selected=\"false\" time=\"200\" sensitivity=\"1\"/>"
                + "<cyclic startDelay=\"0\" timeInterval=\"100\"/><event variable=\"\"/><extEvent option=\"DI01\"/>"
                + "<count option=\"DI01\" countVariable=\"\" presetVariable=\"\" restartVariable=\"\"/>"
                + String.format(paths, "Main Ladder", "xdd") + String.format(paths, "Timer", "stp") + "</pouTask>");
        FileUtil.refreshFor(FileUtil.toFile(resource.getResourceFolder()));

        assertBuilds();
        String icode = resource.getResourceWorkFolder().getFileObject("Timer.icd").asText();
        // Instance first, then PT, the time base as value=name, and ET. IN is not among the call's
        // arguments.
        assertTrue(icode, icode.contains("CAL TON(t1, pt, 1=Millisecond, et)"));
    }

    /**
     * The build looks a block up by its name among the libraries of every device family (the
     * shared library), and the first one named TON may be another family's, which SCA06's
     * version 2 is not compatible with (the PLC300 and CFW500 TON items list 3 and 1): as in a
     * library of 385 to 768 items, where the unversioned FB_TON comes before FB_TON_V2 in the
     * library's hash map, the SCA06 ladder's TON still builds with its own block.
     */
    @Test
    public void tonBuildsWhenAnotherFamilysTonIsFoundFirst() throws Exception {
        newSca06();
        // The real map is kept so the finally block can put it back.
        Map<String, DataObject> library = LadderItemData.getFunctionBlockData();
        // Insertion order puts every name without _V2 first. putAll then appends the _V2 names,
        // while keys already present keep their place, so FB_TON is met before FB_TON_V2.
        Map<String, DataObject> otherFirst = new LinkedHashMap<>();
        library.forEach((name, item) -> {
            if (!name.endsWith("_V2")) {
                otherFirst.put(name, item);
            }
        });
        otherFirst.putAll(library);
        // Reflection on the private static cache; the string must match the field name in
        // LadderItemData, and null is the receiver because the field is static.
        Field cache = LadderItemData.class.getDeclaredField("blockData");
        cache.setAccessible(true);
        cache.set(null, otherFirst);
        try {
            // One FB_TON_V2 call on instance t1 with preset, time base and elapsed time.
            // FAKEOUTPUT fills the output side.
            String rung = "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                    + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_TON_V2\" strInstance=\"t1\" strArguments=\"pt 1=Millisecond et \" strArgSeparator=\"\"/></ELEMENT>"
                    + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>";
            Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                    "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                    + "<VARIABLE tag=\"t1\" datatype=\"TON\" size=\"0\" group=\"LOCAL\" var_instance=\"true\"/>"
                    + "<VARIABLE tag=\"pt\" datatype=\"WORD\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>"
                    + "<VARIABLE tag=\"et\" datatype=\"WORD\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>" + rung + "</LADDER>");
            // The file was rewritten through java.io; the refresh drops the cached content before
            // the build.
            resource.getResourceFolder().getFileObject("ladderdiagram").refresh();

            assertBuilds();
        } finally {
            // Restored even when the build fails, so later tests in the same JVM see the real
            // library.
            cache.set(null, library);
        }
    }
}
