package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.HeaderFile3;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.Compiler_CVW800S;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsCompilerCode_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsCompilerTasks_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsCompilerVariables_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsLinkerCode_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsLinkerTasks;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts.WpsLinkerVariables_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct.InfoBuffer;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct.PouCaller_CVW_Big;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct.ResourceCFW900CodeStruct;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct.TaskCaller_CVW_Big;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.SoftwareVersion;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.netbeans.api.project.ProjectInformation;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Linker proprio para o CVW_Big
 *
 * @see Compiler_CVW800S
 */
public class WpsLinker_CVW_Big {
    
    protected Date dateTimeCompiled;
    protected static final String RESOURCE_HEADER_FILE_NAME = "resource.lh";
    protected static final String RESOURCE_CODE_STRUCT_FILE_NAME = "resource.res";
    
    public static final String LADDER_FILE_NAME = "ladder.bin";
    public static final String INFO_FILE_NAME = "info.bin";

    protected final Resource resource;
    protected final WpsCompilerVariables_CVW_Big varCompiler;
    protected final WpsCompilerCode_CVW_Big codeCompiler;
    protected final WpsCompilerTasks_CVW_Big tasksCompiler;
    protected final WpsLinkerTasks tasksLinker;
    //TODO verificar se são do tipo corretos
    protected WpsLinkerVariables_CVW_Big variablesLinker;
    protected WpsLinkerCode_CVW_Big codeLinker;
    protected final Map<Compiler_CVW800S.TASKS, List<AbstractTaskController>> tasks;
    protected final PouInstanceList pouInstanceList;
    
    /**
     * All linker structures here are written big-endian, matching HeaderFile3.update in
     * linkLadder.
     */
    private final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    /**
     * Construtor
     *
     * @param resource recurso
     * @param varCompiler objeto de compilação de variáveis
     * @param tasks recebe a taskList
     * @param codeCompiler objeto de compilação de código
     * @param tasksCompiler objeto de compilação de uma task
     * @param pouInstanceList lista dos pous chamados na resource
     */
    public WpsLinker_CVW_Big(Resource resource, WpsCompilerVariables_CVW_Big varCompiler, Map<Compiler_CVW800S.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerCode_CVW_Big codeCompiler, WpsCompilerTasks_CVW_Big tasksCompiler, PouInstanceList pouInstanceList) {

        this.resource = resource;
        this.varCompiler = varCompiler;
        this.tasks = tasks;
        this.codeCompiler = codeCompiler;
        this.tasksCompiler = tasksCompiler;
        this.pouInstanceList = pouInstanceList;

        tasksLinker = new WpsLinkerTasks(resource, tasks, tasksCompiler);

        //TODO verificar se todos os argumentos são realmente necessários
        variablesLinker = new WpsLinkerVariables_CVW_Big(tasksCompiler, tasksLinker, codeCompiler, resource.getResourceWorkFolder(), resource, pouInstanceList, varCompiler);
        codeLinker = new WpsLinkerCode_CVW_Big(tasksCompiler, resource.getResourceWorkFolder(), varCompiler.globalVolatileIbase(), varCompiler.localVolatileIbase());

    }

    /**
     * Linka o arquivo de Ladder
     *
     * @param fileInfoId id da info
     * @param fileInfoRevision revisão da info
     * @param fileLadderId id do ladder
     * @param fileLadderRevision revisão do ladder
     * @throws WpsCompilerException .
     */
    public void link(String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) throws WpsCompilerException {
        // Order matters: variables and tasks must be linked before generateResource reads their
        // outputs, the resource header must exist before linkLadder reads resource.lh, and info is
        // written between them.
        variablesLinker.link(pouInstanceList.listOfCalled());
        tasksLinker.link();
        generateResource();
        generateInfo(fileInfoId, fileInfoRevision);
        linkLadder(fileLadderId, fileLadderRevision);
    }

