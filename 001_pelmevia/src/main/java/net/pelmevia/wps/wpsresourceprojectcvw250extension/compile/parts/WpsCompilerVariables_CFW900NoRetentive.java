package net.pelmevia.wps.wpsresourceprojectcvw250extension.compile.parts;

import java.util.List;

import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900;

import org.openide.filesystems.FileObject;

/**
 * CFW900 variable layout for a device without a retentive area: there is no retain image, so the
 * static offset of the global retain block is always 0.
 */
public class WpsCompilerVariables_CFW900NoRetentive extends WpsCompilerVariables_CFW900 {

    public WpsCompilerVariables_CFW900NoRetentive(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbFiles,
            List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        super(resource, ladderFiles, userfbFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }

    /**
     * With no retain image, code that addresses the global retain block gets offset 0 instead of a
     * position after other data.
     */
    @Override
    public long getGblRetStaticBufferOffset() {
        return 0;
    }
}
