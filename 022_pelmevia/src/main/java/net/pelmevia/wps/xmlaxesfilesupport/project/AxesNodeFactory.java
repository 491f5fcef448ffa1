/*
 * Supplies the project tree node for a resource's axes list. createNodes makes sure the resource
 * folder holds an axes folder containing an axes.xax file, creating whichever is missing. It then
 * wraps that file's data object node in a filter that blocks copy, cut, delete and rename and
 * shows a localized label.
 */
package net.pelmevia.wps.xmlaxesfilesupport.project;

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

public class AxesNodeFactory implements ResourceNodeProvider {

    @Override
    public Node createNodes(Resource resource) {
        try {
            return new AxesNode(getFile(resource));
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /**
     * FileUtil.createFolder and createData return entries that already exist, so repeated calls
     * reuse the same folder and file. On an IOException the error is printed and null is returned.
     */
    private static FileObject getFile(Resource resource) {
        FileObject axesListFile = null;
        try {
            FileObject resourceFolder = resource.getResourceFolder();
            FileObject axesFolderObject = FileUtil.createFolder(resourceFolder, "axes");
            axesListFile = FileUtil.createData(axesFolderObject, "axes.xax");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return axesListFile;
    }

    private static final class AxesNode extends FilterNode {

        private FileObject file;

        /**
         * The file is stored only after the delegating constructor runs, because Java requires the
         * this(...) call to come first.
         */
        private AxesNode(FileObject file) throws DataObjectNotFoundException {
            this(DataObject.find(file).getNodeDelegate());
            this.file = file;
        }

        private AxesNode(Node node) throws DataObjectNotFoundException {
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
        public String getDisplayName() {
            return NbBundle.getMessage(getClass(), "LBL_AXES");
        }
    }
}
