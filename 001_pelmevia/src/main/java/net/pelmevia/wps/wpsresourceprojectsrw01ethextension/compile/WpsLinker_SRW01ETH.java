/*
 * Turns a compiled resource into the BIN files in its work folder. The constructor only stores the
 * compiler outputs. link() creates the task and variable linkers, links the tasks, writes info.bin
 * and ladder.bin through generateResource, and links the variables last with an MQTT controller.
 * The ladder step packs several pieces into one structure: files it reads from the work folder
 * (argument table, POU code, call table, task configurations, task POU calls), task counts taken
 * from the tasks map, and constants held by the variable compiler. Write failures are printed and
 * swallowed, so link() carries on after them.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension.compile;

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
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerCode;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerLogEvents;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR5;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStructR6;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.controller.MqttController;
import net.pelmevia.wps.wpsresourceprojectsrw01ethextension.SRW01ETH;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectsrw01ethextension.compile.parts.WpsCompilerVariables_SRW01ETH;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsLinkerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsLinkerVariables_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.LadderCodeStruct_PLC200;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Linker do recurso SRW01ETH.<br />
 */
public class WpsLinker_SRW01ETH {

    /**
     * Lista de variáveis do projeto obtidas no compilador.
     */
    private final WpsCompilerVariables_SRW01ETH varCompiler;
    /**
     * Lista de tarefas dos projetos.
     */
    private final WpsCompilerTasks_PLC200 tasksCompiler;
    /**
     * Recurso do qual está sendo gerado o BIN.
     */
    private final Resource resource;
    /**
     * Tasks linkadas para geração do BIN.
     */
    private WpsLinkerTasks_PLC200 tasksLinker;
    /**
     * Eventos de log linkados para geração do BIN.
     */
    private WpsLinkerLogEvents logEventsLinker;
    /**
     * Variáveis linkadas para geração do BIN.
     */
    private WpsLinkerVariables_PLC200 variablesLinker;
    /**
     * Código lógico linkado para geração do BIN.
     */
    private WpsLinkerCode codeLinker;
    /**
     * Tarefas obtidas durante a compilação do recurso.
     */
    private final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks;
    /**
     * Áreas de memória obtidas no compilador.
     */
    private final EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap;
    /**
     * Lista de instâncias de POU do projeto.
     */
    private final PouInstanceList pouInstanceList;
    /**
     * Data documentada no BIN obtida durante a chamada do build.
     */
    private Date dateCompiled;

    /**
     * Construtor padrão.<br />
     *
     * @param project O projeto alvo.
     * @param varCompiler Compilador de variáveis.
     * @param tasks Tarefas para processamento.
     * @param tasksCompiler Compilador de tarefas.
     * @param pouInstanceList Lista de instâncias de POU.
     * @param areasMap Áreas de memória obtidas no compilador.
     */
    public WpsLinker_SRW01ETH(final Resource project,
                              final WpsCompilerVariables_SRW01ETH varCompiler,
                              final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks,
                              final WpsCompilerTasks_PLC200 tasksCompiler,
                              final PouInstanceList pouInstanceList,
                              final EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap) {
        // Every argument is kept by reference, and link() reads tasks, areasMap and
        // pouInstanceList only when it runs, so it sees their contents as they are at that time.
        this.resource = project;
        this.varCompiler = varCompiler;
        this.tasks = tasks;
        this.tasksCompiler = tasksCompiler;
        this.pouInstanceList = pouInstanceList;
        this.areasMap = areasMap;
    }

    /**
     * Linka tarefas, recurso e variáveis.<br /> 
     *
     * @throws WpsCompilerException
     */
    public void link() throws WpsCompilerException {
        // The tasks linker is created first because the variables linker below takes it as a
        // constructor argument; it is linked only after both exist.
        this.tasksLinker = new WpsLinkerTasks_PLC200(this.resource, this.tasks, this.tasksCompiler);
        // Only the value half of the VOLATILE entry is used, as the volatile size for the
        // variables linker; a map with no VOLATILE entry fails here with a NullPointerException
        // before anything is written.
        int volatileSize = areasMap.get(AbstractControllerMemoryArea.AREAS.VOLATILE).getValue();
        this.variablesLinker = new WpsLinkerVariables_PLC200(this.tasksLinker, this.resource.getResourceWorkFolder(), this.resource.getLookup().lookup(ResourceDevice.class), this.pouInstanceList, this.varCompiler, volatileSize);

        tasksLinker.link();

        ResourceDevice resourceDevice = this.resource.getLookup().lookup(ResourceDevice.class);

        // The info and ladder BIN files are generated between the task link and the variable link;
        // if the device version fails the check in generateResource, nothing is written here and
        // the variable link still runs.
        this.generateResource(resourceDevice);

        // Variables are linked last, with an MQTT controller built from the resource properties
        // folder.
        this.variablesLinker.link(new MqttController(resource.getResourcePropertiesFolder()));

    }

