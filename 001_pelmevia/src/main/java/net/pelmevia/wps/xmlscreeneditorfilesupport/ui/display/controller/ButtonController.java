/*
 * Edits the two function-key assignments of one button, each on its own tab. Each key has a type
 * and, depending on it, a bit variable with an input value or a screen number. Unlike the
 * component controllers, it stands alone with no shadow or position. load copies the button's
 * values into the ButtonPanel. The panel and both bit panels report changes here, and each change
 * recomputes validity and fires PropValid when it flips. store writes the edited values back into
 * the given button.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlscreeneditorapi.component.ButtonComponent;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons.BitPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons.ButtonPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

public class ButtonController implements PropertyChangeListener {
    
    public static final String PROP_VALID = "PropValid";
    
    private ButtonPanel component;
    
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    
    /**
     * Starts false, so the first change event that finds the settings valid fires PropValid with a
     * true value.
     */
    private boolean isValid = false;
    
    public ButtonPanel getComponent(){
        // Built lazily. The controller listens to both bit panels and to the button panel, so an
        // edit in any of them triggers propertyChange.
        if (component == null) {
            component = new ButtonPanel();
            component.getBitPanelF1().addPropertyChangeListener(this);
            component.getBitPanelF2().addPropertyChangeListener(this);
            component.addPropertyChangeListener(this);
        }
        return component;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l){
        support.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l){
        support.removePropertyChangeListener(l);
    }
    
    public boolean isValid(){
        return isValid;
    }

    public void load(ButtonComponent button, GlobalVariables variables, StGlobalVariablesProvider stGlobalList) {
        // Tab titles come from the button index: F1 is index + 1 and F2 is index + 7, so index 0
        // gives F1 and F7, and index 5 gives F6 and F12.
        getComponent().setF1TabTitle("F" + (button.getIndex() + 1));
        // valueOf throws IllegalArgumentException if the stored type name is not a BUTTON_TYPES
        // constant; the same holds for the input values below.
        getComponent().setTypeF1(ButtonPanel.BUTTON_TYPES.valueOf(button.getTypeF1()));
        VariablesEditController editControllerF1 = new VariablesEditController();
        editControllerF1.load(variables, stGlobalList, new String[]{"BOOL"}, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK));
        editControllerF1.getComponent().setSelectedVariable(button.getBitVariableF1());
        getComponent().getBitPanelF1().setVariablesEditPanel(editControllerF1.getComponent());
        getComponent().getBitPanelF1().setInputValue(BitPanel.INPUT_VALUE_OPTIONS.valueOf(button.getBitInputValueF1()));
        getComponent().getScreenPanelF1().setScreenNumber(button.getScreenNumberF1());
        getComponent().setF2TabTitle("F" + (button.getIndex() + 7));
        getComponent().setTypeF2(ButtonPanel.BUTTON_TYPES.valueOf(button.getTypeF2()));
        VariablesEditController editControllerF2 = new VariablesEditController();
        editControllerF2.load(variables, stGlobalList, new String[]{"BOOL"}, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK));
        editControllerF2.getComponent().setSelectedVariable(button.getBitVariableF2());
        getComponent().getBitPanelF2().setVariablesEditPanel(editControllerF2.getComponent());
        getComponent().getBitPanelF2().setInputValue(BitPanel.INPUT_VALUE_OPTIONS.valueOf(button.getBitInputValueF2()));
        getComponent().getScreenPanelF2().setScreenNumber(button.getScreenNumberF2());
    }
    
    /**
     * Changes the given button in place and returns nothing. For each key the type name is always
     * written, but only the fields of the chosen type follow it. A BIT key writes its input value
     * and variable, and a SCREEN key writes its screen number. The other type's fields keep
     * whatever the button held, and any other type writes only its name.
     */
    public void store(ButtonComponent button){
        button.setTypeF1(getComponent().getTypeF1().name());
        switch(getComponent().getTypeF1()){
            case BIT:
                button.setBitInputValueF1(getComponent().getBitPanelF1().getInputValue().name());
                button.setBitVariableF1(getComponent().getBitPanelF1().getVariablesEditPanel().getSelectedVariable());
                break;
            case SCREEN:
                button.setScreenNumberF1(getComponent().getScreenPanelF1().getScreenNumber());
                break;
        }
        button.setTypeF2(getComponent().getTypeF2().name());
        switch(getComponent().getTypeF2()){
            case BIT:
                button.setBitInputValueF2(getComponent().getBitPanelF2().getInputValue().name());
                button.setBitVariableF2(getComponent().getBitPanelF2().getVariablesEditPanel().getSelectedVariable());
                break;
            case SCREEN:
                button.setScreenNumberF2(getComponent().getScreenPanelF2().getScreenNumber());
                break;
        }
    }
    
    public void setSelectedTab(int tab){
        getComponent().setSelectedTab(tab);
    }
    
    /**
     * A key of type BIT needs a selected variable; any other type adds no check. Example: F1 as
     * SCREEN and F2 as BIT with no variable gives false.
     */
    private boolean checkValidity(){
        boolean valid = true;
        switch (getComponent().getTypeF1()) {
            case BIT:
                valid &= !getComponent().getBitPanelF1().getVariablesEditPanel().getSelectedVariable().isEmpty();
                break;
        }
        switch (getComponent().getTypeF2()) {
            case BIT:
                valid &= !getComponent().getBitPanelF2().getVariablesEditPanel().getSelectedVariable().isEmpty();
                break;
        }
        return valid;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every event triggers a recheck, whatever its property name.
        boolean valid = isValid;
        isValid = checkValidity();
        support.firePropertyChange(PROP_VALID, valid, isValid);
    }
}
