package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.BasicEdsObject;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDS;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDSFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.ObjectValue;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController.NUMERICFORMAT;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController.OBJECTDATATYPE;

import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * An EDS file (CiA 306) is read into the device information and object dictionary, with node-id
 * relative defaults resolved for the node's address; the PDOs built from it follow the CiA 301
 * rules for COB-ID validity and mapping entries.
 */
public class EdsPdoTest {

    /**
     * Lines are joined with CRLF and end in a CRLF. 1400sub1 uses $NODEID, so its value depends on
     * the address given to parse. Only Dummy0005 is usable. 0x2000 is INTEGER16 (16 bits) and
     * 0x2001 is INTEGER64 (64 bits), and both are PDO-mappable.
     */
    private static final String EDS_TEXT = String.join("\r\n",
            "[FileInfo]", "FileName=testdrive.eds", "EDSVersion=4.0", "Description=Test drive",
            "[DeviceInfo]", "VendorName=Test", "ProductName=TestDrive", "RevisionNumber=1",
            "BaudRate_500=1", "NrOfRXPDO=1", "NrOfTXPDO=0",
            "[DummyUsage]", "Dummy0001=0", "Dummy0002=0", "Dummy0003=0", "Dummy0004=0",
            "Dummy0005=1", "Dummy0006=0", "Dummy0007=0",
            "[MandatoryObjects]", "SupportedObjects=1", "1=0x1000",
            "[1000]", "ParameterName=Device type", "ObjectType=0x7", "DataType=0x0007",
            "AccessType=ro", "DefaultValue=0x00020192", "PDOMapping=0",
            "[OptionalObjects]", "SupportedObjects=2", "1=0x1400", "2=0x1600",
            "[1400]", "ParameterName=RPDO1 communication", "ObjectType=0x9", "SubNumber=3",
            "[1400sub0]", "ParameterName=Highest sub-index", "ObjectType=0x7", "DataType=0x0005",
            "AccessType=ro", "DefaultValue=2", "PDOMapping=0",
            "[1400sub1]", "ParameterName=COB-ID", "ObjectType=0x7", "DataType=0x0007",
            "AccessType=rw", "DefaultValue=$NODEID+0x200", "PDOMapping=0",
            "[1400sub2]", "ParameterName=Transmission type", "ObjectType=0x7", "DataType=0x0005",
            "AccessType=rw", "DefaultValue=255", "PDOMapping=0",
            "[1600]", "ParameterName=RPDO1 mapping", "ObjectType=0x9", "SubNumber=3",
            "[1600sub0]", "ParameterName=Number of entries", "ObjectType=0x7", "DataType=0x0005",
            "AccessType=rw", "DefaultValue=0", "PDOMapping=0",
            "[1600sub1]", "ParameterName=Entry 1", "ObjectType=0x7", "DataType=0x0007",
            "AccessType=rw", "DefaultValue=0", "PDOMapping=0",
            "[1600sub2]", "ParameterName=Entry 2", "ObjectType=0x7", "DataType=0x0007",
            "AccessType=rw", "DefaultValue=0", "PDOMapping=0",
            "[ManufacturerObjects]", "SupportedObjects=2", "1=0x2000", "2=0x2001",
            "[2000]", "ParameterName=Speed reference", "ObjectType=0x7", "DataType=0x0003",
            "AccessType=rww", "DefaultValue=0", "PDOMapping=1",
            "[2001]", "ParameterName=Position reference", "ObjectType=0x7", "DataType=0x0015",
            "AccessType=rww", "DefaultValue=0", "PDOMapping=1",
            "");

    /**
     * Writes EDS_TEXT to an in-memory file named testdrive.eds and parses it for the given node
     * address, so nothing is written to disk.
     */
    private static EDS parse(int address) throws Exception {
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData("testdrive", "eds");
        try (OutputStream output = file.getOutputStream()) {
            output.write(EDS_TEXT.getBytes(StandardCharsets.US_ASCII));
        }
        return EDSFactory.createEDS(file, address);
    }

