/*
 * Compiles a project resource for this device by overriding the build steps of an inherited drive
 * compiler. Each step follows one pattern: it marks its resource property keys EDIT, runs one or
 * more part compilers, and raises the keys to COMPILE only when a part reports no errors, so a
 * failed step leaves its keys at EDIT. buildLadder compiles code, then tasks, then links both.
 * buildConfigUserParameters compiles user parameters and writes three binary user-error files into
 * the work folder. buildFileSystem checks memory areas against fixed flash and RAM limits.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.parts.WpsCompilerConfigUserParameters_SSW900;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.parts.WpsCompilerHeader_SSW900;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct.UserErrorDescriptionStruct_SSW900;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct.UserErrorHelpTextStruct_SSW900;
import net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct.UserErrorStruct_SSW900;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.compile.WpsLinker_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;
import net.pelmevia.wpsresourceprojectdrive.cfw500.parts.WpsCompilerTasks_CFW500;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class Compiler_SSW900 extends Compiler_Drive_120 implements ResourceLookup {

    /**
     * Method called by API to create instance.
     *
     * @return Instance.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        // Returns a new compiler bound to this instance's resource instead of returning this
        // object.
        Compiler_SSW900 compileSSW900 = new Compiler_SSW900();
        compileSSW900.setResource(resource);
        return compileSSW900;
    }

    /**
     * Method used for API set resource.
     *
     * @param resource - Resource instance.
     */
    @Override
    public void setResource(Resource resource) {
        // Stores the resource in the inherited field that every build step reads for its work
        // folder and lookup.
        this.resource = resource;
    }

    /**
     * Method called by API to build resource.
     */
    @Override
    protected void build() {
        // Passes info file id INF at revision 1 and ladder file id S90 at revision 0; the _110 and
        // _130 subclasses differ only in passing ladder revisions 1 and 2.
        super.build("INF", (byte) 1, "S90", (byte) 0);
    }

    /**
     * Method used for build ladder, info and tasks.
     *
     * @throws WpsCompilerException
     */
    @Override
    protected void buildLadder(PouInstanceList pouInstanceList,
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks,
            WpsCompilerVariables_CFW300 variablesCompiler,
            Map<VARIABLE, Map.Entry<String, FileObject
            >> remainingVars,
            String fileInfoId, byte fileInfoRevision,
            String fileLadderId, byte fileLadderRevision)
            throws WpsCompilerException {
        // LADDER and INFO start at EDIT, so any failure before the final check leaves both at
        // EDIT.
        properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
        properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.EDIT);
        WpsCompilerCode codeCompiler = new WpsCompilerCode(equipment,
                icodeCompiler, variablesCompiler,
                globalLadderItemListProvider,
                resource.getResourceWorkFolder(),
                pouInstanceList);
        // Code is built with no firmware restrictions, and its messages are merged into this
        // compiler's analiser.
        codeCompiler.build(remainingVars, AbstractBlockAnaliser.FirmwareRestrictions.EMPTY);
        getAnaliser().append(codeCompiler.getAnaliser());
        properties.setKey(ResourceProperties.KEY.TASK,
                ResourceProperties.STATUS.EDIT);

        WpsCompilerTasks_CFW500 tasksCompiler = new WpsCompilerTasks_CFW500(resource, tasks, variablesCompiler, codeCompiler, pouInstanceList, remainingVars);
        tasksCompiler.buildTask();

        // TASK moves to COMPILE only when the task compiler reports zero errors; otherwise it
        // stays at EDIT.
        if (tasksCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
        }
        getAnaliser().append(tasksCompiler.getAnaliser());

        // The linker combines the variable, code and task results with the info and ladder file
        // ids and revisions passed to this method.
        WpsLinker_CFW300 linker = new WpsLinker_CFW300(resource, variablesCompiler, tasks, codeCompiler, tasksCompiler, pouInstanceList);
        linker.link(fileInfoId, fileInfoRevision,
                fileLadderId, fileLadderRevision);

        // Moving LADDER and INFO to COMPILE depends only on the variables compiler's error count.
        if (variablesCompiler.getAnaliser().getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);
        }
    }
    /**
     * Supported languages.
     */
    public static final List<String> LANGUAGES = Arrays.asList("pt", "en", "es", "de");

    /**
     * Method for build config user parameters.
     */
    @Override
    protected void buildConfigUserParameters() {
        // USER_PARAMETER is set to COMPILE right after compile, without checking for errors.
        WpsCompilerConfigUserParameters_SSW900 configUserParametersCompiler = new WpsCompilerConfigUserParameters_SSW900(resource);
        configUserParametersCompiler.compile();

        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);

        // Requires an AbstractUserError in the resource lookup, because model is dereferenced
        // below without a null check.
        AbstractUserError model = resource.getLookup().lookup(AbstractUserError.class);
        FileObject workFolder = resource.getResourceWorkFolder();
        try {
            UserErrorStruct_SSW900 propertiesStruct = new UserErrorStruct_SSW900(model.getModel());
            // FileUtil.createData reuses an existing file or creates one, and each
            // try-with-resources closes its stream before the next file is written.
            FileObject propertiesFile = FileUtil.createData(workFolder, "userErrorProperties.bin");
            try (OutputStream output = propertiesFile.getOutputStream()) {
                propertiesStruct.writeObject(output);
            }

            UserErrorDescriptionStruct_SSW900 textStruct = new UserErrorDescriptionStruct_SSW900(model.getModel());
            FileObject textFile = FileUtil.createData(workFolder, "userErrorDescription.bin");
            try (OutputStream output = textFile.getOutputStream()) {
                textStruct.writeObject(output);
            }

            UserErrorHelpTextStruct_SSW900 helpTextStruct = new UserErrorHelpTextStruct_SSW900(model.getModel());
            FileObject helpTextFile = FileUtil.createData(workFolder, "userErrorHelp.bin");
            try (OutputStream output = helpTextFile.getOutputStream()) {
                helpTextStruct.writeObject(output);
            }

        } catch (IOException ex) {
            // An IOException skips the files not yet written and is only printed; USER_PARAMETER
            // stays at COMPILE.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Method for build file system.
     */
    @Override
    protected void buildFileSystem() {
        FileObject workFolder = resource.getResourceWorkFolder();
        AbstractControllerMemoryArea controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class
        );
        // LADDER and INFO areas are checked against the flash limit of 12288, and the VOLATILE
        // area against the RAM limit of 4096.
        int ramMaxSize = 4096;
        int flashMaxSize = 12288;

        WpsCompilerHeader_SSW900 headerCompiler = new WpsCompilerHeader_SSW900();
        // HEADER stays at EDIT unless the area check reports zero errors.
        properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.EDIT);
        headerCompiler.verifyAreas(controller, workFolder,
                flashMaxSize, Arrays.asList(AbstractControllerMemoryArea.AREAS.LADDER, AbstractControllerMemoryArea.AREAS.INFO),
                ramMaxSize, Arrays.asList(AbstractControllerMemoryArea.AREAS.VOLATILE));
        if (headerCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.HEADER, ResourceProperties.STATUS.COMPILE);
        }
        // Header errors and warnings are added to the overall analyzer counts, whether or not
        // HEADER reached COMPILE.
        analyzer.increment(headerCompiler.getNumberOfErrors(), headerCompiler.getNumberOfWarnings());
    }
}
