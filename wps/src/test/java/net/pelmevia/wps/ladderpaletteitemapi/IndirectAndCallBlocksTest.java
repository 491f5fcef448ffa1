package net.pelmevia.wps.ladderpaletteitemapi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;

import org.junit.ClassRule;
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
 * The indirect load and store blocks of the drive and servo libraries, placed from their palette's
 * DataTransfer folder: a ladder with each of them (the group and data type as their first choice,
 * each other argument a local of the item's first type) builds with 0 errors and each call in the
 * intermediate code.
 */
public class IndirectAndCallBlocksTest {

    /**
     * Each test gets a fresh folder, and newFolder fails on a name already taken, so every loop
     * pass below names its folder differently.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One log is shared by all tests; each build resets it first, so a failure message holds only
     * that build's output.
     */
    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    @Test
    public void indirectLoadAndStoreBuildOnDriveAndServo() throws Exception {
        // Each pair is a device and the firmware version of its palette, for example
        // "Device/CFW500/Firmware/1.00/FunctionBlocks/Program/DataTransfer".
        for (String[] library : new String[][]{{"CFW500", "1.00"}, {"SCA06", "2.10"}}) {
            String palette = "Device/" + library[0] + "/Firmware/" + library[1] + "/FunctionBlocks/Program/DataTransfer";
            List<LadderItemData> items = new ArrayList<>();
            for (String id : new String[]{"FB_ILOAD", "FB_ILOADBOOL", "FB_ISTORE", "FB_ISTOREBOOL"}) {
                items.add(paletteItem(palette, id));
            }
            // The ladder is built on the device whose palette the items came from; its folder is
            // "CFW500Plant" or "SCA06Plant", one per pass.
            assertLadderBuilds(library[0], items);
        }
    }

    /**
     * CALL, placed from the palette's Module folder on a CALL instance with a program of the
     * resource as its argument, builds with 0 errors and calls that program: in a PLC300 ladder
     * before 4.10 (whose code compiler took every CALL for a log read) and on 4.30, and in an SCA06
     * ladder.
     */
    @Test
    public void callBuildsAndCallsAProgram() throws Exception {
        // Each entry is the device, the device version written into the resource, and the firmware
        // folder of the palette. Both PLC300 versions take CALL from the 1.00 palette.
        for (String[] target : new String[][]{{"PLC300", "3.00", "1.00"}, {"PLC300", "4.30", "1.00"}, {"SCA06", "2.20", "2.10"}}) {
            String device = target[0], version = target[1];
            // CALL must sit in the Module category before the ladder below relies on it.
            assertEquals("Module", paletteItem("Device/" + device + "/Firmware/" + target[2] + "/FunctionBlocks/Program/Module", "FB_CALL").getCategoryName());
            File dir = tmp.newFolder(device + version);
            File res = CatalogueTemplate.unpack(device, dir, "PLC1");
            File props = new File(res, "resource/resource.properties");
            // Without DOTALL the pattern stops at the line end, so only the device.version line is
            // replaced. If there is no such line, nothing changes. The encryption choice is
            // appended so the first build asks no password.
            Files.writeString(props.toPath(), Files.readString(props.toPath()).replaceFirst("device.version=.*", "device.version=" + version)
                    + "resource.sourceCodeEncryptSelected=false\n");
            // The first %s is the element nested in the INPUT, the second is the type of the
            // rung's second element, and the third is that element's content.
            String rung = "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">%s</ELEMENT>"
                    + "<ELEMENT strElementType=\"%s\" strArguments=\"\" strArgSeparator=\"\">%s</ELEMENT></RUNG>";
            // The coil writes Sub's local "done". Arguments are space-separated and end with a
            // space, as in every ladder these tests write.
            String coil = "<ELEMENT strElementType=\"OUTPUT\" strLadderType=\"FB_DIRECTCOIL\" strArguments=\"done \" strArgSeparator=\"\"/>";
            // Sub is the program the CALL names: one rung driving the coil.
            Files.writeString(new File(res, "ladderdiagram/Sub.xdd").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                    + "<VARIABLE tag=\"done\" datatype=\"BOOL\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>" + String.format(rung, "", "OUTPUT", coil) + "</LADDER>");
            // The program is named as a quoted string, 'Sub', and the call runs on the instance
            // sub1.
            String call = "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_CALL\" strInstance=\"sub1\" strArguments=\"'Sub' \" strArgSeparator=\"\"/>";
            // sub1 is declared with the CALL type and var_instance set, so it can carry the call.
            Files.writeString(new File(res, "ladderdiagram/Main Ladder.xdd").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                    + "<VARIABLE tag=\"sub1\" datatype=\"CALL\" size=\"0\" group=\"LOCAL\" initialvalue=\"\" var_instance=\"true\"/>"
                    + String.format(rung, call, "FAKEOUTPUT", "") + "</LADDER>");
            // The files were written through java.nio, so the filesystem must be refreshed before
            // the project is looked up.
            FileUtil.refreshFor(dir);
            FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
            assertNotNull(ProjectManager.getDefault().findProject(projectDir));
            Resource resource = Resource.getDefault(projectDir.getFileObject("PLC1"));
            // The cast gives access to getAnaliser for the error count.
            AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
            LOG.reset();
            // The version leads each message so a failure shows which target broke.
            assertTrue(version + LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
            assertEquals(version + LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
            String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
            // The call must carry both the instance and the program name, in that order.
            assertTrue(icode, icode.contains("CAL CALL(sub1, 'Sub')"));
        }
    }

    /** The item of that id in the palette folder (a versioned item's file takes its version's name once a resource is open). */
    private static LadderItemData paletteItem(String folder, String id) throws Exception {
        // getConfigFile returns null for a missing folder; the folder name becomes the failure
        // message.
        FileObject palette = FileUtil.getConfigFile(folder);
        assertNotNull(folder, palette);
        for (FileObject file : palette.getChildren()) {
            // Children with no LadderItemData in their lookup are skipped.
            LadderItemData data = DataObject.find(file).getLookup().lookup(LadderItemData.class);
            // The match is on the item's name, not its file name, which changes with the version
            // once a resource is open.
            if (data != null && data.getName().equals(id)) {
                return data;
            }
        }
        // Also reached when the folder is empty.
        throw new AssertionError(id + " not in " + folder);
    }

    /**
     * One rung per item, in list order, with every variable declared before the first rung.
     */
    private void assertLadderBuilds(String device, List<LadderItemData> items) throws Exception {
        File dir = tmp.newFolder(device + "Plant");
        File res = CatalogueTemplate.unpack(device, dir, "RES1");
        // The source-encryption choice is already made, so the first build asks no password.
        Files.write(new File(res, "resource/resource.properties").toPath(),
                "resource.sourceCodeEncryptSelected=false\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        StringBuilder variables = new StringBuilder();
        StringBuilder rungs = new StringBuilder();
        List<String> calls = new ArrayList<>();
        int n = 0;
        for (LadderItemData data : items) {
            List<String> args = new ArrayList<>();
            for (int i = 0; i < data.getArgumentSize(); i++) {
                // Argument keys are 0-based, "arg0", "arg1" and so on. The first type is used only
                // when a local has to be declared.
                String first = data.getArgumentTypes().get("arg" + i).get(0);
                if (data.getArgumentEnumerations().containsKey("arg" + i)) {
                    String[] choice = data.getArgumentEnumerations().get("arg" + i).get(0);
                    // The first choice is written as choice[1]=choice[0], so {"a","b"} gives
                    // "b=a". The same text is expected in the call.
                    args.add(choice[1] + "=" + choice[0]);
                } else {
                    // The tag is made from the item's index and the argument's index, so the third
                    // item's second argument is "v2_1" and no two items share a tag.
                    String tag = "v" + n + "_" + i;
                    variables.append("<VARIABLE tag=\"").append(tag).append("\" datatype=\"").append(first)
                            .append("\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>");
                    args.add(tag);
                }
            }
            // strInstance is left empty; these blocks are placed without an instance.
            rungs.append("<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                    + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"").append(data.getId()).append("\" strInstance=\"")
                    .append("\" strArguments=\"").append(String.join(" ", args)).append(" \" strArgSeparator=\"\"/></ELEMENT>"
                    + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>");
            String icode = data.getIntermediateCode();
            // The expected call is the item's intermediate code up to its first '(', followed by
            // the arguments joined by ", ". For example "CAL X(" with v0_0 and v0_1 gives "CAL
            // X(v0_0, v0_1)". If there is no '(' the prefix is empty.
            calls.add(icode.substring(0, icode.indexOf('(') + 1) + String.join(", ", args) + ")");
            n++;
        }
        Files.writeString(new File(res, "ladderdiagram/Main Ladder.xdd").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                + variables + rungs + "</LADDER>");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("RES1"));
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        // Each call only has to appear somewhere; their order is not checked.
        for (String call : calls) {
            assertTrue(call + "\n" + icode, icode.contains(call));
        }
    }
}
