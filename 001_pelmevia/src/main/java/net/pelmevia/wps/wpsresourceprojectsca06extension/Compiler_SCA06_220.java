/*
 * Compiles SCA06_220 resources by reusing the variables and user-parameter steps of
 * Compiler_SCA06_210 and replacing only buildLadder. The new ladder path keeps the parent's code
 * compiler, its order of steps and its status rules. It changes two things: the task step is built
 * by WpsCompilerTasks_SCA06_220, and 6 is passed to the linker instead of 5.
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
import net.pelmevia.wps.wpsresourceprojectservoextension.sca06.parts.WpsCompilerTasks_SCA06_220;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.WpsLinker;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerVariables;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;

/**
 * Classe responsável por fazer compilação de Projetos do SCA06_220.
 */
public class Compiler_SCA06_220 extends Compiler_SCA06_210 {

  @Override
  public ResourceLookup createResourceLookup() {
    // This override makes a lookup return a Compiler_SCA06_220; the inherited version would create
    // a Compiler_SCA06_210 and so lose the 220 task step.
    final Compiler_SCA06_220 compiler = new Compiler_SCA06_220();
    compiler.setResource(resource);
    return compiler;
  }

  @Override
  public void setResource(Resource resource) {
    this.resource = resource;
  }

  @Override
  protected void buildLadder(PouInstanceList pouInstanceList,
          Map<Compiler_SERVO.TASKS, List<AbstractTaskController>> tasks,
          WpsCompilerVariables variablesCompiler, Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars)
          throws WpsCompilerException {
    //Constrói
    properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
    properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
    // Code generation still uses the 210 code compiler with EMPTY firmware restrictions, so any
    // change to that class affects both models.
    final WpsCompilerCode_SCA06_210 codeCompiler = new WpsCompilerCode_SCA06_210(ladderFiles, userFbLadderFiles,
            userFbStFiles, equipment, icodeCompiler, variablesCompiler, globalLadderItemListProvider, resource
            .getResourceWorkFolder(), pouInstanceList);
    codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
    getAnaliser().append(codeCompiler.getAnaliser());
    //Compila tasks
    properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.EDIT);
    // This is the only step whose type differs from the parent: the 220 task compiler builds the
    // tasks and is then passed to the linker together with the code compiler.
    WpsCompilerTasks_SCA06_220 tasksCompiler = new WpsCompilerTasks_SCA06_220(resource, tasks,
            variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
    tasksCompiler.buildTask();
    // As in the parent, TASK reflects only this step's errors, not errors from the code step.
    if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
      properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
    }
    getAnaliser().append(tasksCompiler.getAnaliser());
    //Faz linkagem
    WpsLinker linker = new WpsLinker(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler,
            pouInstanceList);
    // The linker runs whatever the error count is; the argument is 6 here and 5 in
    // Compiler_SCA06_210.
    linker.link((byte) 6);
    // As in the parent, LADDER and INFO reach COMPILE only when the variable, code and task steps
    // counted no errors.
    if (getAnaliser().getNumberOfErrors() == 0) {
      properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
      properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
    }
  }
}
