/*
 * Base class for recipe controllers. Subclasses supply a Swing component, a file name and a
 * Recipe, and implement loading, validity checks, storing and saving. Listeners registered here
 * are held by one shared PropertyChangeSupport.
 */
package net.pelmevia.wps.xmlrecipeapi.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import net.pelmevia.wps.xmlrecipeapi.xmlclasses.Recipe;

public abstract class AbstractRecipeController {

    public enum STORAGE {

        SDCARD, RAM
    };

    /**
     * Events from this object name the controller as their source. The field is protected so that
     * subclasses can fire changes under the PROP_VALID and PROP_RECIPE_STORE names.
     */
    protected final PropertyChangeSupport support = new PropertyChangeSupport(this);
    public static final String PROP_VALID = "PropValid";
    public static final String PROP_RECIPE_STORE = "PropRecipeStore";

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
    public abstract String getRecipeFileName();
    
    public abstract JComponent getComponent();

    public abstract Recipe getRecipe();

    public abstract void load();

    public abstract boolean isValid();
    
    public abstract void store();
    
    public abstract void save();

}
