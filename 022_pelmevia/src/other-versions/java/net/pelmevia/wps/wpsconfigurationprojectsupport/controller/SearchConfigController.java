package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SearchConfigPanel;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

/**
 * Controller class responsible for managing search configurations and operations.
 * <p>
 * This class interacts with {@link Resource} and manages search functionality, replacements,
 * variables, and other search-related configurations for a specified resource.
 */
public class SearchConfigController {

    private final PropertyChangeSupport support;
    private boolean isValid;

    private SearchConfigPanel component;
    private Collection<? extends SearchProvider> lookupResourceAll;
    private Map<SearchProvider.Groups, List<SearchProvider>> map;

    // Stores the last searches
    private static final HashSet<String> LAST_SEARCHES = new HashSet<>();
    /**
     * The last-search fields are static, so every controller instance shares them and one dialog
     * sees the values left by any earlier dialog in the same session.
     */
    private static String LAST_SEARCH = "";
    private static int LAST_SEARCH_MODE = 0;

    // Stores the last replace text
    public static String LAST_REPLACE = "";
    public static boolean LAST_REPLACE_ENABLED = false;

    // Available variables for search/replace
    public List<String> availableVariables = new ArrayList<>();

    /**
     * Constructor with replacement enable.
     *
     * @param isReplace Indicates whether the replacement mode is enabled.
     */
    public SearchConfigController(boolean isReplace) {
        // This overwrites the shared flag for all instances, so getLastReplaceEnabled reports this
        // constructor's argument until updateLastSearch runs.
        LAST_REPLACE_ENABLED = isReplace;
        this.support = new PropertyChangeSupport(this);
    }

    /**
     * Default constructor.
     */
    public SearchConfigController() {
        this.support = new PropertyChangeSupport(this);
    }

    /**
     * Adds a property change listener.
     * @param l - {@link PropertyChangeListener}
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        this.support.addPropertyChangeListener(l);
    }

    /**
     * Removes a property change listener.
     * @param l - {@link PropertyChangeListener}
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        this.support.removePropertyChangeListener(l);
    }

    /**
     * Gets the search configuration panel. If the panel is not instantiated, it creates a new one.
     *
     * @return The {@link SearchConfigPanel} component.
     */
    public SearchConfigPanel getComponent() {
        if (component == null) {
            component = new SearchConfigPanel(this);
        }
        return component;
    }

    /**
     * Loads the configuration for the specified {@link Resource}.
     *
     * @param resource The resource for which the configuration is loaded.
     */
    public void load(Resource resource) {
        // load must run before store or getSelectedGroups, because map is only created here and
        // those methods iterate it.
        lookupResourceAll = Resource.lookupResourceAll(resource.getNodeDelegate(), SearchProvider.class);
        // EnumMap iterates keys in enum declaration order, so the checkbox added for each key
        // below and the index i used in store and getSelectedGroups stay aligned.
        map = new EnumMap<>(SearchProvider.Groups.class);

        for (SearchProvider p : lookupResourceAll) {
            List<SearchProvider> list;
            if (map.containsKey(p.getSearchGroup())) {
                list = map.get(p.getSearchGroup());
            } else {
                list = new ArrayList<>();
                map.put(p.getSearchGroup(), list);
            }
            list.add(p);
        }

        // Sets available variables for search/replacement
        setAvailableVariables(resource);

        // Group checkboxes are added in map key order, which gives checkbox index i the same
        // meaning as the i-th key in store. The extra null entry added after them is never read by
        // those loops.
        map.keySet().forEach(key -> getComponent().addSearchInCheckBox(key, false));
        getComponent().addSearchInCheckBox(null, true);
        // Type checkboxes are added in ordinal order, which getSelectedTypes relies on when it
        // queries isTypeSelected with type.ordinal().
        for (SearchProvider.Types type : SearchProvider.Types.values()) {
            getComponent().addSearchForCheckBox(type, false);
        }
        getComponent().addSearchForCheckBox(null, true);
    }

    /**
     * Stores the current settings and returns the selected providers.
     *
     * @return List of selected {@link SearchProvider}s.
     */
    public List<SearchProvider> store() {
        List<SearchProvider> list = new ArrayList<>();
        int i = 0;
        for (SearchProvider.Groups key : map.keySet()) {
            // Index i counts only groups that have providers, because map holds just those keys,
            // so it matches the checkbox order built in load.
            if (getComponent().isSelected(i)) {
                list.addAll(map.get(key));
            }
            i++;
        }
        return list;
    }

    /**
     * Get selected types.
     * @return A HashSet of type SearchProvider.Types containing all selected types.
     */
    public HashSet<SearchProvider.Types> getSelectedTypes() {
        HashSet<SearchProvider.Types> set = new HashSet<>();
        for (SearchProvider.Types type : SearchProvider.Types.values()) {
            // This uses the component field directly, not getComponent(), so it needs load or
            // getComponent to have run first or component is null.
            if (component.isTypeSelected(type.ordinal())) {
                set.add(type);
            }
        }
        return set;
    }

    /**
     * Gets the list of selected groups in the search configuration.
     *
     * @return List of selected groups represented by {@link SearchProvider.Groups}.
     */
    public List<SearchProvider.Groups> getSelectedGroups() {
        List<SearchProvider.Groups> list = new ArrayList<>();
        int i = 0;
        for (SearchProvider.Groups key : map.keySet()) {
            if (getComponent().isSelected(i)) {
                list.add(key);
            }
            i++;
        }
        return list;
    }

