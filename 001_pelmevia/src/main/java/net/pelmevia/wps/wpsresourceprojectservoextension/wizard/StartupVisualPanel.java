/*
 * Swing view for the startup wizard step, built like the auto-tuning view: an options panel with
 * an execute button at the bottom, into which option components are placed through
 * getPanelOptions. The button becomes a "RunStartup" property change. An action from a parameter
 * component becomes an "ItemMod" change that carries that component. getParameterMap collects the
 * values of the visible parameter components under the options panel.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.pelmevia.wps.xmlparametersapi.components.AbstractComponent;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;

import org.openide.util.NbBundle;

public class StartupVisualPanel extends JPanel implements ActionListener {

    private final JPanel panelGroup; //Painel principal da tela de parâmetros
    private final JPanel panelOptions; //Painel de opções
    private final JButton btExecuteStartup;

    public StartupVisualPanel() {
        setLayout(new BorderLayout());
        panelGroup = new JPanel();
        panelGroup.setLayout(new GridBagLayout());
        panelOptions = new JPanel();
        panelOptions.setLayout(new BorderLayout());
        panelOptions.setPreferredSize(new Dimension(650, 460));
        btExecuteStartup = new JButton(NbBundle.getMessage(StartupVisualPanel.class, "StartupVisualPanel.btExecuteStartup.text"));
        btExecuteStartup.addActionListener(this);
        // PAGE_END reserves the bottom edge for the button, so content added later through
        // getPanelOptions fills the rest.
        panelOptions.add(btExecuteStartup, BorderLayout.PAGE_END);
        panelGroup.add(panelOptions);
        add(panelGroup);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(btExecuteStartup)) {
            firePropertyChange("RunStartup", false, true);
        } else if (e.getSource() instanceof AbstractComponent) {
            // The component itself is passed as the new value. Because it never equals false, the
            // event always goes out and a listener can act on the single field that changed.
            firePropertyChange("ItemMod", false, (AbstractComponent) e.getSource());
        }
    }

    public LinkedHashMap<ParamParameter, String> getParameterMap() {
        LinkedHashMap<ParamParameter, String> hashMap = new LinkedHashMap<>();
        getParameterMap(hashMap, panelOptions);
        return hashMap;
    }

    /**
     * Recursion stops at each parameter component, and containers are searched child by child in
     * order; an empty container adds nothing. Hidden components and those with a null parameter
     * are left out. When parameters are equal, the last value wins while the key keeps its first
     * position.
     */
    private void getParameterMap(LinkedHashMap<ParamParameter, String> hashMap, Component c) {
        if (c instanceof AbstractComponent) {
            if (((AbstractComponent) c).getParameter() != null && ((AbstractComponent) c).isVisible()) {
                hashMap.put(((AbstractComponent) c).getParameter(), ((AbstractComponent) c).getParameterValue());
            }
        } else if (c instanceof Container) {
            Component[] cComponents = ((Container) c).getComponents();
            if (cComponents.length > 0) {
                for (Component component : cComponents) {
                    getParameterMap(hashMap, component);
                }
            }
        }
    }

    public JPanel getPanelOptions() {
        return panelOptions;
    }

    @Override
    public String getName() {
        // The wizard shows this bundle text as the step's title.
        return NbBundle.getMessage(StartupVisualPanel.class, "StartupVisualPanel.stepName");
    }

}
