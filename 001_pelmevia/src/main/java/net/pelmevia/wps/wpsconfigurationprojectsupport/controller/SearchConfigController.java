/*
 * Backs a search (and optional replace) dialog. load groups a resource's SearchProviders by group
 * in an EnumMap and adds one panel checkbox per group and per type. store and getSelectedGroups
 * then map checkbox positions back to groups. Last-used search text, mode and replace settings
 * live in static fields, so they are shared by every instance. getRegex builds an escaped,
 * case-insensitive pattern from the panel text and mode.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SearchConfigPanel;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;

public class SearchConfigController {

    private final PropertyChangeSupport support;
    private boolean isValid;
    private SearchConfigPanel component;
    private Collection<? extends SearchProvider> lookupResourceAll;
    private Map<SearchProvider.Groups, List<SearchProvider>> map;
    /**
     * Static history. Nothing shown here removes entries, so it grows for as long as the class
     * stays loaded.
     */
    private static final HashSet<String> LAST_SEARCHES = new HashSet<>();
    private static String LAST_SEARCH = "";//NOI18N
    private static int LAST_SEARCH_MODE = 0;
    public static String LAST_REPLACE = "";//NOI18N
    public static boolean LAST_REPLACE_ENABLED = false;

    public SearchConfigController(boolean isReplace) {
        // Sets the shared static flag, so the change is visible to every other instance.
        LAST_REPLACE_ENABLED = isReplace;
        support = new PropertyChangeSupport(this);
    }

    public SearchConfigController() {
        support = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public SearchConfigPanel getComponent() {
        if (component == null) {
            component = new SearchConfigPanel(this);
        }
        return component;
    }

    public void load(Resource resource) {
        lookupResourceAll = Resource.lookupResourceAll(resource.getNodeDelegate(), SearchProvider.class);
        // EnumMap iterates in enum order. The checkbox order added below therefore matches the
        // order that store and getSelectedGroups walk, so index i names the same group in both.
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
        map.keySet().forEach((key) -> {
            getComponent().addSearchInCheckBox(key, false);
        });
        // Appends a final checkbox with a null key, passing true rather than false.
        getComponent().addSearchInCheckBox(null, true);
        // Type checkboxes are added in values() order, so each checkbox position equals its type's
        // ordinal, which getSelectedTypes relies on.
        for (SearchProvider.Types type : SearchProvider.Types.values()) {
            getComponent().addSearchForCheckBox(type, false);
        }
        getComponent().addSearchForCheckBox(null, true);
    }

    /**
     * map is null until load runs, so load must come first.
     */
    public List<SearchProvider> store() {
        List<SearchProvider> list = new ArrayList<>();
        int i = 0;
        for (SearchProvider.Groups key : map.keySet()) {
            if (getComponent().isSelected(i)) {
                list.addAll(map.get(key));
            }
            ++i;
        }
        return list;
    }

    public HashSet<SearchProvider.Types> getSelectedTypes() {
        HashSet<SearchProvider.Types> set = new HashSet<>();
        for (SearchProvider.Types type : SearchProvider.Types.values()) {
            // Reads the component field directly, so getComponent or load must have run before
            // this call.
            if (component.isTypeSelected(type.ordinal())) {
                set.add(type);
            }
        }
        return set;
    }

    public List<SearchProvider.Groups> getSelectedGroups() {
        List<SearchProvider.Groups> list = new ArrayList<>();
        int i = 0;
        for (SearchProvider.Groups key : map.keySet()) {
            if (getComponent().isSelected(i)) {
                list.add(key);
            }
            ++i;
        }
        return list;
    }

    public String getSearch() {
        return getComponent().getSearchText();
    }

    public int getSearchMode() {
        return getComponent().getSearchOptionSelected();
    }

    public String getLastSearch() {
        return LAST_SEARCH;
    }

    public HashSet<String> getLastSearches() {
        return LAST_SEARCHES;
    }

    public String getLastReplace() {
        return LAST_REPLACE;
    }

    public boolean getLastReplaceEnabled() {
        return LAST_REPLACE_ENABLED;
    }

    public int getLastSearchMode() {
        return LAST_SEARCH_MODE;
    }

    public boolean isReplace() {
        return getComponent().isReplace();
    }

    public String getReplace() {
        return getComponent().getReplaceText();
    }

    /**
     * Copies the current panel state into the static fields. The set keeps each search text only
     * once.
     */
    public void updateLastSearch() {
        LAST_SEARCH = getComponent().getSearchText();
        LAST_SEARCHES.add(LAST_SEARCH);
        LAST_SEARCH_MODE = getComponent().getSearchOptionSelected();
        LAST_REPLACE_ENABLED = getComponent().isReplace();
        LAST_REPLACE = getComponent().getReplaceText();
    }

    /**
     * Escapes regex metacharacters before embedding. Case-insensitive matching starts at (?i).
     * For the text "a.b" in mode 1 this gives
     * ^(?i)(a\.b).*$. A mode outside 0 to 3 returns an empty string.
     */
    public String getRegex() {
        int searchOption = getComponent().getSearchOptionSelected();
        String regex = "";
        String variable;
        variable = getComponent().getSearchText();
        // Backslashes are doubled first so the backslashes added by later steps are not doubled
        // again. For example, "a\b" becomes "a\\b".
        variable = variable.replaceAll("\\\\", "\\\\\\\\");
        variable = variable.replaceAll("\\[", "\\\\[");
        variable = variable.replaceAll("\\]", "\\\\]");
        variable = variable.replaceAll("\\.", "\\\\.");
        variable = variable.replaceAll("\\?", "\\\\?");
        variable = variable.replaceAll("\\*", "\\\\*");
        // In the replacement string, $0 is the matched character preceded by a literal backslash,
        // so "(x)" becomes "\(x\)".
        variable = variable.replaceAll("[(){}+|^$]", "\\\\$0");
        switch (searchOption) {
            case 0: // Contains
                // (?i) turns on case-insensitive matching from that point onward. For example,
                // mode 3 with "a.b" matches "A.B" but not "xa.b".
                regex = "^.*(?i)(" + variable + ").*$";
                break;
            case 1: // Starts with
                regex = "^(?i)(" + variable + ").*$";
                break;
            case 2: // Ends with
                regex = "^.*(?i)(" + variable + ")$";
                break;
            case 3: // Whole word
                regex = "^(?i)(" + variable + ")$";
                break;
        }
        return regex;
    }

    /**
     * @return the isValid
     */
    public boolean isValid() {
        return isValid;
    }

}
