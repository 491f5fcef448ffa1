/*
 * Wizard step panel for calibration: a button at the bottom of the options panel fires a
 * "RunCalibration" property change to listeners. Callers place parameter editors into the options
 * panel through getPanelOptions. genHashMap reads those editors back as a parameter-to-value map,
 * and updateValue sets them by Modbus address. Both paths only look at visible GridBagPanel
 * children, and inside them at visible AbstractComponent children that have a parameter.
 */
package net.pelmevia.wps.wpsresourceprojectcvw500g1extension.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.xmlparametersapi.components.AbstractComponent;
import net.pelmevia.wps.xmlparametersapi.components.GridBagPanel;
import net.pelmevia.wps.xmlparametersapi.components.ParameterCombo;
import net.pelmevia.wps.xmlparametersapi.components.ParameterSpinner;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

import org.openide.util.NbBundle;

public class CalibrationVisualPanel extends JPanel implements ActionListener {

    private final JPanel panelGroup;
    private final JPanel panelOptions;
    private final JButton btExecuteCalibration;

    public CalibrationVisualPanel() {
        panelGroup = new JPanel();
        panelGroup.setLayout(new GridBagLayout());

        panelOptions = new JPanel();
        panelOptions.setLayout(new BorderLayout());
        // Fixed at 650 by 460 so the step keeps its size whatever the content.
        panelOptions.setPreferredSize(new Dimension(650, 460));

        btExecuteCalibration = new JButton(NbBundle.getMessage(CalibrationVisualPanel.class, "CalibrationVisualPanel.btExecuteCalibration.text"));
        btExecuteCalibration.addActionListener(this);
        panelOptions.add(btExecuteCalibration, BorderLayout.PAGE_END);
        panelGroup.add(panelOptions);
        add(panelGroup);
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(CalibrationVisualPanel.class, "CalibrationVisualPanel.stepName");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // This panel is registered only on the calibration button; the check ignores any other
        // source.
        if (e.getSource().equals(btExecuteCalibration)) {
            // Fires false to true, so the change event fires on every click.
            firePropertyChange("RunCalibration", false, true);
        }

    }

    /**
     * Gives callers the container to fill with GridBagPanel groups; genHashMap and updateValue
     * only search this container.
     */
    public JPanel getPanelOptions() {
        return panelOptions;
    }

    /**
     * Walks the groups in component order and keeps the insertion order. A parameter seen twice
     * keeps its first position and takes the later value. Hidden groups or editors are left out.
     */
    public LinkedHashMap<ParamParameter, String> genHashMap() {
        LinkedHashMap<ParamParameter, String> hashMap = new LinkedHashMap<>();
        for (Component c : panelOptions.getComponents()) {
            if (c instanceof GridBagPanel && c.isVisible()) {
                for (Component cc : ((JPanel) c).getComponents()) {
                    if (cc instanceof AbstractComponent && ((AbstractComponent) cc).getParameter() != null && ((AbstractComponent) cc).isVisible()) {
                        hashMap.put(((AbstractComponent) cc).getParameter(), ((AbstractComponent) cc).getParameterValue());
                    }
                }

            }

        }
        return hashMap;
    }

    /**
     * The search and update run later on the Swing event thread, so the true result only means the
     * update was queued. Every matching editor gets the value.
     */
    public boolean updateValue(final int address, final String value) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                for (Component c : panelOptions.getComponents()) {
                    if (c instanceof GridBagPanel && c.isVisible()) {
                        for (Component cc : ((JPanel) c).getComponents()) {
                            if (cc instanceof AbstractComponent && ((AbstractComponent) cc).getParameter() != null && ((AbstractComponent) cc).isVisible() && ((AbstractComponent) cc).getParameter().getModbusAddress() == address) {
                                // Only spinners and combos are updated; other component types with
                                // a matching address are left unchanged.
                                if (cc instanceof ParameterSpinner) {
                                    ((ParameterSpinner) cc).setParameterValue(value);
                                } else if (cc instanceof ParameterCombo) {
                                    ((ParameterCombo) cc).setParameterValue(value);
                                }
                            }

                        }

                    }

                }
            }
        });
        return true;
    }

    /**
     * Returns true without doing anything, and startUserProgram does the same.
     */
    public boolean stopUserProgram() {
        return true;
    }

    public boolean startUserProgram() {
        return true;
    }

}
