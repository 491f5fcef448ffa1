package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ConfirmDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.ResourceDownload;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertTrue;

/**
 * The download dialog names the firmware the device reports as the one on the device and
 * the newest catalogue version as the one available.
 */
public class ConfirmDownloadPanelTest {

    /**
     * Walks depth first into nested containers. A JLabel is itself a Container, so the first
     * branch claims it and its own children are never walked.
     */
    private static void labels(Container container, List<String> texts) {
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel label) {
                texts.add(label.getText());
            } else if (c instanceof Container child) {
                labels(child, texts);
            }
        }
    }

    @Test
    public void deviceFirmwareIsNamedAsTheOneOnTheDevice() {
        ConfirmDownloadPanel panel = new ConfirmDownloadPanel();
        // The device's firmware comes first and the catalogue's newest second, matching the
        // wording checked below.
        panel.setFirmwareVersions("1.00", "1.70");
        List<String> texts = new ArrayList<>();
        labels(panel, texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("firmware 1.00 on the device") && t.contains("1.70 is available")));
    }

    /**
     * With the recipe ticked and the optional program download unticked, the dialog's file list
     * names recipe.bin, which is what the download then sends.
     */
    @Test
    public void tickedRecipeIsListedWhileProgramIsUnticked() throws Exception {
        FileObject recipe = FileUtil.createMemoryFileSystem().getRoot().createData("recipe.bin");
        // The provider only supplies a bin file. Its other values are zero or empty, so the listed
        // entry depends on the file name alone.
        DownloadProvider provider = new DownloadProvider() {
            public boolean canDownload() { return true; }
            public void download() { }
            public void downloadResult(boolean isSuccess) { }
            public byte getSection() { return 0; }
            public int getDownloadOrder() { return 0; }
            public int getAddress() { return 0; }
            public short getPouCallIndex() { return 0; }
            public FileObject getBinFile() { return recipe; }
            public Resource getResource() { return null; }
            public List<int[]> getDownloadRanges() { return Collections.emptyList(); }
        };
        // Every Download flag is set explicitly, so the recipe flag is the one this test depends
        // on.
        Download param = new Download();
        param.setVersion("1.00");
        param.setModify(true);
        param.setVariable(true);
        param.setStopexecute(false);
        param.setAlarm(false);
        param.setSource(false);
        param.setRecipe(true);
        param.setMastercanopen(false);
        param.setSetup(false);
        param.setCanopen(false);
        param.setCloudservice(false);
        param.setMonitoringVariablesSequence("");
        LinkedHashMap<String, JComponent> options = new LinkedHashMap<>();
        // The keys name the option checkboxes the controller loads. The LinkedHashMap keeps them
        // in insertion order.
        options.put("ConfirmDownloadPanel.PROGRAM_DOWNLOAD", new JCheckBox());
        options.put("ConfirmDownloadPanel.DOWNLOAD_RECIPE_INTERNAL", new JCheckBox());
        ConfirmDownloadController controller = new ConfirmDownloadController();
        controller.load(new ResourceDownload(param, new ArrayList<>(List.of(provider)), Collections.emptyList(), new ArrayList<>()), options, true);
        // The untick is made on the panel directly, then announced by the OptionsChanged event
        // below for the controller to act on.
        controller.getComponent().setDownloadProgramSelected(false);
        controller.propertyChange(new PropertyChangeEvent(controller.getComponent(), "OptionsChanged", false, true));

        assertTrue(controller.getComponent().isDownloadRecipe());
        List<String> texts = new ArrayList<>();
        textAreas(controller.getComponent(), texts);
        // Entries read "name - ...", so a prefix match checks the file name without depending on
        // the rest of the entry.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("recipe.bin - ")));
    }

    /**
     * The same walk as labels, collecting text areas instead.
     */
    private static void textAreas(Container container, List<String> texts) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextArea area) {
                texts.add(area.getText());
            } else if (c instanceof Container child) {
                textAreas(child, texts);
            }
        }
    }
}
