/*
 * Reads memory areas from the connected device. A FileReader built on the communication provider
 * streams the requested section and address into a byte buffer, and the abstract readFile parses
 * those bytes. The transfer status of the latest read is kept so callers can query it afterwards.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

public abstract class AbstractCompareDeviceApplicationReadFile extends DefaultCompareDeviceApplication {

    private CommunicationSupportProvider.Status lastTransferStatus = CommunicationSupportProvider.Status.OK;

    public CommunicationSupportProvider.Status getLastTransferStatus() {
        return lastTransferStatus;
    }

    public AbstractStruct readDeviceFile(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        // The section is narrowed to a byte, and displayName is passed where the bin file name is
        // expected.
        return readDeviceFile((byte) memoryArea.getSection(), memoryArea.getAddress(), memoryArea.displayName(), memoryArea.getName());
    }

    public AbstractStruct readDeviceFile(byte section, int address, String binFile, String memoryAreaName) {
        AbstractStruct area = null;
        try {
            FileReader fileReader = new FileReader(getCommunicationProvider());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            fileReader.read(section, address, binFile, out);
            out.close();
            // Recorded before the status check, so it also reflects failed transfers; if an
            // IOException is thrown earlier, the previous value stays.
            lastTransferStatus = fileReader.getLastTransferStatus();
            if (fileReader.getCommStatus() == FileReader.STATUS_OK) {
                area = readFile(memoryAreaName, out.toByteArray());
            }
        } catch (IOException e) {
            area = null;
        }
        return area;
    }

    public abstract AbstractStruct readFile(String memoryAreaName, byte[] byteWriten);
}
