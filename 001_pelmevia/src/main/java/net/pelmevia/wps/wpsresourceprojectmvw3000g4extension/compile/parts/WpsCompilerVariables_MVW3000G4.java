package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.compile.parts;

import java.util.List;

import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerVariables_CFW900;

import org.openide.filesystems.FileObject;

/**
 * Variables of the MVW3000 G4; it runs the CFW900 program runtime and keeps its variable layout.
 */
public class WpsCompilerVariables_MVW3000G4 extends WpsCompilerVariables_CFW900 {

    /**
     * Variable bases of the device; the ordinal is the base number written into the code and used
     * to address a memory area (for example LADDER when the ladder area CRC is compared). The
     * order is the one of {@link WpsCompilerVariables_CFW900.CodeStructVarIBaseCFW900}.
     */
    public static enum CodeStructVarIBaseMVW3000G4 {
        /**
         * LOCAL_VOLATILE is base 0 and each later constant is one more: MODBUS is 14, LADDER 15,
         * USER_PARAMETER 16.
         */
        LOCAL_VOLATILE,
        LOCAL_USERFB,
        TASK,
        GLOBAL_CONSTANT,
        GLOBAL_VOLATILE,
        GLOBAL_VOLATILE_WITH_ADDRESS,
        GLOBAL_INPUT,
        GLOBAL_OUTPUT,
        GLOBAL_SYSTEM,
        GLOBAL_COMMAND,
        GLOBAL_PARAMETER,
        LOCAL_RETAIN,
        GLOBAL_RETAIN,
        GLOBAL_RETAIN_WITH_ADDRESS,
        MODBUS,
        LADDER,
        /**
         * Add bases only after this one. Inserting or reordering shifts every later ordinal and so
         * the base numbers written into compiled code.
         */
        USER_PARAMETER;
    }

    public WpsCompilerVariables_MVW3000G4(Resource resource, List<FileObject> ladderFiles, List<FileObject> userfbFiles,
            List<FileObject> stFiles, List<FileObject> userfbStFiles, ResourceDevice equipment,
            WpsCompilerIntermediateCode icodeCompiler, PouInstanceList pouInstanceList) {
        // All inputs pass unchanged to the CFW900 compiler, so variables are compiled exactly as
        // for the CFW900.
        super(resource, ladderFiles, userfbFiles, stFiles, userfbStFiles, equipment, icodeCompiler, pouInstanceList);
    }
}
