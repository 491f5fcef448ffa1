/*
 * Declares what a searchable part of the project offers: it reports the group it belongs to, runs
 * a text search limited to a set of match kinds, and exposes the count and a list of result
 * strings, while openSelection and replaceSelection take an index. Three nested enums give each
 * match kind, group and match mode a localized display name, read from the bundle when the enum is
 * first loaded.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.awt.Image;
import java.util.HashSet;
import java.util.List;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public interface SearchProvider {

    Groups getSearchGroup();

    /**
     * The set limits which kinds of match, from Types, are searched for.
     */
    void search(String text, HashSet<Types> types);

    /**
     * @return the count of occurrences
     */
    int countFound();

    /**
     * Sorted by file (name) relative path
     *
     * <ul>
     * <li>Function Block - name</li>
     * <li>Variable name</li>
     * <li>Function Block instance</li>
     * </ul>
     *
     * @return
     */
    List<String> getResult();

    void openSelection(int index);

    void replaceSelection(int index, String key, String value);

    enum Types {

        /**
         * Display names are fetched through NbBundle when the enum class initializes, so a missing
         * bundle key fails at that point rather than when a name is first shown.
         */
        VARIABLE(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Variable.displayName")),
        INSTANCE(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Instance.displayName")),
        FUNCTION_BLOCKS(NbBundle.getMessage(SearchProvider.class, "SearchProvider.FunctionBlock.displayName")),
        TEXT(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Text.displayName"));

        private final String displayName;

        private Types(String name) {
            this.displayName = name;

        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * toString returns the localized label, so Swing lists and combo boxes show it directly;
         * use name() or the constant itself, not toString, for anything that must stay the same
         * across locales.
         */
        @Override
        public String toString() {
            return displayName;
        }
    }

    enum Groups {

        LADDER(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Ladder.displayName"), "net/pelmevia/wps/xmlladderfilesupport/resources/icon_ladder_16.png"),
        USERFB(NbBundle.getMessage(SearchProvider.class, "SearchProvider.UserFB.displayName"), "net/pelmevia/wps/xmlladderfilesupport/resources/icon_userfb_16.png"),
        TASK(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Task.displayName"), "net/pelmevia/wps/xmltaskfilesupport/resources/icon_event_16.png"),
        LOG_EVENT(NbBundle.getMessage(SearchProvider.class, "SearchProvider.LogEvent.displayName"), "net/pelmevia/wps/xmllogeventfilesupport/resources/icon_logevent_16.PNG"),
        ALARMS(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Alarms.displayName"), "net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_alarm_16.png"),
        TREND(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Trend.displayName"), "net/pelmevia/wps/xmltrendfilesupport/resources/icon_trend_16.png"),
        MONITOR(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Monitor.displayName"), "net/pelmevia/wps/xmlmonitoringvariablesfilesupport/resources/icon_monitoring_16.png"),
        SCREEN(NbBundle.getMessage(SearchProvider.class, "SearchProvider.Screen.displayName"), "net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_screen_16.png");

        private final String displayName;
        private final Image icon;

        private Groups(String name, String path) {
            this.displayName = name;
            // Each group's icon is loaded once from a classpath path, at enum initialization, and
            // then handed out by getFolderIcon.
            this.icon = ImageUtilities.loadImage(path);

        }

        public String getDisplayName() {
            return displayName;
        }

        public Image getFolderIcon() {
            return this.icon;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }

    /**
     * Ways to match text: anywhere, as a prefix, as a suffix, or the whole string; like the other
     * enums, each value prints as its localized label.
     */
    enum SearchMode {

        CONTAINS(NbBundle.getMessage(SearchProvider.class, "SearchProvider.SearchAnywhere")),
        START_WITH(NbBundle.getMessage(SearchProvider.class, "SearchProvider.SearchStartsWith")),
        END_WITH(NbBundle.getMessage(SearchProvider.class, "SearchProvider.SearchEndsWith")),
        EXACT(NbBundle.getMessage(SearchProvider.class, "SearchProvider.SearchExact"));

        private final String displayName;

        private SearchMode(String name) {
            this.displayName = name;

        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
