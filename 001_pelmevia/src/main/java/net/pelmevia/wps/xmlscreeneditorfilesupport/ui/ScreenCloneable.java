/*
 * Editor window for a screen file. It takes a controller from the data object's node lookup, loads
 * it, and shows the controller's DisplayPanel. Copy, Cut, Paste and Delete in the window's action
 * map point at the panel's own actions, while Undo and Redo are backed by an UndoRedo.Manager fed
 * from the panel's undo support. Activation and selection changes rebuild the action map, sync the
 * enabled state of the global clipboard actions and republish the map; deactivation withdraws it
 * from the dynamic lookup content. Closing asks to save a modified file and then invalidates the
 * data object.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;

import net.pelmevia.wps.screenpaletteitemsupport.api.PaletteSupport;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableIcon;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.wpsutilities.display.DisplayUtils;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.ScreenDataObject;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.DisplayPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.actions.DeleteAction;
import org.openide.awt.Toolbar;
import org.openide.awt.ToolbarPool;
import org.openide.awt.UndoRedo;
import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;

public class ScreenCloneable extends CloneableTopComponent implements UndoableEditListener, PropertyChangeListener {

    public static final String REDO_ACTION_NAME = "Redo";
    /**
     * Ctrl+Y redoes and Ctrl+Z undoes. These action objects are per instance because the inner
     * classes use this window's undo manager.
     */
    private static final KeyStroke REDO_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK);
    private final Action REDO_ACTION = new RedoAction(REDO_ACTION_NAME);
    public static final String UNDO_ACTION_NAME = "Undo";
    private static final KeyStroke UNDO_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
    private final Action UNDO_ACTION = new UndoAction(UNDO_ACTION_NAME);
    private final ScreenDataObject dataObject;
    private final AbstractScreenController controller;
    /**
     * Collects every undoable edit the display panel reports and is handed to the platform through
     * getUndoRedo.
     */
    private final UndoRedo.Manager undoRedoManager;
    private final InstanceContent content = new InstanceContent();
    private final Resource resource;

    public ScreenCloneable(ScreenDataObject dataObject) {
        this.dataObject = dataObject;
        resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        setName(dataObject.getName());
        undoRedoManager = new UndoRedo.Manager();
        ActionMap map = super.getActionMap();
        // The map goes into the dynamic content before the lookup is built, so it is present from
        // the start; it is also part of the fixed set below.
        content.add(map);
        // The data object's lookup comes first, so lookups such as SaveCookie are answered by it
        // before the other parts are searched.
        associateLookup(new ProxyLookup(dataObject.getLookup(),
                new AbstractLookup(content),
                Lookups.fixed(this,
                        resource.getLookup().lookup(GlobalVariables.class),
                        LocalVariables.EMPTY,
                        PaletteSupport.createPalette(),
                        new MainResourceComponentEnableIcon(dataObject),
                        map)));

        setLayout(new BorderLayout());
        // Putting the node delegate in the content exposes it to anything that watches this
        // window's lookup.
        content.add(dataObject.getNodeDelegate());
        dataObject.getNodeDelegate().setDisplayName(dataObject.getName());
        controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
        // Loading must come before getDisplayPanel is used, since the panel is the controller's
        // component.
        controller.load();
        getDisplayPanel().getUndoSupport().addUndoableEditListener(this);
        ActionMap displayActionMap = getDisplayPanel().getActionMap();
        // The global clipboard and delete actions reach the display panel's actions, registered
        // there under "Copy", "Cut", "Paste" and "Delete".
        map.put(DefaultEditorKit.copyAction, displayActionMap.get("Copy"));
        map.put(DefaultEditorKit.cutAction, displayActionMap.get("Cut"));
        map.put(DefaultEditorKit.pasteAction, displayActionMap.get("Paste"));
        DeleteAction delete = SystemAction.get(DeleteAction.class);
        map.put(delete.getActionMapKey(), displayActionMap.get("Delete"));
        map.put(REDO_ACTION_NAME, REDO_ACTION);
        map.put(UNDO_ACTION_NAME, UNDO_ACTION);
        add(getDisplayPanel(), BorderLayout.CENTER);
    }

    private DisplayPanel getDisplayPanel() {
        return (DisplayPanel) controller.getComponent();
    }

    @Override
    protected CloneableTopComponent createClonedObject() {
        return this;
    }

    @Override
    protected void componentActivated() {
        // Syncs the actions before the platform is told of the activation, so the published map
        // already holds the current enabled states.
        updateActions();
        super.componentActivated();
        getDisplayPanel().addPropertyChangeListener(this);
    }

    @Override
    protected void componentDeactivated() {
        // Withdraws the map from the dynamic content only; the same map also stays in the fixed
        // part of the lookup.
        ActionMap map = super.getActionMap();
        content.remove(map);
        getDisplayPanel().removePropertyChangeListener(this);
    }

    @Override
    protected void componentOpened() {
        super.componentOpened();
    }

    @Override
    protected void componentClosed() {
        // Marks the data object invalid once the window has closed; a vetoed change is only
        // logged.
        try {
            dataObject.setValid(false);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public boolean canClose() {
        boolean valid = true;
        if (this.dataObject.isModified()) {
            DialogDescriptor saveDialog = DisplayUtils.saveDialog(dataObject.getPrimaryFile().getName());
            DialogDisplayer.getDefault().notify(saveDialog);
            if (saveDialog.getValue().equals(DialogDescriptor.OK_OPTION)) {
                AbstractScreenController screenController = dataObject.getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                screenController.store();
                try {
                    this.dataObject.getLookup().lookup(SaveCookie.class).save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    valid = false;
                }
            } else if (saveDialog.getValue().equals(DialogDescriptor.CANCEL_OPTION)) {
                valid = false;
            }
        }
        return valid;
    }

    public UndoRedo getUndoRedo() {
        return undoRedoManager;
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        // Forwards each edit from the display panel's undo support to the manager that backs the
        // Undo and Redo actions.
        undoRedoManager.undoableEditHappened(e);
    }

    @Override
    public int getPersistenceType() {
        return PERSISTENCE_ALWAYS;
    }

    @Override
    protected String preferredID() {
        return dataObject.getPrimaryFile().getPath();
    }

    public Object writeReplace() {
        return new ResolvableHelper(dataObject.getPrimaryFile().getPath());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only selection changes from the display panel re-sync the actions, and they do so right
        // away on the calling thread.
        if (evt.getPropertyName().equals("PropSelectionChanged")) {
            updateActions();
        }
    }

    // Syncs the global clipboard actions with the display panel's actions and republishes the action map.
    private void updateActions() {
        // Each global Copy, Cut and Paste action takes its enabled state from the matching display
        // panel action. Removing and re-adding the map makes the lookup report a change, and each
        // toolbar in the default pool is then re-notified.
        ActionMap map = super.getActionMap();
        content.remove(map);
        ActionMap displayActionMap = controller.getComponent().getActionMap();
        Action actionCopy = displayActionMap.get("Copy");
        org.openide.actions.CopyAction callbackCopy = SystemAction.get(org.openide.actions.CopyAction.class);
        callbackCopy.setEnabled(actionCopy.isEnabled());
        map.put(DefaultEditorKit.copyAction, actionCopy);
        Action actionCut = displayActionMap.get("Cut");
        org.openide.actions.CutAction callbackCut = SystemAction.get(org.openide.actions.CutAction.class);
        callbackCut.setEnabled(actionCut.isEnabled());
        map.put(DefaultEditorKit.cutAction, actionCut);
        Action actionPaste = displayActionMap.get("Paste");
        org.openide.actions.PasteAction callbackPaste = SystemAction.get(org.openide.actions.PasteAction.class);
        callbackPaste.setEnabled(actionPaste.isEnabled());
        map.put(DefaultEditorKit.pasteAction, actionPaste);
        DeleteAction delete = SystemAction.get(DeleteAction.class);
        map.put(delete.getActionMapKey(), displayActionMap.get("Delete"));
        content.add(map);
        for (Toolbar t : ToolbarPool.getDefault().getToolbars()) {
            t.addNotify();
        }
    }

    private final class RedoAction extends AbstractAction {

        public RedoAction(String name) {
            super(name);
            // The accelerator only declares the key shown for the action; the key binding itself
            // is separate.
            this.putValue(AbstractAction.ACCELERATOR_KEY, REDO_ACTION_KEYSTROKE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Checking canRedo first avoids the CannotRedoException that UndoManager throws when
            // there is nothing to redo.
            if (undoRedoManager.canRedo()) {
                undoRedoManager.redo();
            }
        }
    }

    private final class UndoAction extends AbstractAction {

        public UndoAction(String name) {
            super(name);
            this.putValue(AbstractAction.ACCELERATOR_KEY, UNDO_ACTION_KEYSTROKE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Checking canUndo first avoids the CannotUndoException that UndoManager throws when
            // there is nothing to undo.
            if (undoRedoManager.canUndo()) {
                undoRedoManager.undo();
            }
        }
    }
}
