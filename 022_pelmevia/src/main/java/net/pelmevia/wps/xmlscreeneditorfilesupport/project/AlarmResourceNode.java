/*
 * Supplies the project tree node for a resource's alarm table. createNodes finds the file "Alarm
 * Config.xat" in the resource's properties folder, creating it if it is absent, and wraps the node
 * of its DataObject in a filter node. The wrapper keeps the file's own behaviour but blocks copy,
 * cut, delete and rename, and shows a fixed icon and label.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.project;

import java.awt.Image;
import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class AlarmResourceNode implements ResourceNodeProvider {

    /**
     * Name of the file looked up, or created, in each resource's properties folder.
     */
    public static String ALARMTABLE_FILE = "Alarm Config.xat";

    @Override
    public Node createNodes(Resource resource) {
        try {
            FileObject file = getFile(resource);
            return new AlarmNode(file);
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
            // When no DataObject can be found, the failure is printed and no node is returned.
            return null;
        }
    }

    private static FileObject getFile(Resource resource) {
        FileObject file = null;
        try {
            FileObject resourceFolder = resource.getResourcePropertiesFolder();
            // FileUtil.createData returns the existing file or creates an empty one, so the first
            // call for a resource creates the alarm table.
            file = FileUtil.createData(resourceFolder, AlarmResourceNode.ALARMTABLE_FILE);

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return file;
    }

    private static final class AlarmNode extends FilterNode {

        private AlarmNode(FileObject file) throws DataObjectNotFoundException {
            // Resolves the DataObject for the file and filters its standard node delegate.
            this(DataObject.find(file).getNodeDelegate());
        }

        private AlarmNode(Node node) throws DataObjectNotFoundException {
            super(node);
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
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_alarm_16.png");
        }

        @Override
        public String getDisplayName() {
            // The label key is read from the bundle next to ScreenEditorResourceNode, the same
            // bundle the screen editor node uses.
            return NbBundle.getMessage(ScreenEditorResourceNode.class, "LBL_ALARMCONFIG");
        }

    }

}
