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
import net.pelmevia.wps.xmlscreeneditorapi.component.TextOutputComponent;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.ComponentPositionPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.TextOutputPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

/**
 * It's a class for the output panel
 */
public class TextOutputController extends AbstractComponentController implements PropertyChangeListener {

    private JPanel component;
    private final Display display;
    private final TextOutputComponent screenComponent;

    /**
     * Constructor that keeps the display and the component to edit
     *
     * @param display The actual display saved
     * @param screenComponent The actual component to receive the user modifications
     * @param shadowComponent A shadow copy of the component
     */
    public TextOutputController(Display display, TextOutputComponent screenComponent, TextOutputComponent shadowComponent) {
        super(display, screenComponent, shadowComponent);
        this.display = display;
        this.screenComponent = screenComponent;
    }

    /**
     * Creates if necessary and return the panel
     *
     * @return the created or remade text output panel
     */
    @Override
    public JPanel getComponent() {
        // Built once; position panel at index 0 and output panel at index 1 are what the getters
        // cast.
        if (component == null) {
            component = new JPanel();
            component.setLayout(new BoxLayout(component, BoxLayout.PAGE_AXIS));

            ComponentPositionPanel positionPanel = new ComponentPositionPanel(display);
            positionPanel.addPropertyChangeListener(this);
            component.add(positionPanel, 0);

            TextOutputPanel textOutputPanel = new TextOutputPanel();
            textOutputPanel.addPropertyChangeListener(this);
            component.add(textOutputPanel, 1);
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
     * Get the text output panel
     *
     * @return the panel if there is one, else creates
     */
    public TextOutputPanel getTextOutputPanel() {
        return (TextOutputPanel) getComponent().getComponent(1);
    }

    /**
     * Load the text output panel
     *
     * @param globalVariables A interface to get all global variables from the project
     * @param stGlobalList Another interface to get all st variables and their usage
     */
    @Override
    public void load(GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalList) {
        super.load(globalVariables, stGlobalList);

        VariablesEditController variablesEditController = new VariablesEditController();
        // The type filter comes before the group list here, matching TextInputController.
        variablesEditController.load(
                globalVariables,
                stGlobalList,
                new String[]{"STRING"},
                Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK)
        );
        variablesEditController.getComponent().setSelectedVariable(screenComponent.getVariable());
        getTextOutputPanel().setVariablesEditPanel(variablesEditController.getComponent());
        // The update is shown as text and read back through Integer.parseInt in store and
        // checkValidity.
        getTextOutputPanel().setUpdate(String.valueOf(screenComponent.getUpdate()));
        getTextOutputPanel().setBlink(screenComponent.isBlink());

        // Deferred until the current event has been handled, so the repaint sees the filled
        // fields.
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
        valid &= !getTextOutputPanel().getVariablesEditPanel().getSelectedVariable().isEmpty();
        try {
            int update = Integer.parseInt(getTextOutputPanel().getUpdate());
            // Zero is accepted; only negative or unparseable values block saving.
            valid &= update >= 0;
        } catch (NumberFormatException exception) {
            valid = false;
        }
        return valid;
    }

    /**
     * Store the modified data into the actual component
     *
     * @return the modified component
     */
    @Override
    public TextOutputComponent store() {
        TextOutputComponent component = (TextOutputComponent) super.store();

        component.setVariable(getTextOutputPanel().getVariablesEditPanel().getSelectedVariable());
        // Not guarded against bad text, so it relies on checkValidity passing first.
        component.setUpdate(Integer.parseInt(getTextOutputPanel().getUpdate()));
        component.setBlink(getTextOutputPanel().isBlink());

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

        // Listeners get a PropValid event only when validity changes between true and false.
        boolean oldValidity = isValid;
        isValid = checkValidity();

        support.firePropertyChange("PropValid", oldValidity, isValid);
    }
}
