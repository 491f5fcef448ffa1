/*
 * Swing view for the auto-tuning wizard step: an options panel with an execute button at its
 * bottom, into which the wizard panel places its option components. A click on the button becomes
 * a "RunAutoTuning" property change for listeners. getParameterMap later gathers the values of the
 * visible parameter components anywhere under the options panel.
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

public class AutoTuningVisualPanel extends JPanel implements ActionListener{

    private final JPanel panelGroup; //Painel principal da tela de parâmetros
    private final JPanel panelOptions; //Painel de opções
    private final JButton btExecuteAutoTuning;

    public AutoTuningVisualPanel() {
        setLayout(new BorderLayout());
        panelGroup = new JPanel();
        panelGroup.setLayout(new GridBagLayout());
        panelOptions = new JPanel();
        panelOptions.setLayout(new BorderLayout());
        panelOptions.setPreferredSize(new Dimension(650, 460));
        btExecuteAutoTuning = new JButton(NbBundle.getMessage(AutoTuningVisualPanel.class, "AutoTuningVisualPanel.btExecuteAutoTuning.text"));
        btExecuteAutoTuning.addActionListener(this);
        // PAGE_END keeps the button at the bottom and leaves the center of panelOptions for the
        // option grid added later.
        panelOptions.add(btExecuteAutoTuning, BorderLayout.PAGE_END);
        panelGroup.add(panelOptions);
        add(panelGroup);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource().equals(btExecuteAutoTuning)){
            // Old and new values differ, so firePropertyChange never suppresses the event and each
            // click reaches the listeners.
            firePropertyChange("RunAutoTuning", false, true);
        }
    }
    
    public LinkedHashMap<ParamParameter, String> getParameterMap(){
        LinkedHashMap<ParamParameter, String> hashMap = new LinkedHashMap<>();
        getParameterMap(hashMap, panelOptions);
        return hashMap;
    }

    /**
     * Depth-first walk in component order. A parameter component is recorded and its children are
     * not searched. Hidden ones and those without a parameter are skipped. If two components share
     * a parameter, the later value replaces the earlier one but keeps the first position in the
     * LinkedHashMap.
     */
    private void getParameterMap(LinkedHashMap<ParamParameter, String> hashMap, Component c){
        if(c instanceof AbstractComponent){
            if(((AbstractComponent) c).getParameter() != null && ((AbstractComponent) c).isVisible()){
                hashMap.put(((AbstractComponent) c).getParameter(), ((AbstractComponent) c).getParameterValue());
            }
        }else if(c instanceof Container){
            Component[] cComponents = ((Container) c).getComponents();
            if(cComponents.length > 0){
                for (Component component : cComponents) {
                    getParameterMap(hashMap, component);
                }
            }
        }
    }
    
    /**
     * The wizard panel adds its option grid here, which puts those components into the tree that
     * getParameterMap walks.
     */
    public JPanel getPanelOptions(){
        return panelOptions;
    }
     
    @Override
    public String getName() {
        return NbBundle.getMessage(AutoTuningVisualPanel.class, "AutoTuningVisualPanel.stepName");
    }

}
