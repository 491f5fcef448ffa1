package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 *
 * Tree model to store state informations.
 * <h4>Event listeners</h4>
 * <ul>
 * <li>{@link javax.swing.event.ChangeEvent}: Fired when the
 * {@link #isVisible()} property is changed.</li>
 * </ul>
 *
 */
public class GroupParameterSelectorModel implements ChangeListener {

    // Event handler
    private final ChangeSupport support;

    // State informations
    private List<GroupParameterSelectorModel> children;
    /**
     * New items start visible until setVisible is called.
     */
    private boolean isSelected = true;
    private final String displayName;
    private final String id;

    public GroupParameterSelectorModel(String displayName, String id) {
        this.displayName = displayName;
        this.id = id;
        support = new ChangeSupport(this);
    }

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Returns selection state.
     *
     * @return {@code true} if item is checked, or {@code false} otherwise.
     *
     * @see #setVisible(boolean)
     */
    public boolean isVisible() {
        return isSelected;
    }

    /**
     * Sets selection state.
     *
     * @param selected Selection state
     *
     * @see #isVisible()
     */
    public void setVisible(boolean selected) {
        isSelected = selected;
        // Fires even when the value is unchanged, so listeners must tolerate repeated events.
        support.fireChange();
    }

    /**
     * Gets diplay name of this item.
     *
     * @return The name of this item to be displayed.
     */
    public String displayName() {
        return displayName;
    }

    /**
     * Gets identification of this item.
     *
     * @return Item know id.
     */
    public String id() {
        return id;
    }

    /**
     * Checks if this item is a node without children.
     *
     * @return {@code true} if this item has no children, or {@code false}.
     */
    public boolean isLeaf() {
        return children().isEmpty();
    }

    /**
     * Gets the children from this node.
     *
     * @return The list of children.
     */
    public List<GroupParameterSelectorModel> children() {
        if (children == null) {
            // Created lazily; isLeaf() also calls this, so a leaf check allocates an empty list.
            children = new ArrayList<>();
        }
        return children;
    }

    /**
     * Forwards a received {@link ChangeEvent} to the listeners of this item.
     * 
     * @param e The received {@link ChangeEvent}.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Lets a parent group report its children's visibility changes as its own.
        support.fireChange();
    }

}
