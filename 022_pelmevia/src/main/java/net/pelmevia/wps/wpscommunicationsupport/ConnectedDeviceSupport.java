package net.pelmevia.wps.wpscommunicationsupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Utilities;

/**
 * Class to support comm provider tasks linked to connected device.
 * 
 * This class is a container for a communication support provider instance, so,
 * there is no need to create an instance each time that a communication
 * operation is requested.
 *
 */
public class ConnectedDeviceSupport {
    /**
     * Instance of the communication support provider.
     */
    private CommunicationSupportProvider commSupport;
    private DeviceIdentification deviceIdentification;

    /**
     * Constructor of the class.
     */
    public ConnectedDeviceSupport(){}

    /**
     * Method to get instance of the communication support provider.
     * @return communication support provider.
     */
    public CommunicationSupportProvider getCommSupportProvider(){
        // Resolved once and then cached, so later lookup changes are not seen by this instance.
        if (commSupport == null){
            commSupport = Utilities.actionsGlobalContext()
                                    .lookup(CommunicationSupportProvider.class);
            // A default provider is created when the global context has none, so this never
            // returns null.
            if (commSupport == null){
                commSupport = new CommunicationSupportProvider();
            }
        }
        return commSupport;
    }
    
    /**
     * Method that scan the system for a connected device and return its unique
     * identification.
     * 
     * @param showMessage boolean value to control whether or not to show a
     * dialog on unexpected events.
     * @return An object with all information of the connected device ready to
     * use it.
     */
    public DeviceIdentification getDeviceIdentification(boolean showMessage){
        // Only a successful read is cached; after a failure the field stays null and the next call
        // queries the device again.
        if (deviceIdentification == null){
            // Entry 0 of the filled list is not used; entries 1 to 5 are name, version, voltage,
            // current and frequency, in that order.
            List<String> deviceIdentificationList = new ArrayList<>(6);
            CommunicationSupportProvider.CommStatus commStatus = getCommSupportProvider()
                    .readDeviceCommStatus(deviceIdentificationList, null, null);

            if (commStatus == CommunicationSupportProvider.CommStatus.OK){
                deviceIdentification = new DeviceIdentification(
                        deviceIdentificationList.get(1),
                        deviceIdentificationList.get(2),
                        deviceIdentificationList.get(3),
                        deviceIdentificationList.get(4),
                        deviceIdentificationList.get(5));
            } else if (showMessage){
                // On failure null is returned, with an error dialog only when showMessage is true.
                String message = CommunicationSupportProvider.getCommStatusMessage(commStatus);
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        message, NotifyDescriptor.ERROR_MESSAGE));
            }
        }
        return deviceIdentification;
    }

    /**
     * Cached lookup folder; once set, later calls keep returning it even if a new check fails.
     */
    private FileObject deviceLookupFolder = null;
    
    /**
     * Returns null when no device is identified, the device is not in the catalog, or its version
     * is newer than the catalog supports.
     */
    public FileObject getConnectedDeviceLookupFolder(boolean showMessage){
        if (getDeviceIdentification(showMessage) != null){
            // device found.
            List<String> devices = Arrays.asList(EqmtInfo.list(EqmtInfo.devices() , false ));
            // The name must match a catalog entry exactly as reported by the device.
            if ( devices.contains(deviceIdentification.deviceName)){
                // device is found in the catalog of resources.
                int[] lastSupportedVersion = EqmtInfo.versionStringToInt(
                        EqmtInfo.getHigherAvailableVersion(
                        deviceIdentification.deviceName));
                
                // The device version is compared against the highest version the catalog holds for
                // this device name.
                if (deviceIdentification.isDeviceVersionSupported(
                        lastSupportedVersion)){
                    // Device version supported by the catalog of resources.
                    FileObject applicationFolder = EqmtInfo.getApplicationFolder(
                            deviceIdentification.deviceName,
                            EqmtInfo.getValidVersion(
                                deviceIdentification.deviceName,
                                deviceIdentification.deviceVersion),
                            deviceIdentification.deviceVoltage,
                            deviceIdentification.deviceCurrent,
                            deviceIdentification.deviceFrequency);
                    
                    // The "Lookup" subfolder of the application folder holds the device's lookup
                    // classes; it may be absent, leaving the result null.
                    deviceLookupFolder = applicationFolder.getFileObject("Lookup");
                } else if (showMessage){
                    // device version not supported by the tool.
                    NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(
                            Bundle.UploadAllAction_descriptor_deviceIdentification2(
                                deviceIdentification.deviceVersion,
                                EqmtInfo.versionIntToString(lastSupportedVersion)),
                            NotifyDescriptor.ERROR_MESSAGE);
                    
                    DialogDisplayer.getDefault().notify(descriptor);
                }
                
            } else if (showMessage){
                // device not found in the catalog.
                NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(
                        Bundle.UploadAllAction_descriptor_deviceIdentification1(
                            deviceIdentification.deviceName),
                        NotifyDescriptor.ERROR_MESSAGE);
                
                DialogDisplayer.getDefault().notify(descriptor);
            }
        }
        return deviceLookupFolder;
    }
    public <T> T getConnectedDeviceLookupClass(Class<T> clazz, boolean showMessage){
        // A null folder is resolved here, which also triggers device identification and any
        // dialogs.
        if (deviceLookupFolder == null){
            deviceLookupFolder = getConnectedDeviceLookupFolder(showMessage);
        }
        // The folder may still be null at this point and is passed on as is.
        Collection<? extends T> deviceLookupClass = ResourceDevice
                .getDeviceLookupClass(deviceLookupFolder, clazz);
        if (!deviceLookupClass.isEmpty()){
            // Only the first matching instance is returned; null when none matches.
            return deviceLookupClass.iterator().next();
        }
        return null;
    }
    /**
     * Immutable snapshot of the connected device's identification strings.
     */
    public static final class DeviceIdentification{
        final String deviceName;
        final String deviceVersion;
        final String deviceVoltage;
        final String deviceCurrent;
        final String deviceFrequency;
        
        public DeviceIdentification(String deviceName, String strVersion,
                        String strVoltage, String strCurrent,
                        String strFrequency){
            this.deviceName = deviceName;
            // Lower-cases the version and removes every "v", so "V1.20" becomes "1.20".
            deviceVersion = strVersion.toLowerCase().replace("v", "");
            deviceVoltage = strVoltage;
            deviceCurrent = strCurrent;
            deviceFrequency = strFrequency;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceVersion() {
            return deviceVersion;
        }
        
        public int[] getIntDeviceVersion(){
            return EqmtInfo.versionStringToInt(deviceVersion);
        }
        
        /**
         * True when the supported version is greater than or equal to the device version after the
         * device version is truncated.
         */
        public boolean isDeviceVersionSupported(int[] lastSupportedVersion){
            int[] intDeviceVersion = getIntDeviceVersion();
            // With three or more parts the third part is zeroed, so 2.1.5 compares as 2.1.0.
            if (intDeviceVersion.length > 2){
                intDeviceVersion[2] = 0;
            }else{
                // With two parts the second part is rounded down to tens, so 1.23 compares as
                // 1.20; integer division drops the units digit.
                intDeviceVersion[1] /= 10;
                intDeviceVersion[1] *= 10;
            }
            // A comparator result above -1 means the supported version is not older than the
            // truncated device version.
            return EqmtInfo.VERSION_COMPARATOR.compare(
                    lastSupportedVersion, intDeviceVersion) > -1;
        }
        
        public String getApplicationVersion(){
            // Maps the raw device version to a version the catalog provides.
            return EqmtInfo.getValidVersion(deviceName, deviceVersion);
        }
        
        public int[] getIntApplicationVersion(){
            return EqmtInfo.versionStringToInt(
                    EqmtInfo.getValidVersion(deviceName, deviceVersion));
        }
        
        public String getDeviceVoltage() {
            return deviceVoltage;
        }

        public String getDeviceCurrent() {
            return deviceCurrent;
        }

        public String getDeviceFrequency() {
            return deviceFrequency;
        }
        
    }
}
