/*
 * Supplies fixed task options for the device: two names per task kind, six digital inputs with
 * their text keys, and count and external-event tables in which every entry points to DI1. Every
 * task name is reported as configurable. Each method builds its answer from constants, and the DI
 * map is the only state read back. The bound resource is only passed on to copies.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension;

import java.util.EnumMap;
import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;

/**
 * Provê as opçâo necessárias para configuração da tarefas (task).
 *
 */
public class TaskConfig_MVW3000G4 implements TaskConfigProvider, ResourceLookup {

    /**
     * Immutable map from Map.of with six entries. put or remove throws
     * UnsupportedOperationException, and the iteration order is unspecified, so callers that need
     * DI1 to DI6 in order must sort them.
     */
    private final Map<String, String> mapDIOs;
    private Resource resource;

    {
        mapDIOs = Map.of(
                "DI1",  "task.DI1",
                "DI2",  "task.DI2",
                "DI3",  "task.DI3",
                "DI4",  "task.DI4",
                "DI5",  "task.DI5",
                "DI6",  "task.DI6");
    }

    @Override
    public String[] intervalTask() {
        // Each call returns a new array, so a caller may change it without affecting later calls;
        // the same holds for the other task-name methods.
        return new String[]{
            "INTERVAL_TASK1_DISABLE",
            "INTERVAL_TASK2_DISABLE"};
    }

    @Override
    public String[] singleTask() {
        return new String[]{
            "SINGLE_TASK1_DISABLE",
            "SINGLE_TASK2_DISABLE"};
    }

    @Override
    public String[] extEventTask() {
        return new String[]{
            "EXT_EVENT_TASK1_DISABLE",
            "EXT_EVENT_TASK2_DISABLE"};
    }

    @Override
    public String[] countTask() {
        return new String[]{
            "COUNT_TASK1_DISABLE",
            "COUNT_TASK2_DISABLE"};
    }

    @Override
    public String[] systemTask() {
        return new String[]{
            "SYSTEM_TASK1_DISABLE",
            "SYSTEM_TASK2_DISABLE"};
    }

    /**
     * Retorna a referência dos nomes das entradas existentes.
     *
     * @return mapa com os nomes das entradas e suas chaves de texto
     */
    public Map<String, String> getMapDIOs() {
        // Returns the shared immutable map itself, not a copy.
        return mapDIOs;
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy rebuilds its own DI map in the instance initializer and receives this
        // instance's resource.
        final TaskConfig_MVW3000G4 instance = new TaskConfig_MVW3000G4();

        instance.setResource(this.resource);
        return instance;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean isTaskConfigurable(String taskName) {
        // Answers true for every name, including unknown ones and null.
        return true;
    }

    @Override
    public Map<TASK_COUNT_NAME, TaskConfigProperties> countOptions() {
        // EnumMap iterates in the enum's declaration order whatever the insertion order, and a new
        // map is built on every call.
        final Map<TASK_COUNT_NAME, TaskConfigProperties> countMap = new EnumMap<>(TASK_COUNT_NAME.class);

        // Sixteen entries (COUNT11 to 15, COUNT21 to 25 and COUNT31 to 36), all built from DI1 and
        // task.DI1, the first pair of the DI map. Any TASK_COUNT_NAME constant not put here gets
        // null from get.
        countMap.put(TASK_COUNT_NAME.COUNT11, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT12, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT13, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT14, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT15, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT21, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT22, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT23, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT24, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT25, new TaskConfigProperties("DI1", "task.DI1"));

        countMap.put(TASK_COUNT_NAME.COUNT31, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT32, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT33, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT34, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT35, new TaskConfigProperties("DI1", "task.DI1"));
        countMap.put(TASK_COUNT_NAME.COUNT36, new TaskConfigProperties("DI1", "task.DI1"));

        return countMap;
    }

    @Override
    public Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> extEventOptions() {
        // Built fresh on each call, like the count map, and iterated in enum declaration order.
        final Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> extEventMap = new EnumMap<>(TASK_EXT_EVENT_NAME.class);

        // Twelve entries, four per group (EXT_EVENT11 to 14, 21 to 24 and 31 to 34), all built
        // from DI1 and task.DI1; constants left out return null from get.
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT11, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT12, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT13, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT14, new TaskConfigProperties("DI1", "task.DI1"));

        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT21, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT22, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT23, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT24, new TaskConfigProperties("DI1", "task.DI1"));

        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT31, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT32, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT33, new TaskConfigProperties("DI1", "task.DI1"));
        extEventMap.put(TASK_EXT_EVENT_NAME.EXT_EVENT34, new TaskConfigProperties("DI1", "task.DI1"));

        return extEventMap;
    }

}
