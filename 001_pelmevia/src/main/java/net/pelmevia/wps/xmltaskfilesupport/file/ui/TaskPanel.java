/*
 * Lets a user build an ordered execution list of files picked from a folder tree. initLists builds
 * a tree of PathStringNode under root, greys paths that are already listed, marks active paths red
 * and fills the list model. The explorer manager reports tree selection back so the add button can
 * be enabled. Button clicks move entries between tree and list or reorder them, keeping each
 * node's selected flag equal to whether its path is in the list, and each click fires PROP_MAIN.
 * Callers read the result through getExecutionList and getSourceNode.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.BeanTreeView;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

public class TaskPanel extends javax.swing.JPanel implements ExplorerManager.Provider, ActionListener, ListSelectionListener {

    /**
     * Property fired from actionPerformed after every button click, with old value false and new
     * value true, so listeners always receive the event.
     */
    public static final String PROP_MAIN = "PropMain";
    /**
     * Backs jList2 and holds the execution order; initLists and moveSourceToExecution add entries
     * and moveExecutionToSource removes them.
     */
    private final DefaultListModel<PathString> executionListModel;
    private final ExplorerManager manager;
    /**
     * Tree root built by initLists; it is null until then, so the move methods and getSourceNode
     * need initLists to have run.
     */
    private PathStringNode root;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JList<PathString> jList2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;

    /**
     * Immutable path of one file or folder relative to the folder named ladderdiagram, used as the
     * lookup key of each tree node and as the list entry. equals and hashCode both use all three
     * fields, so a path supplied by a caller matches the node built from the file system.
     */
    public static class PathString {

        private final String relativePath;
        private final String name;
        private final String ext;

        public PathString(String relativePath, String name, String ext) {
            this.relativePath = relativePath;
            this.name = name;
            this.ext = ext;
        }

        @Override
        public String toString() {
            // This is the text shown in the list: for a file at the top of the source folder the
            // relative path is empty, so main.xml shows as main.
            return relativePath.concat(name);
        }

        public String getRelativePath() {
            return relativePath;
        }

        public String getRelativePathNameExt() {
            // A separator is inserted only for a non-empty relative path, so an empty relative
            // path with name main and ext xml yields main.xml.
            return (relativePath != null && !relativePath.isEmpty() ? relativePath.concat("/") : "").concat(name).concat(".").concat(ext);
        }

        public String getNameExt() {
            return name.concat(".").concat(ext);
        }

        public String getName() {
            return name;
        }

        public String getExt() {
            return ext;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PathString ps) {
                return relativePath.equals(ps.relativePath) && name.equals(ps.name) && ext.equals(ps.ext);
            } else {
                return Objects.equals(obj, this);
            }
        }

        @Override
        public int hashCode() {
            // Starts from 7 and multiplies by 19 before adding each field's hash; a null field
            // adds 0.
            int hash = 7;
            hash = 19 * hash + Objects.hashCode(this.relativePath);
            hash = 19 * hash + Objects.hashCode(this.name);
            hash = 19 * hash + Objects.hashCode(this.ext);
            return hash;
        }
    }

    /**
     * Tree node wrapping one FileObject, with its PathString in the lookup. selected marks a file
     * already in the execution list (grey text, disabled icon) and active marks a path passed as
     * active to initLists (red text); selected wins when both are set.
     */
    public static class PathStringNode extends AbstractNode {

        private boolean selected;
        private boolean active;
        private final FileObject fileObject;

        PathStringNode(FileObject fileObject) {
            // Strips everything up to the last occurrence of ladderdiagram plus an optional slash,
            // then for data files also removes the file name, leaving only the folder part.
            // Example: proj/ladderdiagram/sub/main.xml becomes sub/main.xml and then sub/, with
            // name main and ext xml.
            this(
                    fileObject,
                    new PathString(
                            fileObject.getPath().replaceFirst(".*ladderdiagram/?", "").replace(fileObject.isData() ? fileObject.getNameExt() : "", ""),
                            fileObject.getName(),
                            fileObject.getExt()
                    )
            );
            this.selected = false;
            this.active = false;
        }

        private PathStringNode(FileObject fileObject, PathString path) {
            // Folders get lazily built PathStringChildren, so the tree mirrors the folder
            // recursively; anything else is a leaf.
            super((fileObject.isFolder() ? new PathStringChildren(fileObject) : Children.LEAF), Lookups.singleton(path));
            this.fileObject = fileObject;
        }

        /**
         * Finds the node that the data loaders supply for the file, used here only to borrow its
         * icon; Node.EMPTY is returned when no data object exists.
         */
        private Node getOriginalNode() {
            final Node node;
            try {
                node = DataObject.find(fileObject).getNodeDelegate();
            } catch (DataObjectNotFoundException ex) {
                return Node.EMPTY;
            }
            return node;
        }

        @Override
        public Image getOpenedIcon(int type) {
            // Files keep the opened icon of their loader node; anything else gets the opened group
            // folder icon.
            return getOriginalNode().isLeaf()
                    ? getOriginalNode().getOpenedIcon(type)
                    : ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_group_opened_16.png");
        }

        @Override
        public Image getIcon(int type) {
            // A file already in the execution list shows a disabled copy of its loader icon;
            // non-leaves get the closed group folder icon.
            return getOriginalNode().isLeaf()
                    ? selected
                    ? ImageUtilities.createDisabledImage(getOriginalNode().getIcon(type))
                    : getOriginalNode().getIcon(type)
                    : ImageUtilities.loadImage("net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_group_closed_16.png");
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            // Firing both changes makes the tree repaint the HTML name and the icon in their new
            // state.
            fireDisplayNameChange("", getDisplayName());
            fireIconChange();
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            // Only stores the flag and fires no event; initLists sets it before the root reaches
            // the view.
            this.active = active;
        }

        /**
         * Depth-first search from this node: a node whose PathString equals path takes the flag
         * and its subtree is not visited, otherwise every child is searched. The cast holds
         * because PathStringChildren creates only PathStringNode.
         */
        public void setPathSelected(PathString path, boolean selected) {
            if (path.equals(getLookup().lookup(PathString.class))) {
                setSelected(selected);
            } else {
                final Iterator<Node> nodeIterator = getChildren().nodes().asIterator();
                while (nodeIterator.hasNext()) {
                    final PathStringNode node = (PathStringNode) nodeIterator.next();
                    node.setPathSelected(path, selected);
                }
            }
        }

        /**
         * Same search as setPathSelected, setting the active flag instead.
         */
        public void setPathActive(PathString path, boolean active) {
            if (path.equals(getLookup().lookup(PathString.class))) {
                setActive(active);
            } else {
                final Iterator<Node> nodeIterator = getChildren().nodes().asIterator();
                while (nodeIterator.hasNext()) {
                    final PathStringNode node = (PathStringNode) nodeIterator.next();
                    node.setPathActive(path, active);
                }
            }
        }

        @Override
        public String getDisplayName() {
            // Shows only the bare name, without extension or relative path.
            return getLookup().lookup(PathString.class).name;
        }

        public String getHtmlDisplayName() {
            return isSelected()
                    ? "<font color='#AAAAAA'>" + getDisplayName() + "</font>"
                    : isActive()
                    ? "<font color='#FF0000'>" + getDisplayName() + "</font>"
                    : getDisplayName();
        }

        /**
         * Keys are the FileObjects inside the folder; addNotify reads them when the tree first
         * needs this folder's children, and each key yields one PathStringNode.
         */
        private static final class PathStringChildren extends Children.Keys<FileObject> {

            private final FileObject root;

            public PathStringChildren(FileObject root) {
                this.root = root;
            }

            @Override
            protected void addNotify() {
                setKeys(root.getChildren());
            }

            @Override
            protected Node[] createNodes(FileObject f) {
                return new Node[]{new PathStringNode(f)};
            }
        }
    }

    /**
     * initComponents must run first because it creates the list and the buttons that the following
     * lines wire up.
     */
    public TaskPanel() {
        initComponents();
        executionListModel = new DefaultListModel<>();
        jList2.setModel(executionListModel);
        jList2.addListSelectionListener(this);
        jButton1.addActionListener(this);
        jButton2.addActionListener(this);
        jButton3.addActionListener(this);
        jButton4.addActionListener(this);
        manager = new ExplorerManager();
    }

    @Override
    public String getName() {
        return NbBundle.getMessage(TaskPanel.class, "TaskPanel.name");
    }

    public PathStringNode getSourceNode() {
        return root;
    }

    public List<PathString> getExecutionList() {
        // Copies the model into a new list in display order, which is the execution order.
        return IntStream.range(0, jList2.getModel().getSize())
                .mapToObj(i -> jList2.getModel().getElementAt(i))
                .collect(Collectors.toList());
    }

    /**
     * Runs from jButton1, which the selectedNodes listener enables only when the first selected
     * node is a leaf that is not yet selected, so index 0 exists and holds such a node.
     */
    private void moveSourceToExecution() {
        final PathStringNode pathStringNode = (PathStringNode) manager.getSelectedNodes()[0];
        // Greying the node makes the listener keep the same file from being added twice.
        pathStringNode.setSelected(true);
        final PathString pathString = pathStringNode.getLookup().lookup(PathString.class);
        ((DefaultListModel) jList2.getModel()).addElement(pathString);
        // Selects and scrolls to the new entry, which also updates the remove, up and down buttons
        // through valueChanged.
        jList2.setSelectedValue(pathString, true);
        try {
            // Moving the tree selection back to a folder root fires the selectedNodes listener,
            // which disables jButton1 because that root is not a leaf.
            manager.setSelectedNodes(new Node[]{root});
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private void moveExecutionToSource() {
        // The list allows only one interval, so these are consecutive entries; each is removed and
        // its tree node un-greyed so it can be added again.
        final List<PathString> paths = jList2.getSelectedValuesList();
        paths.stream().forEach(
                p -> {
                    ((DefaultListModel) jList2.getModel()).removeElement(p);
                    root.setPathSelected(p, false);
                }
        );
    }

    /**
     * Swaps the single selected entry with the one above it and keeps it selected; valueChanged
     * enables jButton3 only when the index is above 0. Example: with four entries and index 2
     * selected, the entry moves to index 1.
     */
    private void moveUp() {
        final DefaultListModel<PathString> defaultListModel = (DefaultListModel<PathString>) jList2.getModel();
        final int index = jList2.getSelectedIndex();
        final PathString path = defaultListModel.get(index);
        defaultListModel.removeElementAt(index);
        defaultListModel.add(index - 1, path);
        jList2.setSelectedIndex(index - 1);
    }

    /**
     * Mirrors moveUp; jButton4 is enabled only below the last index, so index + 1 stays within the
     * model.
     */
    private void moveDown() {
        final DefaultListModel<PathString> defaultListModel = (DefaultListModel<PathString>) jList2.getModel();
        final int index = jList2.getSelectedIndex();
        final PathString path = defaultListModel.get(index);
        defaultListModel.removeElementAt(index);
        defaultListModel.add(index + 1, path);
        jList2.setSelectedIndex(index + 1);
    }

    /**
     * A non-empty message appears in black with a warning icon; null or empty clears both text and
     * icon.
     */
    public void setMessage(String message) {
        if (message != null && !message.isEmpty()) {
            jLabel1.setForeground(Color.BLACK);
            jLabel1.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/warning.png")));
            jLabel1.setText(message);
        } else {
            jLabel1.setIcon(null);
            jLabel1.setText("");
        }
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel4 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jList2 = new javax.swing.JList<>();
        jPanel6 = new javax.swing.JPanel();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        setMinimumSize(new java.awt.Dimension(606, 400));
        setName(""); // NOI18N
        setPreferredSize(new java.awt.Dimension(606, 400));
        setLayout(new java.awt.BorderLayout());

        // Row holding, left to right, the tree pane, the add and remove buttons, the execution
        // list and the up and down buttons.
        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.LINE_AXIS));

        jPanel2.setLayout(new java.awt.BorderLayout());

        jLabel3.setText(org.openide.util.NbBundle.getMessage(TaskPanel.class, "TaskPanel.jLabel3.text")); // NOI18N
        jPanel2.add(jLabel3, java.awt.BorderLayout.PAGE_START);

        jScrollPane1.setMaximumSize(new java.awt.Dimension(800, 10000));
        jScrollPane1.setMinimumSize(new java.awt.Dimension(50, 30));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(250, 300));

        jPanel1.setLayout(new java.awt.BorderLayout());
        // jPanel1 stays empty until initLists adds the tree view to it.
        jScrollPane1.setViewportView(jPanel1);

        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel4.add(jPanel2);

        jPanel5.setPreferredSize(new java.awt.Dimension(50, 400));
        jPanel5.setLayout(new javax.swing.BoxLayout(jPanel5, javax.swing.BoxLayout.PAGE_AXIS));

        jButton1.setText(org.openide.util.NbBundle.getMessage(TaskPanel.class, "TaskPanel.jButton1.text")); // NOI18N
        // All four buttons start disabled; the listeners enable them once a tree node or list
        // entry qualifies.
        jButton1.setEnabled(false);
        jButton1.setName("jButton1"); // NOI18N
        jPanel5.add(jButton1);

        jButton2.setText(org.openide.util.NbBundle.getMessage(TaskPanel.class, "TaskPanel.jButton2.text")); // NOI18N
        jButton2.setEnabled(false);
        jButton2.setName("jButton2"); // NOI18N
        jPanel5.add(jButton2);

        jPanel4.add(jPanel5);

        jPanel3.setLayout(new java.awt.BorderLayout());

        jLabel2.setText(org.openide.util.NbBundle.getMessage(TaskPanel.class, "TaskPanel.jLabel2.text")); // NOI18N
        jPanel3.add(jLabel2, java.awt.BorderLayout.PAGE_START);

        jScrollPane2.setMaximumSize(new java.awt.Dimension(800, 10000));
        jScrollPane2.setMinimumSize(new java.awt.Dimension(50, 30));
        jScrollPane2.setPreferredSize(new java.awt.Dimension(250, 300));

        // Only one contiguous range can be selected, which moveExecutionToSource removes as a
        // block.
        jList2.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList2.setName("jList2"); // NOI18N
        jScrollPane2.setViewportView(jList2);

        jPanel3.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel4.add(jPanel3);

        jPanel6.setMinimumSize(new java.awt.Dimension(50, 400));
        jPanel6.setPreferredSize(new java.awt.Dimension(50, 400));
        jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.PAGE_AXIS));

        jButton3.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/prev.png")));
        jButton3.setToolTipText(NbBundle.getMessage(TaskPanel.class, "TaskPanel.jButton3.toolTipText")); // NOI18N
        jButton3.setEnabled(false);
        jButton3.setMaximumSize(new java.awt.Dimension(49, 23));
        jButton3.setMinimumSize(new java.awt.Dimension(49, 23));
        jButton3.setName("jButton3"); // NOI18N
        jButton3.setPreferredSize(new java.awt.Dimension(49, 23));
        jPanel6.add(jButton3);

        jButton4.setIcon(new javax.swing.ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/next.png")));
        jButton4.setToolTipText(NbBundle.getMessage(TaskPanel.class, "TaskPanel.jButton4.toolTipText")); // NOI18N
        jButton4.setEnabled(false);
        jButton4.setMaximumSize(new java.awt.Dimension(49, 23));
        jButton4.setMinimumSize(new java.awt.Dimension(49, 23));
        jButton4.setName("jButton4"); // NOI18N
        jButton4.setPreferredSize(new java.awt.Dimension(49, 23));
        jPanel6.add(jButton4);

        jPanel4.add(jPanel6);

        add(jPanel4, java.awt.BorderLayout.LINE_START);

        jLabel1.setText(org.openide.util.NbBundle.getMessage(TaskPanel.class, "TaskPanel.jLabel1.text")); // NOI18N
        jLabel1.setMaximumSize(new java.awt.Dimension(600, 30));
        jLabel1.setMinimumSize(new java.awt.Dimension(0, 30));
        jLabel1.setPreferredSize(new java.awt.Dimension(0, 30));
        // Message line that setMessage fills or clears.
        add(jLabel1, java.awt.BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Remove needs any selection; up and down need exactly one selected entry in a list of at
        // least two that is not at the top or bottom respectively. Example: with three entries and
        // index 2 selected, up is enabled (2 > 0) and down is not (2 < 2 fails).
        if (e.getSource().equals(jList2)) {
            jButton2.setEnabled(jList2.getSelectedIndices().length > 0);
            jButton3.setEnabled(
                    jList2.getSelectedIndices().length == 1
                    && jList2.getModel().getSize() > 1
                    && jList2.getMinSelectionIndex() > 0
            );
            jButton4.setEnabled(
                    jList2.getSelectedIndices().length == 1
                    && jList2.getModel().getSize() > 1
                    && jList2.getMinSelectionIndex() < jList2.getModel().getSize() - 1
            );
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The button is identified by the event source, and exactly one move runs per matching
        // click.
        if (e.getSource().equals(jButton1)) {
            moveSourceToExecution();
        } else if (e.getSource().equals(jButton2)) {
            moveExecutionToSource();
        } else if (e.getSource().equals(jButton3)) {
            moveUp();
        } else if (e.getSource().equals(jButton4)) {
            moveDown();
        }
        // Fired after any action, so listeners can treat each click as a change to the lists.
        firePropertyChange(PROP_MAIN, false, true);
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    /**
     * Must be called after construction and before any button can act, since it creates root.
     * Flags and list entries are set before setRootContext so the first render shows them, and the
     * listener is added after the initial root selection, so that selection does not reach it.
     */
    public void initLists(FileObject sourceFolder, List<PathString> selectedPaths, List<PathString> activePaths) {
        try {
            final BeanTreeView view = new BeanTreeView();
            view.setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
            view.setRootVisible(false);
            jPanel1.add(view, BorderLayout.CENTER);
            root = new PathStringNode(sourceFolder);
            // Each selected path is greyed in the tree and appended to the list in the given
            // order; a path with no matching node still gets a list entry.
            selectedPaths.stream().forEach(
                    p -> {
                        root.setPathSelected(p, true);
                        ((DefaultListModel) jList2.getModel()).addElement(p);
                    }
            );
            // Active paths only turn red; they are not added to the list.
            activePaths.stream().forEach(p -> root.setPathActive(p, true));
            manager.setRootContext(root);
            manager.setSelectedNodes(new Node[]{root});
            manager.addPropertyChangeListener(
                    l -> {
                        // selectedNodes is the property name that ExplorerManager uses for
                        // selection changes.
                        if (l.getPropertyName().equals("selectedNodes")) {
                            final Node[] nodes = (Node[]) l.getNewValue();
                            if (nodes.length > 0) {
                                final PathStringNode node = (PathStringNode) nodes[0];
                                // Only an unlisted file can be added; folders and greyed files
                                // leave the button disabled.
                                jButton1.setEnabled(node.isLeaf() && !node.isSelected());
                            } else {
                                jButton1.setEnabled(false);
                            }
                        }
                    }
            );
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
