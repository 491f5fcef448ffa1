/*
 * Shows a modal OK/Cancel dialog that keeps polling one parameter over Modbus and shows its scaled
 * value in an editable text field. The constructor builds the panel. showConfirmDialog starts this
 * task on a timer every 300 ms, blocks until the user closes the dialog, then cancels the timer.
 * getValue turns the field text back into a raw register value.
 */
package net.pelmevia.wps.wpsresourceprojectcvw500g1extension.wizard;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.util.Pair;

/**
 * Classe utilizada para monitorar a leitura de um parâmetro.
 */
public class DialogMonitor extends TimerTask {

    private final CommunicationSupportProvider provider;
    private final ParamParameter parameter;
    private final GridBagPanel panel;
    private final JTextField value;
    private final Timer timer;
    private final String title;

    public DialogMonitor(CommunicationSupportProvider provider, ParamParameter parameter, String title, String msg) {
        this.provider = provider;
        this.parameter = parameter;

        panel = new GridBagPanel(250, 150);
        panel.setMaxWidth(2);
        panel.setCellWidth(2);
        this.title = title;
        panel.addComponent(new JComponent[]{new JLabel(msg)});
        panel.setCellWidth(1);

        panel.addComponent(new JComponent[]{new JLabel(parameter.getParameterName())});

        // Starts at "-1" so getValue can parse a number even if no read has succeeded yet.
        value = new JTextField("-1");
        panel.addComponent(new JComponent[]{value});

        timer = new Timer();
    }

    public void start() {
        // A TimerTask can be scheduled only once and stop cancels the timer, so each instance
        // supports one start/stop cycle.
        timer.schedule(this, 0L, 300L);
    }

    public void stop() {
        timer.cancel();
    }

    public JPanel getComponent() {
        return panel;
    }

    /**
     * Builds a 16-bit, non-input register descriptor at the given address and returns the read
     * status with the data.
     */
    public Pair<Boolean, Short> read(short address, CommunicationSupportProvider provider) {
        VarmapModbus varmapModbus = new VarmapModbus();
        varmapModbus.setAddress(address);
        varmapModbus.setBitsize((short) 16);
        varmapModbus.setMsb(false);
        varmapModbus.setIsInput(Boolean.FALSE);
        CommVariable.ModbusVariable<Short> varDados = new CommVariable.ModbusVariable<>(
                Short.class, provider, varmapModbus, false);
        varDados.readData();
        return Pair.of(varDados.getStatus(), varDados.getData());
    }

    @Override
    public void run() {
        if (getComponent().isVisible()) {
            // The read itself runs on the Swing event thread, so it runs in step with other
            // updates to the field.
            SwingUtilities.invokeLater(() -> {
                Pair<Boolean, Short> result = read((short) parameter.getModbusAddress(), provider);
                // A failed read leaves the last text in place. Example: raw 1234, base 10, 2
                // digits shows 12.34.
                if (result.first())
                    value.setText(String.valueOf(result.second() / Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits())));
            });
        }
    }

    public short getValue() {
        // Reverses the display scaling. For example, "12.5" with base 10 and 1 digit gives 125.
        // The cast truncates, and text that is not numeric throws NumberFormatException.
        float val = Float.valueOf(value.getText()) * ((float)Math.pow(parameter.getDecimalBase(), parameter.getDecimalDigits()));
        return (short) (int) val;
    }

    public int showConfirmDialog(){
        start();
        int confirm = JOptionPane.showConfirmDialog(null, getComponent(), title, JOptionPane.OK_CANCEL_OPTION);
        stop();
        return confirm;
    }
}
