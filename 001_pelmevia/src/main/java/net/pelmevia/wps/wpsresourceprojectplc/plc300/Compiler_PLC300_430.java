/*
 * Extends the PLC300_410 compiler so that a main CAN file with the xcb extension is compiled by
 * WpsCompilerCANbus. CANBUS, CANOPEN and CANJ1939 are updated from that compile. Every other case,
 * including a resource with no main CAN file, goes to the inherited buildCANopen.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpscompiler.parts.WpsCompilerCANbus;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;

import org.openide.filesystems.FileObject;

public class Compiler_PLC300_430 extends Compiler_PLC300_410 implements ResourceLookup {


    /**
     * Labels are read once from the generated Bundle message class when the class is initialised.
     */
    protected static final String LBL_CANBUSCOMPILEINIT = Bundle.Compiler_PLC300_430_LBL_CANBUSCOMPILEINIT();
    protected static final String LBL_NOCANBUSFILE = Bundle.Compiler_PLC300_430_LBL_NOCANBUSFILE();
    protected static final String LBL_CANBUSDISABLE = Bundle.Compiler_PLC300_430_LBL_CANBUSDISABLE();
    protected static final String LBL_INVALIDCOBID = Bundle.Compiler_PLC300_430_LBL_INVALIDCOBID();

    /**
     * Returns a new instance of this compiler that shares only the current resource.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_PLC300_430 resourceLookup = new Compiler_PLC300_430();
        resourceLookup.setResource(resource);
        return resourceLookup;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void buildCANopen() throws WpsCompilerException {
        // A null main CAN file is not an error here; the inherited build handles it.
        FileObject canOpenFile = resource.getMainCan();
        if (canOpenFile != null) {
            // A CANbus (.xcb) file is compiled here; anything else falls back to the parent build
            if (canOpenFile.hasExt("xcb")) {

                // CANBUS starts at EDIT so a failed CANbus compile leaves it there, while CANOPEN
                // and CANJ1939 are set to COMPILE before compiling.
                properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.EDIT);
                properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
                properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);

                WpsCompilerCANbus compilerCAN = new WpsCompilerCANbus(resource);
                compilerCAN.compile();
                // Only an error-free compile raises CANBUS to COMPILE.
                if (compilerCAN.getNumberOfErrors() == 0) {
                    properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
                    properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
                }
                // Errors and warnings are added to this compiler's analiser even when the compile
                // failed, so they count toward the overall result.
                getAnaliser().increment(compilerCAN.getNumberOfErrors(), compilerCAN.getNumberOfWarnings());
            } else
                super.buildCANopen();
        } else
            super.buildCANopen();

    }
}
