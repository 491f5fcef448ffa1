package net.pelmevia.wps.ladderpaletteitemapi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.pelmevia.wps.BuildLog;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Math blocks of the PLC300, CFW500 and SCA06 libraries reached from ST: a resource made from
 * the device's catalogue template gets an ST program that uses a block, and is built by the
 * device's own compiler (the palette tests place every block in a ladder).
 */
public class MathCompareBlocksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    /**
     * Set by newResource and read by stCode, so newResource must run before stCode.
     */
    private Resource resource;

    /** The device's template resource, whose Main task calls Main Ladder and the ST program Calc. */
    private AbstractCompiler newResource(String device, String stStatement) throws Exception {
        File dir = tmp.newFolder(device + "Plant");
        File res = CatalogueTemplate.unpack(device, dir, "RES1");
        // n, x and y are the variables the statements in the tests use.
        Files.writeString(new File(res, "ladderdiagram/Calc.stp").toPath(), "VAR\n    n : DINT;\n    x, y : REAL;\nEND_VAR\n" + stStatement + "\n");
        String paths = "<paths folder=\"ladderdiagram\" subfolder=\"\" fileName=\"%s\" extension=\"%s\"/>";
        // Main lists both Main Ladder and Calc, so both are compiled and Calc.icd exists after the
        // build.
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

    private static void assertBuilds(AbstractCompiler compiler) {
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
    }

    private String stCode() throws Exception {
        return resource.getResourceWorkFolder().getFileObject("Calc.icd").asText();
    }

    /** PLC300 (4.30): ST y := SQRT(x) calls the library's SQRT. */
    @Test
    public void plc300StSqrtBuilds() throws Exception {
        AbstractCompiler compiler = newResource("PLC300", "y := SQRT(x);");
        // The version is changed after the resource is open.
        resource.getProperties().setDeviceVersion("4.30");
        // The compiler is looked up again after the version change, rather than reusing the one
        // newResource found for the template's version.
        compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        assertBuilds(compiler);
        assertTrue(stCode(), stCode().contains("SQRT(x, y)"));
    }

    /** CFW500: ST n := n - 1 compiles to the library's SUB. */
    @Test
    public void cfw500StSubtractionBuilds() throws Exception {
        assertBuilds(newResource("CFW500", "n := n - 1;"));
        // The literal's form is not checked; only the text up to $LITERAL is.
        assertTrue(stCode(), stCode().contains("SUB(n, $LITERAL"));
    }

    /** SCA06 (2.20): ST n := n + 2 compiles to the library's ADD. */
    @Test
    public void sca06StAdditionBuilds() throws Exception {
        AbstractCompiler compiler = newResource("SCA06", "n := n + 2;");
        // No version is set here, so the SCA06 template itself must be at 2.20.
        assertEquals("2.20", resource.getProperties().getDeviceVersion());
        assertBuilds(compiler);
        assertTrue(stCode(), stCode().contains("ADD(n, $LITERAL"));
    }

}
