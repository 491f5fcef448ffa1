package net.pelmevia.wps.stfilesupport.compiler.function;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * ST code completion lists the device's and the user's function blocks of a program; the user
 * blocks are built on the device's internal proxy FB_USERFB, which must be found even when nothing
 * has loaded the internal blocks before (the first completion in a freshly opened program).
 */
public class FuncUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void functionBlocksOfAFreshProgramAreListedForCompletion() throws Exception {
        File dir = tmp.newFolder("Plant");
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        // An empty VAR block is enough for a program file, and nothing else is opened before the
        // completion call.
        Files.write(new File(res, "ladderdiagram/Prog.stp").toPath(), "VAR\nEND_VAR\n".getBytes(StandardCharsets.UTF_8));
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        // The folder must be recognised as a project, or the failure shows up here rather than as
        // an empty list below.
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        FileObject program = projectDir.getFileObject("PLC1/ladderdiagram/Prog.stp");

        // This is the first call after opening, so the internal blocks have not been loaded by
        // anything else.
        assertFalse(FuncUtils.getFunctionBlock(program).isEmpty());
    }
}
