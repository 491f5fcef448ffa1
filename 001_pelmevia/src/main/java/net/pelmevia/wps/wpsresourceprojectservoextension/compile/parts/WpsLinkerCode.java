/*
 * Writes the POU call table pouCallTable.bin into the work directory, with one PouCallStructR5 per
 * instance from listToCallTable. Each entry gives the instance's code, local variable, argument
 * and instance offsets. link takes the start offset of the argument table. Code offsets are
 * shifted past that table by the size of pouArgTable.arg when that file exists.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.struct.PouCallStructR5;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsLinkerCode {

    private final FileObject workDir;
    public static final String UFB_CALLS_TABLE_FILE_NAME = "ufbCallTable.bin";
    public static final String POU_CALLS_TABLE_FILE_NAME = "pouCallTable.bin";
    private final PouInstanceList pouInstanceList;

    private FileObject getWorkDirectory() {
        return workDir;
    }

    public WpsLinkerCode(final WpsCompilerTasks tasksCompiler, final FileObject workDir, final PouInstanceList pouInstanceList) {
        this.workDir = workDir;
        this.pouInstanceList = pouInstanceList;
    }

    public void link(final int pousInitialOffset) {
        generatePouCalls(pousInitialOffset);
    }

    /**
     * Nothing is written when no instance is active. Example: with an initial offset of 1000 and a
     * 200-byte pouArgTable.arg, argument offsets are shifted by 1000 and code offsets by 1200.
     */
    private void generatePouCalls(final int ladderOffset) {
        final String filename = POU_CALLS_TABLE_FILE_NAME;
        final List<PouInstance> actives = pouInstanceList.listToCallTable();
        if (!actives.isEmpty()) {
            try {
                int argOffset = ladderOffset; //Variables
                final FileObject argFile = getWorkDirectory().getFileObject("pouArgTable.arg");
                int ladderOffset_tmp = ladderOffset; //Ladder
                if (argFile != null) {
                    ladderOffset_tmp += argFile.getSize();
                }
                // Sized for one struct per instance. generatePouCallR5 returns a struct for each
                // instance, so the buffer is filled exactly.
                final ByteBuffer buffer = ByteBuffer.allocate(actives.size() * new PouCallStructR5().size());
                for (PouInstance pou : actives) {
                    PouCallStructR5 pouCall = generatePouCallR5(pou, argOffset, ladderOffset_tmp);
                    if (pouCall != null) {
                        buffer.put(pouCall.getByteBuffer());
                    }
                }
                final FileObject outputFileObject = FileUtil.createData(getWorkDirectory(), filename);
                try (OutputStream output = outputFileObject.getOutputStream()) {
                    output.write(buffer.array());
                    output.close();
                }
                Log.Item.CREATED.putItem(outputFileObject.getNameExt());
            } catch (final IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    private PouCallStructR5 generatePouCallR5(final PouInstance pou, final int argOffset, final int ladderOffset) {
        final PouCallStructR5 pouCall = new PouCallStructR5();
        pouCall.pouCodeOffset.set((int) pou.getCodeOffset() + ladderOffset);
        pouCall.localVarRetOffset.set((int) pou.getRelativeLocalRetOffset());
        pouCall.localVarVolInitOffset.set((int) pou.getRelativeLocalVolIniOffset());
        pouCall.localVarVolZeroInitOffset.set(pou.getRelativeLocalVol0Offset());
        // -1 marks an instance without arguments and is kept as it is rather than shifted.
        if (pou.getPouArgOffset() == -1) {
            pouCall.pouArgOffset.set(-1L);
        } else {
            pouCall.pouArgOffset.set(pou.getPouArgOffset() + argOffset);
        }
        // Non-instances get -1. Bits 31 and above mark a retentive instance and bit 30 a global
        // one: an instance at 0x100 becomes 0x40000100 if global and 0xFFFFFFFF80000100 if
        // retentive.
        long instanceOffset = (int) (pou.isInstance() ? pou.getAccess().getOffset() : -1);
        if (pou.isInstanceRetentive()) {
            instanceOffset |= 0xFFFF_FFFF_8000_0000L;
        }
        if (pou.isInstanceGlobal()) {
            instanceOffset |= 0x0000_0000_4000_0000L;
        }
        pouCall.instanceOffset.set(instanceOffset);
        return pouCall;
    }
}
