/*
 * Links the separately compiled pieces of a resource into the binary files that go to the device,
 * all written into the resource work folder. The constructor builds the task, variable and code
 * linkers from the compiler outputs, and link drives them in a fixed order: variables, tasks, the
 * resource structure, the info file, then the final ladder image. generateResource works out the
 * byte offsets of each section from file sizes and stores them in the structure. linkLadder then
 * concatenates resource.lh, the constants, initial values, task caller table, POU call table,
 * tasks, POUs and argument table into ladder.bin. IOExceptions are printed and swallowed rather
 * than propagated.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.compile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.HeaderFile2;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.SoftwareVersion;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerTasks;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerVariables;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.InfoBuffer;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.PouCaller;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.ResourceCFW300CodeStruct;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.TaskCaller;

import org.netbeans.api.project.ProjectInformation;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Holds the compiler outputs it is given and writes intermediate and final files through the
 * resource work folder, so one instance belongs to one link of one resource.
 */
public class WpsLinker_CFW300
{
    // <editor-fold defaultstate="collapsed" desc="Atributos">

    protected Date dateTimeCompiled;

    //Nome do arquivo de cabeçalho do projeto do diretório principal
    protected static final String RESOURCE_HEADER_FILE_NAME = "resource.lh";

    //Nome do arquivo de estrutura do projeto do diretório principal
    protected static final String RESOURCE_CODE_STRUCT_FILE_NAME = "resource.res";
    //Nome que terá o arquivo linkado
    public static final String LADDER_FILE_NAME = "ladder.bin";

    //nome do arquivo binário que contem as informações do projeto
    public static final String INFO_FILE_NAME = "info.bin";

    /**
     * Supplies the work folder that every generated file is read from and written to, plus the
     * project name and the copyAccess and author properties.
     */
    protected final Resource resource;
    /**
     * In-memory compiler output keyed by file name (for example "const.lc"), plus the volatile
     * base values, the monitoring area size and the static global offset.
     */
    protected final WpsCompilerVariables_CFW300 varCompiler;
    protected final WpsCompilerCode codeCompiler;
    /**
     * Holds the per-task "task<i>.vtc" and "task<i>.ltc" streams that the task caller loop sizes
     * its offsets from.
     */
    protected final WpsCompilerTasks_CFW300 tasksCompiler;

    protected final WpsLinkerTasks tasksLinker;
    protected WpsLinkerVariables variablesLinker;
    protected WpsLinkerCode codeLinker;

    /**
     * Tasks grouped by category; generateResource counts only the SYS, T_100US, EINT1 and EINT3
     * lists.
     */
    protected final Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks;
    /**
     * listOfCalled feeds variable linking, while listToCallTable sets the POU caller count and
     * feeds code linking.
     */
    protected final PouInstanceList pouInstanceList;

    // </editor-fold>
    public WpsLinker_CFW300(Resource project, WpsCompilerVariables_CFW300 varCompiler,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerCode codeCompiler, WpsCompilerTasks_CFW300 tasksCompiler,
            PouInstanceList pouInstanceList)
    {
        this.resource = project;
        this.varCompiler = varCompiler;
        this.tasks = tasks;
        this.codeCompiler = codeCompiler;
        this.tasksCompiler = tasksCompiler;
        this.pouInstanceList = pouInstanceList;

        // Built first because the variable linker takes it as an argument.
        this.tasksLinker = new WpsLinkerTasks(resource, tasks, tasksCompiler);
        this.variablesLinker = new WpsLinkerVariables(tasksCompiler, tasksLinker, codeCompiler, resource.getResourceWorkFolder(),
                resource, pouInstanceList, varCompiler);
        // Receives the global and local volatile base values from the variable compiler, so both
        // must be computed before this linker is created.
        this.codeLinker = new WpsLinkerCode(tasksCompiler, resource.getResourceWorkFolder(), 
                 varCompiler.globalVolatileIbase(), varCompiler.localVolatileIbase());
    }

    /**
     * The order matters. generateResource reads the dynamic globals offset that variable linking
     * produces and writes resource.lh and taskcaller.obj. linkLadder reads both of those back, so
     * it has to run last. The id and revision pairs are stamped into the headers of info.bin and
     * ladder.bin.
     */
    public void link(String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) throws WpsCompilerException
    {
        this.variablesLinker.link(pouInstanceList.listOfCalled());
        this.tasksLinker.link();
        this.generateResource();
        this.generateInfo(fileInfoId, fileInfoRevision);
        this.linkLadder(fileLadderId, fileLadderRevision);
    }

