/*
 * Builds the drive's volatile memory image from per-POU and global variable data held in the
 * variable compiler's map of byte streams. link runs the volatile pass and then the retain hook.
 * The volatile pass writes intermediate files to the work folder, reads some of them back, and
 * joins them into volatile.bin in this order: a zero-filled monitoring area, the task controls,
 * the POU initialized volatiles, then the global initial values. While it places data it records
 * per-POU byte offsets, both in maps keyed by code index and on each PouInstance, for other code
 * to read.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Linker of the variable memory images of the drive.
 */
public class WpsLinkerVariables {

    /**
     * Each of these three maps links a POU's code index to the byte offset of its data block, and
     * each holds only POUs that have data.
     */
    private final Map<Integer, Integer> pouCallVariablesVolInitOffsetMap = new HashMap<>();
    private final Map<Integer, Integer> pouCallVariablesVolZeroInitOffsetMap = new HashMap<>();
    private final Map<Integer, Integer> pouCallVariablesRetainOffsetMap = new HashMap<>();
    private final WpsLinkerTasks tasksLinker;
    protected final WpsCompilerVariables_CFW300 varCompiler;
    private final FileObject workDir;

    /**
     * Volatile memory image.
     */
    public static final String VAR_VOLATILE_FILE_NAME = "volatile.bin";
    /**
     * Variables marked with the retain attribute.
     */
    public static final String VAR_RETAIN_FILE_NAME = "retain.bin";
    /**
     * Initial values of the global variables.
     */
    public static final String VAR_GLB_INITIAL_VALUES_FILE_NAME = "glbInitialValues.liv";
    /**
     * Initial values of the global volatile variables.
     */
    public static final String VAR_INITIAL_VALUES_FILE_NAME = "initialValues.liv";    
    
    /**
     * Initial values of the global variables.
     */
    public static final String VAR_VOL_GLB_INIT_FILE_NAME = "varVolGlbInit.bin";

    /**
     * Initial values of the volatiles of the function call variables.
     */
    public static final String VAR_VOL_POU_FILE_NAME = "varVolPou.bin";

    /**
     * Output file for the zero-initialized POU volatiles. Its offsets start at 0, apart from
     * volatile.bin.
     */
    public static final String VAR_VOL_ZERO_INIT_FILE_NAME = "varVolZeroInit.bin";
    
    /**
     * Key in the variable compiler's map for the global initialized volatiles of the M location.
     */
    public static final String VAR_GLOBAL_VOL_INIT_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vig";
    public static final String VAR_GLOBAL_RETAIN_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vrg";

    /**
     * Revision of the header.
     */
    public static final int HEADER_REVISION = 1;
    public static final int FILEVARVOLATILE_ID = 0x56563350;//Ascii 'VV3P';
    public static final int FILEVARVOLATILEINFO_ID = 0x53563350;//Ascii 'SV3P';
    public static final int FILEVARRETAIN_ID = 0x52563350;//Ascii 'RV3P';
    public static final int FILEVARRETAININFO_ID = 0x53523350;//Ascii 'SR3P';
    protected int crc16Ret = 0xFFFF;
    /**
     * Beginning of the dynamics of the global volatile variables
     */
    private int volGlbDynamicOfs = -1;

    /**
     * @return the volGlbDynamicOfs
     */
    public int getVolGlobalDynamicsOffset() {
        // Stays -1 until linkVariablesVolInit has run.
        return volGlbDynamicOfs;
    }

    protected FileObject getWorkDirectory() {
        return workDir;
    }

    /**
     * Constructor
     *
     * @param tasksCompiler
     * @param tasksLinker
     * @param codeCompiler
     * @param workDir
     * @param project
     * @param pouInstanceList
     * @param varCompiler
     */
    public WpsLinkerVariables(WpsCompilerTasks_CFW300 tasksCompiler, WpsLinkerTasks tasksLinker, WpsCompilerCode codeCompiler, FileObject workDir, Resource project, PouInstanceList pouInstanceList, WpsCompilerVariables_CFW300 varCompiler) {
        this.tasksLinker = tasksLinker;
        this.workDir = workDir;
        this.varCompiler = varCompiler;
    }

    /**
     * Accessor for the retain CRC16.
     */
    public int getCrc16Ret() {
        return crc16Ret;
    }

    /**
     * Returns the live map, not a copy, so callers see later updates and can change it.
     */
    public Map<Integer, Integer> getPouCallVariablesRetainOffsetMap() {
        return pouCallVariablesRetainOffsetMap;
    }

    public Map<Integer, Integer> getPouCallVariablesVolInitOffsetMap() {
        return pouCallVariablesVolInitOffsetMap;
    }

    public Map<Integer, Integer> getPouCallVariablesVolZeroInitOffsetMap() {
        return pouCallVariablesVolZeroInitOffsetMap;
    }

    /**
     * Main method of the class which goes through the tasks, variables to
     * create memory images and files.
     *
     * @param called
     */
    public void link(List<PouInstance> called) {
        // The volatile pass runs first; the retain step is a hook with an empty body here.
        linkVariablesVolatile(called);
        linkVariablesRetain();
    }

    /**
     * Method which creates the volatile memory image
     */
    protected void linkVariablesVolatile(List<PouInstance> called) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_NORETAINVAR"));
        // Order matters: linkVariablesVolInit writes varVolGlbInit.bin, which
        // makeGlbVolInitialValuesFile then reads back from the work folder.
        linkVariablesVolInit(called);
        makeGlbVolInitialValuesFile();
        linkVariablesVolZeroInit(called);