    /** Device information and objects come from their sections; $NODEID defaults take the address. */
    @Test
    public void edsIsReadIntoDeviceInfoAndDictionary() throws Exception {
        EDS eds = parse(5);
        // The name is expected without the .eds extension.
        assertEquals("testdrive", eds.getFileName());
        assertEquals("TestDrive", eds.getDeviceInfo().getProductName());
        assertEquals(Integer.valueOf(1), eds.getDeviceInfo().getNumOfRxPDO());
        assertEquals(0x00020192L, eds.getObjectDictionary().getObject(0x1000).getActualValue().getIntegerValue());
        BasicEdsObject cobId = eds.getObjectDictionary().getObject(0x1400, 1);
        assertNotNull(cobId);
        // $NODEID+0x200 with node 5 gives 0x205.
        assertEquals(0x205L, cobId.getActualValue().getIntegerValue());
        // There is one entry because only Dummy0005 is set to 1.
        assertEquals(1, eds.getDummyUsage().getDummyEntries().size());
    }

    /**
     * A PDO is valid while COB-ID bit 31 is clear; mapping entries are index, sub-index and bit
     * length, counted in sub-index 0, and a PDO carries at most 64 bits.
     */
    @Test
    public void pdoCobIdAndMappingRules() throws Exception {
        // The slave and the parse get the same address, so the RPDO's COB-ID resolves to 0x205.
        SlaveNode slave = new SlaveNode("Drive", 5, parse(5));
        assertEquals(1, slave.getReceivePDOs().size());
        PDO pdo = slave.getReceivePDOs().get(0);
        assertEquals("RxPDO 1", pdo.getName());
        assertTrue(pdo.isEnabled());
        assertEquals("0x205", pdo.getCobIdAsString());

        BasicEdsObject speed = slave.getObjectDictionary().getObject(0x2000);
        BasicEdsObject position = slave.getObjectDictionary().getObject(0x2001);
        assertTrue(pdo.addMapping(speed));
        assertEquals(1, pdo.getMappingCount());
        // A mapping value is index << 16 | sub-index << 8 | bit length, so 0x2000, 0x00 and 16
        // (0x10) give 0x20000010.
        assertEquals(0x20000010L, pdo.getMappingObject(1).getActualValue().getIntegerValue());
        assertTrue(pdo.isMapped(speed));
        // 16 + 64 bits exceed one CAN frame: refused, nothing changes.
        assertFalse(pdo.addMapping(position));
        // The refused mapping leaves the total at the 16 bits of speed alone.
        assertEquals(16, pdo.getNumOfMapObjsBits());
        // Adding a mapping marks the mapping entry object as modified on the slave.
        assertTrue(slave.getModifiedObjects().contains(pdo.getMappingObject(1)));

        // This is the same COB-ID 0x205 with bit 31 set, which makes the PDO count as disabled.
        pdo.setCobId(0x80000205);
        assertFalse(pdo.isEnabled());
        pdo.clearAllMappings();
        assertEquals(0, pdo.getMappingCount());
    }

    /** A VISIBLE_STRING value keeps its text as entered. */
    @Test
    public void visibleStringKeepsItsCase() {
        ObjectValue value = new ObjectValue();
        value.setValue("Pump A", OBJECTDATATYPE.ODT_VISIBLE_STRING, 0);
        // DEC formatting leaves a string value as entered.
        assertEquals("Pump A", value.getValue(NUMERICFORMAT.DEC));
    }

    /** A negative INTEGER64 value is shown in decimal as itself. */
    @Test
    public void negativeInteger64IsShownInDecimal() {
        ObjectValue value = new ObjectValue();
        value.setValue("0xFFFFFFFFFFFFFFFE", OBJECTDATATYPE.ODT_INTEGER64, 0);
        // In two's complement, 0xFFFFFFFFFFFFFFFE as a signed 64-bit value is -2.
        assertEquals("-2", value.getValue(NUMERICFORMAT.DEC));
    }
}
