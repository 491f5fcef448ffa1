package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree of everything that can be printed (configurations, resources, groups, printables) with a
 * check box on every row. Checking or unchecking a row does the same to all rows below it;
 * unchecking also unchecks the rows above it. Rows whose user object is a JLabel are drawn with
 * that label's text and icon.
 */
public class PrintAllPanel extends JPanel {

    private final JTree tree = new JTree(new DefaultTreeModel(null));
    /**
     * Paths, not nodes, are stored. TreePath compares its components, so a path built by
     * getAllPaths matches one from getPathForLocation or getPathForRow. Insertion order is the
     * order getChecked returns.
     */
    private final Set<TreePath> checked = new LinkedHashSet<>();

    public PrintAllPanel() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        tree.setCellRenderer(new CheckRenderer());
        tree.setRootVisible(true);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                final TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    // The row's own state decides the toggle, whatever its children are.
                    final boolean check = !checked.contains(path);
                    // Checking never checks the parents, even when every sibling ends up checked.
                    setSubtree(path, check);
                    // Unchecking also unchecks every ancestor, so a row never shows checked above
                    // an unchecked row.
                    if (!check) {
                        for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath()) {
                            checked.remove(parent);
                        }
                    }
                    tree.repaint();
                }
            }
        });

        final JScrollPane scroll = new JScrollPane(tree);
        scroll.setPreferredSize(new Dimension(400, 350));
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * Shows the tree below the given root, fully expanded and with nothing checked.
     */
    public void setTreeModel(TreeNode root) {
        // Old paths point at nodes of the previous tree and would never match again.
        checked.clear();
        tree.setModel(new DefaultTreeModel(root));
        // getRowCount grows as each row expands, so the loop also reaches the rows it has just
        // revealed and the whole tree ends up expanded.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }

    /**
     * Lists the path of every node at or below the given path; null means the root.
     */
    public List<TreePath> getAllPaths(TreePath parent) {
        final List<TreePath> paths = new ArrayList<>();
        final Object root = tree.getModel().getRoot();
        // The initial model has a null root; the result is then an empty list.
        if (root == null) {
            return paths;
        }
        collect(parent == null ? new TreePath(root) : parent, paths);
        return paths;
    }

    /**
     * Depth first, each path before its children, so a parent always precedes its subtree in the
     * list.
     */
    private static void collect(TreePath path, List<TreePath> paths) {
        paths.add(path);
        final TreeNode node = (TreeNode) path.getLastPathComponent();
        final Enumeration<? extends TreeNode> children = node.children();
        while (children.hasMoreElements()) {
            collect(path.pathByAddingChild(children.nextElement()), paths);
        }
    }

    /**
     * Checks the given rows and every row below them.
     */
    public void setChecked(TreePath[] paths) {
        for (TreePath path : paths) {
            setSubtree(path, true);
        }
        tree.repaint();
    }

    /**
     * @return the checked rows, each row below a checked row included
     */
    public TreePath[] getChecked() {
        // Order is the order in which rows were first checked, parents before their children
        // within one click.
        return checked.toArray(new TreePath[checked.size()]);
    }

    private void setSubtree(TreePath path, boolean check) {
        for (TreePath p : getAllPaths(path)) {
            if (check) {
                checked.add(p);
            } else {
                checked.remove(p);
            }
        }
    }

    private final class CheckRenderer implements TreeCellRenderer {

        private final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        private final JCheckBox box = new JCheckBox();
        private final JLabel label = new JLabel();

        CheckRenderer() {
            row.setOpaque(false);
            box.setOpaque(false);
            row.add(box);
            row.add(label);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int rowIndex, boolean hasFocus) {
            // One renderer component is reused for every row, so text and icon are both set each
            // time; otherwise a row would keep the previous row's icon.
            final Object user = value instanceof DefaultMutableTreeNode
                    ? ((DefaultMutableTreeNode) value).getUserObject() : value;
            if (user instanceof JLabel) {
                label.setText(((JLabel) user).getText());
                label.setIcon(((JLabel) user).getIcon());
            } else {
                label.setText(String.valueOf(user));
                label.setIcon(null);
            }
            final TreePath path = tree.getPathForRow(rowIndex);
            box.setSelected(path != null && checked.contains(path));
            return row;
        }
    }
}
