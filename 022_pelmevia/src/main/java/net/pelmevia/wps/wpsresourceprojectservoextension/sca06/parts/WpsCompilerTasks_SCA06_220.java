/*
 * Builds the task files for this resource. For each task controller it produces call data, a task
 * control image and a task configuration, all tied to one running index. buildTask drives the
 * pass. buildTaskControl stores in mapTasks, as "task<index>.vtc", a TaskControlStructR2 header
 * followed by zeroed space for two allocation blocks reported by pouInstanceList, padded to four
 * bytes. buildTaskConfig stores a TaskConfigStruct in taskConfigMap under the same index, and its
 * stack and vx offsets point into that image. After all tasks are built, POU usage is checked and
 * warnings are added to the analiser.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerCode;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.TaskConfigStruct;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.struct.TaskControlStructR2;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerTasks_SCA06_220 extends WpsCompilerTasks {

    /**
     * Constrói um processo de geração dos arquivos de task's.
     *
     * @param resource Recurso que queremor obter arquivos de task's
     * @param tasks Lista de tarefas para serem geradas
     * @param variablesCompiler obtem NameSpace para realizar uma busca por padrão de nomes
     * @param codeCompiler Controlador que gerencia variaveis do tipo CALL e Timers.
     */
    public WpsCompilerTasks_SCA06_220(Resource resource, Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables variablesCompiler, WpsCompilerCode codeCompiler, PouInstanceList pouInstanceList, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        super(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
    }

    /**
     * Gera e configura as tarefas de POU's incluindo variaveis CALL. Será mapeado conteúdo de controle de tarefa,
     * configuração e programas que executam essas tarefas.
     */
    @Override
    public void buildTask() throws WpsCompilerException {
        // The index is shared across every task group, so two groups of two tasks give task0 to
        // task3 in keySet iteration order, instead of restarting at 0 for each group.
        int index;
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_TASK"));
        
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        // A missing struct provider aborts the whole step with E0057 before any task is built.
        if (structProv == null) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0057, new String[]{"Task"});
        }
        index = 0;
        for (Compiler_SERVO.TASKS t : tasks.keySet()) {
            for (AbstractTaskController task : tasks.get(t)) {
                // The three builders run with the same index, so the control file task<index>.vtc
                // and the config entry at index describe the same task.
                buildTaskPouCalls(task, index);
                buildTaskControl(task, index);
                buildTaskConfig(task, properties, index, structProv);
                index++;
            }
        }

        // A POU counts as used when it is a called global or any descendant of one, and its source
        // file name is removed from pouUnusedList. Every name still left afterwards gets a W0065
        // warning.
        for (PouInstance pi: pouInstanceList.listOfGlobalsCalled()) {
            pouUnusedList.remove(pi.getSourceFile().getName());
            for (PouInstance kid : pouInstanceList.listOfDescendantsFrom(pi, true)) {
                pouUnusedList.remove(kid.getSourceFile().getName());
            }
        }
        for (String pou : pouUnusedList) {
            analiser.add(CompilationAnaliser.Code.W0065, new String[]{pou});
        }
        for (PouInstance pi: pouInstanceList) {
            if (pi.isCalled() && pi.getTasks() != null) {
                // One W0074 is added per adjacent pair in a called POU's task list. Tasks A, B and
                // C yield two warnings, (A,B) and (B,C), while a single task or an empty list
                // yields none.
                for (int i = 0; i < pi.getTasks().size() - 1; i++) {
                    analiser.add(
                            CompilationAnaliser.Code.W0074,
                            new String[]{
                                pi.getSourceFile().getName(),
                                pi.getTasks().get(i).getTaskFileName(),
                                pi.getTasks().get(i + 1).getTaskFileName()});
                }
            }
        }
    }
    
    /**
     * Gera o arquivo de controle da task (.vtc), seguido da área de alocação das POU's alinhada em 4 bytes.
     */
    private void buildTaskControl(AbstractTaskController task, int index) {
        String filename = "task" + index + ".vtc";
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            TaskControlStructR2 taskControl = new TaskControlStructR2();
            // The header is written first and the zeroed allocation area follows it.
            // buildTaskConfig assumes this layout when it sets stackOffset to the header size.
            taskControl.write(output);
            long bytesAlloc = pouInstanceList.calculateAllocation(task, true);
            bytesAlloc += pouInstanceList.calculateAllocation(task, false);
            // Pads the allocation to a multiple of four. 10 bytes gives 10 % 4 = 2, so 2 more
            // bytes make 12 in total, while 12 stays 12.
            if (bytesAlloc % 4 != 0) {
                bytesAlloc += 4 - bytesAlloc % 4;
            }
            byte[] buf = new byte[(int)bytesAlloc];
            output.write(buf);
            // Closing a ByteArrayOutputStream has no effect, so the stream stored here stays
            // readable after the try block. On IOException nothing is stored for this task.
            mapTasks.put(filename, output);
            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Configuração da Task abstraindo possíveis entradas discretas de PLC.
     */
    @Override
    protected void buildTaskConfig(AbstractTaskController task, ResourceProperties properties, int index, LadderIecStructProvider structProv) {
        TaskConfigStruct taskConfig = new TaskConfigStruct();
        List<Character> rwPrefix = new ArrayList<>();
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        for (Range r : resourceDevice.getDeviceInfo().getRangeList()) {
            for (Range.Modbus m : r.getModbus()) {
                if(m.getFunction().equals("rw")) {
                    rwPrefix.add(m.getPrefix().charAt(0));
                }
            }
        }
        // valueOf needs the task type string to match a TASK_MODE constant name exactly, otherwise
        // it throws IllegalArgumentException.
        AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
        // System tasks take their mode from the system option. START and STOP store that mode's
        // ordinal and differ only in taskDisable.position (1 and 2), while any other option leaves
        // mode and taskDisable at their defaults. Non-system tasks store their own ordinal with
        // position 0, and every branch that sets taskDisable uses the same ibase, len, offset and
        // type.
        if (type == AbstractTaskController.TASK_MODE.SYSTEM) {
            AbstractTaskController.TASK_SYSTEM_MODE systemMode = AbstractTaskController.TASK_SYSTEM_MODE.valueOf(task.getPouTask().getTaskSystem().getOption());
            if (systemMode == AbstractTaskController.TASK_SYSTEM_MODE.START) {
                taskConfig.mode.set((short)AbstractTaskController.TASK_MODE.START.ordinal());
                taskConfig.taskDisable.ibase.set((short)0x0B);
                taskConfig.taskDisable.len.set((short)0x08);
                taskConfig.taskDisable.offset.set(0x0198);
                taskConfig.taskDisable.position.set((short)0x01);
                taskConfig.taskDisable.type.set((short)0x01);
            } else if (systemMode == AbstractTaskController.TASK_SYSTEM_MODE.STOP) {
                taskConfig.mode.set((short)AbstractTaskController.TASK_MODE.STOP.ordinal());
                taskConfig.taskDisable.ibase.set((short)0x0B);
                taskConfig.taskDisable.len.set((short)0x08);
                taskConfig.taskDisable.offset.set(0x0198);
                taskConfig.taskDisable.position.set((short)0x02);
                taskConfig.taskDisable.type.set((short)0x01);
            }
        } else {
            taskConfig.mode.set((short)type.ordinal());
            taskConfig.taskDisable.ibase.set((short)0x0B);
            taskConfig.taskDisable.len.set((short)0x08);
            taskConfig.taskDisable.offset.set(0x0198);
            taskConfig.taskDisable.position.set((short)0x00);
            taskConfig.taskDisable.type.set((short)0x01);
        }
        taskConfig.priority.set(task.getPouTask().getPriority().shortValue());
        // Watchdog time and sensitivity are written only when the watchdog is selected, otherwise
        // both are 0.
        boolean watchdogSelected = task.getPouTask().getWatchdog().isSelected();
        taskConfig.watchdog.set(watchdogSelected ? task.getPouTask().getWatchdog().getTime().intValue() : 0);
        taskConfig.sensitivityWatchdog.set((short)(watchdogSelected ? task.getPouTask().getWatchdog().getSensitivity().intValue() : 0));

        // Only CYCLIC and FREEWHEELING tasks get an interval and a start delay; other modes keep
        // the struct defaults.
        switch (type) {
            case CYCLIC:
            case FREEWHEELING:
                taskConfig.intervalTime.set(task.getPouTask().getCyclic().getTimeInterval());
                taskConfig.intervalDelay.set(task.getPouTask().getCyclic().getStartDelay());
                break;
        }
        taskConfig.numPous.set((short)getTaskLadderFiles(resource, task).length);
        // These offsets match the control image. stackOffset is the header size, and vxOffset adds
        // the allocation computed with the true flag, so a 16-byte header and 40 bytes give 16 and
        // 56. Both values are cast to short.
        long offset = new TaskControlStructR2().size();
        taskConfig.stackOffset.set((short)offset);
        offset += pouInstanceList.calculateAllocation(task, true);
        taskConfig.vxOffset.set((short)offset);
        // Keyed by the same index as task<index>.vtc, so the config and the control file line up.
        taskConfigMap.put(index, taskConfig);
    }
}
