package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The download dialog (job 43) names the firmware the device reports as the one on the device and
 * the newest catalogue version as the one available.
 */
public class ConfirmDownloadPanelTest {

    /**
     * Collects the text of every JLabel in the tree, depth first. JLabel is itself a Container, so
     * it is tested first, and a label's own children are never searched.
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
        panel.setFirmwareVersions("1.00", "1.70");
        List<String> texts = new ArrayList<>();
        labels(panel, texts);
        // The list of all label texts is the failure message, so a failed match shows what the
        // panel actually says.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("firmware 1.00 on the device") && t.contains("1.70 is available")));
    }
}
