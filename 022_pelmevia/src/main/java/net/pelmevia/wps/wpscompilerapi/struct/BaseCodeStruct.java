/*
 * Javolution Struct base whose byte order is a mutable field, little-endian unless the constructor
 * picks another, and which offers unsigned member types plus byte-level copy and export. copyData
 * and getBytes both go through write, so they follow the declared members and the current byte
 * order.
 */
package net.pelmevia.wps.wpscompilerapi.struct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;

import javolution.io.Struct;

import org.openide.util.Exceptions;

public class BaseCodeStruct extends Struct {

    private ByteOrder currentByteOrder;

    /**
     * Unsigned 8-bit member; the qualified outer.super() call binds it to the given struct, so it
     * can be declared in any Struct, while the no-arg form binds it to the enclosing
     * BaseCodeStruct. BYTE, WORD and DWORD repeat this for 8, 16 and 32 bits.
     */
    public class CHAR extends Unsigned8 {

        public CHAR() {
            this(BaseCodeStruct.this);
        }
        public CHAR(Struct outer) { outer.super(); }
    }

    public class BYTE extends Unsigned8 {

        public BYTE() {
            this(BaseCodeStruct.this);
        }
        public BYTE(Struct outer) { outer.super(); }
    }

    public class WORD extends Unsigned16 {

        public WORD() {
            this(BaseCodeStruct.this);
        }
        public WORD(Struct outer) { outer.super(); }
    }

    public class DWORD extends Unsigned32 {

        public DWORD() {
            this(BaseCodeStruct.this);
        }
        public DWORD(Struct outer) { outer.super(); }
    }

    /**
     * Creates a base code struct with {@code LITTLE_ENDIAN} byte order.
     */
    public BaseCodeStruct() {
        currentByteOrder = ByteOrder.LITTLE_ENDIAN;
    }

    public BaseCodeStruct(ByteOrder byteOrder) {
        currentByteOrder = byteOrder;
    }

    /**
     * Overriding byteOrder makes Javolution use currentByteOrder for this struct's members.
     */
    @Override
    public ByteOrder byteOrder() {
        return currentByteOrder;
    }

    public ByteOrder getCurrentByteOrder() {
        return currentByteOrder;
    }

    public void setCurrentByteOrder(ByteOrder currentByteOrder) {
        this.currentByteOrder = currentByteOrder;
    }

    /**
     * Copy all the fields values from the specified struct.
     *
     * @param codeStruct the child of {@link  BaseCodeStruct} to copy.
     */
    public void copyData(BaseCodeStruct codeStruct) {
        // Values pass by byte position, not by field name: the source is written out and those
        // bytes are read back into this struct, so both should share a layout. An IOException is
        // only printed.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(size());
            codeStruct.write(baos);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            read(bais);
            bais.close();
            baos.close();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * On IOException the trace is printed and null is returned, so callers must check for null.
     */
    public byte[] getBytes() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(size());
            write(baos);
            return baos.toByteArray();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

}
