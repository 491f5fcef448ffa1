package net.pelmevia.wps.wpsutilities.netbeans.modules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;

/**
 * A set of nodes to display folders in a tree.
 *
 */
public class CheckNode extends FilterNode {

    /**
     * Default constructor for CheckNode
     *
     * @param file file object
     * @param filter filters for folders that should not display on JTree
     * @param subFoldersDepth folder depth
     */
    public CheckNode(FileObject file, String[] filter, int subFoldersDepth) {
        // The top node starts at count 0 and always gets real children.
        this(file, filter, false, subFoldersDepth, 0);
    }

    /**
     * Default constructor for CheckNode
     *
     * @param file file object
     * @param filter filters for folders that should not display on JTree
     * @param isLeaf flag indicating that node is last
     * @param subFoldersDepth folder depth
     * @param subFoldersCount current folder count
     */
    public CheckNode(FileObject file, String[] filter, boolean isLeaf, int subFoldersDepth, int subFoldersCount) {
        // Wraps the folder's own node but swaps in children that list only unfiltered subfolders;
        // the FileObject must be a folder for DataFolder.findFolder.
        super(DataFolder.findFolder(file).getNodeDelegate(),
                isLeaf
                        ? Children.LEAF
                        : new ChildrenCheckNode(file, filter, subFoldersDepth, subFoldersCount));
        // Same key as CheckProvider.OBJECT_VALUE, so tree consumers can get the FileObject back
        // from the node.
        setValue("ObjectValue", file);
    }

    /**
     * Set of folders when a CheckNode is selected.
     *
     */
    private static final class ChildrenCheckNode extends org.openide.nodes.Children.Keys<FileObject> {

        private FileObject file;

        private String[] filter;

        /**
         * Folder depth
         */
        private final int subFoldersDepth;

        /**
         * Folder count used to control the folder depth
         */
        private int subFoldersCount;

        public ChildrenCheckNode(FileObject file, String[] filter, int subFoldersDepth, int subFoldersCount) {
            this.file = file;
            this.filter = filter;
            this.subFoldersDepth = subFoldersDepth;
            this.subFoldersCount = subFoldersCount + 1;
        }

        @Override
        protected void addNotify() {
            // Children are listed only when the node is first expanded.
            List<FileObject> files = new ArrayList<>();

            FileObject[] children = file.getChildren();
            // Sorted by name ignoring case, with lower-casing done in the default locale; plain
            // files are dropped below.
            Arrays.sort(children, (FileObject first, FileObject second) -> first.getName().toLowerCase().compareTo(second.getName().toLowerCase()));

            for (FileObject f : children) {
                if (f.isFolder() && !filter(f.getName())) {
                    files.add(f);
                }
            }
            setKeys(files);
        }

        /**
         * Create a filter to hide folders.
         *
         * @param name directory name
         * @return true if the name matches a filter and false otherwise
         */
        public boolean filter(String name) {
            boolean isValid = false;

            // Exact, case-sensitive match; true means the folder is hidden.
            for (String s : filter) {
                if (name.equals(s)) {
                    isValid = true;
                    break;
                }
            }
            return isValid;
        }

        @Override
        protected Node[] createNodes(FileObject file) {
            return new Node[]{new CheckNode(file, filter, subFoldersCount >= subFoldersDepth,
                subFoldersDepth, subFoldersCount)};
        }
    }
}
