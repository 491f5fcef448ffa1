/*
 * Wraps two dictionary objects, either of which may be null, whose sub-objects 1 to 3 select all,
 * communication or manufacturer parameters. Each select method writes the signature with
 * changed=true to one sub-index and writes 0 with changed=false to the other two. This leaves at
 * most one sub-index marked per object through these methods. The is queries count a sub-object as
 * selected when it exists, is flagged changed and is not read-only. They read the changed flag,
 * not the stored value.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;

/**
 * Represent the current state of the save and restore parameter objects in a Canopen node.
 * The selected sub-object gets the signature "save" (0x65766173) or "load" (0x64616f6c).
 *
 */
public class SaveRestore {

    private final EdsObject saveObject;
    private final EdsObject restoreObject;

    public SaveRestore(EdsObject saveObject, EdsObject restoreObject) {
        this.saveObject = saveObject;
        this.restoreObject = restoreObject;
    }

    public EdsObject getSaveObject() {
        return saveObject;
    }

    public EdsObject getRestoreObject() {
        return restoreObject;
    }

    public boolean isSaveEnabled() {
        // True if any one of the three save sub-objects is selected.
        return isSaveAllObjects() || isSaveCommunications() || isSaveManufacturer();
    }

    public void disableSaveObjects() {
        // Zeroes all three sub-objects and clears their flags, so isSaveEnabled returns false
        // afterward.
        setSaveObjectValue(1, 0, false);
        setSaveObjectValue(2, 0, false);
        setSaveObjectValue(3, 0, false);
    }

    public void saveEnable() {
        // Always selects sub-index 1 and clears 2 and 3.
        selectSaveAllObjects();
    }

    public boolean isRestoreEnabled() {
        return isRestoreAllObjects() || isRestoreCommunications() || isRestoreManufacturer();
    }

    public void disableRestoreObjects() {
        setRestoreObjectValue(1, 0, false);
        setRestoreObjectValue(2, 0, false);
        setRestoreObjectValue(3, 0, false);
    }

    public void restoreEnable() {
        selectRestoreAllObjects();
    }

    public boolean isSaveAllObjects() {
        // The null check runs first. A read-only sub-object never counts as selected, even when it
        // is flagged changed.
        return getSaveObject(1) != null
                && getSaveObject(1).isChanged()
                && getSaveObject(1).getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_RO;
    }

    public void selectSaveAllObjects() {
        // The order of these calls does not matter, because each one touches only its own
        // sub-index.
        setSaveObjectValue(1, 0x65766173, true);
        setSaveObjectValue(2, 0, false);
        setSaveObjectValue(3, 0, false);
    }

    public boolean isSaveCommunications() {
        return getSaveObject(2) != null
                && getSaveObject(2).isChanged()
                && getSaveObject(2).getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_RO;
    }

    public void selectSaveCommunications() {
        setSaveObjectValue(1, 0, false);
        setSaveObjectValue(2, 0x65766173, true);
        setSaveObjectValue(3, 0, false);
    }

    public boolean isSaveManufacturer() {
        return getSaveObject(3) != null
                && getSaveObject(3).isChanged()
                && getSaveObject(3).getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_RO;
    }

    public void selectSaveManufacturer() {
        setSaveObjectValue(1, 0, false);
        setSaveObjectValue(2, 0, false);
        setSaveObjectValue(3, 0x65766173, true);
    }

    public boolean isRestoreAllObjects() {
        return getRestoreObject(1) != null
                && getRestoreObject(1).isChanged()
                && getRestoreObject(1).getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_RO;
    }

    public void selectRestoreAllObjects() {
        // Restore uses a different signature constant from the save methods.
        setRestoreObjectValue(1, 0x64616f6c, true);
        setRestoreObjectValue(2, 0, false);
        setRestoreObjectValue(3, 0, false);
    }

    public boolean isRestoreCommunications() {
        return getRestoreObject(2) != null
                && getRestoreObject(2).isChanged()
                && getRestoreObject(2).getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_RO;
    }

    public void selectRestoreCommunications() {
        setRestoreObjectValue(1, 0, false);
        setRestoreObjectValue(2, 0x64616f6c, true);
        setRestoreObjectValue(3, 0, false);
    }

    public boolean isRestoreManufacturer() {
        return getRestoreObject(3) != null
                && getRestoreObject(3).isChanged()
                && getRestoreObject(3).getAccessType() != AbstractCanOpenController.ACCESSTYPE.AT_RO;
    }

    public void selectRestoreManufacturer() {
        setRestoreObjectValue(1, 0, false);
        setRestoreObjectValue(2, 0, false);
        setRestoreObjectValue(3, 0x64616f6c, true);
    }

    public BasicEdsObject getSaveObject(int subIndex) {
        if (saveObject == null) {
            return null;
        }
        // Returns null only when the whole object is absent. The sub-index lookup itself is
        // delegated to getSubObjects().get.
        return saveObject.getSubObjects().get(subIndex);
    }

    public void setSaveObjectValue(int subIndex, int value, boolean changed) {
        BasicEdsObject obj = getSaveObject(subIndex);
        // Does nothing when no sub-object is found, so selecting on a node without the save object
        // changes nothing.
        if (obj != null) {
            obj.getActualValue().setNewValue(value);
            // The flag is set independently of the value, and it is the flag that the is queries
            // check.
            obj.setChanged(changed);
        }
    }

    public BasicEdsObject getRestoreObject(int subIndex) {
        if (restoreObject == null) {
            return null;
        }
        return restoreObject.getSubObjects().get(subIndex);
    }

    public void setRestoreObjectValue(int subIndex, int value, boolean changed) {
        BasicEdsObject obj = getRestoreObject(subIndex);
        if (obj != null) {
            obj.getActualValue().setNewValue(value);
            obj.setChanged(changed);
        }
    }

}
