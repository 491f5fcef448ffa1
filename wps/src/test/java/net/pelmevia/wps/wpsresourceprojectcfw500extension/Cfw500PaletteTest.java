package net.pelmevia.wps.wpsresourceprojectcfw500extension;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The drives' function-block palette (Device/CFW500/Firmware/1.00/FunctionBlocks/Program, which
 * the other drives shadow) builds on the drive compiler, each block as the editor places it, and
 * the drives' TON is an ST function block.
 */
public class Cfw500PaletteTest {

    /**
     * The other drives shadow this folder, so its items are also the ones they offer.
     */
    private static final String PALETTE = "Device/CFW500/Firmware/1.00/FunctionBlocks/Program";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    /** The device's template resource, with no source encryption asked for. */
    private Resource newResource(String device) throws Exception {
        // One folder per device name keeps resources of different devices apart.
        File dir = tmp.newFolder(device + "Plant");
        File res = CatalogueTemplate.unpack(device, dir, "DRV1");
        // Appended after the template's own lines; in a properties file a later key overrides an
        // earlier one. This relies on the template ending in a line break, or the key would join
        // its last line.
        Files.writeString(new File(res, "resource/resource.properties").toPath(), "resource.sourceCodeEncryptSelected=false\n",
                java.nio.file.StandardOpenOption.APPEND);
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        // The unpacked folder must be recognized as a project before its resource is looked up.
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        return Resource.getDefault(projectDir.getFileObject("DRV1"));
    }

    /** Builds the resource and returns the intermediate code of the Main task's files. */
    private static String build(Resource resource, String... icdFiles) throws Exception {
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        // buildAll returning true is not enough: the error count must also be zero. An "unbalanced
        // stack" line in the log fails the test even when the build reports success.
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        assertFalse(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("unbalanced stack"));
        StringBuilder icode = new StringBuilder();
        // The intermediate code of the given files is joined in the order they are passed.
        for (String icd : icdFiles) {
            icode.append(resource.getResourceWorkFolder().getFileObject(icd).asText());
        }
        return icode.toString();
    }

    private static String variable(String tag, String datatype, boolean instance) {
        // STRING variables are 10 long and all others have size 0. Only function-block instances
        // get var_instance. For example, variable("s", "BOOL", false) gives a LOCAL variable s of
        // type BOOL with size 0.
        return "<VARIABLE tag=\"" + tag + "\" datatype=\"" + datatype + "\" size=\"" + ("STRING".equals(datatype) ? "10" : "0")
                + "\" group=\"LOCAL\" initialvalue=\"\""
                + (instance ? " var_instance=\"true\"" : "") + "/>";
    }

    /**
     * Every item of the palette's Program folders once, one a rung, in the Main Ladder: a coil
     * after a contact on s, any other block after the rung's start; each argument a local variable
     * of the item's first type (a STRING one 10 long; the first value of an enumerated argument,
     * 1 for a constant-only one), each instance declared (a user block's from lib/fb1). The build
     * has no errors, and each block's call, with its instance or first argument, is in the
     * intermediate code.
     */
    @Test
    public void everyPaletteItemBuilds() throws Exception {
        Resource resource = newResource("CFW500");
        List<FileObject> items = new ArrayList<>();
        // getChildren(true) walks subfolders too, so items nested under Program are included. Only
        // .ladderitem files are palette items.
        Collections.list(FileUtil.getConfigFile(PALETTE).getChildren(true)).stream()
                .filter(fo -> "ladderitem".equals(fo.getExt())).forEach(items::add);
        // s is the BOOL variable that the contact before every coil reads.
        StringBuilder vars = new StringBuilder(variable("s", "BOOL", false));
        StringBuilder rungs = new StringBuilder();
        List<String> calls = new ArrayList<>();
        // The item index k keeps tags unique across rungs: the instance of item 3 is i3, and its
        // second argument is a3_1.
        for (int k = 0; k < items.size(); k++) {
            DataObject item = DataObject.find(items.get(k));
            LadderItemData data = item.getLookup().lookup(LadderItemData.class);
            if (data.getCondition(0) != null) {
                continue; // STORE_PARAM writes a user parameter: RecipeAlarmParameterBlocksTest builds it
            }
            IecStruct instance = item.getLookup().lookup(IecStruct.class);
            String instanceTag = "";
            if (instance != null) {
                instanceTag = "i" + k;
                String type = instance.getName();
                // A user block needs an existing user function block, so fb1 is created under lib
                // and the instance takes its type.
                if (data.getId().startsWith("FB_USERFB")) {
                    CatalogueTemplate.newUserFunctionBlock(resource.getResourceFolder(), "lib", "fb1");
                    type = "$USERFB_fb1";
                }
                vars.append(variable(instanceTag, type, true));
            }
            StringBuilder args = new StringBuilder();
            for (int i = 0; i < data.getArgumentSize(); i++) {
                List<String[]> enumeration = data.getArgumentEnumerations().get("arg" + i);
                if (enumeration != null) {
                    // The first enumerated entry is written as its second field, "=", then its
                    // first field.
                    args.append(enumeration.get(0)[1]).append('=').append(enumeration.get(0)[0]).append(' ');
                } else if (data.getArgumentTypes().get("arg" + i).get(0).endsWith("#")) {
                    args.append("1 ");
                } else {
                    String tag = "a" + k + "_" + i;
                    vars.append(variable(tag, data.getArgumentTypes().get("arg" + i).get(0), false));
                    // Arguments are space-separated, with a trailing space after the last.
                    args.append(tag).append(' ');
                }
            }
            // the editor places a contact or coil that takes an instance as a function block
            String block = "<ELEMENT strElementType=\"" + (instance != null ? "FUNCTION" : data.getStrElementType()) + "\" strLadderType=\"" + data.getId()
                    + "\" strInstance=\"" + instanceTag + "\" strArguments=\"" + args + "\" strArgSeparator=\"\"/>";
            rungs.append("<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\">");
            // A coil needs a contact on s before it. Every other block starts the rung, and
            // FAKEOUTPUT closes the rung.
            if ("COIL".equals(data.getStrElementType())) {
                rungs.append("<ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                        + "<ELEMENT strElementType=\"CONTACT\" strLadderType=\"FB_NOCONTACT_V3\" strArguments=\"s \" strArgSeparator=\"\"/></ELEMENT>"
                        + "<ELEMENT strElementType=\"OUTPUT\" strArguments=\"\" strArgSeparator=\"\">" + block + "</ELEMENT>");
            } else {
                rungs.append("<ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">" + block + "</ELEMENT>"
                        + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/>");
            }
            rungs.append("</RUNG>");
            // The expected call drops a leading "CAL " and everything from the first "(". It then
            // adds "(" and the instance tag, or the first argument. For example, "CAL TON(...)"
            // with instance i4 gives "TON(i4". With no instance and no arguments, only "TON(" is
            // checked.
            calls.add(data.getIntermediateCode().replaceFirst("^CAL ", "").replaceFirst("\\(.*", "") + "("
                    + (instance != null ? instanceTag : args.toString().split(" ")[0]));
        }
        // The whole Main Ladder is replaced, with all variables declared before the rungs.
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + vars + rungs + "</LADDER>");
        // Refreshing makes the build see the rewritten file rather than a cached one.
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();

        String icode = build(resource, "Main Ladder.icd");
        for (String call : calls) {
            // The message holds the missing call and the whole intermediate code.
            assertTrue(call + " in " + icode, icode.contains(call));
        }
    }