    protected void generateResource()
    {
        //<editor-fold defaultstate="collapsed" desc="COMENT">
        /*
        Cria o arquivo de estrutura do projeto, preenchendo a estrutura com informacoes
        de todos os arquivos separados criados em etapas anteriores.
         */
        //</editor-fold>

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));

        String resourceCodeStructFileName;
        resourceCodeStructFileName = RESOURCE_CODE_STRUCT_FILE_NAME;

        //<editor-fold defaultstate="collapsed" desc="CABE-1">
        /*
        Cabecalho: CONST, valores iniciais globais, taskCallers e pouCallers
        */
        //</editor-fold>
        ResourceCFW300CodeStruct resourceCodeStruct = new ResourceCFW300CodeStruct();
        // Offsets are counted from the start of the resource structure, so the first section
        // begins right after it.
        int offset = resourceCodeStruct.size();

        // When the compiler produced no constants, the size field keeps its default and no space
        // is reserved.
        ByteArrayOutputStream constFile = varCompiler.getMapVars().get("const.lc");
        if(constFile != null){
            resourceCodeStruct.glbConstBufSize.set(constFile.size());
            offset += constFile.size();
        }

        ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(WpsLinkerVariables.VAR_GLOBAL_VOL_INIT_FILE_NAME);
        if(globalVariablesInitMFile != null){
            resourceCodeStruct.glbInitValBufSize.set(globalVariablesInitMFile.size());
            offset += globalVariablesInitMFile.size();
        }

        // Each of the four lists must be present in the map. The sum is stored as a short, so more
        // than 32767 tasks would wrap.
        int taskSize = tasks.get(Compiler_Drive.TASKS.SYS).size() + tasks.get(Compiler_Drive.TASKS.T_100US).size() + tasks.get(Compiler_Drive.TASKS.EINT1).size() + tasks.get(Compiler_Drive.TASKS.EINT3).size();
        resourceCodeStruct.taskCallerTabCount.set((short) taskSize);

        /*
        Fazer TaskCaller
         */
        int tasksTotalSize = taskSize*(new TaskCaller().size());
        offset += tasksTotalSize;

        /*
        Fazer POUPLS
         */
        short count = (short) pouInstanceList.listToCallTable().size();
        resourceCodeStruct.pouCallerTabCount.set(count);
        int pouCallerSize = count*(new PouCaller().size());

        // Alinha a tabela de pouCallers em 4 bytes
        int needAlign = pouCallerSize%4;
        if(needAlign!=0){
            needAlign = 4 - needAlign;
            pouCallerSize += needAlign;
        }

        offset += pouCallerSize;

        //<editor-fold defaultstate="collapsed" desc="CABE-2">
        /*
        Cabecalho: VOL_GLOBAL_DYNAMIC, VOL_GLOBAL_STATIC parametros volateis
         */
        //</editor-fold>
        //Tamanho das variaveis volateis globais
        FileObject volFile = this.resource.getResourceWorkFolder().getFileObject("volatile.bin");
        if(volFile != null)
        {
            // The file size is cast to short, so only its low 16 bits are kept.
            resourceCodeStruct.volSize.set((short)(int)volFile.getSize());
        }

        //Tamanho da area de monitoramento
        resourceCodeStruct.monitoringSize.set(varCompiler.getMonitoringAreaSize());

        // Only valid after variablesLinker.link has run, which link guarantees.
        resourceCodeStruct.volGlbVarBufOfs.set(variablesLinker.getVolGlobalDynamicsOffset());

        //Offset das variaveis volateis globais estaticas
        resourceCodeStruct.volGlbStaticVarBufOfs.set((int)(varCompiler.getVolGlobalStaticOffset()));

        //<editor-fold defaultstate="collapsed" desc="OFFSET DE CABE-2 PARA CABE-3">
        /*
        O offset das instancias das tarefas comeca apos a area de monitoramento e avanca
        pelo tamanho das variaveis de controle (.vtc) de cada tarefa.
         */

        int taskInstanceOffset = resourceCodeStruct.monitoringSize.get();
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="CABE-3">
        /*
        COMUNS A TAREFAS. Um taskCaller por tarefa, com offset para instancia e para struct de controle.
         */
        //</editor-fold>

        //loop para criar o taskCaller de cada tarefa.

        ByteBuffer buffer = ByteBuffer.allocate(tasksTotalSize);
        // Tasks are indexed 0 to taskSize-1, and both "task<i>.vtc" and "task<i>.ltc" must exist
        // for every index. With two tasks whose .ltc files are 40 and 24 bytes, task 0 gets the
        // current offset X, task 1 gets X+40, and offset ends at X+64.
        for(int taskIndex = 0; taskIndex < taskSize; ++taskIndex){
            TaskCaller taskCaller = new TaskCaller();
            taskCaller.taskInstanceOffset.set(taskInstanceOffset);
            taskCaller.taskCfgOffset.set(offset);
            buffer.put(taskCaller.getByteBuffer());

            //Tamanho do vtc da tarefa, usado para o offset da proxima instancia.
            ByteArrayOutputStream taskControlFile = this.tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
            taskInstanceOffset += taskControlFile.size() ;

            //Calculando o offset do próximo ltc.
            ByteArrayOutputStream taskConfigFile = this.tasksCompiler.getMapTasks().get("task" + taskIndex + ".ltc");
            offset += taskConfigFile.size() ;
        }

        try
        {
            // Written as a separate object so that linkLadder can concatenate it into ladder.bin
            // right after the initial values.
            FileObject taskCallerFileObject = FileUtil.createData(resource.getResourceWorkFolder(), "taskcaller.obj");
            try (OutputStream output = taskCallerFileObject.getOutputStream())
            {
                output.write(buffer.array());
            }
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        //ESTE OFFSET JÁ ESTÁ ADAPTADO PARA SKIPAR O CONST SE EXISTIR, O INIT TB, O TASKCALLERTABLE E O PTC
        int offsetPou = offset;
        FileObject pousFile = this.resource.getResourceWorkFolder().getFileObject("pous.lps");
        if (pousFile != null)
        {
            // Moves offset past the POU code. When pous.lps is absent, start and end are equal.
            offset += pousFile.getSize();
        }

        FileObject argFile = this.resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
        if (argFile != null)
        {
            CodeStruct.POUARGV3 arg = new CodeStruct.POUARGV3();
            // Integer division of the file size by one POUARGV3 entry. A 96-byte file with 12-byte
            // entries gives 8 entries, and any trailing partial entry is dropped.
            resourceCodeStruct.pouParamOuterTabCount.set((short)(argFile.getSize()/arg.size()));
        }

        //<editor-fold defaultstate="collapsed" desc="PREENCHE TASKS E.#.VTC -> TK_VTC">
        this.codeLinker.link(pouInstanceList.listToCallTable(), offsetPou, offset);


        //</editor-fold>

        try
        {
            // Written only after every field of the structure has been set, including those that
            // depend on the code and variable linkers.
            FileObject outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), resourceCodeStructFileName);

            //<editor-fold defaultstate="collapsed" desc="SALVA EM RESOURCE.RES">
            // Escreve a estrutura no arquivo
            try (OutputStream output = outputFileObject.getOutputStream())
            {
                resourceCodeStruct.write(output);
                Log.Item.CREATED.putItem(outputFileObject.getNameExt());
            }
            //</editor-fold>
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        //<editor-fold defaultstate="collapsed" desc="CONCATENA TUDO EM RESOURCE.LH">
        List<byte[]> files = new ArrayList<>();
        FileObject resourceFile = this.resource.getResourceWorkFolder().getFileObject(resourceCodeStructFileName);
        try
        {
            files.add(resourceFile.asBytes());
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        if (files.isEmpty())
        {
            return;
        }

        AbstractCompiler.concatAllToFile(files, RESOURCE_HEADER_FILE_NAME, resource.getResourceWorkFolder());
        //</editor-fold>
    }

    /**
     * generateInfoFile already writes a first info.bin. This method then sets the text count, copy
     * permission and total size, and overwrites the file with the completed buffer.
     */
    protected void generateInfo(String fileInfoId, byte fileInfoRevision)
    {
        String filename = INFO_FILE_NAME;

        //cria o estado de trabalho com as informações do projeto necessárias no info.bin
        InfoBuffer info = this.generateInfoFile();
        info.textCount.set((short)InfoBuffer.DataIndex.values().length);

        // A missing property gives 0. A value that is not a valid short makes parseShort throw
        // NumberFormatException.
        short copyAccess = Short.parseShort(this.resource.getProperties().getProperty("resource.copyAccess", "0"));
        info.copyPermission.set(copyAccess);

        // Set after the other fields are filled in, from the buffer's own computed size.
        info.size.set(info.getSize());

        //grava o arquivo com o estado de trabalho gerado.
        try
        {
            FileObject outputFileObject = FileUtil.createData(this.resource.getResourceWorkFolder(), filename);
            info.createBufferAt(outputFileObject);
            // Stamps the given id and revision into the header of the file just written.
            HeaderFile2.update(outputFileObject, fileInfoId, fileInfoRevision);
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * The concatenation order follows the section order used for the offsets in generateResource.
     * resource.lh, taskcaller.obj and pouCallTable.bin are read without a presence check, while
     * the other inputs are skipped when absent.
     */
    protected void linkLadder(String fileLadderId, byte fileLadderRevision) throws WpsCompilerException
    {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_LADDER"));

        List<byte[]> files = new ArrayList<>();

        FileObject resourceFile = this.resource.getResourceWorkFolder().getFileObject(RESOURCE_HEADER_FILE_NAME);
        try
        {
            files.add(resourceFile.asBytes());
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        // Constants come from the compiler's in-memory map, not from a file in the work folder.
        ByteArrayOutputStream constFile = this.varCompiler.getMapVars().get("const.lc");
        if ((constFile != null))
        {
            files.add(constFile.toByteArray());
        }

        FileObject initValueFile = this.resource.getResourceWorkFolder().getFileObject("initialValues.liv");
        if (initValueFile != null)
        {
            try
            {
                files.add(initValueFile.asBytes());
            }
            catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }

        FileObject taskCallerTableFile = this.resource.getResourceWorkFolder().getFileObject("taskcaller.obj");
        try
        {
            files.add(taskCallerTableFile.asBytes());
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        FileObject pouCallerTableFile = this.resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
        try
        {
            files.add(pouCallerTableFile.asBytes());
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        FileObject tasksFile = this.resource.getResourceWorkFolder().getFileObject("tasks.tsks");
        if (tasksFile != null)
        {
            try
            {
                files.add(tasksFile.asBytes());
            }
            catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }

        FileObject pousFile = this.resource.getResourceWorkFolder().getFileObject("pous.lps");
        if (pousFile != null)
        {
            try
            {
                files.add(pousFile.asBytes());
            }
            catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }

        FileObject pouArgTableFile = this.resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
        if (pouArgTableFile != null)
        {
            try
            {
                files.add(pouArgTableFile.asBytes());
            }
            catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }

        // When nothing could be read, ladder.bin is not rewritten, but the header update below
        // still runs on whatever file is there.
        if (!files.isEmpty())
        {
            AbstractCompiler.concatAllToFile(files, LADDER_FILE_NAME, this.resource.getResourceWorkFolder());
        }

        HeaderFile2.update(this.resource.getResourceWorkFolder().getFileObject(LADDER_FILE_NAME), fileLadderId, fileLadderRevision);
    }

    /**
     * Fills the text entries of an InfoBuffer and writes it once as info.bin. The caller gets the
     * buffer back to finish and write again.
     */
    protected final InfoBuffer generateInfoFile()
    {
        InfoBuffer info = new InfoBuffer();

        // The project name is encoded with the platform default charset and cut to 64 bytes. A
        // 70-byte name keeps only its first 64 bytes, which can split a multibyte character.
        byte[] resourceName = resource.getLookup().lookup(ProjectInformation.class).getName().getBytes();
        if (resourceName.length > 64)
        {
            resourceName = Arrays.copyOf(resourceName, 64);
        }
        info.setTextOf(InfoBuffer.DataIndex.PROJECT, resourceName);

        String version = SoftwareVersion.getVersion();
        info.setTextOf(InfoBuffer.DataIndex.COMPILER, version.getBytes());

        // Stored in the field so the compile time stays available after this call.
        dateTimeCompiled = new Date();

        // Day/month/year with 24-hour time and seconds, formatted in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        byte[] dateTime = formatter.format(dateTimeCompiled).getBytes();
        info.setTextOf(InfoBuffer.DataIndex.DATETIME, dateTime);

        // Falls back to the operating system user name when the project sets no author.
        byte[] author = resource.getProperties().getProperty("resource.author", System.getProperty("user.name")).getBytes();
        info.setTextOf(InfoBuffer.DataIndex.AUTHOR, author);

        // Description and password are each a single zero byte, so both texts are written as
        // empty.
        byte[] description = new byte[1];
        description[0] = '\0';
        info.setTextOf(InfoBuffer.DataIndex.DESCRIPTION, description);

        byte[] criptPassword = new byte[1];
        criptPassword[0] = 0;
        info.setTextOf(InfoBuffer.DataIndex.CRIPTPASSWORD, criptPassword);

        try
        {
            info.createBufferAt(FileUtil.createData(resource.getResourceWorkFolder(), INFO_FILE_NAME));
        }
        catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        return info;
    }
}
