/*
 * Links variable images after compilation: link handles volatile variables first, then retain
 * variables. For retain, each called POU's local .vri image is appended in call order and the POU
 * is told its start offset. The global retain image follows the local images, and a CRC16 is
 * chained across all of them. The pieces are joined into retain.bin, which gets a header, and the
 * offset and total size are kept for getRetGlobalDynamicsOffset and getRetVariablesBytesSize.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts;

import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.HeaderFile3;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerCode;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerTasks;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerVariables;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.parts.WpsCompilerVariables_CFW300_120;

import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;

public class WpsLinkerVariables_CFW900 extends WpsLinkerVariables
{

    /**
     * Byte offset where the global retain image starts inside retain.bin, equal to the total size
     * of all local retain images.
     */
    private int retGlobalDynamicsOffset = 0;
    /**
     * Size of retain.bin measured just before the header step runs; it stays 0 when there is
     * nothing to write.
     */
    private long retVariablesBytesSize = 0;

    public WpsLinkerVariables_CFW900(WpsCompilerTasks_CFW300 tasksCompiler, WpsLinkerTasks tasksLinker, WpsCompilerCode codeCompiler,
            FileObject workDir, Resource project, PouInstanceList pouInstanceList, WpsCompilerVariables_CFW300_120 varCompiler)
    {
        super(tasksCompiler, tasksLinker, codeCompiler, workDir, project, pouInstanceList, varCompiler);
    }

    public void link(List<PouInstance> called)
    {
        linkVariablesVolatile(called);
        linkVariablesRetain(called);
    }

    public int getRetGlobalDynamicsOffset()
    {
        return retGlobalDynamicsOffset;
    }

    public long getRetVariablesBytesSize()
    {
        return retVariablesBytesSize;
    }

    private void linkVariablesRetain(List<PouInstance> called)
    {
        List<byte[]> files = new ArrayList<>();

        // The CRC starts at 0xFFFF and each appended image continues it, so the result covers the
        // bytes in file order.
        crc16Ret = 0xFFFF;

        int localOffset = 0;
        for (PouInstance pou : called)
        {
            // A POU is given the current running offset even when it has no .vri image, in which
            // case it shares that offset with the next POU.
            pou.setLocalRetOffset(localOffset);

            String name = varCompiler.getLocalFileNamePath(pou.getSourceFile()) + ".vri";
            ByteArrayOutputStream localRet
                    = varCompiler.getMapVars().get(name);

            if (localRet != null)
            {
                files.add(localRet.toByteArray());
                // Example: local images of 16 and 8 bytes give offsets 0 and 16, and a global
                // start of 24.
                localOffset += localRet.size();

                crc16Ret = CRC.calculateCRC16(localRet.toByteArray(), 0, localRet.size(), false, crc16Ret);
            }
        }

        retGlobalDynamicsOffset = localOffset;

        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_RETAINVAR"));

        ByteArrayOutputStream globalVariablesRetainMFile
                = varCompiler.getMapVars().get(VAR_GLOBAL_RETAIN_FILE_NAME);
        // The global retain image is appended after all local images, matching
        // retGlobalDynamicsOffset.
        if (globalVariablesRetainMFile != null)
        {
            files.add(globalVariablesRetainMFile.toByteArray());
            crc16Ret = CRC.calculateCRC16(globalVariablesRetainMFile.toByteArray(), 0, globalVariablesRetainMFile.size(), false, crc16Ret);
        }

        if (!files.isEmpty())
        {
            // retain.bin is created only if at least one local or global image exists.
            FileObject retainFile = AbstractCompiler.concatAllToFile(files, "retain.bin", getWorkDirectory());
            retVariablesBytesSize = retainFile.getSize();
            HeaderFile3.create(retainFile, "R9C", (byte) 0x00, ByteOrder.LITTLE_ENDIAN);
        }
    }
}
