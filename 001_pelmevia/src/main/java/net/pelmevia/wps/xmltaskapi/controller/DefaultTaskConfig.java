/*
 * Supplies an empty task configuration: every task-name array, the DIO map and both option maps
 * come back empty, and no task name counts as configurable.
 */
package net.pelmevia.wps.xmltaskapi.controller;

import java.util.HashMap;
import java.util.Map;

public class DefaultTaskConfig implements TaskConfigProvider{
    
    @Override
    public String[] intervalTask() {
        return new String[]{};
    }

    @Override
    public String[] singleTask() {
        return new String[]{};
    }

    @Override
    public String[] extEventTask() {
        return new String[]{};
    }

    @Override
    public String[] countTask() {
        return new String[]{};
    }

    @Override
    public String[] systemTask() {
        return new String[]{};
    }

    @Override
    public Map<String, String> getMapDIOs() {
        return new HashMap<>();
    }

    @Override
    public boolean isTaskConfigurable(String name){
        // Answers false for any name, null included, since the argument is never read.
        return false;
    }

    @Override
    public Map<TASK_COUNT_NAME, TaskConfigProperties> countOptions() {
        // Map.of() is immutable, so callers that put entries here get
        // UnsupportedOperationException, unlike the fresh HashMap from getMapDIOs.
        return Map.of();
    }

    @Override
    public Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> extEventOptions() {
        return Map.of();
    }

}
