package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.util.EnumMap;
import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;

public class TaskConfig_CFW900 implements TaskConfigProvider, ResourceLookup
{
    /**
     * Immutable map built by Map.of: calling put or remove on it throws
     * UnsupportedOperationException, and null keys or values are rejected. Iteration order is not
     * defined, so callers must not rely on DI1..DI6 coming back in order.
     */
    private final Map<String, String> mapDIOs = Map.of("DI1", "task.DI1",        //NOI18N
                                                       "DI2", "task.DI2",        //NOI18N
                                                       "DI3", "task.DI3",        //NOI18N
                                                       "DI4", "task.DI4",        //NOI18N
                                                       "DI5", "task.DI5",        //NOI18N
                                                       "DI6", "task.DI6");       //NOI18N
    /**
     * Set through setResource; stays null until then, and createResourceLookup copies whatever is
     * held at that moment into the new instance.
     */
    private Resource resource;

    /**
     * Devolve strings com os nomes das tarefas de determinado tipo e prioridade que devem ser desativadas na
     * configuração inicial.
     */
    @Override
    public String[] intervalTask()
    {
        // Each call returns a new array, so a caller that changes the result does not affect later
        // calls. The same holds for the other task-name methods below.
        return new String[]
        {
            "INTERVAL_TASK1_DISABLE", "INTERVAL_TASK2_DISABLE"        //NOI18N
        };
    }

    /**
     * Devolve strings com os nomes das tarefas de determinado tipo e prioridade que devem ser desativadas na
     * configuração inicial.
     */
    @Override
    public String[] singleTask()
    {
        return new String[]
        {
            "SINGLE_TASK1_DISABLE", "SINGLE_TASK2_DISABLE"        //NOI18N
        };
    }

    /**
     * Devolve strings com os nomes das tarefas de determinado tipo e prioridade que devem ser desativadas na
     * configuração inicial.
     */
    @Override
    public String[] extEventTask()
    {
        return new String[]
        {
            "EXT_EVENT_TASK1_DISABLE", "EXT_EVENT_TASK2_DISABLE"        //NOI18N
        };
    }

    /**
     * Devolve strings com os nomes das tarefas de determinado tipo e prioridade que devem ser desativadas na
     * configuração inicial.
     */
    @Override
    public String[] countTask()
    {
        return new String[]
        {
            "COUNT_TASK1_DISABLE", "COUNT_TASK2_DISABLE"        //NOI18N
        };
    }

    /**
     * Devolve strings com os nomes das tarefas de determinado tipo e prioridade que devem ser desativadas na
     * configuração inicial.
     */
    @Override
    public String[] systemTask()
    {
        return new String[]
        {
            "SYSTEM_TASK1_DISABLE", "SYSTEM_TASK2_DISABLE"        //NOI18N
        };
    }

    /**
     * Devolve o mapa de DI/O.<br>
     *
     * @return <ul>
     * <li>{@code String} com o identificador interno (variável).</li>
     * <li>{@code String} com o nome (literal)</li>
     * </ul>
     */
    @Override
    public Map<String, String> getMapDIOs()
    {
        // Returns the shared immutable map itself, not a copy; callers cannot modify it.
        return mapDIOs;
    }

    @Override
    public ResourceLookup createResourceLookup()
    {
        // A fresh lookup gets the same Resource reference but none of this instance's other state;
        // the DI map is the same constant anyway.
        TaskConfig_CFW900 instance = new TaskConfig_CFW900();
        instance.setResource(resource);
        return instance;
    }

    @Override
    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    @Override
    public boolean isTaskConfigurable(String taskName)
    {
        // Every task name, including null, is reported as configurable; no name is rejected here.
        return true;
    }

    @Override
    public Map<TaskConfigProvider.TASK_COUNT_NAME, TaskConfigProvider.TaskConfigProperties> countOptions()
    {
        // EnumMap keeps entries in the declaration order of TASK_COUNT_NAME, which the ORDERED
        // groups below depend on; it rejects null keys.
        Map<TASK_COUNT_NAME, TaskConfigProperties> map = new EnumMap<>(TASK_COUNT_NAME.class);

        //TASK1 - ORDERED
        map.put(TASK_COUNT_NAME.COUNT11, new TaskConfigProperties("DI1", "task.DI1"));
        // Every count slot points to the same input, DI1 with label task.DI1. A new slot must also
        // use a key present in mapDIOs so the key and label stay consistent.
        map.put(TASK_COUNT_NAME.COUNT12, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT13, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT14, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT15, new TaskConfigProperties("DI1", "task.DI1"));
        //TASK2 - ORDERED
        map.put(TASK_COUNT_NAME.COUNT21, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT22, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT23, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT24, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT25, new TaskConfigProperties("DI1", "task.DI1"));
        //TASK3 - ORDERED
        map.put(TASK_COUNT_NAME.COUNT31, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT32, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT33, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT34, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT35, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_COUNT_NAME.COUNT36, new TaskConfigProperties("DI1", "task.DI1"));

        return map;
    }

    @Override
    public Map<TaskConfigProvider.TASK_EXT_EVENT_NAME, TaskConfigProvider.TaskConfigProperties> extEventOptions()
    {
        // EnumMap keeps the external event slots in enum declaration order; here each task group
        // has four slots, not the five or six used for counts.
        Map<TASK_EXT_EVENT_NAME, TaskConfigProperties> map = new EnumMap<>(TASK_EXT_EVENT_NAME.class);

        //TASK1 - ORDERED
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT11, new TaskConfigProperties("DI1", "task.DI1"));
        // As in countOptions, every external event slot is bound to DI1.
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT12, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT13, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT14, new TaskConfigProperties("DI1", "task.DI1"));
        //TASK2 - ORDERED
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT21, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT22, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT23, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT24, new TaskConfigProperties("DI1", "task.DI1"));
        //TASK3 - ORDERED
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT31, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT32, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT33, new TaskConfigProperties("DI1", "task.DI1"));
        map.put(TASK_EXT_EVENT_NAME.EXT_EVENT34, new TaskConfigProperties("DI1", "task.DI1"));

        return map;
    }

}
