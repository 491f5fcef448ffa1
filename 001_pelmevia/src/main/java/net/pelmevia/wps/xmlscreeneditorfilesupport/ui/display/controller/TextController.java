package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextComponent;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.ComponentPositionPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.TextPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

/**
 * It's a class for the text panel
 */
public class TextController extends AbstractComponentController implements PropertyChangeListener {

    private JPanel component;
    private final Display display;
    private final TextComponent screenComponent;

    /**
     * Constructor that keeps the display and the component to edit
     *
     * @param display The actual display saved
     * @param screenComponent The actual component to receive the user modifications
     * @param shadowComponent A shadow copy of the component
     */
    public TextController(Display display, TextComponent screenComponent, TextComponent shadowComponent) {
        super(display, screenComponent, shadowComponent);
        this.display = display;
        this.screenComponent = screenComponent;
    }

    /**
     * Creates if necessary and return the panel
     *
     * @return the created or remade text panel
     */
    @Override
    public JPanel getComponent() {
        // Built once and reused; the text panel must stay at index 1 for getTextPanel to cast
        // correctly.
        if (component == null) {
            component = new JPanel();
            component.setLayout(new BoxLayout(component, BoxLayout.PAGE_AXIS));

            ComponentPositionPanel positionPanel = new ComponentPositionPanel(display);
            positionPanel.addPropertyChangeListener(this);
            component.add(positionPanel, 0);

            TextPanel textPanel = new TextPanel();
            textPanel.addPropertyChangeListener(this);
            component.add(textPanel, 1);
        }
        return component;
    }

    /**
     * Get the component position panel, with its width field disabled
     *
     * @return the panel if there is one, else creates
     */
    @Override
    public ComponentPositionPanel getComponentPositionPanel() {
        ComponentPositionPanel componentPositionPanel = (ComponentPositionPanel) getComponent().getComponent(0);
        // Every call turns width editing off again, because the width always follows the text
        // length.
        componentPositionPanel.setComponentWidthEnabled(false);
        return componentPositionPanel;
    }

    /**
     * Get the Text panel
     *
     * @return the panel if there is one, else creates
     */
    public TextPanel getTextPanel() {
        return (TextPanel) getComponent().getComponent(1);
    }

    /**
     * Load the text panel
     *
     * @param globalVariables A interface to get all global variables from the project
     * @param stGlobalList Another interface to get all st variables and their usage
     */
    @Override
    public void load(GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalList) {
        super.load(globalVariables, stGlobalList);
        // The base load must run first so position and width exist before the text arrives.
        getTextPanel().setText(screenComponent.getText());
        getTextPanel().setBlink(screenComponent.isBlink());
    }

    /**
     * Store the modified data into the actual component
     *
     * @return the modified component
     */
    @Override
    public TextComponent store() {
        TextComponent component = (TextComponent) super.store();
        component.setText(getTextPanel().getText());
        component.setBlink(getTextPanel().isBlink());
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
        // An empty text is invalid, even though the width is kept at least 1.
        valid &= getTextPanel().getText().length() > 0;
        // Character validity is left to DisplayUtils.validity over the raw characters.
        valid &= DisplayUtils.validity(getTextPanel().getText().toCharArray());
        return valid;
    }

    /**
     * The listener to detect some changes in the panel. These changes must be followed by some validation, width update, etc
     *
     * @param evt The event to listen to the expected modifications
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);

        if (evt.getPropertyName().equals("PropText")) {
            final int size = getTextPanel().getText().length();
            // The width tracks the text length, with a floor of 1, so "" gives width 1 and "abc"
            // gives width 3.
            getComponentPositionPanel().setComponentWidth(size > 0 ? size : 1);
            //Drop the last typed character if the position check fails
            if (!super.checkValidity()) {
                // Deferred because the text field may not be changed while it is still dispatching
                // its own change event.
                SwingUtilities.invokeLater(
                        () -> {
                            final String text = getTextPanel().getText();
                            final int length = text.length();
                            // This assumes the text is not empty; it runs after a failing position
                            // check, when the text grew by a character.
                            getTextPanel().setText(text.substring(0, length - 1));
                            // The width setter is called again so the field shows the shorter
                            // length.
                            getComponentPositionPanel().setComponentWidth(length - 1);
                        }
                );
            }
        }

        boolean oldValidity = isValid;
        isValid = checkValidity();

        support.firePropertyChange("PropValid", oldValidity, isValid);
    }
}
