/*
 * Backs a panel that lists function-block files as unchecked checkboxes, one per file, and reports
 * whether any of them are checked. load fills the panel. Each property change from the panel
 * recomputes the selection and fires PROP_VALID to listeners only when validity flips. Selected
 * names are mapped back to the FileObjects given to load.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.AddDefaultFunctionBlockPanel;

import org.openide.filesystems.FileObject;

public class AddDefaultFunctionBlockController implements  PropertyChangeListener {

    public static final String PROP_VALID = "PropValid"; // NOI18N

    private AddDefaultFunctionBlockPanel component;

    private Collection<? extends FileObject> functionBlocks;

    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    private boolean isValid = false;

    /**
     * Created on first use and registered at once, so every property change the panel fires
     * reaches propertyChange.
     */
    public AddDefaultFunctionBlockPanel getComponent() {
        if (component == null) {
            component = new AddDefaultFunctionBlockPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public boolean isValid() {
        return isValid;
    }

    public void load(String equipment, String version, Collection<? extends FileObject> functionBlocks) {
        this.functionBlocks = functionBlocks;
        getComponent().setDevice(equipment);
        getComponent().setVersion(version);
        List<JCheckBox> list = new ArrayList<>();
        for (FileObject fo: functionBlocks) {
            // Labels use FileObject.getName, the name without extension, so two files that differ
            // only by extension get identical labels.
            list.add(new JCheckBox(fo.getName(), false));
        }
        getComponent().setListData(list.toArray(new JCheckBox[list.size()]));
    }

    public boolean isFileListEmpty() {
        return getComponent().getListData().length == 0;
    }

    /**
     * For each selected name, in the panel's order, adds the first loaded file whose base name
     * matches. load must run first, since functionBlocks is null until then.
     */
    public List<FileObject> getSelectedFunctionBlocks() {
        List<FileObject> files = new ArrayList<>();
        for (String selectedNames: getComponent().getSelectedNames()) {
            for (FileObject fo: functionBlocks) {
                if (selectedNames.equals(fo.getName())) {
                    files.add(fo);
                    break;
                }
            }
        }
        return files;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean valid = isValid;
        // Valid means at least one checked name matches a loaded file. Checking the first box
        // turns false into true and fires once; checking a second box fires nothing.
        isValid = !getSelectedFunctionBlocks().isEmpty();
        if (valid != isValid) {
            support.firePropertyChange(PROP_VALID, valid, isValid);
        }
    }

}
