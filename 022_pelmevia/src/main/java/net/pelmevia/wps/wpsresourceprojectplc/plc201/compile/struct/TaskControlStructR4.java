/*
 * Holds one task's control block and converts it to and from a fixed 316-byte little-endian
 * buffer. writeObject puts status bytes, the POU call count, the word offsets, the stack and VX
 * area, and the VX address into a zero-filled buffer, then writes the whole array. readObject
 * fills the fields from one stream read of the same size.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TaskControlStructR4 {
    public static final int TASKCONTROLSTRUCT_SIZE = 112;

    // align em 4 bytes
    protected byte   enableCmd;
    protected byte   enablePrev;
    protected byte   signalized;
    protected byte   executing;
    //align em 2 bytes
    protected short  tick;
    protected byte   single;
    protected byte   watchdogCount;
    protected short  tickWatchdog;

    // align em 4 bytes
    protected byte   nUserFbCalled;
    protected byte   nPousCalled;
    protected byte[] nu1 = new byte[36];

    // offsets em words
    protected double pPouCallIndex;
    protected double pPC;
    protected double pUserStack;
    protected double dwLRetOffset;
    protected double dwLVolOffset;
    protected double dwLVolZeroInitOffset;
    protected double dwLUserFbOffset;
    protected double pVxAddress;

    public static final int STACK_SIZE = 100;
    public static final int VX_SIZE = 100;
    /**
     * size() returns this value, and both methods allocate exactly this many bytes.
     */
    public static final int TASKCONTROLSTRUCTR3_SIZE = 316;
    public static final int STACK_OFFSET = 0x74;

    /**
     * The two 100-byte areas are written and read as one 200-byte block just before pVxAddress.
     */
    protected byte[] stackAndVxArea = new byte[STACK_SIZE+VX_SIZE];

    

    public int size() {
        return TASKCONTROLSTRUCTR3_SIZE;
    }

    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(TASKCONTROLSTRUCTR3_SIZE);
        // Every short and double below is stored low byte first.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(enableCmd        );
        buffer.put(enablePrev       );
        buffer.put(signalized       );
        buffer.put(executing        );
        buffer.putShort(tick        );
        buffer.put(single           );
        buffer.put(watchdogCount    );
        buffer.putShort(tickWatchdog);

        //Pou Call
        buffer.put(nPousCalled      );
        buffer.putDouble(pPouCallIndex);

        buffer.putDouble(pPC           );
        buffer.putDouble(pUserStack    );
        buffer.putDouble(dwLRetOffset  );
        buffer.putDouble(dwLVolOffset  );
        buffer.putDouble(dwLVolZeroInitOffset);
        buffer.putDouble(dwLUserFbOffset);
        buffer.put(stackAndVxArea);
        buffer.putDouble(pVxAddress);
        // The put calls fill 275 bytes: 11 bytes of flags and counters, 7 doubles (56), the
        // 200-byte area and a final double (8). The remaining 41 bytes of the 316 go out as zeros.
        s.write(buffer.array());
    }

    protected void readObject(InputStream s) throws IOException {
            ByteBuffer buffer = ByteBuffer.allocate(TASKCONTROLSTRUCTR3_SIZE);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Uses a single read call. If the stream returns fewer bytes, the rest of the buffer
            // keeps its zeros and those fields decode as zero.
            s.read(buffer.array());
            buffer.rewind();
            enableCmd        = buffer.get();
            enablePrev       = buffer.get();
            signalized       = buffer.get();
            executing        = buffer.get();
            tick             = buffer.getShort();
            single           = buffer.get();
            watchdogCount    = buffer.get();
            tickWatchdog     = buffer.getShort();

            // skipped byte
            buffer.get();
            //Pou Call
            nPousCalled      =  buffer.get();
            pPouCallIndex     =  buffer.getDouble();

            pPC           =  buffer.getDouble();
            pUserStack    =  buffer.getDouble();
            dwLRetOffset  =  buffer.getDouble();
            dwLVolOffset  =  buffer.getDouble();
            dwLVolZeroInitOffset =  buffer.getDouble();
            dwLUserFbOffset =  buffer.getDouble();
            buffer.get(stackAndVxArea);
            pVxAddress =  buffer.getDouble();
    }
}