        List<byte[]> files = new ArrayList<>();
        // Writes varTasks.bin, which is read back a few lines below.
        tasksLinker.linkVariablesTasks();

        // monitoring area comes first, zero filled
        files.add(new byte[varCompiler.getMonitoringAreaSize()]);

        // The parts are added in the same order linkVariablesVolInit used to compute offsets, so
        // the recorded offsets match positions in volatile.bin. A file that is absent is left out
        // of the image.
        FileObject varTasksFile = getWorkDirectory().getFileObject(WpsLinkerTasks.VAR_TASKS_FILE_NAME);
        if (varTasksFile != null) {
            try {
                files.add(varTasksFile.asBytes());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        FileObject varPouFile = getWorkDirectory().getFileObject(VAR_VOL_POU_FILE_NAME);
        if (varPouFile != null) {
            try {
                files.add(varPouFile.asBytes());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        FileObject initialValuesFile = getWorkDirectory().getFileObject(VAR_INITIAL_VALUES_FILE_NAME);
        if (initialValuesFile != null) {
            try {
                files.add(initialValuesFile.asBytes());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        AbstractCompiler.concatAllToFile(files, VAR_VOLATILE_FILE_NAME, getWorkDirectory());
    }

    /**
     * Links the initialized volatile variables of the called POUs and the
     * initial values of the global volatile variables.
     *
     * @param called
     */
    private void linkVariablesVolInit(List<PouInstance> called) {

        ArrayList<byte[]> volGlobal = new ArrayList<>();
        ArrayList<byte[]> volPou = new ArrayList<>();

        // Offsets are absolute within volatile.bin. They start after the monitoring area and all
        // task control blocks, which come before the POU data.
        int offset = varCompiler.getMonitoringAreaSize();
        List<ByteArrayOutputStream> tasksControl = tasksLinker.getTasksControl();

        for (ByteArrayOutputStream tc : tasksControl) {
            offset += tc.size();
        }

        // Each POU gets the running offset even without a .vii block, but only POUs with a block
        // enter the map. Example: a 64-byte monitoring area and two 32-byte task controls give
        // 128. POU A has 16 bytes and gets 128. POU B has no block, so it is set to 144 but not
        // mapped. POU C has 8 bytes and gets 144, which leaves the offset at 152.
        for (PouInstance pou : called) {
            pou.setLocalVolIniOffset(offset);
            String name = varCompiler.getLocalFileNamePath(pou.getSourceFile()) + ".vii";
            ByteArrayOutputStream localVolIni = varCompiler.getMapVars().get(name);
            if (localVolIni != null) {
                volPou.add(localVolIni.toByteArray());
                pouCallVariablesVolInitOffsetMap.put(pou.getCodeIndex(), offset);
                offset += localVolIni.size();
            }
        }
        // varVolPou.bin is written only when at least one POU had initialized volatiles.
        if (!volPou.isEmpty()) {
            AbstractCompiler.concatAllToFile(volPou, VAR_VOL_POU_FILE_NAME, getWorkDirectory());
        }

        // Marks where the global initial values begin in volatile.bin, right after the last POU
        // block; in the example above, 152.
        volGlbDynamicOfs = offset;

        ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(VAR_GLOBAL_VOL_INIT_FILE_NAME);
        if (globalVariablesInitMFile != null) {
            volGlobal.add(globalVariablesInitMFile.toByteArray());
        }

        if (!volGlobal.isEmpty()) {
            AbstractCompiler.concatAllToFile(volGlobal, VAR_VOL_GLB_INIT_FILE_NAME, getWorkDirectory());
        }
    }

    /**
     * Empty here; protected so that a subclass can add a retain image after the volatile pass.
     */
    protected void linkVariablesRetain() {
    }

    /**
     * Copies varVolGlbInit.bin, when present, into initialValues.liv, which is the global part
     * appended last to volatile.bin.
     */
    private void makeGlbVolInitialValuesFile() {
        List<byte[]> files = new ArrayList<>();
        FileObject varVolInitFile = getWorkDirectory().getFileObject(VAR_VOL_GLB_INIT_FILE_NAME);
        if (varVolInitFile != null) {
            try {
                files.add(varVolInitFile.asBytes());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        if (!files.isEmpty()) {
            AbstractCompiler.concatAllToFile(files, VAR_INITIAL_VALUES_FILE_NAME, getWorkDirectory());
        }
    }    

    /**
     * Same walk as linkVariablesVolInit, but over the .v0i blocks and with offsets counted from 0.
     * Each POU is given the running offset even when it has no block, and the map holds only POUs
     * that have one.
     */
    private void linkVariablesVolZeroInit(List<PouInstance> called) {
        int offset = 0;
        ArrayList<byte[]> files = new ArrayList<>(called.size());
        for (PouInstance pou : called) {
            pou.setLocalVol0Offset(offset);
            String name = varCompiler.getLocalFileNamePath(pou.getSourceFile()) + ".v0i";
            ByteArrayOutputStream localVol0 = varCompiler.getMapVars().get(name);
            if (localVol0 != null) {
                files.add(localVol0.toByteArray());
                pouCallVariablesVolZeroInitOffsetMap.put(pou.getCodeIndex(), offset);
                offset += localVol0.size();
            }
        }
        // The zero-init file is written only when some POU had a .v0i block; it is not joined into
        // volatile.bin here.
        if (!files.isEmpty()) {
            AbstractCompiler.concatAllToFile(files, VAR_VOL_ZERO_INIT_FILE_NAME, getWorkDirectory());
        }
    }
}