    /**
     *
     * @param resourceDevice Dispositivo do recurso.
     */
    private void generateResource(ResourceDevice resourceDevice) {
        // Logs the build step title from the compilation analyser's bundle before any file is
        // created.
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));

        // The major version is compared first and the minor only on an equal major, so a device
        // older than V120 is skipped and no BIN structures are generated at all.
        if (resourceDevice.getIntVersionNumberFormat()[0] > SRW01ETH.V120[0] || (resourceDevice.getIntVersionNumberFormat()[0] == SRW01ETH.V120[0] && resourceDevice.getIntVersionNumberFormat()[1] >= SRW01ETH.V120[1])) {
            // Info structure with its fixed identifier; the unique-id branch in generateInfoStruct
            // applies to it only if this type belongs to the InfoStructR2 family.
            this.generateInfoStruct(new InfoStructR3(1179202128));
            // Ladder layout built with the V120 version and a fixed identifier, paired with the R6
            // POU call structure that is handed on to the code linker.
            this.generateResourceCodeStruct(resourceDevice, new LadderCodeStruct_PLC200(SRW01ETH.V120, 1145844304), new PouCallStructR6());
        }
    }

    /**
     *
     * @param infoStruct Estrutura de informações a ser gravada em <code>info.bin</code>.
     */
    private void generateInfoStruct(final InfoStruct infoStruct) {

        // Only structures of the InfoStructR2 family carry a unique id; for any other structure
        // the id steps are skipped and the remaining fields are still filled.
        if (infoStruct instanceof InfoStructR2) {
            InfoStructR2 idInfoStruct = (InfoStructR2) infoStruct;
            
            String uniqueId = resource.getLookup().lookup(ResourceProperties.class).getUniqueId();
            
            // A null or empty stored id is replaced by a random UUID and written back to the
            // resource properties, so a later call finds that id instead of drawing a new one.
            if(uniqueId == null || uniqueId.isEmpty()){
                uniqueId = UUID.randomUUID().toString();
                resource.getLookup().lookup(ResourceProperties.class).setUniqueId(uniqueId);
            }
            
            idInfoStruct.setUniqueId(uniqueId);
        }

        String name = resource.getNodeDelegate().getDisplayName();

        infoStruct.setName(name);
        // One Date instance feeds both the date and the time strings, so they describe the same
        // instant, and dateCompiled keeps it; the time comes out with dots, e.g. 14.07.09 for
        // 2:07:09 pm.
        this.dateCompiled = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        infoStruct.setDate(dateFormatter.format(dateCompiled));
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH.mm.ss");
        infoStruct.setTime(timeFormatter.format(dateCompiled));
        // A missing resource.author property gives an empty author string.
        infoStruct.setAuthor(resource.getProperties().getProperty("resource.author", ""));
        // The header size is taken from size() only after name, date, time, author and any id are
        // set, just before the structure is written.
        infoStruct.getHeaderStruct().setSize(infoStruct.size());

        try {
            // createData returns the existing info.bin if one is already in the work folder, so
            // each build rewrites it through the output stream.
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
     * Gera <code>ladder.bin</code> na pasta de trabalho do recurso.
     *
     * @param resourceDevice Dispositivo do recurso.
     * @param ladderCodeStruct Estrutura do código ladder.
     * @param pouCall Estrutura de chamada de POU.
     */
    private void generateResourceCodeStruct(final ResourceDevice resourceDevice, final LadderCodeStructR5 ladderCodeStruct, PouCallStruct pouCall) {
        try {
            // A new code linker is created on each build, bound to the work folder and the device.
            this.codeLinker = new WpsLinkerCode(this.resource.getResourceWorkFolder(), resourceDevice);

            // EXPORTA ARGUMENTOS / IMPORTA ARGUMENTOS        
            FileObject pouArgTableFile = this.resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
            byte[] pouArgBytes;
            // A missing argument table is treated as empty, so a length of 0 is passed to the code
            // linker and an empty table is packed.
            if (pouArgTableFile == null) {
                pouArgBytes = new byte[0];
            } else {
                pouArgBytes = pouArgTableFile.asBytes();
            }
            ladderCodeStruct.setPouArgTable(pouArgBytes);

            // Runs after the argument table is set on the structure, so getPousOffset is read with
            // the table already in place; the argument table length is passed alongside it.
            this.codeLinker.link(this.pouInstanceList.listToCallTable(), ladderCodeStruct.getPousOffset(), pouArgBytes.length, pouCall);

            FileObject pousFile = this.resource.getResourceWorkFolder().getFileObject("pous.lps");
            // pous.lps, pouCallTable.bin and the task files are read after the code linker has run
            // and without the null check used for the argument table, so each is expected in the
            // work folder at this point.
            ladderCodeStruct.setPous(pousFile.asBytes());

            FileObject pouCallTableFile = this.resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
            ladderCodeStruct.setPouCallTable(pouCallTableFile.asBytes());

            FileObject task0File = this.resource.getResourceWorkFolder().getFileObject("tasks_sys.taskconfigs");
            ladderCodeStruct.setSysTaskConfig(task0File.asBytes());
            // Each task count is the size of that task kind's list narrowed to a byte, e.g. 3 SYS
            // tasks store 3, while counts above 127 wrap to negative values.
            ladderCodeStruct.setNumSysTask((byte) this.tasks.get(Compiler_PLC300.TASKS.SYS).size());

            FileObject task1File = this.resource.getResourceWorkFolder().getFileObject("tasks_100us.taskconfigs");
            ladderCodeStruct.setT100usTaskConfig(task1File.asBytes());
            ladderCodeStruct.setNumT100usTask((byte) this.tasks.get(Compiler_PLC300.TASKS.T_100US).size());

            FileObject task2File = this.resource.getResourceWorkFolder().getFileObject("tasks_eint1.taskconfigs");
            ladderCodeStruct.setEint1TaskConfig(task2File.asBytes());
            ladderCodeStruct.setNumEint1Task((byte) this.tasks.get(Compiler_PLC300.TASKS.EINT1).size());

            FileObject task3File = this.resource.getResourceWorkFolder().getFileObject("tasks_eint2.taskconfigs");
            ladderCodeStruct.setEint3TaskConfig(task3File.asBytes());
            ladderCodeStruct.setNumEint3Task((byte) this.tasks.get(Compiler_PLC300.TASKS.EINT3).size());

            FileObject tasksPouCallsFile = this.resource.getResourceWorkFolder().getFileObject("tasks.tpcs");
            ladderCodeStruct.setTaskPouCalls(tasksPouCallsFile.asBytes());
            
            // Only the PLC200 ladder layout carries a constants block; it comes from the const.lc
            // stream in the variable compiler's map, or is empty when that entry is absent.
            if(ladderCodeStruct instanceof LadderCodeStruct_PLC200){
                
                LadderCodeStruct_PLC200 ladderCodeStructPlc200 = (LadderCodeStruct_PLC200) ladderCodeStruct;
                
                ByteArrayOutputStream constantsFile = varCompiler.getMapVars().get("const.lc");
                if(constantsFile != null){
                    ladderCodeStructPlc200.setConstVariables(constantsFile.toByteArray());
                }else{
                    ladderCodeStructPlc200.setConstVariables(new byte[0]);
                }                
            }

            // ladder.bin is created or reused in the work folder and fully rewritten by
            // writeObject.
            FileObject outputFileObject = FileUtil.createData(this.resource.getResourceWorkFolder(), LADDER_FILE_NAME);
            try (OutputStream output = outputFileObject.getOutputStream()) {
                ladderCodeStruct.writeObject(output);
            }
            Log.Item.CREATED.putItem(outputFileObject.getNameExt());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Arquivos que serão "salvos" no .BIN.<br />
     */
    public static final String LADDER_FILE_NAME = "ladder.bin",
                               INFO_FILE_NAME = "info.bin";

}
