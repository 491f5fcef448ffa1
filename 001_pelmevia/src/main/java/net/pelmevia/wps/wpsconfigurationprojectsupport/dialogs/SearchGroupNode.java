/*
 * Makes the tree node for one search group. Its children are the hits of each of the group's
 * providers, and its lookup holds the group and a check state that starts selected. The node
 * registers itself in the InstanceContent whose lookup it hands to its children. This lets each
 * hit node find its group node to read or clear that check state. The label shows the group's
 * display name and the total hit count.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.SearchProvider;

import org.openide.explorer.view.CheckableNode;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;

/**
 * Representa o grupo de nós, encontrados na procura. É mostrado as opções de
 * escolha, como selecionar o grupo e quais tipos dentro dele.
 */
public class SearchGroupNode extends AbstractNode {

    @SuppressWarnings("OverridableMethodCallInConstructor")
    public SearchGroupNode(final InstanceContent ic, final SearchProvider.Groups group, final List<SearchProvider> provider) {
        // A total of zero across all providers makes the node a leaf, so an empty group shows no
        // expand handle. Otherwise the children get a lookup over ic, which sees this node once it
        // is added below.
        super(provider.stream().map((final SearchProvider prov) -> prov.countFound()).reduce(0, Integer::sum) == 0 ? Children.LEAF : new SearchChildren(new AbstractLookup(ic), provider),
                Lookups.fixed(new Object[]{group, new CheckableNode() {
                private boolean isSelected = true;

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
                    return isSelected;
                }

                @Override
                public void setSelected(final Boolean bln) {
                    isSelected = bln;
                }
            }}));

        // The SearchNode check state looks up SearchGroupNode through this content, so without
        // this step that lookup would find nothing.
        ic.add(this);

        final int total = provider.stream().map((final SearchProvider prov) -> prov.countFound()).reduce(0, Integer::sum);
        // E.g. two providers with 3 and 4 hits give the group's display name followed by " (7)".
        setName(group.getDisplayName() + " (" + total + ")");
    }

    /**
     * Adquire o grupo de pesquisa representado por este nó
     *
     * @return o grupo de pesquisa deste nó
     */
    public SearchProvider.Groups getGroup() {
        return getLookup().lookup(SearchProvider.Groups.class);
    }

    /**
     * Dispara a troca de ícone deste nó
     */
    public void refresh() {
        // Used after the group's check state is cleared from a hit, so the tree repaints this
        // node.
        fireIconChange();
    }

    @Override
    public Image getIcon(final int type) {
        return getGroup().getFolderIcon();
    }

    @Override
    public Image getOpenedIcon(final int type) {
        return getIcon(type);
    }

    @Override
    public Action[] getActions(final boolean context) {
        return new Action[]{};
    }

    private static class SearchChildren extends Children.Keys<SearchProvider> {

        private Lookup lkp;

        public SearchChildren(final Lookup lkp, final List<SearchProvider> providers) {
            this.lkp = lkp;
            // One key per provider, in list order; each key expands into that provider's hits.
            setKeys(providers);
        }

        @Override
        protected Node[] createNodes(final SearchProvider key) {
            // One SearchNode per result string. index is the hit's position within that provider's
            // results, which openSelection and replaceSelection use.
            int index = 0;
            final List<Node> list = new ArrayList<>();
            for (String description : key.getResult()) {
                list.add(new SearchNode(key, description, index++, lkp));
            }

            return list.toArray(new Node[list.size()]);
        }
    }
}
