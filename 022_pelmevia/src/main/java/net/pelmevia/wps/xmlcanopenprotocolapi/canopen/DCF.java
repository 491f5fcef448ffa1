package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlcanopenprotocolapi.exceptions.DcfAddressMappingException;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpen;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpenObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Master;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Slave;

import org.openide.filesystems.FileObject;

/**
 * Device configuration of a CANopen network: for the master and for each slave, the objects whose
 * value differs from the EDS default, in the order the configuration lists them. The master
 * writes them to the nodes (SDO downloads) at start-up; {@link #write(FileObject)} stores them as
 * an INI-style text file, one section per node.
 */
public class DCF {

    private final CanOpen config;
    private final List<DcfObject> masterDcfObjects;
    /**
     * Slaves are keyed by instance, not by equals. Two slaves that compare equal keep separate
     * lists, and a lookup must use the same Slave object held by the configuration.
     */
    private final Map<Slave, List<DcfObject>> slaveDcfObjects = new IdentityHashMap<>();

    /**
     * @throws DcfAddressMappingException when an object's index or sub-index is not a valid
     * hexadecimal address
     */
    public DCF(CanOpen config) {
        this.config = config;
        Master master = config.getMaster();
        // Without a master the list is empty, and write() leaves out the master section.
        this.masterDcfObjects = master == null ? new ArrayList<>() : toDcfObjects(master.getModifiedObjects(), master.getName());
        for (Slave slave : config.getSlaves()) {
            slaveDcfObjects.put(slave, toDcfObjects(slave.getModifiedObjects(), slave.getName()));
        }
    }

    private static List<DcfObject> toDcfObjects(List<CanOpenObject> objects, String nodeName) {
        List<DcfObject> result = new ArrayList<>();
        for (CanOpenObject obj : objects) {
            try {
                result.add(new DcfObject(obj));
            } catch (NumberFormatException | NullPointerException ex) {
                throw new DcfAddressMappingException("Invalid object address " + obj.getIndex() + "sub"
                        + obj.getSubIndex() + " in node " + nodeName, ex);
            }
        }
        return result;
    }

    public List<DcfObject> getMasterDcfObjects() {
        // This returns the stored list itself, so changes made by the caller alter what write()
        // emits.
        return masterDcfObjects;
    }

    /** The objects of a slave of this configuration; an unknown slave has none. */
    public List<DcfObject> getSlaveDcfObjects(Slave slave) {
        // An unknown slave gets a new empty list each time. Adding to that list has no effect on
        // this DCF.
        return slaveDcfObjects.getOrDefault(slave, new ArrayList<>());
    }

    /**
     * Writes the configuration: a [Node&lt;address&gt;] section per node with its name, the
     * number of objects and one line per object "ObjectN=0xINDEX,0xSUB,size,0xVALUE".
     */
    public void write(FileObject file) throws IOException {
        try (OutputStream output = file.getOutputStream();
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.US_ASCII))) {
            // The master section comes first, then the slaves in the order the configuration lists
            // them.
            Master master = config.getMaster();
            if (master != null) {
                writeNode(writer, master.getAddress(), master.getName(), masterDcfObjects);
            }
            for (Slave slave : config.getSlaves()) {
                writeNode(writer, slave.getAddress(), slave.getName(), getSlaveDcfObjects(slave));
            }
        }
    }

    private static void writeNode(PrintWriter writer, Integer address, String name, List<DcfObject> objects) {
        // Lines end in an explicit "\r\n" rather than println, so the file has CRLF line ends on
        // every platform.
        writer.print("[Node" + address + "]\r\n");
        writer.print("NodeName=" + (name == null ? "" : name) + "\r\n");
        writer.print("NrOfObjects=" + objects.size() + "\r\n");
        int n = 1;
        for (DcfObject obj : objects) {
            StringBuilder value = new StringBuilder("0x");
            byte[] data = obj.getData();
            // Bytes are printed from the last to the first. A byte array {0x34, 0x12} becomes
            // "0x1234".
            for (int i = data.length - 1; i >= 0; i--) {
                value.append(String.format("%02X", data[i]));
            }
            // The index is padded to four hex digits and the sub-index to two. The size is
            // decimal. Objects are numbered from 1.
            writer.print(String.format("Object%d=0x%04X,0x%02X,%d,%s\r\n",
                    n++, obj.getIndex(), obj.getSubIndex(), obj.getSize(), value));
        }
        // A blank line ends each node section.
        writer.print("\r\n");
    }
}
