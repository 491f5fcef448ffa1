/*
 * Supplies a fixed task configuration and also serves as a resource lookup. The task-name arrays
 * hold sixteen interval, single, external-event and count names and two system names, and each is
 * built anew per call. getMapDIOs hands out one shared ten-entry table of input names.
 * countOptions and extEventOptions build enum-keyed tables that pair each slot with an input or
 * counter source name and a label from Bundle. The only state is the resource, which setResource
 * stores and createResourceLookup copies into a fresh instance; none of the configuration methods
 * read it.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import java.util.EnumMap;
import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.CountStruct;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;

public class TaskConfig_PLC200 implements TaskConfigProvider, ResourceLookup {
    
    /**
     * Immutable table from input name to a task-prefixed name, so DI3 maps to task.DI3. Map.of
     * rejects changes with UnsupportedOperationException and gives no fixed iteration order. Its
     * pair overloads stop at ten, so an eleventh input would need Map.ofEntries.
     */
    private final Map<String, String> mapDIOs = Map.of(
            "DI1","task.DI1", 
            "DI2","task.DI2", 
            "DI3","task.DI3", 
            "DI4","task.DI4", 
            "DI5","task.DI5", 
            "DI6","task.DI6", 
            "DI7","task.DI7", 
            "DI8","task.DI8", 
            "DI9","task.DI9", 
            "DI10","task.DI10");
    
    /**
     * Written only by setResource and read only when a new lookup is created; it stays null until
     * setResource is called.
     */
    private Resource resource;
    
    @Override
    public String[] intervalTask() {
        // A new array is built on each call, so a caller may edit its copy without changing later
        // results; the entries run in order from task 1 to task 16.
        return new String[]{
            "INTERVAL_TASK1_DISABLE",
            "INTERVAL_TASK2_DISABLE",
            "INTERVAL_TASK3_DISABLE",
            "INTERVAL_TASK4_DISABLE",
            "INTERVAL_TASK5_DISABLE",
            "INTERVAL_TASK6_DISABLE",
            "INTERVAL_TASK7_DISABLE",
            "INTERVAL_TASK8_DISABLE",
            "INTERVAL_TASK9_DISABLE",
            "INTERVAL_TASK10_DISABLE",
            "INTERVAL_TASK11_DISABLE",
            "INTERVAL_TASK12_DISABLE",
            "INTERVAL_TASK13_DISABLE",
            "INTERVAL_TASK14_DISABLE",
            "INTERVAL_TASK15_DISABLE",
            "INTERVAL_TASK16_DISABLE",};
    }

    @Override
    public String[] singleTask() {
        // Same shape as the interval list: sixteen names in index order, freshly allocated per
        // call.
        return new String[]{
            "SINGLE_TASK1_DISABLE",
            "SINGLE_TASK2_DISABLE",
            "SINGLE_TASK3_DISABLE",
            "SINGLE_TASK4_DISABLE",
            "SINGLE_TASK5_DISABLE",
            "SINGLE_TASK6_DISABLE",
            "SINGLE_TASK7_DISABLE",
            "SINGLE_TASK8_DISABLE",
            "SINGLE_TASK9_DISABLE",
            "SINGLE_TASK10_DISABLE",
            "SINGLE_TASK11_DISABLE",
            "SINGLE_TASK12_DISABLE",
            "SINGLE_TASK13_DISABLE",
            "SINGLE_TASK14_DISABLE",
            "SINGLE_TASK15_DISABLE",
            "SINGLE_TASK16_DISABLE",};
    }

    @Override
    public String[] extEventTask() {
        // Sixteen external-event names, task 1 to 16, in a new array each time.
        return new String[]{
            "EXT_EVENT_TASK1_DISABLE",
            "EXT_EVENT_TASK2_DISABLE",
            "EXT_EVENT_TASK3_DISABLE",
            "EXT_EVENT_TASK4_DISABLE",
            "EXT_EVENT_TASK5_DISABLE",
            "EXT_EVENT_TASK6_DISABLE",
            "EXT_EVENT_TASK7_DISABLE",
            "EXT_EVENT_TASK8_DISABLE",
            "EXT_EVENT_TASK9_DISABLE",
            "EXT_EVENT_TASK10_DISABLE",
            "EXT_EVENT_TASK11_DISABLE",
            "EXT_EVENT_TASK12_DISABLE",
            "EXT_EVENT_TASK13_DISABLE",
            "EXT_EVENT_TASK14_DISABLE",
            "EXT_EVENT_TASK15_DISABLE",
            "EXT_EVENT_TASK16_DISABLE",};
    }

    @Override
    public String[] countTask() {
        // Sixteen count-task names in index order, with a new array returned on every call.
        return new String[]{
            "COUNT_TASK1_DISABLE",
            "COUNT_TASK2_DISABLE",
            "COUNT_TASK3_DISABLE",
            "COUNT_TASK4_DISABLE",
            "COUNT_TASK5_DISABLE",
            "COUNT_TASK6_DISABLE",
            "COUNT_TASK7_DISABLE",
            "COUNT_TASK8_DISABLE",
            "COUNT_TASK9_DISABLE",
            "COUNT_TASK10_DISABLE",
            "COUNT_TASK11_DISABLE",
            "COUNT_TASK12_DISABLE",
            "COUNT_TASK13_DISABLE",
            "COUNT_TASK14_DISABLE",
            "COUNT_TASK15_DISABLE",
            "COUNT_TASK16_DISABLE",};
    }

    @Override
    public String[] systemTask() {
        // Only two system-task names, against sixteen for every other task kind.
        return new String[]{
            "SYSTEM_TASK1_DISABLE",
            "SYSTEM_TASK2_DISABLE",};
    }

    @Override
    public Map<String, String> getMapDIOs() {
        // Returns the field itself, not a copy; because it came from Map.of, callers share it but
        // cannot modify it.
        return mapDIOs;
    }

    /**
     * @return a new lookup bound to the same resource
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // The new instance receives the same resource reference through setResource, not a
        // duplicate of it.
        var this_PLC200 = new TaskConfig_PLC200();
        this_PLC200.setResource(resource);
        return this_PLC200;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean isTaskConfigurable(String task) {
        // Accepts every task name, null included, without looking at the argument or the resource.
        return true;
    }
    
    @Override
    public Map<TaskConfigProvider.TASK_COUNT_NAME, TaskConfigProvider.TaskConfigProperties> countOptions() {
        // EnumMap keeps entries in the enum's declaration order and refuses null keys. A new map
        // is built per call, so callers may change it freely.
        Map<TaskConfigProvider.TASK_COUNT_NAME, TaskConfigProvider.TaskConfigProperties> map = new EnumMap<>(TaskConfigProvider.TASK_COUNT_NAME.class);
        // Three groups follow. COUNT11 to COUNT14 take DI01 to DI04, COUNT21 to COUNT24 take DI05
        // to DI08, and COUNT31 to COUNT34 take counters 1 to 4. For example, COUNT23 yields source
        // name DI07, the enum constant's name(), with the label from Bundle.TaskConfig_DI7.
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT11, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI01.name(), Bundle.TaskConfig_DI1()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT12, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI02.name(), Bundle.TaskConfig_DI2()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT13, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI03.name(), Bundle.TaskConfig_DI3()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT14, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI04.name(), Bundle.TaskConfig_DI4()));
        // The group's last slot gets a properties object with empty source and label instead of
        // being left out of the map.
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT15, new TaskConfigProvider.TaskConfigProperties("", ""));
        
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT21, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI05.name(), Bundle.TaskConfig_DI5()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT22, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI06.name(), Bundle.TaskConfig_DI6()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT23, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI07.name(), Bundle.TaskConfig_DI7()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT24, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI08.name(), Bundle.TaskConfig_DI8()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT25, new TaskConfigProvider.TaskConfigProperties("", ""));
        
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT31, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.COUNTER_1.name(), Bundle.TaskConfig_COUNTER_1()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT32, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.COUNTER_2.name(), Bundle.TaskConfig_COUNTER_2()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT33, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.COUNTER_3.name(), Bundle.TaskConfig_COUNTER_3()));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT34, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.COUNTER_4.name(), Bundle.TaskConfig_COUNTER_4()));
        // The third group has two such slots, COUNT35 and COUNT36, so it holds six entries against
        // five in each of the first two.
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT35, new TaskConfigProvider.TaskConfigProperties("", ""));
        map.put(TaskConfigProvider.TASK_COUNT_NAME.COUNT36, new TaskConfigProvider.TaskConfigProperties("", ""));
        return map;
        
    }
    
    
    @Override
    public Map<TaskConfigProvider.TASK_EXT_EVENT_NAME, TaskConfigProvider.TaskConfigProperties>  extEventOptions() {
        // Built afresh on each call like countOptions, but the inputs spread over three groups.
        // EXT_EVENT11 to 13 take DI01 to DI03, EXT_EVENT21 to 23 take DI04 to DI06, and
        // EXT_EVENT31 and 32 take DI07 and DI08. Counter sources never appear here.
        Map<TaskConfigProvider.TASK_EXT_EVENT_NAME, TaskConfigProvider.TaskConfigProperties> map = new EnumMap<>(TaskConfigProvider.TASK_EXT_EVENT_NAME.class);
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT11, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI01.name(), Bundle.TaskConfig_DI1()));
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT12, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI02.name(), Bundle.TaskConfig_DI2()));
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT13, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI03.name(), Bundle.TaskConfig_DI3()));
        // A slot with no input still gets an entry, holding empty source and label strings.
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT14, new TaskConfigProvider.TaskConfigProperties("", ""));
        
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT21, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI04.name(), Bundle.TaskConfig_DI4()));
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT22, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI05.name(), Bundle.TaskConfig_DI5()));
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT23, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI06.name(), Bundle.TaskConfig_DI6()));
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT24, new TaskConfigProvider.TaskConfigProperties("", ""));
        
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT31, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI07.name(), Bundle.TaskConfig_DI7()));
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT32, new TaskConfigProvider.TaskConfigProperties(CountStruct.COUNT_SRC.DI08.name(), Bundle.TaskConfig_DI8()));
        // Both EXT_EVENT33 and EXT_EVENT34 are filled with empty strings, so the last group has
        // two inputs and two empty slots.
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT33, new TaskConfigProvider.TaskConfigProperties("", ""));
        map.put(TaskConfigProvider.TASK_EXT_EVENT_NAME.EXT_EVENT34, new TaskConfigProvider.TaskConfigProperties("", ""));
        return map;
    }
}
