package net.pelmevia.wps.engineeringscope;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/*
 * Class to decode the received scope frames. This class also provides some
 * useful information like each channel information stored in a ByteBuffer List.
 */
public class ScopeFrame {

    public static final int REVISION = 1;
    public static final int REQUEST_HEADER_SIZE = 8;
    public static final int RESPONSE_HEADER_SIZE = 4;
    public static final int MAX_SAMPLES_BYTE_SIZE = 1024;
    public static final int NUMBER_OF_CHANNELS = 4;

    public static final int SAMPLE_BYTE_SIZE = 4;

    /**
     * 1024 bytes shared by 4 channels gives 256 bytes per channel, which is the size read for each
     * channel block.
     */
    public static final int TOTAL_SAMPLES = MAX_SAMPLES_BYTE_SIZE / NUMBER_OF_CHANNELS;
    /**
     * 256 bytes per channel divided by 4 bytes per sample gives 64 samples per channel.
     */
    public static final int SAMPLES_PER_CHANNELS = TOTAL_SAMPLES / SAMPLE_BYTE_SIZE;
    /**
     * Four header bytes: a 2-byte revision, a 1-byte channel count and a 1-byte sample count.
     */
    public static final int FRAME_SIZE = 4 + MAX_SAMPLES_BYTE_SIZE;

    private final ByteBuffer buff;

    private final int numberOfChannels;
    private final int numberOfSamples;
    private final int revision;

    private final List<ByteBuffer> channelsBufferList;

    /**
     * Creates a ScopeFrame object and assign the specified frame content to the
     * object.
     * 
     * @param frame the frame which the ScopeFrame assign to the object.
     */
    public ScopeFrame(byte[] frame) {
        // Input longer than FRAME_SIZE makes put throw a BufferOverflowException; shorter input is
        // padded with zeros.
        buff = ByteBuffer.allocate(FRAME_SIZE).put(frame);
        buff.rewind();

        revision = buff.order(ByteOrder.LITTLE_ENDIAN).getShort();
        // Counts are read as signed bytes, so values above 127 come out negative and no channel
        // blocks are read.
        numberOfChannels = buff.order(ByteOrder.LITTLE_ENDIAN).get();
        numberOfSamples = buff.order(ByteOrder.LITTLE_ENDIAN).get();

        channelsBufferList = new ArrayList<>();
        // Each channel takes a fixed 256-byte block whatever the sample count; more than 4
        // channels would read past the buffer and throw.
        for (int i = 0; i < numberOfChannels; i++) {
            final byte[] samples = new byte[TOTAL_SAMPLES];
            buff.get(samples);
            channelsBufferList.add(ByteBuffer.wrap(samples));
        }
    }

    /**
     * Returns the number of packed channels into the frame.
     * 
     * @return number of packed channels into the frame.
     */
    public int getNumberOfChannels() {
        return numberOfChannels;
    }

    /**
     * Returns the number of samples packed into the frame.
     * 
     * @return the number of samples packed into the frame.
     */
    public int getNumberOfSamples() {
        return numberOfSamples;
    }

    /**
     * Returns the revision number of the frame.
     * 
     * @return the revision number of the frame.
     */
    public int getRevision() {
        return revision;
    }

    /**
     * Returns a ByteBuffer List with the packed channels into the frame.
     * 
     * @return a ByteBuffer List with the packed channels into the frame.
     */
    public List<ByteBuffer> getChannelBufferList() {
        return channelsBufferList;
    }
}
