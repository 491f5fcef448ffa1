/*
 * Builds the PLC200 volatile and retain variable images from per-POU and global blobs that the
 * variable compiler keeps in memory, and writes them as volatile.bin and retain.bin in the work
 * directory. The constructor joins each called POU's local blobs into three sections. It records
 * each POU's start offset in every section and takes a CRC16 of the POU argument-file names.
 * link() then fills the remaining sections and serializes both structures, volatile first. A
 * failure in either step is printed and does not stop the other step.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts;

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

public class WpsLinkerVariables_PLC200 {

    private final WpsLinkerTasks_PLC200 tasksLinker;
    private final WpsCompilerVariables_PLC200 varCompiler;
    /**
     * Directory that varTasks.bin and tasks.tsks are read from, and in which both output images
     * are created.
     */
    private final FileObject workDir;

    public final static String VAR_VOLATILE_FILE_NAME = "volatile.bin";
    public final static String VAR_RETAIN_FILE_NAME = "retain.bin";
    /**
     * Both global names are "global_M" plus an extension, and they are keys into the compiler's
     * in-memory map rather than disk paths.
     */
    private final static String VAR_GLOBAL_VOL_INIT_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vig";
    private final static String VAR_GLOBAL_RETAIN_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vrg";
    public static final int MAX_VARIABLE_BUFFER_SIZE = 5000000;

    private final VolatileCodeStructR2 volatileCodeStruct;
    private final RetainCodeStructR2 retainCodeStruct;

    /**
     * CRC16 over the joined argument-file names of the called POUs in call-list order, so
     * reordering POUs or renaming an argument file changes it; it is stored in the volatile header
     * as the POU-call checksum.
     */
    private final short pousCrc;

    /**
     * volatileSize becomes the volatile area size. Each POU's offset for a section is that
     * section's running length before the POU's blob is appended. For example, local .vii blobs of
     * 12 and 8 bytes give offsets 0 and 12 and a 20-byte section. A POU without a blob of some
     * kind still gets an offset, equal to the next POU's.
     */
    public WpsLinkerVariables_PLC200(WpsLinkerTasks_PLC200 tasksLinker, FileObject workDir, ResourceDevice device, PouInstanceList pouInstanceList, WpsCompilerVariables_PLC200 varCompiler, int volatileSize) {
        this.tasksLinker = tasksLinker;
        this.workDir = workDir;
        this.varCompiler = varCompiler;
        volatileCodeStruct = VolatileCodeStructR2.createPLC200();
        volatileCodeStruct.setVolatileAreaSize(volatileSize);
        retainCodeStruct = RetainCodeStructR2.createPLC200();
        
        ByteArrayOutputStream localVariablesVolInit = new ByteArrayOutputStream();
        ByteArrayOutputStream varVolZeroInitFile = new ByteArrayOutputStream();
        ByteArrayOutputStream varRetainInitFile = new ByteArrayOutputStream();
        final ByteArrayOutputStream pouArgNames = new ByteArrayOutputStream();

        int localVariablesVolInitOffset = 0;
        int varVolZeroInitFileOffset = 0;
        int varRetainInitFileOffset = 0;

        // Offsets are set before each lookup, so an IOException part way through one POU is
        // printed and the loop goes on to the next POU with the lengths reached so far.
        for (PouInstance pou : pouInstanceList.listOfCalled()) {
            try {
                pou.setLocalVolIniOffset(localVariablesVolInitOffset);
                // The three per-POU blob keys are this path with .vii, .v0i and .vri appended,
                // feeding the three joined sections in that order.
                final String fileNamePath = varCompiler.getLocalFileNamePath(pou.getSourceFile());
                final String localVariablesVolInitName = fileNamePath + ".vii";
                final ByteArrayOutputStream localVolIni = varCompiler.getMapVars().get(localVariablesVolInitName);
                if (localVolIni != null) {
                    localVariablesVolInit.write(localVolIni.toByteArray());
                    localVariablesVolInitOffset += localVolIni.size();
                }

                pou.setLocalVol0Offset(varVolZeroInitFileOffset);
                final String varVolZeroInitName = fileNamePath + ".v0i";
                final ByteArrayOutputStream localVol0 = varCompiler.getMapVars().get(varVolZeroInitName);
                if (localVol0 != null) {
                    varVolZeroInitFile.write(localVol0.toByteArray());
                    varVolZeroInitFileOffset += localVol0.size();
                }

                pou.setLocalRetOffset(varRetainInitFileOffset);
                final String varRetainInitName = fileNamePath + ".vri";
                final ByteArrayOutputStream localRet = varCompiler.getMapVars().get(varRetainInitName);
                if (localRet != null) {
                    varRetainInitFile.write(localRet.toByteArray());
                    varRetainInitFileOffset += localRet.size();
                }

                final ByteArrayOutputStream pouArgStream = pou.getPouArgFile();
                if (pouArgStream != null) {
                    // Only POUs with an argument stream contribute a name, joined with no
                    // separator and encoded in the platform default charset.
                    pouArgNames.write(pou.getPouArgFileName().getBytes());
                }

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        volatileCodeStruct.setLocalVariables(localVariablesVolInit.toByteArray());
        volatileCodeStruct.setLocalZeroInitVariables(varVolZeroInitFile.toByteArray());
        retainCodeStruct.setLocalVariables(varRetainInitFile.toByteArray());
        // The checksum is narrowed to 16 bits for the header field.
        pousCrc = (short) CRC.calculateCRC16(pouArgNames.toByteArray(), 0, pouArgNames.size(), false);

    }

    private FileObject getWorkDirectory() {
        return workDir;
    }

    /**
     * Writes volatile.bin, then retain.bin. Each step catches its own IOException, so a failed
     * volatile step still lets the retain step run.
     */
    public void link(MqttController mqttController) {
        linkVariablesVolatile();
        linkVariablesRetain(mqttController);
    }

    private void linkVariablesVolatile() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_NORETAINVAR"));
        try {

            //初始化常量数据
            if (!(volatileCodeStruct instanceof VolatileCodeStructR2)) {
                final ByteArrayOutputStream constantsFile = varCompiler.getMapVars().get("const.lc");
                if (constantsFile != null) {
                    volatileCodeStruct.setConstantVariables(constantsFile.toByteArray());
                } else {
                    volatileCodeStruct.setConstantVariables(new byte[0]);
                }
            }

            // The task variables are linked before varTasks.bin is read. The assert only checks
            // when assertions are enabled; otherwise a missing file gives a NullPointerException
            // at asBytes, which leaves link() uncaught.
            tasksLinker.linkVariablesTasks();
            final FileObject varTasksFile = getWorkDirectory().getFileObject("varTasks.bin");
            assert (varTasksFile != null);
            volatileCodeStruct.setTaskControls(varTasksFile.asBytes());

            //初始化全局变量
            final ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(VAR_GLOBAL_VOL_INIT_FILE_NAME);
            // An absent global block is stored as an empty array rather than left unset.
            if (globalVariablesInitMFile != null) {
                volatileCodeStruct.setGlobalVariables(globalVariablesInitMFile.toByteArray());
            } else {
                volatileCodeStruct.setGlobalVariables(new byte[0]);
            }

            if (volatileCodeStruct instanceof VolatileCodeStructR2) {
                final VolatileCodeStructR2 codeStructR2 = volatileCodeStruct;
                // Relative offset of the globals that carry a direct address, looked up for the
                // GLOBAL group; the retain step uses GLOBAL_RETAIN instead.
                final int globalWithAddressOffset = varCompiler.getGlobalWithAddress().get(EnumGroup.GLOBAL);
                codeStructR2.setGlobalWithAddressRelativeOffset(globalWithAddressOffset);

                final FileObject tasksFile = getWorkDirectory().getFileObject("tasks.tsks");
                assert (tasksFile != null);
                // The checksum covers the whole tasks.tsks file, and its size is cast to int.
                final short tasksCrc = (short) CRC.calculateCRC16(tasksFile.asBytes(), 0, (int) tasksFile.getSize(), false);
                codeStructR2.setTaskConfigsCrc(tasksCrc);
                codeStructR2.setPouCallCrc(pousCrc);
            }

            // createData returns the file if it already exists, and writing through its output
            // stream replaces the content. The try-with-resources closes the stream even when
            // writeObject throws.
            final FileObject volatileFile = FileUtil.createData(getWorkDirectory(), VAR_VOLATILE_FILE_NAME);
            try (OutputStream outputStream = volatileFile.getOutputStream()) {
                volatileCodeStruct.writeObject(outputStream);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Mirrors the volatile step for the retain image: it sets the global retain block, then the
     * GLOBAL_RETAIN address offset, then writes retain.bin. The local retain section was already
     * filled by the constructor.
     */
    private void linkVariablesRetain(final MqttController mqttController) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_RETAINVAR"));
        try {
            final ByteArrayOutputStream globalVariablesRetainMFile = varCompiler.getMapVars().get(VAR_GLOBAL_RETAIN_FILE_NAME);
            if (globalVariablesRetainMFile != null) {
                retainCodeStruct.setGlobalVariables(globalVariablesRetainMFile.toByteArray());
            } else {
                retainCodeStruct.setGlobalVariables(new byte[0]);
            }
            if (retainCodeStruct instanceof RetainCodeStructR2) {
                final RetainCodeStructR2 codeStructR2 = retainCodeStruct;
                final int globalWithAddressOffset = varCompiler.getGlobalWithAddress().get(EnumGroup.GLOBAL_RETAIN);
                codeStructR2.setGlobalWithAddressRelativeOffset(globalWithAddressOffset);

            }
            final FileObject retainFile = FileUtil.createData(getWorkDirectory(), VAR_RETAIN_FILE_NAME);
            try (OutputStream outputStream = retainFile.getOutputStream()) {
                retainCodeStruct.writeObject(outputStream);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

}
