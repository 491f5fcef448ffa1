package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.panel;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Choice of the internal alarms of the device; each check box stands for one bit of the alarm
 * mask of the alarm table.
 */
public class InternalAlarmPanel extends JPanel {

    private final JCheckBox digitalOutputError = box("InternalAlarmPanel.digitalOutputError");
    /**
     * Selected at start, as in the default mask of a new table.
     */
    private final JCheckBox lowBattery = box("InternalAlarmPanel.lowBattery");
    private final JCheckBox cableError = box("InternalAlarmPanel.cableError");
    private final JCheckBox encoderError = box("InternalAlarmPanel.encoderError");
    private final JCheckBox canError = box("InternalAlarmPanel.canError");
    private final JCheckBox sdCardError = box("InternalAlarmPanel.sdCardError");
    private final JCheckBox automaticSoftwareRecovery = box("InternalAlarmPanel.automaticSoftwareRecovery");

    /**
     * Boxes are stacked top to bottom in array order, and only lowBattery starts selected. A new
     * field shows up in the panel only once it is added to this array.
     */
    public InternalAlarmPanel() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        lowBattery.setSelected(true);
        for (JCheckBox b : new JCheckBox[]{digitalOutputError, lowBattery, cableError, encoderError,
            canError, sdCardError, automaticSoftwareRecovery}) {
            add(b);
        }
    }

    /**
     * Runs from the field initializers, so every label is read from this class's bundle before the
     * constructor body. A key missing from the bundle fails at construction.
     */
    private static JCheckBox box(String key) {
        return new JCheckBox(NbBundle.getMessage(InternalAlarmPanel.class, key));
    }

    /**
     * Each getter and setter pair reads or writes one check box and nothing else, so the panel
     * holds no mask state of its own.
     */
    public boolean isDigitalOutputError() {
        return digitalOutputError.isSelected();
    }

    public void setDigitalOutputError(boolean value) {
        digitalOutputError.setSelected(value);
    }

    public boolean isLowBattery() {
        return lowBattery.isSelected();
    }

    public void setLowBattery(boolean value) {
        lowBattery.setSelected(value);
    }

    public boolean isCableError() {
        return cableError.isSelected();
    }

    public void setCableError(boolean value) {
        cableError.setSelected(value);
    }

    public boolean isEncoderError() {
        return encoderError.isSelected();
    }

    public void setEncoderError(boolean value) {
        encoderError.setSelected(value);
    }

    public boolean isCANError() {
        return canError.isSelected();
    }

    public void setCANError(boolean value) {
        canError.setSelected(value);
    }

    public boolean isSDCardError() {
        return sdCardError.isSelected();
    }

    public void setSDCardError(boolean value) {
        sdCardError.setSelected(value);
    }

    public boolean isAutomaticSoftwareRecovery() {
        return automaticSoftwareRecovery.isSelected();
    }

    public void setAutomaticSoftwareRecovery(boolean value) {
        automaticSoftwareRecovery.setSelected(value);
    }
}
