/*
 * Describes the CFW503 to the firmware-download framework and is registered in the lookup both as
 * a device configuration and as a firmware-download configuration. Identification text read from a
 * device is split into vendor, version, voltage, current and frequency, then rebuilt into the
 * CFW503's own identification list. Before a download, a running inverter blocks it, and a running
 * user program is stopped and checked again. The user is also asked to confirm unless the inverter
 * reports no state. The hardware version comes from the device communication status, and each
 * firmware file is wrapped in a CFW503 header checker.
 */
package net.pelmevia.wps.wpsresourceprojectcfw503extension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Firmware download configuration of the CFW503. Provides the device
 * identification, the hardware version and the checks done before a firmware
 * download.
 *
 */
@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class CFW503 extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    //Identification string of this device.
    public static final String DEVICE_NAME = "CFW503";
    // Threshold for getHardwareVersion: a reported version of 1.0 or above gives hardware version
    // 1.
    public static final float V100 = 1;
    public static final byte FILELADDER_REVISION_V050 = (byte) 0x30;
    // Ladder revision that Compiler_CFW503.build passes together with FILELADDER_ID.
    public static final byte FILELADDER_REVISION_V120 = (byte) 0x31;
    // Info revision that Compiler_CFW503.build passes together with FILEINFO_ID.
    public static final byte FILEINFO_REVISION_V050 = (byte) 0x30;
    public static final String FILELADDER_ID = "C52";
    public static final String FILEINFO_ID = "INF";
    private static final String HEADER_VALID = "A5";

    // Expects at least three entries: vendor at 0, rating text at 1 and version at 2. With fewer
    // entries, get throws IndexOutOfBoundsException before any parsing.
    private String[] normalizeIdentification(List<String> inputString) {
        String returnVendor = inputString.get(0);
        // Every v or V is removed, so "V1.20" becomes "1.20".
        String returnVersion = inputString.get(2).replace("v", "").replace("V", "").trim();
        String returnVoltage = "";
        String returnCurrent = "";
        String returnFrequency = "";

        if (!inputString.equals(null)) {

            // The rating text is uppercased and split on single spaces. Empty tokens left by
            // doubled spaces are skipped by the length check below.
            String[] resultStr = (inputString.get(1)).toUpperCase().split(" ");
            for (int x = 0; x < resultStr.length; x++) {
                if ((resultStr[x].trim().length()) > 0) {
                    // A token starting with a digit carries its own unit, as in "220V". A slash is
                    // added only while the result has none yet, so "220V 380V" gives "220V/380V".
                    if (resultStr[x].endsWith("V") && Character.isDigit(resultStr[x].charAt(0))) {
                        returnVoltage = returnVoltage.concat((!returnVoltage.isEmpty()) && !returnVoltage.contains("/") ? "/" : "").concat(resultStr[x]);
                    } else if (resultStr[x].endsWith("V") && (resultStr[x].length() == 1)) {
                        // A lone "V" takes its value from earlier tokens. For "200 - 240 V" at x=3
                        // the three tokens before it are glued into "200-240V"; at x of 1 or 2
                        // only the previous token is used, so "220 V" gives "220V".
                        returnVoltage = (x > 2 ? resultStr[x - 3] : "").concat((x > 2 ? resultStr[x - 2] : "")).concat(resultStr[x - 1]).concat(resultStr[x]);
                    }
                    if (resultStr[x].endsWith("A") && Character.isDigit(resultStr[x].charAt(0))) {
                        // The trailing A is stripped, so "10A" adds "10".
                        returnCurrent = returnCurrent.concat((!returnCurrent.isEmpty()) && !returnCurrent.contains("/") ? "/" : "").concat(resultStr[x].substring(0, resultStr[x].length() - 1));
                    } else if (resultStr[x].endsWith("A") && (resultStr[x].length() == 1)) {
                        // A lone A takes the previous token as the current, so "10 A" gives "10".
                        returnCurrent = resultStr[x - 1].trim();
                    }
                    if (resultStr[x].endsWith("HZ") && Character.isDigit(resultStr[x].charAt(0))) {
                        returnFrequency = returnFrequency.concat((!returnFrequency.isEmpty()) && !returnFrequency.contains("/") ? "/" : "").concat(resultStr[x]);
                    } else if (resultStr[x].endsWith("HZ") && (resultStr[x].length() == 2)) {
                        // A lone HZ is joined to the previous token, so "60 HZ" gives "60HZ".
                        returnFrequency = resultStr[x - 1].concat(resultStr[x]);
                    }
                }
            }
        }
        // The five fields are returned as five entries, each kept whole.
        return new String[]{returnVendor,
                returnVersion.isEmpty() ? "-" : returnVersion,
                returnVoltage.isEmpty() ? "-" : returnVoltage,
                returnCurrent.isEmpty() ? "-" : returnCurrent,
                returnFrequency.isEmpty() ? "-" : returnFrequency};
    }

    // Builds six entries: the read vendor, then DEVICE_NAME in place of the read model, then
    // version, voltage and current as normalized, and finally an empty entry. The normalized
    // frequency is not carried into the list.
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        List<String> newIdentification = new ArrayList<>(6);
        String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);
        newIdentification.add(0, dadosNormalizados[0]);
        newIdentification.add(1, getDeviceIdentificationString());
        newIdentification.add(2, dadosNormalizados[1]);
        newIdentification.add(3, dadosNormalizados[2]);
        newIdentification.add(4, dadosNormalizados[3]);
        newIdentification.add(5, "");
        return newIdentification;
    }

    /**
     * Returns the identification of the CFW503 to be contained in the ASR.
     *
     * @return the identification of the CFW503
     */
    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Overrides the default behavior. For the CFW503.
     *
     * @param connection the connection to a device
     * @return indicating if the user should continue or not
     */
    @Override
    public boolean checkAgreeWithFirmwareDownload(Object connection) {
        // The connection must be an AbstractConnection, or the cast throws ClassCastException.
        AbstractConnection abstractConnection = (AbstractConnection) connection;

        // With inverter state NONE the download is allowed without a prompt.
        if (AbstractConnection.InverterState.NONE.equals(abstractConnection.readInverterState())) {
            return true;
        }

        // Otherwise an OK/Cancel confirmation built from the Program_Reset_Alert message is shown.
        // Only OK allows the download; Cancel or closing the dialog returns false.
        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(CFW503.class,
                "Program_Reset_Alert"), NotifyDescriptor.OK_CANCEL_OPTION);

        return DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION;
    }

    /**
     * Obtain the hardware version of this device
     *
     * @return Hardware version (0 below V1.00; 1 from V1.00)
     */
    @Override
    public int getHardwareVersion(CommunicationSupportProvider provider) {
        int hwVersion = 0;
        List<String> list = new ArrayList<>();
        // The provider fills the list for the CFW503. Entry 2 must hold a number, or
        // Double.valueOf throws.
        provider.readDeviceCommStatus(list,"CFW503", null);
        Double deviceVersion = 0.0;

        deviceVersion = Double.valueOf(list.get(2));

        // Worked values: "0.0" gives 0, "0.90" gives 0, and "1.00" or "1.20" give 1.
        if(deviceVersion != 0.0){

            if(deviceVersion>=CFW503.V100){
                hwVersion=1;
            } else {
                hwVersion=0;
            }
        }
        return hwVersion;
    }

    @Override
    public DEVICE checkDeviceToFirmwareDownload(Object connection) {
        // The RUN-state check comes first, so a running inverter is reported without touching the
        // user program.
        if (checkDeviceStateRun(connection)) {
            return DEVICE.STATE_RUN;
        }

        // Reached only when the inverter is not running. This check may stop the user program as a
        // side effect.
        if (checkProgramStatusRun(connection)) {
            return DEVICE.PROGRAM_RUNNING;
        }

        return DEVICE.DONE;
    }

    private boolean checkDeviceStateRun(Object connection) {
        AbstractConnection abstractConnection = (AbstractConnection) connection;
        return AbstractConnection.InverterState.RUN.equals(abstractConnection.readInverterState());
    }

    private boolean checkProgramStatusRun(Object connection) {
        AbstractConnection abstractConnection = (AbstractConnection) connection;
        if (AbstractConnection.ProgramStatus.RUN.equals(abstractConnection.readProgramStatus())) {
            // Stops the program and waits one second before reading the status again, which gives
            // the device time to change state.
            abstractConnection.stopProgram();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // If the wait is interrupted, the exception is logged and the status is read
                // early.
                Exceptions.printStackTrace(ex);
            }

            // True means the program is still not stopped, which callers see as PROGRAM_RUNNING.
            return !AbstractConnection.ProgramStatus.STOP.equals(abstractConnection.readProgramStatus());
        }
        return false;
    }

    @Override
    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        // Each call wraps the file in a new CFW503 header checker.
        return new FirmwareDataHeaderCFW503(fileObject);
    }
}
