/*
 * Fixed task configuration with eight interval task names, no single, external event, count or
 * system tasks, empty option and DIO maps, and a name-based configurability rule.
 */
package net.pelmevia.wps.wpsresourceprojectsca06extension;

import java.util.HashMap;
import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;

public class TaskConfig_SCA06_220 implements TaskConfigProvider, ResourceLookup {

    private Resource resource;

    @Override
    public String[] intervalTask() {
        // Builds a new array on each call, so a caller that edits the result does not change later
        // results.
        return new String[]{
                "INTERVAL_TASK1_DISABLE",
                "INTERVAL_TASK2_DISABLE",
                "INTERVAL_TASK3_DISABLE",
                "INTERVAL_TASK4_DISABLE",
                "INTERVAL_TASK5_DISABLE",
                "INTERVAL_TASK6_DISABLE",
                "INTERVAL_TASK7_DISABLE",
                "INTERVAL_TASK8_DISABLE"};
    }

    @Override
    public String[] singleTask() {
        return new String[0];
    }

    @Override
    public String[] extEventTask() {
        return new String[0];
    }

    @Override
    public String[] countTask() {
        return new String[0];
    }

    @Override
    public String[] systemTask() {
        return new String[0];
    }

    @Override
    public Map<TASK_COUNT_NAME, TaskConfigProperties> countOptions() {
        // Map.of() gives an immutable empty map, while getMapDIOs below returns a new, modifiable
        // HashMap.
        return Map.of();
    }

    @Override
    public Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> extEventOptions() {
        return Map.of();
    }

    @Override
    public Map<String, String> getMapDIOs() {
        return new HashMap<>();
    }

    @Override
    public ResourceLookup createResourceLookup() {
        final TaskConfig_SCA06_220 instance = new TaskConfig_SCA06_220();
        instance.setResource(this.resource);
        return instance;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean isTaskConfigurable(String taskName) {
        // Only these two exact names are blocked; any other string, including null, counts as
        // configurable.
        return !"Main (P1021)".equals(taskName) && !"Initialize".equals(taskName);
    }
}
