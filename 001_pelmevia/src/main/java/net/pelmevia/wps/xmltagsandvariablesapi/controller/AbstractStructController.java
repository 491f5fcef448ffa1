package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.STRUCT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.view.StructMainPanel;

/**
 * Base for controllers that edit a STRUCT's variables; it listens for property changes and
 * republishes its own through the shared support object.
 */
public abstract class AbstractStructController implements PropertyChangeListener {
    /**
     * Event name that subclasses are expected to fire when the variable list changes; listeners
     * match on this exact string.
     */
    public static final String PROP_UPDATE_VARIABLES = "PropUpdateVariables";
    /**
     * Uses this controller as the event source, so listeners receive the controller itself and not
     * the view.
     */
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * @return The View.
     */
    public abstract StructMainPanel getComponent();

    /**
     * Add a listener.
     *
     * @param l Property Change Listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        // Registering the same listener twice makes it receive each event twice.
        support.addPropertyChangeListener(l);
    }

    /**
     * Remove a listener.
     *
     * @param l Property Change Listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Loads the STRUCTs.
     */
    public abstract void load();

    /**
     * Stores the STRUCTs.
     */
    public abstract void store();

    /**
     * Saves the STRUCTs.
     */
    public abstract void save();

    /**
     * Adds a new variable.
     */
    public abstract void addElement();

    /**
     * Edits a selected variable.
     */
    public abstract void editElement();

    /**
     * @return the STRUCT.
     */
    public abstract STRUCT getSTRUCT();

    /**
     * Sets the variables.
     *
     * @param var_in variables to be set.
     */
    public abstract void setVARIABLES(VARIABLE[] var_in);

    /**
     * Removes all VARIABLES.
     */
    public abstract void removeAllVARIABLES();

    /**
     * Removes the given VARIABLES.
     *
     * @param vRemove VARIABLES to be removed.
     */
    public abstract void removeVARIABLES(VARIABLE[] vRemove);

}
