/*
 * Shows one recorded data set as a leaf in the explorer tree and puts its DataFileInfo in the
 * node's lookup. The node's name is the stored data name, shown in italics, and renaming it writes
 * the new name into the properties file. The Load and Clear actions reach the chart through the
 * TrendController found in the parent node's lookup, and both are disabled while the chart
 * component is acquiring. Delete removes the record's data files and its properties file.
 */
package net.pelmevia.wps.xmltrendfilesupport.file;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.BeanInfo;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.openide.actions.RenameAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

public class DataFileNode extends AbstractNode {

    private final Action DELETE_ACTION;
    private final Action LOAD_ACTION;
    private final Action RENAME_ACTION;
    private final Action CLEAR_ACTION;

    private final DataFileInfo info;

    public DataFileNode(DataFileInfo info) {
        // With the info in the lookup, DeleteAction can find it through the global action context
        // while this node is selected.
        super(Children.LEAF, Lookups.singleton(info));
        this.info = info;
        // The actions are created once per node, so getActions returns the same instances on every
        // call.
        LOAD_ACTION = new LoadAction();
        DELETE_ACTION = new DeleteAction();
        RENAME_ACTION = SystemAction.get(RenameAction.class);
        CLEAR_ACTION = new ClearAction();
    }

    public TrendDataNode.TrendController getController() {
        // The node must be attached to a parent whose lookup holds a TrendController, because the
        // Load and Clear actions call this.
        return getParentNode().getLookup().lookup(TrendDataNode.TrendController.class);
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canCut() {
        return false;
    }

    @Override
    public boolean canDestroy() {
        // The standard destroy path is turned off, so the record's files are removed only through
        // DeleteAction.
        return false;
    }

    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    public String getHtmlDisplayName() {
        return "<html><I>" + info.getDataName() + "</I></html>";
    }

    @Override
    public Image getIcon(int type) {
        Image image;
        // The monochrome variant is the same image drawn as disabled, and every other icon type
        // gets the plain image.
        switch (type) {
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/trend_data_16.png"));
                break;
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/trend_data_16.png");
                break;
        }
        return image;
    }

    @Override
    public Action[] getActions(boolean context) {
        return new Action[]{
            LOAD_ACTION, CLEAR_ACTION, RENAME_ACTION, DELETE_ACTION
        };
    }

    @Override
    public String getName() {
        return info.getDataName();
    }

    @Override
    public void setName(String name) {
        // The old name is read before the write so that the display-name change event carries both
        // the old and the new value.
        String oldName = info.getDataName();
        info.setDataName(name);
        fireDisplayNameChange(oldName, name);
    }

    @Override
    public Action getPreferredAction() {
        return LOAD_ACTION;
    }

    private class LoadAction extends AbstractAction {

        public LoadAction() {
            super(Bundle.DataFileNode_LoadAction_name());
        }

        @Override
        public boolean isEnabled() {
            // This is evaluated whenever the action is queried, so the menu entry follows the
            // current acquisition state.
            return !getController().getComponent().isAcquiring();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getParentNode().getLookup().lookup(OpenCookie.class).open();
            getController().loadData(info.getRecordNumber());
        }
    }

    private class ClearAction extends AbstractAction {

        public ClearAction() {
            super(Bundle.DataFileNode_ClearAction_name());
        }

        @Override
        public boolean isEnabled() {
            return !getController().getComponent().isAcquiring();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getController().getComponent().loadChartData(true);
            getController().getComponent().updateOnlineControls(true);
        }
    }

    private class DeleteAction extends AbstractAction {

        public DeleteAction() {
            super(Bundle.DataFileNode_DeleteAction_name());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The record is taken from the current selection, not from this node's own info field;
            // each node puts its info in its lookup, so this is the selected node's record.
            DataFileInfo context = Utilities.actionsGlobalContext().lookup(DataFileInfo.class);
            // The list is copied so that adding the properties file does not change the list held
            // by DataFileInfo.
            ArrayList<FileObject> fileList = new ArrayList<>(context.getFiles());
            fileList.add(context.getPropertiesFile());
            fileList.stream().forEach((f) -> {
                // If one file fails to delete, the error is reported and the loop goes on with the
                // remaining files.
                try {
                    f.delete();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
        }
    }
}
