/*
 * Compiles a resource's ladder project into the binary files the device loads. build runs the
 * inherited compile steps in a fixed order: save, task preparation, intermediate code, variables,
 * POU calls, communication, this class's CAN step and user parameters. It then marks the resource
 * keys compiled, checks the used variables and builds the file system. A WpsCompilerException from
 * any step skips every step after it, and its analiser's counts are merged into this compiler's.
 * buildCANopen loads the CANopen and J1939 configurations, checks their message ids and writes
 * canbus.bin and cj1939.bin into the resource's work folder, so it needs a resource with both
 * controllers in its lookup.
 */
package net.pelmevia.wps.wpsresourceprojectwpm250extension;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectwpm250extension.compile.struct.CanConfigStructJ1939_CVW800S;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct.CanConfigStruct_CVW800S;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractCanBus;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractCanJ1939;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerVariables_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

public final class Compiler_WPM250 extends Compiler_Drive_120 implements ResourceLookup {

    /**
     * Both labels are resolved once, when the class loads, from the bundle keys named after
     * CVW800S.
     */
    protected static final String LBL_CANBUSCOMPILEINIT = Bundle.Compiler_CVW800S_LBL_CANBUSCOMPILEINIT();
    protected static final String LBL_INVALIDCOBID = Bundle.Compiler_CVW800S_LBL_INVALIDCOBID();

    @Override
    public ResourceLookup createResourceLookup() {
        // The new compiler shares this instance's resource. It starts with no providers until
        // build fetches them.
        Compiler_WPM250 compiler = new Compiler_WPM250();
        compiler.setResource(this.resource);
        return compiler;
    }

