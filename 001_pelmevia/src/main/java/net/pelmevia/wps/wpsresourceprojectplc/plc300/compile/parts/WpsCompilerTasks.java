/*
 * Turns each task of a PLC resource into three binary images held in memory, keyed by file name in
 * mapTasks: a .tpc list of called POU instance indexes, a .vtc control block and a .ltc
 * configuration block. buildTask walks the tasks in order and runs the three builders for each
 * one. The pou-call and control offsets that the first two builders compute are therefore ready
 * when the third writes the configuration. Variables named by a task are resolved through the
 * variables compiler into address descriptors and removed from remainingVars. Most problems are
 * recorded in the CompilationAnaliser instead of being thrown. After the tasks, POUs reached from
 * no task are reported, and so are instances called from more than one task.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300.TASKS;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser.FirmwareRestrictions_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser.FirmwareRestrictions_PLC300.TaskRestriction;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.CountStruct.COUNT_SRC;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskConfigStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskConfigStructR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskControlStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskControlStructR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskControlStructR3;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range.Modbus;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.TASK_MODE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.TASK_SYSTEM_MODE;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Classe responsável por criar os arquivos referentes as tasks.
 */
public class WpsCompilerTasks {

    /**
     * Resource whose lookup supplies the properties, the device, the struct provider and the
     * folder against which task file paths are resolved.
     */
    private final Resource resource;
    /**
     * Resolves variable names against the global variable map into VARIABLE objects, final data
     * types and CODEVAR address descriptors for the configuration structs.
     */
    private final WpsCompilerVariables_PLC300 variablesCompiler;
    /**
     * Task controllers grouped by kind. buildTask walks every key, but only the SYS, T_100US,
     * EINT1 and EINT3 lists are summed into taskCount.
     */
    private final Map<TASKS, List<AbstractTaskController>> tasks;
    /**
     * Starts with every POU name from the code compiler. Names are removed as they are found
     * reachable from a task or a called instance, and whatever is left at the end of buildTask is
     * reported as W0065.
     */
    private final List<String> pouUnusedList;
    private final CompilationAnaliser analiser;
    /**
     * Variables still to be created elsewhere. Each variable that a task maps onto its
     * configuration is removed here, and because the caller's map is stored, not copied, the
     * caller sees the removals.
     */
    private final Map<VARIABLE, Entry<String, FileObject>> remainingVars;
    /**
     * Instance graph used to find the instances each task calls and to walk their descendants.
     */
    private final PouInstanceList pouInstanceList;
    /**
     * Result of the build: file name to bytes, with three entries per task named by the running
     * task index, such as task0.tpc, task0.vtc and task0.ltc.
     */
    private final Map<String, ByteArrayOutputStream> mapTasks;
    /**
     * Receives a restriction for each COUNT task that uses a DI9/DI10 source on firmware 2.0 or
     * later.
     */
    private final FirmwareRestrictions_PLC300 fwRestrictions;

    // <editor-fold defaultstate="collapsed" desc="Construtores e base">
    /**
     * Instancia compilador de tasks baseado nas tasks do editor de tasks.
     *
     * @param resource recurso referente as tasks.
     * @param tasks tasks do editor de tasks.
     * @param variablesCompiler compilador de vaiáveis.
     * @param codeCompiler compilador de código.
     * @param pouInstanceList lista de instânicas.
     * @param fwRestrictions restrições do firmware.
     * @param remainingVars variáveis que devem ser criadas.
     */
    public WpsCompilerTasks(Resource resource,
            Map<TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_PLC300 variablesCompiler,
            WpsCompilerCode_PLC300 codeCompiler,
            PouInstanceList pouInstanceList,
            FirmwareRestrictions_PLC300 fwRestrictions,
            Map<VARIABLE, Entry<String, FileObject>> remainingVars) {
        this.resource = resource;
        this.tasks = tasks;
        this.variablesCompiler = variablesCompiler;
        this.pouInstanceList = pouInstanceList;
        this.fwRestrictions = fwRestrictions;
        this.remainingVars = remainingVars;
        // The unused list is a fresh ArrayList filled from the code compiler's names, so removals
        // during the build never touch the code compiler's own collection.
        pouUnusedList = new ArrayList<>();
        pouUnusedList.addAll(codeCompiler.getPouNames());
        // Each instance owns its analiser; callers read the warnings and errors through
        // getAnaliser after buildTask returns.
        analiser = new CompilationAnaliser();
        mapTasks = new HashMap<>();
    }

    /**
     * Retorna analisador de compilação (para conferir warnings e erros).
     *
     * @return analisador de compilação.
     */
    public CompilationAnaliser getAnaliser() {
        return analiser;
    }

