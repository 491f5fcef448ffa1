package net.pelmevia.wps.wpsresourceprojectsca700extension;

import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;

/**
 * Responsible to make available Task configurations and options on the SCA700.
 */
public class TaskConfig_SCA700 implements TaskConfigProvider, ResourceLookup {

    /**
     * This map is immutable, so callers of getMapDIOs cannot change it.
     */
    private final Map<String, String> mapDIOs;
    private Resource resource;

    /**
     * Default constructor of TaskConfig_SCA700.
     */
    public TaskConfig_SCA700() {
        // Map.of keeps no entry order and rejects duplicate keys at construction, so adding a DI
        // name twice would throw IllegalArgumentException.
        this.mapDIOs = Map.of("DI1", "task.DI1", "DI2", "task.DI2", "DI3", "task.DI3", "DI4", "task.DI4", "DI5", "task.DI5", "DI6", "task.DI6");
    }

    /**
     * @see net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider#intervalTask()
     * @return String[] containing the intervalTask options.
     */
    @Override
    public String[] intervalTask() {
        // Each call returns a new array, so callers may change it without affecting later calls.
        return new String[]{"INTERVAL_TASK1_DISABLE", "INTERVAL_TASK2_DISABLE"};
    }

    /**
     * @see net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider#singleTask()
     * @return String[] containing the singleTask options.
     */
    @Override
    public String[] singleTask() {
        return new String[]{"SINGLE_TASK1_DISABLE", "SINGLE_TASK2_DISABLE"};
    }

    /**
     * @see net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider#extEventTask()
     * @return String[] containing the extEventTask options.
     */
    @Override
    public String[] extEventTask() {
        return new String[]{"EXT_EVENT_TASK1_DISABLE", "EXT_EVENT_TASK2_DISABLE"};
    }

    /**
     * @see net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider#countTask()
     * @return String[] containing the countTask options.
     */
    @Override
    public String[] countTask() {
        return new String[]{"COUNT_TASK1_DISABLE", "COUNT_TASK2_DISABLE"};
    }

    /**
     * @see net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider#systemTask()
     * @return String[] containing the systemTask options.
     */
    @Override
    public String[] systemTask() {
        return new String[]{"SYSTEM_TASK1_DISABLE", "SYSTEM_TASK2_DISABLE"};
    }

    /**
     * @see net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider#isTaskConfigurable(java.lang.String)
     * @return always true, every task is configurable.
     *
     */
    @Override
    public boolean isTaskConfigurable(String taskName) {
        // Every task name is accepted, including unknown or null names, because the name is never
        // checked.
        return true;
    }

    /**
     * @see net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider#countOptions()
     * @return Map<TASK_COUNT_NAME, TaskConfigProperties> containing all count
     * types and properties.
     */
    @Override
    public Map<TASK_COUNT_NAME, TaskConfigProperties> countOptions() {
        // There are no count options, and the empty map is immutable, so callers cannot add
        // entries to it.
        return Map.of();
    }

    /**
     * @see net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider#extEventOptions()
     * @return Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> containing all
     * ext event types and properties.
     *
     */
    @Override
    public Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> extEventOptions() {
        // There are no external event options, and the empty map is immutable, so callers cannot
        // add entries to it.
        return Map.of();
    }

    @Override
    public Map<String, String> getMapDIOs() {
        return mapDIOs;
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#createResourceLookup()
     * @return ResourceLookup interface instance of TaskConfig_SCA700.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The new instance rebuilds the same fixed DI map and shares only the resource.
        TaskConfig_SCA700 instance = new TaskConfig_SCA700();
        instance.setResource(resource);
        return instance;
    }

    /**
     * @see net.pelmevia.wps.wpsprojectapi.ResourceLookup#setResource(net.pelmevia.wps.wpsprojectapi.Resource)
     * @param resource new resource instance to be set.
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

}
