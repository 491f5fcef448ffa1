package net.pelmevia.wps.ladderpaletteitemapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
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
 * The Math and Compare blocks of the PLC300, CFW500 and SCA06 libraries: a resource made from the
 * device's catalogue template gets a ladder with one rung for each block of its palette's Math and
 * Compare folders (each argument a local variable of a type the block and the device take), or an
 * ST program that uses a block, and is built by the device's own compiler.
 */
public class MathCompareBlocksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static PrintStream out, err;

    @BeforeClass
    public static void copyLog() {
        out = System.out;
        err = System.err;
        System.setOut(new PrintStream(new TeeOutputStream(out, LOG), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new TeeOutputStream(err, LOG), true, StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void restoreStreams() {
        System.setOut(out);
        System.setErr(err);
    }

    private Resource resource;

    /** The device's template resource, whose Main task calls Main Ladder and the ST program Calc. */
    private AbstractCompiler newResource(String device, String stStatement) throws Exception {
        File dir = tmp.newFolder(device + "Plant");
        File res = CatalogueTemplate.unpack(device, dir, "RES1");
        Files.writeString(new File(res, "ladderdiagram/Calc.stp").toPath(), "VAR\n    n : DINT;\n    x, y : REAL;\nEND_VAR\n" + stStatement + "\n");
        String paths = "<paths folder=\"ladderdiagram\" subfolder=\"\" fileName=\"%s\" extension=\"%s\"/>";
        Files.writeString(new File(res, "tasks/Main.xtk").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<pouTask type=\"FREEWHEELING\" priority=\"31\" revision=\"1\"><taskSystem option=\"START\"/><watchdog selected=\"false\" time=\"200\" sensitivity=\"1\"/>"
                + "<cyclic startDelay=\"0\" timeInterval=\"100\"/><event variable=\"\"/><extEvent option=\"DI01\"/>"
                + "<count option=\"DI01\" countVariable=\"\" presetVariable=\"\" restartVariable=\"\"/>"
                + String.format(paths, "Main Ladder", "xdd") + String.format(paths, "Calc", "stp") + "</pouTask>");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        resource = Resource.getDefault(projectDir.getFileObject("RES1"));
        // the build packs the sources too, and asks once whether to encrypt them
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        return (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
    }

    /**
     * Writes Main Ladder with one rung for each block (an item of the palette), each argument a
     * local variable of the argument's first type that the device lists (the ladder editor offers
     * no other), or of the given type when not null.
     */
    private void writeLadder(List<LadderItemData> blocks, String argumentType) throws Exception {
        List<String> deviceTypes = resource.getLookup().lookup(ResourceDevice.class).getDeviceInfo().getNumericDatatypeListNames();
        StringBuilder vars = new StringBuilder();
        StringBuilder rungs = new StringBuilder();
        for (LadderItemData block : blocks) {
            StringBuilder args = new StringBuilder();
            for (int i = 0; i < block.getArgumentSize(); i++) {
                String tag = block.getName().substring(3) + "_" + i;
                String type = argumentType != null ? argumentType
                        : block.getArgumentTypes().get("arg" + i).stream().filter(deviceTypes::contains).findFirst().get();
                vars.append(String.format("<VARIABLE tag=\"%s\" datatype=\"%s\" size=\"0\" group=\"LOCAL\" initialvalue=\"0\"/>", tag, type));
                args.append(tag).append(' ');
            }
            rungs.append("<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">")
                    .append(String.format("<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"%s\" strArguments=\"%s\" strArgSeparator=\"\"/></ELEMENT>", block.getId(), args))
                    .append("<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>");
        }
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + vars + rungs + "</LADDER>");
        FileUtil.refreshFor(FileUtil.toFile(resource.getResourceFolder()));
    }

    /** The items of the palette's Math and Compare folders; each item's category is its folder's name (the F chooser lists it there). */
    private static List<LadderItemData> mathAndCompare(String palette) throws Exception {
        List<LadderItemData> blocks = new ArrayList<>();
        for (String folder : new String[]{"Math", "Compare"}) {
            for (FileObject item : FileUtil.getConfigFile(palette + "/Program/" + folder).getChildren()) {
                LadderItemData block = DataObject.find(item).getLookup().lookup(LadderItemData.class);
                assertEquals(block.getId(), folder, block.getCategoryName());
                blocks.add(block);
            }
        }
        return blocks;
    }

    private static void assertBuilds(AbstractCompiler compiler) {
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
    }

    /** Builds a ladder with every Math and Compare block of the palette and finds each block's call in the ladder's intermediate code. */
    private void assertEveryBlockBuilds(AbstractCompiler compiler, String palette, int blockCount) throws Exception {
        List<LadderItemData> blocks = mathAndCompare(palette);
        assertEquals(blockCount, blocks.size());
        writeLadder(blocks, null);
        assertBuilds(compiler);
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        for (LadderItemData block : blocks) {
            String name = block.getName().substring(3);
            assertTrue(icode, icode.contains(name + "(" + name + "_0, "));
        }
    }

    private String stCode() throws Exception {
        return resource.getResourceWorkFolder().getFileObject("Calc.icd").asText();
    }

    /** PLC300 (4.30): SQRT, MAX, SAT, the trigonometry and the other Math and Compare blocks; ST y := SQRT(x). */
    @Test
    public void plc300MathAndCompareBlocksAndStSqrtBuild() throws Exception {
        AbstractCompiler compiler = newResource("PLC300", "y := SQRT(x);");
        resource.getProperties().setDeviceVersion("4.30");
        compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        assertEveryBlockBuilds(compiler, "Device/PLC300/Firmware/1.00/FunctionBlocks", 33);
        assertTrue(stCode(), stCode().contains("SQRT(x, y)"));
    }

    /** CFW500: SUB, MUL, the comparisons and the other Math blocks; ST n := n - 1 compiles to SUB. */
    @Test
    public void cfw500MathAndCompareBlocksAndStSubtractionBuild() throws Exception {
        AbstractCompiler compiler = newResource("CFW500", "n := n - 1;");
        assertEveryBlockBuilds(compiler, "Device/CFW500/Firmware/1.00/FunctionBlocks", 33);
        assertTrue(stCode(), stCode().contains("SUB(n, $LITERAL"));
    }

    /** SCA06 (2.20): ADD, the comparisons and the other Math blocks; ST n := n + 2 compiles to ADD. */
    @Test
    public void sca06MathAndCompareBlocksAndStAdditionBuild() throws Exception {
        AbstractCompiler compiler = newResource("SCA06", "n := n + 2;");
        assertEquals("2.20", resource.getProperties().getDeviceVersion());
        assertEveryBlockBuilds(compiler, "Device/SCA06/Firmware/2.10/FunctionBlocks", 33);
        assertTrue(stCode(), stCode().contains("ADD(n, $LITERAL"));
    }

    /** SQRT given a DINT is refused by the build with its own error. */
    @Test
    public void sqrtOfADintIsRefusedByTheBuild() throws Exception {
        AbstractCompiler compiler = newResource("PLC300", "");
        LadderItemData sqrt = DataObject.find(FileUtil.getConfigFile("Device/FunctionBlocks/FB_SQRT.ladderitem")).getLookup().lookup(LadderItemData.class);
        writeLadder(List.of(sqrt), "DINT");
        LOG.reset();
        compiler.buildAll();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("Data type not supported by the argument."));
    }
}
