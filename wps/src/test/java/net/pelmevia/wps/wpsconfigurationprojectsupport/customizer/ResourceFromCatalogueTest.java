package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.customizer.PasswordCompositePanelProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsprojectapi.ui.ConfigPasswordController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.lookup.Lookups;

/**
 * A second PLC300 device added to a project from the catalogue template is a resource of that
 * device whose properties name the gateway under the key the communication code reads, and every
 * category of its Properties dialog (the device's Customizer folder) can be built for it.
 */
public class ResourceFromCatalogueTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Resource addDevice(String name) {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, name, "PLC300", "1.00", "", "", "");
        FileObject folder = configuration.getFileObject(name);
        assertTrue(Resource.isResource(folder));
        return Resource.getDefault(folder);
    }

    @Test
    public void addedDeviceNamesItsGateway() {
        Resource resource = addDevice("PLC2");

        assertEquals("PLC300", resource.getProperties().getDeviceName());
        assertEquals("localhost", resource.getProperties().getProperty(CommunicationSupportProvider.GATEWAY_ADDRESS_KEY));
        assertEquals("34502", resource.getProperties().getProperty(CommunicationSupportProvider.GATEWAY_PORT_KEY));
    }

    @Test
    public void everyPropertiesCategoryIsBuilt() {
        Resource resource = addDevice("PLC3");
        FileObject customizer = resource.getLookup().lookup(ResourceDevice.class).getApplicationFolder().getFileObject("Customizer");
        assertNotNull(customizer);

        List<String> names = new ArrayList<>();
        for (ProjectCustomizer.CompositeCategoryProvider provider
                : Lookups.forPath(customizer.getPath()).lookupAll(ProjectCustomizer.CompositeCategoryProvider.class)) {
            ProjectCustomizer.Category category = provider.createCategory(resource.getLookup());
            assertNotNull(provider.getClass().getName(), category);
            assertFalse(provider.getClass().getName(), category.getDisplayName().isEmpty());
            names.add(category.getDisplayName());
        }
        assertTrue(names.toString(), names.contains("Hot Download"));
        assertTrue(names.toString(), names.contains("Password"));
        assertEquals(names.toString(), 6, names.size());
    }

    /**
     * Properties > OK with the device and version unchanged leaves the resource's files alone,
     * also after an OK that changed the version, which converts the resource.
     */
    @Test
    public void okConvertsOnlyAChangedVersion() throws Exception {
        Resource resource = addDevice("PLC4");
        File folder = FileUtil.toFile(resource.getResourceFolder());
        EquipmentCompositePanelProvider equipment = new EquipmentCompositePanelProvider();
        equipment.createComponent(equipment.createCategory(resource.getLookup()), resource.getLookup());

        equipment.getComponent().setVersion("4.30");
        equipment.actionPerformed(null);
        EventQueue.invokeAndWait(() -> { });
        assertEquals("4.30", resource.getProperties().getDeviceVersion());
        File home = new File(folder, "screeneditor/Home.xse");
        assertTrue(home.isFile());

        Files.writeString(home.toPath(), "<edited/>");
        equipment.actionPerformed(null);
        EventQueue.invokeAndWait(() -> { });
        assertEquals("<edited/>", Files.readString(home.toPath()));
        assertFalse(new File(folder, "PLC4").exists());
    }

    /**
     * A stored source-code password of 16 characters with encryption on is reported invalid by the
     * Password page and by the build's password dialog as soon as they are loaded.
     */
    @Test
    public void storedOverlongSourceCodePasswordIsInvalid() {
        Resource resource = addDevice("PLC5");
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "true");
        resource.getProperties().put("resource.sourceCodeBinPassword", "abcdefghijklmnop");

        PasswordCompositePanelProvider page = new PasswordCompositePanelProvider();
        ProjectCustomizer.Category category = page.createCategory(resource.getLookup());
        page.createComponent(category, resource.getLookup());
        assertFalse(category.isValid());

        ConfigPasswordController dialog = new ConfigPasswordController();
        dialog.load(resource.getProperties());
        assertFalse(dialog.isValid());
    }
}