    /** An ST program with a TON instance t1 called with IN, PT and its time base (1, milliseconds), and its Q read, in the Main task. */
    private static void writeTonProgram(Resource resource) throws Exception {
        File res = FileUtil.toFile(resource.getResourceFolder());
        Files.writeString(new File(res, "ladderdiagram/Timer.stp").toPath(),
                "VAR\n    t1 : TON;\n    go : BOOL;\n    done : BOOL;\nEND_VAR\nt1(IN := go, PT := 100, TIMEBASE := 1);\ndone := t1.Q;\n");
        String paths = "<paths folder=\"ladderdiagram\" subfolder=\"\" fileName=\"%s\" extension=\"%s\"/>";
        // The Main task is replaced so it lists both the ladder and Timer.stp. Without this,
        // Timer.icd would not be built.
        Files.writeString(new File(res, "tasks/Main.xtk").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<pouTask type=\"FREEWHEELING\" priority=\"31\" revision=\"1\"><taskSystem option=\"START\"/><watchdog selected=\"false\" time=\"200\" sensitivity=\"1\"/>"
                + "<cyclic startDelay=\"0\" timeInterval=\"100\"/><event variable=\"\"/><extEvent option=\"DI01\"/>"
                + "<count option=\"DI01\" countVariable=\"\" presetVariable=\"\" restartVariable=\"\"/>"
                + String.format(paths, "Main Ladder", "xdd") + String.format(paths, "Timer", "stp") + "</pouTask>");
        // Refreshing makes the new program and task file visible before the build.
        FileUtil.refreshFor(res);
    }

    /** ST declares and calls the drives' TON (it has its ST tables). */
    @Test
    public void stTonBuildsOnCfw500() throws Exception {
        Resource resource = newResource("CFW500");
        writeTonProgram(resource);
        String icode = build(resource, "Timer.icd");
        // "CAL TON(t1" shows that the instance t1 is called as a TON function block.
        assertTrue(icode, icode.contains("CAL TON(t1"));
    }

    /** On CFW300 the ST instance's struct lookup reads the device's (empty) StructLib folder. */
    @Test
    public void stTonBuildsOnCfw300() throws Exception {
        Resource resource = newResource("CFW300");
        writeTonProgram(resource);
        String icode = build(resource, "Timer.icd");
        assertTrue(icode, icode.contains("CAL TON(t1"));
    }

    /** ST selection lowers to the drives' jump and label blocks (IF was "not yet supported on this device"). */
    @Test
    public void stIfBuildsOnCfw500() throws Exception {
        Resource resource = newResource("CFW500");
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Select.stp").toPath(),
                "VAR\n    go : BOOL;\n    done : BOOL;\nEND_VAR\nIF go THEN\n    done := go;\nEND_IF;\n");
        // Refreshing makes the new ST file visible to the build.
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();
        String icode = build(resource, "Select.icd");
        // The IF must produce both a conditional jump and a label.
        assertTrue(icode, icode.contains("JMPCN_V2(") && icode.contains("LABEL("));
    }
}
