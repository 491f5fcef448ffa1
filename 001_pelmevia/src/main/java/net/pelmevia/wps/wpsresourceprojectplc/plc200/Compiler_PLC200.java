package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.VarmapStructR2;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.WpsLinker_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerCode_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerHeader_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerRecipe_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerVariables_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.CountStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300_410;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.CommunicationVarMapManager_PLC300_420;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVerifyVariables_PLC300;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

/**
 * Acts as its own ResourceLookup. The inherited resource field must be set before build(), because
 * build reads it at once.
 */
public class Compiler_PLC200 extends Compiler_PLC300_410 implements ResourceLookup
{
  @Override
  public ResourceLookup createResourceLookup()
  {
    // Builds a separate compiler object for the same resource instead of returning this, so state
    // left by a build on this object is not handed out.
    Compiler_PLC200 compiler = new Compiler_PLC200();
    compiler.setResource(resource);
    return compiler;
  }

  @Override
  public void setResource(Resource resource)
  {
    // Every build stage reads this field. Calling build() while it is still unset fails on its
    // first line.
    this.resource = resource;
  }

  @Override
  public void build()
  {
    // Both providers are looked up again on each build. globalLaddeISProvider goes to the
    // intermediate code compiler and globalLadderItemListProvider goes to the code compiler, so
    // both must be set before those stages run.
    globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
    globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);

