package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerVariables;

import org.openide.filesystems.FileObject;

/**
 * Links the volatile variable image of the CVW "big" drives; they keep no retain image.
 */
public class WpsLinkerVariables_CVW_Big extends WpsLinkerVariables {

    /**
     * Every part goes unchanged to the base drive linker; the parameter types only narrow it to
     * the CVW "big" compilers and this package's tasks linker.
     */
    public WpsLinkerVariables_CVW_Big(WpsCompilerTasks_CVW_Big tasksCompiler, WpsLinkerTasks tasksLinker,
            WpsCompilerCode_CVW_Big codeCompiler, FileObject workDir, Resource project, PouInstanceList pouInstanceList,
            WpsCompilerVariables_CVW_Big varCompiler) {
        super(tasksCompiler, tasksLinker, codeCompiler, workDir, project, pouInstanceList, varCompiler);
    }
}
