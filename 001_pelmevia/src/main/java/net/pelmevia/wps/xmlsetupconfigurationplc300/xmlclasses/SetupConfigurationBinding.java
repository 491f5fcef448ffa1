/*
 * Holds one complete setup record as the root XML element setup_configuration_binding, which JAXB
 * reads and writes straight from the fields. Enum-typed fields travel as their integer codes, the
 * five String fields as text, and the remaining numbers as plain ints. Callers fill or read the
 * record through getter and setter pairs that only copy values and check nothing, so range checks
 * are left to whoever builds or consumes the XML. ObjectFactory supplies the empty instance that
 * unmarshalling fills.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind each non-static, non-transient field and ignore the getters, so
 * getter names never reach the XML. propOrder lists Java field names, not element names, and fixes
 * the order of child elements on output. A new field must be added here too, or JAXB rejects the
 * class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "ardPwd",
    "llcdContrast",
    "lKeyboardBeep",
    "lAnalogInput",
    "lEncoderSupply",
    "lrs232Parity",
    "lrs232BaudRate",
    "lrs485Function",
    "lrs485Parity",
    "lrs485BaudRate",
    "lrs485Address",
    "lcanAddress",
    "lcanBaudRate",
    "lUserProgram",
    "laoTypeIOAAO101",
    "laoTypeIOAAO102",
    "laoTypeIOAAO201",
    "laoTypeIOAAO202",
    "lRevision",
    "lipAddress",
    "lNetMask",
    "lDefaultGW",
    "lSpeedDuplex",
    "ldhcp",
    "lipAuth",
    "lPort",
    "lUnitID",
    "lInterf",
    "lTimeout",
    "lEquipNum",
    "lBackupResource",
    "lBackupRetentive",
    "lBackupSetup",
    "lBackupFirmware",
    "lLanguage",
    "lWatchdogTime",
    "lWatchdogReset",
    "lWatchdogOutput",
    "lWatchdogOutputStatus"
})
@XmlRootElement(name = "setup_configuration_binding")
public class SetupConfigurationBinding {

    // No name is given, so the element is named after the field, ardPwd. required=true only marks
    // the element in a generated schema; on marshalling, a null value is simply left out rather
    // than refused.
    @XmlElement(required = true)
    protected String ardPwd;
    // A primitive cannot be absent, so this is written as 0 when never set, and a missing element
    // on input leaves it at 0.
    @XmlElement(name = "lLCDContrast")
    protected int llcdContrast;
    // The int schema type, together with the enum's Integer binding, writes the constant's code
    // rather than its name, so OFF becomes 0.
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected KeyboardBeep lKeyboardBeep;
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected AnalogInput lAnalogInput;
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected EncoderSupply lEncoderSupply;
    // Parity and BaudRate are shared with the RS485 fields below, so a new constant in either enum
    // becomes valid for both ports.
    @XmlElement(name = "lRS232Parity", required = true)
    @XmlSchemaType(name = "int")
    protected Parity lrs232Parity;
    @XmlElement(name = "lRS232BaudRate", required = true)
    @XmlSchemaType(name = "int")
    protected BaudRate lrs232BaudRate;
    // The type is spelled Rs485Funtion, while the element is lRS485Function.
    @XmlElement(name = "lRS485Function", required = true)
    @XmlSchemaType(name = "int")
    protected Rs485Funtion lrs485Function;
    @XmlElement(name = "lRS485Parity", required = true)
    @XmlSchemaType(name = "int")
    protected Parity lrs485Parity;
    @XmlElement(name = "lRS485BaudRate", required = true)
    @XmlSchemaType(name = "int")
    protected BaudRate lrs485BaudRate;
    // A plain int with no range check: any value, negatives included, is accepted and written
    // unchanged.
    @XmlElement(name = "lRS485Address")
    protected int lrs485Address;
    @XmlElement(name = "lCANAddress")
    protected int lcanAddress;
    // The lCANBaudRate element carries a CanBaudRate code, from 0 for CANBAUD_1M through 8 for
    // CANBAUD_10k.
    @XmlElement(name = "lCANBaudRate", required = true)
    @XmlSchemaType(name = "int")
    protected CanBaudRate lcanBaudRate;
    // Written with the int schema type, like the enum fields above.
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected UserProgram lUserProgram;
    // Each of the four outputs holds its own AnalogOutputIoa. Element names such as
    // lAOType_IOA_AO101 keep underscores that the field names drop.
    @XmlElement(name = "lAOType_IOA_AO101", required = true)
    @XmlSchemaType(name = "int")
    protected AnalogOutputIoa laoTypeIOAAO101;
    @XmlElement(name = "lAOType_IOA_AO102", required = true)
    @XmlSchemaType(name = "int")
    protected AnalogOutputIoa laoTypeIOAAO102;
    @XmlElement(name = "lAOType_IOA_AO201", required = true)
    @XmlSchemaType(name = "int")
    protected AnalogOutputIoa laoTypeIOAAO201;
    @XmlElement(name = "lAOType_IOA_AO202", required = true)
    @XmlSchemaType(name = "int")
    protected AnalogOutputIoa laoTypeIOAAO202;
    // Has no @XmlElement, but FIELD access still binds it under its own name, lRevision, with a
    // default of 0.
    protected int lRevision;
    // Addresses are kept as unparsed Strings, and nothing here checks their format.
    @XmlElement(name = "lIPAddress", required = true)
    protected String lipAddress;
    @XmlElement(required = true)
    protected String lNetMask;
    @XmlElement(required = true)
    protected String lDefaultGW;
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected SpeedDuplex lSpeedDuplex;
    // The lDHCP element holds 0 for ETH_DHCP_OFF and 1 for ETH_DHCP_ON.
    @XmlElement(name = "lDHCP", required = true)
    @XmlSchemaType(name = "int")
    protected DhcpControl ldhcp;
    @XmlElement(name = "lIPAuth", required = true)
    protected String lipAuth;
    // These five ints bind by field name, like lRevision, and are written even when left at 0.
    protected int lPort;
    protected int lUnitID;
    protected int lInterf;
    protected int lTimeout;
    protected int lEquipNum;
    // Four independent BackupControl fields, each of which may hold a different choice, such as
    // BACKUP_STORE for one and BACKUP_DISABLE for another.
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected BackupControl lBackupResource;
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected BackupControl lBackupRetentive;
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected BackupControl lBackupSetup;
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected BackupControl lBackupFirmware;
    // Written as 0 for PORTUGUESE or 1 for ENGLISH.
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected Language lLanguage;
    // Two unannotated ints, bound by field name with no range checks.
    protected int lWatchdogTime;
    protected int lWatchdogReset;
    // These are the last two entries in propOrder, so they close the record on output.
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected WatchdogOutput lWatchdogOutput;
    @XmlElement(required = true)
    @XmlSchemaType(name = "int")
    protected WatchdogOutputStatus lWatchdogOutputStatus;

    // Returns the field as set. A fresh instance from ObjectFactory gives null here until
    // unmarshalling or a setter fills it.
    public String getArdPwd() {
        return ardPwd;
    }

    public void setArdPwd(String value) {
        this.ardPwd = value;
    }

    // Accessor names follow the XML spelling, as in getLLCDContrast, rather than the field
    // llcdContrast. With FIELD access this naming has no effect on binding.
    public int getLLCDContrast() {
        return llcdContrast;
    }

    // Stores the value as given, with no clamping.
    public void setLLCDContrast(int value) {
        this.llcdContrast = value;
    }

    public KeyboardBeep getLKeyboardBeep() {
        return lKeyboardBeep;
    }

    // Accepts null, which clears the field so the element is dropped from later output.
    public void setLKeyboardBeep(KeyboardBeep value) {
        this.lKeyboardBeep = value;
    }

    public AnalogInput getLAnalogInput() {
        return lAnalogInput;
    }

    public void setLAnalogInput(AnalogInput value) {
        this.lAnalogInput = value;
    }

    public EncoderSupply getLEncoderSupply() {
        return lEncoderSupply;
    }

    public void setLEncoderSupply(EncoderSupply value) {
        this.lEncoderSupply = value;
    }

    public Parity getLRS232Parity() {
        return lrs232Parity;
    }

    // Setting RS232 parity leaves lrs485Parity untouched, even though both use the Parity type.
    public void setLRS232Parity(Parity value) {
        this.lrs232Parity = value;
    }

    public BaudRate getLRS232BaudRate() {
        return lrs232BaudRate;
    }

    public void setLRS232BaudRate(BaudRate value) {
        this.lrs232BaudRate = value;
    }

    public Rs485Funtion getLRS485Function() {
        return lrs485Function;
    }

    public void setLRS485Function(Rs485Funtion value) {
        this.lrs485Function = value;
    }

    public Parity getLRS485Parity() {
        return lrs485Parity;
    }

    public void setLRS485Parity(Parity value) {
        this.lrs485Parity = value;
    }

    public BaudRate getLRS485BaudRate() {
        return lrs485BaudRate;
    }

    // Uses the same BaudRate type as the RS232 setter, but each port keeps its own value.
    public void setLRS485BaudRate(BaudRate value) {
        this.lrs485BaudRate = value;
    }

    public int getLRS485Address() {
        return lrs485Address;
    }

    // No address range is enforced here.
    public void setLRS485Address(int value) {
        this.lrs485Address = value;
    }

    public int getLCANAddress() {
        return lcanAddress;
    }

    public void setLCANAddress(int value) {
        this.lcanAddress = value;
    }

    public CanBaudRate getLCANBaudRate() {
        return lcanBaudRate;
    }

    public void setLCANBaudRate(CanBaudRate value) {
        this.lcanBaudRate = value;
    }

    public UserProgram getLUserProgram() {
        return lUserProgram;
    }

    public void setLUserProgram(UserProgram value) {
        this.lUserProgram = value;
    }

    public AnalogOutputIoa getLAOTypeIOAAO101() {
        return laoTypeIOAAO101;
    }

    // Each of the four output setters changes only its own field.
    public void setLAOTypeIOAAO101(AnalogOutputIoa value) {
        this.laoTypeIOAAO101 = value;
    }

    public AnalogOutputIoa getLAOTypeIOAAO102() {
        return laoTypeIOAAO102;
    }

    public void setLAOTypeIOAAO102(AnalogOutputIoa value) {
        this.laoTypeIOAAO102 = value;
    }

    public AnalogOutputIoa getLAOTypeIOAAO201() {
        return laoTypeIOAAO201;
    }

    public void setLAOTypeIOAAO201(AnalogOutputIoa value) {
        this.laoTypeIOAAO201 = value;
    }

    public AnalogOutputIoa getLAOTypeIOAAO202() {
        return laoTypeIOAAO202;
    }

    public void setLAOTypeIOAAO202(AnalogOutputIoa value) {
        this.laoTypeIOAAO202 = value;
    }

    public int getLRevision() {
        return lRevision;
    }

    // A plain field copy; nothing in this class increments the revision.
    public void setLRevision(int value) {
        this.lRevision = value;
    }

    public String getLIPAddress() {
        return lipAddress;
    }

    // Stores the string unchecked, so an empty or malformed address is written as it stands.
    public void setLIPAddress(String value) {
        this.lipAddress = value;
    }

    public String getLNetMask() {
        return lNetMask;
    }

    public void setLNetMask(String value) {
        this.lNetMask = value;
    }

    public String getLDefaultGW() {
        return lDefaultGW;
    }

    public void setLDefaultGW(String value) {
        this.lDefaultGW = value;
    }

    public SpeedDuplex getLSpeedDuplex() {
        return lSpeedDuplex;
    }

    public void setLSpeedDuplex(SpeedDuplex value) {
        this.lSpeedDuplex = value;
    }

    public DhcpControl getLDHCP() {
        return ldhcp;
    }

    // Setting DHCP does not alter lipAddress, lNetMask or lDefaultGW; each field keeps its own
    // value.
    public void setLDHCP(DhcpControl value) {
        this.ldhcp = value;
    }

    public String getLIPAuth() {
        return lipAuth;
    }

    public void setLIPAuth(String value) {
        this.lipAuth = value;
    }

    public int getLPort() {
        return lPort;
    }

    // The lPort, lUnitID, lInterf, lTimeout and lEquipNum setters copy any int as given.
    public void setLPort(int value) {
        this.lPort = value;
    }

    public int getLUnitID() {
        return lUnitID;
    }

    public void setLUnitID(int value) {
        this.lUnitID = value;
    }

    public int getLInterf() {
        return lInterf;
    }

    public void setLInterf(int value) {
        this.lInterf = value;
    }

    public int getLTimeout() {
        return lTimeout;
    }

    public void setLTimeout(int value) {
        this.lTimeout = value;
    }

    public int getLEquipNum() {
        return lEquipNum;
    }

    public void setLEquipNum(int value) {
        this.lEquipNum = value;
    }

    public BackupControl getLBackupResource() {
        return lBackupResource;
    }

    // Each backup setter changes only its own field.
    public void setLBackupResource(BackupControl value) {
        this.lBackupResource = value;
    }

    public BackupControl getLBackupRetentive() {
        return lBackupRetentive;
    }

    public void setLBackupRetentive(BackupControl value) {
        this.lBackupRetentive = value;
    }

    public BackupControl getLBackupSetup() {
        return lBackupSetup;
    }

    public void setLBackupSetup(BackupControl value) {
        this.lBackupSetup = value;
    }

    public BackupControl getLBackupFirmware() {
        return lBackupFirmware;
    }

    public void setLBackupFirmware(BackupControl value) {
        this.lBackupFirmware = value;
    }

    public Language getLLanguage() {
        return lLanguage;
    }

    // Accepts any Language constant or null.
    public void setLLanguage(Language value) {
        this.lLanguage = value;
    }

    public int getLWatchdogTime() {
        return lWatchdogTime;
    }

    // lWatchdogTime and lWatchdogReset are stored as raw ints, with no unit or range applied here.
    public void setLWatchdogTime(int value) {
        this.lWatchdogTime = value;
    }

    public int getLWatchdogReset() {
        return lWatchdogReset;
    }

    public void setLWatchdogReset(int value) {
        this.lWatchdogReset = value;
    }

    public WatchdogOutput getLWatchdogOutput() {
        return lWatchdogOutput;
    }

    public void setLWatchdogOutput(WatchdogOutput value) {
        this.lWatchdogOutput = value;
    }

    public WatchdogOutputStatus getLWatchdogOutputStatus() {
        return lWatchdogOutputStatus;
    }

    // Like the other setters, this replaces its own field and has no effect on any other.
    public void setLWatchdogOutputStatus(WatchdogOutputStatus value) {
        this.lWatchdogOutputStatus = value;
    }
}
