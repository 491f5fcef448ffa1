/*
 * Factory methods for WPS notification descriptors and folder choosers. Each descriptor method
 * builds a new NotifyDescriptor from this class's resource bundle, and the caller is left to
 * display it. The two choosers vet folders differently. The configuration chooser lists only
 * visible, readable directories. The resource chooser lists any listable directory but refuses to
 * approve one without a direct "resource" entry.
 */
package net.pelmevia.wps.wpsprojectapi.project.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class WPSDialogs {

    public static NotifyDescriptor getMonitoringError() {
        // An error-type message with a single OK-style dialog, built fresh on each call.
        return new NotifyDescriptor.Message(NbBundle.getMessage(WPSDialogs.class, "MONITORING_ERROR_1"), NotifyDescriptor.ERROR_MESSAGE);
    }

    public static NotifyDescriptor getMonitoringErrorStop(String name) {
        // The name fills the message's first placeholder through NbBundle's message formatting.
        // The dialog offers Yes and No so the caller can read the user's choice.
        return new NotifyDescriptor.Confirmation(NbBundle.getMessage(WPSDialogs.class, "MONITORING_ERROR_2", name), NotifyDescriptor.YES_NO_OPTION);
    }

    public static NotifyDescriptor getRungSizeErrorHorizontal() {
        return new NotifyDescriptor.Message(NbBundle.getMessage(WPSDialogs.class, "RUNGSIZE_ERROR_1"), NotifyDescriptor.ERROR_MESSAGE);
    }

    public static NotifyDescriptor getRungSizeErrorVertical() {
        return new NotifyDescriptor.Message(NbBundle.getMessage(WPSDialogs.class, "RUNGSIZE_ERROR_2"), NotifyDescriptor.ERROR_MESSAGE);
    }

    /**
     * JFileChooser para escolher pastas válidas para configurations do WPS.
     */
    public static JFileChooser wpsConfigurationChooser() {
        JFileChooser chooser = new JFileChooser();
        // Hides plain files and hidden, unreadable or missing directories from the listing.
        chooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Example: a readable "configs" folder is listed, while a hidden ".cache" folder
                // or any regular file is not.
                if (f.isDirectory() && !f.isHidden() && f.canRead() && f.exists()) {
                    return true;
                }
                return false;
            }

            @Override
            public String getDescription() {
                return Bundle.ConfigurationFolder();
            }

        });
        return chooser;
    }

    /**
     * JFileChooser para escolher pastas válidas para resources do WPS.
     */
    public static JFileChooser wpsResourceChooser() {
        // Approval is overridden so that clicking Approve on an unsuitable directory leaves the
        // dialog open.
        JFileChooser chooser = new JFileChooser() {

            @Override
            public void approveSelection() {
                // A chosen directory must directly contain an entry named exactly "resource".
                File selected = getSelectedFile();
                // A selection that is null or not a directory skips the checks and is approved as
                // usual.
                if (selected != null && selected.isDirectory()) {
                    String[] names = selected.list();
                    if (names == null) {
                        // An unreadable directory is neither approved nor reported; the dialog
                        // simply stays open.
                        return;
                    }
                    List<String> list = Arrays.asList(names);
                    // Example: a folder holding "resource" and "build" is approved, while one
                    // holding only "build" is not.
                    if (!list.contains("resource")) {
                        return;
                    }
                }
                // Closing through the superclass makes showDialog return APPROVE_OPTION with the
                // selection kept.
                super.approveSelection();
            }
        };
        chooser.setFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Lists every readable directory so nested folders can be browsed; whether the
                // chosen folder contains "resource" is checked on approval. Plain files are always rejected.
                if (f.isDirectory()) {
                    String[] names = f.list();
                    // list() is null when the directory cannot be read
                    if (names == null) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public String getDescription() {
                // This description labels the filter in the chooser's file-type box.
                return Bundle.ResourceFolder();
            }

        });
        return chooser;
    }
}
