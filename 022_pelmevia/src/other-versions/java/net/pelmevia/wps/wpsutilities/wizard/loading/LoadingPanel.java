/*
 * Builds a Swing panel for a loading step, with a progress bar above a read-only, scrolling text
 * pane. The constructor lays out the components through initComponents, then starts the bar in
 * indeterminate mode with painted text. Callers move the bar between states with the start,
 * finish, fail and alarm methods, and add log output with appendText. The OK and Cancel buttons
 * are handed out through getters, and this code never adds them to the panel's layout.
 */
package net.pelmevia.wps.wpsutilities.wizard.loading;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicProgressBarUI;

import net.pelmevia.wps.wpsutilities.pallete.Colors;

import org.openide.util.NbBundle;

public class LoadingPanel extends javax.swing.JPanel {

    /**
     * Both button labels are read from the class's resource bundle when the panel is created.
     */
    private JButton btOk = new JButton(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.btOk"));
    private JButton btCancel = new JButton(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.btCancel"));
    private final Colors colors = new Colors();
    private javax.swing.JScrollPane jScrollPane1;
    private JTextPane outputText;
    private javax.swing.JProgressBar progressBar;

    public LoadingPanel() {
        // This must run first because it creates progressBar and outputText, and the lines below
        // would throw a NullPointerException on a null progressBar.
        initComponents();
        setSize(new Dimension(340,200));
        
        progressBar.setIndeterminate(true);
        progressBar.setSize(new Dimension(340,30));
        progressBar.setStringPainted(true);
        // Both overrides return the same color, so the bar's text looks the same over the filled
        // part and over the unfilled part, whatever the progress.
        progressBar.setUI(new BasicProgressBarUI() {

            @Override
            protected Color getSelectionBackground() {
                return colors.FOREGROUND_TEXT_TITLE;
            }

            @Override
            protected Color getSelectionForeground() {
                return colors.FOREGROUND_TEXT_TITLE;
            }
        });

    }

    public String getOutputText() {
        return outputText.getText();
    }

    public void setOutputText(String text) {
        outputText.setText(text);
    }

    public void appendText(String text) {
        // Text is joined with no separator, so callers must supply their own line breaks. Each
        // call replaces the whole document with the longer string.
        outputText.setText(outputText.getText() + text);
        outputText.scrollToReference(text);
        // This scrolls to a rectangle at the pane's full height, which moves the viewport to the
        // newest text.
        outputText.scrollRectToVisible(new Rectangle(0, outputText.getBounds(null).height, 1, 1));
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(JProgressBar progressBar) {
        // Only the field changes here. The bar already placed in the layout stays on screen, and
        // the state methods then act on the new bar.
        this.progressBar = progressBar;
    }

    public void startProgressBar() {
        progressBar.setIndeterminate(true);
        progressBar.setValue(0);
        progressBar.setString(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.startProgressBar"));
        progressBar.setForeground(colors.COIL_CONTACT_ON_COLOR);
    }

    public void finishProgressBar() {
        // Finish and fail both switch to determinate mode at 100 so the bar is drawn full. Only
        // the message and the color differ between them.
        progressBar.setIndeterminate(false);
        progressBar.setValue(100);
        progressBar.setString(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.successProgressBar"));
        progressBar.setForeground(new Color(0, 255, 0));
    }

    public void failProgressBar() {
        progressBar.setIndeterminate(false);
        progressBar.setValue(100);
        progressBar.setString(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.failProgressBar"));
        progressBar.setForeground(new Color(255, 0, 51));
    }

    public void alarmProgressBar() {
        // Mode and value are left as they are, so an alarm can be shown while the bar is still
        // indeterminate.
        progressBar.setString(NbBundle.getMessage(LoadingPanel.class, "LoadingPanel.alarmProgressBar"));
        progressBar.setForeground(new Color(255, 165, 0));
    }

    public JButton getBtOk() {
        return btOk;
    }

    public JButton getBtCancel() {
        return btCancel;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        progressBar = new javax.swing.JProgressBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        outputText = new JTextPane();
        outputText.setEditable(false);

        jScrollPane1.setViewportView(outputText);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPane1)
                .addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 103, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

    }

}
