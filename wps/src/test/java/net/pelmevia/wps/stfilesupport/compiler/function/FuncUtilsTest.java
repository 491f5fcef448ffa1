package net.pelmevia.wps.stfilesupport.compiler.function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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

    private static final String TEMPLATE = "/net/pelmevia/wps/xmleqmtapi/catalogue/PLC300/template.zip";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void functionBlocksOfAFreshProgramAreListedForCompletion() throws Exception {
        File dir = tmp.newFolder("Plant");
        new File(dir, "configuration").mkdir();
        new File(dir, "configuration/configuration.properties").createNewFile();
        File res = new File(dir, "PLC1");
        try (InputStream in = FuncUtilsTest.class.getResourceAsStream(TEMPLATE);
                ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                File f = new File(res, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        zip.transferTo(out);
                    }
                }
            }
        }
        Files.write(new File(res, "ladderdiagram/Prog.stp").toPath(), "VAR\nEND_VAR\n".getBytes(StandardCharsets.UTF_8));
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        FileObject program = projectDir.getFileObject("PLC1/ladderdiagram/Prog.stp");

        assertFalse(FuncUtils.getFunctionBlock(program).isEmpty());
    }
}
