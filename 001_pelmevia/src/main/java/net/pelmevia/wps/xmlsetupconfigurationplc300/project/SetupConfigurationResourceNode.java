/*
 * Supplies the project tree node for a resource's setup configuration. createNodes gets or creates
 * the file "Setup Configuration.xsc" in the resource's properties folder, finds its DataObject and
 * wraps that object's node in a FilterNode. The wrapper refuses copy, cut, delete and rename, and
 * takes its display name from the bundle string SETUPCONFIGURATION. Any IOException or
 * DataObjectNotFoundException is printed through Exceptions, and the caller then gets null instead
 * of a node.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.project;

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
import org.openide.util.NbBundle;

public class SetupConfigurationResourceNode implements ResourceNodeProvider {

    @Override
    public Node createNodes(Resource resource) {
        Node node = null;
        try {
            node = new SetupConfigurationNode(getFile(resource));
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
        return node;
    }

    private static FileObject getFile(Resource resource) {
        FileObject file = null;
        try {
            FileObject resourceFolder = resource.getResourcePropertiesFolder();
            // FileUtil.createData returns the file that is already there when one with this name
            // exists, so repeated calls reuse the same file instead of failing.
            file = FileUtil.createData(resourceFolder, "Setup Configuration.xsc"); //NOI18N
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return file;
    }

    private static final class SetupConfigurationNode extends FilterNode {

        private FileObject file;

        private SetupConfigurationNode(FileObject file) throws DataObjectNotFoundException {
            // Java requires the delegating constructor call to come first, so the file field is
            // assigned only after the wrapped node has been set up.
            this(DataObject.find(file).getNodeDelegate());
            this.file = file;
        }

        private SetupConfigurationNode(Node node) throws DataObjectNotFoundException {
            super(node);
            // The short description is not taken from the original node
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
        public String getDisplayName() {
            return NbBundle.getMessage(this.getClass(), "SETUPCONFIGURATION");
        }
    }
}
