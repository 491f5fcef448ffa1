/*
 * Links the compiled PLC output into the resource work folder. link builds the task and log-event
 * linkers and passes both to a variables linker. It then links tasks and log events, writes
 * info.bin and ladder.bin, and finally links variables with an MQTT controller built from the
 * properties folder. The device's version number format decides which info struct and ladder
 * struct variants are written. The ladder image is assembled from byte files read back from the
 * work folder, plus an in-memory constants buffer from the variables compiler, after a code linker
 * has run.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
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
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerLogEvents;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerCode;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerLogEvents;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerTasks;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerVariables;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR5;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR6;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStructR5;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStructR6;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.controller.MqttController;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinker {

    private final Resource resource;
    private final WpsCompilerVariables_PLC300 varCompiler;
    private final WpsCompilerTasks tasksCompiler;
    private final WpsCompilerLogEvents logEventsCompiler;
    private final PouInstanceList pouInstanceList;
    /**
     * The tasks, log-event and variables linkers are created only in link, so they are null until
     * link runs.
     */
    private WpsLinkerTasks tasksLinker;
    private WpsLinkerLogEvents logEventsLinker;
    private WpsLinkerVariables variablesLinker;
    /**
     * A new instance is assigned on each generateResourceCodeStruct call.
     */
    private WpsLinkerCode codeLinker;
    private final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks;
    private final Collection<? extends AbstractLogEventController> logEvents;
    /**
     * link reads the VOLATILE entry's value as the volatile area size, so this map must hold a
     * VOLATILE key.
     */
    private final EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap;
    /**
     * Captured once per info struct build, and both the date string and the time string are
     * formatted from it.
     */
    private Date dateCompiled;
    /**
     * Names of the files created or overwritten in the resource work folder by
     * generateResourceCodeStruct and generateInfoStruct.
     */
    public static final String LADDER_FILE_NAME = "ladder.bin";
    public static final String INFO_FILE_NAME = "info.bin";

    /**
     * Only stores the given references; no linking or file access happens until link is called.
     */
    public WpsLinker(Resource project, WpsCompilerVariables_PLC300 varCompiler,
            Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, Collection<? extends AbstractLogEventController> logEvents,
            WpsCompilerTasks tasksCompiler, WpsCompilerLogEvents logEventsCompiler, PouInstanceList pouInstanceList,
            EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap) {
        this.resource = project;
        this.varCompiler = varCompiler;
        this.tasks = tasks;
        this.logEvents = logEvents;
        this.tasksCompiler = tasksCompiler;
        this.logEventsCompiler = logEventsCompiler;
        this.pouInstanceList = pouInstanceList;
        this.areasMap = areasMap;
    }

    public void link() throws WpsCompilerException {

        tasksLinker = new WpsLinkerTasks(resource, tasks, tasksCompiler);
        logEventsLinker = new WpsLinkerLogEvents(resource, logEventsCompiler);

        // A map without a VOLATILE key makes get return null, and this line then throws
        // NullPointerException.
        int volatileSize = areasMap.get(AbstractControllerMemoryArea.AREAS.VOLATILE).getValue();
        // Built before tasksLinker.link and logEventsLinker.link run; only its own link call at
        // the end comes after them.
        variablesLinker = new WpsLinkerVariables(
                tasksLinker, logEventsLinker, resource.getResourceWorkFolder(),
                resource.getLookup().lookup(ResourceDevice.class), pouInstanceList, varCompiler, volatileSize);

        // Tasks and log events are linked before generateResource, which reads task and log-event
        // files from the work folder.
        tasksLinker.link();
        logEventsLinker.link();

        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        generateResource(resourceDevice);

        // Variables are linked last, after info.bin and ladder.bin have been written.
        variablesLinker.link(new MqttController(resource
                .getResourcePropertiesFolder()));
    }

    // ------------------------------------------------------------------------
    private void generateResource(ResourceDevice resourceDevice) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));

        // The thresholds are exclusive upper bounds. A format of 1.6 uses the base InfoStruct, 2.0
        // uses InfoStructR2, and 2.3 or higher uses InfoStructR3 with the R6 ladder and call
        // structs. Both lower bands share the R5 ladder and call layout.
        if (resourceDevice.getVersionNumberFormat() < 1.7F) {
            generateInfoStruct(new InfoStruct());
            generateResourceCodeStruct(resourceDevice,
                    new LadderCodeStructR5(resourceDevice.getVersionNumberFormat(), 1145844560), new PouCallStructR5());
        } else if (resourceDevice.getVersionNumberFormat() < 2.3F) {
            generateInfoStruct(new InfoStructR2());
            generateResourceCodeStruct(resourceDevice,
                    new LadderCodeStructR5(resourceDevice.getVersionNumberFormat(), 1145844560), new PouCallStructR5());
        } else {
            generateInfoStruct(new InfoStructR3());
            generateResourceCodeStruct(resourceDevice,
                    new LadderCodeStructR6(resourceDevice.getVersionNumberFormat(), 1145844560), new PouCallStructR6());
        }

    } // generateResource

    private void generateInfoStruct(InfoStruct infoStruct) {
        String uniqueId;
        FileObject fileObject;

        // Only InfoStructR2 instances carry a unique id. A missing or empty stored id is replaced
        // by a random UUID and written back through setUniqueId, so a new id is generated only
        // when none is stored.
        if (infoStruct instanceof InfoStructR2) {
            InfoStructR2 infoStructR2 = (InfoStructR2) infoStruct;

            uniqueId = resource.getLookup().lookup(ResourceProperties.class).getUniqueId();
            if (uniqueId == null || uniqueId.isEmpty()) {
                uniqueId = UUID.randomUUID().toString();
                resource.getLookup().lookup(ResourceProperties.class).setUniqueId(uniqueId);
            }
            infoStructR2.setUniqueId(uniqueId);
        }

        // preenche infoStruct
        String name = resource.getNodeDelegate().getDisplayName();
        infoStruct.setName(name);
        // One Date feeds both formatters, so the date and time describe the same instant. A time
        // of 14:07:09 is written as 14.07.09, and the date is written as day/month/year with
        // slashes.
        dateCompiled = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        infoStruct.setDate(dateFormatter.format(dateCompiled));
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH.mm.ss");
        infoStruct.setTime(timeFormatter.format(dateCompiled));
        // An absent resource.author property gives an empty author string.
        infoStruct.setAuthor(resource.getProperties().getProperty("resource.author", ""));
        // The header size is computed only after every field is filled, so it is taken from the
        // struct in its final state.
        infoStruct.getHeaderStruct().setSize(infoStruct.size());

        // escreve o infoStruct
        try {
            fileObject = FileUtil.createData(resource.getResourceWorkFolder(), INFO_FILE_NAME);
            try (OutputStream infoStructOutput = fileObject.getOutputStream()) {
                infoStruct.writeObject(infoStructOutput);
            }
            Log.Item.CREATED.putItem(fileObject.getNameExt());
        } catch (IOException ex) {
            // An I/O failure here is only printed, and link goes on to build ladder.bin;
            // generateResourceCodeStruct instead rethrows.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * The parameter is typed LadderCodeStructR5, so LadderCodeStructR6 must be a subtype of it.
     * The shared setters fill both layouts, and the instanceof branch below adds the parts
     * specific to each version.
     */
    private void generateResourceCodeStruct(ResourceDevice resourceDevice, LadderCodeStructR5 ladderCodeStruct, PouCallStruct pouCall) {

        try {
            codeLinker = new WpsLinkerCode(resource.getResourceWorkFolder(), resourceDevice);
            FileObject pouArgTableFile = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
            byte[] pouArgTable;
            // An absent pouArgTable.arg yields an empty table, so codeLinker.link receives a table
            // length of 0.
            if (pouArgTableFile == null) {
                pouArgTable = new byte[0];
            } else {
                pouArgTable = pouArgTableFile.asBytes();
            }
            ladderCodeStruct.setPouArgTable(pouArgTable);
            // The arg table is set before getPousOffset is read. The pous, call table and task
            // files below are read only after this call returns.
            codeLinker.link(pouInstanceList.listToCallTable(), ladderCodeStruct.getPousOffset(), pouArgTable.length,
                    pouCall);
            // getFileObject returns null for a missing file, so each read here requires its file
            // to exist; otherwise asBytes fails with NullPointerException.
            FileObject pousFile = resource.getResourceWorkFolder().getFileObject("pous.lps");
            ladderCodeStruct.setPous(pousFile.asBytes());
            FileObject pouCallTableFile = resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
            ladderCodeStruct.setPouCallTable(pouCallTableFile.asBytes());
            FileObject sysTaskConfigFile = resource.getResourceWorkFolder().getFileObject("tasks_sys.taskconfigs");
            ladderCodeStruct.setSysTaskConfig(sysTaskConfigFile.asBytes());
            // Each task count comes from the tasks map and is narrowed to one byte, so the map
            // must hold SYS, T_100US, EINT1 and EINT3 entries.
            ladderCodeStruct.setNumSysTask((byte) tasks.get(Compiler_PLC300.TASKS.SYS).size());
            FileObject t100usTaskConfigFile = resource.getResourceWorkFolder().getFileObject("tasks_100us.taskconfigs");
            ladderCodeStruct.setT100usTaskConfig(t100usTaskConfigFile.asBytes());
            ladderCodeStruct.setNumT100usTask((byte) tasks.get(Compiler_PLC300.TASKS.T_100US).size());
            FileObject dint1TaskConfigFile = resource.getResourceWorkFolder().getFileObject("tasks_eint1.taskconfigs");
            ladderCodeStruct.setEint1TaskConfig(dint1TaskConfigFile.asBytes());
            ladderCodeStruct.setNumEint1Task((byte) tasks.get(Compiler_PLC300.TASKS.EINT1).size());
            FileObject dint2TaskConfigFile = resource.getResourceWorkFolder().getFileObject("tasks_eint2.taskconfigs");
            ladderCodeStruct.setEint3TaskConfig(dint2TaskConfigFile.asBytes());
            ladderCodeStruct.setNumEint3Task((byte) tasks.get(Compiler_PLC300.TASKS.EINT3).size());
            FileObject tasksPouCallsFile = resource.getResourceWorkFolder().getFileObject("tasks.tpcs");
            ladderCodeStruct.setTaskPouCalls(tasksPouCallsFile.asBytes());

            if (ladderCodeStruct instanceof LadderCodeStructR6) {
                // >= v2.3
                LadderCodeStructR6 ladderCodeStructR6 = (LadderCodeStructR6) ladderCodeStruct;

                // Constants come from the variables compiler's in-memory buffers rather than from
                // a file; with no const.lc entry an empty array is stored.
                ByteArrayOutputStream constantsFile = varCompiler.getMapVars().get("const.lc");
                if (constantsFile != null) {
                    ladderCodeStructR6.setConstVariables(constantsFile.toByteArray());
                } else {
                    ladderCodeStructR6.setConstVariables(new byte[0]);
                }

            } else {
                // < v2.3
                FileObject logEventFile = resource.getResourceWorkFolder().getFileObject("logEvents.lgevs");
                // Only the layouts below 2.3 embed the log-event configuration and its count,
                // which is narrowed to a byte.
                ladderCodeStruct.setLogEventsConfig(logEventFile.asBytes());
                ladderCodeStruct.setNumLogEvents((byte) logEvents.size());
            }

            FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), LADDER_FILE_NAME);
            try (OutputStream output = outputFileObject.getOutputStream()) {
                ladderCodeStruct.writeObject(output);
            }
            Log.Item.CREATED.putItem(outputFileObject.getNameExt());
        } catch (IOException ex) {
            // Wrapping lets I/O failures leave link unchecked, since link declares only
            // WpsCompilerException.
            throw new UncheckedIOException(ex);
        }

    } // generateResourceCodeStruct

}
