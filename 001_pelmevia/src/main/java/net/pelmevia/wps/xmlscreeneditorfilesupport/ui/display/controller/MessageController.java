/*
 * Edits a message component through a position panel above a message panel. The message panel
 * holds the variable, an update value, an optional default text and a table that maps integer
 * values to texts. load fills the message panel from the component before the base class sets the
 * position fields and colors the shadow, and store builds a new MessageComponent from the panels.
 * Each event from either panel moves the shadow through the base class and may widen the component
 * to fit typed text. It then recomputes validity and fires PropValid when that flips.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;
import net.pelmevia.wps.xmlscreeneditorapi.component.MessageComponent;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.ComponentPositionPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.MessagePanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;

public class MessageController extends AbstractComponentController implements PropertyChangeListener {
    
    private JPanel component;
    
    private final Display display;
    private final MessageComponent screenComponent;
    
    public MessageController(Display display, MessageComponent screenComponent, MessageComponent shadowComponent) {
        super(display, screenComponent, shadowComponent);
        this.display = display;
        this.screenComponent = screenComponent;
    }
    
    @Override
    public JPanel getComponent(){
        // Built lazily. The position panel must stay at index 0 and the message panel at index 1,
        // because the getters below fetch them by index.
        if (component == null) {
            component = new JPanel();
            component.setLayout(new BoxLayout(component, BoxLayout.PAGE_AXIS));
            ComponentPositionPanel componentPositionPanel = new ComponentPositionPanel(display);
            componentPositionPanel.addPropertyChangeListener(this);
            component.add(componentPositionPanel, 0);
            MessagePanel messagePanel = new MessagePanel();
            messagePanel.addPropertyChangeListener(this);
            component.add(messagePanel, 1);
        }
        return component;
    }

    @Override
    public ComponentPositionPanel getComponentPositionPanel() {
        return (ComponentPositionPanel) getComponent().getComponent(0);
    }

    public MessagePanel getMessagePanel() {
        return (MessagePanel) getComponent().getComponent(1);
    }

    @Override
    public void load(GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalList) {
        VariablesEditController editController = new VariablesEditController();
        editController.load(globalVariables, stGlobalList, Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK), new String[]{"STRING"});
        editController.getComponent().setSelectedVariable(screenComponent.getVariable());
        getMessagePanel().setVariablesEditPanel(editController.getComponent());
        getMessagePanel().getVariablesEditPanel().setSelectedVariable(screenComponent.getVariable());
        getMessagePanel().setUpdate(String.valueOf(screenComponent.getUpdate()));
        getMessagePanel().setDefaultText(screenComponent.getDefaultText());
        getMessagePanel().setDefaultTextSelected(screenComponent.isDefaultTextSelected());
        // Each table entry becomes a row of its key as text and its message; updateTableButtons
        // then runs once on the filled table.
        for (Map.Entry<Integer, String> entry : screenComponent.getTable().entrySet()) {
            getMessagePanel().getTableModel().addRow(new Object[]{String.valueOf(entry.getKey()), entry.getValue()});
        }
        getMessagePanel().updateTableButtons();
        // Runs after the message panel is filled, so the shadow coloring and PropRepaint come
        // after those values are set.
        super.load(globalVariables, stGlobalList);
        // Queued on the event thread, so a further repaint follows the work already queued there.
        SwingUtilities.invokeLater(() -> support.firePropertyChange(PROP_REPAINT, false, true));
    }
    
    @Override
    public MessageComponent store() {
        MessageComponent newInstance = (MessageComponent) super.store();
        newInstance.setVariable(getMessagePanel().getVariablesEditPanel().getSelectedVariable());
        newInstance.setUpdate(Integer.parseInt(getMessagePanel().getUpdate()));
        newInstance.setDefaultText(getMessagePanel().getDefaultText());
        newInstance.setDefaultTextSelected(getMessagePanel().isDefaultTextSelected());
        // Column 0 is parsed as the integer key and column 1 is the text. Rows with the same key
        // collapse, with the later row replacing the earlier one. Integer parsing throws
        // NumberFormatException on non-numeric text, here and in the update field, so store
        // depends on what checkValidity checks.
        Map<Integer, String> table = new HashMap<>();
        Vector<Vector> vector = getMessagePanel().getTableModel().getDataVector();
        for (Vector<String> row : vector) {
            table.put(Integer.valueOf(row.get(0)), row.get(1));
        }
        newInstance.setTable(table);
        return newInstance;
    }
    
    @Override
    public boolean checkValidity() {
        boolean valid = super.checkValidity();
        valid &= !getMessagePanel().getVariablesEditPanel().getSelectedVariable().isEmpty();
        // The default text counts only when selected. It must then fit in the component width in
        // cells and pass DisplayUtils.validity.
        if (getMessagePanel().isDefaultTextSelected()) {
            String defaultText = getMessagePanel().getDefaultText();
            valid &= defaultText.length() <= getComponentPositionPanel().getComponentWidth() && DisplayUtils.validity(defaultText.toCharArray());
        }
        try {
            // The update text must be an integer.
            Integer.parseInt(getMessagePanel().getUpdate());
            // The table needs at least one row. Example: with a width of 8, a row text of "TEMP
            // HIGH" (9 characters) fails, and the loop stops as soon as valid becomes false.
            int rowCount = getMessagePanel().getTableModel().getRowCount();
            valid &= rowCount > 0;
            for (int i = 0; i < rowCount && valid; i++) {
                String value = (String) getMessagePanel().getTableModel().getValueAt(i, MessagePanel.COLUMNS.VALUE.ordinal());
                // throws NumberFormatException when the value is not an integer
                Integer.valueOf(value);
                String text = (String) getMessagePanel().getTableModel().getValueAt(i, MessagePanel.COLUMNS.TEXT.ordinal());
                valid &= text.length() <= getComponentPositionPanel().getComponentWidth() && DisplayUtils.validity(text.toCharArray());
            }
        } catch (NumberFormatException nfe) {
            valid = false;
        }
        return valid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // Text longer than the component width widens the component to the text length, but only
        // up to 20 characters. A width of 5 with an 11-character text becomes 11 and a repaint
        // fires, while a 25-character text leaves the width alone.
        switch (evt.getPropertyName()) {
            case "PropTextChanged":
                String text = getMessagePanel().getText();
                if(getComponentPositionPanel().getComponentWidth() < text.length() && text.length() <= 20){
                    getComponentPositionPanel().setComponentWidth(text.length());
                    support.firePropertyChange(PROP_REPAINT, false, true);
                }
                break;
            case "PropDefaultTextChanged":
                String defaultText = getMessagePanel().getDefaultText();
                if (getComponentPositionPanel().getComponentWidth() < defaultText.length() && defaultText.length() <= 20) {
                    getComponentPositionPanel().setComponentWidth(defaultText.length());
                    support.firePropertyChange(PROP_REPAINT, false, true);
                }
                break;
        }
        // PropertyChangeSupport drops the event when the old and new values are equal, so
        // listeners hear only of validity flips.
        boolean valid = isValid;
        isValid = checkValidity();
        support.firePropertyChange(PROP_VALID, valid, isValid);
    }
}
