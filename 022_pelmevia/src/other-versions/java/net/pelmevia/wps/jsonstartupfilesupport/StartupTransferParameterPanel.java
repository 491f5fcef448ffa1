/*
 * A Swing panel that reports a parameter transfer as it runs: a log text area, a progress bar and
 * three status labels that start hidden. A caller starts with initProgress(size) and then reports
 * each parameter once, through one of the add methods. Successful reads and writes move the bar
 * forward by one. Errors and motor-running reports leave the bar alone and increase a separate
 * error counter. Each per-parameter report fires PROP_UPDATE_TRANSFER, so a listener can then ask
 * isFinished (successes plus errors) or isSuccessful (successes only) whether the transfer has
 * ended and how.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;

import net.pelmevia.wps.xmlparametersapi.components.AbstractParameterComponent;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.openide.util.NbBundle;

public class StartupTransferParameterPanel extends JPanel {

    /**
     * Used only to look up the description text that starts each log line.
     */
    private final ParamParameters parameters;
    /**
     * Fired with old value false and new value true after every per-parameter report; the two
     * values differ, so the event is always delivered.
     */
    public static String PROP_UPDATE_TRANSFER = "UpdateTransfer";
    /**
     * Count of parameters reported as failed or blocked by a running motor since the last
     * initProgress; isFinished adds it to the bar value.
     */
    private int error;

    /**
     * Creates new form StartupTransferParameterPanel
     *
     * @param parameters
     */
    public StartupTransferParameterPanel(final ParamParameters parameters) {
        this.parameters = parameters;
        initComponents();
    }

    /**
     * Form the progress bar with this values
     *
     * @param size element to process.
     */
    public void initProgress(final int size) {
        // Resets everything from a previous transfer. With size 0 the maximum is 0, so
        // isSuccessful and isFinished both return true at once (0 == 0).
        this.error = 0;
        this.jTextArea1.setText("");
        this.jProgressBar1.setValue(0);
        this.jProgressBar1.setMinimum(0);
        this.jProgressBar1.setMaximum(size);
        // The three status labels are hidden again so that messages from an earlier transfer do
        // not stay on screen.
        this.jLabel1.setVisible(false);
        this.jLabel2.setVisible(false);
        this.jLabel3.setVisible(false);
    }

    /**
     * Add element to transfer successfully to the to device.
     *
     * @param p transferred parameter
     */
    public void addWriteOkParameter(final ParamParameter p) {
        // The log line is "<description> <WriteParamOk text>", one line per parameter.
        this.jTextArea1.append(AbstractParameterComponent.findParameterDescription(parameters, p) + " " + NbBundle.getMessage(StartupTransferParameterPanel.class, "WriteParamOk") + "\n");
        // The bar is advanced through its model by one step; the bounded range model keeps the
        // value no higher than the maximum, so extra reports cannot push it past size.
        int progressValue = this.jProgressBar1.getModel().getValue();
        this.jProgressBar1.getModel().setValue(progressValue + 1);
        // Listeners are notified only after the bar has moved, so a check of isFinished made
        // inside the listener sees this parameter counted.
        this.firePropertyChange(PROP_UPDATE_TRANSFER, false, true);
    }

    /**
     * Add element to transfer successfully from device.
     *
     */
    public void addReadOkParameter(final ParamParameter p, long value) {
        // The raw value read from the device is turned into display text according to the
        // parameter's datatype before it is logged.
        String formattedValue = formatValueForDisplay(p, value);
        this.jTextArea1.append(AbstractParameterComponent.findParameterDescription(parameters, p) + " " + formattedValue + " " + NbBundle.getMessage(StartupTransferParameterPanel.class, "WriteParamOk") + "\n");
        int progressValue = this.jProgressBar1.getModel().getValue();
        this.jProgressBar1.getModel().setValue(progressValue + 1);
        this.firePropertyChange(PROP_UPDATE_TRANSFER, false, true);
    }
    
    /**
     * Treats value as raw bits. The datatype is matched case-insensitively: "REAL" reads the low
     * 32 bits as a float, "LREAL" reads all 64 bits as a double, and any other or null datatype
     * prints the plain decimal number. Example: 1065353216 (0x3F800000) with REAL gives
     * "1.000000".
     */
    private String formatValueForDisplay(final ParamParameter p, long value) {
        String datatype = p.getDatatype();
        if (datatype == null) {
            return String.valueOf(value);
        }
        switch (datatype.toUpperCase()) {
            case "REAL":
                // The int cast keeps only the low 32 bits of the long, which hold the float's bit
                // pattern.
                float floatValue = Float.intBitsToFloat((int) value);
                // Six decimals in the default locale, so the decimal separator may be a comma.
                return String.format("%.6f", floatValue);
            case "LREAL":
                double doubleValue = Double.longBitsToDouble(value);
                return String.format("%.6f", doubleValue);
            default:
                return String.valueOf(value);
        }
    }

    /**
     * Add contains error in the transfer.
     *
     * @param p parameter transferred with error
     */
    public void addErrorParameter(final ParamParameter p) {
        // Failures do not move the bar but are counted here. Example: size 5, three successes and
        // two errors gives 3 + 2 = 5, so isFinished is true while isSuccessful is false (3 != 5).
        this.error++;
        this.jTextArea1.append(AbstractParameterComponent.findParameterDescription(parameters, p) + " " + NbBundle.getMessage(StartupTransferParameterPanel.class, "ErrorParam") + "\n");
        this.firePropertyChange(PROP_UPDATE_TRANSFER, false, true);
    }

    /**
     * show message "Motor Running Error".
     *
     * @param p parameter transferred with motor running error
     */
    public void addMotorRunning(final ParamParameter p) {
        // A running motor counts as an error as well, and it also reveals the red jLabel1 message.
        this.error++;
        this.jTextArea1.append(AbstractParameterComponent.findParameterDescription(parameters, p) + " " + NbBundle.getMessage(StartupTransferParameterPanel.class, "MotorRunningError") + "\n");
        this.jLabel1.setVisible(true);
        this.repaint();
        this.firePropertyChange(PROP_UPDATE_TRANSFER, false, true);
    }

    /**
     * show message "Transfer waiting self tuning config".
     *
     */
    public void addWaitTuning() {
        // The bar switches to indeterminate mode while waiting; no property change is fired, so
        // the progress count is unchanged.
        this.jTextArea1.append(NbBundle.getMessage(StartupTransferParameterPanel.class, "SelfTuningWaitingConfig") + "\n");
        this.jProgressBar1.setIndeterminate(true);
        this.repaint();
    }

    /**
     * show message "Transfer finish self tuning config".
     *
     */
    public void addFinishedTuning() {
        this.jTextArea1.append(NbBundle.getMessage(StartupTransferParameterPanel.class, "SelfTuningFinished") + "\n");
        this.jProgressBar1.setIndeterminate(false);
        this.repaint();
    }

    /**
     * Check if transfer is successfully.
     *
     * @return true if transfer is successfully.
     */
    public boolean isSuccessful() {
        // Counts successes only; a transfer with any error or motor-running report never reaches
        // the maximum.
        return this.jProgressBar1.getValue() == this.jProgressBar1.getMaximum();
    }

    /**
     * Show message "Transfer Successful".
     *
     */
    public void showWriteFinishMsg() {
        this.jLabel2.setVisible(true);
        this.repaint();
    }

    /**
     * Show that the transfer starts the self tuning config.
     *
     */
    public void showTuningWaitMsg() {
        this.jLabel3.setVisible(true);
        this.repaint();
    }

    /**
     * Show on screen the finish of the self tuning execution.
     *
     */
    public void showTuningFinishMsg() {
        // Replaces the waiting text in jLabel3 and restyles it bold dark green, the same color
        // jLabel2 uses.
        this.jLabel3.setText(NbBundle.getMessage(StartupTransferParameterPanel.class, "SelfTuningFinished"));
        this.jLabel3.setFont(this.jLabel3.getFont().deriveFont(Font.BOLD));
        Color darkGreen = new Color(0, 124, 0);
        this.jLabel3.setForeground(darkGreen);
        this.repaint();
    }

    /**
     * Confirm the progress bar reach the maximum value (all elements has been
     * processed).
     *
     */
    public boolean isFinished() {
        // True once every parameter has been reported either way; >= also covers extra reports
        // past size.
        return (this.jProgressBar1.getValue() + this.error) >= this.jProgressBar1.getMaximum();
    }

    /**
     * clear the message in label.
     *
     */
    public void clearMessage() {
        // Only the text is emptied; the label stays visible if it was shown.
        this.jLabel3.setText("");
    }

    /**
     * clear the message in text area.
     *
     */
    public void clearText() {
        this.jTextArea1.setText("");
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jProgressBar1 = new javax.swing.JProgressBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        // jLabel1 is the red message shown by addMotorRunning.
        jLabel1.setForeground(new java.awt.Color(255, 0, 0));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(StartupTransferParameterPanel.class, "StartupTransferParameterPanel.jLabel1.text")); // NOI18N

        // jLabel2 is the bold green message shown by showWriteFinishMsg.
        jLabel2.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(0, 124, 0));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(StartupTransferParameterPanel.class, "StartupTransferParameterPanel.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(StartupTransferParameterPanel.class, "StartupTransferParameterPanel.jLabel3.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                    .addComponent(jProgressBar1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // From top to bottom: the log at a fixed 284 pixels, the 16-pixel bar, then the three
        // labels stacked in order.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 284, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jProgressBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3)
                .addContainerGap(27, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    /**
     * Its value counts successful reports and its maximum is the size given to initProgress.
     */
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables
}
