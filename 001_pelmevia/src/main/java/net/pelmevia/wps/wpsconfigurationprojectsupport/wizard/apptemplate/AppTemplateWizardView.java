/*
 * Lets the presenter drive the step's Swing panel through these calls alone. These cover the
 * selected tab and template, the WLP backup path and its output lines, listener registration,
 * printing, clearing and tab setup.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.apptemplate;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

public interface AppTemplateWizardView {
    
    boolean isApp();
    
    Optional<String> getApp();
    
    String getWlpPath();
      
    Component getComponent();
    
    void addChangeListener(ChangeListener l);
    
    void addWlpPathListener(DocumentListener l);
    
    void addWlpPrintListener(ActionListener l);
    
    void setApp(String app);
    
    void setApps(List<String> apps);
    
    void setWlpOutput(List<String> output);
    
    void config(boolean hasApps, boolean hasWlp);
    
    void clear();
    
    void print();
    
    void selectWlpTab(boolean select);
    
}
