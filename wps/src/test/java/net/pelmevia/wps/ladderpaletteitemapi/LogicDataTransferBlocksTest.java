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
 * The Logic and DataTransfer blocks reached from ST (the palette tests place every block in a
 * ladder): a CFW500 assignment stores through the library's internal STORE, and PLC300 calls the
 * blocks by name.
 */
public class LogicDataTransferBlocksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    /**
     * Called once per test, so the "Plant" folder name does not clash. The version and the
     * encryption choice are set through the open resource's properties, not in the file.
     */
    private Resource newResource(String device, String version) throws Exception {
        File dir = tmp.newFolder(device + "Plant");
        CatalogueTemplate.unpack(device, dir, "RES1");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("RES1"));
        resource.getProperties().setDeviceVersion(version);
        // With the choice already made, the build asks no password.
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        return resource;
    }

    /**
     * The compiler is looked up after the properties are set.
     */
    private static AbstractCompiler assertBuilds(Resource resource) {
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        return compiler;
    }

    /**
     * ST n := k on DINTs (M is a reserved word) builds on CFW500: the ST compiler stores through the library's internal
     * FB_STORE_INTERNAL, which the drive's library now holds.
     */
    @Test
    public void cfw500StAssignmentBuilds() throws Exception {
        Resource resource = newResource("CFW500", "1.00");
        // This is the resource folder as a java.io.File, so nio can write into it.
        File res = FileUtil.toFile(resource.getResourceFolder());
        Files.writeString(new File(res, "ladderdiagram/Calc.stp").toPath(), "VAR\n    n, k : DINT;\nEND_VAR\nn := k;\n");
        // the Main task calls the program, so its code is built too
        Files.writeString(new File(res, "tasks/Main.xtk").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<pouTask type=\"FREEWHEELING\" priority=\"31\" revision=\"1\"><taskSystem option=\"START\"/><watchdog selected=\"false\" time=\"200\" sensitivity=\"1\"/>"
                + "<cyclic startDelay=\"0\" timeInterval=\"100\"/><event variable=\"\"/><extEvent option=\"DI01\"/>"
                + "<count option=\"DI01\" countVariable=\"\" presetVariable=\"\" restartVariable=\"\"/>"
                + "<paths folder=\"ladderdiagram\" subfolder=\"\" fileName=\"Calc\" extension=\"stp\"/></pouTask>");
        // Both files were written through nio, so they are refreshed before the build reads them.
        FileUtil.refreshFor(res);

        assertBuilds(resource);
        String icode = resource.getResourceWorkFolder().getFileObject("Calc.icd").asText();
        // The source k comes first and the target n second.
        assertTrue(icode, icode.contains("STORE(k, n)"));
    }

    /**
     * ST on PLC300 reaches the blocks by name: AND of two DINTs is the library's AND block, a
     * function call SHL(...) and SEL(...) are the blocks of those names, and AND of two BOOLs is
     * the stack form of the operator, which the ST compiler takes once the library has an AND.
     */
    @Test
    public void plc300StCallsTheBlocks() throws Exception {
        Resource resource = newResource("PLC300", "4.30");
        File res = FileUtil.toFile(resource.getResourceFolder());
        Files.writeString(new File(res, "ladderdiagram/Calc.stp").toPath(), "VAR\n    a, b, c : DINT;\n    f, g : BOOL;\nEND_VAR\n"
                + "c := a AND b;\nc := SHL(a, 2);\nc := SEL(f, a, b);\nf := f AND g;\n");
        // Only Calc.stp was added, so only ladderdiagram is refreshed.
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();

        assertBuilds(resource);
        String icode = resource.getResourceWorkFolder().getFileObject("Calc.icd").asText();
        // Most entries are prefixes with the argument list left open, so only the leading
        // arguments are fixed. "ANDLD(" is the stack form used for the BOOL AND.
        for (String call : new String[]{"AND(a, b, ", "SHL(a, ", "SEL(f, a, b, ", "ANDLD("}) {
            assertTrue(call + " in " + icode, icode.contains(call));
        }
    }
}
