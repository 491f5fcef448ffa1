/*
 * Shows the progress of a parameter transfer with a device: a scrolling log, a progress bar and
 * three status labels. A caller first calls initProgress with the number of parameters, then
 * reports each parameter through one of the add methods. Each add method appends a localized line
 * to the log, and only the successful ones advance the bar. Failures are counted in a separate
 * field, so isFinished sees every reported parameter while isSuccessful sees only the successes.
 * Each report on a parameter fires an UpdateTransfer property change, so a listener can poll those
 * two checks.
 */
package net.pelmevia.wps.jsonstartupfilesupport;

import java.awt.Color;
import java.awt.Font;

import net.pelmevia.wps.xmlparametersapi.components.AbstractParameterComponent;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.openide.util.NbBundle;

public class StartupTransferParameterPanel extends javax.swing.JPanel {

    /**
     * Parameter definitions, used only to look up the description printed at the start of each log
     * line.
     */
    private final ParamParameters parameters;

    /**
     * Property name of the change event fired after each parameter report; the old and new values
     * differ, so the event reaches listeners on every call.
     */
    public static String PROP_UPDATE_TRANSFER = "UpdateTransfer";
    /**
     * Number of parameters reported as failed since the last initProgress; it is kept apart from
     * the bar so that failures never count as progress.
     */
    private int error;

    /**
     * Creates new form StartupTransferParameterPanel
     *
     * @param parameters
     */
    public StartupTransferParameterPanel(ParamParameters parameters) {
        this.parameters = parameters;

        initComponents();
    }

    /**
     * Resets the panel for a new transfer of size parameters: it clears the failure count, the log
     * and the bar, and hides all three labels. The bar's maximum becomes the target that both
     * isFinished and isSuccessful compare against.
     */
    public void initProgress(int size) {
        error = 0;
        this.jTextArea1.setText("");
        jProgressBar1.setValue(0);
        jProgressBar1.setMinimum(0);
        jProgressBar1.setMaximum(size);
        this.jLabel1.setVisible(false);
        this.jLabel2.setVisible(false);
        this.jLabel3.setVisible(false);
    }

    public void addWriteOkParameter(ParamParameter p) {
        jTextArea1.append(AbstractParameterComponent.findParameterDescription(parameters, p) + " " + NbBundle.getMessage(StartupTransferParameterPanel.class, "WriteParamOk") + "\n");
        // Advances the bar by one step through its model, so the bar value doubles as the success
        // counter.
        int v = jProgressBar1.getModel().getValue();
        jProgressBar1.getModel().setValue(++v);
        firePropertyChange(PROP_UPDATE_TRANSFER, false, true);
    }

    public void addReadOkParameter(ParamParameter p, long value) {
        // Logs the read value between the description and the status text, e.g. the description,
        // then 42, then the message.
        jTextArea1.append(AbstractParameterComponent.findParameterDescription(parameters, p) + " " + value + " " + NbBundle.getMessage(StartupTransferParameterPanel.class, "WriteParamOk") + "\n");
        int v = jProgressBar1.getModel().getValue();
        jProgressBar1.getModel().setValue(++v);
        firePropertyChange(PROP_UPDATE_TRANSFER, false, true);
    }

    public void addErrorParameter(ParamParameter p) {
        // Counts the failure but leaves the bar where it is, so the transfer can finish without
        // succeeding.
        error++;
        jTextArea1.append(AbstractParameterComponent.findParameterDescription(parameters, p) + " " + NbBundle.getMessage(StartupTransferParameterPanel.class, "ErrorParam") + "\n");
        
        firePropertyChange(PROP_UPDATE_TRANSFER, false, true);
    }

    public void addMotorRunning(ParamParameter p) {
        // Counts as a failure just as addErrorParameter does, and also reveals the first label.
        error++;
        jTextArea1.append(AbstractParameterComponent.findParameterDescription(parameters, p) + " " + NbBundle.getMessage(StartupTransferParameterPanel.class, "MotorRunningError") + "\n");
        this.jLabel1.setVisible(true);
        this.repaint();
        firePropertyChange(PROP_UPDATE_TRANSFER, false, true);
    }

    public void addWaitTuning() {
        jTextArea1.append(NbBundle.getMessage(StartupTransferParameterPanel.class, "SelfTuningWaitingConfig") + "\n");
        // The bar switches to indeterminate mode while the device tunes, since there is no step
        // count to show.
        jProgressBar1.setIndeterminate(true);
        repaint();
    }

    public void addFinishedTuning() {
        jTextArea1.append(NbBundle.getMessage(StartupTransferParameterPanel.class, "SelfTuningFinished") + "\n");
        jProgressBar1.setIndeterminate(false);
        repaint();
    }

    public boolean isSuccessful() {
        // True only if every parameter succeeded: with size 5 and one failure the bar stops at 4,
        // so this returns false.
        return jProgressBar1.getValue() == jProgressBar1.getMaximum();
    }

    public void showWriteFinishMsg() {
        jLabel2.setVisible(true);
        repaint();
    }

    public void showTuningWaitMsg() {
        jLabel3.setVisible(true);
        repaint();
    }

    public void showTuningFinishMsg() {
        // Replaces the waiting text of the third label with the finished text in bold green, the
        // same colour as the second label.
        jLabel3.setText(NbBundle.getMessage(StartupTransferParameterPanel.class, "SelfTuningFinished"));
        jLabel3.setFont(jLabel3.getFont().deriveFont(Font.BOLD));
        jLabel3.setForeground(new Color(0, 124, 0));
        repaint();
    }

    public boolean isFinished() {
        // True once successes plus failures reach the maximum; with size 5, 3 successes and 2
        // failures, 3 + 2 >= 5 holds.
        return jProgressBar1.getValue() + error >= jProgressBar1.getMaximum();
    }

    public void clearMessage() {
        // Clears only the third label's text and leaves its visibility as it is.
        jLabel3.setText("");
    }

    public void clearText() {
        jTextArea1.setText("");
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

        // Red text for the first label, which only addMotorRunning makes visible.
        jLabel1.setForeground(new java.awt.Color(255, 0, 0));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(StartupTransferParameterPanel.class, "StartupTransferParameterPanel.jLabel1.text")); // NOI18N

        // Bold green text for the second label, which showWriteFinishMsg makes visible.
        jLabel2.setFont(new java.awt.Font("Segoe UI", 1, 12)); // NOI18N
        jLabel2.setForeground(new java.awt.Color(0, 124, 0));
        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(StartupTransferParameterPanel.class, "StartupTransferParameterPanel.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(StartupTransferParameterPanel.class, "StartupTransferParameterPanel.jLabel3.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The log and the bar stretch to the panel width; the labels keep their own width and the
        // gap after them absorbs the rest.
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
        // Stacks the log, the bar and the three labels from top to bottom; the log has a fixed
        // preferred height of 284 and the bar one of 16.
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
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    // End of variables declaration//GEN-END:variables
}
