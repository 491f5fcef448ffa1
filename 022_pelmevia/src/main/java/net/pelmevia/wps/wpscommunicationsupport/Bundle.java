package net.pelmevia.wps.wpscommunicationsupport;

import org.openide.util.NbBundle;

/**
 * Class to access Bundle.properties content.
 *
 *
 */
class Bundle {
/*
 * The values are in alphabetical order based on the bundle key value (following getXXX()).
 */

    /**
     * Method to get content of
     *  AbstractDownloadDataExchange.jbutton.abort.
     *
     * @return the content of the jbutton.abort label.
     */
    static String AbstractDownloadDataExchange_jbutton_abort(){
        // Every getter passes Bundle.class so the key is looked up in this package's
        // Bundle.properties; NbBundle throws MissingResourceException when a key is absent, so
        // renaming a key here needs the same change in the properties file.
        return NbBundle.getMessage(Bundle.class, 
                "AbstractDownloadDataExchange.jbutton.abort");

    }

    /**
     * Getter of the ignore button label.
     * 
     * @return content of AbstractDownloadDataExchange.jbutton.ignore.
     */
    static String AbstractDownloadDataExchange_jbutton_ignore(){
        return NbBundle.getMessage(Bundle.class, 
                "AbstractDownloadDataExchange.jbutton.ignore");

    }

    /**
     * Getter of the retry button label.
     * 
     * @return content of AbstractDownloadDataExchange.jbutton.retry.
     */
    static String AbstractDownloadDataExchange_jbutton_retry(){
        return NbBundle.getMessage(Bundle.class, 
                "AbstractDownloadDataExchange.jbutton.retry");

    }

    static String AbstractDownloadDataExchange_readCommonValues_error(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.readCommonValues.error");
    }

    static String AbstractDownloadDataExchange_showRetryMessageDialog_title(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.showRetryMessageDialog.title");
    }

    static String AbstractDownloadDataExchange_startProgram_error1(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.startProgram.error1");
    }

    static String AbstractDownloadDataExchange_startProgram_error2(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.startProgram.error2");
    }

    static String AbstractDownloadDataExchange_stateRun_error1(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.stateRun.error1");
    }

    static String AbstractDownloadDataExchange_stateRun_error2(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.stateRun.error2");
    }

    static String AbstractDownloadDataExchange_stopProgram_error1(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.stopProgram.error1");
    }

    static String AbstractDownloadDataExchange_stopProgram_error2(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.stopProgram.error2");
    }

    static String AbstractDownloadDataExchange_uploadVarmap_error1(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.uploadVarmap.error1");
    }

    static String AbstractDownloadDataExchange_uploadVarmap_error2(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.uploadVarmap.error2");
    }

    static String AbstractDownloadDataExchange_writeCommonValues_error(){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.writeCommonValues.error");
    }

    /**
     * The file name is substituted into the {0} placeholder of the message pattern by NbBundle's
     * MessageFormat handling.
     */
    static String AbstractDownloadDataExchange_writeFile_error(Object filename){
        return NbBundle.getMessage(Bundle.class, "AbstractDownloadDataExchange.writeFile.error", filename);
    }

    /**
     * arg0 fills the {0} placeholder of the AvailableBytes pattern.
     */
    static String AvailableBytes(Object arg0){
        return NbBundle.getMessage(Bundle.class, "AvailableBytes", arg0);
    }

    static String COMMAND_FAILED(){
        return NbBundle.getMessage(Bundle.class, "COMMAND_FAILED");
    }

    static String COMMAND_SUCCESS(){
        return NbBundle.getMessage(Bundle.class, "COMMAND_SUCCESS");
    }

    /**
     * arg0 fills {0} in the CTL_DownloadProgram pattern.
     */
    static String CTL_DownloadProgram(Object arg0){
        return NbBundle.getMessage(Bundle.class, "CTL_DownloadProgram", arg0);
    }

