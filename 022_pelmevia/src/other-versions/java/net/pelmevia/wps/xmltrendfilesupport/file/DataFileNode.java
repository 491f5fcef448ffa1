/*
 * Shows one recorded data set as a leaf node whose lookup holds its DataFileInfo, with load, info,
 * clear, rename and delete actions. The display name is the stored name property, and renaming
 * writes the new name back into the properties file. The load, clear and info actions reach the
 * trend controller through the parent node's lookup. Loading runs on a background thread under one
 * shared progress handle.
 */
package net.pelmevia.wps.xmltrendfilesupport.file;

import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.BeanInfo;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmltrendfilesupport.ui.CommentBox;
import net.pelmevia.wps.xmltrendfilesupport.ui.CommentBoxController;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.actions.RenameAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

public class DataFileNode extends AbstractNode {

    private final Action DELETE_ACTION;
    private final Action LOAD_ACTION;
    private final Action RENAME_ACTION;
    private final Action CLEAR_ACTION;
    private final Action SHOW_INFO;
    private final DataFileInfo info;

    /**
     * Progress handle of the most recent load; LoadAction cancels it before creating the next one.
     */
    private HandleInfo handle;

    public DataFileNode(DataFileInfo info) {
        super(Children.LEAF, Lookups.singleton(info));
        this.info = info;

        LOAD_ACTION = new LoadAction();
        DELETE_ACTION = new DeleteAction();
        RENAME_ACTION = SystemAction.get(RenameAction.class);
        SHOW_INFO = new ShowInfo();
        CLEAR_ACTION = new ClearAction();
    }

    /**
     * Requires a parent node whose lookup holds a TrendController; the load, clear and info
     * actions all depend on this.
     */
    public TrendDataNode.TrendController getController() {
        return (TrendDataNode.TrendController) getParentNode().getLookup().lookup(TrendDataNode.TrendController.class);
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
        return true;
    }

    @Override
    public void destroy() throws IOException {
        DataFileInfo context = getLookup().lookup(DataFileInfo.class);
        // The list is copied so that adding the properties file does not change the list held by
        // the DataFileInfo.
        ArrayList<FileObject> fileList = new ArrayList<>(context.getFiles());
        fileList.add(context.getPropertiesFile());

        for (FileObject f : fileList) {
            // Each file is deleted on its own: a failure is logged and the loop goes on, so the
            // node is removed even if some files remain.
            try {
                f.delete();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        super.destroy();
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
        switch (type) {
            // The monochrome 16x16 request gets a greyed copy of the same image; every other icon
            // type gets the plain 16-pixel image.
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(
                        ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/trend_data_16.png")
                );
                break;
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/trend_data_16.png");
                break;
        }
        return image;
    }

    @Override
    public Action[] getActions(boolean context) {
        // The array order is the menu order; the context flag is ignored, and the same actions are
        // returned either way.
        return new Action[]{
            LOAD_ACTION,
            SHOW_INFO,
            CLEAR_ACTION,
            RENAME_ACTION,
            DELETE_ACTION
        };
    }

    @Override
    public String getName() {
        return info.getDataName();
    }

    @Override
    public void setName(String name) {
        // The old name is read before writing, so listeners get both values in the display name
        // change event.
        String oldName = info.getDataName();
        info.setDataName(name);
        fireDisplayNameChange(oldName, name);
    }

    @Override
    public Action getPreferredAction() {
        return LOAD_ACTION;
    }

    public final class HandleInfo extends Thread {

        private final ProgressHandle p;

        /**
         * Creating a HandleInfo already starts indeterminate progress and begins a fresh log
         * titled with the given name.
         */
        public HandleInfo(final String name) {
            p = ProgressHandleFactory.createSystemHandle(name);
            p.start();
            p.switchToIndeterminate();

            try {
                Log.reset();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }

            Log.putTitle(name);
        }

        public void cancel() {
            p.finish();
            interrupt();
        }

    }

    private class LoadAction extends AbstractAction {

        public LoadAction() {
            super(Bundle.DataFileNode_LoadAction_name());
        }

        public HandleInfo getHandleInfo(String text) {
            // Cancelling the previous handle first keeps at most one load progress visible.
            if (handle != null) {
                handle.cancel();
            }

            handle = new HandleInfo(text);
            return handle;
        }

        @Override
        public boolean isEnabled() {
            // Disabled while the controller's component is acquiring data; ClearAction uses the
            // same check.
            return !getController().getComponent().isAcquiring();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ((OpenCookie) getParentNode().getLookup().lookup(OpenCookie.class)).open();
            // The parent is opened first, on the calling thread. Then the load by record number
            // runs on a new thread, which ends the progress handle when loadData returns.
            new Thread(() -> {
                handle = getHandleInfo("Loading...");
                getController().loadData(info.getRecordNumber());
                handle.cancel();
            }).start();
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

    private class ShowInfo extends AbstractAction {

        public ShowInfo() {
            super(Bundle.DataFileNode_ShowInfo_name());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TrendDataNode.TrendController controller = getController();
            CommentBoxController cb = new CommentBoxController(controller);
            DialogDescriptor descriptor = new DialogDescriptor(cb.getComponent(), NbBundle.getMessage(CommentBox.class, "LBL_CommentBox_Title"));

            Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);

            String comment = info.getProperty("comment");
            if (comment != null) {
                cb.setComment(comment);
            }

            // The descriptor's dialog is modal, so this returns only after the user closes it, and
            // getValue then holds the chosen option.
            dialog.setVisible(true);

            Object result = descriptor.getValue();

            // Store the comment only when confirmed and actually changed
            if (result == DialogDescriptor.OK_OPTION && (comment == null || !comment.equals(cb.getComment()))) {
                // If the properties file could not be read, setProperty writes nothing, but the
                // controller still receives the new comment.
                info.setProperty("comment", cb.getComment());
                controller.setComment(cb.getComment());
            }
        }

    }

    private class DeleteAction extends AbstractAction {

        public DeleteAction() {
            super(Bundle.DataFileNode_DeleteAction_name());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Deleting from the menu goes through destroy, so the data files, the properties
                // file and the node are removed together.
                destroy();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

    }

}
