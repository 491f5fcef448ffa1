/*
 * Contract for a component that loads and stores UserParameters, reads all parameters and supplies
 * a Swing panel.
 */
package net.pelmevia.wps.xmlparametersapi;

import javax.swing.JPanel;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;

public interface UserParameterProvider {
    
    UserParameters getUserParameters();
    
    void load();
    
    void store();
    
    JPanel getComponent();
    
    void readAllParameters();
    
}
