/*
 * Makes a leaf node for one search hit. Its HTML label is the hit's description, and its default
 * action opens that hit through its provider by index; replace rewrites it the same way. Its check
 * state is tied to the parent group: a checked group makes every hit read as checked, and
 * unchecking one hit also unchecks the group.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.SearchProvider;

import org.openide.explorer.view.CheckableNode;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * Representa um nó folha dentro do grupo de pesquisa.
 */
public class SearchNode extends AbstractNode {

    private AbstractAction action;
    private String htmlDisplayName;
    private Integer index;

    /**
     * Estado de seleção do nó, que considera também a seleção do grupo pai.
     */
    static class CheckableSearchNode implements CheckableNode {

        private Lookup parentLookup;
        private boolean isSelected = true;

        public CheckableSearchNode(Lookup parentLookup) {
            this.parentLookup = parentLookup;
        }

        @Override
        public boolean isCheckable() {
            return true;
        }

        @Override
        public boolean isCheckEnabled() {
            return true;
        }

        @Override
        public Boolean isSelected() {

            // Found through the lookup handed down by the group, which holds the SearchGroupNode
            // once that node's constructor has added itself.
            final CheckableNode cn = parentLookup.lookup(SearchGroupNode.class).getLookup().lookup(CheckableNode.class);
            final boolean isParentSelected = cn.isSelected();

            // Checked if either the group or the hit itself is checked, so clearing only the hit's
            // own flag would not show while the group stays checked.
            return isParentSelected || isSelected;
        }

        @Override
        public void setSelected(final Boolean bln) {
            // Checking a hit only sets its own flag; the group state is left alone.
            if (bln) {
                isSelected = bln;
            } else {
                // Clearing a hit first clears the group and refreshes its icon, because a checked
                // group would otherwise keep reporting this hit as checked.
                final SearchGroupNode sgn = parentLookup.lookup(SearchGroupNode.class);
                sgn.getLookup().lookup(CheckableNode.class).setSelected(false);

                sgn.refresh();
                isSelected = bln;
            }
        }
    }

    public SearchNode(final SearchProvider provider, final String description, final int index, final Lookup parentLookup) {
        // The lookup carries the provider, used by the open and replace actions, and this hit's
        // check state.
        super(Children.LEAF, Lookups.fixed(new Object[]{provider, new CheckableSearchNode(parentLookup)}));

        this.index = index;
        this.htmlDisplayName = description;

        action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Uses this node's position among its provider's results, e.g. the third hit opens
                // index 2.
                getLookup().lookup(SearchProvider.class).openSelection(index);
            }
        };
    }

    /**
     * Substitui um valor por outro
     *
     * @param oldStr a antiga String que estava antes
     * @param newStr a nova String que foi colocada no lugar da antiga
     */
    public void replace(final String oldStr, final String newStr) {
        // Same index as the open action, so the provider rewrites exactly this hit.
        getLookup().lookup(SearchProvider.class).replaceSelection(index, oldStr, newStr);
    }

    @Override
    public String getHtmlDisplayName() {
        return htmlDisplayName;
    }

    @Override
    public Action getPreferredAction() {
        return action;
    }

    @Override
    public Action[] getActions(boolean context) {
        return new Action[]{};
    }
}
