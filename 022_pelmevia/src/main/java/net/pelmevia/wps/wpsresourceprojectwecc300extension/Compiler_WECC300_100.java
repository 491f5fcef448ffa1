/*
 * Compiles a controller resource on top of the drive compiler in three steps. build hands fixed
 * identifiers to the parent build. buildConfigUserParameters also writes the user-message model to
 * a binary file in the resource's work folder. buildFileSystem checks the memory areas against a
 * RAM limit and records the header status. Each step reads the resource field, so setResource must
 * run before any build step. The class is also its own ResourceLookup factory.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectwecc300extension.compile.struct.UserMsgDescriptionStruct_WECC300;
import net.pelmevia.wps.xmlladderapi.AbstractUserMsg;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerHeader;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class Compiler_WECC300_100 extends Compiler_Drive_120 implements ResourceLookup {

    /**
     * Name of the file the user-message binary is written to in the work folder; it matches the
     * file name MemoryAreaSupport_WECC300 declares for the USER_MSG area.
     */
    public static final String MSG_FILE_NAME = "UserMsg.bin";

    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new compiler rather than this instance, bound to the same resource, so each
        // lookup gets its own compiler state.
        Compiler_WECC300_100 compiler = new Compiler_WECC300_100();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // Fixed identifiers handed to the parent build; Compiler_WECC300_110 changes only the last
        // byte, from 48 to 49.
        super.build("INF", (byte) 48, "E30", (byte) 48);
    }

    @Override
    protected void buildConfigUserParameters() {
        // The parent's user-parameter output is produced first, and the user-message file is added
        // after it.
        super.buildConfigUserParameters();
        AbstractUserMsg model = resource.getLookup().lookup(AbstractUserMsg.class);
        FileObject workFolder = resource.getResourceWorkFolder();
        try {
            UserMsgDescriptionStruct_WECC300 textStruct = new UserMsgDescriptionStruct_WECC300(model.getModel());
            // FileUtil.createData returns the existing file if one with this name is already in
            // the work folder, so a rebuild overwrites it.
            FileObject textFile = FileUtil.createData(workFolder, MSG_FILE_NAME);
            // try-with-resources closes the stream even when writeObject throws.
            try (OutputStream output = textFile.getOutputStream()) {
                textStruct.writeObject(output);
            }
        } catch (IOException ex) {
            // Failures in building the struct, creating the file or writing to it are printed and
            // swallowed, so the build goes on with the user-message file missing or partly
            // written.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    protected void buildFileSystem() {
        FileObject workFolder = resource.getResourceWorkFolder();
        AbstractControllerMemoryArea controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);

        // The RAM limit is the sum of the maximum sizes of the ladder area and the three
        // user-parameter areas. With the sizes MemoryAreaSupport_WECC300 declares, this is
        // 16777216 + 67108864 + 33554432 + 50331648 = 167772160, which fits in an int.
        int ramMaxSize = controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER).getMaximumSize()
                + controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.DEFAULT_VALUE_USER_PARAMETER).getMaximumSize()
                + controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.PROPERTIES_USER_PARAMETER).getMaximumSize()
                + controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.RANGE_USER_PARAMETER).getMaximumSize();

        WpsCompilerHeader headerCompiler = new WpsCompilerHeader();
        // The header is set to EDIT before verification, so a failed check leaves it in EDIT; only
        // zero errors move it to COMPILE.
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(controller, workFolder, ramMaxSize);
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        // Errors and warnings are added to the analyzer whatever the outcome.
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }

}
