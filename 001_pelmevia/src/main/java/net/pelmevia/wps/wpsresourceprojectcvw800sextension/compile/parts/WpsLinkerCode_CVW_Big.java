package net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpsresourceprojectcvw800sextension.compile.struct.PouCaller_CVW_Big;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerCode;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Writes pouCallTable.bin of the CVW "big" drives: one big-endian {@link PouCaller_CVW_Big} per
 * active POU, the table padded to a multiple of 4 bytes.
 */
public class WpsLinkerCode_CVW_Big extends WpsLinkerCode {

    /**
     * Used for every caller struct, so the whole table is big-endian.
     */
    private final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    public WpsLinkerCode_CVW_Big(WpsCompilerTasks_CFW300 tasksCompiler, FileObject workDir, short globalIbase, short localIbase) {
        super(tasksCompiler, workDir, globalIbase, localIbase);
    }

    @Override
    public void link(List<PouInstance> actives, int pouOffset, int pouArgOffset) {
        String filename = "pouCallTable.bin";
        try {
            // A fresh struct gives the size of one caller. Example: if a caller took 10 bytes, 3
            // POUs give 30, padded to 32.
            int pouCallSize = actives.size() * new PouCaller_CVW_Big(byteOrder).size();
            // Padding bytes stay zero. An empty list gives size 0 and an empty file.
            if (pouCallSize % 4 != 0) {
                pouCallSize += 4 - (pouCallSize % 4);
            }
            ByteBuffer buffer = ByteBuffer.allocate(pouCallSize);
            for (PouInstance pou : actives) {
                buffer.put(generatePouCall(pou, pouArgOffset, pouOffset).getByteBuffer());
            }
            // createData returns the existing file when there is one, and the output stream
            // replaces its content.
            FileObject outputFileObject = FileUtil.createData(getWorkDirectory(), filename);
            try (OutputStream output = outputFileObject.getOutputStream()) {
                // Writes the whole backing array, padding included.
                output.write(buffer.array());
            }
            Log.Item.CREATED.putItem(outputFileObject.getNameExt());
        } catch (IOException ex) {
            // The error is only reported; link returns normally, with no file and no CREATED log
            // entry.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Code and argument offsets are relative to each POU and are shifted by the absolute starts;
     * -1 marks a POU with no arguments and is kept.
     */
    private PouCaller_CVW_Big generatePouCall(PouInstance pou, int argOffset, int ladderOffset) {
        PouCaller_CVW_Big pouCall = new PouCaller_CVW_Big(byteOrder);
        // The long offsets are cut to int, so values above 2147483647 wrap.
        pouCall.pouCodeOffset.set((int) pou.getCodeOffset() + ladderOffset);
        pouCall.pouRetOffset.set((int) pou.getRelativeLocalRetOffset());
        pouCall.pouVolOffset.set((int) pou.getRelativeLocalVolIniOffset());
        // -1 means the POU has no arguments and is kept unshifted. Example: an argument offset of
        // 8 with a start of 16 gives 24.
        if (pou.getPouArgOffset() == -1L) {
            pouCall.pouParamOffset.set(-1L);
        } else {
            pouCall.pouParamOffset.set((int) pou.getPouArgOffset() + argOffset);
        }
        // POUs that are not instances get 0, and an instance whose offset is -1 also gets 0.
        int instanceOffset = (int) (pou.isInstance() ? pou.getAccess().getOffset() : 0);
        if (instanceOffset == -1) {
            instanceOffset = 0;
        }
        pouCall.pouInstance.offset.set(instanceOffset);
        // Chooses between the global and local base given to the constructor.
        pouCall.pouInstance.ibase.set(pou.isInstanceGlobal() ? globalIbase : localIbase);
        return pouCall;
    }
}