    /**
     * Retorna lista com informaçÕes das tasks junto aos seus nomes.
     *
     * @return lista de tasks.
     */
    public Map<String, ByteArrayOutputStream> getMapTasks() {
        // Returns the live map, not a copy; it is empty until buildTask has run.
        return mapTasks;
    }

    // </editor-fold>
    int taskCount = -1;
    /**
     * Compila as tasks do recurso.
     */
    public void buildTask() throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_TASK"));
        // The properties are read later only for the DI edge settings ("task.DI1" to "task.DI8")
        // of COUNT and EXT_EVENT tasks.
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
        // Without a struct provider no variable can be turned into a CODEVAR descriptor, so the
        // whole task build stops with E0057 instead of reporting each task separately.
        if (structProv == null) {
            throw new WpsCompilerException(Code.E0057, new String[]{"Task"});
        }
        // Running index over all tasks of all kinds. It names the files task0, task1 and so on, so
        // it grows once per task, not once per kind.
        int i = 0;
        // Number of configuration structs that the pou-call tables are placed after in
        // buildTaskConfig. It must be set before the first buildTaskConfig call, which is why it
        // is computed before the loop.
        taskCount = tasks.get(TASKS.SYS).size() + tasks.get(TASKS.T_100US).size()
                + tasks.get(TASKS.EINT1).size() + tasks.get(TASKS.EINT3).size();
        // Keys are visited in the map's own iteration order, and that order fixes both the file
        // indexes and how the pou-call and control offsets accumulate from task to task.
        for (TASKS t : tasks.keySet()) {
            for (AbstractTaskController task : tasks.get(t)) {
                // Call order matters: buildTaskPouCalls sets pouCallOffset and buildTaskControl
                // sets taskControlOffset, and buildTaskConfig reads both for this same task right
                // after.
                buildTaskPouCalls(task, i);
                buildTaskControl(task, i);
                buildTaskConfig(task, properties, i, structProv);
                i++;
            }
        }

        // Besides the instances reached through the tasks, every instance marked as called and all
        // of its descendants count as used, so their POU names also leave the unused list.
        for (PouInstance instance : pouInstanceList.listOfCalled()) {
            pouUnusedList.remove(instance.getSourceFile().getName());
            for (PouInstance inst : pouInstanceList.listOfDescendantsFrom(instance, true)) {
                pouUnusedList.remove(inst.getSourceFile().getName());
            }
        }

        // Names still in the list were never reached from a task or a called instance, and each
        // one left gets a W0065 warning.
        for (String pou : pouUnusedList) {
            analiser.add(Code.W0065, new String[]{pou});
        }

