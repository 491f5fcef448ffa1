package net.pelmevia.wps.wpsresourceprojectplc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.Compiler_PLC200_V1;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.ruw200.RUW200CETH;
import net.pelmevia.wps.wpsresourceprojectw30smartextension.Compiler_W30Smart;
import net.pelmevia.wps.wpsresourceprojectw30smartextension.W30Smart;
import net.pelmevia.wps.wpsresourceprojectw30smarteciextension.W30SmartECI;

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
 * A resource of each controller added to the device catalogue (layer {@code Device/<name>}), made
 * from its catalogue template as the new-project wizard makes it, is built by the compiler that
 * the device's Lookup folder joins to the resource, without errors and with its output written.
 */
public class ControllerCatalogueBuildTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Resource newResource(String device, String version) throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CTRL1", device, version, "", "", "");
        FileObject folder = configuration.getFileObject("CTRL1");
        assertTrue(Resource.isResource(folder));
        // The source-encryption choice is already made, so the build asks no password.
        Files.write(FileUtil.toFile(folder.getFileObject("resource/resource.properties")).toPath(),
                "\nresource.sourceCodeEncryptSelected=false\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        FileUtil.refreshFor(FileUtil.toFile(configuration));
        assertNotNull(ProjectManager.getDefault().findProject(configuration));
        Resource resource = Resource.getDefault(folder);
        assertEquals(device, resource.getProperties().getDeviceName());
        return resource;
    }

    private AbstractCompiler buildsWithoutErrors(Resource resource, Class<?> compilerClass) {
        CompileResourceProvider compiler = resource.getLookup().lookup(CompileResourceProvider.class);
        assertTrue(String.valueOf(compiler), compilerClass.isInstance(compiler));
        assertTrue(compiler.buildAll());
        AbstractCompiler built = (AbstractCompiler) compiler;
        assertEquals(0, built.getAnaliser().getNumberOfErrors());
        return built;
    }

    @Test
    public void plc200ProjectBuilds() throws Exception {
        Resource resource = newResource("PLC200", "1.00");
        assertTrue(DeviceConfig.getDeviceConfig("PLC200") instanceof PLC200);
        buildsWithoutErrors(resource, Compiler_PLC200_V1.class);
        assertTrue(resource.getResourceWorkFolder().getFileObject("source.bin").getSize() > 0);
    }

    @Test
    public void ruw200cethProjectBuilds() throws Exception {
        Resource resource = newResource("RUW200-CETH", "1.00");
        assertTrue(DeviceConfig.getDeviceConfig("RUW200-CETH") instanceof RUW200CETH);
        buildsWithoutErrors(resource, Compiler_PLC200_V1.class);
        assertTrue(resource.getResourceWorkFolder().getFileObject("source.bin").getSize() > 0);
    }

    @Test
    public void w30SmartProjectBuilds() throws Exception {
        Resource resource = newResource("W30 SMART", "3.00");
        assertTrue(DeviceConfig.getDeviceConfig("W30 SMART") instanceof W30Smart);
        buildsWithoutErrors(resource, Compiler_W30Smart.class);
    }

    @Test
    public void w30SmartEciProjectBuilds() throws Exception {
        Resource resource = newResource("W30 SMART EC-I", "2.00");
        assertTrue(DeviceConfig.getDeviceConfig("W30 SMART EC-I") instanceof W30SmartECI);
        buildsWithoutErrors(resource, Compiler_W30Smart.class);
    }
}
