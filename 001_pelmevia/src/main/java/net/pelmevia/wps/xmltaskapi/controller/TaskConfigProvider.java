package net.pelmevia.wps.xmltaskapi.controller;

import java.util.Map;

/**
 * Interface for providing configuration data for tasks,
 * including task names and properties.
 */
public interface TaskConfigProvider {
    /** Default Main */
    public static final String DEFAULT_TASK = "Main";

    /** Default Main Task for SCA06 */
    public static final String DEFAULT_TASK_SCA06_MAIN = "Main (P1021)";

    /** Default Initialize Task for SCA06 */
    public static final String DEFAULT_TASK_SCA06_INITIALIZE = "Initialize";

    /** Maximum allowed value for the watchdog time. */
    public static final int WATCHDOG_TIME_MAX = 65535;

    /** Default value for the watchdog time. */
    public static final int WATCHDOG_TIME_DEFAULT = 200;

    /** Minimum allowed value for the watchdog time. */
    public static final int WATCHDOG_TIME_MIN = 1;

    /** Maximum allowed value for the watchdog sensitivity. */
    public static final int WATCHDOG_SENSITIVITY_MAX = 65535;

    /** Default value for the watchdog sensitivity. */
    public static final int WATCHDOG_SENSITIVITY_DEFAULT = 1;

    /** Minimum allowed value for the watchdog sensitivity. */
    public static final int WATCHDOG_SENSITIVITY_MIN = 1;

    /** Priority of the main task */
    public static final int PRIORITY_MAIN = 31;

    /** Default priority */
    public static final int PRIORITY_DEFAULT = 30;

    /**
     * Each of these arrays lists the task names available for one task kind.
     */
    String[] intervalTask();

    String[] singleTask();

    String[] extEventTask();

    String[] countTask();

    String[] systemTask();

    /**
     * This maps digital I/O keys to values. Callers should expect it may be empty.
     */
    Map<String, String> getMapDIOs();

    /**
     * Checks if the given task name is configurable.
     *
     * @param name Task name.
     * @return true if configurable, false otherwise.
     */
    boolean isTaskConfigurable(String name);

    /**
     * Returns a mapping of task counter properties.
     *
     * @return Map of task counter properties.
     */
    Map<TASK_COUNT_NAME, TaskConfigProperties> countOptions();

    /**
     * Returns a mapping of external event task properties.
     *
     * @return Map of external event task properties.
     */
    Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> extEventOptions();

    /**
     * Base class for defining task configuration properties.
     */
    public static class TaskConfigProperties {

        /** Unique identifier of the property. */
        private final String id;

        /** Display name of the property. */
        private final String displayName;

        /**
         * Creates a new task configuration property.
         *
         * @param id Unique identifier.
         * @param displayName Name shown in the UI.
         */
        public TaskConfigProperties(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        /**
         * Returns the unique identifier.
         *
         * @return ID string.
         */
        public String getId() {
            return id;
        }

        /**
         * Returns the display name.
         *
         * @return Display name string.
         */
        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Enum representing different count task names.
     */
    public enum TASK_COUNT_NAME {
        /** Task counter option 11. */
        COUNT11,

        /** Task counter option 12. */
        COUNT12,

        /** Task counter option 13. */
        COUNT13,

        /** Task counter option 14. */
        COUNT14,

        /** Task counter option 15. */
        COUNT15,

        /** Task counter option 21. */
        COUNT21,

        /** Task counter option 22. */
        COUNT22,

        /** Task counter option 23. */
        COUNT23,

        /** Task counter option 24. */
        COUNT24,

        /** Task counter option 25. */
        COUNT25,

        /** Task counter option 31. */
        COUNT31,

        /** Task counter option 32. */
        COUNT32,

        /** Task counter option 33. */
        COUNT33,

        /** Task counter option 34. */
        COUNT34,

        /** Task counter option 35. */
        COUNT35,

        /** Task counter option 36. */
        COUNT36
    }

    /**
     * Enum representing different external event task names.
     */
    public enum TASK_EXT_EVENT_NAME {
        /** External event task 11. */
        EXT_EVENT11,

        /** External event task 12. */
        EXT_EVENT12,

        /** External event task 13. */
        EXT_EVENT13,

        /** External event task 14. */
        EXT_EVENT14,

        /** External event task 21. */
        EXT_EVENT21,

        /** External event task 22. */
        EXT_EVENT22,

        /** External event task 23. */
        EXT_EVENT23,

        /** External event task 24. */
        EXT_EVENT24,

        /** External event task 31. */
        EXT_EVENT31,

        /** External event task 32. */
        EXT_EVENT32,

        /** External event task 33. */
        EXT_EVENT33,

        /** External event task 34. */
        EXT_EVENT34
    }
}
