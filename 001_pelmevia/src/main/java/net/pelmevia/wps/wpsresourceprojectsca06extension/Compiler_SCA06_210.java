/*
 * Compiles an SCA06_210 resource by overriding three build steps of Compiler_SERVO: variables,
 * ladder code with tasks and linking, and user parameters. In the variables, code and task steps,
 * each step appends its own analiser to this compiler's analiser, so errors pile up across those
 * steps. The variables and ladder steps move their ResourceProperties keys to EDIT before the work
 * and back to COMPILE only when no errors were counted. Inside buildLadder the order is fixed: the
 * code compiler is built first and then goes to the task compiler, and both go to the linker.
 */
package net.pelmevia.wps.wpsresourceprojectsca06extension;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerCode_SCA06_210;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerConfigUserParameters_SCA06_210;
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerVariables_SCA06_210;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;

/**
 * Classe responsável por fazer compilação de projeto para o SCA06_210.
 */
public class Compiler_SCA06_210 extends Compiler_SERVO {

  @Override
  public ResourceLookup createResourceLookup() {
    // Returns a new compiler rather than this instance, and only the resource reference is carried
    // over to it.
    final Compiler_SCA06_210 compiler = new Compiler_SCA06_210();
    compiler.setResource(resource);
    return compiler;
  }

  @Override
  public void setResource(Resource resource) {
    this.resource = resource;
  }

  @Override
  protected WpsCompilerVariables_SCA06_210 buildVariables(PouInstanceList pouInstanceList)
          throws WpsCompilerException {
    // VOLATILE and RETAIN move to EDIT first, so if buildVar throws or reports errors they stay at
    // EDIT and do not keep an earlier COMPILE.
    properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
    properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
    WpsCompilerVariables_SCA06_210 variablesCompiler = new WpsCompilerVariables_SCA06_210(
            resource, ladderFiles, userFbLadderFiles, stFiles, userFbStFiles, equipment,
            icodeCompiler, pouInstanceList);
    variablesCompiler.buildVar();
    getAnaliser().append(variablesCompiler.getAnaliser());
    // The check uses only the variables analiser, so errors already held in this compiler's
    // analiser do not stop VOLATILE and RETAIN from reaching COMPILE.
    if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
      properties.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.COMPILE);
      properties.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.COMPILE);
    }
    return variablesCompiler;
  }

  @Override
  protected void buildLadder(PouInstanceList pouInstanceList, Map<TASKS, List<AbstractTaskController>> tasks,
          WpsCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars)
          throws WpsCompilerException {
    //Constrói
    properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
    properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
    final WpsCompilerCode_SCA06_210 codeCompiler = new WpsCompilerCode_SCA06_210(ladderFiles, userFbLadderFiles,
            userFbStFiles, equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, resource
            .getResourceWorkFolder(), pouInstanceList);
    // The code step changes no status key of its own, and the firmware restrictions passed are
    // EMPTY; its errors matter only through the combined check at the end of this method.
    codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
    getAnaliser().append(codeCompiler.getAnaliser());
    //Compila tasks
    properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
    WpsCompilerTasks tasksCompiler = new WpsCompilerTasks(resource, tasks, variablesCompiler,
            codeCompiler, pouInstanceList, remainingVars);
    tasksCompiler.buildTask();
    // TASK depends only on the task step's own errors, so an error in the code step still lets
    // TASK reach COMPILE.
    if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
      properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
    }
    getAnaliser().append(tasksCompiler.getAnaliser());
    //Faz linkagem
    WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler,
            pouInstanceList);
    // Linking runs even when earlier steps counted errors; this class passes 5 here, while
    // Compiler_SCA06_220 passes 6.
    linker.link((byte) 5);
    // LADDER and INFO reach COMPILE only when the variable, code and task steps counted no errors.
    if (getAnaliser().getNumberOfErrors() == 0) {
      properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
      properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
    }
  }

  @Override
  protected void buildConfigUserParameters() {
    final WpsCompilerConfigUserParameters_SCA06_210 configUserParametersCompiler =
            new WpsCompilerConfigUserParameters_SCA06_210(resource);
    configUserParametersCompiler.compile();
    // USER_PARAMETER is set to COMPILE as soon as compile() returns, with no EDIT stage first and
    // no error count checked.
    properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
  }
}
