package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.DownloadProvider;

/**
 * Data Exchange Class contains DownloadProvider, Display Name, Device CRC Info, Application CRC Info.
 */

public class OnlineChangesDataExchange {

    /**
     * Immutable holder passed from the comparison step to the file selection dialog; all four
     * values are set once in the constructor and never checked for null here.
     */
    private final DownloadProvider downloadProvider;
    private final String displayName;
    /**
     * Both CRC infos are compared with equalsTo when rows are built, so a file whose application
     * CRC matches the device CRC is shown as not modified.
     */
    private final CompareDeviceApplication_PLC300_230.CrcInfoR2 deviceCrcInfo;
    private final CompareDeviceApplication_PLC300_230.CrcInfoR2 applicationCrcInfo;

    /**
     * Constructor
     *
     * @param downloadProvider {@link DownloadProvider}
     * @param displayName      Display name
     * @param deviceCrcInfo    Device crc info
     * @param applicationCrcInfo  Application crc info
     */
    public OnlineChangesDataExchange(DownloadProvider downloadProvider, String displayName, CompareDeviceApplication_PLC300_230.CrcInfoR2 deviceCrcInfo, CompareDeviceApplication_PLC300_230.CrcInfoR2 applicationCrcInfo) {
        this.downloadProvider = downloadProvider;
        this.displayName = displayName;
        this.deviceCrcInfo = deviceCrcInfo;
        this.applicationCrcInfo = applicationCrcInfo;
    }

    /**
     * @return {@link DownloadProvider}
     */
    public DownloadProvider getDownloadProvider() {
        return downloadProvider;
    }

    /**
     * @return Display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return Device crc info
     */
    public CompareDeviceApplication_PLC300_230.CrcInfoR2 getDeviceCrcInfo() {
        return deviceCrcInfo;
    }

    /**
     * @return Application crc info
     */
    public CompareDeviceApplication_PLC300_230.CrcInfoR2 getAppCrcInfo() {
        // Getter name differs from the field name; callers use getAppCrcInfo for the application
        // side.
        return applicationCrcInfo;
    }
}
