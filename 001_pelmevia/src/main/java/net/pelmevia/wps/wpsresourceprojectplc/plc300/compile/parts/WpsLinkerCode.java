/*
 * Writes the POU call table: one record for each active POU instance, in list order, into
 * `pouCallTable.bin` in the work folder. A single `PouCallStruct` is reused: it is filled for each
 * instance, written to bytes, and appended to a buffer sized for all records. R5 records also get
 * instance and argument offsets. R6 records then get the instance location instead of the global
 * and retentive flags.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStructR5;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStructR6;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class WpsLinkerCode {

    /**
     * The folder where the table file is created.
     */
    private final FileObject workDir;

    public static final String UFB_CALLS_TABLE_FILE_NAME = "ufbCallTable.bin";
    public static final String POU_CALLS_TABLE_FILE_NAME = "pouCallTable.bin";

    public WpsLinkerCode(FileObject workDir, ResourceDevice resourceDevice) {
        this.workDir = workDir;
    }

    /**
     * The buffer holds `actives.size()` records of `pouCall.size()` bytes each, so each
     * `writeObject` call has to write exactly `size()` bytes. With an empty list, the method
     * returns without creating or writing the table file.
     */
    public void link(List<PouInstance> actives, int ladderOffset, int argSize, PouCallStruct pouCall) {
        if (actives.isEmpty()) {
            return;
        }

        ByteBuffer buffer = ByteBuffer.allocate(actives.size() * pouCall.size());
        for (PouInstance pou : actives) {
            try {
                // The code offset is moved past the ladder area and the argument area. For
                // example, a code offset of 200 with ladderOffset 4096 and argSize 64 gives 4360.
                // Each long value is cast to int.
                pouCall.setPouCodeOffset((int) pou.getCodeOffset() + ladderOffset + argSize);
                pouCall.setLocalVarRetOffset((int) pou.getRelativeLocalRetOffset());
                pouCall.setLocalVarVolInitOffset((int) pou.getRelativeLocalVolIniOffset());
                pouCall.setLocalVarVolZeroInitOffset((int) pou.getRelativeLocalVol0Offset());

                if (pouCall instanceof PouCallStructR5) {
                    PouCallStructR5 pouCallR5 = (PouCallStructR5) pouCall;
                    pouCallR5.setInstanceOffset((int) (pou.isUserFbInstance() ? pou.getAccess().getOffset() : 0));
                    // A value of -1 means the POU has no arguments and is written unchanged. Any
                    // other argument offset is shifted by `ladderOffset` only.
                    if (pou.getPouArgOffset() == -1) {
                        pouCallR5.setPouArgOffset(-1);
                    } else {
                        pouCallR5.setPouArgOffset((int) (pou.getPouArgOffset() + ladderOffset));
                    }
                    // An R6 record is filled through the R5 branch first. It then stores the
                    // instance location where other R5 records store the global and retentive
                    // flags.
                    if (pouCall instanceof PouCallStructR6) {
                        PouCallStructR6 pouCallR6 = (PouCallStructR6) pouCallR5;
                        pouCallR6.setInstanceLoc(pou.getIbase());
                    } else {
                        pouCallR5.setInstanceGlobal(pou.isInstanceGlobal());
                        pouCallR5.setInstanceRetentive(pou.isInstanceRetentive());
                    }
                }

                ByteArrayOutputStream output = new ByteArrayOutputStream(pouCall.size());
                pouCall.writeObject(output);
                output.close();
                buffer.put(output.toByteArray());

            } catch (IOException ex) {
                // A failure while writing one record is printed, and the loop goes on to the next
                // instance.
                Exceptions.printStackTrace(ex);
            }
        }
        try {
            // The whole backing array is written, including any bytes that no record filled, which
            // are left as zeros.
            FileObject outputFileObject = FileUtil.createData(workDir, POU_CALLS_TABLE_FILE_NAME);
            try (OutputStream output = outputFileObject.getOutputStream()) {
                output.write(buffer.array());
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
