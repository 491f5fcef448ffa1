/*
 * Supplies image size and CRC values so that a CFW900 device application can be compared with the
 * project's build, and parses uploaded source areas. readApplicationCrc reads a binary file from
 * the work folder, building the project first when the folder reports size zero. readDeviceCrc
 * asks the communication provider for the same fields at a device address. Both read a
 * little-endian 32-bit size at offset 4 and a 16-bit CRC in the image's last two bytes, and both
 * fall back to size -1 and CRC 0xFFFF.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationReadFile;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStructR3;
import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * The class is also a ResourceLookup, so the project can hand out per-resource copies through
 * createResourceLookup.
 */
public class CompareDeviceApplication_CFW900 extends AbstractCompareDeviceApplicationReadFile implements ResourceLookup{

    @Override
    public ResourceLookup createResourceLookup() {
        CompareDeviceApplication_CFW900 result = new CompareDeviceApplication_CFW900();
        result.setResource(resource);
        return result;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Get binary file size and CRC
     *
     * @param workFolder
     * @param binFileName
     * @param showlog
     * @return size and CRC
     */
    @Override
    public DefaultCompareDeviceApplication.CrcInfo readApplicationCrc(FileObject workFolder, String binFileName, boolean showlog) {
        // Callers get these defaults back if the file cannot be read or parsed.
        int size = -1;
        short crc16 = (short) 0xFFFF;
        if (showlog) {
            Log.putString("Reading binary addresses");
        }
        try {
            // Build first if the work folder is empty
            if (workFolder.getSize() == 0) {
                CompileResourceProvider compilerProvider = resource.getLookup().lookup(CompileResourceProvider.class);
                compilerProvider.buildAll();
            }
            FileObject binFile = workFolder.getFileObject(binFileName);
            byte[] byteArray;
            try (BufferedInputStream stream = new BufferedInputStream(binFile.getInputStream())) {
                byteArray = new byte[(int) binFile.getSize()];
                stream.read(byteArray);
            }
            ByteBuffer buffer = ByteBuffer.allocate(byteArray.length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(byteArray);
            buffer.rewind();
            // Bytes 0 to 3 are skipped, and the size is the int at offset 4, read little-endian;
            // for example, bytes 00 02 00 00 give 512.
            buffer.position(4);
            size = buffer.getInt();
            if (showlog) {
                Log.putString("Size: " + size + " bytes");
            }
            // This is an absolute read at the end of the image as the header gives it, not at the
            // end of the file. For size 512 the CRC is the short at offsets 510 and 511.
            crc16 = buffer.getShort(size - 2);
            if (showlog) {
                Log.putString("CRC: 0x" + String.format("%04x", crc16).toUpperCase());
            }
        } catch (IOException ex) {
            Log.putErrorString(ex.getMessage());
        } catch (BufferUnderflowException | IndexOutOfBoundsException | IllegalArgumentException ex) {
            Log.putErrorString("Invalid binary file");
        }
        return new DefaultCompareDeviceApplication.CrcInfo(size, crc16);
    }

    /**
     * Get value of device level for binary file size and CRC
     *
     * @param pouCallIndex
     * @param address
     * @param showlog
     * @return size and CRC
     */
    @Override
    protected DefaultCompareDeviceApplication.CrcInfo readDeviceCrc(short pouCallIndex, int address, boolean showlog) {
        int size = -1;
        short crc16 = (short) 0xFFFF;
        if (showlog) {
            Log.putString("Reading device address 0x" + String.format("%h", address).toUpperCase());
        }
        // The length 8*8 pairs with the 8-byte buffer below; put throws BufferOverflowException if
        // the result is longer than that buffer.
        CommunicationSupportProvider.ReadResult headerSizeResult = getCommunicationProvider().readData(pouCallIndex, address, (short) (8 * 8), (byte) 0x00);
        if (headerSizeResult.getStatus() == CommunicationSupportProvider.Status.OK) {
            ByteBuffer buffer = ByteBuffer.allocate(1 * 8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(headerSizeResult.getResult());
            buffer.rewind();
            buffer.position(4);
            size = buffer.getInt();
            if (showlog) {
                Log.putString("Size: " + size + " bytes");
            }
            // The size must be non-negative and below MEMORY_AREAS_MAX_SIZE before it is used to
            // address the CRC. Otherwise the read size is returned with CRC 0xFFFF.
            if (size >= 0 && size < MEMORY_AREAS_MAX_SIZE) {
                // The CRC sits in the image's last two bytes; for example, address 0x1000 with
                // size 0x200 reads from 0x11FE. The length 1*16 pairs with the 2-byte buffer
                // below.
                CommunicationSupportProvider.ReadResult headerCrcResult = getCommunicationProvider().readData(pouCallIndex, address + size - 2, (short) (1 * 16), (byte) 0x00);
                if (headerCrcResult.getStatus() == CommunicationSupportProvider.Status.OK) {
                    buffer = ByteBuffer.allocate(1 * 2);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    buffer.put(headerCrcResult.getResult());
                    buffer.rewind();
                    crc16 = buffer.getShort();
                    if (showlog) {
                        Log.putString("CRC: 0x" + String.format("%04x", crc16).toUpperCase());
                    }
                } else if (showlog) {
                    Log.putErrorString("Error reading CRC");
                }
            } else if (showlog) {
                Log.putErrorString("Invalid file size");
            }
        } else if (showlog) {
            Log.putErrorString("Error reading file size");
        }
        return new DefaultCompareDeviceApplication.CrcInfo(size, crc16);
    }

    /**
     * Only the SOURCE area is meant to reach this parser. The assert is checked only when
     * assertions are enabled.
     */
    @Override
    public AbstractStruct readFile(String areaName, byte[] areaData) {
        assert (areaName.equals(AbstractControllerMemoryArea.AREAS.SOURCE.name()));
        ByteArrayInputStream inputStream = new ByteArrayInputStream(areaData);
        HeaderStructR3 headerStruct = new HeaderStructR3();
        
        SourceCodeStructR3 sourceCodeStruct = new SourceCodeStructR3(headerStruct);
        try {
            sourceCodeStruct.readObject(inputStream);
        } catch (IOException ex) {
            // After a read failure the error is reported, and the struct is still returned rather
            // than null.
            Exceptions.printStackTrace(ex);
        }
        return sourceCodeStruct;
    }
}
