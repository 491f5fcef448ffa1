/*
 * Presents a CanOpenObjectDictionaryRoot, built once from the given ObjectDictionary, as a Swing
 * tree with four levels: root, profile areas, EDS objects, then each object's children. An
 * EdsObject without sub-objects gets exactly one child, the value of its getObject(). An EdsObject
 * with sub-objects lists them in getSubObjectsAsList order. getChild, getChildCount and
 * getIndexOfChild must treat these two cases the same way so that child indexes stay consistent.
 * The model is read-only and fires no change events.
 */
package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.ObjectDictionary;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EdsObject;

public class CanOpenObjectDictionaryTreeModel implements TreeModel {
    private final CanOpenObjectDictionaryRoot root;
    private final List<TreeModelListener> listeners;

    /**
     * Creates the tree model for displaying a CANopen object dictionary 
     * represented by the ObjectDictionary model class.
     * @param objectDictionary The CANopen object dictionary to be displayed.
     */
    public CanOpenObjectDictionaryTreeModel(ObjectDictionary objectDictionary) {
        this.root = new CanOpenObjectDictionaryRoot(objectDictionary);
        this.listeners = new ArrayList<>();
    }
    
    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent instanceof CanOpenObjectDictionaryRoot) {
            return root.getArea(index);
        } else if (parent instanceof CanOpenObjectDictionaryRoot.CanOpenObjectDictionaryArea area) {
            return area.getEdsObject(index);
        } else if (parent instanceof EdsObject edsObj) {
            if (edsObj.getSubObjects().isEmpty()) {
                // The index argument is ignored here, since such an object has exactly one child,
                // as getChildCount reports.
                return edsObj.getObject();
            } else {
                return edsObj.getSubObjectsAsList().get(index);
            }
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof CanOpenObjectDictionaryRoot) {
            return root.getAreaCount();
        } else if (parent instanceof CanOpenObjectDictionaryRoot.CanOpenObjectDictionaryArea area) {
            return area.getEdsObjectCount();
        } else if (parent instanceof EdsObject edsObj) {
            if (edsObj.getSubObjects().isEmpty()) {
                return 1;
            } else {
                return edsObj.getSubObjects().size();
            }
        } 
        return 0;
    }

    @Override
    public boolean isLeaf(Object node) {
        // Only BasicEdsObject nodes are leaves; the root, areas and other EdsObject nodes are
        // never leaves, even when they have no children.
        return node instanceof BasicEdsObject;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // Nothing, it is not editable
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // A null parent or child gives -1 before any cast is tried.
        if (parent == null || child == null) {
            return -1;
        } else if (parent instanceof CanOpenObjectDictionaryRoot) {
            // The child is cast without a check, so a child of another type under the root throws
            // ClassCastException.
            return root.indexOfArea((CanOpenObjectDictionaryRoot.CanOpenObjectDictionaryArea) child);
        } else if (parent instanceof CanOpenObjectDictionaryRoot.CanOpenObjectDictionaryArea area) {
            return area.indexOfEdsObject((EdsObject) child);
        } else if (parent instanceof EdsObject edsObj) {
            if (edsObj.getSubObjects().isEmpty()) {
                // Returns 0 for any child, matching the single child that getChild returns for an
                // object without sub-objects.
                return 0;
            } else {
                return edsObj.getSubObjectsAsList().indexOf(child);
            }
        }
        return -1;
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }
}
