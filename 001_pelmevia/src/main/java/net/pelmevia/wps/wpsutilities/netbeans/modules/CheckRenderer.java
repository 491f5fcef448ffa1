package net.pelmevia.wps.wpsutilities.netbeans.modules;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.JToggleButton;
import javax.swing.tree.TreeCellRenderer;

import org.openide.explorer.view.NodeRenderer;
import org.openide.explorer.view.Visualizer;
import org.openide.nodes.Node;

/**
 * Tree cell renderer of an explorer view that puts a check box in front of each node. The box
 * shows the state the CheckProvider gives for the object the node holds under
 * CheckProvider.OBJECT_VALUE.
 *
 * @param <T> item type
 */
public class CheckRenderer<T> extends JPanel implements TreeCellRenderer {

    private final CheckProvider<T> provider;

    /**
     * Draws the node's icon and name as the explorer would; this panel only adds the button in
     * front of it.
     */
    private final TreeCellRenderer nodeRenderer = new NodeRenderer();

    private final JToggleButton button;

    public CheckRenderer(CheckProvider<T> provider) {
        super(new BorderLayout());
        this.provider = provider;
        // Called from the constructor, so an override runs before the subclass's own fields are
        // set and must not use them.
        this.button = createButton();
        button.setOpaque(false);
        setOpaque(false);
        add(button, BorderLayout.WEST);
    }

    /**
     * The button drawn in front of the node.
     */
    protected JToggleButton createButton() {
        return new JCheckBox();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Component label = nodeRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Node node = Visualizer.findNode(value);
        Object object = node == null ? null : node.getValue(CheckProvider.OBJECT_VALUE);
        // A node that holds no object shows an unchecked button.
        button.setSelected(object != null && provider.isVisible((T) object));
        // One panel is reused for every cell. The previous label (index 1, after the button) is
        // taken out before the new one is added.
        if (getComponentCount() > 1) {
            remove(1);
        }
        add(label, BorderLayout.CENTER);
        return this;
    }

    /**
     * Width of the button, so that a click on it can be told from a click on the label.
     */
    public static int buttonWidth() {
        // Measured on a new check box at each call.
        return new JCheckBox().getPreferredSize().width;
    }
}