    //TODO Verificar as leituras de arquivos objetos 
    /**
     * Gera o arquivo de resource
     */
    protected void generateResource() {

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));

        String filename = RESOURCE_CODE_STRUCT_FILE_NAME;
        ResourceCFW900CodeStruct resourceCodeStruct = new ResourceCFW900CodeStruct();
        // offset is a byte position in the linked image, starting right after the resource header
        // struct, and grows by each block in the same order linkLadder concatenates them.
        int offset = resourceCodeStruct.size();

        //Leitura dos por leituras de arquivos objeto
        ByteArrayOutputStream constFile = varCompiler.getMapVars().get("const.lc");

        if (constFile != null) {
            resourceCodeStruct.glbConstBufSize.set(constFile.size());
            offset += constFile.size();
        }

        ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(WpsLinkerVariables_CVW_Big.VAR_GLOBAL_VOL_INIT_FILE_NAME);
        if (globalVariablesInitMFile != null) {
            resourceCodeStruct.glbInitValBufSize.set(globalVariablesInitMFile.size());
            offset += globalVariablesInitMFile.size();
        }
        // Only SYS, T_100US, EINT1 and EINT3 are counted; each of those keys must be present in
        // the map, since a missing one makes get() return null and throws. Task indices below run
        // across these four lists in one sequence.
        int taskSize = tasks.get(Compiler_CVW800S.TASKS.SYS).size() + tasks.get(Compiler_CVW800S.TASKS.T_100US).size() + tasks.get(Compiler_CVW800S.TASKS.EINT1).size() + tasks.get(Compiler_CVW800S.TASKS.EINT3).size();
        resourceCodeStruct.taskCallerTabCount.set((short) (taskSize));
        int tasksTotalSize = taskSize * new TaskCaller_CVW_Big(byteOrder).size();
        offset += tasksTotalSize;

        // The count is cut to a short; more than 32767 POUs would wrap negative.
        short count = (short) pouInstanceList.listToCallTable().size();

        resourceCodeStruct.pouCallerTabCount.set(count);
        int pouCallerSize = (count * new PouCaller_CVW_Big(byteOrder).size());
        
        //alinha em 4 bytes
        int needAlign = pouCallerSize % 4;
        // Pads the POU caller table up to a multiple of 4 so the task config area that follows
        // starts 4-byte aligned; e.g. 3 callers of 6 bytes give 18, padded to 20. The padding
        // counts only toward the offset and is not written here.
        if (needAlign != 0) {
            //descobrindo quantos bytes faltam para completar 4 bytes
            needAlign = 4 - needAlign;
            //aumentando o tamanho do offset
            pouCallerSize += needAlign;
        }
        offset += pouCallerSize;

        resourceCodeStruct.monitoringSize.set(this.varCompiler.getMonitoringAreaSize());

        FileObject volFile = resource.getResourceWorkFolder().getFileObject("volatile.bin");
        if (volFile != null) {
            // The volatile size is cut to a short, so sizes above 32767 wrap.
            resourceCodeStruct.volSize.set((short) (int) volFile.getSize());
        }
        resourceCodeStruct.glbVolBufOfs.set(variablesLinker.getVolGlobalDynamicsOffset());
        resourceCodeStruct.glbVolStaticBufOfs.set((int) varCompiler.getVolGlobalStaticOffset());

        long taskInstanceOffset = resourceCodeStruct.monitoringSize.get();
        TaskCaller_CVW_Big taskCaller;
        ByteArrayOutputStream taskControlFile;
        ByteArrayOutputStream taskConfigFile;
        ByteBuffer buffer = ByteBuffer.allocate(tasksTotalSize);

        //Leitura de arquivo objetos 
        for (int taskIndex = 0; taskIndex < taskSize; taskIndex++) {
            taskCaller = new TaskCaller_CVW_Big(byteOrder);
            taskCaller.taskInstanceOffset.set(taskInstanceOffset);
            taskCaller.taskCfgOffset.set(offset);
            buffer.put(taskCaller.getByteBuffer());
            //Leitura arquivo de objeto
            taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
            taskInstanceOffset += taskControlFile.size();
            taskConfigFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".ltc");
            offset += taskConfigFile.size();
        }

        try {
            FileObject taskCallerFileObject = FileUtil.createData(resource.getResourceWorkFolder(), "taskcaller.obj");
            try (OutputStream output = taskCallerFileObject.getOutputStream()) {
                output.write(buffer.array());
            }
        } catch (IOException ex) {
            //TODO tratar melhor o erro
            throw new UncheckedIOException(ex);
        }

        // The POU code starts where the last task config ends; offset then moves past pous.lps so
        // codeLinker receives both the POU start and the argument table start.
        int offsetPou = offset;

        //Tabela de chamada
        FileObject pousFile = resource.getResourceWorkFolder().getFileObject("pous.lps");
        if (pousFile != null) {
            offset += pousFile.getSize();
        }
        FileObject argFile = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
        if (argFile != null) {
            CodeStruct.POUARGV3 arg = new CodeStruct.POUARGV3();
            // The outer parameter count is the file size divided by the size of one POUARGV3
            // entry, truncated to a short.
            resourceCodeStruct.pouParamOuterTabCount.set((short) (argFile.getSize() / arg.size()));
        }

        codeLinker.link(this.pouInstanceList.listToCallTable(), offsetPou, offset);

        //Cria arquivo de código objeto
        try {
            FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), filename);
            try (OutputStream output = outputFileObject.getOutputStream()) {
                resourceCodeStruct.write(output);
                Log.Item.CREATED.putItem(outputFileObject.getNameExt());
            }
        } catch (IOException ex) {
            //TODO tratar melhor o erro
            throw new UncheckedIOException(ex);
        }

        List<byte[]> files = new ArrayList<>();

        FileObject fileObject;

        //Concatena parte da saída do .res
        fileObject = resource.getResourceWorkFolder().getFileObject(RESOURCE_CODE_STRUCT_FILE_NAME);
        try {
            files.add(fileObject.asBytes());
        } catch (IOException ex) {
            //TODO tratar melhor o erro
            Exceptions.printStackTrace(ex);
        }

        // Only the header struct goes into resource.lh, so the header file is a copy of
        // resource.res.
        if (files.isEmpty()) {
            return;
        }
        //cria um arquivo com todos os objetos

        AbstractCompiler.concatAllToFile(files, RESOURCE_HEADER_FILE_NAME, resource.getResourceWorkFolder());
    }

    /**
     * gera o arquivo de info
     *
     * @param fileInfoId id da info
     * @param fileInfoRevision revisão da info
     */
    protected void generateInfo(String fileInfoId, byte fileInfoRevision) {
        String filename = INFO_FILE_NAME;
        InfoBuffer info = generateInfoFile();
        info.textCount.set((short) InfoBuffer.DataIndex.values().length);
        // A non-numeric copyAccess property throws NumberFormatException; a missing one gives 0.
        short copyAccess = Short.valueOf(resource.getProperties().getProperty("resource.copyAccess", "0"));
        info.copyPermission.set(copyAccess);
        // size must be set after all texts and fields are in place, because it is taken from the
        // finished buffer.
        info.size.set(info.getSize());

        try {
            FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), filename);
            // info.bin is written a second time here, overwriting the copy from generateInfoFile,
            // and then its header is patched big-endian with the id and revision.
            info.createBufferAt(outputFileObject);
            HeaderFile3.updateInfoAsBigEndian(outputFileObject, fileInfoId, fileInfoRevision);
        } catch (IOException ex) {
            // TODO tratar melhor o erro de opertura de arquivo
            Exceptions.printStackTrace(ex);
        }
    }


    /**
     * Linka o ladder
     *
     * @param fileLadderId id do ladder
     * @param fileLadderRevision revisão do ladder
     * @throws WpsCompilerException .
     */
    protected void linkLadder(String fileLadderId, byte fileLadderRevision) throws WpsCompilerException {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_LADDER"));
        FileObject fileObject;
        List<byte[]> files = new ArrayList<>();

        //aqui começa a gerar o ladder.bin ---------------------------------------------------------//
        fileObject = resource.getResourceWorkFolder().getFileObject(RESOURCE_HEADER_FILE_NAME);
        try {
            files.add(fileObject.asBytes());
        } catch (IOException ex) {
            //TODO tratar melhor o erro
            Exceptions.printStackTrace(ex);
        }

        //Leitura do const
        ByteArrayOutputStream constFile = varCompiler.getMapVars().get("const.lc");

        if (constFile != null) {
            files.add(constFile.toByteArray());
        }

        //----------------initialValues.liv ------------------------------------//
        fileObject = resource.getResourceWorkFolder().getFileObject("initialValues.liv");
        if (fileObject != null) {
            try {
                files.add(fileObject.asBytes());
            } catch (IOException ex) {
                //TODO tratar melhor o erro
                Exceptions.printStackTrace(ex);
            }
        }

        // taskcaller.obj and pouCallTable.bin have no null check; if either is absent asBytes
        // throws.
        fileObject = resource.getResourceWorkFolder().getFileObject("taskcaller.obj");
        try {

            files.add(fileObject.asBytes());
        } catch (IOException ex) {
            //TODO tratar melhor o erro
            Exceptions.printStackTrace(ex);
        }
        fileObject = resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
        try {

            files.add(fileObject.asBytes());
        } catch (IOException ex) {
            //TODO tratar melhor o erro
            Exceptions.printStackTrace(ex);
        }
        fileObject = resource.getResourceWorkFolder().getFileObject("tasks.tsks");
        if (fileObject != null) {
            try {
                files.add(fileObject.asBytes());
            } catch (IOException ex) {
                //TODO tratar melhor o erro
                Exceptions.printStackTrace(ex);
            }
        }
        fileObject = resource.getResourceWorkFolder().getFileObject("pous.lps");
        if (fileObject != null) {
            try {
                files.add(fileObject.asBytes());
            } catch (IOException ex) {
                //TODO tratar melhor o erro
                Exceptions.printStackTrace(ex);
            }
        }
        fileObject = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
        if (fileObject != null) {
            try {
                files.add(fileObject.asBytes());
            } catch (IOException ex) {
                //TODO tratar melhor o erro
                Exceptions.printStackTrace(ex);
            }
        }

        // If nothing was collected, ladder.bin is not created, and update below receives whatever
        // file may already be in the folder.
        if (!files.isEmpty()) {
            //cria um arquivo com todos os objetos
            AbstractCompiler.concatAllToFile(files, LADDER_FILE_NAME, resource.getResourceWorkFolder());
        }
        HeaderFile3.update(resource.getResourceWorkFolder().getFileObject(LADDER_FILE_NAME), fileLadderId, fileLadderRevision, this.byteOrder);
    }

    /**
     * Gera o set de informações do info
     *
     * @return o buffer de info com as informações
     */
    protected final InfoBuffer generateInfoFile() {

        //Gera o buffer
        InfoBuffer info = new InfoBuffer();

        //Pega o nome do projeto e coloca em bytes
        byte[] resourceName = resource.getLookup().lookup(ProjectInformation.class).getName().getBytes();
        // The project name is cut to 64 bytes; other texts are not limited here.
        if (resourceName.length > 64) {
            resourceName = Arrays.copyOf(resourceName, 64);
        }

        //coloca a informação do nome do projeto no buffer
        info.setTextOf(InfoBuffer.DataIndex.PROJECT, resourceName);

        //Pega a versão do compilador
        final String version = SoftwareVersion.getVersion();
        //Coloca a versão no buffer
        info.setTextOf(InfoBuffer.DataIndex.COMPILER, version.getBytes());

        //Pega a data atual
        dateTimeCompiled = new Date();
        //formata para o padrão dd/MM/yyyy HH:mm:ss e coloca em byte[]
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // getBytes uses the platform default charset, so non-ASCII names and authors may encode
        // differently between machines.
        byte[] dateTime = formatter.format(dateTimeCompiled).getBytes();
        //Coloca a data formatada no buffer
        info.setTextOf(InfoBuffer.DataIndex.DATETIME, dateTime);

        //Pega a propriedade autor
        byte[] author = resource.getProperties().getProperty("resource.author", System.getProperty("user.name")).getBytes();
        //Coloca no buffer
        info.setTextOf(InfoBuffer.DataIndex.AUTHOR, author);

        //Cria um arquivo byte[] vazio
        byte[] description = new byte[1];
        description[0] = 0;
        //Coloca ele no buffer
        info.setTextOf(InfoBuffer.DataIndex.DESCRIPTION, description);

        //Cria um arquivo byte[] vazio
        byte[] criptPassword = new byte[1];
        criptPassword[0] = 0;

        //Coloca ele no buffer
        info.setTextOf(InfoBuffer.DataIndex.CRIPTPASSWORD, criptPassword);

        try {
            //cria o arquivo info.bin        
            info.createBufferAt(FileUtil.createData(resource.getResourceWorkFolder(), INFO_FILE_NAME));
        } catch (IOException ex) {
            //erro ao criar o arquivo       
            Exceptions.printStackTrace(ex);
        }

        // The buffer is returned even when writing info.bin failed, so the caller can still fill
        // and write it.
        return info;
    }

}
