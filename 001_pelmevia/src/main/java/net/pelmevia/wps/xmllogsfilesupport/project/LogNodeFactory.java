/*
 * Contributes a log folder node to a resource's project view. createNodes makes sure the folder
 * exists under the resource folder and wraps its DataFolder in a LogNode. LogNode is a FilterNode
 * that shows the folder's children but fixes the name, icons and actions and refuses copy, cut,
 * delete and rename. The DataFolder in the node's lookup is what ReadLogFileAction finds in the
 * global selection when the node is selected.
 */
package net.pelmevia.wps.xmllogsfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmllogsfilesupport.action.ReadLogFileAction;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class LogNodeFactory implements ResourceNodeProvider {

    public static final String LOG_ACTIONS_FOLDER = "Loaders/folder/Log/Actions";
    public static final String LOG_EXTENSION = ".log";
    /**
     * Settings fixed per factory instance; the inner LogNode reads them directly.
     */
    private final String LOG_FOLDER;
    private final String LOG_FOLDER_DISPLAY_NAME;
    private final String ICON_CLOSED;
    private final String ICON_OPENED;
    private final String ACTION_NAME;
    private static final String ICON_CLOSED_DEFAULT = 
            "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_alarmlog_closed_16.png";
    private static final String ICON_OPENED_DEFAULT = 
            "net/pelmevia/wps/xmllogsfilesupport/resources/icon_folder_alarmlog_opened_16.png";
    
    /**
     * Defaults: folder "logs", shown as "Logs", the stock folder icons and an action label from
     * the bundle.
     */
    public LogNodeFactory() {
        this.LOG_FOLDER = "logs";
        this.LOG_FOLDER_DISPLAY_NAME = "Logs";
        this.ICON_CLOSED = ICON_CLOSED_DEFAULT;
        this.ICON_OPENED = ICON_OPENED_DEFAULT;
        this.ACTION_NAME = NbBundle.getMessage(ReadLogFileAction.class, "READ_LOG_FILE_ACTION");
    }
    
    /**
     * An empty icon path falls back to the matching default; a null one throws
     * NullPointerException at isEmpty.
     */
    public LogNodeFactory(String logFolder, String logFolderDisplayName, String iconClosed, String iconOpened, String actionName) {
        this.LOG_FOLDER = logFolder;
        this.LOG_FOLDER_DISPLAY_NAME = logFolderDisplayName;
        this.ICON_CLOSED = iconClosed.isEmpty() ? ICON_CLOSED_DEFAULT : iconClosed;
        this.ICON_OPENED = iconOpened.isEmpty() ? ICON_OPENED_DEFAULT : iconOpened;
        this.ACTION_NAME = actionName;
    }
    
    @Override
    public Node createNodes(Resource resource) {
        LogNode logNode = null;
        try {
            // A resource without a properties folder gets no log node, and createNodes returns
            // null, as it also does when the folder cannot be created.
            if (resource.getResourcePropertiesFolder() != null) {
                // FileUtil.createFolder returns the folder if it already exists, so repeated calls
                // reuse it.
                FileObject logFileObject = FileUtil.createFolder(resource.getResourceFolder(), LOG_FOLDER);
                logNode = new LogNode(resource, logFileObject);
            }           
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return logNode;
    }

    private final class LogNode extends FilterNode {

        private LogNode(Resource resource, FileObject folder) throws DataObjectNotFoundException {
            this(resource, DataFolder.findFolder(folder));
        }

        private LogNode(Resource resource, DataFolder dataFolder) {
            // The children filter the folder delegate's children, so each log file appears as its
            // own node delegate, a LogDataNode when a controller matches.
            super(dataFolder.getNodeDelegate(),
                    new FilterNode.Children(dataFolder.getNodeDelegate()),
                    Lookups.fixed(dataFolder));
            disableDelegation(32);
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
            return false;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public Node.PropertySet[] getPropertySets() {
            return new Node.PropertySet[0];
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage(ICON_CLOSED);
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage(ICON_OPENED);
        }

        @Override
        public Action[] getActions(boolean context) {
            // A new action on each call, labelled with the factory's action name.
            return new Action[]{new ReadLogFileAction(ACTION_NAME)};
        }

        @Override
        public PasteType[] getPasteTypes(Transferable t) {
            // Transferables that fail the extension filter for .log get no paste types, so only
            // log files can be pasted here.
            if (!ConfigurationUtil.pasteExtensionFilter(t, LOG_EXTENSION)) {
                return new PasteType[0];
            }
            return super.getPasteTypes(t);
        }

        @Override
        public PasteType getDropType(Transferable t, int action, int index) {
            // The same filter applies to drag and drop; returning null refuses the drop.
            if (!ConfigurationUtil.pasteExtensionFilter(t, LOG_EXTENSION)) {
                return null;
            }
            return super.getDropType(t, action, index);
        }

        @Override
        public String getDisplayName() {
            return LOG_FOLDER_DISPLAY_NAME;
        }
    }
}
