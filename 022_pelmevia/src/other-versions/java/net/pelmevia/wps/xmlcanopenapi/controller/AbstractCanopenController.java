/*
 * Base class for controllers that hold one NetBeans DataObject and let listeners register for
 * property changes, leaving load, store and save to subclasses.
 */
package net.pelmevia.wps.xmlcanopenapi.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.loaders.DataObject;

public abstract class AbstractCanopenController {
    /**
     * Created with this controller as the event source, so events that subclasses fire through it
     * name the controller as their source.
     */
    protected final PropertyChangeSupport support;
    
    public final static String CANOPEN_ACTIONS_FOLDER = "Loaders/folder/Canopen/Actions";
    public final static String CANOPEN_MAIN_KEY = "canOpen.main";
    public final static String CANOPEN_FOLDER = "canopen";
    public final static String CANOPEN_EXTENSION1 = ".bcn";
    public final static String CANOPEN_EXTENSION2 = ".xcn";
    public final static String CANOPEN_EXTENSION3 = ".xuds";
    public final static String CANOPEN_EXTENSION4 = ".xco";
    public final static String CANOPEN_BIN = "canopen.bin";
    public final static String CANOPEN_DCF = "canopen.dcf";
    
    /**
     * Stays null until setDataObject is called, so getDataObject returns null before then.
     */
    private DataObject dataObject = null;

    public AbstractCanopenController() {
        support = new PropertyChangeSupport(this);
    }
    
    public void addPropertyChangeListener(PropertyChangeListener l){
        support.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l){
        support.removePropertyChangeListener(l);
        
    }

    public DataObject getDataObject() {
        return dataObject;
    }

    public void setDataObject(DataObject dataObject) {
        this.dataObject = dataObject;
    }
    
    /**
     * Subclasses define these three operations; this class neither calls them nor fixes their
     * order.
     */
    public abstract void load();
    public abstract void store();
    public abstract void save();

    
}
