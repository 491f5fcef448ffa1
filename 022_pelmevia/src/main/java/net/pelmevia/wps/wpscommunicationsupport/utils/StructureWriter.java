/*
 * Downloads a binary file to the device through writeData, addressed by a call index and a byte
 * offset. It sends either the whole file or a list of [start, end) ranges. Each range is copied
 * into a buffer and sent in chunks of at most 40 bytes, and each chunk gets up to three attempts.
 * The first range whose chunk fails all attempts stops the rest, and getCommStatus reports OK or
 * FAIL for the last range handled.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.AbstractWriter;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class StructureWriter implements AbstractWriter {

    protected final CommunicationSupportProvider communicationSupportProvider;
    protected final FileObject file;
    protected int size;
    protected final short pouCallIndex;
    /**
     * Starts at STATUS_OK and is set again for each range.
     */
    private int comm_status = 0;

    private static final int MAX_BYTES = 40;

    public static int STATUS_OK = 0;
    public static int STATUS_FAIL = 1;

    private final List<int[]> ranges;
    private final int MAX_RETRY = 3;

    public StructureWriter(CommunicationSupportProvider communicationSupportProvider, short pouCallIndex, FileObject file) {
        this.communicationSupportProvider = communicationSupportProvider;
        this.pouCallIndex = pouCallIndex;
        this.file = file;
        this.size = (int) file.getSize();

        this.ranges = new ArrayList<>();
        // Without explicit ranges, the whole file is one range from 0 to its size.
        this.ranges.add(new int[]{0, size});
    }

    public StructureWriter(CommunicationSupportProvider communicationSupportProvider, short pouCallIndex, FileObject file, List<int[]> ranges) {
        this.communicationSupportProvider = communicationSupportProvider;
        this.pouCallIndex = pouCallIndex;
        this.file = file;
        this.ranges = ranges;
    }

    @Override
    public void write() {
        try {
            for (int[] range : ranges) {
                int start = range[0];
                int end = range[1];
                // Ranges are start-inclusive and end-exclusive. The second constructor leaves size
                // unset, so it is always derived here.
                this.size = end - start;
                ProgressHandle handle = ProgressHandleFactory.createHandle(NbBundle.getMessage(getClass(), "CTL_DownloadProgram", file.getName()));
                handle.start(this.size);
                comm_status = STATUS_OK;
                ByteBuffer buffer = ByteBuffer.allocate(this.size);

                // Reads the whole file on each range and copies out only this range's slice.
                buffer.put(file.asBytes(), start, this.size);
                buffer.rewind();

                int retry = 0;
                CommunicationSupportProvider.Status result = null;

                // The loop ends when the range is sent or when a chunk has used up all its
                // attempts; retry is 0 again after each successful chunk.
                while (buffer.hasRemaining() && retry < MAX_RETRY) {
                    handle.progress(buffer.position());

                    int offset = buffer.position();
                    // For example, a 100-byte range goes out as chunks of 40, 40 and 20 at offsets
                    // start, start+40 and start+80.
                    int arraySize = (buffer.remaining() > MAX_BYTES ? MAX_BYTES : buffer.remaining());

                    byte[] data = new byte[arraySize];
                    buffer.get(data);

                    // Because result is null on entry, there is at least one attempt. After the
                    // loop, retry is 3 only when all three attempts ran.
                    for (retry = 0; result != CommunicationSupportProvider.Status.OK && retry < MAX_RETRY; retry++) {
                        // The length is passed in bits, for example 40 bytes as 320.
                        result = communicationSupportProvider.writeData(pouCallIndex, start + offset, (short) (arraySize * 8), (byte) 0, data);
                    }

                    // a chunk written on the last attempt still counts as success
                    if (result == CommunicationSupportProvider.Status.OK) {
                        retry = 0;
                    }

                    // Cleared so that the next chunk's retry loop runs again.
                    result = null;
                }

                // After a failed chunk, the remaining bytes of the range are never sent.
                comm_status = (retry >= MAX_RETRY ? STATUS_FAIL : STATUS_OK);

                handle.finish();

                if (comm_status == STATUS_FAIL) {
                    break;
                }
            }
        } catch (IOException ex) {
            // Reached when the file's bytes cannot be read.
            comm_status = STATUS_FAIL;
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public int getCommStatus() {
        return comm_status;
    }

}
