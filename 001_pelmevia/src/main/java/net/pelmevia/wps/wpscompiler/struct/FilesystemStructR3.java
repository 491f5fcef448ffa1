/*
 * Extends the area table with a 16-byte MD5 hash of a password, placed after the eight reserved
 * bytes and before the trailing zero short and CRC16. setPassword must run before writeObject,
 * which writes the hash bytes. readObject reads them back into password alongside the area lists,
 * using the parent's address layout.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.Security;

import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class FilesystemStructR3 extends FilesystemStruct {

    /**
     * Holds the 16-byte MD5 digest, not the plain text; null until setPassword or readObject sets
     * it.
     */
    protected byte[] password;

    public FilesystemStructR3(int memoryAreaBaseAddress) {
        super(memoryAreaBaseAddress);
    }

    /**
     * Write a password to the filesystem
     *
     * @param password p as plain string to hash
     */
    public void setPassword(String password) {

        // Registers the BouncyCastle JCE provider, and repeated calls leave an already installed
        // provider in place. The digest itself is computed directly through MD5Digest.
        Security.addProvider(new BouncyCastleProvider());
        //get hash for password MD5
        MD5Digest md5 = new MD5Digest();
        // Hashes password.length() bytes of the default-charset encoding, which covers every byte
        // only when each character encodes to one byte.
        md5.update(password.getBytes(), 0, password.length());
        byte[] digest = new byte[md5.getDigestSize()];
        md5.doFinal(digest, 0);
        this.password = digest;
    }

    /**
     * Get the memory filesystem password
     *
     * @return 16 bytes hash password.
     */
    public byte[] getPassword() {
        // Returns the stored array itself, not a copy.
        return password;
    }

    @Override
    public int size() {
        // The header is followed by 4 bytes per area, the end address, 8 reserved bytes, 16
        // password bytes, then the zero short and CRC: H + 4n + 32 bytes.
        return headerStruct.size()
                + (Integer.BYTES * areaSizes.size())
                + Integer.BYTES // end address
                + (Short.BYTES * 4)
                + (Byte.BYTES * 16) // password size MD5
                + Integer.BYTES;// CRC16
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        areaAddresses.clear();
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        //headerStruct
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            headerStruct.writeObject(output);
            buffer.put(output.toByteArray());
        }
        // Areas start right after this larger table, so the password moves every address 16 bytes
        // later than in the parent layout.
        int address = memoryAreaBaseAddress + size();
        for (int areaSize : areaSizes) {
            buffer.putInt(address);
            areaAddresses.add(address);
            address += areaSize;
        }
        // After the end address come 8 reserved zero bytes and then the hash. setPassword must
        // have run first, or the loop over a null password throws NullPointerException.
        buffer.putInt(address);
        //dummy
        buffer.position(buffer.position() + (Short.BYTES * 4));
        //Password
        for (byte b : password) {
            buffer.put(b);
        }
        //dummy
        buffer.putShort((short) 0);

        //Calculate crc
        crc16 = (short) CRC.calculateCRC16(buffer.array(),
                0,
                buffer.position());

        // The CRC covers every byte up to the zero short, the password included.
        buffer.putShort(crc16);

        s.write(buffer.array());
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        areaSizes.clear();
        areaAddresses.clear();
        // As in the parent, available() is taken as the full table length.
        int inputSize = s.available();
        //headerStruct
        headerStruct.readObject(s);
        //The remain bytes
        ByteBuffer buffer = ByteBuffer.allocate(inputSize - headerStruct.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();
        //Read area address until the end of file system area
        int baseAddress = memoryAreaBaseAddress + inputSize;
        int address;
        // The last 32 bytes hold the end address, reserved bytes, password, zero short and CRC;
        // everything before them is area addresses.
        while (buffer.position() < (buffer.capacity() - 32)) {
            address = buffer.getInt();
            areaAddresses.add(address);
            int size = (address - baseAddress);
            baseAddress += size;
        }
        //read end address
        int finalAddress = buffer.getInt();
        //read and discart some dummy byts
        buffer.position(buffer.position() + (Short.BYTES * 4));
        //read password
        password = new byte[16];
        // Fills 16 bytes, stopping at the 4 bytes that hold the zero short and CRC.
        int index = 0;
        while (buffer.position() < (buffer.capacity() - Integer.BYTES)) {
            password[index++] = buffer.get();
        }
        //dummy and crc
        buffer.position(buffer.capacity() - Short.BYTES);
        crc16 = buffer.getShort();

        //Calculate the size
        int offset = areaAddresses.get(0);
        // Sizes are rebuilt from the address gaps as in the parent; with no areas, the get(0)
        // above throws IndexOutOfBoundsException.
        for (int i = 1; i < areaAddresses.size(); i++) {
            areaSizes.add(areaAddresses.get(i) - offset);
            offset = areaAddresses.get(i);
        }

        areaSizes.add(finalAddress - offset);
    }

    @Override
    public short crc16() {
        return crc16;
    }
}
