package net.pelmevia.wps.wpsutilities.netbeans.modules;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

/**
 * Toggles the check state of a tree node drawn by CheckRenderer: a click on its check box, or the
 * space key on the selected nodes, flips the state the CheckProvider keeps for the object the node
 * holds under CheckProvider.OBJECT_VALUE.
 *
 * @param <T> item type
 */
public class CheckListener<T> extends MouseAdapter implements KeyListener {

    private final CheckProvider<T> provider;

    public CheckListener(CheckProvider<T> provider) {
        this.provider = provider;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null) {
            Rectangle bounds = tree.getPathBounds(path);
            // Only a click on the box toggles; a click on the name just selects the node.
            if (bounds != null && e.getX() < bounds.x + CheckRenderer.buttonWidth()) {
                toggle(tree, path);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            JTree tree = (JTree) e.getSource();
            TreePath[] paths = tree.getSelectionPaths();
            if (paths != null) {
                for (TreePath path : paths) {
                    toggle(tree, path);
                }
                // Consumed only when something was toggled; otherwise the key goes on to the
                // tree's own handling.
                e.consume();
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @SuppressWarnings("unchecked")
    private void toggle(JTree tree, TreePath path) {
        // Nodes without a value under OBJECT_VALUE are ignored.
        Node node = Visualizer.findNode(path.getLastPathComponent());
        Object object = node == null ? null : node.getValue(CheckProvider.OBJECT_VALUE);
        if (object != null) {
            // Unchecked: the object under OBJECT_VALUE must be a T for this provider.
            T item = (T) object;
            provider.setVisible(item, !provider.isVisible(item));
            // Repaint so the renderer draws the new state.
            tree.repaint();
        }
    }
}
