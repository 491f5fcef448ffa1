/*
 * Assembles the PLC201 volatile and retain variable images and writes them as volatile.bin and
 * retain.bin in the work directory. The constructor walks the called POU instances in list order.
 * It joins each instance's local initial-value, zero-init and retain blobs from the variable
 * compiler's map, records where each instance's part starts, and computes a CRC over the names of
 * POU argument files. link must run after the variable compiler has filled that map: it runs the
 * task-variable linker, fills the global sections, offsets and CRCs, and serialises both structs.
 * I/O failures are printed, not thrown.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.VolatileCodeStructR2;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsLinkerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.controller.MqttController;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinkerVariables_PLC201 {

    private final WpsLinkerTasks_PLC200 tasksLinker;
    private final WpsCompilerVariables_PLC201 varCompiler;
    private final FileObject workDir;
    public static final String VAR_VOLATILE_FILE_NAME = "volatile.bin";
    public static final String VAR_RETAIN_FILE_NAME = "retain.bin";
    /**
     * These names are keys into varCompiler.getMapVars(), built from the M location name plus .vig
     * (volatile init) or .vrg (retain).
     */
    private static final String VAR_GLOBAL_VOL_INIT_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vig";
    private static final String VAR_GLOBAL_RETAIN_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vrg";
    public static final int MAX_VARIABLE_BUFFER_SIZE = 5000000;
    private final VolatileCodeStructR2 volatileCodeStruct;
    private final RetainCodeStructR2 retainCodeStruct;
    /**
     * CRC-16 over the joined argument-file names of the called POUs; it is stored in the volatile
     * image as the POU call CRC.
     */
    private final short pousCrc;

    public WpsLinkerVariables_PLC201(WpsLinkerTasks_PLC200 tasksLinker, FileObject workDir, ResourceDevice device, PouInstanceList pouInstanceList, WpsCompilerVariables_PLC201 varCompiler, int volatileSize) {
        this.tasksLinker = tasksLinker;
        this.workDir = workDir;
        this.varCompiler = varCompiler;
        // volatileSize comes from the caller and is written into the volatile struct unchanged.
        volatileCodeStruct = VolatileCodeStructR2.createPLC200();
        volatileCodeStruct.setVolatileAreaSize(volatileSize);
        retainCodeStruct = RetainCodeStructR2.createPLC200() ;
        ByteArrayOutputStream localVariablesVolInit = new ByteArrayOutputStream();
        ByteArrayOutputStream varVolZeroInitFile = new ByteArrayOutputStream();
        ByteArrayOutputStream varRetainInitFile = new ByteArrayOutputStream();
        ByteArrayOutputStream pouArgNames = new ByteArrayOutputStream();
        int localVariablesVolInitOffset = 0;
        int varVolZeroInitFileOffset = 0;
        int varRetainInitFileOffset = 0;
        // Each offset is set before that POU's blob is appended, so it marks where the POU's own
        // data starts. If A has 12 bytes of .vii, B has none and C has 8, the offsets are A 0, B
        // 12, C 12, for 20 bytes in total.
        for (PouInstance pou : pouInstanceList.listOfCalled()) {
            try {
                pou.setLocalVolIniOffset(localVariablesVolInitOffset);
                // One base path yields three keys, with the suffixes .vii, .v0i and .vri. A
                // missing key just adds nothing to that section.
                String fileNamePath = varCompiler.getLocalFileNamePath(pou.getSourceFile());
                String localVariablesVolInitName = fileNamePath + ".vii";
                ByteArrayOutputStream localVolIni = varCompiler.getMapVars().get(localVariablesVolInitName);
                if (localVolIni != null) {
                    localVariablesVolInit.write(localVolIni.toByteArray());
                    localVariablesVolInitOffset += localVolIni.size();
                }
                pou.setLocalVol0Offset(varVolZeroInitFileOffset);
                String varVolZeroInitName = fileNamePath + ".v0i";
                ByteArrayOutputStream localVol0 = varCompiler.getMapVars().get(varVolZeroInitName);
                if (localVol0 != null) {
                    varVolZeroInitFile.write(localVol0.toByteArray());
                    varVolZeroInitFileOffset += localVol0.size();
                }
                pou.setLocalRetOffset(varRetainInitFileOffset);
                String varRetainInitName = fileNamePath + ".vri";
                ByteArrayOutputStream localRet = varCompiler.getMapVars().get(varRetainInitName);
                if (localRet != null) {
                    varRetainInitFile.write(localRet.toByteArray());
                    varRetainInitFileOffset += localRet.size();
                }
                ByteArrayOutputStream pouArgStream = pou.getPouArgFile();
                if (pouArgStream != null) {
                    // Names are added only for POUs that have an argument stream, in listOfCalled
                    // order, so reordering or renaming changes pousCrc. getBytes uses the platform
                    // default charset.
                    pouArgNames.write(pou.getPouArgFileName().getBytes());
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        this.volatileCodeStruct.setLocalVariables(localVariablesVolInit.toByteArray());
        this.volatileCodeStruct.setLocalZeroInitVariables(varVolZeroInitFile.toByteArray());
        this.retainCodeStruct.setLocalVariables(varRetainInitFile.toByteArray());
        // The 16-bit result is narrowed to short before it is stored.
        this.pousCrc = (short) CRC.calculateCRC16(pouArgNames.toByteArray(), 0, pouArgNames.size(), false);
    }

    private FileObject getWorkDirectory() {
        return workDir;
    }

    /**
     * Volatile linking runs the task-variable linker and reads varTasks.bin and tasks.tsks from
     * the work directory; retain linking runs after it.
     */
    public void link(MqttController mqttController) {
        linkVariablesVolatile();
        linkVariablesRetain(mqttController);
    }

    private void linkVariablesVolatile() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_NORETAINVAR"));
        try {
            if (!(volatileCodeStruct instanceof VolatileCodeStructR2)) {
                ByteArrayOutputStream constantsFile = varCompiler.getMapVars().get("const.lc");
                if (constantsFile != null) {
                    volatileCodeStruct.setConstantVariables(constantsFile.toByteArray());
                } else {
                    volatileCodeStruct.setConstantVariables(new byte[0]);
                }
            }
            // The task variables are linked before varTasks.bin is read. The assert only fires
            // when assertions are enabled; otherwise a missing file fails on asBytes.
            tasksLinker.linkVariablesTasks();
            FileObject varTasksFile = getWorkDirectory().getFileObject("varTasks.bin");
            assert (varTasksFile != null);
            volatileCodeStruct.setTaskControls(varTasksFile.asBytes());
            // If no global volatile init blob exists, an empty section is written instead of
            // leaving the field unset.
            ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(VAR_GLOBAL_VOL_INIT_FILE_NAME);
            if (globalVariablesInitMFile != null) {
                volatileCodeStruct.setGlobalVariables(globalVariablesInitMFile.toByteArray());
            } else {
                volatileCodeStruct.setGlobalVariables(new byte[0]);
            }

            if (volatileCodeStruct instanceof VolatileCodeStructR2) {
                VolatileCodeStructR2 volatileCodeStructR2 = volatileCodeStruct;
                // The offset for the GLOBAL group is unboxed to int, so it must be present in
                // getGlobalWithAddress().
                int globalWithAddressOffset = varCompiler.getGlobalWithAddress().get(EnumGroup.GLOBAL);
                volatileCodeStructR2.setGlobalWithAddressRelativeOffset(globalWithAddressOffset);
                FileObject tasksFile = getWorkDirectory().getFileObject("tasks.tsks");
                assert (tasksFile != null);
                // The CRC covers the whole tasks.tsks file, whose length is taken from getSize
                // cast to int.
                short tasksCrc = (short) CRC.calculateCRC16(tasksFile.asBytes(), 0, (int) tasksFile.getSize(), false);
                volatileCodeStructR2.setTaskConfigsCrc(tasksCrc);
                volatileCodeStructR2.setPouCallCrc(pousCrc);
            }

            // FileUtil.createData returns the existing file or creates it, and the output stream
            // replaces its contents.
            FileObject volatileFile = FileUtil.createData(getWorkDirectory(), VAR_VOLATILE_FILE_NAME);
            try (OutputStream outputStream = volatileFile.getOutputStream()) {
                volatileCodeStruct.writeObject(outputStream);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private void linkVariablesRetain(MqttController mqttController) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_RETAINVAR"));
        try {
            // As on the volatile side, a missing retain blob becomes an empty global section.
            ByteArrayOutputStream globalVariablesRetainMFile = varCompiler.getMapVars().get(VAR_GLOBAL_RETAIN_FILE_NAME);
            if (globalVariablesRetainMFile != null) {
                retainCodeStruct.setGlobalVariables(globalVariablesRetainMFile.toByteArray());
            } else {
                retainCodeStruct.setGlobalVariables(new byte[0]);
            }
            if (retainCodeStruct instanceof RetainCodeStructR2) {
                RetainCodeStructR2 volatileCodeStructR2 = retainCodeStruct;
                // Retain images use the GLOBAL_RETAIN offset, where the volatile image uses the
                // GLOBAL one.
                int globalWithAddressOffset = varCompiler.getGlobalWithAddress().get(EnumGroup.GLOBAL_RETAIN);
                volatileCodeStructR2.setGlobalWithAddressRelativeOffset(globalWithAddressOffset);
            }
            // retain.bin is written only after its global section and offset are set, because
            // writeObject serialises the struct as it stands.
            FileObject retainFile = FileUtil.createData(getWorkDirectory(), VAR_RETAIN_FILE_NAME);
            try (OutputStream outputStream = retainFile.getOutputStream()) {
                retainCodeStruct.writeObject(outputStream);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