    /**
     * arg0 fills {0} in the CTL_UploadFile pattern.
     */
    static String CTL_UploadFile(Object arg0){
        return NbBundle.getMessage(Bundle.class, "CTL_UploadFile", arg0);
    }

    static String ConnectAction_nd_download(){
        return NbBundle.getMessage(Bundle.class, "ConnectAction.nd.download");
    }

    static String ConnectAction_nd_transfer(){
        return NbBundle.getMessage(Bundle.class, "ConnectAction.nd.transfer");
    }

    static String ConnectedDeviceInformation_APPLICATION_STATUS(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.APPLICATION_STATUS");
    }

    static String ConnectedDeviceInformation_AUTHOR(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.AUTHOR");
    }

    static String ConnectedDeviceInformation_BOOTLOADER_VERSION(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.BOOTLOADER_VERSION");
    }

    static String ConnectedDeviceInformation_EQUIPMENT_CONNECTED(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.EQUIPMENT_CONNECTED");
    }

    static String ConnectedDeviceInformation_FIRMWARE_VERSION(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.FIRMWARE_VERSION");
    }

    static String ConnectedDeviceInformation_PROJECT_DATE_TIME(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.PROJECT_DATE_TIME");
    }

    static String ConnectedDeviceInformation_RESOURCE_NAME(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.RESOURCE_NAME");
    }

    static String ConnectedDeviceInformation_SCAN_CYCLE(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.SCAN_CYCLE");
    }

    static String ConnectedDeviceInformation_UNABLE_TO_CONNECT(){
        return NbBundle.getMessage(Bundle.class, "ConnectedDeviceInformation.UNABLE_TO_CONNECT");
    }

    static String DefaultConnectionImpl_ConnectionLost_title(){
        return NbBundle.getMessage(Bundle.class, "DefaultConnectionImpl.ConnectionLost.title");
    }

    static String DefaultConnectionImpl_connectionFailed_message(){
        return NbBundle.getMessage(Bundle.class, "DefaultConnectionImpl.connectionFailed.message");
    }

    static String DownloadDataExchange_verifyAsrSaving_error3(){
        return NbBundle.getMessage(Bundle.class, "DownloadDataExchange.verifyAsrSaving.error3");
    }

    /**
     * arg0 fills {0} in the Fail_Reading_File pattern.
     */
    static String Fail_Reading_File(Object arg0){
        return NbBundle.getMessage(Bundle.class, "Fail_Reading_File", arg0);
    }

    static String Fail_Run_Mode(){
        return NbBundle.getMessage(Bundle.class, "Fail_Run_Mode");
    }

    static String Fail_Transfer_Mode(){
        return NbBundle.getMessage(Bundle.class, "Fail_Transfer_Mode");
    }

    static String Fail_Transfer_Mode_Flash_Memory_Error(){
        return NbBundle.getMessage(Bundle.class, "Fail_Transfer_Mode_Flash_Memory_Error");
    }

    static String Fail_Transfer_Mode_Motor_Running(){
        return NbBundle.getMessage(Bundle.class, "Fail_Transfer_Mode_Motor_Running");
    }

    static String Fail_Writing_File(){
        return NbBundle.getMessage(Bundle.class, "Fail_Writing_File");
    }

    /**
     * The device name fills {0}; ConnectedDeviceSupport uses this message when the device is not
     * in the resource catalog.
     */
    static String UploadAllAction_descriptor_deviceIdentification1(Object device){
        return NbBundle.getMessage(Bundle.class, "UploadAllAction.descriptor.deviceIdentification1", device);
    }

    /**
     * version0 fills {0} and version1 fills {1}; ConnectedDeviceSupport passes the device version
     * first and the highest supported version second.
     */
    static String UploadAllAction_descriptor_deviceIdentification2(Object version0, Object version1){
        return NbBundle.getMessage(Bundle.class, "UploadAllAction.descriptor.deviceIdentification2", version0, version1);
    }

    /**
     * Private so the class only serves as a static holder of message getters.
     */
    private Bundle(){
        // This constructor should not be called.
    }
}
