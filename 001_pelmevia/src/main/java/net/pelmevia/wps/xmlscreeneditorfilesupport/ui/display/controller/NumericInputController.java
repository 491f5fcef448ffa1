package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericInputComponent;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.ComponentPositionPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.NumericInputPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

/**
 * It's a controller for the numeric input panel
 */
public class NumericInputController extends AbstractComponentController implements PropertyChangeListener {

    private JPanel component;
    private final Display display;
    private final NumericInputComponent screenComponent;

    /**
     * Constructor that keeps the display and the component to edit
     *
     * @param display The actual display saved
     * @param screenComponent The actual component to receive the user modifications
     * @param shadowComponent A shadow copy of the component
     */
    public NumericInputController(Display display, NumericInputComponent screenComponent, NumericInputComponent shadowComponent) {
        super(display, screenComponent, shadowComponent);
        this.display = display;
        this.screenComponent = screenComponent;
    }

    /**
     * Creates if necessary and return the panel
     *
     * @return the created or remade numeric input panel
     */
    @Override
    public JPanel getComponent() {
        // Built once on first call and then reused, so every getter below sees the same two child
        // panels.
        if (component == null) {
            component = new JPanel();
            component.setLayout(new BoxLayout(component, BoxLayout.PAGE_AXIS));

            ComponentPositionPanel positionPanel = new ComponentPositionPanel(display);
            positionPanel.addPropertyChangeListener(this);
            // The explicit index 0 is what getComponentPositionPanel relies on; changing the order
            // breaks its cast.
            component.add(positionPanel, 0);

            NumericInputPanel numericInputPanel = new NumericInputPanel();
            numericInputPanel.addPropertyChangeListener(this);
            // The explicit index 1 is what getNumericInputPanel relies on; it must stay after the
            // position panel.
            component.add(numericInputPanel, 1);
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
     * Get the numeric input panel
     *
     * @return the panel if there is one, else creates
     */
    public NumericInputPanel getNumericInputPanel() {
        return (NumericInputPanel) getComponent().getComponent(1);
    }

    /**
     * Load the numeric input panel
     *
     * @param globalVariables A interface to get all global variables from the project
     * @param stGlobalList Another interface to get all st variables and their usage
     */
    @Override
    public void load(GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalList) {
        // The base load runs first so the position panel is filled before the numeric fields are
        // set.
        super.load(globalVariables, stGlobalList);

        VariablesEditController variablesEditController = new VariablesEditController();
        // The variable list is limited to these global groups, with "STRING" passed as the type
        // filter.
        variablesEditController.load(
                globalVariables,
                stGlobalList,
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK),
                new String[]{"STRING"});
        variablesEditController.getComponent().setSelectedVariable(screenComponent.getVariable());
        getNumericInputPanel().setVariablesEditPanel(variablesEditController.getComponent());
        getNumericInputPanel().setDecimalDigits(String.valueOf(screenComponent.getDecimalDigits()));
        // With zero decimal digits the bound is cast to int, so a maximum of 100.0 shows as "100"
        // rather than "100.0".
        getNumericInputPanel().setMaximum(screenComponent.getDecimalDigits() > 0
                ? String.valueOf(screenComponent.getMaximum())
                : String.valueOf((int) screenComponent.getMaximum()));
        getNumericInputPanel().setMinimum(screenComponent.getDecimalDigits() > 0
                ? String.valueOf(screenComponent.getMinimum())
                : String.valueOf((int) screenComponent.getMinimum()));
        getNumericInputPanel().setDecimalDigits(String.valueOf(screenComponent.getDecimalDigits()));
        getNumericInputPanel().setLeadingZeros(screenComponent.isLeadingZeros());

        // The width comes from the component's cell count and the precision from its decimal
        // digits; with 6 cells, 2 digits and leading zeros, the format "%06.2f" turns -5 into
        // "-05.00".
        String infRange = String.format(
                Locale.ENGLISH,
                "%" + (screenComponent.isLeadingZeros() ? "0" : "") + screenComponent.getXCells() + "." + (screenComponent.getDecimalDigits()) + "f",
                screenComponent.getMinimum()
        );
        String supRange = String.format(
                Locale.ENGLISH,
                "%" + (screenComponent.isLeadingZeros() ? "0" : "") + screenComponent.getXCells() + "." + (screenComponent.getDecimalDigits()) + "f",
                screenComponent.getMaximum()
        );
        // Locale.ENGLISH above keeps a dot as the decimal separator whatever the user's locale is.
        getNumericInputPanel().setRange("[ " + infRange + " .. " + supRange + "]");

        // Posted to the event queue so the repaint request fires after the panels built here are
        // laid out.
        SwingUtilities.invokeLater(() -> support.firePropertyChange("PropRepaint", false, true));
    }

    /**
     * Store the modified data into the actual component
     *
     * @return the modified component
     */
    @Override
    public NumericInputComponent store() {
        // The base store fills the position fields first; the numeric fields then go onto the same
        // object.
        NumericInputComponent component = (NumericInputComponent) super.store();

        component.setVariable(getNumericInputPanel().getVariablesEditPanel().getSelectedVariable());
        // No parse guard here, so store must only be called once checkValidity has returned true,
        // or text like "abc" throws NumberFormatException.
        component.setMaximum(Double.parseDouble(getNumericInputPanel().getMaximum()));
        component.setMinimum(Double.parseDouble(getNumericInputPanel().getMinimum()));
        component.setDecimalDigits(Integer.parseInt(getNumericInputPanel().getDecimalDigits()));
        component.setLeadingZeros(getNumericInputPanel().isLeadingZeros());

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

        // An empty selected variable blocks saving.
        valid &= !getNumericInputPanel().getVariablesEditPanel().getSelectedVariable().isEmpty();
        try {
            final double max = Double.parseDouble(getNumericInputPanel().getMaximum());
            final double min = Double.parseDouble(getNumericInputPanel().getMinimum());

            // A strict comparison, so equal bounds such as min 5 and max 5 are rejected.
            valid &= max > min;
            int decimalDigits = Integer.parseInt(getNumericInputPanel().getDecimalDigits());
            valid &= decimalDigits >= 0;
        } catch (NumberFormatException exception) {
            // Any bound or digit count that does not parse makes the whole entry invalid, whatever
            // the earlier checks found.
            valid = false;
        }

        return valid;
    }

    /**
     * The listener to detect some changes in the panel. These changes must be followed by some validation, range update, etc
     *
     * @param evt The event to listen to the expected modifications
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        // Only these three fields change the range preview; other events just revalidate.
        if (evt.getPropertyName().equals("PropDecimalDigits")
                || evt.getPropertyName().equals("PropMaximum")
                || evt.getPropertyName().equals("PropMinimum")) {
            try {
                int decimalDigits = Integer.parseInt(getNumericInputPanel().getDecimalDigits());
                // A negative digit count would give an illegal format string, so the preview keeps
                // its old text.
                if (decimalDigits >= 0) {
                    float min = Float.parseFloat(getNumericInputPanel().getMinimum());
                    float max = Float.parseFloat(getNumericInputPanel().getMaximum());

                    // Unlike load, the width is taken from the live position panel, so a width
                    // edited but not yet stored is already used.
                    String infRange = String.format(
                            Locale.ENGLISH,
                            "%" + (getNumericInputPanel().isLeadingZeros() ? "0" : "") + getComponentPositionPanel().getComponentWidth() + "." + decimalDigits + "f",
                            min
                    );
                    String supRange = String.format(
                            Locale.ENGLISH,
                            "%" + (getNumericInputPanel().isLeadingZeros() ? "0" : "") + getComponentPositionPanel().getComponentWidth() + "." + decimalDigits + "f",
                            max
                    );
                    getNumericInputPanel().setRange("[ " + infRange + " .. " + supRange + "]");
                }
            } catch (NumberFormatException ignored) {
            }
        }

        // Validity is rechecked on every event, and PropValid fires only when the value flips.
        boolean oldValidity = isValid;
        isValid = checkValidity();

        support.firePropertyChange("PropValid", oldValidity, isValid);
    }
}
