/*
 * Registers this class as a firmware-download device configuration for one inverter model and
 * supplies that model's checks. Device identification is adjusted by matching the reported voltage
 * text against a known voltage list and taking a trailing current rating from the same text. The
 * hardware version comes from a status value read over the connection. Before a download, the code
 * checks the inverter state and the program status, and it may stop a running program.
 */
package net.pelmevia.wps.wpsresourceprojectw30smarteciextension;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection.InverterState;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection.ProgramStatus;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.wpsresourceprojectw30smartextension.FirmwareDataHeaderW30Smart;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * The W30 SMART EC-I download firmware class.
 */
@ServiceProviders({
    // Registered under both service types, so a lookup for either one finds this class.
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class W30SmartECI extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    public static final String DEVICE_NAME = "W30 SMART EC-I";
    public static final float V100 = 1.0f;
    public static final float V200 = 2.0f;
    public static final byte FILELADDER_REVISION_V100 = 0x31;
    public static final byte FILEINFO_REVISION_V050 = 0x30;

    public String getDeviceIdentificationString() {
        return (DEVICE_NAME);
    }

    @Override
    public List<String> getCompatibleDeviceIdentification(final List readDeviceIdentification) {
        final List<String> newIdentification = super.getCompatibleDeviceIdentification(readDeviceIdentification);

        // Index 1 of the read identification must be a String. Index 2 of the adjusted list picks
        // the voltage set, and indexes 3 and 4 are overwritten, so that list needs at least five
        // entries.
        final String cfw300Voltage = (String) readDeviceIdentification.get(1);
        final String[] voltages = EqmtInfo.list(EqmtInfo.voltages(DEVICE_NAME, newIdentification.get(2)), "VERSION");
        // The first listed voltage found inside the text wins, so list order matters. If none
        // matches, index 3 keeps the value set by the superclass.
        for (String voltage : voltages) {
            if (cfw300Voltage.contains(voltage)) {
                newIdentification.set(3, voltage);
                break;
            }
        }

        // For "380V 41.5 A" group 2 is "41.5". Text ending in "41.55 A" does not match, and index
        // 4 is then left unchanged.
        Pattern p = Pattern.compile("^.* ((\\d+\\.\\d) A$)");    // trailing current value such as "41.5 A"
        Matcher m = p.matcher(cfw300Voltage);
        if (m.matches()) {
            newIdentification.set(4, m.group(2)); // the number without the unit
        }

        return (newIdentification);
    }

    public static final String FILELADDER_ID = "ECI";
    public static final String FILEINFO_ID = "INF";

    // Any call throws UnsupportedOperationException.
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean checkAgreeWithFirmwareDownload(final Object connection) {
        final AbstractConnection abstractConnection = (AbstractConnection) connection;
        final InverterState inverterState = abstractConnection.readInverterState();
        // With state NONE the download proceeds without asking. Any other state shows an OK/Cancel
        // dialog, and only OK allows the download.
        if (InverterState.NONE.equals(inverterState)) {
            return (true);
        } else {
            final org.openide.NotifyDescriptor nd = new org.openide.NotifyDescriptor.Confirmation(NbBundle.getMessage(W30SmartECI.class, "Program_Reset_Alert"), org.openide.NotifyDescriptor.OK_CANCEL_OPTION);
            return (org.openide.DialogDisplayer.getDefault().notify(nd) == org.openide.NotifyDescriptor.OK_OPTION);
        }
    }

    @Override
    public int getHardwareVersion(final CommunicationSupportProvider connection) {
        int hwVersion = 0;
        final List<String> list = new ArrayList<>();

        // The call fills the list. Element 2 is parsed as a double, so non-numeric text throws
        // NumberFormatException.
        connection.readDeviceCommStatus(list, DEVICE_NAME, null);
        Double fvalue = Double.valueOf(list.get(2));
        // Only values of 1.0 or more give 1. For example, 0 stays 0, 0.5 gives 0 and 2.0 gives 1.
        if (fvalue != 0) {
            if (fvalue < 1.0) {
                hwVersion = 0;
            } else {
                hwVersion = 1;
            }
        }

        return (hwVersion);
    }

    public DEVICE checkDeviceToFirmwareDownload(final Object connection) {
        // A running inverter state is checked first. The program check runs only when the inverter
        // is not running, and it may stop the program.
        if (checkDeviceStateRun(connection)) {
            return (DEVICE.STATE_RUN);
        } else if (checkProgramStatusRun(connection)) {
            return (DEVICE.PROGRAM_RUNNING);
        }
        return (DEVICE.DONE);
    }

    private boolean checkDeviceStateRun(final Object connection) {
        final AbstractConnection abstractConnection = (AbstractConnection) connection;
        return (InverterState.RUN.equals(abstractConnection.readInverterState()));
    }

    private boolean checkProgramStatusRun(final Object connection) {
        final AbstractConnection abstractConnection = (AbstractConnection) connection;
        if (ProgramStatus.RUN.equals(abstractConnection.readProgramStatus())) {
            // After the stop request the code waits one second before re-reading the status. It
            // reports true only if the program has still not reached STOP.
            abstractConnection.stopProgram();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
            return (!ProgramStatus.STOP.equals(abstractConnection.readProgramStatus()));
        }
        return (false);
    }

    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        // The firmware header parser is the one from the W30 SMART extension package.
        return new FirmwareDataHeaderW30Smart(fileObject);
    }
}
