/*
 * Sends a byte array to a new file on the device. It creates the file, writes it in slices of at
 * most 60 bytes, closes it, and records OK or ERR_RESPONSE in sendStatus. A vetoable
 * "SDFileWriterEnded" event then tells listeners the write is over.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Arrays;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.NbBundle;

public class SDFileWriter implements Runnable {

    private CommunicationSupportProvider commprovider;
    private byte[] bytes;
    private CommunicationSupportProvider.Status sendStatus;
    private String strOpenFileName;
    private String strSaveFileName;
    private VetoableChangeSupport support = new VetoableChangeSupport(this);

    /**
     * Largest slice sent per call. For example, 130 bytes go out as [0,60), [60,120) and
     * [120,130), reporting progress 60, 120 and 130.
     */
    private static final int MAX_SDCARD_DATA_FILE = 60;

    /**
     * Taken from bytes.length in the constructor, so bytes must not be null.
     */
    private int size;

    public SDFileWriter(CommunicationSupportProvider commprovider, String strOpenFileName, String strSaveFileName, byte[] bytes) {
        this.commprovider = commprovider;
        this.strOpenFileName = strOpenFileName;
        this.strSaveFileName = strSaveFileName;
        this.bytes = bytes;
        this.size = bytes.length;
    }

    /**
     * Null until write reaches a result or run catches an exception.
     */
    public CommunicationSupportProvider.Status getSendStatus() {
        return sendStatus;
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        this.support.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        this.support.removeVetoableChangeListener(listener);
    }

    @Override
    public void run() {
        try {
            write();
        } catch (InterruptedException ex) {
            sendStatus = CommunicationSupportProvider.Status.ERR_RESPONSE;
        } catch (PropertyVetoException ex) {
            sendStatus = CommunicationSupportProvider.Status.ERR_RESPONSE;
        }
    }

    public void write() throws InterruptedException, PropertyVetoException {
        CommunicationSupportProvider.Status openStatus = this.commprovider.createFile(strOpenFileName);

        if (openStatus != CommunicationSupportProvider.Status.OK) {
            this.sendStatus = CommunicationSupportProvider.Status.ERR_RESPONSE;
            support.fireVetoableChange("SDFileWriterEnded", false, true);
            return;
        }

        ProgressHandle handle = ProgressHandleFactory.createHandle(NbBundle.getMessage(getClass(), "CTL_DownloadFile", strSaveFileName));
        handle.start(size);

        int from = 0;
        // With an empty array, one empty slice is sent, and then to >= size marks success.
        do {
            int to = from + MAX_SDCARD_DATA_FILE;

            if (to > size) {
                to = size;
            }

            byte[] writeBytes = Arrays.copyOfRange(bytes, from, to);

            CommunicationSupportProvider.Status writeStatus = this.commprovider.writeSliceFileData(writeBytes);

            if (writeStatus != CommunicationSupportProvider.Status.OK) {
                this.sendStatus = CommunicationSupportProvider.Status.ERR_RESPONSE;
                // On a failed slice the loop stops, but the file is still closed below.
                break;
            }

            handle.progress(to);

            if (to >= size) {
                this.sendStatus = CommunicationSupportProvider.Status.OK;
                break;
            }

            from += MAX_SDCARD_DATA_FILE;

        } while (true);

        CommunicationSupportProvider.Status closeStatus = this.commprovider.closeFile();

        // A close failure overrides an OK from the slice loop.
        if (closeStatus != CommunicationSupportProvider.Status.OK) {
            this.sendStatus = CommunicationSupportProvider.Status.ERR_RESPONSE;
        }

        handle.finish();

        support.fireVetoableChange("SDFileWriterEnded", false, true);

        return;
    }
}
