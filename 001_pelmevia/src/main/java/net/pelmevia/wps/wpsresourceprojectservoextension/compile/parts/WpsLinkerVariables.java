/*
 * Lays out the compiled variable images of a resource as binary files in the work directory:
 * volatile variables go into volatile.bin and retentive ones into retain.bin. Each POU's blocks
 * are looked up in the variable compiler's in-memory map of streams, keyed by the POU's local file
 * path plus an extension. They are concatenated in call order, and each POU instance is given its
 * offset in that sequence. link must run after the variable compiler has filled that map;
 * afterwards the vol-init and zero-init offset maps and the retain CRC describe the files just
 * written.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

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
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinkerVariables {

    /**
     * Maps a POU code index to the byte offset of that POU's initialised volatile block, counted
     * from the first local block; linkVariablesVolInit fills it, and only for POUs that have a
     * block.
     */
    private final Map<Integer, Integer> pouCallVariablesVolInitOffsetMap = new HashMap<>();
    /**
     * Same mapping for the zero-initialised volatile blocks, filled by linkVariablesVolZeroInit;
     * offsets count from the start of the zero-init file.
     */
    private final Map<Integer, Integer> pouCallVariablesVolZeroInitOffsetMap = new HashMap<>();
    private final Map<Integer, Integer> pouCallVariablesRetainOffsetMap = new HashMap<>();

    private final WpsLinkerTasks tasksLinker;
    private final WpsCompilerVariables varCompiler;
    private final FileObject workDir;

    public static final String VAR_RETAIN_FILE_NAME = "retain.bin";
    public static final String VAR_INITIAL_VALUES_FILE_NAME = "initialValues.liv";
    public static final String VAR_VOL_INIT_FILE_NAME = "varVolInit.bin";
    public static final String VAR_VOL_ZERO_INIT_FILE_NAME = "varVolZeroInit.bin";
    public static final String VAR_GLOBAL_VOL_INIT_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vig";
    public static final String VAR_GLOBAL_RETAIN_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vrg";
    public static final int HEADER_REVISION = 0x00000001;
    public static final int FILEVARVOLATILE_ID = 1448489808;
    public static final int FILEVARVOLATILEINFO_ID = 1398158160;
    public static final int FILEVARRETAIN_ID = 1381380944;
    public static final int FILEVARRETAININFO_ID = 1397896016;

    private final PouInstanceList pouInstanceList;
    /**
     * CRC-16 of the retain image, seeded with 0xFFFF; read it through getCrc16Ret after link.
     */
    private int crc16Ret = 0xFFFF;

    private FileObject getWorkDirectory() {
        return workDir;
    }

    public WpsLinkerVariables(
            WpsCompilerTasks tasksCompiler,
            WpsLinkerTasks tasksLinker,
            WpsCompilerCode codeCompiler,
            FileObject workDir,
            Resource project,
            PouInstanceList pouInstanceList,
            WpsCompilerVariables varCompiler) {
        this.tasksLinker = tasksLinker;
        this.workDir = workDir;
        this.pouInstanceList = pouInstanceList;
        this.varCompiler = varCompiler;
    }

    public int getCrc16Ret() {
        return crc16Ret;
    }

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
     * The volatile pass runs first, and both passes take the same called list, so volatile and
     * retain offsets follow the same POU order.
     */
    public void link(List<PouInstance> called) {
        linkVariablesVolatile(called);
        linkVariablesRetain(called);
    }

    private void linkVariablesVolatile(List<PouInstance> called) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_NORETAINVAR"));

        // The vol-init file must be on disk before makeInitialValuesFile reads it back.
        linkVariablesVolInit(called);
        makeInitialValuesFile();

        // Collects the volatile.bin sections in output order: initial values, zero-init variables,
        // task variables, then a zero-filled monitoring area.
        List<byte[]> files = new ArrayList<>();

        tasksLinker.linkVariablesTasks();

        FileObject initialValuesFile = getWorkDirectory().getFileObject(VAR_INITIAL_VALUES_FILE_NAME);
        // A missing file is skipped and an unreadable one is only logged, so its section is left
        // out of volatile.bin and the sections after it move forward.
        if (initialValuesFile != null) {
            try {
                files.add(initialValuesFile.asBytes());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        linkVariablesVolZeroInit();

        FileObject varVolZeroInitFile = getWorkDirectory().getFileObject(VAR_VOL_ZERO_INIT_FILE_NAME);
        if (varVolZeroInitFile != null) {
            try {
                files.add(varVolZeroInitFile.asBytes());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        tasksLinker.linkVariablesTasks();
        FileObject varTasksFile = getWorkDirectory().getFileObject("varTasks.bin");
        if (varTasksFile != null) {
            try {
                files.add(varTasksFile.asBytes());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        // Reserves the monitoring area as zero bytes at the end of the image; a size of 0 adds
        // nothing.
        files.add(new byte[varCompiler.getMonitoringAreaSize()]);

        AbstractCompiler.concatAllToFile(files, "volatile.bin", getWorkDirectory());
    }

    private void linkVariablesVolInit(List<PouInstance> called) {
        ArrayList<byte[]> files = new ArrayList<>();

        // The global M-area block, when present, goes ahead of all local blocks.
        ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(VAR_GLOBAL_VOL_INIT_FILE_NAME);
        if (globalVariablesInitMFile != null) {
            files.add(globalVariablesInitMFile.toByteArray());
        }

        // Local offsets start at 0 and exclude the global block size. Example: POUs with 10- and
        // 6-byte .vii blocks get offsets 0 and 10; a POU with no block still has the current
        // offset set on it but gets no map entry.
        int offset = 0;
        for (PouInstance pou : called) {
            pou.setLocalVolIniOffset(offset);
            String name = varCompiler.getLocalFileNamePath(pou.getSourceFile()) + ".vii";
            ByteArrayOutputStream localVolIni = varCompiler.getMapVars().get(name);
            if (localVolIni != null) {
                files.add(localVolIni.toByteArray());
                pouCallVariablesVolInitOffsetMap.put(pou.getCodeIndex(), offset);
                offset += localVolIni.size();
            }
        }

        // With no blocks at all no file is written, and makeInitialValuesFile then finds nothing
        // to copy.
        if (!files.isEmpty()) {
            AbstractCompiler.concatAllToFile(files, VAR_VOL_INIT_FILE_NAME, getWorkDirectory());
        }
    }

    private void makeInitialValuesFile() {
        List<byte[]> files = new ArrayList<>();

        // Copies the vol-init file's bytes unchanged into the initial-values file; if the vol-init
        // file is not there, no initial-values file is written.
        FileObject varVolInitFile = getWorkDirectory().getFileObject(VAR_VOL_INIT_FILE_NAME);
        if (varVolInitFile != null) {
            try {
                files.add(varVolInitFile.asBytes());
                AbstractCompiler.concatAllToFile(files, VAR_INITIAL_VALUES_FILE_NAME, getWorkDirectory());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private void linkVariablesVolZeroInit() {
        int offset = 0;
        ArrayList<byte[]> files = new ArrayList<>(pouInstanceList.size());

        // Walks the instance list's own called POUs rather than an argument, and there is no
        // global block here.
        for (PouInstance pou : pouInstanceList.listOfCalled()) {
            pou.setLocalVol0Offset(offset);
            String name = varCompiler.getLocalFileNamePath(pou.getSourceFile()) + ".v0i";
            ByteArrayOutputStream localVol0 = varCompiler.getMapVars().get(name);
            if (localVol0 != null) {
                files.add(localVol0.toByteArray());
                pouCallVariablesVolZeroInitOffsetMap.put(pou.getCodeIndex(), offset);
                offset += localVol0.size();
            }
        }
        if (!files.isEmpty()) {
            AbstractCompiler.concatAllToFile(files, VAR_VOL_ZERO_INIT_FILE_NAME, getWorkDirectory());
        }
    }

    private void linkVariablesRetain(List<PouInstance> called) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_RETAINVAR"));

        List<byte[]> files = new ArrayList<>();

        // Reset on every retain pass so the CRC covers only the data written in this pass.
        crc16Ret = 0xFFFF;

        // Contactos GLOBAIS retentivos
        ByteArrayOutputStream globalVariablesRetainMFile = varCompiler.getMapVars().get(VAR_GLOBAL_RETAIN_FILE_NAME);
        if (globalVariablesRetainMFile != null) {
            files.add(globalVariablesRetainMFile.toByteArray());
            // The CRC is chained: each call passes the previous value as its seed, so the final
            // value covers the global block and then every local block, in the order they are
            // concatenated into retain.bin.
            crc16Ret = CRC.calculateCRC16(globalVariablesRetainMFile.toByteArray(), 0, globalVariablesRetainMFile.size(), false, crc16Ret);
        }

        //Contactos Locais retentivos
        int localOffset = 0;
        for (PouInstance pou : called) {
            // Retain offsets are relative to the first local block, like the vol-init offsets, and
            // this pass records them only on the POU instance.
            pou.setLocalRetOffset(localOffset);
            String name = varCompiler.getLocalFileNamePath(pou.getSourceFile()) + ".vri";
            ByteArrayOutputStream localRet = varCompiler.getMapVars().get(name);
            if (localRet != null) {
                files.add(localRet.toByteArray());
                localOffset += localRet.size();
                crc16Ret = CRC.calculateCRC16(localRet.toByteArray(), 0, localRet.size(), false, crc16Ret);
            }
        }
        if (!files.isEmpty()) {
            AbstractCompiler.concatAllToFile(files, VAR_RETAIN_FILE_NAME, getWorkDirectory());
        }
    }
}
