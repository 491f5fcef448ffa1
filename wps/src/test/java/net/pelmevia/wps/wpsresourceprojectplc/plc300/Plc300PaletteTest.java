package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.awt.Point;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.LadderBlockField;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderfilesupport.editor.utils.TreeOptionsWindow;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The PLC300 function-block palette (Device/PLC300/Firmware/1.00/FunctionBlocks/Program) placed
 * in a ladder and in ST of a resource made from the catalogue template, and built.
 */
public class Plc300PaletteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The log is shared by all tests. build resets it so it holds only the current build's
     * messages.
     */
    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    private static final String VARIABLE = "<VARIABLE tag=\"%s\" datatype=\"%s\" size=\"0\" address=\"\" bit=\"\" at=\"\" group=\"LOCAL\" initialvalue=\"\" value=\"\"/>";
    private static final String INSTANCE = "<VARIABLE tag=\"%s\" datatype=\"%s\" size=\"0\" group=\"LOCAL\" var_instance=\"true\"/>";
    /**
     * INPUT opens a rung and its input element. OUTPUT or FAKEOUTPUT must follow to close both, so
     * each rung is INPUT, the blocks, then one of those.
     */
    private static final String INPUT = "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">";
    private static final String BLOCK = "<ELEMENT strElementType=\"%s\" strLadderType=\"%s\"%s strArguments=\"%s\" strArgSeparator=\"\"/>";
    private static final String OUTPUT = "</ELEMENT><ELEMENT strElementType=\"OUTPUT\" strArguments=\"\" strArgSeparator=\"\">%s</ELEMENT></RUNG>";
    private static final String FAKEOUTPUT = "</ELEMENT><ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>";

    private Resource newResource(String stProgram) throws Exception {
        File dir = tmp.newFolder("Plant");
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        // The template's Counter.stp is replaced by the given program; it builds to Counter.icd.
        Files.writeString(new File(res, "ladderdiagram/Counter.stp").toPath(), stProgram);
        // Appending assumes the template's properties file ends with a newline.
        Files.writeString(new File(res, "resource/resource.properties").toPath(), "resource.sourceCodeEncryptSelected=false\n",
                StandardOpenOption.APPEND);
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        return Resource.getDefault(projectDir.getFileObject("PLC1"));
    }

    private static void writeLadder(Resource resource, String body) throws Exception {
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + body + "</LADDER>");
        // The file was written through java.io, so the folder is refreshed before the build.
        FileUtil.refreshFor(FileUtil.toFile(resource.getResourceFolder()));
    }

    private static String build(Resource resource, String icdFile) throws Exception {
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        // The log is the failure message, so a failed check shows the build output.
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        // buildAll returning true is not enough: the analyser must also count no errors and the
        // log must not mention an unbalanced stack.
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        assertFalse(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("unbalanced stack"));
        return resource.getResourceWorkFolder().getFileObject(icdFile).asText();
    }

    /**
     * Every item of every Program folder of the palette but the user-block proxy (UserFB, which
     * needs a user block) is placed once, each argument a variable of the item's first type (a
     * constant of it where the first type is a literal form) and each block with an instance
     * struct on an instance of its own; the ladder builds with no errors and each block's call is
     * in the intermediate code.
     */
    @Test
    public void everyPaletteItemBuildsInALadder() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        StringBuilder variables = new StringBuilder(String.format(VARIABLE, "bIn", "BOOL") + String.format(VARIABLE, "bOut", "BOOL"));
        StringBuilder rungs = new StringBuilder();
        List<String> calls = new ArrayList<>();
        // n numbers the placed items, so tags such as v3_0 and instances such as inst3 stay unique
        // in the ladder.
        int n = 0;
        for (FileObject folder : FileUtil.getConfigFile("Device/PLC300/Firmware/1.00/FunctionBlocks/Program").getChildren()) {
            if (!folder.isFolder() || folder.getName().equals("UserFB") || folder.getName().equals("Module")) { // CALL needs a program: IndirectAndCallBlocksTest
                continue;
            }
            for (FileObject file : folder.getChildren()) {
                DataObject item = DataObject.find(file);
                LadderItemData data = item.getLookup().lookup(LadderItemData.class);
                IecStruct iecStruct = item.getLookup().lookup(IecStruct.class);
                // Any argument accepting STRUCT skips the whole item.
                if (data.getArgumentTypes().values().stream().anyMatch(types -> types.contains("STRUCT"))) {
                    continue; // a recipe or alarm record: RecipeAlarmParameterBlocksTest gives it a resource structure
                }
                StringBuilder arguments = new StringBuilder();
                // Arguments are keyed arg0 to arg(size-1), and only the first type listed for each
                // is used.
                for (int i = 0; i < data.getArgumentSize(); i++) {
                    String type = data.getArgumentTypes().get("arg" + i).get(0);
                    // A type ending in '#' takes a literal: TRUE for BOOL#, 1 for any other.
                    if (type.endsWith("#")) {
                        arguments.append(type.equals("BOOL#") ? "TRUE" : "1").append(' ');
                    } else {
                        String tag = "v" + n + "_" + i;
                        variables.append(String.format(VARIABLE, tag, type));
                        // Each argument is followed by a space, the separator strArguments
                        // expects, as in "bIn ".
                        arguments.append(tag).append(' ');
                    }
                }
                String instance = "";
                if (iecStruct != null) {
                    variables.append(String.format(INSTANCE, "inst" + n, iecStruct.getName()));
                    instance = " strInstance=\"inst" + n + "\"";
                }
                String element = data.getStrElementGroup();
                // the editor places a contact or coil that takes an instance as a function block
                String block = String.format(BLOCK, iecStruct != null ? "FUNCTION" : element, data.getId(), instance, arguments);
                String contact = String.format(BLOCK, "CONTACT", "FB_NOCONTACT", "", "bIn ");
                // A contact needs a coil after it and a coil needs a contact before it. Every
                // other item closes its rung with FAKEOUTPUT.
                switch (element) {
                    case "CONTACT" -> rungs.append(INPUT).append(block)
                            .append(String.format(OUTPUT, String.format(BLOCK, "COIL", "FB_DIRECTCOIL", "", "bOut ")));
                    case "COIL" -> rungs.append(INPUT).append(contact).append(String.format(OUTPUT, block));
                    default -> rungs.append(INPUT).append(block).append(FAKEOUTPUT);
                }
                // Only the name up to the opening parenthesis is checked, since arguments differ.
                // For instance "CAL TON(t1, $LITERAL0, elapsed)" gives "TON(".
                String call = data.getIntermediateCode().replaceFirst("^CAL ", "");
                calls.add(call.substring(0, call.indexOf('(') + 1));
                n++;
            }
        }
        writeLadder(resource, variables.toString() + rungs);

        String icode = build(resource, "Main Ladder.icd");
        for (String call : calls) {
            assertTrue(call + " in " + icode, icode.contains(call));
        }
    }

    /**
     * TON's preset takes a constant typed in its field (a DWORD literal global), and the timer
     * builds in its two-argument layout (PT, ET) on its instance. (A refused constant leaves the
     * editor's error message open, hence the time limit.)
     */
    @Test(timeout = 30000)
    public void tonTakesAPresetAndBuilds() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        // The preset 100 is a bare constant and ET goes to the DWORD elapsed.
        writeLadder(resource, String.format(VARIABLE, "elapsed", "DWORD") + String.format(INSTANCE, "t1", "TON") + INPUT
                + String.format(BLOCK, "FUNCTION", "FB_TON", " strInstance=\"t1\"", "100 elapsed ") + FAKEOUTPUT);
        DataObject ladder = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"));
        // This types 100 into argument 0 of FB_TON as the editor would. It must leave a DWORD
        // global whose value is 100.
        LadderBlockField.typeAndAccept(resource, ladder, "FB_TON", 0, "100", new ELEMENT());
        assertTrue(resource.getLookup().lookup(GlobalVariables.class).getVARIABLE().stream()
                .anyMatch(v -> "100".equals(v.getValue()) && "DWORD".equals(v.getDatatype())));

        String icode = build(resource, "Main Ladder.icd");
        // The typed preset reaches the call as $LITERAL0, between the instance and ET.
        assertTrue(icode, icode.contains("CAL TON(t1, $LITERAL0, elapsed)"));
    }

    /** The ladder editor's C and O keys open the one-level list of the resource's contacts and of its coils. */
    @Test
    public void contactAndCoilKeysListTheirItems() throws Exception {
        ResourceDevice device = newResource("").getLookup().lookup(ResourceDevice.class);
        for (String group : List.of("CONTACT", "COIL")) {
            // The array carries the nodes out of the lambda run on the event thread.
            Node[][] items = new Node[1][];
            SwingUtilities.invokeAndWait(() -> {
                TreeOptionsWindow window = new TreeOptionsWindow();
                window.loadOneLevel(new Point(), EqmtInfo.ActivePoe.PROGRAM, group, device);
                // getNodes(true) waits for the children to be computed instead of returning a
                // partial list.
                items[0] = window.getExplorerManager().getRootContext().getChildren().getNodes(true);
                // The window is disposed inside the same event-thread call that created it.
                window.dispose();
            });
            assertTrue(group, items[0].length > 0);
        }
    }

    /** An ST program declares a TOF instance and calls it. */
    @Test
    public void stTofInstanceCallBuilds() throws Exception {
        Resource resource = newResource("VAR\n    t1 : TOF;\n    run : BOOL;\n    elapsed : DWORD;\nEND_VAR\n"
                + "t1(IN := run, PT := DWORD#500);\nelapsed := t1.ET;\n");

        String icode = build(resource, "Counter.icd");
        // The instance t1 must be the call's first argument.
        assertTrue(icode, icode.contains("CAL TOF(t1"));
    }

    /** An ST assignment to an indexed array element is built by the library's internal array copy. */
    @Test
    public void stArrayElementAssignmentBuilds() throws Exception {
        Resource resource = newResource("VAR\n    values : ARRAY[0..3] OF INT;\n    value, i : INT;\nEND_VAR\nvalues[i] := value;\n");

        String icode = build(resource, "Counter.icd");
        // values[i] := value must compile to ST_ARRAYCOPY with value as the first argument.
        assertTrue(icode, icode.contains("ST_ARRAYCOPY(value, "));
    }
}
