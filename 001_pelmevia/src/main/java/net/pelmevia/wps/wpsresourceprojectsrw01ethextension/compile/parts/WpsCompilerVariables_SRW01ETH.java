package net.pelmevia.wps.wpsresourceprojectsrw01ethextension.compile.parts;

import java.util.List;

import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerVariables_PLC200;

import org.openide.filesystems.FileObject;

/**
 * Variables of the SRW01 Ethernet relay resource; it runs the PLC200 program runtime and keeps its
 * variable layout.
 */
public class WpsCompilerVariables_SRW01ETH extends WpsCompilerVariables_PLC200 {

    /**
     * Every argument passes unchanged to the PLC200 variables compiler, which lays out the ladder
     * and ST file lists, user FB ones included.
     */
    public WpsCompilerVariables_SRW01ETH(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbLadderFiles,
            List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbLadderFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }
}
