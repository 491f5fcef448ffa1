/*
 * Offers two buttons that each start a CSV export through ScopeSaveRestore.exportCsv on a
 * SwingWorker background thread; the short button passes false as the second argument and the full
 * button passes true. A click first puts the panel into a busy state: both buttons are disabled
 * and an indeterminate progress bar and a status label are shown. When the worker ends, done()
 * runs on the event dispatch thread, re-enables the buttons, sets the label from the boolean
 * result and disposes the window that holds the panel. The controller given at construction is
 * passed unchanged to every export.
 */
package net.pelmevia.wps.engineeringscope;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.openide.util.Exceptions;

public final class ExportPanel extends JPanel implements ItemListener {
        
    /**
     * Handed as-is to every exportCsv call; it is not checked for null here.
     */
    private ScopeController controller;

    /**
     * Main ExportPanel constructor.
     * Has to use the <b>ScopeController</b> to execute the actions.
     * @param controller The <b>ScopeController</b> to use.
     */
    public ExportPanel(ScopeController controller) {
        this.controller = controller;
        // Must run before the following lines, because they dereference the components that
        // initComponents creates and would otherwise hit null fields.
        initComponents();
        
        // Make hidden loading stuff (progress bar and text)
        exportProgressBar.setVisible(false);
        // The bar stays hidden and disabled until an export starts, and the label is emptied even
        // though initComponents filled it from the bundle.
        exportProgressBar.setEnabled(false);
        loadingText.setText("");
    }
    
    /**
     * Starts UI loading state.
     */
    private void startExportUiState() {
        // Disable buttons
        fullExport.setEnabled(false);
        // With both buttons disabled a second export cannot be started while a worker is still
        // running; finishExportUiState turns them back on.
        shortExport.setEnabled(false);
        // Make loading stuff
        exportProgressBar.setVisible(true);
        exportProgressBar.setEnabled(true);
        // No progress value is ever set, so the bar only animates to show activity.
        exportProgressBar.setIndeterminate(true);
        loadingText.setEnabled(true);
        loadingText.setVisible(true);
        loadingText.setText("Exporting, please wait...");
    }

    /**
     * Finishes UI loading state.
     * @param success If the export has succeeded. Used for the loading text.
     */
    private void finishExportUiState(boolean success) {
        // Finalize the thing
        exportProgressBar.setIndeterminate(false);
        exportProgressBar.setEnabled(false);
        // success is false both when exportCsv returns false and when it threw, because the
        // worker's field keeps its default in that case.
        loadingText.setText(success ? "Done!" : "Export failed.");
        // Reenable buttons
        fullExport.setEnabled(true);
        shortExport.setEnabled(true);
        // Close parent window
        closeParentDialog();
    }
    
