/*
 * Base for controllers that load, store and save canopen data tied to a DataObject, and that
 * notify registered listeners through a shared PropertyChangeSupport. Subclasses supply load,
 * store and save; this class imposes no order on them. The constants give the actions folder path,
 * a main-file key, the folder name, two file extensions and two output file names.
 */
package net.pelmevia.wps.xmlcanopenapi.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.openide.loaders.DataObject;

public abstract class AbstractCanopenController {

    /**
     * Built in the constructor with this controller as the event source, so events fired by a
     * subclass report the subclass instance.
     */
    protected final PropertyChangeSupport support;
    public static final String CANOPEN_ACTIONS_FOLDER = "Loaders/folder/Canopen/Actions";
    public static final String CANOPEN_MAIN_KEY = "canopen.main";
    public static final String CANOPEN_FOLDER = "canopen";
    public static final String CANOPEN_EXTENSION1 = ".bcn";
    public static final String CANOPEN_EXTENSION2 = ".xcn";
    public static final String CANOPEN_BIN =  "canopen.bin";
    public static final String CANOPEN_DCF = "canopen.dcf";

    public AbstractCanopenController() {
        support = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Starts as null and changes only through setDataObject.
     */
    private DataObject dataObject = null;

    public DataObject getDataObject() {
        return dataObject;
    }

    public void setDataObject(DataObject obj) {
        dataObject = obj;
    }

    public abstract void load();
    public abstract void store();
    public abstract void save();
    
}
