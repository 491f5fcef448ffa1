/*
 * Supplies the PLC300 task configuration through fixed lists of task keys for each kind: 16
 * interval, 16 single, 11 external event, 16 count and 2 system. It also gives a map from digital
 * input names to key strings, and enum-keyed tables of the input source and label for each count
 * and external-event slot. Labels come from this class's NbBundle resource bundle. The only
 * mutable state is the Resource field, which createResourceLookup copies onto a fresh instance.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.EnumMap;
import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.CountStruct.COUNT_SRC;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;
import org.openide.util.NbBundle;

public class TaskConfig_PLC300 implements TaskConfigProvider, ResourceLookup {
    
    /**
     * Map.of builds an immutable map, so getMapDIOs can hand out this same instance and a caller's
     * put throws UnsupportedOperationException. Its iteration order is unspecified, so callers
     * must not depend on DI1 coming first.
     */
    private final Map<String, String> DIOs = Map.of(
            "DI1", "task.DI1",
            "DI2", "task.DI2",
            "DI3", "task.DI3",
            "DI4", "task.DI4",
            "DI5", "task.DI5",
            "DI6", "task.DI6",
            "DI7", "task.DI7",
            "DI8", "task.DI8",
            "DI9", "task.DI9",
            "DI10", "task.DI10");
    
    /**
     * Stays null until setResource is called. It is only read when createResourceLookup passes it
     * on to a new instance.
     */
    private Resource resource;
    
    @Override
    public String[] intervalTask() {
        // A new array is built on every call, so a caller that edits the result does not change
        // later results. Index i holds the key for task i+1, so index 0 is task 1 and index 15 is
        // task 16.
        return new String[]{"INTERVAL_TASK1_DISABLE",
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
                "INTERVAL_TASK16_DISABLE"};
    }
    
    @Override
    public String[] singleTask() {
        // Sixteen keys, with the same new-array-per-call and index-to-task layout as intervalTask.
        return new String[]{"SINGLE_TASK1_DISABLE",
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
                "SINGLE_TASK16_DISABLE"};
    }
    
    @Override
    public String[] extEventTask() {
        // Only eleven keys here. extEventOptions likewise has eleven entries with a real source,
        // plus one blank entry.
        return new String[]{"EXT_EVENT_TASK1_DISABLE",
                "EXT_EVENT_TASK2_DISABLE",
                "EXT_EVENT_TASK3_DISABLE",
                "EXT_EVENT_TASK4_DISABLE",
                "EXT_EVENT_TASK5_DISABLE",
                "EXT_EVENT_TASK6_DISABLE",
                "EXT_EVENT_TASK7_DISABLE",
                "EXT_EVENT_TASK8_DISABLE",
                "EXT_EVENT_TASK9_DISABLE",
                "EXT_EVENT_TASK10_DISABLE",
                "EXT_EVENT_TASK11_DISABLE"};
    }
    
    @Override
    public String[] countTask() {
        // Sixteen keys, the same number as the entries countOptions puts in its map.
        return new String[]{"COUNT_TASK1_DISABLE",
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
                "COUNT_TASK16_DISABLE"};
    }
    
    @Override
    public String[] systemTask() {
        // Two keys, one fewer than any other task kind offers.
        return new String[]{"SYSTEM_TASK1_DISABLE",
                "SYSTEM_TASK2_DISABLE"};
    }
    
    @Override
    public Map<String, String> getMapDIOs() {
        // Returns the shared immutable field rather than a copy.
        return DIOs;
    }
    
    @Override
    public ResourceLookup createResourceLookup() {
        // A separate object is returned rather than this, so each lookup has its own resource
        // field. The resource reference is shared, not duplicated, and DIOs is rebuilt by the new
        // instance's field initializer.
        TaskConfig_PLC300 taskConfig = new TaskConfig_PLC300();
        taskConfig.setResource(this.resource);
        return taskConfig;
    }
    
    @Override
    public void setResource(Resource resource) {
        // Plain assignment; null is accepted and simply left in the field.
        this.resource = resource;
    }

    @Override
    public boolean isTaskConfigurable(String object) {
        // The argument is ignored, so every object, null included, is reported configurable.
        return true;
    }

    @Override
    public Map<TASK_COUNT_NAME, TaskConfigProperties> countOptions() {
        // EnumMap iterates in the declaration order of TASK_COUNT_NAME, whatever the put order
        // below. Constants that are never put are absent rather than mapped to null. Each call
        // builds a new map and reads the bundle again.
        EnumMap<TASK_COUNT_NAME, TaskConfigProperties> membros = new EnumMap<>(TASK_COUNT_NAME.class);
        
        // Single inputs fill COUNT11 to COUNT15 and COUNT21 to COUNT25. Each value pairs the
        // COUNT_SRC constant name, for example "DI01" here, with the label stored under key
        // "TaskConfig_DI1". NbBundle.getMessage throws MissingResourceException if a key is absent
        // from the bundle, so every key used here must exist.
        membros.put(TASK_COUNT_NAME.COUNT11, new TaskConfigProperties(COUNT_SRC.DI01.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI1")));
        membros.put(TASK_COUNT_NAME.COUNT12, new TaskConfigProperties(COUNT_SRC.DI02.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI2")));
        membros.put(TASK_COUNT_NAME.COUNT13, new TaskConfigProperties(COUNT_SRC.DI03.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI3")));
        membros.put(TASK_COUNT_NAME.COUNT14, new TaskConfigProperties(COUNT_SRC.DI04.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI4")));
        membros.put(TASK_COUNT_NAME.COUNT15, new TaskConfigProperties(COUNT_SRC.DI05.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI5")));
        membros.put(TASK_COUNT_NAME.COUNT21, new TaskConfigProperties(COUNT_SRC.DI06.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI6")));
        membros.put(TASK_COUNT_NAME.COUNT22, new TaskConfigProperties(COUNT_SRC.DI07.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI7")));
        membros.put(TASK_COUNT_NAME.COUNT23, new TaskConfigProperties(COUNT_SRC.DI08.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI8")));
        membros.put(TASK_COUNT_NAME.COUNT24, new TaskConfigProperties(COUNT_SRC.DI09.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI9")));
        // The source name is DI010 while the label key is TaskConfig_DI10, so the two strings do
        // not follow the same digit pattern.
        membros.put(TASK_COUNT_NAME.COUNT25, new TaskConfigProperties(COUNT_SRC.DI010.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI10")));

        // COUNT31 to COUNT36 take the six sources that are not single inputs. Each label key is
        // "TaskConfig_" followed by the constant name.
        membros.put(TASK_COUNT_NAME.COUNT31, new TaskConfigProperties(COUNT_SRC.DIR_PULSE_DI9_DI10.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DIR_PULSE_DI9_DI10")));
        membros.put(TASK_COUNT_NAME.COUNT32, new TaskConfigProperties(COUNT_SRC.QUADRATURE_AB.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_QUADRATURE_AB")));
        membros.put(TASK_COUNT_NAME.COUNT33, new TaskConfigProperties(COUNT_SRC.QUADRATURE_DI9_DI10.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_QUADRATURE_DI9_DI10")));
        membros.put(TASK_COUNT_NAME.COUNT34, new TaskConfigProperties(COUNT_SRC.PULSE_A.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_PULSE_A")));
        membros.put(TASK_COUNT_NAME.COUNT35, new TaskConfigProperties(COUNT_SRC.PULSE_B.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_PULSE_B")));
        membros.put(TASK_COUNT_NAME.COUNT36, new TaskConfigProperties(COUNT_SRC.PULSE_Z.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_PULSE_Z")));
        
        return membros;
    }

    @Override
    public Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> extEventOptions() {
        // Twelve slots are filled, in three groups of four (EXT_EVENT11 to 14, 21 to 24, 31 to
        // 34). They reuse COUNT_SRC constant names as their source strings.
        EnumMap<TASK_EXT_EVENT_NAME, TaskConfigProperties> membros = new EnumMap<>(TASK_EXT_EVENT_NAME.class);
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT11, new TaskConfigProperties(COUNT_SRC.DI01.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI1")));
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT12, new TaskConfigProperties(COUNT_SRC.DI02.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI2")));
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT13, new TaskConfigProperties(COUNT_SRC.DI03.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI3")));
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT14, new TaskConfigProperties(COUNT_SRC.DI04.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI4")));

        // The second group starts at DI5, continuing the input numbering from the first group.
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT21, new TaskConfigProperties(COUNT_SRC.DI05.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI5")));
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT22, new TaskConfigProperties(COUNT_SRC.DI06.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI6")));
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT23, new TaskConfigProperties(COUNT_SRC.DI07.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI7")));
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT24, new TaskConfigProperties(COUNT_SRC.DI08.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI8")));
        
        // The third group finishes the inputs with DI9 and DI10, then adds PULSE_Z, which
        // countOptions also offers for COUNT36.
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT31, new TaskConfigProperties(COUNT_SRC.DI09.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI9")));
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT32, new TaskConfigProperties(COUNT_SRC.DI010.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_DI10")));
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT33, new TaskConfigProperties(COUNT_SRC.PULSE_Z.name(), NbBundle.getMessage(TaskConfig_PLC300.class, "TaskConfig_PULSE_Z")));
        // The entry is kept with empty source and label instead of being left out, so EXT_EVENT34
        // is still a key of the map. No bundle lookup is made for it.
        membros.put(TASK_EXT_EVENT_NAME.EXT_EVENT34, new TaskConfigProperties("", "")); // Resevado para não utilizado
        
        return membros;
    }
    
}