    @Override
    protected void build(String fileInfoId, byte fileInfoRevision, String fileLadderId, byte fileLadderRevision) {
        // Both providers are read from the resource's lookup into inherited fields before any
        // compile step runs.
        globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        try {
            Log.putTitle(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COMPILELADDER"));
            super.saveAll();
            Map<Compiler_Drive.TASKS, List<AbstractTaskController>> tasks = super.prepareTasks();
            super.buildIntermediateCode();
            // The list starts empty and is passed, in this order, to buildVariables,
            // updatePousCalledByTask and buildCommunication.
            PouInstanceList pouInstanceList = new PouInstanceList();
            WpsCompilerVariables_CFW300 variablesCompiler = super.buildVariables(pouInstanceList);
            // buildVariables has merged the variable analiser's counts so far; only what it gains
            // later is merged below.
            final int variablesErrors = variablesCompiler.getAnaliser().getNumberOfErrors();
            final int variablesWarnings = variablesCompiler.getAnaliser().getNumberOfWarnings();
            super.updatePousCalledByTask(tasks, pouInstanceList);
            // The used-variable map is captured here, before generateVx and the remaining steps
            // run, and checked only at the end by analyzeUsedVars.
            Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars = variablesCompiler.getUsedVars();
            variablesCompiler.generateVx();
            super.buildCommunication(pouInstanceList, variablesCompiler);
            // Calls the override below. Any CAN failure arrives here as a WpsCompilerException, so
            // user parameters, key statuses and the file system are all skipped.
            this.buildCANopen();
            super.buildConfigUserParameters();

            // Only reached when every step above has succeeded. A failed build leaves these keys
            // in whatever status they already had.
            properties.setKey(ResourceProperties.KEY.ALARM, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.SOURCE, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.VARMAP, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.AXES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
            properties.setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);

            properties.setKey(ResourceProperties.KEY.INFO, ResourceProperties.STATUS.COMPILE);

            variablesCompiler.analyzeUsedVars(remainingVars);
            // Worked example: the analiser held 2 errors at the snapshot and holds 5 after
            // analyzeUsedVars, so 5 - 2 = 3 errors are added. The 2 already merged are not counted
            // twice.
            getAnaliser().increment(variablesCompiler.getAnaliser().getNumberOfErrors() - variablesErrors,
                    variablesCompiler.getAnaliser().getNumberOfWarnings() - variablesWarnings);

            // The file system is built last, after every binary and key status is in place.
            super.buildFileSystem();
        } catch (WpsCompilerException ex) {
            // When the exception carries this compiler's own analiser, its counts are already
            // here, and appending them would double them.
            if (ex.analiser != getAnaliser()) {
                getAnaliser().append(ex.analiser);
            }
        }
        // Runs on success and on failure, so the log always ends with the final error and warning
        // totals.
        Log.putResult(getAnaliser().getNumberOfErrors(), getAnaliser().getNumberOfWarnings());
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // The no-argument build passes fixed identifiers and revision bytes to the four-argument
        // build above.
        this.build("INF", (byte) 48, "V25", (byte) 49);
    }

    @Override
    public void buildCANopen() throws WpsCompilerException {
        Log.putTitle(LBL_CANBUSCOMPILEINIT);
        // A main CAN file set on the resource takes precedence. Otherwise the default path under
        // the resource folder is used. The J1939 file below always comes from its fixed path.
        FileObject canFile = resource.getMainCan() == null ? resource.getResourceFolder().getFileObject("canopen/CANconfig.xcb") : resource.getMainCan();
        FileObject canJFile = resource.getResourceFolder().getFileObject("canopen/CANJ1939.xct");
        try {
            // Any exception from these lookups or from loading either file, including one caused
            // by a missing file or controller, is caught below and reported as E0058.
            AbstractCanBus controller = resource.getLookup().lookup(AbstractCanBus.class);
            AbstractCanJ1939 controllerJ1939 = resource.getLookup().lookup(AbstractCanJ1939.class);
            controller.load(canFile);
            controllerJ1939.load(canJFile);
            if (controller.getModel().isEnable()) {
                // The key is set to EDIT first and raised to COMPILE only after canbus.bin is
                // written. A failure in between leaves it at EDIT.
                properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.EDIT);
                // every message id must lie in 1..0x20000000
                if (!controller.getModel().getMsg().stream().map(m -> Integer.valueOf(m.getCobid(), 16)).allMatch(v -> v <= 0x20000000 && !(v <= 0))) {
                    // The cause carries the message because the catch below reports the
                    // cause's message when there is one.
                    throw new Exception(LBL_INVALIDCOBID, new Throwable(LBL_INVALIDCOBID));
                }
                // Reached only when every cobid, parsed as hex, is in range. For example, "181" is
                // 385 and passes, "0" fails, and a non-hex string throws NumberFormatException,
                // which also ends as E0058.
                CanConfigStruct_CVW800S struct = new CanConfigStruct_CVW800S(controller.getModel());
                FileObject file = FileUtil.createData(resource.getResourceWorkFolder(), "canbus.bin");
                file.lock().releaseLock();
                // The stream is closed by try-with-resources. The COMPILE status and the log entry
                // come only after writeObject returns without an exception.
                try (OutputStream output = file.getOutputStream()) {
                    struct.writeObject(output);
                    properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
                    Log.Item.CREATED.putItem(file.getNameExt());
                }
            }
            // J1939 counts as enabled for any enable value above zero. Its dwid values are already
            // numbers, so they are range-checked as longs without hex parsing.
            if (controllerJ1939.getModel().getEnable() > 0) {
                properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.EDIT);
                if (!controllerJ1939.getModel().getMsg().stream().map(m -> m.getDwid()).allMatch(v -> v <= 0x20000000L && !(v <= 0L))) {
                    throw new Exception(LBL_INVALIDCOBID, new Throwable(LBL_INVALIDCOBID));
                }
                CanConfigStructJ1939_CVW800S struct = new CanConfigStructJ1939_CVW800S(controllerJ1939.getModel());
                // Same write sequence as canbus.bin, into the same work folder. Both files are
                // written only when their bus is enabled.
                FileObject file = FileUtil.createData(resource.getResourceWorkFolder(), "cj1939.bin");
                file.lock().releaseLock();
                try (OutputStream output = file.getOutputStream()) {
                    struct.writeObject(output);
                    properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
                    Log.Item.CREATED.putItem(file.getNameExt());
                }
            }
        } catch (Exception ex) {
            // Every failure here is reported as E0058, with the cause's message when there is
            // one and the exception's own otherwise.
            throw new WpsCompilerException(CompilationAnaliser.Code.E0058, new String[]{"/ " + (ex.getCause() != null ? ex.getCause() : ex).getLocalizedMessage(), "CANconfig.xml"});
        }
    }

}
