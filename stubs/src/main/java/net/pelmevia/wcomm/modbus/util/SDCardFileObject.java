// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm.modbus.util;

/** One entry of a device SD-card directory listing; attribute bit 0x10 marks a directory. */
public class SDCardFileObject {

    private final String fileName;
    private final byte fileAttrib;

    public SDCardFileObject(String fileName, byte fileAttrib) {
        this.fileName = fileName;
        this.fileAttrib = fileAttrib;
    }

    public String getFileName() {
        return fileName;
    }

    public byte getFileAttrib() {
        return fileAttrib;
    }
}
