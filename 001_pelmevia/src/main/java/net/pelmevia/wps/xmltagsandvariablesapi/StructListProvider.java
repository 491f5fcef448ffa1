/*
 * Supplies the struct data objects and lets listeners subscribe to changes; PROP_STRUCT_CHANGED
 * names the property used for struct changes.
 */
package net.pelmevia.wps.xmltagsandvariablesapi;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.openide.loaders.DataObject;

public interface StructListProvider {

    public static final String PROP_STRUCT_CHANGED = "PropStructChanged";

    List<DataObject> getStructList();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

}