    /**
     * Gets the current search term entered in the search configuration panel.
     *
     * @return The search term as a string.
     */
    public String getSearch() {
        return getComponent().getSearchText();
    }

    /**
     * Gets the selected search mode from the search configuration panel.
     *
     * @return The index of the selected search mode.
     */
    public int getSearchMode() {
        return getComponent().getSearchOptionSelected();
    }

    /**
     * Gets the last search term used.
     *
     * @return The last search term.
     */
    public String getLastSearch() {
        return LAST_SEARCH;
    }

    /**
     * Gets the set of all previously searched terms.
     *
     * @return The set of last searched terms.
     */
    public HashSet<String> getLastSearches() {
        // The shared static set itself is returned, so changes made by callers affect every
        // controller.
        return LAST_SEARCHES;
    }

    /**
     * Gets the last replacement text used.
     *
     * @return The last replacement text.
     */
    public String getLastReplace() {
        return LAST_REPLACE;
    }

    /**
     * Gets whether the replacement process was enabled in the last search.
     *
     * @return {@code true} if replacement was enabled, {@code false} otherwise.
     */
    public boolean getLastReplaceEnabled() {
        return LAST_REPLACE_ENABLED;
    }

    /**
     * Gets the last search mode used.
     *
     * @return The index of the last search mode used.
     */
    public int getLastSearchMode() {
        return LAST_SEARCH_MODE;
    }

    /**
     * Checks if the current operation is a replacement.
     *
     * @return {@code true} if the operation is a replacement, {@code false} otherwise.
     */
    public boolean isReplace() {
        return getComponent().isReplace();
    }

    /**
     * Gets the replacement text entered in the search configuration panel.
     *
     * @return The replacement text as a string.
     */
    public String getReplace() {
        return getComponent().getReplaceText();
    }

    /**
     * Updates the last search and related values based on the current state of the configuration panel.
     */
    public void updateLastSearch() {
        LAST_SEARCH = getComponent().getSearchText();
        // A HashSet keeps each term once, so repeating a search leaves the set unchanged, but it
        // keeps no order.
        LAST_SEARCHES.add(LAST_SEARCH);
        LAST_SEARCH_MODE = getComponent().getSearchOptionSelected();
        LAST_REPLACE_ENABLED = getComponent().isReplace();
        LAST_REPLACE = getComponent().getReplaceText();
    }

    /**
     * Generates a regular expression string based on the selected search mode and the search text.
     *
     * @return The generated regular expression string.
     */
    public String getRegex() {
        int searchOption = getComponent().getSearchOptionSelected();
        String regex = "";
        String variable = getComponent().getSearchText();

        // Escaping special regex characters
        variable = variable.replaceAll("\\[", "\\\\[");
        // Only these five characters are escaped. Other regex metacharacters in the search text
        // keep their regex meaning.
        variable = variable.replaceAll("\\]", "\\\\]");
        variable = variable.replaceAll("\\.", "\\\\.");
        variable = variable.replaceAll("\\?", "\\\\?");
        variable = variable.replaceAll("\\*", "\\\\*");

        // The mode index depends on the panel's option order: 0 contains, 1 starts with, 2 ends
        // with, 3 equals. Any other value returns an empty string. For example, "A.b" in mode 1
        // gives ^(?i)(A\.b).*$.
        switch (searchOption) {
            case 0: // Contains the searched term
                // Because (?i) comes after the leading .*, the case-insensitive flag only applies
                // from the term onward, which covers the whole searched term.
                regex = "^.*(?i)(" + variable + ").*$";
                break;
            case 1: // Starts with the searched term
                regex = "^(?i)(" + variable + ").*$";
                break;
            case 2: // Ends with the searched term
                regex = "^.*(?i)(" + variable + ")$";
                break;
            case 3: // Equals the searched term
                regex = "^(?i)(" + variable + ")$";
                break;
        }
        return regex;
    }

    /**
     * Checks if the configuration is valid.
     *
     * @return {@code true} if the configuration is valid, {@code false} otherwise.
     */
    public boolean isValid() {
        // Nothing in this class ever assigns isValid, so it stays at its default of false.
        return isValid;
    }

    /**
     * Populates the {@code availableVariables} list from the global, global_retain, and local variables
     * of the provided {@link Resource}.
     *
     * @param resource The source resource for variable extraction.
     */
    private void setAvailableVariables(Resource resource) {
        // The cast and the calls below assume the resource's lookup holds a VariablesController.
        // If it does not, this fails with a NullPointerException.
        VariablesController variableController = (VariablesController) resource.getLookup().lookup(VariablesController.class);

        // Use LinkedHashSet to maintain insertion order and avoid duplicates
        Set<String> uniqueTags = new LinkedHashSet<>();

        // Add global and global_retain variables
        for (EnumGroup group : Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN)) {
            List<VARIABLE> groupVariables = variableController.getSearch(group).getVariables();
            for (VARIABLE var : groupVariables) {
                // Global tags are added first, so when the same tag also exists locally, it keeps
                // its global position in the list.
                uniqueTags.add(var.getTag());
            }
        }

        // Add local variables
        Collection<? extends LocalVariables> localControllers = variableController.getVariablesControllers();
        for (LocalVariables local : localControllers) {
            for (VARIABLE var : local.getVARIABLE()) {
                uniqueTags.add(var.getTag());
            }
        }

        // Convert the set to a list
        availableVariables = new ArrayList<>(uniqueTags);
    }


}
