/*
 * Shows the progress and text output of a loading process: a progress bar on top and a read-only
 * text pane below, both created and laid out by initComponents. Every other method uses the fields
 * that initComponents creates, so the constructor must call it first. Callers drive the bar with
 * startProgressBar, then finishProgressBar, failProgressBar or alarmProgressBar, and feed output
 * through setOutputText and appendText. The OK and Cancel buttons are created with localized
 * labels but are not part of this panel's layout; they are only reachable through getBtOk and
 * getBtCancel.
 */
package net.pelmevia.wps.wpsutilities.wizard.loading;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

import org.openide.util.NbBundle;

/**
 * This panel perform the loading process.
 *
 */
public class LoadingPanel extends javax.swing.JPanel {

    /**
     * The label is read from this class's resource bundle when the field is initialized.
     */
    private javax.swing.JButton btOk = new javax.swing.JButton(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.btOk")); // OK button

    private javax.swing.JButton btCancel = new javax.swing.JButton(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.btCancel")); // Cancel button

    /**
     * JSCrollPane component.
     */
    private javax.swing.JScrollPane jScrollPane1;

    /**
     * JSTextPane component.
     */
    private javax.swing.JTextPane outputText;

    /**
     * Progress bar component.
     */
    private javax.swing.JProgressBar progressBar;

    /**
     * Creates new form LoadingPanel.
     */
    public LoadingPanel() {
        // Must come first: it creates progressBar and outputText, which the lines below and every
        // other method use.
        initComponents();
        // 340 matches the progress bar's preferred width in the layout.
        setSize(new Dimension(340, 200));

        // The bar stays indeterminate until one of the finish or fail methods turns that off.
        progressBar.setIndeterminate(true);
        progressBar.setSize(new Dimension(340, 30));
        progressBar.setStringPainted(true);

        // Paints the progress string black both over and beside the filled part, so the text stays
        // readable on the gray, green, red and orange fills set below.
        progressBar.setUI(new BasicProgressBarUI() {

            @Override
            protected Color getSelectionBackground() {
                return Color.black;
            }

            @Override
            protected Color getSelectionForeground() {
                return Color.black;
            }

        });
    }

    /**
     * Get output text.
     *
     * @return string text
     */
    public String getOutputText() {
        return outputText.getText();
    }

    /**
     * Set or reset output text.
     *
     * @param text string text
     */
    public void setOutputText(String text) {
        outputText.setText(text);
    }

    public void appendText(String text) {
        // Rebuilds the whole text from the old text plus the new, so each call's cost grows with
        // the total output so far.
        outputText.setText(outputText.getText() + text);
        outputText.scrollToReference(text);
        // Scrolls to a 1 by 1 rectangle at the bottom edge of the pane, which brings the newest
        // text into view; the scrollToReference line above only acts on a matching HTML anchor.
        outputText.scrollRectToVisible(new Rectangle(0, outputText.getBounds(null).height, 1, 1));
    }

    /**
     * Get progress bar.
     *
     * @return the progress bar component
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Set progress bar component.
     *
     * @param progressBar component to be set
     */
    public void setProgressBar(JProgressBar progressBar) {
        // Replaces only the reference used by the start, finish, fail and alarm methods; the
        // layout built in initComponents is not changed.
        this.progressBar = progressBar;
    }

    /**
     * Start progress bar.
     */
    public void startProgressBar() {
        progressBar.setIndeterminate(true);
        // Resets the value so the previous run's full bar does not show once indeterminate mode is
        // turned off.
        progressBar.setValue(0);
        progressBar.setString(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.startProgressBar"));
        progressBar.setForeground(Color.LIGHT_GRAY);
    }

    /**
     * Finish progress bar to successfully when completed.
     */
    public void finishProgressBar() {
        progressBar.setIndeterminate(false);
        // With the default 0 to 100 range, 100 fills the bar completely.
        progressBar.setValue(100);
        progressBar.setString(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.successProgressBar"));
        progressBar.setForeground(new Color(0, 255, 0));
    }

    /**
     * Finish progress bar as failed.
     */
    public void failProgressBar() {
        progressBar.setIndeterminate(false);
        progressBar.setValue(100);
        progressBar.setString(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.failProgressBar"));
        progressBar.setForeground(new Color(255, 0, 51));
    }

    public void alarmProgressBar() {
        // Leaves the indeterminate flag and the value as they are, so only the message and the
        // colour change.
        progressBar.setString(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.alarmProgressBar"));
        progressBar.setForeground(new Color(255, 165, 0));
    }

    /**
     * Get OK button.
     *
     * @return JButton component
     */
    public JButton getBtOk() {
        return btOk;
    }

    /**
     * Get cancel button.
     *
     * @return JButton component
     */
    public JButton getBtCancel() {
        return btCancel;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        progressBar = new javax.swing.JProgressBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        outputText = new javax.swing.JTextPane();

        // Read-only, so the shown text changes only through setOutputText and appendText.
        outputText.setEditable(false);
        jScrollPane1.setViewportView(outputText);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Both components share one column; the bar starts at 340 wide and, like the scroll pane,
        // stretches with the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1)
                    .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The bar keeps its preferred height and the scroll pane is fixed at 103 pixels high; any
        // extra height becomes a gap at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>                        

}