        // An instance reached from several tasks gets one W0074 for each neighbouring pair in its
        // task list. With tasks A, B and C the warnings name (A, B) and (B, C); with one task the
        // inner loop does not run.
        for (PouInstance instance : pouInstanceList) {
            if (instance.isCalled() && instance.getTasks() != null) {
                // Reuses i, which is no longer needed as a task index at this point.
                for (i = 0; i < instance.getTasks().size() - 1; i++) {
                    analiser.add(Code.W0074, new String[]{instance.getSourceFile().getName(),
                            instance.getTasks().get(i).getTaskFileName(),
                            instance.getTasks().get(i + 1).getTaskFileName()});
                }
            }
        }
    }

    /**
     * Maps the count variable for counter sources other than the quadrature and direction/pulse
     * ones. The checks run in order and stop at the first failure: an unknown name gives E0051, a
     * final type other than UDINT or DWORD gives E0050, and an address whose second character is
     * not a read-write prefix gives E0052. Only a variable that passes all three is removed from
     * remainingVars and copied into the count descriptor.
     */
    private void configCount2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
        VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
        String dt = variablesCompiler.getFinalDataType(variable);
        if (variable == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0051, new String[]{task.getTaskFileName(), varName});
        } else if (!(dt.equals("UDINT") || dt.equals("DWORD"))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            // The message carries the declared type from getDatatype, which need not be the final
            // type string tested above.
            analiser.add(link, Code.E0050, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
        } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
        } else {
            // The name is looked up again to get the final descriptor, and it is the entry's key,
            // not the name, that leaves remainingVars.
            Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
            remainingVars.remove(entry.getKey());
            CODEVAR count = entry.getValue();
            // A null descriptor leaves the count fields as the struct already holds them, and no
            // error is reported.
            if (count != null) {
                // Each field is unboxed to int and then narrowed to byte, keeping the low eight
                // bits, so a value of 200 is stored as -56 with the same bit pattern. Only the
                // offset stays a full int.
                taskConfig.getCount().setIbase((byte) (int) count.ibase.get());
                taskConfig.getCount().setLen((byte) (int) count.len.get());
                taskConfig.getCount().setOffset((int) count.offset.get());
                taskConfig.getCount().setPosition((byte) (int) count.position.get());
                taskConfig.getCount().setType((byte) (int) count.type.get());
            }
        }
    }

    /**
     * Same checks and the same UDINT or DWORD rule as configCount2Task, but the result fills the
     * preset descriptor instead of the count descriptor.
     */
    private void configCountPreset2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
        VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
        String dt = variablesCompiler.getFinalDataType(variable);
        if (variable == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0051, new String[]{task.getTaskFileName(), varName});
        } else if (!(dt.equals("UDINT") || dt.equals("DWORD"))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0050, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
        } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
        } else {
            Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
            remainingVars.remove(entry.getKey());
            CODEVAR preset = entry.getValue();
            if (preset != null) {
                taskConfig.getPreset().setIbase((byte) (int) preset.ibase.get());
                taskConfig.getPreset().setLen((byte) (int) preset.len.get());
                taskConfig.getPreset().setOffset((int) preset.offset.get());
                taskConfig.getPreset().setPosition((byte) (int) preset.position.get());
                taskConfig.getPreset().setType((byte) (int) preset.type.get());
            }
        }
    }

    /**
     * Preset mapping for quadrature and direction/pulse sources. The variable must be DINT, and a
     * wrong type reports E0049 rather than E0050. The address check and the copy into the preset
     * descriptor match configCountPreset2Task.
     */
    private void configCountPresetTask(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
        VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
        String dt = variablesCompiler.getFinalDataType(variable);
        if (variable == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0051, new String[]{task.getTaskFileName(), varName});
        } else if (!dt.equals("DINT")) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0049, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
        } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
        } else {
            Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
            remainingVars.remove(entry.getKey());
            CODEVAR preset = entry.getValue();
            if (preset != null) {
                taskConfig.getPreset().setIbase((byte) (int) preset.ibase.get());
                taskConfig.getPreset().setLen((byte) (int) preset.len.get());
                taskConfig.getPreset().setOffset((int) preset.offset.get());
                taskConfig.getPreset().setPosition((byte) (int) preset.position.get());
                taskConfig.getPreset().setType((byte) (int) preset.type.get());
            }
        }
    }

    /**
     * Restart mapping for the non-quadrature sources, with the UDINT or DWORD rule and E0050. It
     * fills the restart descriptor and otherwise follows configCount2Task.
     */
    private void configCountRestart2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
        VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
        String dt = variablesCompiler.getFinalDataType(variable);
        if (variable == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0051, new String[]{task.getTaskFileName(), varName});
        } else if (!(dt.equals("UDINT") || dt.equals("DWORD"))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0050, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
        } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
        } else {
            Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
            remainingVars.remove(entry.getKey());
            CODEVAR restart = entry.getValue();
            if (restart != null) {
                taskConfig.getRestart().setIbase((byte) (int) restart.ibase.get());
                taskConfig.getRestart().setLen((byte) (int) restart.len.get());
                taskConfig.getRestart().setOffset((int) restart.offset.get());
                taskConfig.getRestart().setPosition((byte) (int) restart.position.get());
                taskConfig.getRestart().setType((byte) (int) restart.type.get());
            }
        }
    }

    /**
     * Restart mapping for quadrature and direction/pulse sources. It requires DINT and reports
     * E0049 on a wrong type before filling the restart descriptor.
     */
    private void configCountRestartTask(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
        VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
        String dt = variablesCompiler.getFinalDataType(variable);
        if (variable == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0051, new String[]{task.getTaskFileName(), varName});
        } else if (!dt.equals("DINT")) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0049, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
        } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
        } else {
            Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
            remainingVars.remove(entry.getKey());
            CODEVAR restart = entry.getValue();
            if (restart != null) {
                taskConfig.getRestart().setIbase((byte) (int) restart.ibase.get());
                taskConfig.getRestart().setLen((byte) (int) restart.len.get());
                taskConfig.getRestart().setOffset((int) restart.offset.get());
                taskConfig.getRestart().setPosition((byte) (int) restart.position.get());
                taskConfig.getRestart().setType((byte) (int) restart.type.get());
            }
        }
    }

    /**
     * Count mapping for quadrature and direction/pulse sources. It requires DINT and reports
     * E0049, unlike configCount2Task, which accepts UDINT or DWORD.
     */
    private void configCountTask(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
        VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
        String dt = variablesCompiler.getFinalDataType(variable);
        if (variable == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0051, new String[]{task.getTaskFileName(), varName});
        } else if (!dt.equals("DINT")) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0049, new String[]{task.getTaskFileName(), varName, variable.getDatatype()});
        } else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1))) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0052, new String[]{task.getTaskFileName(), varName, variable.getAt()});
        } else {
            Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
            remainingVars.remove(entry.getKey());
            CODEVAR count = entry.getValue();
            if (count != null) {
                taskConfig.getCount().setIbase((byte) (int) count.ibase.get());
                taskConfig.getCount().setLen((byte) (int) count.len.get());
                taskConfig.getCount().setOffset((int) count.offset.get());
                taskConfig.getCount().setPosition((byte) (int) count.position.get());
                taskConfig.getCount().setType((byte) (int) count.type.get());
            }
        }
    }

    /**
     * Maps the system variable onto the task-disable descriptor. Unlike the count mappers it
     * checks neither the data type nor the address. An unknown name gives E0048 and keeps the
     * fixed descriptor set earlier in buildTaskConfig.
     */
    private void configSystemTask(String varName, AbstractTaskController task, TaskConfigStruct taskConfig, LadderIecStructProvider structProv) {
        VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
        if (variable == null) {
            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            analiser.add(link, Code.E0048, new String[]{task.getTaskFileName(), varName});
        } else {
            // When a descriptor is found it replaces the fixed task-disable descriptor that
            // buildTaskConfig set from the task mode.
            Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
            remainingVars.remove(entry.getKey());
            CODEVAR taskDisable = entry.getValue();
            if (taskDisable != null) {
                taskConfig.getTaskDisable().setIbase((byte) (int) taskDisable.ibase.get());
                taskConfig.getTaskDisable().setLen((byte) (int) taskDisable.len.get());
                taskConfig.getTaskDisable().setOffset((int) taskDisable.offset.get());
                taskConfig.getTaskDisable().setPosition((byte) (int) taskDisable.position.get());
                taskConfig.getTaskDisable().setType((byte) (int) taskDisable.type.get());
            }
        }
    }

    /**
     * Retorna arquivo referente a task.
     *
     * @param task
     * @return arquivo referente a task.
     */
    public static FileObject[] getTaskFiles(Resource resource, AbstractTaskController task) {
        // Each path of the task is resolved step by step under the resource folder: folder, then
        // subfolder, then file name plus extension.
        List<FileObject> fileObjects = new ArrayList<>();
        for (Path path : task.getPouTask().getPaths()) {
            FileObject fileObject = resource.getResourceFolder()
                    .getFileObject(path.getFolder())
                    .getFileObject(path.getSubfolder())
                    .getFileObject(path.getFileName(), path.getExtension());
            // A path whose final file does not exist is dropped, so the result can be shorter than
            // the path list. buildTaskConfig stores this length as the POU count.
            if (fileObject != null) {
                fileObjects.add(fileObject);
            }
        }
        return fileObjects.toArray(FileObject[]::new);
    }

    // <editor-fold defaultstate="collapsed" desc="Geração de controles da task">
    int pouCallOffset = -1;
    /**
     * Running byte total of all .tpc buffers built so far. Its value before a task is copied into
     * pouCallOffset as that task's start.
     */
    int nextPouCallOffset = 0;
    /**
     * Cria arquivo de chamadas de pou (.tpc).
     *
     * @param task task engloba informações necessárias para construir o arquivo.
     */
    private void buildTaskPouCalls(AbstractTaskController task, int index) {
        // index comes from buildTask, so the .tpc, .vtc and .ltc files of one task share the same
        // number.
        String filename = "task" + index + ".tpc";
        List<PouInstance> instances = pouInstanceList.listOfCalledFrom(task);
        pouCallOffset = nextPouCallOffset;
        // Two bytes per instance index, rounded up to a multiple of four. For example, 3 instances
        // give 6 bytes, padded to 8, while 4 instances give 8 unchanged. With no instances the
        // buffer is empty and the next offset does not move.
        int bufferSize = instances.size() * 2;
        if (bufferSize % 4 != 0) {
            bufferSize += 4 - (bufferSize % 4);
        }
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        // Little-endian order fixes the byte layout of each short written. The padding bytes stay
        // zero because allocate returns a zero-filled buffer.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The offset is advanced before the buffer is stored, so the next task's offset includes
        // this padded size even if storing fails.
        nextPouCallOffset += bufferSize;
        // Salvar instanceIndex para cada uma das instâncias.
        for (PouInstance pouInstance : instances) {
            // Each called instance and all of its descendants count as used POUs.
            pouUnusedList.remove(pouInstance.getSourceFile().getName());
            for (PouInstance inst : pouInstanceList.listOfDescendantsFrom(pouInstance, true)) {
                pouUnusedList.remove(inst.getSourceFile().getName());
            }
            // The instance index is narrowed to short, so only values from -32768 to 32767 are
            // kept unchanged.
            buffer.putShort((short) pouInstance.getInstanceIndex());
        }
        try {
            // Closing a ByteArrayOutputStream has no effect, so the stream stored in mapTasks
            // stays readable after the try block ends.
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                output.write(buffer.array());
                mapTasks.put(filename, output);
            }
            // Logged only when the bytes were written without an exception.
            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex) {
            // The failure is only printed: the build goes on with no map entry for this file and
            // no analiser error.
            Exceptions.printStackTrace(ex);
        }
    }

    int taskControlOffset = -1;
    int nextTaskControlOffset = 0;
    /**
     * Cria arquivo de controle (.vtc).
     *
     * @param task task engloba informações necessárias para construir o arquivo.
     */
    private void buildTaskControl(AbstractTaskController task, int index) {
        String filename = "task" + index + ".vtc";
        TaskControlStruct taskControl;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Obter informação de firmware suportado.
        try {
            // Firmware below 2.1 gets the R2 control layout and later firmware gets R3. The struct
            // is written with its default contents, because no field is set here.
            if (getResourceDevice().getVersionNumberFormat() < 2.1f) {
                taskControl = new TaskControlStructR2();
                taskControl.writeObject(output);
            } else {
                taskControl = new TaskControlStructR3();
                taskControl.writeObject(output);
            }
            mapTasks.put(filename, output);
            // This task's control block starts where the previous one ended. The running total
            // then moves on by the struct's own size, which depends on the chosen layout.
            taskControlOffset = nextTaskControlOffset;
            nextTaskControlOffset += taskControl.size();
        } catch (IOException ex) {
            // After a write failure both offsets keep their earlier values, so buildTaskConfig
            // reuses the previous task's taskControlOffset, or -1 for the first task.
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                output.close();
                // Logged in the finally block, so the file is reported as created even when
                // writing it failed.
                Log.Item.CREATED.putItem(filename);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private ResourceDevice getResourceDevice() {
        // Looked up from the resource on every call rather than cached.
        return resource.getLookup().lookup(ResourceDevice.class);
    }

    int taskConfigSize = -1;
    /**
     * Preenche o conteúdo do arquivo de controle (.ltc).
     *
     * @param task task engloba informações necessárias para construir o arquivo.
     */
    private void buildTaskConfig(AbstractTaskController task, ResourceProperties properties,
            int index, LadderIecStructProvider structProv) {
        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
        TaskConfigStruct taskConfig;
        // The same 2.1 threshold as buildTaskControl picks the older or the R2 configuration
        // layout. The size of this struct later decides where the pou-call tables start.
        if (device.getVersionNumberFormat() < 2.1f) {
            taskConfig = new TaskConfigStruct();
        } else {
            taskConfig = new TaskConfigStructR2();
        }

        // Letters that the second character of a variable's address must match for the count
        // mappers to accept it. It is filled from the first character of each Modbus prefix whose
        // function is "rw", across all ranges of the device.
        List<Character> rwPrefix = new ArrayList<>();

        for (Range r : getResourceDevice().getDeviceInfo().getRangeList()) {
            for (Modbus m : r.getModbus()) {
                if (m.getFunction().equals("rw")) {
                    rwPrefix.add(m.getPrefix().charAt(0));
                }
            }
        }
        // valueOf throws IllegalArgumentException when the stored type string names no TASK_MODE
        // constant.
        TASK_MODE type = TASK_MODE.valueOf(task.getPouTask().getType());
        if (type == TASK_MODE.SYSTEM) {
            // System tasks take their mode from the START or STOP option. Both write the same
            // fixed task-disable descriptor and differ only in position, 1 for START and 2 for
            // STOP. Any other option leaves mode and descriptor unset here.
            TASK_SYSTEM_MODE systemMode = TASK_SYSTEM_MODE.valueOf(task.getPouTask().getTaskSystem().getOption());
            if (systemMode == TASK_SYSTEM_MODE.START) {
                taskConfig.setMode((byte) TASK_MODE.START.ordinal());
                taskConfig.getTaskDisable().setIbase((byte) 0b1011);
                taskConfig.getTaskDisable().setLen((byte) 0b1000);
                taskConfig.getTaskDisable().setOffset(0x198);
                taskConfig.getTaskDisable().setPosition((byte) 0b01);
                taskConfig.getTaskDisable().setType((byte) 0b1);
            } else if (systemMode == TASK_SYSTEM_MODE.STOP) {
                taskConfig.setMode((byte) TASK_MODE.STOP.ordinal());
                taskConfig.getTaskDisable().setIbase((byte) 0b1011);
                taskConfig.getTaskDisable().setLen((byte) 0b1000);
                taskConfig.getTaskDisable().setOffset(0x198);
                taskConfig.getTaskDisable().setPosition((byte) 0b10);
                taskConfig.getTaskDisable().setType((byte) 0b1);
            }
        } else {
            // Every non-system mode writes its own ordinal and the same fixed descriptor with
            // position 0. The switch below may replace that descriptor with a mapped system
            // variable.
            taskConfig.setMode((byte) type.ordinal());
            taskConfig.getTaskDisable().setIbase((byte) 0b1011);
            taskConfig.getTaskDisable().setLen((byte) 0b1000);
            taskConfig.getTaskDisable().setOffset(0x198);
            taskConfig.getTaskDisable().setPosition((byte) 0b00);
            taskConfig.getTaskDisable().setType((byte) 0b1);
        }
        // Priority is narrowed to a single byte.
        taskConfig.setPriority(task.getPouTask().getPriority().byteValue());
        // With the watchdog off, both the time and the sensitivity are written as 0. With it on,
        // the time is narrowed to short and the sensitivity to byte.
        boolean watchdogSelected = task.getPouTask().getWatchdog().isSelected();
        taskConfig.setWatchdog((short) (watchdogSelected ? task.getPouTask().getWatchdog().getTime().intValue() : 0));
        taskConfig.setSensitivityWatchdog((byte) (watchdogSelected ? task.getPouTask().getWatchdog().getSensitivity().intValue() : 0));

        // Each mode fills its own part of the struct. SYSTEM, and any mode without a case, falls
        // to default and keeps only the settings above.
        switch (type) {
            case COUNT: {
                // The counter source is written as its enum ordinal, so reordering COUNT_SRC
                // changes the bytes produced.
                COUNT_SRC di = COUNT_SRC.valueOf(task.getPouTask().getCount().getOption());
                taskConfig.setCountSource((byte) di.ordinal());
                // Only DI01 to DI08 set an edge type. It is read from the resource property
                // "task.DIn" for input n, and RISING is used when the property is absent. Other
                // sources leave the edge type unset, and a property value naming no DI_EDGE
                // constant makes valueOf throw.
                switch (di) {
                    case DI01:
                        AbstractTaskController.DI_EDGE edge = properties.get("task.DI1") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI1"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI02:
                        edge = properties.get("task.DI2") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI2"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI03:
                        edge = properties.get("task.DI3") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI3"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI04:
                        edge = properties.get("task.DI4") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI4"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI05:
                        edge = properties.get("task.DI5") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI5"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI06:
                        edge = properties.get("task.DI6") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI6"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI07:
                        edge = properties.get("task.DI7") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI7"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI08:
                        edge = properties.get("task.DI8") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI8"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    default:
                        break;
                }
                // Quadrature and direction/pulse sources use the DINT mappers. All other sources
                // use the "2" mappers, which require UDINT or DWORD.
                if (di == COUNT_SRC.QUADRATURE_AB || di == COUNT_SRC.QUADRATURE_DI9_DI10
                        || di == COUNT_SRC.DIR_PULSE_DI9_DI10) {
                    String varName = task.getPouTask().getCount().getCountVariable();
                    // Null or empty names are skipped without error, so each of count, preset and
                    // restart is optional.
                    if (varName != null && !varName.isEmpty()) {
                        configCountTask(varName, task, rwPrefix, taskConfig, structProv);
                    }
                    varName = task.getPouTask().getCount().getPresetVariable();
                    if (varName != null && !varName.isEmpty()) {
                        configCountPresetTask(varName, task, rwPrefix, taskConfig, structProv);
                    }
                    varName = task.getPouTask().getCount().getRestartVariable();
                    if (varName != null && !varName.isEmpty()) {
                        configCountRestartTask(varName, task, rwPrefix, taskConfig, structProv);
                    }
                    // The system variable is checked only for null, so an empty name still reaches
                    // configSystemTask, where a failed lookup gives E0048.
                    varName = task.getPouTask().getSystemVariable();
                    if (varName != null) {
                        configSystemTask(varName, task, taskConfig, structProv);
                    }
                } else {
                    //Mapeamento de endereços para COUNT.
                    String varName = task.getPouTask().getCount().getCountVariable();
                    if (varName != null && !varName.isEmpty()) {
                        configCount2Task(varName, task, rwPrefix, taskConfig, structProv);
                    }

                    varName = task.getPouTask().getCount().getPresetVariable();
                    if (varName != null && !varName.isEmpty()) {
                        configCountPreset2Task(varName, task, rwPrefix, taskConfig, structProv);
                    }

                    varName = task.getPouTask().getCount().getRestartVariable();
                    if (varName != null && !varName.isEmpty()) {
                        configCountRestart2Task(varName, task, rwPrefix, taskConfig, structProv);
                    }

                    varName = task.getPouTask().getSystemVariable();
                    if (varName != null) {
                        configSystemTask(varName, task, taskConfig, structProv);
                    }
                }

                // On firmware below 2.1, any source declared at or after DI01 in COUNT_SRC is
                // rejected with E0073. The test relies on the enum's declaration order, not on a
                // list of names.
                if (device.getVersionNumberFormat() < 2.1f) {
                    if (di.ordinal() >= COUNT_SRC.DI01.ordinal()) {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, Code.E0073, new String[]{task.getTaskFileName()});
                    }
                }
                // DI9/DI10 quadrature needs firmware 2.0 or later: older devices get E0071 and
                // newer ones record a restriction. The break ends the COUNT case early, skipping
                // the direction/pulse test, which could not match anyway.
                if (di == COUNT_SRC.QUADRATURE_DI9_DI10) {
                    if (device.getVersionNumberFormat() < 2.0f) {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, Code.E0071, new String[]{task.getTaskFileName()});
                    } else {
                        fwRestrictions.addTaskRestriction(new TaskRestriction(task, TaskRestriction.TASK_RESTRICTION.QUADRATURE_DI19_DI10));
                    }
                    break;
                }
                // Direction/pulse on DI9/DI10 follows the same 2.0 rule, with E0071 or its own
                // restriction kind.
                if (di == COUNT_SRC.DIR_PULSE_DI9_DI10) {
                    if (device.getVersionNumberFormat() < 2.0f) {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, Code.E0071, new String[]{task.getTaskFileName()});
                    } else {
                        fwRestrictions.addTaskRestriction(new TaskRestriction(task, TaskRestriction.TASK_RESTRICTION.DIRPULSE_DI9_DI10));
                    }
                }

                break;
            }
            case CYCLIC: {
                // Interval and start delay are narrowed to short, so values above 32767 wrap.
                taskConfig.setIntervalTime(task.getPouTask().getCyclic().getTimeInterval().shortValue());
                taskConfig.setStartDelay(task.getPouTask().getCyclic().getStartDelay().shortValue());

                // The cyclic system variable goes straight through getFinalCodeVar, with no data
                // type or address check and without the VARIABLE lookup that configSystemTask
                // uses.
                String varName = task.getPouTask().getSystemVariable();
                if (varName != null) {
                    // A missing entry is reported as E0048, the same as an entry without a value.
                    Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                    // Only a found entry is removed from remainingVars; the E0048 report below
                    // covers both missing cases.
                    if (entry != null) {
                        remainingVars.remove(entry.getKey());
                    }
                    CODEVAR taskDisable = entry == null ? null : entry.getValue();
                    if (taskDisable == null) {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, Code.E0048, new String[]{task.getTaskFileName(), varName});
                    } else {
                        taskConfig.getTaskDisable().setIbase((byte) (int) taskDisable.ibase.get());
                        taskConfig.getTaskDisable().setLen((byte) (int) taskDisable.len.get());
                        taskConfig.getTaskDisable().setOffset((int) taskDisable.offset.get());
                        taskConfig.getTaskDisable().setPosition((byte) (int) taskDisable.position.get());
                        taskConfig.getTaskDisable().setType((byte) (int) taskDisable.type.get());
                    }
                }
                break;
            }
            case EVENT: {
                // The event variable maps onto the single descriptor, with no data type or address
                // check. An unknown name gives E0051, while a name found without a descriptor
                // gives E0048.
                String varName = task.getPouTask().getEvent().getVariable();
                if (varName != null) {
                    Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                    if (entry != null) {
                        remainingVars.remove(entry.getKey());
                        CODEVAR single = entry.getValue();
                        if (single == null) {
                            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                            analiser.add(link, Code.E0048, new String[]{task.getTaskFileName(), varName});
                        } else {
                            taskConfig.getSingle().setIbase((byte) (int) single.ibase.get());
                            taskConfig.getSingle().setLen((byte) (int) single.len.get());
                            taskConfig.getSingle().setOffset((int) single.offset.get());
                            taskConfig.getSingle().setPosition((byte) (int) single.position.get());
                            taskConfig.getSingle().setType((byte) (int) single.type.get());
                        }
                    } else {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, Code.E0051, new String[]{task.getTaskFileName(), varName});
                    }
                }
                // Same handling as the cyclic system variable: a found entry leaves remainingVars,
                // and a missing entry or descriptor gives E0048.
                String varNameRestart = task.getPouTask().getSystemVariable();
                if (varNameRestart != null) {
                    Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varNameRestart, variablesCompiler.getGlobalVarMap(), structProv);
                    if (entry != null) {
                        remainingVars.remove(entry.getKey());
                    }
                    CODEVAR restart = entry == null ? null : entry.getValue();
                    if (restart == null) {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, Code.E0048, new String[]{task.getTaskFileName(), varNameRestart});
                    } else {
                        taskConfig.getTaskDisable().setIbase((byte) (int) restart.ibase.get());
                        taskConfig.getTaskDisable().setLen((byte) (int) restart.len.get());
                        taskConfig.getTaskDisable().setOffset((int) restart.offset.get());
                        taskConfig.getTaskDisable().setPosition((byte) (int) restart.position.get());
                        taskConfig.getTaskDisable().setType((byte) (int) restart.type.get());
                    }
                }
                break;
            }
            case EXT_EVENT: {
                // Source ordinal and edge handling match the COUNT case, but the option is read
                // from the external event settings instead.
                COUNT_SRC di = COUNT_SRC.valueOf(task.getPouTask().getExtEvent().getOption());
                taskConfig.setCountSource((byte) di.ordinal());
                switch (di) {
                    case DI01:
                        AbstractTaskController.DI_EDGE edge = properties.get("task.DI1") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI1"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI02:
                        edge = properties.get("task.DI2") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI2"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI03:
                        edge = properties.get("task.DI3") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI3"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI04:
                        edge = properties.get("task.DI4") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI4"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI05:
                        edge = properties.get("task.DI5") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI5"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI06:
                        edge = properties.get("task.DI6") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI6"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI07:
                        edge = properties.get("task.DI7") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI7"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    case DI08:
                        edge = properties.get("task.DI8") == null
                                ? AbstractTaskController.DI_EDGE.RISING
                                : AbstractTaskController.DI_EDGE.valueOf((String) properties.get("task.DI8"));
                        taskConfig.setEdgeType((byte) edge.ordinal());
                        break;
                    default:
                        break;
                }
                String varName = task.getPouTask().getSystemVariable();
                // On firmware below 2.1 a DI source gives E0072, and the break leaves the switch
                // at once. The system variable is then never resolved and stays in remainingVars.
                if (device.getVersionNumberFormat() < 2.1f) {
                    if (di.ordinal() >= COUNT_SRC.DI01.ordinal()) {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, Code.E0072, new String[]{task.getTaskFileName()});
                        break;
                    }
                }

                // Unlike CYCLIC and EVENT, a name that yields no entry here reports E0074, and an
                // entry without a descriptor reports E0048.
                if (varName != null) {
                    Entry<VARIABLE, CODEVAR> entry = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
                    if (entry != null) {
                        remainingVars.remove(entry.getKey());
                        CODEVAR restart = entry.getValue();
                        if (restart == null) {
                            OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                            analiser.add(link, Code.E0048, new String[]{task.getTaskFileName(), varName});
                        } else {
                            taskConfig.getTaskDisable().setIbase((byte) (int) restart.ibase.get());
                            taskConfig.getTaskDisable().setLen((byte) (int) restart.len.get());
                            taskConfig.getTaskDisable().setOffset((int) restart.offset.get());
                            taskConfig.getTaskDisable().setPosition((byte) (int) restart.position.get());
                            taskConfig.getTaskDisable().setType((byte) (int) restart.type.get());
                        }

                    } else {
                        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        analiser.add(link, Code.E0074, new String[]{task.getTaskFileName(), varName});
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        // The POU count is the number of task files that actually exist, narrowed to byte.
        taskConfig.setNumPous((byte) getTaskFiles(resource, task).length);
        // The control offset set by buildTaskControl for this task, narrowed to short.
        taskConfig.setTaskControl((short) taskControlOffset);
        // The pou-call tables follow all taskCount config structs, so this task's pointer is the
        // struct size times taskCount plus its own pouCallOffset. For example, a 32-byte struct, 3
        // counted tasks and an offset of 8 give 104. The result is narrowed to short.
        taskConfig.setPouCall((short) (taskConfig.size() * taskCount + pouCallOffset));

        // Uses the same index as this task's .tpc and .vtc files.
        String filename = "task" + index + ".ltc";
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // Written only after the offsets above, which rely on buildTaskPouCalls and
            // buildTaskControl having already run for this task.
            taskConfig.writeObject(output);
            mapTasks.put(filename, output);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                output.close();
                // Logged in the finally block, so a failed write is still reported as created.
                Log.Item.CREATED.putItem(filename);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    // </editor-fold>
}
