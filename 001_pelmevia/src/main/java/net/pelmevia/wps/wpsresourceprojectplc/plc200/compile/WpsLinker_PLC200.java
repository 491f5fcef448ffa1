/*
 * Finishes compilation for a PLC200 resource by turning the compiled variables, tasks and POU
 * instances into the binary files written to the resource work folder. link() runs the steps in a
 * fixed order: it builds the task and variable linkers, links the tasks, writes info.bin and
 * ladder.bin through generateResource, and only then links the variables with an MqttController.
 * generateResource picks the ladder code layout from the device firmware version.
 * generateResourceCodeStruct packs intermediate files already in the work folder into that layout.
 * I/O failures while writing either file are printed and not rethrown, so link() continues.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import net.pelmevia.wps.wpsresourceprojectplc.plc200.PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerVariables_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsLinkerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsLinkerVariables_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.LadderCodeStruct_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerCode;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerLogEvents;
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

public class WpsLinker_PLC200 {

    /**
     * Project resource that supplies the work folder, the lookup for ResourceDevice and
     * ResourceProperties, the display name and the author property.
     */
    private final Resource resource;
    
    private final WpsCompilerVariables_PLC200 varCompiler;

    private final WpsCompilerTasks_PLC200 tasksCompiler;
    
    /**
     * POU instances whose call table is handed to the code linker when ladder.bin is built.
     */
    private final PouInstanceList pouInstanceList;
    
    /**
     * Created fresh by each link() call and shared with the variables linker, which receives it in
     * its constructor.
     */
    private WpsLinkerTasks_PLC200 tasksLinker;

    private WpsLinkerLogEvents logEventsLinker;

    private WpsLinkerVariables_PLC200 variablesLinker;

    /**
     * Created inside generateResourceCodeStruct, once per generated ladder file.
     */
    private WpsLinkerCode codeLinker;

    /**
     * Task controllers grouped by task kind; the list sizes become the per-kind task counts stored
     * in ladder.bin.
     */
    private final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks;

    /**
     * Per memory area, an entry whose value link() reads as the size of the VOLATILE area.
     */
    private final EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap;

    /**
     * Time of the last info file generation, shared by the date and time fields so both describe
     * the same moment.
     */
    private Date dateCompiled;

    /**
     * Name of the packed ladder program file created in the resource work folder.
     */
    public static final String LADDER_FILE_NAME = "ladder.bin";
    /**
     * Name of the resource information file created in the resource work folder.
     */
    public static final String INFO_FILE_NAME = "info.bin";

    /**
     * Construtor padrão, classe que finaliza o processo de compilação
     * 
     * @param project
     * @param varCompiler
     * @param tasks
     * @param tasksCompiler
     * @param pouInstanceList
     * @param areasMap
     */
    public WpsLinker_PLC200(Resource project, WpsCompilerVariables_PLC200 varCompiler, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, WpsCompilerTasks_PLC200 tasksCompiler, PouInstanceList pouInstanceList, EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap) {
        this.resource = project;
        this.varCompiler = varCompiler;
        this.tasks = tasks;
        this.tasksCompiler = tasksCompiler;
        this.pouInstanceList = pouInstanceList;
        this.areasMap = areasMap;
    }

    /**
     * Método que executa as operações de compilação
     * 
     * @throws WpsCompilerException
     */
    public void link() throws WpsCompilerException {
        // The task linker must exist before the variables linker, because the variables linker
        // receives it in its constructor.
        tasksLinker = new WpsLinkerTasks_PLC200(resource, tasks, tasksCompiler);
        // Only the value of the VOLATILE entry is used; it is passed on as the volatile variable
        // size.
        int volatileVarSize = areasMap.get(AbstractControllerMemoryArea.AREAS.VOLATILE).getValue();
        variablesLinker =  new WpsLinkerVariables_PLC200(tasksLinker,resource.getResourceWorkFolder(),resource.getLookup().lookup(ResourceDevice.class), pouInstanceList ,varCompiler,volatileVarSize);
        // Tasks are linked before any output file is generated, and variables are linked last,
        // after both binary files are written.
        tasksLinker.link();
        ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
        generateResource(resourceDevice);
        variablesLinker.link(new MqttController(resource.getResourcePropertiesFolder()));
    }

    /**
     * Método que gera a estrutura do recurso que será compilado
     * 
     * @param resourceDevice
     */
    private void generateResource(ResourceDevice resourceDevice) {
    	
    	 // Logs the build step before choosing the layout and writing files.
    	 Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));
    	//Caso a versao do dispositivo seja mais antiga do que 1.20 serão usadas essas estruturas
        if (resourceDevice.getIntVersionNumberFormat()[0] == PLC200.V120[0] && resourceDevice.getIntVersionNumberFormat()[1] < PLC200.V120[1]) {
            // The branches are tested in order and the first match wins; each pairs InfoStructR3
            // and PouCallStructR6 with a ladder layout one version older than the limit that was
            // matched. For example, a device whose major number equals that of V150 and whose
            // minor number is lower gets the V120 layout. Any other version, including a different
            // major number, falls to the last branch and gets V170.
            this.generateInfoStruct(new InfoStructR3(1179202128));
            this.generateResourceCodeStruct(resourceDevice, new LadderCodeStruct_PLC200(PLC200.V100, 1145844304), new PouCallStructR6());
        } else if (resourceDevice.getIntVersionNumberFormat()[0] == PLC200.V150[0] && resourceDevice.getIntVersionNumberFormat()[1] < PLC200.V150[1]) {
            this.generateInfoStruct(new InfoStructR3(1179202128));
            this.generateResourceCodeStruct(resourceDevice, new LadderCodeStruct_PLC200(PLC200.V120, 1145844304), new PouCallStructR6());
        }
        else if (resourceDevice.getIntVersionNumberFormat()[0] == PLC200.V170[0] && resourceDevice.getIntVersionNumberFormat()[1] < PLC200.V170[1]) {
            this.generateInfoStruct(new InfoStructR3(1179202128));
            this.generateResourceCodeStruct(resourceDevice, new LadderCodeStruct_PLC200(PLC200.V150, 1145844304), new PouCallStructR6());
        } else {
            this.generateInfoStruct(new InfoStructR3(1179202128));
            this.generateResourceCodeStruct(resourceDevice, new LadderCodeStruct_PLC200(PLC200.V170, 1145844304), new PouCallStructR6());
        }
    }

    /**
     * Método que gera a estrutura de informações do recurso que será compilado
     * 
     * @param infoStruct
     */
    private void generateInfoStruct(InfoStruct infoStruct) {
        // The unique id step runs only when the structure is an InfoStructR2, including its
        // subclasses.
        String name, uniqueId;
        if (infoStruct instanceof InfoStructR2) {
            uniqueId = this.resource.getLookup().lookup(ResourceProperties.class).getUniqueId();
            if (uniqueId == null || uniqueId.isEmpty()) {
                // A missing or empty id is replaced by a random UUID and stored back in
                // ResourceProperties, so later compilations reuse the same id.
                uniqueId = UUID.randomUUID().toString();
                this.resource.getLookup().lookup(ResourceProperties.class).setUniqueId(uniqueId);
            }
            ((InfoStructR2) infoStruct).setUniqueId(uniqueId);
        }
        name = this.resource.getNodeDelegate().getDisplayName();
        infoStruct.setName(name);
        // One Date instance feeds both fields; for example, 14:05:09 is written as the time
        // 14.05.09.
        this.dateCompiled = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        infoStruct.setDate(dateFormatter.format(this.dateCompiled));
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH.mm.ss");
        infoStruct.setTime(timeFormatter.format(this.dateCompiled));
        // The author falls back to an empty string when the resource.author property is absent.
        infoStruct.setAuthor(resource.getProperties().getProperty("resource.author", ""));
        // The header size is set after every field is filled, so it reflects the final name, date,
        // time and author.
        infoStruct.getHeaderStruct().setSize(infoStruct.size());
        try {
            // createData creates or reuses info.bin in the work folder before the structure is
            // serialized into it.
            FileObject infoStructFileObject = FileUtil.createData(resource.getResourceWorkFolder(), INFO_FILE_NAME);
            try (OutputStream infoStructOutput = infoStructFileObject.getOutputStream()) {
                infoStruct.writeObject(infoStructOutput);
            }
            Log.Item.CREATED.putItem(infoStructFileObject.getNameExt());
        } catch (IOException ex) {
            // The exception is only printed, so link() goes on to build ladder.bin even when
            // info.bin was not written.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Método que gera o arquivo compilado (Ladder)
     * 
     * @param resourceDevice
     * @param ladderCodeStruct
     * @param PouCall
     */
    private void generateResourceCodeStruct(ResourceDevice resourceDevice, LadderCodeStructR5 ladderCodeStruct, PouCallStruct PouCall) {
        try {
            codeLinker = new WpsLinkerCode(resource.getResourceWorkFolder(), resourceDevice);
            // A missing pouArgTable.arg is treated as an empty table with length 0.
            FileObject pouArgTableFile = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
            byte[] pouArgBytes;
            		
            if(pouArgTableFile == null) {
            	pouArgBytes = new byte[0];
            } else {
            	pouArgBytes= pouArgTableFile.asBytes();
            }
            ladderCodeStruct.setPouArgTable(pouArgBytes);
            // The argument table is stored first, and its length is passed with the POU offset,
            // together with the call table and the call structure, to the code linker.
            codeLinker.link(pouInstanceList.listToCallTable(),ladderCodeStruct.getPousOffset(),pouArgBytes.length,  PouCall);
            // The following inputs are read from fixed file names in the work folder.
            FileObject pousFile = resource.getResourceWorkFolder().getFileObject("pous.lps");
            ladderCodeStruct.setPous(pousFile.asBytes());
            FileObject pouCallTableFile = resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
            ladderCodeStruct.setPouCallTable(pouCallTableFile.asBytes());
            FileObject task0File = resource.getResourceWorkFolder().getFileObject("tasks_sys.taskconfigs");
            ladderCodeStruct.setSysTaskConfig(task0File.asBytes());
            // Each task count is narrowed to a byte, so a count above 255 keeps only its low eight
            // bits.
            ladderCodeStruct.setNumSysTask((byte) tasks.get(Compiler_PLC300.TASKS.SYS).size());
            FileObject task1File = resource.getResourceWorkFolder().getFileObject("tasks_100us.taskconfigs");
            ladderCodeStruct.setT100usTaskConfig(task1File.asBytes());
            ladderCodeStruct.setNumT100usTask((byte) tasks.get(Compiler_PLC300.TASKS.T_100US).size());
            FileObject task2File = resource.getResourceWorkFolder().getFileObject("tasks_eint1.taskconfigs");
            ladderCodeStruct.setEint1TaskConfig(task2File.asBytes());
            ladderCodeStruct.setNumEint1Task((byte) tasks.get(Compiler_PLC300.TASKS.EINT1).size());
            FileObject task3File = resource.getResourceWorkFolder().getFileObject("tasks_eint2.taskconfigs");
            ladderCodeStruct.setEint3TaskConfig(task3File.asBytes());
            ladderCodeStruct.setNumEint3Task((byte) tasks.get(Compiler_PLC300.TASKS.EINT3).size());
            
            FileObject tasksPouCallsFile = resource.getResourceWorkFolder().getFileObject("tasks.tpcs");
            ladderCodeStruct.setTaskPouCalls(tasksPouCallsFile.asBytes());
            
            // Constant variables apply only to the PLC200 layout and come from the variables
            // compiler buffer named const.lc; an empty array is stored when that buffer is absent.
            if (ladderCodeStruct instanceof LadderCodeStruct_PLC200) {
				LadderCodeStruct_PLC200 ladder200 =(LadderCodeStruct_PLC200)ladderCodeStruct;
				ByteArrayOutputStream constVariables = this.varCompiler.getMapVars().get("const.lc");
                if(constVariables != null)
                   ladder200.setConstVariables(constVariables.toByteArray());
			else
				ladder200.setConstVariables(new byte[0]);
			}

            // criação do arquivo .bin no diretório de compilação
            FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), LADDER_FILE_NAME);
            // ladder.bin is written only after every section has been set, because writeObject
            // serializes the structure in its current state.
            try (OutputStream output = outputFileObject.getOutputStream()) {
                ladderCodeStruct.writeObject(output);
            }
            Log.Item.CREATED.putItem(outputFileObject.getNameExt());
        }
        catch (IOException ex) {
            // Any I/O failure while reading the inputs or writing ladder.bin is printed and not
            // rethrown to link().
            Exceptions.printStackTrace(ex);
        }
    }
}
