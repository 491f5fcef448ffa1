package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.HeaderFile2;
import net.pelmevia.wps.wpscompiler.struct.HeaderFile3;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsLinkerCode_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsLinkerVariables_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.PouCaller_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.ResourceCFW900CodeStruct;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.TaskCaller_CFW900;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.compile.WpsLinker_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.InfoBuffer;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.parts.WpsCompilerVariables_CFW300_120;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinker_CFW900 extends WpsLinker_CFW300
{

    public WpsLinker_CFW900(Resource resource, WpsCompilerVariables_CFW300_120 varCompiler, Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks, WpsCompilerCode codeCompiler, WpsCompilerTasks_CFW300 tasksCompiler, PouInstanceList pouInstanceList)
    {
        super(resource, varCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);

        // Replaces the linkers built by the superclass with CFW900 versions. Because this happens
        // after super(), the superclass constructor must not have used its own linkers for work
        // that matters here.
        variablesLinker = new WpsLinkerVariables_CFW900(tasksCompiler,
                                                        tasksLinker,
                                                        codeCompiler,
                                                        resource.getResourceWorkFolder(),
                                                        resource,
                                                        pouInstanceList,
                                                        varCompiler);

        codeLinker = new WpsLinkerCode_CFW900(tasksCompiler,
                                    resource.getResourceWorkFolder(),
                                    varCompiler.globalVolatileIbase(),
                                    varCompiler.localVolatileIbase());

    }

    @Override
    protected void generateResource()
    {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));
        String filename = "resource.res"; //NOI18N
        ResourceCFW900CodeStruct resourceCodeStruct = new ResourceCFW900CodeStruct();

        // The running offset starts right after the header struct and grows by the size of every
        // block that follows it in the image. The order of the additions below must match the
        // order of concatenation in linkLadder.
        int offset = resourceCodeStruct.size();
        //Os dados necessários para construir o BIN estão dentro de um arquivo interno, aqui no Java no mapVars do varCompiler temos todos esses arquivos de dados:
        ByteArrayOutputStream constFile = varCompiler.getMapVars().get("const.lc"); //NOI18N
        if(constFile != null)
        {
            //Deve ser informado o tamanho do Buffer de Variáveis globais.
            resourceCodeStruct.glbConstBufSize.set(constFile.size());
            // A missing const.lc leaves its size field at its default and adds nothing to the
            // offset.
            offset += constFile.size();
        }
        ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(WpsLinkerVariables_CFW900.VAR_GLOBAL_VOL_INIT_FILE_NAME);
        if(globalVariablesInitMFile != null)
        {
            //Deve ser informado o tamanho do Buffer de Variáveis globais.
            resourceCodeStruct.glbInitValBufSize.set(globalVariablesInitMFile.size());
            offset += globalVariablesInitMFile.size();
        }

        //Agora na mão temos quantas tarefas temos
        int taskSize = tasks.get(Compiler_Drive.TASKS.SYS).size()
                + tasks.get(Compiler_Drive.TASKS.T_100US).size()
                + tasks.get(Compiler_Drive.TASKS.EINT1).size()
                + tasks.get(Compiler_Drive.TASKS.EINT3).size();

        // The task count is narrowed to short; more than 32767 tasks would wrap around.
        resourceCodeStruct.taskCallerTabCount.set((short) taskSize);


        // Example: 3 tasks with a 12-byte TaskCaller would give 36 bytes. This is also the exact
        // capacity of the buffer filled below.
        int tasksTotalSize = taskSize * new TaskCaller_CFW900().size();
        offset += tasksTotalSize;

        short count = (short) pouInstanceList.listToCallTable().size();
        resourceCodeStruct.pouCallerTabCount.set(count);
        //Falta tabela de cálculo de processamento, aqui a implementar com o tamanho da instância.
        int pouCallerSize = count * new PouCaller_CFW900().size();
        // Pads the POU caller table up to a multiple of 4. Example: a 10-byte table gets 2 bytes
        // of padding and takes 12 bytes.
        int needAlign = pouCallerSize % 4;
        if(needAlign != 0)
        {
            needAlign = 4 - needAlign;
            pouCallerSize += needAlign;
        }
        offset += pouCallerSize;

        resourceCodeStruct.monitoringSize.set(varCompiler.getMonitoringAreaSize());

        //Deve-se colocar os tamanhos dos arquivos diferentes de acordo com os arquivos de dados em si.
        FileObject volFile = resource.getResourceWorkFolder().getFileObject("volatile.bin");
        if(volFile != null)
        {
            // The file size is cast to short, so a volatile.bin larger than 32767 bytes would wrap
            // around.
            resourceCodeStruct.volSize.set((short) volFile.getSize());
        }
        resourceCodeStruct.glbVolBufOfs.set(variablesLinker.getVolGlobalDynamicsOffset());
        resourceCodeStruct.glbVolStaticBufOfs.set((int) varCompiler.getVolGlobalStaticOffset());

        FileObject retFile = resource.getResourceWorkFolder().getFileObject("retain.bin");
        // The retentive fields are filled only when retain.bin exists; otherwise they, including
        // crcData, keep their defaults.
        if( (retFile != null) && (variablesLinker instanceof WpsLinkerVariables_CFW900) )
        {
            //Subir o Size para int, setar RetSize, olhar Gbl_RetOfs, olhar Gbl_RetStaticOfs
            WpsLinkerVariables_CFW900 variablesLinkerCfw900 = (WpsLinkerVariables_CFW900) variablesLinker;
            resourceCodeStruct.retSize.set((int) variablesLinkerCfw900.getRetVariablesBytesSize());
            resourceCodeStruct.glbRetBufOfs.set(variablesLinkerCfw900.getRetGlobalDynamicsOffset());
            resourceCodeStruct.glbRetStaticBufOfs.set((int) varCompiler.getGblRetStaticBufferOffset());
            resourceCodeStruct.crcData.set(variablesLinkerCfw900.getCrc16Ret());
        }


        //Depois da task caller tem a instance caller:
        long taskInstanceOffset = resourceCodeStruct.monitoringSize.get();
        //Agora tem somente um arquivo de instances, e deve-se dar visualização em instances por task??? Chato...
        ByteBuffer buffer = ByteBuffer.allocate(tasksTotalSize);
        // Task files are looked up as task0..task(N-1). A missing .vtc or .ltc file for any index
        // throws a NullPointerException.
        for(int taskIndex = 0; taskIndex < taskSize; taskIndex++)
        {
            TaskCaller_CFW900 taskCaller = new TaskCaller_CFW900();
            taskCaller.taskInstanceOffset.set(taskInstanceOffset);
            // Each task's config offset is the running offset before that task's .ltc size is
            // added, so task configs sit back to back.
            taskCaller.taskCfgOffset.set(offset);
            // Writing more than tasksTotalSize bytes would throw BufferOverflowException, so
            // TaskCaller_CFW900 must keep a fixed size.
            buffer.put(taskCaller.getByteBuffer());

            //Define offset de instance da próxima tarefa
            ByteArrayOutputStream taskControlFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".vtc");
            taskInstanceOffset += taskControlFile.size();


            ByteArrayOutputStream taskConfigFile = tasksCompiler.getMapTasks().get("task" + taskIndex + ".ltc");
            //Dicas do Arquivo tasks.lks (cada tarefa de interrupção tem um tamanho específico!).
            offset += taskConfigFile.size();
        }
        FileObject taskCallerFileObject;
        try
        {
            taskCallerFileObject = FileUtil.createData(resource.getResourceWorkFolder(), "taskcaller.obj");
            try(OutputStream output = taskCallerFileObject.getOutputStream())
            {
                output.write(buffer.array());
            }
        }
        catch(IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        //Falta o POU Table:
        int offsetPou = offset;
        FileObject pousFile = resource.getResourceWorkFolder().getFileObject("pous.lps");
        if(pousFile != null)
        {
            offset += pousFile.getSize();
        }

        //Falta POU especificado, demais pra fazer agora...
        FileObject argFile = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
        if(argFile != null)
        {
            CodeStruct.POUARGV3 arg = new CodeStruct.POUARGV3();
            // The count is the file size divided by the POUARGV3 record size; any remainder bytes
            // are ignored.
            resourceCodeStruct.pouParamOuterTabCount.set((short) (argFile.getSize() / arg.size()));
        }
        // Runs after every offset above is final, since it needs the POU start and end offsets.
        codeLinker.link(pouInstanceList.listToCallTable(), offsetPou, offset);

        //Faltam outros arquivos aqui (prog, pou, ...) com as suas respectivas informações de offset.
        //No catAll do extern.liv deve ser colocado o programa completo (ou só dados).
        FileObject outputFileObject;
        try
        {
            outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), filename);
            try(OutputStream output = outputFileObject.getOutputStream())
            {
                // The header is written only here, after every field has been set; any field
                // changed after this line would not reach the file.
                resourceCodeStruct.write(output);
                Log.Item.CREATED.putItem(outputFileObject.getNameExt());
            }
        }
        catch(IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        //Vamos concatenar LISTA OBJETOS aqui, coisas que não serão geradas aqui? é... TEM DE SER CALCULADO AQUI!
        List<byte[]> files = new ArrayList<>();

        //Este é o primeiro!
        FileObject resourceFile = resource.getResourceWorkFolder().getFileObject(filename);
        try
        {
            // If resource.res could not be created, getFileObject returns null and this line
            // throws a NullPointerException instead of an IOException.
            files.add(resourceFile.asBytes());
        }
        catch(IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
        //Faltam descobrir os outros que vão estar dentro do resource lh, tipo instâncias etc. Quer dizer,
        //Será melhor agora usar o LH para unir os dados compilados :-(.

        if(files.isEmpty())
        {
            return;
        }
        AbstractCompiler.concatAllToFile(files, "resource.lh", resource.getResourceWorkFolder()); //NOI18N
    }

    @Override
    protected void generateInfo(String fileInfoId, byte fileInfoRevision)
    {
        String filename = "info.bin";

        //Primeiro devo saber o tamanho do info...
        InfoBuffer info = generateInfoFile();

        // The text count is the number of DataIndex entries, narrowed to short.
        info.textCount.set((short) InfoBuffer.DataIndex.values().length);

        //As properties estão dentro do resource, muito maluco =/
        short copyAccess = Short.valueOf(resource.getProperties().getProperty("resource.copyAccess", "0")); //NOI18N
        info.copyPermission.set(copyAccess);

        //Depois que eu souber o tamanho faço isso, recalculando as posições variáveis.
        info.size.set(info.getSize());

        FileObject outputFileObject;
        try
        {
            outputFileObject = FileUtil.createData(resource.getResourceWorkFolder(), filename);
            info.createBufferAt(outputFileObject);
            // The header is added after the buffer has been written to the file.
            HeaderFile2.update(outputFileObject, fileInfoId, fileInfoRevision);
        }
        catch(IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     *
     * Juntar todos os arquivos aqui (é, como uma extern liv).
     *
     * @throws net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException
     */
    @Override
    protected void linkLadder(String fileLadderId, byte fileLadderRevision) throws WpsCompilerException
    {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_LADDER"));
        //Vamos concatenar LISTA OBJETOS aqui, coisas que não serão geradas aqui? é... TEM DE SER CALCULADO AQUI!
        List<byte[]> files = new ArrayList<>();

        //Este é o primeiro!
        FileObject resourceFile = resource.getResourceWorkFolder().getFileObject("resource.lh");
        try
        {
            // resource.lh goes first, then const.lc, initial values, taskcaller, pouCallTable,
            // tasks, pous, args. This order must follow the offsets computed in generateResource.
            files.add(resourceFile.asBytes());
        }
        catch(IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
        //Faltam descobrir os outros que vão estar dentro do resource lh, tipo instâncias etc. Quer dizer,
        //Será melhor agora usar o LH para unir os dados compilados :-(.

        //Volta ao normal: já não temos mais os binários dentro de byte arrays dentro do varCompiler.
        //Preciso somente dos dados da constante, variáveis globais inicializadas e também do bloco da retentiva.
        ByteArrayOutputStream constFile = varCompiler.getMapVars().get("const.lc"); //NOI18N
        if(constFile != null)
        {
            files.add(constFile.toByteArray());
        }

        //Preciso agora montar os Values, usando o resto dos arquivos...
        FileObject initValueFile = resource.getResourceWorkFolder().getFileObject("initialValues.liv");
        if(initValueFile != null)
        {
            try
            {
                files.add(initValueFile.asBytes());
            }
            catch(IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }

        //Falta aqui os dados da parte do SUB... (tasks, instances etc.)
        //"subdrivergf.lsd"? Arquivos de instâncias são dinâmicos agora por tarefa...
        FileObject taskCallerTableFile = resource.getResourceWorkFolder().getFileObject("taskcaller.obj");
        try
        {
            // Unlike the optional files, taskcaller.obj and pouCallTable.bin are read without a
            // null check; if either is absent, a NullPointerException is thrown.
            files.add(taskCallerTableFile.asBytes());
        }
        catch(IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        FileObject pouCallerTableFile = resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
        try
        {
            files.add(pouCallerTableFile.asBytes());
        }
        catch(IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        FileObject tasksFile = resource.getResourceWorkFolder().getFileObject("tasks.tsks");
        if(tasksFile != null)
        {
            try
            {
                files.add(tasksFile.asBytes());
            }
            catch(IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }

        FileObject pousFile = resource.getResourceWorkFolder().getFileObject("pous.lps");
        if(pousFile != null)
        {
            try
            {
                files.add(pousFile.asBytes());
            }
            catch(IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }

        FileObject pouArgTableFile = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
        if(pouArgTableFile != null)
        {
            try
            {
                files.add(pouArgTableFile.asBytes());
            }
            catch(IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
        }
        //Faltam outros arquivos aqui (prog, pou, ...) com as suas respectivas informações de offset.
        //No catAll do extern.liv deve ser colocado o programa completo (ou só dados).

        if(!files.isEmpty())
        {
            AbstractCompiler.concatAllToFile(files, "ladder.bin", resource.getResourceWorkFolder()); //NOI18N
        }
        //Depois de criar, devo adicionar header a ele...
        HeaderFile3.update(resource.getResourceWorkFolder().getFileObject("ladder.bin"), fileLadderId, fileLadderRevision, ByteOrder.LITTLE_ENDIAN);
    }
}
