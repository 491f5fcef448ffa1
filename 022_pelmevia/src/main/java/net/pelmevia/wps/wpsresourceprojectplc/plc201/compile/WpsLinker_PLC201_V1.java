/*
 * Links a compiled PLC201 resource into its binary images: link() wires a task linker and a
 * variable linker, writes info.bin and ladder.bin into the resource work folder, then lets the
 * variable linker finish with an MQTT controller built from the resource properties folder. The
 * ladder image is assembled from files already in the work folder (POU code, call table, task
 * configurations, task POU calls) plus the constant block held by the variable compiler. The
 * ladder layout is chosen from the device firmware version. Call order matters: the task linker
 * runs before both images are built, and the variable linker runs last.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.InfoStruct;
import net.pelmevia.wps.wpscompiler.struct.InfoStructR2;
import net.pelmevia.wps.wpscompiler.struct.InfoStructR3;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerTasks_PLC201_V1;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerVariables_PLC201_V1;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsLinkerTasks_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsLinkerVariables_PLC201_V1;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.struct.LadderCodeStruct_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerCode;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR5;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStructR6;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.controller.MqttController;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Holds the inputs of one link run; the linker fields and dateCompiled are filled only by link()
 * and its helpers, so they stay null until it is called.
 */
public class WpsLinker_PLC201_V1 {
    private final Resource resource;
    private final WpsCompilerVariables_PLC201_V1 varCompiler;
    private final WpsCompilerTasks_PLC201_V1 tasksCompiler;
    private final PouInstanceList pouInstanceList;
    private WpsLinkerTasks_PLC201 tasksLinker;
    private WpsLinkerVariables_PLC201_V1 variablesLinker;
    private WpsLinkerCode codeLinker;
    /**
     * Task controllers grouped by task kind; ladder.bin needs non-null lists for SYS, T_100US,
     * EINT1 and EINT3 because their sizes become task counts.
     */
    private final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks;
    /**
     * Per memory area, a pair whose value for VOLATILE is passed to the variable linker as the
     * volatile size; the VOLATILE entry must be present or link() fails with a
     * NullPointerException.
     */
    private final EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap;
    /**
     * Instant at which info.bin was generated; the same Date supplies both the date and the time
     * strings, so the two always describe one moment.
     */
    private Date dateCompiled;

    public static final String LADDER_FILE_NAME = "ladder.bin";
    public static final String INFO_FILE_NAME = "info.bin";


    /**
     * Stores references only; no linking or file work happens until link().
     */
    public WpsLinker_PLC201_V1(Resource project,
                               WpsCompilerVariables_PLC201_V1 varCompiler,
                               Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks,
                               WpsCompilerTasks_PLC201_V1 tasksCompiler,
                               PouInstanceList pouInstanceList,
                               EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap) {
        this.resource = project;
        this.varCompiler = varCompiler;
        this.tasks = tasks;
        this.tasksCompiler = tasksCompiler;
        this.pouInstanceList = pouInstanceList;
        this.areasMap = areasMap;
    }

    /**
     * The variable linker is created before tasksLinker.link() runs but receives the task linker
     * itself, and its own link() is called only after both binary images exist. A failure writing
     * ladder.bin surfaces as UncheckedIOException, while an info.bin write failure is only
     * printed.
     */
    public void link() throws WpsCompilerException {
        this.tasksLinker = new WpsLinkerTasks_PLC201(resource, tasks, tasksCompiler);
        // Only getValue() of the VOLATILE entry is used as the size; its key is not read here.
        int volatileSize = areasMap.get(AbstractControllerMemoryArea.AREAS.VOLATILE).getValue();

        this.variablesLinker = new WpsLinkerVariables_PLC201_V1(
                tasksLinker,
                resource.getResourceWorkFolder(),
                resource.getLookup().lookup(ResourceDevice.class),
                pouInstanceList,
                varCompiler,
                volatileSize
        );

        tasksLinker.link();
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);

