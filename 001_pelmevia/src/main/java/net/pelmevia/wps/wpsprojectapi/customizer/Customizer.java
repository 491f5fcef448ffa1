/*
 * Opens the project customizer dialog and keeps at most one dialog per Customizer instance. The
 * no-argument entry point uses the global action context as its lookup. The dialog is built from
 * the customizer folder of the ResourceDevice found in that lookup. One inner listener serves as
 * the dialog's option listener and also tears the dialog down when its window closes. Tearing down
 * clears the shared dialog field, so the next call builds a fresh dialog.
 */
package net.pelmevia.wps.wpsprojectapi.customizer;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.pelmevia.wps.wpsprojectapi.ResourceDevice;

import org.netbeans.spi.project.ui.CustomizerProvider;
import org.netbeans.spi.project.ui.support.ProjectCustomizer;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

public class Customizer implements CustomizerProvider {

    private Dialog dialog;

    @Override
    public void showCustomizer() {
        showCustomizer(Utilities.actionsGlobalContext(), null);
    }

    public void showCustomizer(Lookup resource, String preselectedCategory) {
        // A dialog that is still held is only shown again, so the lookup and preselected category
        // of a later call are ignored until it closes.
        if (dialog != null) { // singleton
            dialog.setVisible(true);
        } else {
            // The lookup must hold a ResourceDevice, because its customizer folder path names the
            // folder from which ProjectCustomizer reads the categories.
            ResourceDevice resourceDevice = resource.lookup(ResourceDevice.class);
            OptionListener listener = new OptionListener();
            dialog = ProjectCustomizer.createCustomizerDialog(resourceDevice.getCustomizerFolder().getPath(), resource, preselectedCategory, listener, null);
            dialog.addWindowListener(listener);
            dialog.setVisible(true);
        }
    }

    private class OptionListener extends WindowAdapter implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
          
        }

        @Override
        public void windowClosed(WindowEvent e) {
            doClose();
        }

        @Override
        public void windowClosing(WindowEvent e) {
            doClose();
        }

        public void doClose() {
            if (dialog != null) {
                // The listener is removed before dispose, because dispose fires windowClosed,
                // which would otherwise run doClose a second time.
                dialog.removeWindowListener(this);
                dialog.setVisible(false);
                dialog.dispose();
            }
            // Clearing the field lets the next showCustomizer build a new dialog instead of
            // showing a disposed one.
            dialog = null;
        }
    }
}
