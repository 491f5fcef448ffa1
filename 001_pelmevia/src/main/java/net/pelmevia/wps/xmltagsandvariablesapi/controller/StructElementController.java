/*
 * Checks the name and array size of a struct element in a panel that is created on first use and
 * shared through one static instance. load fills the panel and records the existing element names.
 * Each document change event then recomputes validity from the size and name checks and notifies
 * listeners.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants.DATATYPES;
import net.pelmevia.wps.xmltagsandvariablesapi.view.StructElementPanel;

public class StructElementController implements PropertyChangeListener {

    public static final String PROP_VALID = "PropValid";

    private final PropertyChangeSupport support;
    private StructElementPanel component;

    private List<String> elements;

    private boolean isValid;

    /**
     * A single shared instance, so the panel, names and validity from one load carry over into the
     * next use.
     */
    private static StructElementController INSTANCE;

    private StructElementController() {
        this.isValid = false;
        this.support = new PropertyChangeSupport(this);
    }

    public static StructElementController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StructElementController();
        }
        return INSTANCE;
    }

    public StructElementPanel getComponent() {
        if (this.component == null) {
            this.component = new StructElementPanel();
            this.component.addPropertyChangeListener(this);
        }
        return this.component;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.support.removePropertyChangeListener(l);
    }

    public void load(String[] datatypes, String datatype, String[] elements) {
        // Defaults to an empty element name and size 0.
        load("", 0, datatypes, datatype, elements);
    }

    public void load(String elementName, int elementSize, String[] datatypes, String datatype, String[] elements) {
        // The existing element names, kept for the duplicate check in checkVariableName.
        this.elements = Arrays.asList(elements);
        this.getComponent().setDatatypes(datatypes);
        this.getComponent().setDatatype(datatype);
        this.getComponent().setElementName(elementName);
        this.getComponent().setElementSize(String.valueOf(elementSize));
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("PropDocumentChanged".equals(evt.getPropertyName())) {
            try {
                this.isValid = checkArraySize() && checkVariableName();
            } catch (NumberFormatException ex) {
                this.isValid = false;
            }
            // The old and new values always differ, so listeners are notified on every document
            // change whatever the result; they read the outcome from isValid.
            support.firePropertyChange(PROP_VALID, false, true);
        }
    }

    /**
     * The size must be 0 to 255, or 1 to 254 for text datatypes; for example, STRING with 0 fails.
     * DATATYPES.valueOf throws IllegalArgumentException for names outside DATATYPES, and the catch
     * here does not cover that.
     */
    public boolean checkArraySize() {
        boolean valid;
        try {
            int size = Integer.valueOf(this.getComponent().getElementSize());
            DATATYPES datatype = DATATYPES.valueOf(this.getComponent().getDatatype());
            int minimum = 0;
            int maximum = 255;
            if (datatype.isText()) {
                minimum = 1;
                maximum = 254;
            }
            valid = size >= minimum && size <= maximum;
        } catch (NumberFormatException ex) {
            valid = false;
        }

        return valid;
    }

    public boolean checkVariableName() {
        String name = this.getComponent().getElementName();
        // The tag check uses the uppercased name, while the duplicate check compares the name
        // exactly as typed. load must have set elements first, otherwise contains is called on
        // null.
        return VariableUtils.isVariableTag(name.toUpperCase()) && !elements.contains(name);
    }

}
