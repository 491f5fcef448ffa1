package net.pelmevia.wps.wpsresourceprojectw30smartextension;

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
 * Device configuration for the W30 SMART that decides whether a firmware download may proceed and
 * reads the device version.
 */
@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class W30Smart extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    public static final String DEVICE_NAME = "W30 SMART";
    public static final float V300 = 3.0f;
    public static final byte FILELADDER_REVISION_V050 = (byte) 0x30;
    public static final byte FILELADDER_REVISION_V120 = (byte) 0x31;
    public static final byte FILEINFO_REVISION_V050 = (byte) 0x30;
    public static final String FILELADDER_ID = "W30";
    public static final String FILEINFO_ID = "INF";
    private static final String HEADER_VALID = "A5";

    /**
     * Returns the vendor and the version (without "v"/"V") separated in an array of strings.
     *
     * @param inputString - identification list: vendor at index 0, version at index 2
     * @return array with the vendor and the version
     */
    private String[] normalizeIdentification(List<String> inputString) {
        // The list must hold at least three entries; index 0 is the vendor and index 2 the
        // version.
        String returnVendor = inputString.get(0); //identification
        String returnVersion = inputString.get(2).replace("v", "").replace("V", "").trim();
        // Vendor and version are returned as two entries, each kept whole.
        return new String[]{returnVendor, returnVersion};
    }

    /**
     * Gets the original device identification and returns it in the current device identification layout.
     *
     * @param readDeviceIdentification identification read from the device
     * @return vendor, device name, version and three empty entries
     */
    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        List<String> newIdentification = new ArrayList<>(6);
        // Element 1 of the normalized array is the first token of the version, for example "v3.10"
        // becomes "3.10".
        String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);
        newIdentification.add(0, dadosNormalizados[0]);
        newIdentification.add(1, getDeviceIdentificationString());
        newIdentification.add(2, dadosNormalizados[1]);
        // Entries 3 to 5 stay empty so the list always has six positions in the current layout.
        newIdentification.add(3, "");
        newIdentification.add(4, "");
        newIdentification.add(5, "");
        return newIdentification;
    }

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean checkAgreeWithFirmwareDownload(Object connection) {
        AbstractConnection abstractConnection = (AbstractConnection) connection;

        // With no inverter state reported the download proceeds without asking the user.
        if (AbstractConnection.InverterState.NONE.equals(abstractConnection.readInverterState())) {
            return true;
        }

        NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(W30Smart.class, "Program_Reset_Alert"), NotifyDescriptor.OK_CANCEL_OPTION);
        // Any answer other than OK, including closing the dialog, refuses the download.
        return DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION;
    }

    /**
     * We pass the communication support already connected and ready to be used.
     * <p>
     * @param support
     * @return 1 if the device version is at least 3.0, otherwise 0
     */
    @Override
    // Check if the hardware version of remote device is between the supported:
    public int getHardwareVersion(CommunicationSupportProvider support) {
        int hwVersion = 0;
        List<String> list = new ArrayList<>();
        support.readDeviceCommStatus(list, DEVICE_NAME, null);
        // Index 2 of the status list holds the version; a non-numeric value throws
        // NumberFormatException.
        Double deviceVersion = Double.valueOf(list.get(2));
        if (deviceVersion != 0) { // Getting software version: W30 Smart
            // Versions of 3.0 or higher map to 1, lower ones to 0; a version of exactly 0 also
            // yields 0.
            hwVersion = deviceVersion >= V300 ? 1 : 0;
        }
        return hwVersion;
    }

    @Override
    public DEVICE checkDeviceToFirmwareDownload(Object connection) {
        // The inverter run state is checked first, so a running inverter is reported even if the
        // program is also running.
        if (checkDeviceStateRun(connection)) {
            return DEVICE.STATE_RUN;
        }
        if (checkProgramStatusRun(connection)) {
            return DEVICE.PROGRAM_RUNNING;
        }
        return DEVICE.DONE;
    }

    private boolean checkDeviceStateRun(Object connection) {
        AbstractConnection abstractConnection = (AbstractConnection) connection;
        return (AbstractConnection.InverterState.RUN.equals(abstractConnection.readInverterState()));
    }

    private boolean checkProgramStatusRun(Object connection) {
        AbstractConnection abstractConnection = (AbstractConnection) connection;
        if (AbstractConnection.ProgramStatus.RUN.equals(abstractConnection.readProgramStatus())) {
            // A running program is stopped, and its status is read again after a one second wait.
            abstractConnection.stopProgram();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // An interrupted wait is only logged, and the status is still read again.
                Exceptions.printStackTrace(ex);
            }
            if (!AbstractConnection.ProgramStatus.STOP.equals(abstractConnection.readProgramStatus())) {
                // True means the program did not reach STOP after the stop request.
                return true;
            }
        }
        return false;
    }

    @Override
    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        return new FirmwareDataHeaderW30Smart(fileObject);
    }

}
