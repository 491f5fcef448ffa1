/*
 * Describes the RUW200-CETH controller to the project tooling, and is registered in the NetBeans
 * lookup as both a DeviceConfig and a DeviceConfigFirmwareDownload. It answers with fixed values
 * for identification, hardware version, CAN download placement, task configurability and
 * monitoring area size. IEC struct creation is passed to the "3" variants in IecStructUtils.
 * Firmware header checks go to a FirmwareDataHeaderRUW200 built per file. Identification read from
 * a device is rewritten so that it carries this class's device name and a normalised version.
 */
package net.pelmevia.wps.wpsresourceprojectplc.ruw200;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class RUW200CETH extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    // Returned by getDeviceIdentificationString and written into slot 1 of the list built by
    // getCompatibleDeviceIdentification.
    public static final String DEVICE_NAME = "RUW200-CETH";
    public static final float V100 = 1.00f;
    // Four-byte identifiers that tag binary file kinds, each paired with a revision constant where
    // one is defined; getLadderBinaryID reports FILELADDER_ID.
    public static final int FILELADDER_ID = 0x444C3250;
    public static final int FILEINFO_ID = 0x46493250;
    public static final int SOURCE_FILE_ID = 0x46533250;
    public static final short SOURCE_FILE_REVISION_V230 = 0x0002;
    public static final int VARMAP_FILE_ID = 0x4D563250;
    public static final short VARMAP_FILE_REVISION_V230 = 0x0002;
    public static final int FILEMQTT_ID = 0x514D3250;
    public static final short FILEMQTT_REVISION_V100 = 0x0001;

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public boolean isInitializeVarEnable() {
        return true;
    }

    @Override
    public int getHardwareVersion(CommunicationSupportProvider comm) {
        // Fixed at 1 without querying comm; if passed to
        // FirmwareDataHeaderRUW200.checkFirmwareVersion, a firmware header's first two bytes must
        // sum to 1.
        return 1;
    }

    @Override
    public List<int[]> getDownloadRanges(float deviceVersion) {
        // Returns null rather than an empty list, so a caller must test for null before iterating.
        return null;
    }

    @Override
    public int getCanDownloadOrder(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        // Every memory area gets the same download order 340, CAN section 8 and CAN address 0x06.
        return 340;
    }

    @Override
    public byte getCanSection(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        return (byte) 8;
    }

    @Override
    public int getCanAddress(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        return 0x06;
    }

    @Override
    public boolean isTaskConfigurable() {
        return true;
    }

    @Override
    public boolean isLogEventMemoryAreaAvailable(int[] deviceVersion) {
        return false;
    }

    @Override
    public boolean updateDeviceFunctionBlocks(LADDER ladder, int[] deviceVersion) {
        throw new IllegalStateException("Not implemented");
    }

    private List<ELEMENT> getElementsByLadderType(List<ELEMENT> elms, String ladderType) {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public int getLadderBinaryID() {
        return FILELADDER_ID;
    }

    @Override
    public IecStruct createIecStructPublic(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider) {
        // The public and the user function block public structs come from the same helper with the
        // same arguments, so both get the same layout.
        return IecStructUtils.createUserFbIecStructPublic3(ladderFile, localVariables, ladderISProvider);
    }

    @Override
    public IecStruct createUserFbIecStructPublic(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider) {
        return IecStructUtils.createUserFbIecStructPublic3(ladderFile, localVariables, ladderISProvider);
    }

    @Override
    public IecStruct createUserFbIecStructLocal(FileObject file, List localVariables, LadderIecStructProvider ladderISProvider, int maxVx, int maxStack) {
        return IecStructUtils.createUserFbIecStructLocal3(file, localVariables, ladderISProvider, maxVx, maxStack);
    }

    @Override
    public IecStruct createUserFbIecStruct(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider, int maxVx, int maxStack, boolean sortBySize) {
        return IecStructUtils.createUserFbIecStruct3(ladderFile, localVariables, ladderISProvider, maxVx, maxStack, false);
    }

    @Override
    public DeviceConfigFirmwareDownload.CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        // Each call wraps the given file in a new header reader, which FirmwareDataHeaderRUW200
        // bases on that file's bytes.
        return new FirmwareDataHeaderRUW200(fileObject);
    }

    /**
     * Tamanho em bytes da área de monitoração deste equipamento.
     *
     * @return um valor inteiro que representa o tamanho em bytes da área de monitoração deste equipamento.
     */
    @Override
    public int getMonitoringAreaSize() {
        return 1024;
    }

    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        // Capacity 6 matches the six entries always added below.
        List<String> newIdentification = new ArrayList<>(6);
        // Needs at least three entries with the version text at index 2; a shorter list makes get
        // throw IndexOutOfBoundsException.
        String s = readDeviceIdentification.get(2).toString();
        // Every "v" or "V" is removed, so "v1.20" becomes "1.20". The string then round-trips
        // through an int array to take EqmtInfo's standard version format.
        s = s.replace("v", "").replace("V", "").trim();
        int[] i = EqmtInfo.versionStringToInt(s);
        s = EqmtInfo.versionIntToString(i);
        // Slot 0 keeps the value read from the device. Slot 1 is replaced by this class's own
        // identification, so the result names RUW200-CETH whatever the device reported there.
        newIdentification.add(0, readDeviceIdentification.get(0).toString());
        newIdentification.add(1, getDeviceIdentificationString());
        newIdentification.add(2, s);
        // Slots 3 to 5 are filled with empty strings so the list always holds six entries.
        newIdentification.add(3, "");
        newIdentification.add(4, "");
        newIdentification.add(5, "");
        return newIdentification;
    }
}
