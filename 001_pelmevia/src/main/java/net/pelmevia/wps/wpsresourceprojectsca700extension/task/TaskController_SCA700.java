package net.pelmevia.wps.wpsresourceprojectsca700extension.task;

/**
 * Task events of this device. The ordinal of an event type is the value written to the event type
 * field of a task configuration.
 */
public final class TaskController_SCA700 {

    /**
     * The values depend on declaration order: FREEWHEELING writes 0 and ONSTART writes 1.
     * Reordering or inserting constants changes them.
     */
    public enum SCA700_EventType {
        /**
         * Runs continuously; free-wheeling and cyclic tasks.
         */
        FREEWHEELING,
        /**
         * Runs once when the device starts; system tasks.
         */
        ONSTART
    }

    private TaskController_SCA700() {
    }
}
