package net.pelmevia.wps.wpsprojectapi;

/**
 * Interface of an object that provides updateDevice() function.
 */
public interface UpdateDeviceProvider {
    
    /**
     * Updates the device information.
     * 
     * @param device given device
     * @param version the new version
     * @param versionNumber the new versionNumber
     * @param compatibleVersionNumber the current project version that is being matched with new version
     */
    void updateDevice(String device, String version, int[] versionNumber, int[] compatibleVersionNumber);
}