    /**
     * Tries to close the parent dialog window.
     * Used to close the scope export dialog after exporting everything.
     */
    private void closeParentDialog() {
        // getWindowAncestor returns null when the panel is not inside any window, for example
        // before it is added to a dialog, so the null check avoids an exception.
        Window window = SwingUtilities.getWindowAncestor(ExportPanel.this);
        if (window != null) {
            // dispose closes the dialog and releases its native resources.
            window.dispose();
        }
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        shortExport = new javax.swing.JButton();
        fullExport = new javax.swing.JButton();
        exportProgressBar = new javax.swing.JProgressBar();
        loadingText = new javax.swing.JLabel();

        // Mnemonics.setLocalizedText sets the button text from the bundle and also treats an
        // ampersand in that text as the mnemonic marker.
        org.openide.awt.Mnemonics.setLocalizedText(shortExport, org.openide.util.NbBundle.getMessage(ExportPanel.class, "ExportPanel.shortExport.text_2")); // NOI18N
        shortExport.setToolTipText(org.openide.util.NbBundle.getMessage(ExportPanel.class, "ExportPanel.shortExport.toolTipText")); // NOI18N
        // The action command comes from the bundle but the handlers below never read it; each
        // button has its own listener.
        shortExport.setActionCommand(org.openide.util.NbBundle.getMessage(ExportPanel.class, "ExportPanel.shortExport.actionCommand")); // NOI18N
        shortExport.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        // Each button's listener only forwards the event to its handler method.
        shortExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                shortExportActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(fullExport, org.openide.util.NbBundle.getMessage(ExportPanel.class, "ExportPanel.fullExport.text_1")); // NOI18N
        fullExport.setToolTipText(org.openide.util.NbBundle.getMessage(ExportPanel.class, "ExportPanel.fullExport.toolTipText")); // NOI18N
        fullExport.setActionCommand(org.openide.util.NbBundle.getMessage(ExportPanel.class, "ExportPanel.fullExport.actionCommand")); // NOI18N
        fullExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fullExportActionPerformed(evt);
            }
        });

        loadingText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        org.openide.awt.Mnemonics.setLocalizedText(loadingText, org.openide.util.NbBundle.getMessage(ExportPanel.class, "ExportPanel.loadingText.text")); // NOI18N

        // Horizontally, a 43 px left gap and a 42 px right gap frame a column in which the label
        // (indented 6 px) and the progress bar stretch to full width, and the two buttons, fixed
        // at 145 px each, sit at the ends with a stretchable gap between them.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(43, 43, 43)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(loadingText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(exportProgressBar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(shortExport, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(fullExport, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE)))
                .addGap(42, 42, 42))
        );
        // Vertically: 27 px top gap, the buttons on a shared baseline, 14 px gap, a progress bar
        // fixed at 26 px high, the label, then a bottom gap of at least 50 px that can grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(27, 27, 27)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(shortExport)
                    .addComponent(fullExport))
                .addGap(14, 14, 14)
                .addComponent(exportProgressBar, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(loadingText)
                .addContainerGap(50, Short.MAX_VALUE))
        );

        shortExport.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(ExportPanel.class, "ExportPanel.shortExport.AccessibleContext.accessibleName")); // NOI18N
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Handles the short export: switches the UI to busy on the event thread, then runs the export
     * off that thread so the window stays responsive.
     */
    private void shortExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_shortExportActionPerformed
        // Start the loading stuff :)
        startExportUiState();
        
        // Actually do the export since we're all ready :)
        SwingWorker<Void, Void> worker = new SwingWorker<>() {
            // Written in doInBackground on the worker thread and read in done on the event thread;
            // it starts as false, so any failed run reports failure.
            private boolean success;
            
            @Override
            protected Void doInBackground() throws Exception {
                // Only IOException is caught here; any other exception is captured by SwingWorker,
                // and done still runs, with success still false.
                try {
                    // Actually export the thing
                    success = ScopeSaveRestore.exportCsv(controller, false);
                } catch (IOException e) {
                    Exceptions.printStackTrace(e);
                }
                // A Void result has no value, so null is the only possible return.
                return null;
            }
            @Override
            protected void done() {
                // UI thread
                finishExportUiState(success);
            }
        };
        // execute queues doInBackground on a worker thread and returns at once, so this handler
        // does not block the event thread.
        worker.execute();
    }//GEN-LAST:event_shortExportActionPerformed

    /**
     * Same flow as the short export, but passes true as the second argument to exportCsv.
     */
    private void fullExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fullExportActionPerformed
        // Start the loading stuff :)
        startExportUiState();
        
        // Actually do the export since we're all ready :)
        SwingWorker<Void, Void> worker = new SwingWorker<>() {
            private boolean success;
            
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    // Actually export the thing
                    success = ScopeSaveRestore.exportCsv(controller, true);
                } catch (IOException e) {
                    Exceptions.printStackTrace(e);
                }
                return null;
            }
            @Override
            protected void done() {
                // UI thread
                finishExportUiState(success);
            }
        };
        worker.execute();
    }//GEN-LAST:event_fullExportActionPerformed

    @Override
    public void itemStateChanged(ItemEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JProgressBar exportProgressBar;
    private javax.swing.JButton fullExport;
    /**
     * Status label for the export; it is cleared in the constructor and only gets text while or
     * after an export runs.
     */
    private javax.swing.JLabel loadingText;
    private javax.swing.JButton shortExport;
    // End of variables declaration//GEN-END:variables
}
