/*
 * Links the active POUs into pouCallTable.bin in the work folder. Each fixed-size record gives the
 * relocated offsets of a POU's code and arguments, its local volatile offset, and its instance
 * offset and base.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.PouCaller;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsLinkerCode {

    private final FileObject workDir;

    public static final String UFB_CALLS_TABLE_FILE_NAME = "ufbCallTable.bin",
            POU_CALLER_TABLE_FILE_NAME = "pouCallTable.bin";
    /**
     * Base values written into each record's instance reference; the global one is used for global
     * instances and the local one for all others.
     */
    protected final short globalIbase, localIbase;

    public WpsLinkerCode(WpsCompilerTasks_CFW300 tasksCompiler,
            FileObject workDir, short globalIbase, short localIbase) {
        this.workDir = workDir;
        this.globalIbase = globalIbase;
        this.localIbase = localIbase;
    }

    protected final FileObject getWorkDirectory() {
        return this.workDir;
    }

    public void link(List<PouInstance> actives, int pouOffset, int pouArgOffset) {
        String filename = POU_CALLER_TABLE_FILE_NAME;
        try {
            // The buffer is sized for all actives and padded to a multiple of 4.
            // ByteBuffer.allocate zero-fills, so records totalling 18 bytes leave 2 zero bytes at
            // the end.
            int pouCallSize = actives.size() * new PouCaller().size();
            // Pad to a 4-byte boundary
            if (pouCallSize % 4 != 0) {
                pouCallSize += 4 - pouCallSize % 4;
            }
            ByteBuffer buffer = ByteBuffer.allocate(pouCallSize);
            for (PouInstance pou : actives) {
                // Arguments are passed as pouArgOffset and then pouOffset, which matches
                // generatePouCallR5's parameter order rather than link's.
                PouCaller pouCall = generatePouCallR5(pou, pouArgOffset, pouOffset);
                if (pouCall == null) continue;
                buffer.put(pouCall.getByteBuffer());
            }
            FileObject outputFileObject = FileUtil.createData(getWorkDirectory(), filename);
            try (OutputStream output = outputFileObject.getOutputStream()) {
                output.write(buffer.array());
            }

            Log.Item.CREATED.putItem(outputFileObject.getNameExt());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private PouCaller generatePouCallR5(PouInstance pou, int argOffset, int ladderOffset) {
        PouCaller pouCall = new PouCaller();
        // The code offset is moved by ladderOffset; for example, POU code at 0x40 with
        // ladderOffset 0x1000 gives 0x1040.
        pouCall.pouCodeOffset.set((int) pou.getCodeOffset() + ladderOffset);
        pouCall.pouVolOffset.set((int) pou.getRelativeLocalVolIniOffset());
        // A value of -1 means the POU has no argument block; it is written as -1 without adding
        // argOffset.
        if (pou.getPouArgOffset() == -1) {
            pouCall.pouParamOffset.set(-1);
        } else {
            pouCall.pouParamOffset.set((int) (pou.getPouArgOffset() + argOffset));
        }
        int instanceOffset =(int) (pou.isInstance() ? pou.getAccess().getOffset() : 0);
        pouCall.pouInstance.offset.set(instanceOffset);
        // An instance offset of -1 is stored as 0, and a POU that is not an instance also gets 0.
        if (instanceOffset == -1) {
            instanceOffset = 0;
        }
        pouCall.pouInstance.offset.set(instanceOffset);
        if (pou.isInstanceGlobal()) {
            pouCall.pouInstance.ibase.set(globalIbase);
        } else {
            pouCall.pouInstance.ibase.set(localIbase);
        }
        return pouCall;
    }
}
