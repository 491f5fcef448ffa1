package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericOutputComponent;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.ComponentPositionPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.NumericOutputPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

/**
 * It's a class for the numeric output panel
 */
public class NumericOutputController extends AbstractComponentController implements PropertyChangeListener {

    private JPanel component;
    private final Display display;
    private final NumericOutputComponent screenComponent;

    /**
     * Constructor that keeps the display and the component to edit
     *
     * @param display The actual display saved
     * @param screenComponent The actual component to receive the user modifications
     * @param shadowComponent A shadow copy of the component
     */
    public NumericOutputController(Display display, NumericOutputComponent screenComponent, NumericOutputComponent shadowComponent) {
        super(display, screenComponent, shadowComponent);
        this.display = display;
        this.screenComponent = screenComponent;
    }

    /**
     * Creates if necessary and return the panel
     *
     * @return the created or remade numeric output panel
     */
    @Override
    public JPanel getComponent() {
        // Built once and reused; the getters below depend on position panel at index 0 and output
        // panel at index 1.
        if (component == null) {
            component = new JPanel();
            component.setLayout(new BoxLayout(component, BoxLayout.PAGE_AXIS));

            ComponentPositionPanel positionPanel = new ComponentPositionPanel(display);
            positionPanel.addPropertyChangeListener(this);
            component.add(positionPanel, 0);

            NumericOutputPanel numericOutputPanel = new NumericOutputPanel();
            numericOutputPanel.addPropertyChangeListener(this);
            component.add(numericOutputPanel, 1);
        }
        return component;
    }

    /**
     * Get the component position panel
     *
     * @return the panel if there is one, else creates
     */
    @Override
    public ComponentPositionPanel getComponentPositionPanel() {
        return (ComponentPositionPanel) getComponent().getComponent(0);
    }

    /**
     * Get the numeric output panel
     *
     * @return the panel if there is one, else creates
     */
    public NumericOutputPanel getNumericOutputPanel() {
        return (NumericOutputPanel) getComponent().getComponent(1);
    }

    /**
     * Load the numeric output panel
     *
     * @param globalVariables A interface to get all global variables from the project
     * @param stGlobalList Another interface to get all st variables and their usage
     */
    @Override
    public void load(GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalList) {
        // The base load runs first, then the output-specific fields are filled.
        super.load(globalVariables, stGlobalList);

        VariablesEditController variablesEditController = new VariablesEditController();
        // The variable picker is limited to these global groups, with "STRING" passed as the type
        // filter.
        variablesEditController.load(
                globalVariables,
                stGlobalList,
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK),
                new String[]{"STRING"});
        variablesEditController.getComponent().setSelectedVariable(screenComponent.getVariable());

        getNumericOutputPanel().setVariablesEditPanel(variablesEditController.getComponent());
        getNumericOutputPanel().setDecimalDigits(String.valueOf(screenComponent.getDecimalDigits()));
        getNumericOutputPanel().setUpdate(String.valueOf(screenComponent.getUpdate()));
        getNumericOutputPanel().setBlink(screenComponent.isBlink());
        getNumericOutputPanel().setLeadingZeros(screenComponent.isLeadingZeros());

        // Deferred so the repaint notice reaches listeners after this load has finished.
        SwingUtilities.invokeLater(() -> support.firePropertyChange("PropRepaint", false, true));
    }

    /**
     * Store the modified data into the actual component
     *
     * @return the modified component
     */
    @Override
    public NumericOutputComponent store() {
        NumericOutputComponent component = (NumericOutputComponent) super.store();

        component.setVariable(getNumericOutputPanel().getVariablesEditPanel().getSelectedVariable());
        // The parse has no guard, so call store only after checkValidity has accepted the text
        // fields.
        component.setDecimalDigits(Integer.parseInt(getNumericOutputPanel().getDecimalDigits()));
        component.setUpdate(Integer.parseInt(getNumericOutputPanel().getUpdate()));
        component.setBlink(getNumericOutputPanel().isBlink());
        component.setLeadingZeros(getNumericOutputPanel().isLeadingZeros());

        return component;
    }

    /**
     * Verify if the user entries are ok to be saved
     *
     * @return valid, true if everyting is ok else false
     */
    @Override
    protected boolean checkValidity() {
        boolean valid = super.checkValidity();

        // A missing variable makes the component unsaveable.
        valid &= !getNumericOutputPanel().getVariablesEditPanel().getSelectedVariable().isEmpty();
        try {
            //Verify if decimal digits and update are valid
            int decimalDigits = Integer.parseInt(getNumericOutputPanel().getDecimalDigits());
            int update = Integer.parseInt(getNumericOutputPanel().getUpdate());
            // Zero is allowed for both fields and only negatives are rejected; text that does not
            // parse is handled below.
            valid &= decimalDigits >= 0 && update >= 0;
        } catch (NumberFormatException exception) {
            valid = false;
        }

        return valid;
    }

    /**
     * The listener to detect some changes in the panel. These changes must be followed by some validation
     *
     * @param evt The event to listen to the expected modifications
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        // PropValid fires only when validity actually changes, because firePropertyChange skips
        // equal old and new values.
        final boolean oldValidity = isValid;
        isValid = checkValidity();

        support.firePropertyChange("PropValid", oldValidity, isValid);
    }
}