    try
    {
      Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));//NOI18N

      // Runs before any stage reads the project's files.
      saveAll();
      // Throws when the resource has no ladder files, so an empty project stops here with error
      // E0056 and nothing further is built.
      Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = prepareTasks_PLC200();

      WpsCompilerHeader_PLC200 headerCompiler = new WpsCompilerHeader_PLC200(resource);
      // The same header compiler is passed on to buildLadder, whose linker uses its areasMap, and
      // to buildFileSystem.
      headerCompiler.update();

      buildIntermediateCode();

      //user pous instantiation
      PouInstanceList pouInstanceList = new PouInstanceList();

      // The variables compiler gets the empty pouInstanceList. The task tagging and the ladder,
      // communication and linker stages all work on that same list afterward.
      WpsCompilerVariables_PLC200 variablesCompiler = buildVariables(pouInstanceList);

      //tag pous as called by task
      updatePousCalledByTask(tasks, pouInstanceList);

      // The same map goes to the code compiler and the tasks compiler. It is checked once more by
      // analyzeUsedVars after packaging finishes.
      Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();

      //Gerar variaveis lokais de chamada de pouec
      variablesCompiler.generateVx();

      buildLadder(headerCompiler, variablesCompiler, tasks, pouInstanceList, remainingVars);

      buildCommunication(variablesCompiler, pouInstanceList);

      buildSource();

      buildVarmap();

      // These keys are reached only when no stage has thrown, and they are set to COMPILE whatever
      // warnings or non-fatal errors the analiser holds.
      this.properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
      this.properties.setKey(ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE);
      
      // Unused-variable analysis runs last, after every stage has had the map. Its messages are
      // merged into the compiler's analiser.
      variablesCompiler.analyzeUsedVars(remainingVars);
      this.getAnaliser().append(variablesCompiler.getAnaliser());

      buildFileSystem(headerCompiler);
    }
    catch (WpsCompilerException ex)
    {
      // prepareTasks_PLC200 throws with this compiler's own analiser. The identity check stops
      // that analiser from being appended to itself, which would duplicate its messages.
      this.properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
      if (ex.analiser != getAnaliser())
      {
        this.getAnaliser().append(ex.analiser);
      }
    }

    // Runs on both the success path and the failure path, so the error and warning counts are
    // always logged.
    Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
  }

  @Override
  protected void buildCommunication(WpsCompilerVariables_PLC300 variablesCompiler, PouInstanceList pouInstanceList)
  {
    Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_COMMUNICATION")); //NOI18N        

    // Feeds the communication map with the global variables and the per-file local variables. The
    // local ones are limited to the POUs listed by pouInstanceList.listOfCalled(), so this must
    // run after the tasks have tagged which POUs are called.
    CommunicationVarMapManager_PLC300_420 communicationVarMap = new CommunicationVarMapManager_PLC300_420(resource, variablesCompiler, getAnaliser());
    Map<VARIABLE, CodeStruct.CODEVAR> globalVarMap = variablesCompiler.getGlobalVarMap();
    communicationVarMap.addGlobal(globalVarMap);
    Map<FileObject, Map<VARIABLE, CodeStruct.CODEVAR>> localVarMap = variablesCompiler.getLocalVarMap();
    communicationVarMap.addFile(localVarMap, pouInstanceList.listOfCalled());

    communicationVarMap.save();
  }

  @Override
  protected void buildCloudService()
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  @Override
  protected WpsCompilerVariables_PLC200 buildVariables(PouInstanceList pouInstanceList) throws WpsCompilerException
  {
    // VOLATILE and RETAIN start as EDIT. They are raised to COMPILE only when buildVar finishes
    // with zero errors, so a failed or throwing build leaves them at EDIT.
    this.properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);//volatile nessa plataforma
    this.properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);//retain nessa plataforma

    WpsCompilerVariables_PLC200 variablesCompiler = new WpsCompilerVariables_PLC200(resource, ladderFiles, userFbLadderFiles, stFiles,
                                                                                    userFbStFiles, equipment, icodeCompiler,
                                                                                    pouInstanceList);

    variablesCompiler.buildVar();

    if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0)
    {
      this.properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);//volatile nessa plataforma
      this.properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);//retain nessa plataforma
    }
    return variablesCompiler;
  }

  protected Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> prepareTasks_PLC200() throws WpsCompilerException
  {
    Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_PREPARINGTASK")); //NOI18N

    // Collects every task controller found under the resource node. An empty result only yields
    // empty groups.
    Collection<? extends AbstractTaskController> resourceTasks = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractTaskController.class);

    // Each TASKS constant gets an empty list in advance. This way tasks.get never returns null
    // while sorting, and every group exists even when no task falls into it.
    Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks = new EnumMap<>(Compiler_PLC300.TASKS.class);
    for (Compiler_PLC300.TASKS t : Compiler_PLC300.TASKS.values())
    {
      tasks.put(t, new ArrayList<AbstractTaskController>());
    }

    //distribui as tasks conforme o tipo; tasks sem caminhos geram aviso
    for (AbstractTaskController task : resourceTasks)
    {
      // valueOf throws IllegalArgumentException for a type string that matches no TASK_MODE
      // constant. That exception is not a WpsCompilerException, so build's catch does not handle
      // it.
      AbstractTaskController.TASK_MODE type = AbstractTaskController.TASK_MODE.valueOf(task.getPouTask().getType());

      // A task with no paths is not placed in any group. It only raises warning W0055, which names
      // its task file.
      if (!task.getPouTask().getPaths().isEmpty())
      {
        // SYSTEM and FREEWHEELING go to SYS. CYCLIC, EVENT and COUNT tasks on COUNTER_1 to
        // COUNTER_4 go to T_100US, and any other case goes to EINT3. The count option is read only
        // for COUNT tasks, since && stops evaluating first. An option that matches no COUNT_SRC
        // constant makes valueOf throw.
        if (type == AbstractTaskController.TASK_MODE.SYSTEM || type == AbstractTaskController.TASK_MODE.FREEWHEELING)
        {
          tasks.get(Compiler_PLC300.TASKS.SYS).add(task);
        }
        else if (type == AbstractTaskController.TASK_MODE.CYCLIC)
        {
          tasks.get(Compiler_PLC300.TASKS.T_100US).add(task);
        }
        else if (type == AbstractTaskController.TASK_MODE.EVENT)
        {
          tasks.get(Compiler_PLC300.TASKS.T_100US).add(task);
        }
        else if (type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.COUNTER_1)
        {
          tasks.get(Compiler_PLC300.TASKS.T_100US).add(task);
        }
        else if (type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.COUNTER_2)
        {
          tasks.get(Compiler_PLC300.TASKS.T_100US).add(task);
        }
        else if (type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.COUNTER_3)
        {
          tasks.get(Compiler_PLC300.TASKS.T_100US).add(task);
        }
        else if (type == AbstractTaskController.TASK_MODE.COUNT && CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption()) == CountStruct.COUNT_SRC.COUNTER_4)
        {
          tasks.get(Compiler_PLC300.TASKS.T_100US).add(task);
        }
        else
        {
          tasks.get(Compiler_PLC300.TASKS.EINT3).add(task);
        }
      }
      else
      {
        // The warning is tied to the task's OutputLinkProvider, which is looked up from the task
        // data object's node.
        OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
        getAnaliser().add(link, CompilationAnaliser.Code.W0055, new String[]
                          {
                            task.getTaskFileName()
                          });
      }
    }

    //reordena as tasks por prioridade, utilizando o algoritmo insertion sort
    for (Compiler_PLC300.TASKS t : tasks.keySet())
    {
      // Insertion sort puts each group in ascending priority order. The strict > keeps tasks of
      // equal priority in lookup order. Example: priorities 3,1,2 become 1,3,2 at i=1, then 1,2,3
      // at i=2.
      List<AbstractTaskController> list = tasks.get(t);
      int n = list.size();
      for (int i = 1; i < n; ++i)
      {
        AbstractTaskController temp = list.get(i);
        int j = i;
        for (j = i; j > 0 && list.get(j - 1).getPouTask().getPriority() > temp.getPouTask().getPriority(); j--)
        {
          list.set(j, list.get(j - 1));
        }
        list.set(j, temp);
      }
    }

    //sem arquivos ladder nao ha o que compilar
    if (ladderFiles.isEmpty())
    {
      // The ladder file check runs after task grouping, so W0055 warnings are already recorded
      // when E0056 is added and the exception is thrown.
      getAnaliser().add(CompilationAnaliser.Code.E0056);
      throw new WpsCompilerException(getAnaliser());
    }

    return tasks;
  }

  protected void buildLadder(WpsCompilerHeader_PLC200 headerCompiler, WpsCompilerVariables_PLC200 variablesCompiler,
                             Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, PouInstanceList pouInstanceList,
                             Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) throws WpsCompilerException
  {
    // Recipes are compiled first because the recipe compiler is passed to the code compiler.
    // RECIPE is set to COMPILE without checking the recipe compiler's errors.
    Collection<? extends AbstractRecipeController> recipes = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractRecipeController.class);
    WpsCompilerRecipe_PLC200 recipeCompiler = new WpsCompilerRecipe_PLC200(resource, recipes);
    recipeCompiler.build();
    this.properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);


    //restricoes de firmware
    BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions = new BlockAnaliser.FirmwareRestrictions_PLC300();


    Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractLogEventController.class);

    WpsCompilerCode_PLC200 codeCompiler = new WpsCompilerCode_PLC200(equipment,
                                                                     icodeCompiler, variablesCompiler, recipeCompiler,
                                                                     globalLadderItemListProvider, resource.getResourceWorkFolder(),
                                                                     pouInstanceList);

    // Takes the shared remainingVars map and the restrictions. Its messages are merged right away,
    // before the task stage.
    codeCompiler.build(remainingVars, fwRestrictions);
    getAnaliser().append(codeCompiler.getAnaliser());

    WpsCompilerTasks_PLC200 tasksCompiler = new WpsCompilerTasks_PLC200(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, fwRestrictions, remainingVars);

    // With no task errors, TASK is set to COMPILE only when verifyKeys for DOWNLOAD on TASK
    // returns false. Any task error sets TASK to EDIT.
    tasksCompiler.buildTask();
    if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0)
    {
      if (!this.properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]
                                      {
                                        ResourceProperties.KEY.TASK
                                      }))
      {
        this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
      }
    }
    else
    {
      this.properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
    }

    getAnaliser().append(tasksCompiler.getAnaliser());

    // Restricoes de firmware
    fwRestrictions.analise(pouInstanceList, getAnaliser());

    // Links after the tasks compiler has run, using its output together with the header's areas
    // map.
    WpsLinker_PLC200 linker = new WpsLinker_PLC200(resource, variablesCompiler, tasks, tasksCompiler, pouInstanceList, headerCompiler.areasMap());
    linker.link();

    // INFO and LADDER depend only on the variables compiler's error count, not on errors from the
    // code or task stages. LADDER is left alone when verifyKeys for DOWNLOAD on it returns true.
    if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0)
    {
      this.properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);

      if (!this.properties.verifyKeys(ResourceProperties.STATUS.DOWNLOAD, new ResourceProperties.KEY[]
                                      {
                                        ResourceProperties.KEY.LADDER
                                      }))
      {
        this.properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
      }

    }
    else
    {
      this.properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
      this.properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
    }
  }

  @Override
  protected void buildSource()
  {
    // Packages the source files listed in the resource folder under a revision 2 header. The
    // superclass overload does the actual writing.
    HeaderStructR2 headerStruct = new HeaderStructR2();
    headerStruct.setId(0x46533250); //FS2P
    headerStruct.setRevision((short) 2);

    SourceCodeStructR2 structR2 = new SourceCodeStructR2(headerStruct);
    // The list order is kept in the array passed to the struct.
    List<FileObject> files = ConfigurationUtil.listSourceCodeFiles(resource.getResourceFolder());
    structR2.setSourceCodeFiles(files.toArray(new FileObject[files.size()]));

    buildSource(structR2);
  }

  @Override
  protected void buildVarmap()
  {
    HeaderStructR2 headerStructR2 = new HeaderStructR2();
    headerStructR2.setId(0x4D563250); //MV2P
    headerStructR2.setRevision((short) 2);

    VarmapStructR2 structR2 = new VarmapStructR2(headerStructR2);
    // FileObject.getFileObject returns null when varmap.xvm does not exist in the work folder, and
    // that null is then passed to setVarmapFile.
    FileObject varmapFile = resource.getResourceWorkFolder().getFileObject("varmap.xvm");
    structR2.setVarmapFile(varmapFile);

    buildVarmap(structR2);
  }

  @Override
  public void buildIntermediateCode() throws WpsCompilerException
  {
    // Only ladder and user function-block ladder files are name-checked here. The ST files go only
    // to the intermediate code compiler.
    List<FileObject> verifyFiles = new ArrayList<>();
    verifyFiles.addAll(ladderFiles);
    verifyFiles.addAll(userFbLadderFiles);
    WpsCompilerVerifyVariables_PLC300 variablesVerifier = new WpsCompilerVerifyVariables_PLC300(resource, verifyFiles);

    variablesVerifier.verify();
    //Verificar erros/warnings de nomes de variaveis.
    this.getAnaliser().append(variablesVerifier.getAnaliser());

    icodeCompiler = new WpsCompilerIntermediateCode(resource, globalLaddeISProvider,
                                                    resource.getResourceWorkFolder(),
                                                    ladderFiles, userFbLadderFiles,
                                                    stFiles, userFbStFiles);
    icodeCompiler.buildICode();
  }
}
