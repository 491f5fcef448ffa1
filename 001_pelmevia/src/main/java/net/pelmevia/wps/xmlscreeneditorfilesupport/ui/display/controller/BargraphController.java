/*
 * Edits a bargraph component through a position panel and a bargraph panel stacked vertically, the
 * latter holding the variable, minimum and maximum. Both panels report changes to this controller.
 * It moves the shadow through the base class, then recomputes validity and fires PropValid when
 * that changes. load fills the panels from the component, and store builds a new BargraphComponent
 * from them.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlscreeneditorapi.component.BargraphComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.BargraphPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.ComponentPositionPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

public class BargraphController extends AbstractComponentController implements PropertyChangeListener {

    private JPanel component;
    
    /**
     * Kept here because the base class holds its fields privately; screenComponent is typed as
     * BargraphComponent to reach its getters.
     */
    private final Display display;
    private final BargraphComponent screenComponent;
    
    /**
     * Smallest width in cells a bargraph may have; checkValidity rejects narrower ones.
     */
    public static final int BARGRAPH_MIN_SIZE = 3;
    
    public BargraphController(Display display, BargraphComponent screenComponent, BargraphComponent shadowComponent) {
        super(display, screenComponent, shadowComponent);
        this.display = display;
        this.screenComponent = screenComponent;
    }
    
    @Override
    public JPanel getComponent(){
        // Built lazily on first call. The position panel must stay at index 0 and the bargraph
        // panel at index 1, because the two getters below fetch them by those indices.
        if (component == null) {
            component = new JPanel();
            component.setLayout(new BoxLayout(component, BoxLayout.PAGE_AXIS));
            ComponentPositionPanel componentPositionPanel = new ComponentPositionPanel(display);
            componentPositionPanel.addPropertyChangeListener(this);
            component.add(componentPositionPanel, 0);
            BargraphPanel bargraphPanel = new BargraphPanel();
            bargraphPanel.addPropertyChangeListener(this);
            component.add(bargraphPanel, 1);
        }
        return component;
    }

    @Override
    public ComponentPositionPanel getComponentPositionPanel() {
        return (ComponentPositionPanel) getComponent().getComponent(0);
    }

    public BargraphPanel getBargraphPanel() {
        return (BargraphPanel) getComponent().getComponent(1);
    }

    @Override
    public void load(GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalList) {
        // Runs first, so the panel is built and the position fields are filled before the bargraph
        // fields.
        super.load(globalVariables, stGlobalList);
        VariablesEditController editController = new VariablesEditController();
        // Offers only variables from the global groups, leaving out the STRING type.
        editController.load(globalVariables, stGlobalList, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK), new String[]{"STRING"});
        editController.getComponent().setSelectedVariable(screenComponent.getVariable());
        getBargraphPanel().setVariablesEditPanel(editController.getComponent());
        getBargraphPanel().setMaximum(String.valueOf(screenComponent.getMaximum()));
        getBargraphPanel().setMinimum(String.valueOf(screenComponent.getMinimum()));
        // Queued on the event thread, so this repaint comes after the work already queued there,
        // once the new panels are in place.
        SwingUtilities.invokeLater(() -> support.firePropertyChange(PROP_REPAINT, false, true));
    }
    
    @Override
    public BargraphComponent store(){
        BargraphComponent newInstance = (BargraphComponent) super.store();
        newInstance.setVariable(getBargraphPanel().getVariablesEditPanel().getSelectedVariable());
        // Double.parseDouble throws NumberFormatException on text that is not a number, so store
        // depends on both fields holding numbers, which checkValidity checks.
        newInstance.setMinimum(Double.parseDouble(getBargraphPanel().getMinimum()));
        newInstance.setMaximum(Double.parseDouble(getBargraphPanel().getMaximum()));
        return newInstance;
    }
    
    @Override
    protected boolean checkValidity() {
        boolean valid = super.checkValidity();
        // Example: a width of 2 fails here. Below, minimum "0" with maximum "100" passes, "10"
        // with "10" fails, and "abc" in either field sets valid to false through the catch.
        valid &= getComponentPositionPanel().getComponentWidth() >= BARGRAPH_MIN_SIZE;
        valid &= !getBargraphPanel().getVariablesEditPanel().getSelectedVariable().isEmpty();
        try {
            double maximum = Double.parseDouble(getBargraphPanel().getMaximum());
            double minimum = Double.parseDouble(getBargraphPanel().getMinimum());
            valid &= maximum > minimum;
        }catch(NumberFormatException ex){
            valid = false;
        }
        return valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // PropertyChangeSupport drops events whose old and new values are equal, so PROP_VALID
        // reaches listeners only when validity flips.
        boolean valid = isValid;
        isValid = checkValidity();
        support.firePropertyChange(PROP_VALID, valid, isValid);
    }
}