        generateResource(resourceDevice);

        variablesLinker.link(new MqttController(resource.getResourcePropertiesFolder()));
    }

    /**
     * Picks the ladder layout from the device version: when the major number equals V150's and the
     * minor is below V150's, the V120 layout is used; when the major equals V170's and the minor
     * is below V170's, the V150 layout; anything else gets V170. Every branch writes the same
     * InfoStructR3 and PouCallStructR6 kinds, so only the ladder layout varies.
     */
    private void generateResource(ResourceDevice resourceDevice) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));

        // Check PLC version and choose the correct LadderCodeStruct version
        if (resourceDevice.getIntVersionNumberFormat()[0] == PLC201.V150[0] && resourceDevice.getIntVersionNumberFormat()[1] < PLC201.V150[1]) {
            generateInfoStruct(new InfoStructR3(1179202128));
            generateResourceCodeStruct(resourceDevice, new LadderCodeStruct_PLC201(PLC201.V120, 1145844304), new PouCallStructR6());
        } else if (resourceDevice.getIntVersionNumberFormat()[0] == PLC201.V170[0] && resourceDevice.getIntVersionNumberFormat()[1] < PLC201.V170[1]) {
            generateInfoStruct(new InfoStructR3(1179202128));
            generateResourceCodeStruct(resourceDevice, new LadderCodeStruct_PLC201(PLC201.V150, 1145844304), new PouCallStructR6());
        } else {
            generateInfoStruct(new InfoStructR3(1179202128));
            generateResourceCodeStruct(resourceDevice, new LadderCodeStruct_PLC201(PLC201.V170, 1145844304), new PouCallStructR6());
        }
    }

    /**
     * Fills and writes info.bin. The unique id branch applies only to InfoStructR2 instances: a
     * missing or empty id in the resource properties is replaced by a random UUID and saved back,
     * so later builds reuse the same id.
     */
    private void generateInfoStruct(InfoStruct infoStruct) {
        if (infoStruct instanceof InfoStructR2 infoStructR2) {
            String uniqueId = resource.getLookup().lookup(ResourceProperties.class).getUniqueId();
            if (uniqueId == null || uniqueId.isEmpty()) {
                uniqueId = UUID.randomUUID().toString();
                resource.getLookup().lookup(ResourceProperties.class).setUniqueId(uniqueId);
            }
            infoStructR2.setUniqueId(uniqueId);
        }

        String name = resource.getNodeDelegate().getDisplayName();
        infoStruct.setName(name);
        // Date is formatted day/month/year with slashes and time hours.minutes.seconds with dots
        // in 24-hour form, so 23:05:09 becomes "23.05.09".
        dateCompiled = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        infoStruct.setDate(dateFormatter.format(dateCompiled));
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH.mm.ss");
        infoStruct.setTime(timeFormatter.format(dateCompiled));
        // A missing resource.author property gives an empty author rather than null.
        infoStruct.setAuthor(resource.getProperties().getProperty("resource.author", ""));

        // The header size is set after every field is filled, just before writing, so it is taken
        // from the completed struct.
        infoStruct.getHeaderStruct().setSize(infoStruct.size());

        try {
            FileObject infoStructFileObject = FileUtil.createData(resource.getResourceWorkFolder(), INFO_FILE_NAME);
            try (OutputStream infoStructOutput = infoStructFileObject.getOutputStream()) {
                infoStruct.writeObject(infoStructOutput);
            }
            Log.Item.CREATED.putItem(infoStructFileObject.getNameExt());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Assembles ladder.bin: the POU argument table is loaded first because the code linker is
     * given the POU offset and the argument table length. Then the POU code, call table, the four
     * task configuration blocks with their counts, the task POU calls and, for the PLC201 layout,
     * constants are copied in before the struct is written. Any IOException is rethrown unchecked.
     */
    private void generateResourceCodeStruct(ResourceDevice resourceDevice, LadderCodeStructR5 ladderCodeStruct, PouCallStruct pouCall) {
        try {
            codeLinker = new WpsLinkerCode(resource.getResourceWorkFolder(), resourceDevice);

            byte[] pouArgBytes;
            FileObject pouArgTableFile = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
            // pouArgTable.arg is optional; without it an empty table is used and the code linker
            // is told its length is 0.
            if (pouArgTableFile == null) {
                pouArgBytes = new byte[0];
            } else {
                pouArgBytes = pouArgTableFile.asBytes();
            }

            ladderCodeStruct.setPouArgTable(pouArgBytes);

            // getPousOffset() is read after setPouArgTable, so the offset passed here is taken
            // with the argument table already in place.
            codeLinker.link(pouInstanceList.listToCallTable(), ladderCodeStruct.getPousOffset(), pouArgBytes.length, pouCall);

            FileObject pousFile = resource.getResourceWorkFolder().getFileObject("pous.lps");
            // Unlike the argument table, pous.lps, pouCallTable.bin, the task configuration files
            // and tasks.tpcs are read without a null check, so each must exist in the work folder
            // at this point.
            ladderCodeStruct.setPous(pousFile.asBytes());

            FileObject pouCallTableFile = resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
            ladderCodeStruct.setPouCallTable(pouCallTableFile.asBytes());

            FileObject sysTasksFile = resource.getResourceWorkFolder().getFileObject("tasks_sys.taskconfigs");
            ladderCodeStruct.setSysTaskConfig(sysTasksFile.asBytes());
            // The cast keeps only the low 8 bits of the count: 300 tasks would be stored as 44,
            // and 200 as -56.
            ladderCodeStruct.setNumSysTask((byte) tasks.get(Compiler_PLC300.TASKS.SYS).size());

            FileObject t100usTasksFile = resource.getResourceWorkFolder().getFileObject("tasks_100us.taskconfigs");
            ladderCodeStruct.setT100usTaskConfig(t100usTasksFile.asBytes());
            ladderCodeStruct.setNumT100usTask((byte) tasks.get(Compiler_PLC300.TASKS.T_100US).size());

            FileObject eint1TasksFile = resource.getResourceWorkFolder().getFileObject("tasks_eint1.taskconfigs");
            ladderCodeStruct.setEint1TaskConfig(eint1TasksFile.asBytes());
            ladderCodeStruct.setNumEint1Task((byte) tasks.get(Compiler_PLC300.TASKS.EINT1).size());

            FileObject eint2TasksFile = resource.getResourceWorkFolder().getFileObject("tasks_eint2.taskconfigs");
            ladderCodeStruct.setEint3TaskConfig(eint2TasksFile.asBytes());
            ladderCodeStruct.setNumEint3Task((byte) tasks.get(Compiler_PLC300.TASKS.EINT3).size());

            FileObject tasksPouCallsFile = resource.getResourceWorkFolder().getFileObject("tasks.tpcs");
            ladderCodeStruct.setTaskPouCalls(tasksPouCallsFile.asBytes());

            // Constant variables exist only in the PLC201 layout; they come from the "const.lc"
            // stream of the variable compiler, and an absent entry gives an empty block.
            if (ladderCodeStruct instanceof LadderCodeStruct_PLC201 ladderCodeStructR6) {
                ByteArrayOutputStream constantsFile = varCompiler.getMapVars().get("const.lc");
                if (constantsFile != null) {
                    ladderCodeStructR6.setConstVariables(constantsFile.toByteArray());
                } else {
                    ladderCodeStructR6.setConstVariables(new byte[0]);
                }
            }

            // createData returns the existing ladder.bin or creates it, and the struct is then
            // streamed into it.
            FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), LADDER_FILE_NAME);
            try (OutputStream output = outputFileObject.getOutputStream()) {
                ladderCodeStruct.writeObject(output);
            }
            Log.Item.CREATED.putItem(outputFileObject.getNameExt());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
