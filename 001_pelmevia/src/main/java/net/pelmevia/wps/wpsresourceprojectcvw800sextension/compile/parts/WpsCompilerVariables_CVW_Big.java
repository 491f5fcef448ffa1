package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts;

import java.util.List;

import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900;

import org.openide.filesystems.FileObject;

/**
 * Variable layout of the CVW "big" drives: the CFW900 sections, bases and offsets.
 */
public class WpsCompilerVariables_CVW_Big extends WpsCompilerVariables_CFW900 {

    /**
     * No overrides. The separate type lets the Big code, tasks and map manager insist on this
     * layout.
     */
    public WpsCompilerVariables_CVW_Big(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbFiles,
            List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }
}
