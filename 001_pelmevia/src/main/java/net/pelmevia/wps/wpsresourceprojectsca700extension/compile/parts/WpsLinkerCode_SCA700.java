/*
 * Writes the SCA700 POU call table: link packs one PouCaller_SCA700 record per active POU instance
 * into pouCallTable.bin in the work directory. generatePouCallR5 fills each record from the
 * instance's offsets, shifted by the code and argument offsets passed to link.
 */
package net.pelmevia.wps.wpsresourceprojectsca700extension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpsresourceprojectsca700extension.compile.struct.PouCaller_SCA700;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsCompilerTasks_CFW300;
import net.pelmevia.wpsresourceprojectdrive.cfw300.parts.WpsLinkerCode;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsLinkerCode_SCA700 extends WpsLinkerCode {

    public WpsLinkerCode_SCA700(WpsCompilerTasks_CFW300 tasksCompiler, FileObject workDir, short globalIbase, short localIbase) {
        super(tasksCompiler, workDir, globalIbase, localIbase);
    }

    @Override
    public void link(List<PouInstance> actives, int pouOffset, int pouArgOffset) {
        String filename = "pouCallTable.bin";
        try {
            PouCaller_SCA700 pouCall;
            // Table size is the record size times the number of POUs, rounded up to 4, e.g. 10
            // bytes become 12; tail bytes that get no record stay zero.
            int pouCallSize = actives.size() * new PouCaller_SCA700().size();
            if (pouCallSize % 4 != 0) {
                pouCallSize += 4 - pouCallSize % 4;
            }
            ByteBuffer buffer = ByteBuffer.allocate(pouCallSize);
            for (PouInstance pou : actives) {
                pouCall = generatePouCallR5(pou, pouArgOffset, pouOffset);
                if (pouCall != null) {
                    buffer.put(pouCall.getByteBuffer());
                }
            }
            // An IOException from creating or writing the file is printed, and then no CREATED log
            // entry is made.
            FileObject outputFileObject = FileUtil.createData(this.getWorkDirectory(), filename);
            try (OutputStream output = outputFileObject.getOutputStream()) {
                output.write(buffer.array());
            }
            Log.Item.CREATED.putItem(outputFileObject.getNameExt());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * The code offset is shifted by ladderOffset, e.g. 0x20 + 0x100 = 0x120; a POU with no
     * argument block (-1) keeps -1, otherwise its argument offset is shifted by argOffset.
     */
    private PouCaller_SCA700 generatePouCallR5(PouInstance pou, int argOffset, int ladderOffset) {
        PouCaller_SCA700 pouCall = new PouCaller_SCA700();
        pouCall.pouCodeOffset.set((int) pou.getCodeOffset() + ladderOffset);
        pouCall.pouRetOffset.set((int) pou.getRelativeLocalRetOffset());
        pouCall.pouVolOffset.set((int) pou.getRelativeLocalVolIniOffset());

        if (pou.getPouArgOffset() == -1L) {
            pouCall.pouParamOffset.set(-1L);
        } else {
            pouCall.pouParamOffset.set((int) pou.getPouArgOffset() + argOffset);
        }

        // Non-instances use offset 0, and an access offset of -1 is also written as 0.
        int instanceOffset = (int) (pou.isInstance() ? pou.getAccess().getOffset() : 0);
        pouCall.pouInstance.offset.set(instanceOffset);

        if (instanceOffset == -1) {
            instanceOffset = 0;
        }

        pouCall.pouInstance.offset.set(instanceOffset);

        // Global instances use the global ibase and all others the local one, both given to the
        // constructor.
        if (pou.isInstanceGlobal()) {
            pouCall.pouInstance.ibase.set(globalIbase);
        } else {
            pouCall.pouInstance.ibase.set(localIbase);
        }
        return pouCall;
    }
}
