/*
 * Reads a binary project file into the JAXB CanOpen model and writes it out as formatted XML.
 * convert reads the header, the master and each slave in stream order, handing off to
 * serializeMaster and serializeSlave, which share serializeObjects, serializeObject,
 * serializeObjectValue and readDataValue for the object lists. All of these consume one
 * DataInputStream in sequence, so every field must be read or skipped in exact file order. The
 * projectVersion field is set from the first byte in convert before the master and slaves are
 * read, because both branch on it for version-dependent fields. Multi-byte integers in the file
 * are little-endian and are reversed explicitly, since DataInputStream reads big-endian.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenprotocolapi.exceptions.DeviceMismatchException;
import net.pelmevia.wps.xmlcanopenprotocolapi.exceptions.InvalidDeviceVersionException;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenDialog;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpen;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.CanOpenObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Master;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.Slave;
import net.pelmevia.wps.xmlcanopenprotocolapi.xmlclasses.canopen.SlotModel;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class BcnConverter {

    /**
     * Project-format versions compared with the file's first byte. Each threshold decides whether
     * the extra fields that later layouts carry are read or skipped.
     */
    private static final int VD1_02R0 = 3;
    private static final int VD1_30R0 = 10;
    private static final int VD1_34R0 = 14;
    private static final int VD1_36R0 = 16;
    /**
     * Number of slot entries per slave; the slot model gets this many entries whatever the file
     * version.
     */
    private static final int RUW100_SLOTS = 8;

    // Object data types
    private static final int ODT_BOOLEAN = 0x01;
    private static final int ODT_INTEGER8 = 0x02;
    private static final int ODT_INTEGER16 = 0x03;
    private static final int ODT_INTEGER32 = 0x04;
    private static final int ODT_UNSIGNED8 = 0x05;
    private static final int ODT_UNSIGNED16 = 0x06;
    private static final int ODT_UNSIGNED32 = 0x07;
    private static final int ODT_REAL32 = 0x08;
    private static final int ODT_VISIBLE_STRING = 0x09;
    private static final int ODT_OCTET_STRING = 0x0A;
    private static final int ODT_UNICODE_STRING = 0x0B;
    private static final int ODT_TIME_OF_DAY = 0x0C;
    private static final int ODT_TIME_DIFFERENCE = 0x0D;
    private static final int ODT_DOMAIN = 0x0F;
    /**
     * Codes 0x10 to 0x1B cover the odd-width and 64-bit types. readDataValue maps each code to its
     * byte width, e.g. 0x16 reads three bytes.
     */
    private static final int ODT_INTEGER24 = 0x10;
    private static final int ODT_REAL64 = 0x11;
    private static final int ODT_INTEGER40 = 0x12;
    private static final int ODT_INTEGER48 = 0x13;
    private static final int ODT_INTEGER56 = 0x14;
    private static final int ODT_INTEGER64 = 0x15;
    private static final int ODT_UNSIGNED24 = 0x16;
    private static final int ODT_UNSIGNED40 = 0x18;
    private static final int ODT_UNSIGNED48 = 0x19;
    private static final int ODT_UNSIGNED56 = 0x1A;
    private static final int ODT_UNSIGNED64 = 0x1B;

    private final Resource resource;
    private final FileObject bcnFile;
    /**
     * Holds the version read in convert; serializeMaster and serializeSlave read it, so it must be
     * set before they run, and it is overwritten on each convert call.
     */
    private int projectVersion;

    public BcnConverter(Resource resource, FileObject bcnFile) {
        this.resource = resource;
        this.bcnFile = bcnFile;
    }

    /**
     * Header layout is a version byte, three skipped bytes and a configured flag. Only a flag of
     * exactly 1 is parsed further; otherwise no file is written. handle may be null, in which case
     * no progress is reported. JAXB failures are printed, while I/O failures propagate to the
     * caller.
     */
    public void convert(ProgressHandle handle) throws IOException {
        try (DataInputStream dis = new DataInputStream(new FileInputStream(FileUtil.toFile(bcnFile)))) {
            CanOpen config = new CanOpen();
            projectVersion = dis.readUnsignedByte();
            dis.skipBytes(3);
            boolean isConfigured = dis.readUnsignedByte() == 0x01;
            if (isConfigured) {

                if (handle != null) {
                    String msg = NbBundle.getMessage(BcnConverter.class, "LBL_PROGRESS_BAR_PARSE_MASTER");
                    handle.progress(msg);
                }

                Master master = new Master();

                // Skip length-prefixed field
                int len = dis.readUnsignedByte();
                dis.skipBytes(len);

                master.setAddress(dis.readUnsignedByte());

                try {
                    serializeMaster(dis, master);
                } catch (DeviceMismatchException | InvalidDeviceVersionException ex) {
                    // Showing the error and returning writes no XML, so a project whose device or
                    // revision differs from the resource yields no output file.
                    CanOpenDialog.showError(ex.getMessage());
                    return;
                }

                // Sets the configuration Master into the configuration CanOpen
                config.setMaster(master);

                // Signed byte count; the same value sizes the progress bar and bounds the slave
                // loop.
                int numNodes = dis.readByte();

                if (handle != null) {
                    handle.switchToDeterminate(numNodes);
                }

                for (int i = 0; i < numNodes; i++) {

                    if (handle != null) {
                        String msg = NbBundle.getMessage(BcnConverter.class, "LBL_PROGRESS_BAR_PARSE_SLAVE", i + 1, numNodes);
                        handle.progress(msg, i);
                    }

                    Slave slave = new Slave();

                    // Signed length covering the EDS name plus four trailing bytes. The first len
                    // - 4 bytes become the upper-cased EDS name and the last four are skipped
                    // next, so len 12 keeps eight bytes. A len below 4 makes readNBytes throw
                    // IOException.
                    len = dis.readByte();

                    slave.setEDS((new String(readNBytes(dis, len - 4))).toUpperCase());

                    dis.skip(4); // skip the last 4 bytes of the name

                    int address = dis.readByte();
                    // The one address byte seeds both the first address and the current address.
                    slave.setFistAddress(address);
                    slave.setAddress(address);

                    slave.setIndex((int) dis.readByte());

                    serializeSlave(dis, slave);

                    // Sets the configuration Slave into the configuration CanOpen
                    config.getSlaves().add(slave);
                }

                if (handle != null) {
                    String msgFinish = NbBundle.getMessage(BcnConverter.class, "LBL_PROGRESS_BAR_FINISH");
                    handle.progress(msgFinish, numNodes);
                }

                JAXBContext context = JAXBContext.newInstance(CanOpen.class);
                Marshaller marshaller = context.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

                // Generates the path to the directory of the .canopen files
                Path canDirectory = Paths.get(resource.getResourceFolder().getPath() + "/communications/canopen");
                // Creates the directory of the .canopen directory, if it doesn't exist
                Files.createDirectories(canDirectory);
                // The output file takes the input file's name plus ".xcn" and goes under
                // communications/canopen in the resource folder, which is created just before if
                // absent.
                marshaller.marshal(config, new File(canDirectory + "/" + bcnFile.getName() + ".xcn"));
            }
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Consumes the master fields in file order. These are the icon path (unsigned length), the
     * name and the device tree name (signed length). Device and revision are then checked against
     * the resource before the communication parameters, the version-gated extras and the object
     * list are read. The check throws before any parameter bytes are read, which convert handles
     * by abandoning the file.
     */
    private void serializeMaster(DataInputStream dis, Master master) throws IOException, DeviceMismatchException, InvalidDeviceVersionException {
        dbg("===== serializeMaster START =====");

        // -----------------------------------------------------------------
        // IconPath
        // -----------------------------------------------------------------
        int len = readU8(dis, "Master.IconPath.length");
        skip(dis, len, "Master.IconPath");

        // -----------------------------------------------------------------
        // Name
        // -----------------------------------------------------------------
        len = readU8(dis, "Master.Name.length");
        String name = new String(readNBytes(dis, len));
        dbg("Master.Name = '" + name + "'");
        master.setName(name);

        // -----------------------------------------------------------------
        // DevTreeName
        // -----------------------------------------------------------------
        len = readS8(dis, "Master.DevTreeName.length");
        String devTreeName = new String(readNBytes(dis, len));
        dbg("Master.DevTreeName = '" + devTreeName + "'");

        // A blank device tree name throws IllegalArgumentException, which convert does not catch.
        if (devTreeName.isBlank()) {
            throw new IllegalArgumentException("devTreeName is empty");
        }

        // The tree name needs at least four space-separated tokens: the first becomes the device
        // name and the fourth the revision. For example, "X a b 10200" gives device "X" and
        // revision "10200"; fewer tokens throw ArrayIndexOutOfBoundsException.
        String parts[] = devTreeName.split(" ");
        String deviceName = parts[0];
        String number = parts[3];

        master.setDeviceName(deviceName);
        master.setDeviceRevision(number);

        // Device data from the resource properties
        String resourceDeviceName = resource.getProperties().getDeviceName();
        // Hyphens are dropped so the resource name can equal the device name read from the file.
        resourceDeviceName = resourceDeviceName.replace("-", "");
        String sDeviceVersion = resource.getProperties().getDeviceVersion();
        int versionParts[] = EqmtInfo.versionStringToInt(sDeviceVersion);
        int deviceVersion = 0;

        // Builds the expected revision as a number. With three or more version parts it is
        // major*10000 + minor*100, so {1, 2, 3} gives 10200. Otherwise "v" and dots are stripped
        // and the last digit zeroed, so "V1.23" gives 123, then 120.
        if (versionParts.length > 2) {
            deviceVersion = (versionParts[0] * 10000) + (versionParts[1] * 100);
        } else {
            sDeviceVersion = sDeviceVersion.toLowerCase().replace("v", "");
            sDeviceVersion = sDeviceVersion.replace(".", "");
            deviceVersion = Integer.parseInt(sDeviceVersion) / 10 * 10;
        }

        if (!master.getDeviceName().equals(resourceDeviceName)) {
            throw new DeviceMismatchException(
                    NbBundle.getMessage(getClass(), "ERR_DeviceMismatch", resourceDeviceName, master.getDeviceName()));
        }

        // Compared as text, so the revision token must match the decimal string exactly, with no
        // leading zeros.
        if (!master.getDeviceRevision().equals(String.valueOf(deviceVersion))) {
            throw new InvalidDeviceVersionException(
                    NbBundle.getMessage(getClass(), "ERR_InvalidVersion", resourceDeviceName, deviceVersion, master.getDeviceRevision()));
        }

        // -----------------------------------------------------------------
        // Parameters
        // -----------------------------------------------------------------
        int baudrate = readS8(dis, "Master.Baudrate");
        master.setBaudrate(baudrate);

        // Each flag takes four bytes: one byte read as the boolean, then three padding bytes
        // skipped.
        boolean masterEnable = readBool(dis, "Master.Enable");
        master.setMasterEnable(masterEnable);
        skip(dis, 3, "Master.Enable.padding");

        int sdoTimeout = readU16LE(dis, "Master.SDOTimeout");
        master.setSdoTimeOut(sdoTimeout);

        boolean hbEnabled = readBool(dis, "Master.HeartbeatEnabled");
        master.setHeartbeatEnabled(hbEnabled);
        skip(dis, 3, "Master.Heartbeat.padding");

        int resetWait = readU16LE(dis, "Master.ResetWaitTime");
        master.setResetWaitTime(resetWait);

        // -----------------------------------------------------------------
        // Version-specific fields
        // -----------------------------------------------------------------
        if (projectVersion >= VD1_30R0) {
            // Two one-byte fields exist from version 10 on and a two-byte field from version 14
            // on. Reading them for older files would shift every later field.
            skip(dis, 1, "Master.FollowType");
            skip(dis, 1, "Master.FollowPeriod");
        }

        if (projectVersion >= VD1_34R0) {
            skip(dis, 2, "Master.FollowPulsesRev");
        }

        // Skip NumPDOs (2 bytes little-endian) - not used
        skip(dis, 2, "Master.NumPDOs");

        // Objects
        dbg("===== serializeMaster OBJECTS =====");
        // Changed objects are appended to the master's modified-object list.
        serializeObjects(dis, master.getModifiedObjects());

        dbg("===== serializeMaster END =====");
    }

    /**
     * The slave record mirrors the master: icon path and name, then device name, manufacturer and
     * revision strings that are skipped, all with signed length bytes. Only the name, the node
     * guarding and heartbeat flags, the slot values and the changed objects are kept. The fixed
     * blocks (EMCY 4 + 28 bytes, save/restore 4 x 4 bytes) are skipped by exact counts.
     */
    private void serializeSlave(DataInputStream dis, Slave slave) throws IOException {
        dbg("===== serializeSlave START =====");

        // Icon Path
        int len = readS8(dis, "Slave.IconPath.length");
        skip(dis, len, "Slave.IconPath");

        // Name
        len = readS8(dis, "Slave.Name.length");
        String name = new String(readNBytes(dis, len));
        dbg("Slave.Name = '" + name + "'");
        slave.setName(name);

        len = readS8(dis, "Slave.DeviceName.length");
        skip(dis, len, "Slave.DeviceName");

        len = readS8(dis, "Slave.Manufacturer.length");
        skip(dis, len, "Slave.Manufacturer");

        len = readS8(dis, "Slave.Revision.length");
        skip(dis, len, "Slave.Revision");

        // Enables
        skip(dis, 4, "Slave.Enable.flags");

        boolean nodeGuard = readBool(dis, "Slave.NodeGuardingEnabled");
        slave.setNodeGuardingEnabled(nodeGuard);
        skip(dis, 3, "Slave.NodeGuarding.padding");

        boolean heartbeat = readBool(dis, "Slave.HeartbeatEnabled");
        slave.setHeartbeatEnabled(heartbeat);
        skip(dis, 3, "Slave.Heartbeat.padding");

        // EMCY
        skip(dis, 4, "Slave.EMCYEnabled");
        skip(dis, 28, "Slave.MappedEMCYs");

        // Save/Restore objects
        skip(dis, 4, "Slave.HasSaveObjects");
        skip(dis, 4, "Slave.HasRestoreObjects");
        skip(dis, 4, "Slave.NumSaveObjects");
        skip(dis, 4, "Slave.NumRestoreObjects");

        // Version-specific fields
        if (projectVersion >= VD1_02R0) {
            // Two extra bytes from version 3 on and two more from version 14 on, so a version-16
            // file skips four bytes here.
            skip(dis, 2, "Slave.Version>=1.02 padding");
        }
        if (projectVersion >= VD1_34R0) {
            skip(dis, 2, "Slave.Version>=1.34 padding");
        }

        // Slots (one byte each; zero for older project versions)
        slave.setSlotModel(new SlotModel());
        dbg("Slave.Slots:");
        // Files before version 16 carry no slot bytes, so zeros are filled in without reading.
        // Newer files supply eight signed bytes. Either way, positions 0 to 7 are filled in order.
        if (projectVersion < VD1_36R0) {
            for (int i = 0; i < RUW100_SLOTS; i++) {
                dbg("  Slot[" + i + "] = 0 (default)");
                slave.getSlotModel().getModel().add(i, 0);
            }
        } else {
            for (int i = 0; i < RUW100_SLOTS; i++) {
                int slot = readS8(dis, "Slave.Slot[" + i + "]");
                slave.getSlotModel().getModel().add(i, slot);
            }
        }

        // Rest of slave data
        skip(dis, 2, "Slave.NumPDOs");

        dbg("===== serializeSlave OBJECTS =====");
        // Same object-list format as the master; changed entries go to the slave's modified-object
        // list.
        serializeObjects(dis, slave.getModifiedObjects());

        dbg("===== serializeSlave END =====");
    }

    /**
     * The list starts with three count-prefixed arrays of four-byte entries that are skipped,
     * followed by the object records. Each object record is followed by its sub-object count and
     * that many sub-object records, read with the same serializeObject layout. Counts are signed
     * 32-bit values, so a count with the top bit set is negative and its loop reads nothing.
     */
    private void serializeObjects(DataInputStream dis, List<CanOpenObject> objs) throws IOException {
        dbg("----- serializeObjects START -----");

        // Skip Mandatory objects (uint32_t in LE)
        int len = readU32LE(dis, "MandatoryObjects.count");
        // A count of 3 skips 12 bytes.
        skip(dis, 4 * len, "MandatoryObjects.entries");

        // Skip Optional objects (uint32_t in LE)
        len = readU32LE(dis, "OptionalObjects.count");
        skip(dis, 4 * len, "OptionalObjects.entries");

        // Skip Manufacturer objects (uint32_t in LE)
        len = readU32LE(dis, "ManufacturerObjects.count");
        skip(dis, 4 * len, "ManufacturerObjects.entries");

        int numObjs = readU32LE(dis, "Objects.count");

        for (int i = 0; i < numObjs; i++) {

            dbg(">>> Object #" + i);

            CanOpenObject obj = new CanOpenObject();
            boolean isChanged = serializeObject(dis, obj, true);

            int numSubObjs = readU32LE(dis, "SubObjects.count");
            // The principal read sets only the index, so this assignment gives an object without
            // sub-objects the sub-index "0", letting it pass the null check below when it is
            // changed.
            if (numSubObjs == 0) {
                obj.setSubIndex(Integer.toHexString(0x00));
            }
            if (isChanged && obj.getSubIndex() != null) {
                dbg("ADD main object index=" + obj.getIndex());
                objs.add(obj);
            }

            // Sub Objects
            for (int j = 0; j < numSubObjs; j++) {

                dbg("  -> SubObject #" + j);

                CanOpenObject subObj = new CanOpenObject();
                // Sub-objects inherit the parent's hex index, since their own record supplies only
                // the sub-index.
                subObj.setIndex(obj.getIndex());
                isChanged = serializeObject(dis, subObj, false);
                if (isChanged) {
                    dbg("ADD sub object index=" + subObj.getIndex());
                    objs.add(subObj);
                }
            }
        }

        dbg("----- serializeObjects END -----");
    }

    /**
     * Reads one object record: a sub-number byte, a signed-length name, an 18-byte info block, a
     * little-endian 16-bit number, a 32-bit changed flag and four values. The number becomes the
     * index for principals and the sub-index otherwise, as lowercase unpadded hex, so 0x2000 gives
     * "2000" and 1 gives "1". Only a flag of exactly 1 counts as changed.
     */
    private boolean serializeObject(DataInputStream dis, CanOpenObject obj, boolean isPrincipal) throws IOException {

        skip(dis, 1, "SubNumber");

        int len = readS8(dis, "ParameterName.length");
        skip(dis, len, "ParameterName");

        skip(dis, 18, "Object info block");

        int number = readU16LE(dis, (isPrincipal ? "Index" : "SubIndex"));
        if (isPrincipal) {
            obj.setIndex(Integer.toHexString(number));
        } else {
            obj.setSubIndex(Integer.toHexString(number));
        }

        int changed = readU32LE(dis, "Changed flag");

        dbg("---- Low Limit ----");
        // All four values must be consumed to keep the stream aligned, but only the last one is
        // stored as the actual value. Each value that carries data still sets the object's size,
        // so the last such value decides it.
        serializeObjectValue(dis, obj, false);
        dbg("---- High Limit ----");
        serializeObjectValue(dis, obj, false);
        dbg("---- Default Value ----");
        serializeObjectValue(dis, obj, false);
        dbg("---- Actual Value ----");
        serializeObjectValue(dis, obj, true);

        dbg("Object changed? " + (changed == 1));
        dbg("--------------------------------");

        return changed == 1;
    }

    /**
     * Value layout is a signed-length label, a data-type byte, six skipped bytes, then the data
     * only when the label length is positive. A zero length reads no data; a negative length makes
     * readNBytes throw IOException.
     */
    private void serializeObjectValue(DataInputStream dis, CanOpenObject obj, boolean isActualValue) throws IOException {

        int len = readS8(dis, "Value.string.length");
        byte[] raw = readNBytes(dis, len);
        String label = new String(raw);
        dbg("Value.string (label) = '" + label + "'");

        int objDT = readS8(dis, "ObjectDataType");

        skip(dis, 6, "Value info block");

        if (len > 0) {
            String hexValue = readDataValue(dis, obj, objDT);
            if (isActualValue) {
                obj.setActualValue("0x" + hexValue);
            }
        }
    }

    /**
     * Picks the byte width from the data-type code, records it as the object's size, reads that
     * many bytes and returns them as uppercase hex. Multi-byte numeric types are first reversed to
     * big-endian, so UNSIGNED16 bytes 34 12 give "1234"; single bytes and strings keep file order.
     * An unknown code reads nothing and returns an empty string, so the stored actual value
     * becomes just "0x".
     */
    private String readDataValue(DataInputStream dis, CanOpenObject obj, int objDT) throws IOException {
        dbg("Reading data value (LE), type = 0x" + Integer.toHexString(objDT));

        byte[] rawLE;
        boolean convertEndian = true;

        switch (objDT) {

            // === 1 byte (никогда endian не нужен) ===
            case ODT_BOOLEAN:
            case ODT_INTEGER8:
            case ODT_UNSIGNED8:
                obj.setSize(1);
                rawLE = readNBytes(dis, 1);
                convertEndian = false;
                break;

            // === 2 bytes ===
            case ODT_INTEGER16:
            case ODT_UNSIGNED16:
                obj.setSize(2);
                rawLE = readNBytes(dis, 2);
                break;

            // === 4 bytes ===
            case ODT_INTEGER32:
            case ODT_UNSIGNED32:
            case ODT_REAL32:
            case ODT_DOMAIN:
                obj.setSize(4);
                rawLE = readNBytes(dis, 4);
                break;

            // === Strings ===
            case ODT_VISIBLE_STRING:
            case ODT_OCTET_STRING:
            case ODT_UNICODE_STRING:
                // string = просто байты в порядке появления
                int nLen = readU32LE(dis, "stringData.length");
                // Strings carry their own little-endian 32-bit length, which becomes the size; a
                // negative length makes readNBytes throw.
                obj.setSize(nLen);
                rawLE = readNBytes(dis, nLen);
                convertEndian = false;
                break;

            // === 6 bytes (TIME_OF_DAY, difference, etc) ===
            case ODT_TIME_OF_DAY:
            case ODT_TIME_DIFFERENCE:
            case ODT_INTEGER48:
            case ODT_UNSIGNED48:
                obj.setSize(6);
                rawLE = readNBytes(dis, 6);
                break;

            // === 64-bit family ===
            case ODT_INTEGER64:
            case ODT_REAL64:
            case ODT_UNSIGNED64:
                obj.setSize(8);
                rawLE = readNBytes(dis, 8);
                break;

            // === 3-byte (Integer24/Unsigned24) ===
            case ODT_INTEGER24:
            case ODT_UNSIGNED24:
                obj.setSize(3);
                rawLE = readNBytes(dis, 3);
                break;

            // === 5-byte (Unsigned40/Integer40) ===
            case ODT_INTEGER40:
            case ODT_UNSIGNED40:
                obj.setSize(5);
                rawLE = readNBytes(dis, 5);
                break;

            // === 7-byte (Integer56/Unsigned56) ===
            case ODT_INTEGER56:
            case ODT_UNSIGNED56:
                obj.setSize(7);
                rawLE = readNBytes(dis, 7);
                break;

            default:
                dbg("UNKNOWN DATA TYPE!");
                return "";
        }

        // --- convert to BE only where allowed ---
        byte[] normalizedBE = convertEndian
                ? littleToBigEndian(rawLE)
                : rawLE;

        String hexValue = bytesToHex(normalizedBE);
        dbg("Data value (normalized BE) = 0x" + hexValue);

        return hexValue;
    }

    /**
     * Returns a new reversed copy and leaves the input array untouched.
     */
    private byte[] littleToBigEndian(byte[] le) {
        byte[] be = new byte[le.length];
        for (int i = 0; i < le.length; i++) {
            be[i] = le[le.length - 1 - i];
        }
        return be;
    }

    /**
     * %02X on a byte prints its unsigned value, so (byte) 0xFF gives "FF".
     */
    private String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    // =============================
    // Helpers
    // =============================
    private static byte[] readNBytes(DataInputStream inputStream, int n) throws IOException {
        // Rejects negative lengths and short reads with IOException, so a truncated file fails
        // instead of yielding partial data.
        if (n < 0) {
            throw new IOException("Invalid length: " + n);
        }
        byte[] data = inputStream.readNBytes(n);
        if (data.length < n) {
            throw new IOException("End of stream reached before reading the required number of bytes");
        }
        return data;
    }

    /**
     * Every field that is read or skipped is traced to standard output through this method.
     */
    private static void dbg(String msg) {
        System.out.println(msg);
    }

    private static int readU8(DataInputStream dis, String label) throws IOException {
        int v = dis.readUnsignedByte();
        dbg(label + " = " + v + " (0x" + Integer.toHexString(v) + ")");
        return v;
    }

    /**
     * Signed, so lengths read with it range from -128 to 127; byte 0xF0 gives -16.
     */
    private static int readS8(DataInputStream dis, String label) throws IOException {
        int v = dis.readByte(); // signed
        dbg(label + " = " + v + " (0x" + Integer.toHexString(v & 0xFF) + ")");
        return v;
    }

    private static int readU16LE(DataInputStream dis, String label) throws IOException {
        // Reverses the big-endian short that DataInputStream reads and masks it to 0..65535, so
        // bytes 10 27 give 0x2710 = 10000.
        int v = Short.reverseBytes(dis.readShort()) & 0xFFFF;
        dbg(label + " = " + v + " (0x" + Integer.toHexString(v) + ")");
        return v;
    }

    private static int readU32LE(DataInputStream dis, String label) throws IOException {
        // Not masked, so bytes FF FF FF FF give -1.
        int v = Integer.reverseBytes(dis.readInt());
        dbg(label + " = " + v + " (0x" + Integer.toHexString(v) + ")");
        return v;
    }

    private static boolean readBool(DataInputStream dis, String label) throws IOException {
        boolean v = dis.readBoolean();
        dbg(label + " = " + v);
        return v;
    }

    private static void skip(DataInputStream dis, int n, String label) throws IOException {
        // skipBytes skips nothing for a zero or negative n, so a negative length byte consumes no
        // data here.
        dis.skipBytes(n);
        dbg("skip " + n + " bytes (" + label + ")");
    }
}
