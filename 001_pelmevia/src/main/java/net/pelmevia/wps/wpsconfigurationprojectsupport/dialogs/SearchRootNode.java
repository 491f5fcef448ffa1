/*
 * Makes the root of the search results tree, with one child per group key in the map, each built
 * as a SearchGroupNode over that group's providers. The root label summarizes the search from the
 * controller's current settings together with the total hit count. When there is no controller, it
 * shows a fixed bundle message instead.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.Image;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.SearchConfigController;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.lookup.InstanceContent;

/**
 * Nó principal para representar uma busca. Ele contém os Grupos de procuras que
 * serem feitos
 */
public final class SearchRootNode extends AbstractNode {

    private final SearchConfigController controller;
    private int countFound;

    public SearchRootNode(final Map<SearchProvider.Groups, List<SearchProvider>> map, final SearchConfigController controller) {
        super(new SearchGroupChildren(map));
        this.controller = controller;

        // Summed once at construction over every provider of every group; e.g. providers with 2, 5
        // and 1 hits give 8.
        countFound = 0;
        map.values().forEach((list) -> {
            list.forEach((p) -> countFound += p.countFound());
        });
    }

    @Override
    public String getHtmlDisplayName() {
        if (controller != null) {
            final String searchVar = controller.getSearch();
            // The controller stores the mode as an ordinal, the same number SearchConfigPanel
            // reports, so it indexes SearchMode.values() directly.
            final String searchMode = SearchProvider.SearchMode.values()[controller.getSearchMode()].toString();
            final HashSet<SearchProvider.Types> searchFor = controller.getSelectedTypes();
            final List<SearchProvider.Groups> searchIn = controller.getSelectedGroups();

            // Bundle arguments in order: hit count, mode, search text, groups searched in, types
            // searched for.
            return NbBundle.getMessage(SearchRootNode.class,
                    "SearchRootNode.search", countFound, searchMode, searchVar, searchIn.toString(), searchFor.toString());
        } else {
            return NbBundle.getMessage(SearchRootNode.class, "SearchRootNode.search2");
        }
    }

    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/context.gif", false); // NOI18N
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    private static class SearchGroupChildren extends Children.Keys<SearchProvider.Groups> {

        private java.util.Map<SearchProvider.Groups, List<SearchProvider>> map;

        public SearchGroupChildren(final java.util.Map<SearchProvider.Groups, List<SearchProvider>> map) {
            this.map = map;
            // Group order follows the map's key set iteration.
            setKeys(map.keySet());
        }

        @Override
        protected Node[] createNodes(SearchProvider.Groups key) {
            final List<SearchProvider> list = map.get(key);
            // Each group node gets its own InstanceContent, so the lookup its hits use to find
            // their group holds only that group's node.
            return new Node[]{new SearchGroupNode(new InstanceContent(), key, list)};
        }
    }
}
