/*
 * Builds the in-memory binary images for each task: a control block (.vtc) and a configuration
 * block followed by a POU call table (.ltc). Both are stored in mapTasks under task<ID> names, and
 * each configuration struct is also kept in taskConfigMap by ID. buildTask is the entry point. It
 * numbers tasks in sequence across all task kinds, then reports, through its own
 * CompilationAnaliser, the POUs that nothing reaches and the POUs shared between tasks. The POU
 * instance list supplies stack sizes, nesting depth and call relations, and the variables compiler
 * resolves event variables.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.PC;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.TaskConfigStruct;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.TaskControlStruct;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.TaskPouCallStruct;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerTasks_CFW300 {

    protected final Resource resource;
    protected final WpsCompilerVariables_CFW300 variablesCompiler;
    protected final Map<Integer, TaskConfigStruct> taskConfigMap;

    protected final Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks;

    /**
     * Starts as a copy of every compiled POU name. Names are removed as tasks or global calls
     * reach them, and whatever is left is reported as unused. Each List.remove call removes only
     * one occurrence.
     */
    protected final List<String> pouUnusedList;

    protected final CompilationAnaliser analiser;
    /**
     * Changed in place: event variables resolved here are removed, so the caller's map keeps only
     * the variables not handled by a task.
     */
    protected final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars;

    protected final PouInstanceList pouInstanceList;

    /**
     * In-memory output keyed by file name. setMapTasks swaps in the map that later builds write
     * into.
     */
    protected Map<String, ByteArrayOutputStream> mapTasks = new HashMap<>();

    public WpsCompilerTasks_CFW300(Resource prjS,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_CFW300 variablesCompiler,
            WpsCompilerCode codeCompiler,
            PouInstanceList pouInstanceList,
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {
        this.resource = prjS;
        this.tasks = tasks;
        this.variablesCompiler = variablesCompiler;
        this.pouUnusedList = new ArrayList<>(codeCompiler.getPouNames());
        this.pouInstanceList = pouInstanceList;
        this.remainingVars = remainingVars;
        taskConfigMap = new HashMap<>();
        analiser = new CompilationAnaliser();
        mapTasks = new HashMap<>();
    }

    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    public Map<Integer, TaskConfigStruct> getTaskConfigMap() {
        return taskConfigMap;
    }

    public Map<String, ByteArrayOutputStream> getMapTasks() {
        return mapTasks;
    }

    public void setMapTasks(Map<String, ByteArrayOutputStream> mapTasks) {
        this.mapTasks = mapTasks;
    }

    public void buildTask() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_TASK"));
        ResourceProperties resourceProperties = resource.getLookup().lookup(ResourceProperties.class);

        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        // Without a struct provider no task can be built, so the whole step stops with E0057.
        if (structProv == null) {
            throw new WpsCompilerException(CompilationAnaliser.Code.E0057, new String[]{"Task"});
        }

        // IDs run on across task kinds in the key iteration order of the tasks map, so task0,
        // task1 and so on follow that order. For each ID the control block is built before the
        // config block.
        int i = 0;
        for (Compiler_Drive.TASKS t : tasks.keySet()) {
            for (AbstractTaskController task : tasks.get(t)) {
                buildTaskControl(task, i);
                buildTaskConfig(task, resourceProperties, i, structProv);
                i++;
            }
        }

        // Global calls and all their descendants also count as used, in addition to the POUs
        // already removed per task in buildTaskConfig.
        for (PouInstance pi : pouInstanceList.listOfGlobalsCalled()) {
            pouUnusedList.remove(pi.getSourceFile().getName());
            for (PouInstance kid : pouInstanceList.listOfDescendantsFrom(pi, true)) {
                pouUnusedList.remove(kid.getSourceFile().getName());
            }
        }

        for (String pou : pouUnusedList) {
            analiser.add(CompilationAnaliser.Code.W0065, new String[]{pou});
        }

        // Warn about POUs called from more than one task
        for (PouInstance pi : pouInstanceList) {
            if (pi.isCalled() && pi.getTasks() != null) {
                // One warning per adjacent pair of tasks: a POU called from tasks A, B and C gives
                // one warning for A with B and one for B with C.
                for (int j = 0; j < pi.getTasks().size() - 1; j++) {
                    analiser.add(CompilationAnaliser.Code.W0074, new String[]{pi.getSourceFile().getName(),
                        pi.getTasks().get(j).getTaskFileName(), pi.getTasks().get(j + 1).getTaskFileName()});
                }
            }
        }
    }

    /**
     * Resolves each path as folder, then subfolder, then name with extension under the resource
     * folder. Paths whose final file is absent are left out, so the array can be shorter than the
     * path list.
     */
    public static FileObject[] getTaskLadderFiles(Resource prjS, AbstractTaskController task) {
        List<FileObject> fileObjects = new ArrayList<>();

        for (Path path : task.getPouTask().getPaths()) {
            FileObject f = prjS.getResourceFolder().getFileObject(path.getFolder()).
                    getFileObject(path.getSubfolder()).getFileObject(path.getFileName(), path.getExtension());
            if (f != null) {
                fileObjects.add(f);
            }
        }
        return fileObjects.toArray(FileObject[]::new);
    }

    protected void buildTaskControl(AbstractTaskController task, int taskID) {
        String fileName = "task" + taskID + ".vtc";
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            TaskControlStruct tcs = new TaskControlStruct();
            tcs.write(output);
            long bytesToAlloc;
            // The zero block reserves one PC struct per nesting level plus the task's instance
            // stack and temporary areas. For example, 10 bytes in total is padded to 12.
            bytesToAlloc = new PC().size() * pouInstanceList.getMaxLevels(task);
            bytesToAlloc += pouInstanceList.calculateAllocation(task, true);
            bytesToAlloc += pouInstanceList.calculateAllocation(task, false);
            // Pad to a 4-byte boundary
            if (bytesToAlloc % 4 != 0) bytesToAlloc += 4 - bytesToAlloc % 4;
            byte[] buf = new byte[(int) bytesToAlloc];
            output.write(buf);
            // The stream is stored after try-with-resources closes it; closing a
            // ByteArrayOutputStream has no effect, so its bytes stay readable.
            mapTasks.put(fileName, output);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            // Because this runs in finally, the file is logged as created even if writing failed.
            Log.Item.CREATED.putItem(fileName);
        }
    }

    protected void buildTaskConfig(AbstractTaskController task, ResourceProperties resProp,
            int taskID, LadderIecStructProvider structProv) {
        TaskConfigStruct tcs = new TaskConfigStruct();
        AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());
        tcs.priority.set(task.getPouTask().getPriority().shortValue());
        boolean watchDogSelected = task.getPouTask().getWatchdog().isSelected();
        // A watchdog that is not selected is written as time 0.
        tcs.watchdog.set(watchDogSelected ? task.getPouTask().getWatchdog().getTime().intValue() : 0);

        switch (type) {
            case CYCLIC:
                short timeInterval = task.getPouTask().getCyclic().getTimeInterval().shortValue();
                // Interval and start delay are each split into low and high bytes; for example,
                // interval 0x1234 gives eventB0 0x34 and eventB1 0x12.
                tcs.eventB0.set((short) (timeInterval & 0xFF));
                tcs.eventB1.set((short) ((timeInterval >> 8) & 0xFF));
                short timeStart = task.getPouTask().getCyclic().getStartDelay().shortValue();
                tcs.eventB2.set((short) (timeStart & 0xFF));
                tcs.eventB3.set((short) ((timeStart >> 8) & 0xFF));
                break;
            case EVENT:
                String varName = task.getPouTask().getEvent().getVariable();
                if (varName != null) {
                    Map.Entry<VARIABLE, CodeStruct.CODEVARV3> finalCodeVar = variablesCompiler.getFinalCodeVar(varName,
                            variablesCompiler.getGlobalVarMap(), structProv);
                    // The variable is removed from remainingVars before the null check below, so
                    // it is removed even when no code var is found.
                    remainingVars.remove(finalCodeVar.getKey());
                    CodeStruct.CODEVARV3 single = finalCodeVar.getValue();

                    // When no code var is resolved, E0048 is reported and linked to the task's
                    // node, and the event bytes keep their default values.
                    if (single == null) {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, CompilationAnaliser.Code.E0048, new String[]{task.getTaskFileName(), varName});
                        break;
                    }

                    short offset = (short) single.offset.get();
                    tcs.eventB0.set((short) (offset & 0xFF));
                    tcs.eventB1.set((short) ((offset >> 8) & 0xFF));
                    // For an event task the four bytes carry the variable's offset low byte,
                    // offset high byte, ibase and type code.
                    tcs.eventB2.set(single.ibase.get());
                    tcs.eventB3.set(single.type.get());
                }

                break;
            default:
                break;
        }

        // pouCallerCount counts the ladder files found on disk, while the call table below is
        // built from listOfCalledFrom.
        tcs.pouCallerCount.set((short) getTaskLadderFiles(resource, task).length);
        tcs.instanceStackSize.set((short) pouInstanceList.calculateAllocation(task, true));
        tcs.instanceTempSize.set((short) pouInstanceList.calculateAllocation(task, false));
        tcs.pcCount.set((short) pouInstanceList.getMaxLevels(task));
        taskConfigMap.put(taskID, tcs);

        List<PouInstance> calledFromTask = pouInstanceList.listOfCalledFrom(task);

        // One TaskPouCallStruct slot per POU called from the task; each slot stores that POU's
        // instance index minus one.
        ByteBuffer pouCallerIndexEntry = ByteBuffer.allocate(calledFromTask.size() * new TaskPouCallStruct().size());
        for (PouInstance pi : calledFromTask) {
            pouUnusedList.remove(pi.getSourceFile().getName());
            for (PouInstance kid : pouInstanceList.listOfDescendantsFrom(pi, true)) {
                pouUnusedList.remove(kid.getSourceFile().getName());
            }
            TaskPouCallStruct cs = new TaskPouCallStruct();
            cs.pouCallIndex.set((short) (pi.getInstanceIndex() - 1));
            pouCallerIndexEntry.put(cs.getByteBuffer());
        }

        String fileName = "task" + taskID + ".ltc";
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            tcs.write(output);
            output.write(pouCallerIndexEntry.array());
            // Padding depends only on the call table length, rounded up to a multiple of 4; a
            // 6-byte table, for example, gets 2 zero bytes after it.
            if (pouCallerIndexEntry.array().length % 4 != 0) {
                output.write(new byte[4 - pouCallerIndexEntry.array().length % 4]);
            }
            mapTasks.put(fileName, output);
            Log.Item.CREATED.putItem(fileName);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
