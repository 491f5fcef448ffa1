/*
 * Static accessors, one per message key, that each return the text for the same-named key from
 * this package's NetBeans resource bundle through NbBundle.getMessage. The two action classes call
 * them for dialog, log and menu text, and the private constructor keeps the class from being
 * instantiated.
 */
package net.pelmevia.wps.macdownload.action;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * DownloadMACAction passes this text to String.format with the six bytes of the stored address
     * as arguments.
     */
    static String MACStored() {
        return NbBundle.getMessage(Bundle.class, "MACStored");
    }

    static String Abort() {
        return NbBundle.getMessage(Bundle.class, "Abort");
    }

    static String Restart() {
        return NbBundle.getMessage(Bundle.class, "Restart");
    }

    static String Already() {
        return NbBundle.getMessage(Bundle.class, "Already");
    }

    static String CTL_DownloadMACAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DownloadMACAction");
    }

    static String Empty() {
        return NbBundle.getMessage(Bundle.class, "Empty");
    }

    static String EthernetHardware() {
        return NbBundle.getMessage(Bundle.class, "EthernetHardware");
    }

    static String FailConfirm() {
        return NbBundle.getMessage(Bundle.class, "FailConfirm");
    }

    /**
     * DownloadMACAction formats this text with twelve arguments: the six intended address bytes
     * followed by the six bytes read back.
     */
    static String FailConfirm2() {
        return NbBundle.getMessage(Bundle.class, "FailConfirm2");
    }

    static String Lost() {
        return NbBundle.getMessage(Bundle.class, "Lost");
    }

    static String NoMACProvider() {
        return NbBundle.getMessage(Bundle.class, "NoMACProvider");
    }

    static String ReadFail() {
        return NbBundle.getMessage(Bundle.class, "ReadFail");
    }

    static String Start() {
        return NbBundle.getMessage(Bundle.class, "Start");
    }

    static String WriteFail() {
        return NbBundle.getMessage(Bundle.class, "WriteFail");
    }

    static String CTL_DownloadCFW900MACAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DownloadCFW900MACAction");
    }

    private Bundle() {
    }
}
