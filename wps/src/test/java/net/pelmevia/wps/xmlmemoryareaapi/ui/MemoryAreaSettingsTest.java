package net.pelmevia.wps.xmlmemoryareaapi.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.filesystems.FileObject;

/**
 * The Memory Areas page of a PLC300 resource's Properties writes an edited area size to
 * the resource's "Memory Area" file on OK, and a size not a multiple of 4 or below the area's
 * minimum makes the page invalid, each with its own message.
 */
public class MemoryAreaSettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void editedSizeIsSavedAndOutOfRangeSizeIsInvalid() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));

        MemoryAreaCompositePanelProvider provider = new MemoryAreaCompositePanelProvider();
        ProjectCustomizer.Category category = provider.createCategory(resource.getLookup());
        // Builds the page. The memory areas are reached through the controller only after this.
        provider.createComponent(category, resource.getLookup());
        AbstractControllerMemoryArea memory = resource.getLookup().lookup(AbstractControllerMemoryArea.class);
        MemoryAreaPanel volatileArea = memory.getComponent().getMemoryArea(AbstractControllerMemoryArea.AREAS.VOLATILE.ordinal());

        // 40960 is 4 × 10240, a multiple of 4, and is accepted for the volatile area.
        volatileArea.setValue(40960);
        assertTrue(category.isValid());
        // Stands for OK and writes the area sizes to the resource's Memory Area file.
        provider.actionPerformed(null);
        String saved = configuration.getFileObject("PLC1/resource/" + AbstractControllerMemoryArea.MEMORY_AREA_FILE).asText();
        assertTrue(saved, saved.contains("name=\"VOLATILE\" size=\"40960\""));

        // 10 divided by 4 leaves 2, so the multiple-of-4 rule fails.
        volatileArea.setValue(10);
        assertFalse(category.isValid());
        assertTrue(shows(memory.getComponent(), "The size must be a multiple of 4."));
        // 52 is 4 × 13, so only the minimum rule can fail. The two messages tell the cases apart.
        volatileArea.setValue(52);
        assertFalse(category.isValid());
        assertTrue(shows(memory.getComponent(), "The size is outside the limits of the area."));
    }

    /**
     * Searches nested containers too. && binds before ||, so a match is either a JLabel with
     * exactly this text or a container holding one.
     */
    private static boolean shows(Container panel, String message) {
        for (Component c : panel.getComponents()) {
            if (c instanceof JLabel && message.equals(((JLabel) c).getText()) || c instanceof Container && shows((Container) c, message)) {
                return true;
            }
        }
        return false;
    }
}
