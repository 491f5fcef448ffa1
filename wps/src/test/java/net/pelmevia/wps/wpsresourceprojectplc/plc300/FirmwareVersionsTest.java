package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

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
 * Each PLC300 firmware version of the catalogue joins its own compiler and memory areas to a
 * resource of that version, and the newest version builds.
 */
public class FirmwareVersionsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A resource made from the catalogue template, with the firmware version the wizard would write. */
    public static Resource newResource(TemporaryFolder tmp, String version) throws Exception {
        // TemporaryFolder refuses to create "Plant" twice, so a test can make only one resource.
        File dir = tmp.newFolder("Plant");
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        File props = new File(res, "resource/resource.properties");
        // Selecting the version means rewriting the template's device.version=1.00. The appended
        // property assumes the file ends with a newline; otherwise it joins the last line.
        String text = new String(Files.readAllBytes(props.toPath()), StandardCharsets.UTF_8)
                .replace("device.version=1.00", "device.version=" + version)
                + "resource.sourceCodeEncryptSelected=false\n";
        Files.write(props.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The files were written through java.io, so the filesystem is refreshed before the
        // project is looked up.
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        return Resource.getDefault(projectDir.getFileObject("PLC1"));
    }

    @Test
    public void newestVersionIsOfferedAndBuildsWithItsOwnCompiler() throws Exception {
        // This ties the test to the catalogue: adding a version above 4.30 fails here first.
        assertEquals("4.30", EqmtInfo.getHigherAvailableVersion("PLC300"));
        Resource resource = newResource(tmp, "4.30");
        CompileResourceProvider compiler = resource.getLookup().lookup(CompileResourceProvider.class);
        assertEquals(Compiler_PLC300_430.class, compiler.getClass());

        assertTrue(compiler.buildAll());

        // These three files must all be in the work folder after buildAll.
        for (String out : new String[]{"source.bin", "varmap.bin", "setup.bin"}) {
            assertNotNull(out + " written", resource.getResourceWorkFolder().getFileObject(out));
        }
    }

    @Test
    public void middleVersionJoinsThe230Classes() throws Exception {
        Resource resource = newResource(tmp, "2.30");
        assertEquals(Compiler_PLC300_230.class, resource.getLookup().lookup(CompileResourceProvider.class).getClass());
        assertEquals(MemoryAreaSupport_PLC300_230.class, resource.getLookup().lookup(AbstractControllerMemoryArea.class).getClass());
        assertTrue(resource.getLookup().lookup(CompileResourceProvider.class).buildAll());
    }
}
