/*
 * Supplies localized text to the classes of this package through one static accessor per message
 * key. Each accessor passes its key and Bundle.class to NbBundle.getMessage, so NetBeans resolves
 * the text from the Bundle properties in this same package. Each accessor name is its key with the
 * first dot turned into an underscore, so CloudService.title is read by CloudService_title. Only
 * the connectionFailed accessor takes an argument, which is merged into its message pattern. No
 * text is stored in this class, and every call asks NbBundle again.
 */
package net.pelmevia.wps.wpsdatacollector;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in this package can call these accessors. If a key is renamed
 * in the properties file, it must be renamed here too, or NbBundle throws MissingResourceException
 * at run time instead of the compiler catching it.
 */
class Bundle {

    /**
     * The key must match the properties entry exactly, including case. The result is whatever text
     * the matching bundle for the current locale holds.
     */
    static String CloudServicePanelActionType_createDescription() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelActionType.createDescription");
    }

    static String CloudServicePanelActionType_deleteDescription() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelActionType.deleteDescription");
    }

    /**
     * NbBundle uses the default locale at the moment of the call, so after Locale.setDefault the
     * next call returns the new language. Text already placed in a component keeps the language it
     * was read in.
     */
    static String CloudServicePanelActionType_name() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelActionType.name");
    }

    static String CloudServicePanelActionType_replaceDescription() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelActionType.replaceDescription");
    }

    static String CloudServicePanelActionType_updateDescription() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelActionType.updateDescription");
    }

    static String CloudServicePanelAuth_name() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelAuth.name");
    }

    static String CloudServicePanelConfigMfm_name() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelConfigMfm.name");
    }

    static String CloudServicePanelManagement_columnDeviceId() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelManagement.columnDeviceId");
    }

    static String CloudServicePanelManagement_columnDeviceMode() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelManagement.columnDeviceMode");
    }

    static String CloudServicePanelManagement_columnDeviceName() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelManagement.columnDeviceName");
    }

    static String CloudServicePanelManagement_columnDeviceSerialNumber() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelManagement.columnDeviceSerialNumber");
    }

    static String CloudServicePanelManagement_name() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelManagement.name");
    }

    static String CloudServicePanelMode_bridgeDescription() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelMode.bridgeDescription");
    }

    static String CloudServicePanelMode_name() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelMode.name");
    }

    static String CloudServicePanelMode_standaloneDescription() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelMode.standaloneDescription");
    }

    static String CloudServicePanelMode_standaloneDisabled() {
        return NbBundle.getMessage(Bundle.class, "CloudServicePanelMode.standaloneDisabled");
    }

    static String CloudServiceWizardPanelAuth_MsgDialogMessage() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelAuth.MsgDialogMessage");
    }

    static String CloudServiceWizardPanelAuth_name() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelAuth.name");
    }

    static String CloudServiceWizardPanelConfig_apiError() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelConfig.apiError");
    }

    static String CloudServiceWizardPanelConfig_manuallyAddress() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelConfig.manuallyAddress");
    }

    static String CloudServiceWizardPanelConfig_mfmBroker() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelConfig.mfmBroker");
    }

    static String CloudServiceWizardPanelManagement_confirmationMessage() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.confirmationMessage");
    }

    /**
     * The argument fills the first placeholder of the pattern through MessageFormat-style
     * formatting, so any object becomes text and null prints as null. A literal apostrophe in that
     * pattern has to be doubled to show.
     */
    static String CloudServiceWizardPanelManagement_connectionFailed(Object text) {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.connectionFailed",text);
    }

    static String CloudServiceWizardPanelManagement_currentDeviceOnline() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.currentDeviceOnline");
    }

    static String CloudServiceWizardPanelManagement_needDeviceConfig() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.needDeviceConfig");
    }

    static String CloudServiceWizardPanelManagement_needDeviceDelete() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.needDeviceDelete");
    }

    static String CloudServiceWizardPanelManagement_needDeviceEdge() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.needDeviceEdge");
    }

    static String CloudServiceWizardPanelManagement_needDeviceName() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.needDeviceName");
    }

    static String CloudServiceWizardPanelManagement_needDeviceReplace() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.needDeviceReplace");
    }

    static String CloudServiceWizardPanelManagement_needPlant() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.needPlant");
    }

    static String CloudServiceWizardPanelManagement_needSerialNumber() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.needSerialNumber");
    }

    static String CloudServiceWizardPanelManagement_needSerialNumberNew() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.needSerialNumberNew");
    }

    static String CloudServiceWizardPanelManagement_noDevices() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.noDevices");
    }

    static String CloudServiceWizardPanelManagement_procedureError() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.procedureError");
    }

    static String CloudServiceWizardPanelManagement_ready() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.ready");
    }

    static String CloudServiceWizardPanelManagement_serialNumberError() {
        return NbBundle.getMessage(Bundle.class, "CloudServiceWizardPanelManagement.serialNumberError");
    }

    static String CloudService_mfmTitle() {
        return NbBundle.getMessage(Bundle.class, "CloudService.mfmTitle");
    }

    static String CloudService_title() {
        return NbBundle.getMessage(Bundle.class, "CloudService.title");
    }

    /**
     * The MotorCharacteristicsApi keys give one message per HTTP outcome: code 200, 400, 500, any
     * other code, and a request that failed outright. They live in this same bundle file as the
     * panel texts.
     */
    static String MotorCharacteristicsApi_FAIL_HTTP_CODE_400() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsApi.FAIL_HTTP_CODE_400");
    }

    static String MotorCharacteristicsApi_FAIL_HTTP_CODE_500() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsApi.FAIL_HTTP_CODE_500");
    }

    static String MotorCharacteristicsApi_FAIL_HTTP_CODE_OTHER() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsApi.FAIL_HTTP_CODE_OTHER");
    }

    static String MotorCharacteristicsApi_HTTP_CODE_200() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsApi.HTTP_CODE_200");
    }

    static String MotorCharacteristicsApi_HTTP_FAIL() {
        return NbBundle.getMessage(Bundle.class, "MotorCharacteristicsApi.HTTP_FAIL");
    }

    /**
     * This is the only key without a class prefix, so the accessor name is the key itself.
     */
    static String privacyPolicy() {
        return NbBundle.getMessage(Bundle.class, "privacyPolicy");
    }

    /**
     * The private constructor means no instance can exist, and every text is reached statically as
     * Bundle.accessor().
     */
    private Bundle() {
    }
}
