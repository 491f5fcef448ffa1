/*
 * Reads one of the device's log areas over the resource's communication link on a background
 * thread and stores the bytes in a log file. An instance is bound to the main resource selected
 * when it is created and to the file checked by of(). readEvent picks a display text for the log
 * address and reads only while connected. On success it overwrites the file, and in every case it
 * ends by firing LogsLoad with the file so listeners can reload it.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileReader;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectssw900extension.logs.alarm.AlarmLogNodeFactory;
import net.pelmevia.wps.wpsresourceprojectssw900extension.logs.event.EventLogNodeFactory;
import net.pelmevia.wps.wpsresourceprojectssw900extension.logs.fault.FaultLogNodeFactory;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

public class SSWReadLog {

    /**
     * Evaluated once per instance, so later changes of the selected resource do not affect it.
     */
    private final Resource resource = Resource.getSelectedMainResource(true);
    private final CommunicationSupportProvider commProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
    private final PropertyChangeSupport support;
    private final FileObject fileLog;

    public static final byte SECTION = 0x0B;

    public static final short LOG_FAULT_ADDRESS = 0x0010;
    public static final short LOG_ALARM_ADDRESS = 0x0011;
    public static final short LOG_EVENT_ADDRESS = 0x0012;

    private SSWReadLog(PropertyChangeSupport support, FileObject file) {
        this.support = support;
        this.fileLog = file;
    }

    /**
     * A null support or file fails with NullPointerException, and a folder fails with
     * IllegalArgumentException.
     */
    public static SSWReadLog of(PropertyChangeSupport support, FileObject file) {
        Preconditions.checkNotNull(support);
        Preconditions.checkNotNull(file);
        Preconditions.checkArgument(file.isData());

        return new SSWReadLog(support, file);
    }

    private boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    public boolean readEvent(short logType) {
        assert commProvider != null;

        Runnable task = () -> {

            String msg = "Log";

            // An address other than the three constants keeps the plain Log text.
            switch (logType) {
                case LOG_FAULT_ADDRESS:
                    msg = NbBundle.getMessage(FaultLogNodeFactory.class, "FAULT_LOG_FOLDER_DISPLAY_NAME");
                    break;
                case LOG_ALARM_ADDRESS:
                    msg = NbBundle.getMessage(AlarmLogNodeFactory.class, "ALARM_LOG_FOLDER_DISPLAY_NAME");
                    break;
                case LOG_EVENT_ADDRESS:
                    msg = NbBundle.getMessage(EventLogNodeFactory.class, "EVENT_LOG_FOLDER_DISPLAY_NAME");
                    break;
            }

            FileReader reader = new FileReader(commProvider);

            if (isMonitoring()) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();

                // The short address is moved into the top byte of the int argument; for example,
                // 0x0011 << 24 gives 0x11000000.
                reader.read(SECTION, logType << 24, msg, output);

                int status = reader.getCommStatus();

                if (status == FileReader.STATUS_FAIL) {
                    Log.error("Erro ao ler arquivo.");
                } else {
                    try {
                        try (OutputStream outputFile = fileLog.getOutputStream()) {

                            outputFile.write(output.toByteArray());
                        }

                        output.reset();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }

            // Fired even when not connected or when the read failed, so listeners reload whatever
            // the file holds.
            support.firePropertyChange("LogsLoad", null, fileLog);
        };

        RequestProcessor.getDefault().post(task);

        // Returns true as soon as the task is queued; the read's outcome shows only in the log and
        // the event.
        return true;
    }
}
