/*
 * Describes the PLC200 device to the project framework: its identification name, fixed firmware
 * file identifiers and revisions, communication and CAN download settings, and how IEC structures
 * for user function blocks are built. It is registered both as a DeviceConfig and as a
 * DeviceConfigFirmwareDownload, so a lookup of either service finds it. Most answers are constants
 * that ignore the arguments passed. The IEC structure builders all delegate to the IecStructUtils
 * helpers whose names end in 3.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200;

import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Classe exclusiva para o equipamento PLC200.
 */
@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
final public class PLC200 extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    // Returned as the device identification string; the download controller also uses it to look
    // up available firmware versions and, in lower case, to label the firmware versions in its
    // dialog.
    public static final String DEVICE_NAME = "PLC200";
    // Version numbers held as three-element arrays, e.g. V150 holds 1, 5, 0.
    public static final int[] V100 = new int[]{1, 0, 0};
    public static final int[] V120 = new int[]{1, 2, 0};
    public static final int[] V150 = new int[]{1, 5, 0};
    public static final int[] V170 = new int[]{1, 7, 0};
    // Ladder file revision numbers, one for each version constant above, rising by one from 20 to
    // 23.
    public static final short FILELADDER_REVISION_V100 = 20;
    public static final short FILELADDER_REVISION_V120 = 21;
    public static final short FILELADDER_REVISION_V150 = 22;
    public static final short FILELADDER_REVISION_V170 = 23;
    // Binary file identifiers; FILELADDER_ID is the value getLadderBinaryID returns.
    public static final int FILELADDER_ID = 1145844304;
    public static final int FILEINFO_ID = 1179202128;
    public static final int FILEMODBUS_TCP_ID = 1414345296;
    public static final short FILEMODBUS_TCP_REVISION_V100 = 1;
    public static final int FILEMODBUS_RTU_ID = 1380790864;
    public static final short FILEMODBUS_RTU_REVISION_V100 = 1;
    public static final int FILEMQTT_ID = 1364013648;
    public static final short FILEMQTT_REVISION_V100 = 1;
    // Source file and varmap file revisions, both 2.
    public static final short SOURCE_FILE_REVISION_V230 = 2;
    public static final short VARMAP_FILE_REVISION_V230 = 2;

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public boolean isInitializeVarEnable() {
        return true;
    }

    @Override
    public int getHardwareVersion(
            CommunicationSupportProvider commProvider) {
        // Reports hardware version 1 without using the communication provider, so the device is
        // not queried.
        return 1;
    }

    @Override
    public List<int[]> getDownloadRanges(float binVersion) {
        // Returns null for any binary version rather than a list of ranges.
        return null;
    }

    @Override
    public int getCanDownloadOrder(AbstractControllerMemoryArea.MemoryArea areaId) {
        // The same order value, 340, is returned for every memory area.
        return 340;
    }

    @Override
    public byte getCanSection(AbstractControllerMemoryArea.MemoryArea area) {
        // Section 0x08 here and address 0x06 below are returned for every memory area; the area
        // argument is never read.
        return 0x08;
    }

    @Override
    public int getCanAddress(AbstractControllerMemoryArea.MemoryArea area) {
        return 0x06;
    }

    @Override
    public boolean isTaskConfigurable() {
        return true;
    }

    @Override
    public boolean isLogEventMemoryAreaAvailable(int[] iec61131Version) {
        // No log event memory area is reported for any IEC 61131 version passed.
        return false;
    }

    public boolean updateDeviceFunctionBlocks(LADDER ladder, int[] currentVersion) {
        throw new IllegalStateException("Not implemented");
    }

    private List<ELEMENT> getElementsByLadderType(List<ELEMENT> elms, String ladderTypeName) {
        throw new IllegalStateException("Not implemented");
    }

    /**
     * {@inheritDoc}
     *
     * @return o id binário do programa ladder do equipamento.
     */
    @Override
    public int getLadderBinaryID() {
        return FILELADDER_ID;
    }

    @Override
    public IecStruct createIecStructPublic(FileObject ladderFile, List localVariables,
            LadderIecStructProvider ladderISProvider) {
        // The public and the user function block public structures both delegate to the same
        // helper with the same arguments.
        return IecStructUtils.createUserFbIecStructPublic3(ladderFile, localVariables, ladderISProvider);
    }

    @Override
    public IecStruct createUserFbIecStructPublic(FileObject ladderFile, List localVariables,
            LadderIecStructProvider ladderISProvider) {
        return IecStructUtils.createUserFbIecStructPublic3(ladderFile, localVariables, ladderISProvider);
    }

    @Override
    public IecStruct createUserFbIecStructLocal(FileObject file, List localVariables,
            LadderIecStructProvider ladderISProvider, int maxVx, int maxStack) {
        // maxVx and maxStack are passed through unchanged.
        return IecStructUtils.createUserFbIecStructLocal3(file, localVariables, ladderISProvider, maxVx, maxStack);
    }

    @Override
    public IecStruct createUserFbIecStruct(FileObject ladderFile, List localVariables,
            LadderIecStructProvider ladderISProvider, int maxVx, int maxStack, boolean sortBySize) {
        return IecStructUtils.createUserFbIecStruct3(ladderFile, localVariables, ladderISProvider, maxVx, maxStack, false);
    }

    @Override
    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        // Firmware headers are read from the given file by FirmwareDataHeaderPLC200.
        return new FirmwareDataHeaderPLC200(fileObject);
    }

    /**
     * {@inheritDoc}
     * A área de monitoração é sempre de 1024 bytes.
     * 
     * @return o tamanho total monitorado
     */
    @Override
    public int getMonitoringAreaSize() {
        return 1024;
    }

}
