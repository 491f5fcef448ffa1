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
import net.pelmevia.wps.xmlscreeneditorapi.component.TextInputComponent;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.ComponentPositionPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.TextInputPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

/**
 * It's a class for the Text Input Panel
 */
public class TextInputController extends AbstractComponentController implements PropertyChangeListener {

    private JPanel component;
    private final Display display;
    private final TextInputComponent screenComponent;

    /**
     * Constructor that keeps the display and the component to edit
     *
     * @param display The actual display saved
     * @param screenComponent The actual component to receive the user modifications
     * @param shadowComponent A shadow copy of the component
     */
    public TextInputController(Display display, TextInputComponent screenComponent, TextInputComponent shadowComponent) {
        super(display, screenComponent, shadowComponent);
        this.display = display;
        this.screenComponent = screenComponent;
    }

    /**
     * Creates if necessary and return the panel
     *
     * @return the created or remade text Panel
     */
    @Override
    public JPanel getComponent() {
        // Built once; position panel at index 0 and text input panel at index 1 are relied on by
        // the casts.
        if (component == null) {
            component = new JPanel();
            component.setLayout(new BoxLayout(component, BoxLayout.PAGE_AXIS));

            ComponentPositionPanel positionPanel = new ComponentPositionPanel(display);
            positionPanel.addPropertyChangeListener(this);
            component.add(positionPanel, 0);

            TextInputPanel textInputPanel = new TextInputPanel();
            textInputPanel.addPropertyChangeListener(this);
            component.add(textInputPanel, 1);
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
     * Get the text input panel
     *
     * @return the panel if there is one, else creates
     */
    public TextInputPanel getTextInputPanel() {
        return (TextInputPanel) getComponent().getComponent(1);
    }

    /**
     * Load the text input panel
     *
     * @param globalVariables A interface to get all global variables from the project
     * @param stGlobalList Another interface to get all st variables and their usage
     */
    @Override
    public void load(GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalList) {
        // The base load runs first so the position fields are set before the variable picker.
        super.load(globalVariables, stGlobalList);

        VariablesEditController variablesEditController = new VariablesEditController();
        // The argument order here is type filter first and groups second, the reverse of the
        // numeric controllers.
        variablesEditController.load(
                globalVariables,
                stGlobalList,
                new String[]{"STRING"},
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK)
        );
        // The stored variable is preselected so reopening the editor shows the current binding.
        variablesEditController.getComponent().setSelectedVariable(screenComponent.getVariable());
        getTextInputPanel().setVariablesEditPanel(variablesEditController.getComponent());

        // Deferred until the current event has been handled, so listeners repaint the finished
        // panel.
        SwingUtilities.invokeLater(() -> support.firePropertyChange("PropRepaint", false, true));
    }

    /**
     * Verify if the user entries are ok to be saved
     *
     * @return valid, true if everyting is ok else false
     */
    @Override
    protected boolean checkValidity() {
        boolean valid = super.checkValidity();
        // Saving needs a selected variable; this is the only extra rule besides the base checks.
        valid &= !getTextInputPanel().getVariablesEditPanel().getSelectedVariable().isEmpty();
        return valid;
    }

    /**
     * Store the modified data into the actual component
     *
     * @return the modified component
     */
    @Override
    public TextInputComponent store() {
        TextInputComponent component = (TextInputComponent) super.store();
        // Only the variable is copied here; everything else comes from the base store.
        component.setVariable(getTextInputPanel().getVariablesEditPanel().getSelectedVariable());
        return component;
    }

    /**
     * The listener to detect some changes in the panel. These changes must be followed by some validation
     *
     * @param evt The event to listen to the expected modifications
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        // Rechecked on every panel event, and a PropValid notice goes out only when the result
        // flips.
        boolean oldValidity = isValid;
        isValid = checkValidity();

        support.firePropertyChange("PropValid", oldValidity, isValid);
    }
}
