/*
 * Builds the PLC's volatile and retain variable images from the variable compiler's output and
 * writes them as volatile.bin and retain.bin in the work directory. The constructor walks the
 * called POU instances in order. It appends each POU's local volatile, zero-init and retain bytes
 * to three concatenated buffers and records each POU's start offset in them. It also hashes the
 * POUs' argument-file names. link() then adds global data, task controls and CRCs to both
 * structures and serializes them. The volatile step reads varTasks.bin and tasks.tsks from the
 * work directory after running the tasks linker.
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
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.controller.MqttController;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsLinkerVariables_PLC201_V1 {

    /**
     * Its linkVariablesTasks() is run inside the volatile step, directly before varTasks.bin is
     * read from the work directory.
     */
    private final WpsLinkerTasks_PLC201 tasksLinker;
    /**
     * Supplies every compiled variable image, looked up by file name through getMapVars(), and the
     * relative offsets of address-bound globals per group.
     */
    private final WpsCompilerVariables_PLC201_V1 varCompiler;
    private final FileObject workDir;
    public final static String VAR_VOLATILE_FILE_NAME = "volatile.bin";
    public final static String VAR_RETAIN_FILE_NAME = "retain.bin";
    /**
     * Both global names embed the name of the M direct location, giving global_M.vig for volatile
     * initial values and global_M.vrg for retain values.
     */
    private static final String VAR_GLOBAL_VOL_INIT_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vig";
    private static final String VAR_GLOBAL_RETAIN_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vrg";

    public final static int MAX_VARIABLE_BUFFER_SIZE = 5000000;
    private final VolatileCodeStructR2 volatileCodeStruct;
    private final RetainCodeStructR2 retainCodeStruct;
    /**
     * CRC16 over the concatenated argument-file names of the called POUs, computed once here and
     * later stored in the volatile structure.
     */
    private final short pousCrc;

    /**
     * volatileSize becomes the volatile area size of the structure. Offsets are cumulative in
     * listOfCalled() order. For example, with .vii images of 12 and 8 bytes, the first POU gets
     * offset 0 and the second gets 12.
     */
    public WpsLinkerVariables_PLC201_V1(WpsLinkerTasks_PLC201 tasksLinker, FileObject workDir, ResourceDevice device, PouInstanceList pouInstanceList, WpsCompilerVariables_PLC201_V1 varCompiler, int volatileSize) {
        this.tasksLinker = tasksLinker;
        this.workDir = workDir;
        this.varCompiler = varCompiler;
        this.volatileCodeStruct = VolatileCodeStructR2.createPLC200();
        volatileCodeStruct.setVolatileAreaSize(volatileSize);
        this.retainCodeStruct = RetainCodeStructR2.createPLC200();
        ByteArrayOutputStream localVariablesVolInit = new ByteArrayOutputStream();
        ByteArrayOutputStream varVolZeroInitFile = new ByteArrayOutputStream();
        ByteArrayOutputStream varRetainInitFile = new ByteArrayOutputStream();
        ByteArrayOutputStream pouArgNames = new ByteArrayOutputStream();
        int localVariablesVolInitOffset = 0;
        int varVolZeroInitFileOffset = 0;
        int varRetainInitFileOffset = 0;
        for (PouInstance pou : pouInstanceList.listOfCalled()) {
            try {
                String fileNamePath;
                //LocalIni
                pou.setLocalVolIniOffset(localVariablesVolInitOffset);
                fileNamePath = varCompiler.getLocalFileNamePath(pou.getSourceFile());
                String localVariablesVolInitName = fileNamePath + ".vii";
                // A missing map entry means no bytes for this POU and no change to the running
                // offset. The same holds for the .v0i and .vri lookups below.
                ByteArrayOutputStream localVolIni = varCompiler.getMapVars().get(localVariablesVolInitName);
                if(localVolIni != null){
                    localVariablesVolInit.write(localVolIni.toByteArray());
                    localVariablesVolInitOffset += localVolIni.size();
                }
                //LOV0
                pou.setLocalVol0Offset(varVolZeroInitFileOffset);
                String varVolZeroInitName = fileNamePath + ".v0i";
                ByteArrayOutputStream localVol0 = varCompiler.getMapVars().get(varVolZeroInitName);
                if(localVol0 != null){
                    varVolZeroInitFile.write(localVol0.toByteArray());
                    varVolZeroInitFileOffset += localVol0.size();
                }
                //LORet
                pou.setLocalRetOffset(varRetainInitFileOffset);
                String varRetainInitName = fileNamePath + ".vri";
                ByteArrayOutputStream localRet = varCompiler.getMapVars().get(varRetainInitName);
                if(localRet != null){
                    varRetainInitFile.write(localRet.toByteArray());
                    varRetainInitFileOffset += localRet.size();
                }
                //PouArgFile
                ByteArrayOutputStream pouArgStream = pou.getPouArgFile();
                if(pouArgStream != null){
                    // Only the name is hashed, not the argument file's contents, and getBytes uses
                    // the platform default charset. POUs without an argument file add nothing.
                    pouArgNames.write(pou.getPouArgFileName().getBytes());
                }
            } catch (IOException ex) {
                // The exception is printed and the loop continues with the next POU. The partly
                // built buffers are still used afterwards.
                Exceptions.printStackTrace(ex);
            }
        }
        volatileCodeStruct.setLocalVariables(localVariablesVolInit.toByteArray());
        volatileCodeStruct.setLocalZeroInitVariables(varVolZeroInitFile.toByteArray());
        retainCodeStruct.setLocalVariables(varRetainInitFile.toByteArray());
        // The int result is narrowed to its low 16 bits.
        pousCrc = (short) CRC.calculateCRC16(pouArgNames.toByteArray(), 0, pouArgNames.size(), false);
    }
    //<editor-fold defaultstate="collapsed" desc="Inteliper">

    private FileObject getWorkDirectory() {
        return workDir;
    }
    //</editor-fold>

    public void link(MqttController mqttController) {
        linkVariablesVolatile();
        linkVariablesRetain(mqttController);
    }

    private void linkVariablesVolatile() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_NORETAINVAR"));
        try {
            if (volatileCodeStruct instanceof VolatileCodeStructR2) {
                ;//Constants already allocated
            } else {
                ByteArrayOutputStream constantsFile = varCompiler.getMapVars().get("const.lc");
                if (constantsFile != null) {
                    volatileCodeStruct.setConstantVariables(constantsFile.toByteArray());
                } else {
                    volatileCodeStruct.setConstantVariables(new byte[0]);
                }
            }
            // The tasks linker runs before varTasks.bin is read. The assert checks for the file
            // only when assertions are enabled. Otherwise a missing file ends in a
            // NullPointerException at asBytes().
            tasksLinker.linkVariablesTasks();
            FileObject varTasksFile = getWorkDirectory().getFileObject("varTasks.bin");
            assert varTasksFile != null;
            volatileCodeStruct.setTaskControls(varTasksFile.asBytes());
            ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(VAR_GLOBAL_VOL_INIT_FILE_NAME);
            if (globalVariablesInitMFile != null) {
                volatileCodeStruct.setGlobalVariables(globalVariablesInitMFile.toByteArray());
            } else {
                // No global volatile image gives an empty global section instead of a null.
                volatileCodeStruct.setGlobalVariables(new byte[0]);
            }
            if(volatileCodeStruct instanceof VolatileCodeStructR2){
                VolatileCodeStructR2 codeStructR2 = volatileCodeStruct;
                // Uses the GLOBAL group's offset for the volatile image. The retain step reads the
                // GLOBAL_RETAIN entry instead.
                int globalWithAddressOffset = (int) varCompiler.getGlobalWithAddress().get(EnumGroup.GLOBAL);
                codeStructR2.setGlobalWithAddressRelativeOffset(globalWithAddressOffset);
                FileObject tasksFile = getWorkDirectory().getFileObject("tasks.tsks");
                assert tasksFile != null;
                // The CRC covers the whole tasks.tsks content, uses the file size as the length,
                // and is truncated to 16 bits. It is stored next to the POU call CRC from the
                // constructor.
                short tasksCrc = (short) CRC.calculateCRC16(tasksFile.asBytes(), 0, (int) tasksFile.getSize(), false);
                codeStructR2.setTaskConfigsCrc(tasksCrc);
                codeStructR2.setPouCallCrc(pousCrc);
            }
            // createData creates the file in the work directory. Try-with-resources closes the
            // stream even if writeObject fails, and the IOException is then printed by the outer
            // catch.
            FileObject volatileFile = FileUtil.createData(getWorkDirectory(), VAR_VOLATILE_FILE_NAME);
            try (OutputStream outputStream = volatileFile.getOutputStream()) {
                volatileCodeStruct.writeObject(outputStream);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Follows the volatile step without task data. It combines the local retain bytes gathered in
     * the constructor with global_M.vrg and the GLOBAL_RETAIN offset, then writes retain.bin.
     */
    private void linkVariablesRetain(MqttController mqttController) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_RETAINVAR"));
        try {
            ByteArrayOutputStream globalVariablesRetainMFile = varCompiler.getMapVars().get(VAR_GLOBAL_RETAIN_FILE_NAME);
            if (globalVariablesRetainMFile != null) {
                retainCodeStruct.setGlobalVariables(globalVariablesRetainMFile.toByteArray());
            } else {
                // No global retain image gives an empty global section rather than a null.
                retainCodeStruct.setGlobalVariables(new byte[0]);
            }
            if(retainCodeStruct instanceof RetainCodeStructR2){
                RetainCodeStructR2 codeStructR2 = retainCodeStruct;
                int globalWithAddressOffset = (int) varCompiler.getGlobalWithAddress().get(EnumGroup.GLOBAL_RETAIN);
                codeStructR2.setGlobalWithAddressRelativeOffset(globalWithAddressOffset);
            }
            FileObject retainFile = FileUtil.createData(getWorkDirectory(), VAR_RETAIN_FILE_NAME);
            try (OutputStream outputStream = retainFile.getOutputStream()) {
                retainCodeStruct.writeObject(outputStream);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
