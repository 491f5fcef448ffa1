/*
 * Builds the per-task output for the RUW100 resource on top of WpsCompilerTasks. buildTask gives
 * every task one running index and, for each, calls the inherited POU-call builder, then
 * buildTaskControl for the task's memory image and buildTaskConfig for its settings. Afterwards it
 * reports POUs that nothing reaches and POUs called from more than one task. The results go into
 * the inherited mapTasks and taskConfigMap, both keyed by that shared index.
 */
package net.pelmevia.wps.wpsresourceprojectruw100extension.parts;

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
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.struct.TaskControlStructR2;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerCode;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.TaskConfigStruct;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerTasks_RUW100 extends WpsCompilerTasks {

    public WpsCompilerTasks_RUW100(Resource resource, Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables variablesCompiler, WpsCompilerCode codeCompiler, PouInstanceList pous, Map<VARIABLE, Map.Entry<String, FileObject>> symbols) {
        super(resource, tasks, variablesCompiler, codeCompiler, pous, symbols);
    }    
    
    public void buildTask() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_TASK"));
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        // Without a LadderIecStructProvider no task config can be built, so compilation stops with
        // E0057 before any task output is produced.
        if (structProv == null)
            throw new WpsCompilerException(CompilationAnaliser.Code.E0057, "Task");
        
        {
            // One counter runs across all task kinds in the key-set iteration order of tasks. For
            // example, two CYCLIC tasks and one FREEWHEELING task get indices 0, 1 and 2, so file
            // names and config keys never collide.
            int i = 0;
            for (Compiler_SERVO.TASKS t : tasks.keySet())
                for(AbstractTaskController task : tasks.get(t)) {
                    buildTaskPouCalls(task, i);
                    buildTaskControl(task, i);
                    buildTaskConfig(task, properties, i, structProv);
                    ++i;
                }
        }

        //Retira da lista de POUs não usadas as chamadas globalmente e suas descendentes
        for (PouInstance pi : pouInstanceList.listOfGlobalsCalled()) {
            // Removal uses the source file name. A POU reached from a globally called POU,
            // directly or through descendants, is therefore not reported as unused.
            pouUnusedList.remove(pi.getSourceFile().getName());
            for (PouInstance kid : pouInstanceList.listOfDescendantsFrom(pi, true)) {
                pouUnusedList.remove(kid.getSourceFile().getName());
            }
        }

        for (String pou : pouUnusedList) {
            // Whatever is still in the unused list after the global pruning gets one W0065
            // warning.
            analiser.add(CompilationAnaliser.Code.W0065, pou);
        }

        //Para contar POU Multicalled
        for (PouInstance pi : pouInstanceList) {
            // Only called POUs with a task list are checked, which avoids dereferencing a null
            // list.
            if (pi.isCalled() && pi.getTasks() != null)
            {
                // Adjacent pairs are warned about. Tasks [A, B, C] give W0074 for (A, B) and (B,
                // C), while a POU in a single task gives none.
                for (int i = 0; i < pi.getTasks().size() - 1; i++)
                {
                    analiser.add(CompilationAnaliser.Code.W0074,
                                 pi.getSourceFile().getName(),
                                 pi.getTasks().get(i).getTaskFileName(),
                                 pi.getTasks().get(i + 1).getTaskFileName());
                }
            }
        }
    }    
    
    private void buildTaskControl(AbstractTaskController task, int index) {
        // Index 2 yields "task2.vtc", matching the key buildTaskConfig uses in taskConfigMap.
        String filename = "task" + index + ".vtc";
        
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            TaskControlStructR2 taskControl = new TaskControlStructR2();
            // The control header is written first, then the zeroed data area, so the data starts
            // at the header size; buildTaskConfig relies on this for stackOffset.
            taskControl.write(output);
            long bytesAlloc = pouInstanceList.calculateAllocation(task, true);
            bytesAlloc += pouInstanceList.calculateAllocation(task, false);
            // Rounds the total up to a multiple of 4: 13 becomes 13 + 3 = 16, and 16 stays 16.
            if((bytesAlloc % 4) != 0)
                bytesAlloc += 4 - (bytesAlloc % 4);
            // A new byte array is all zeros, so the data area is written zero-filled.
            byte[] buf = new byte[(int)bytesAlloc];
            output.write(buf);
            // The stream is stored even though the try-with-resources block closes it; closing a
            // ByteArrayOutputStream has no effect, so its bytes stay readable.
            mapTasks.put(filename, output);
            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex) {
            // On failure the file is only printed as an error and is never put into mapTasks.
            Exceptions.printStackTrace(ex);
        }
    } 
    
    protected void buildTaskConfig(AbstractTaskController task, ResourceProperties properties, int index, LadderIecStructProvider structProv) {
        TaskConfigStruct taskConfig = new TaskConfigStruct();
        List<Character> rwPrefix = new ArrayList<>();

        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        for (Range r : resourceDevice.getDeviceInfo().getRangeList()) {
            for (Range.Modbus m : r.getModbus()) {
                if (m.getFunction().equals("rw")) {
                    rwPrefix.add(m.getPrefix().charAt(0));
                }
            }
        }

        // valueOf throws IllegalArgumentException if the task's type string is not exactly a
        // TASK_MODE constant name.
        AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
        if (type == AbstractTaskController.TASK_MODE.SYSTEM) {
            AbstractTaskController.TASK_SYSTEM_MODE systemMode = AbstractTaskController.TASK_SYSTEM_MODE.valueOf(task.getPouTask().getTaskSystem().getOption());

            // START and STOP differ only in the mode value and the taskDisable position (1 versus
            // 2). Any other system option leaves mode and taskDisable as the new struct holds
            // them.
            if (systemMode == AbstractTaskController.TASK_SYSTEM_MODE.START) {
                taskConfig.mode.set((short) AbstractTaskController.TASK_MODE.START.ordinal());
                
                //Condição de desabilitação da tarefa
                taskConfig.taskDisable.ibase.set((short) 11);
                taskConfig.taskDisable.len.set((short) 8);
                taskConfig.taskDisable.offset.set(0x198);
                taskConfig.taskDisable.position.set((short) 1);
                taskConfig.taskDisable.type.set((short) 1);
                
            } else if (systemMode == AbstractTaskController.TASK_SYSTEM_MODE.STOP) {
                taskConfig.mode.set((short) AbstractTaskController.TASK_MODE.STOP.ordinal());
                
                //Condição de desabilitação da tarefa
                taskConfig.taskDisable.ibase.set((short) 11);
                taskConfig.taskDisable.len.set((short) 8);
                taskConfig.taskDisable.offset.set(0x198);
                taskConfig.taskDisable.position.set((short) 2);
                taskConfig.taskDisable.type.set((short) 1);
            }

        } else {
            // The mode is written as the enum ordinal, so reordering TASK_MODE changes the value
            // in the output.
            taskConfig.mode.set((short) type.ordinal());
            
            //Enable Task Disable
            taskConfig.taskDisable.ibase.set((short) 11);
            taskConfig.taskDisable.len.set((short) 8);
            taskConfig.taskDisable.offset.set(0x198);
            // Non-system tasks use position 0, and the other taskDisable fields match the system
            // cases.
            taskConfig.taskDisable.position.set((short) 0);
            taskConfig.taskDisable.type.set((short) 1);

        }
        // shortValue keeps only the low 16 bits of the priority.
        taskConfig.priority.set(task.getPouTask().getPriority().shortValue());

        boolean watchdogSelected = task.getPouTask().getWatchdog().isSelected();
        // When the watchdog is not selected, both its time and its sensitivity are written as 0
        // and the stored values are ignored.
        taskConfig.watchdog.set(watchdogSelected ? task.getPouTask().getWatchdog().getTime().intValue() : 0);
        taskConfig.sensitivityWatchdog.set((short) (watchdogSelected ? task.getPouTask().getWatchdog().getSensitivity().intValue() : 0));

        switch (type) {
            // Only free-wheeling and cyclic tasks carry an interval and start delay; other modes
            // keep the struct's values.
            case FREEWHEELING:
            case CYCLIC:
                taskConfig.intervalTime.set(task.getPouTask().getCyclic().getTimeInterval());
                taskConfig.intervalDelay.set(task.getPouTask().getCyclic().getStartDelay());
                break;
            default:
                break;
        }
        taskConfig.numPous.set((short) getTaskLadderFiles(resource, task).length);

        // The offsets follow the layout written by buildTaskControl. If the header were 40 bytes
        // and the allocation with true were 100, stackOffset would be 40 and vxOffset 140. The
        // short cast truncates offsets above 32767.
        long offset = (new TaskControlStructR2()).size();
        taskConfig.stackOffset.set((short)offset);
        offset += pouInstanceList.calculateAllocation(task, true);
        taskConfig.vxOffset.set((short)offset);
        
        // Keyed by the same index as the task's .vtc file, which keeps the config and control
        // image paired.
        taskConfigMap.put(index, taskConfig);
    }    
}
