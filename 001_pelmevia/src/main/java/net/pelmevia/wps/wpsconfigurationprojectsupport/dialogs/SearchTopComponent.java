package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JToolBar;

import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.SearchConfigController;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.explorer.view.CheckableNode;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Window that shows the results of a project search as a tree: the search, its groups and one leaf
 * per match. Double-clicking a leaf opens the match; with replace enabled, the Replace button
 * replaces the search text in every checked match and runs the search again.
 */
@TopComponent.Description(
        preferredID = "SearchTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER
)
@TopComponent.Registration(mode = "output", openAtStartup = false)
public final class SearchTopComponent extends TopComponent implements ExplorerManager.Provider {

    /**
     * The BeanTreeView finds this manager through the ExplorerManager.Provider it sits in.
     */
    private final ExplorerManager manager = new ExplorerManager();
    private final BeanTreeView view = new BeanTreeView();
    private final JButton btnReplace = new JButton();
    /**
     * Null until the first search; replaceChecked does nothing before then.
     */
    private SearchConfigController controller;

    public SearchTopComponent() {
        setName(NbBundle.getMessage(SearchTopComponent.class, "CTL_SearchTopComponent"));
        setToolTipText(NbBundle.getMessage(SearchTopComponent.class, "HINT_SearchTopComponent"));
        setLayout(new BorderLayout());

        btnReplace.setText(NbBundle.getMessage(SearchTopComponent.class, "SearchTopComponent.btnReplace.text"));
        // Enabled only after a search whose settings allow replacing.
        btnReplace.setEnabled(false);
        btnReplace.addActionListener(e -> replaceChecked());

        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(btnReplace);

        view.setRootVisible(true);
        add(toolBar, BorderLayout.NORTH);
        add(view, BorderLayout.CENTER);

        // An empty root with no controller, so the view has a tree before the first search.
        manager.setRootContext(new SearchRootNode(new EnumMap<>(SearchProvider.Groups.class), null));
        // Exposes the selected nodes and the action map to global actions.
        associateLookup(ExplorerUtils.createLookup(manager, getActionMap()));
    }

    @Override
    public ExplorerManager getExplorerManager() {
        return manager;
    }

    /**
     * Runs the search configured in the controller over the providers of the checked groups and
     * shows the result tree. The controller must have been loaded and stored.
     *
     * @param controller the search settings chosen in the search dialog
     */
    public void search(final SearchConfigController controller) {
        this.controller = controller;
        controller.updateLastSearch();

        final String regex = controller.getRegex();
        final HashSet<SearchProvider.Types> types = controller.getSelectedTypes();
        final Map<SearchProvider.Groups, List<SearchProvider>> map = new EnumMap<>(SearchProvider.Groups.class);
        // Every provider runs with the same regex and types. EnumMap keeps groups in enum order; a
        // group with no provider gets no entry.
        for (SearchProvider provider : controller.store()) {
            provider.search(regex, types);
            map.computeIfAbsent(provider.getSearchGroup(), group -> new ArrayList<>()).add(provider);
        }

        final SearchRootNode root = new SearchRootNode(map, controller);
        manager.setRootContext(root);
        view.expandNode(root);

        // The button follows the settings of the latest search, not of an earlier one.
        btnReplace.setEnabled(controller.isReplace());
    }

    /**
     * Replaces the searched text with the replace text in every checked match, then searches again
     * so the tree shows what is left.
     */
    private void replaceChecked() {
        if (controller == null) {
            return;
        }
        final String oldStr = controller.getSearch();
        final String newStr = controller.getReplace();
        // getNodes(true) asks for the full child list instead of whatever has been computed so
        // far.
        for (Node group : manager.getRootContext().getChildren().getNodes(true)) {
            for (Node match : group.getChildren().getNodes(true)) {
                final CheckableNode check = match.getLookup().lookup(CheckableNode.class);
                // isSelected returns a Boolean; Boolean.TRUE.equals treats null as unchecked.
                if (match instanceof SearchNode && check != null && Boolean.TRUE.equals(check.isSelected())) {
                    ((SearchNode) match).replace(oldStr, newStr);
                }
            }
        }
        // The tree is rebuilt from scratch, so check states are lost and replaced matches drop
        // out.
        search(controller);
    }

    @Override
    protected void componentActivated() {
        // The action map acts on this window's selection only while the window is active.
        ExplorerUtils.activateActions(manager, true);
    }

    @Override
    protected void componentDeactivated() {
        ExplorerUtils.activateActions(manager, false);
    }
}
