/*
 * Reads one file from the device through the communication provider. It opens the file and fetches
 * its status record to learn the expected size. It then pulls slices until an empty slice arrives,
 * checks the total against that size, closes the file, and fires a vetoable "SDFileReaderEnded"
 * event so that listeners learn the read is over. The bytes are exposed through getReceiveFileData
 * only when every step succeeded; otherwise the field is null. run lets the read go on a worker
 * thread, and cancel lets the progress UI stop it between slices.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileReader;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Cancellable;
import org.openide.util.NbBundle;

public class SDFileReader implements Runnable, Cancellable {

    private final CommunicationSupportProvider commprovider;
    private final String strOpenFileName;
    private final String strSaveFileName;
    /**
     * Set only when an empty slice ends the loop; any failure or a size mismatch puts it back to
     * null.
     */
    private byte[] receiveFileData;
    private final VetoableChangeSupport support = new VetoableChangeSupport(this);
    /**
     * Checked only after a full slice is handled, so a cancel takes effect once the current slice
     * read returns.
     */
    private boolean cancel;

    public SDFileReader(CommunicationSupportProvider commprovider, String strOpenFileName, String strSaveFileName) {
        this.commprovider = commprovider;
        this.strOpenFileName = strOpenFileName;
        this.strSaveFileName = strSaveFileName;
        this.cancel = false;
    }

    public byte[] getReceiveFileData() {
        return this.receiveFileData;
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
            read();
        } catch (InterruptedException | PropertyVetoException ex) {
            // Exceptions are swallowed here; callers see the failure only as null data.
            this.receiveFileData = null;
        }
    }

    public void read() throws InterruptedException, PropertyVetoException {
        CommunicationSupportProvider.Status openStatus = this.commprovider.openFile(strOpenFileName);

        if (openStatus != CommunicationSupportProvider.Status.OK) {
            this.receiveFileData = null;
            // VetoableChangeSupport fires only when the old and new values differ, so false to
            // true always reaches listeners. A veto comes back as PropertyVetoException from read.
            support.fireVetoableChange("SDFileReaderEnded", false, true);
            return;
        }

        CommunicationSupportProvider.ReadResult readFileStatus = this.commprovider.readFileStatus(strOpenFileName);

        if (readFileStatus.getStatus() != CommunicationSupportProvider.Status.OK) {
            this.receiveFileData = null;
            // The file was opened, so it is closed even though the status read failed.
            CommunicationSupportProvider.Status closeStatus = this.commprovider.closeFile();

            if (closeStatus != CommunicationSupportProvider.Status.OK) {
                this.receiveFileData = null;
            }

            support.fireVetoableChange("SDFileReaderEnded", false, true);
            return;
        }

        byte[] fileStatusResult = readFileStatus.getResult();
        SDCardFileStatusStruct fs = new SDCardFileStatusStruct();
        fs.setByteBuffer(fileStatusResult);
        long fileSize = fs.getFileSize();

        // Passing this as the Cancellable lets the progress UI's cancel action call cancel().
        ProgressHandle handle = ProgressHandleFactory.createHandle(NbBundle.getMessage(FileReader.class, "CTL_UploadFile", strSaveFileName), this);
        // The expected size from the status record sets the progress range; the cast to int is
        // needed by start.
        handle.start((int) fileSize);

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        do {
            CommunicationSupportProvider.ReadResult readStatus = this.commprovider.readSliceFileData();

            if (readStatus.getStatus() != CommunicationSupportProvider.Status.OK) {
                this.receiveFileData = null;
                break;
            }

            byte[] receiveSliceFileData = readStatus.getResult();

            try {
                result.write(receiveSliceFileData);
            } catch (IOException ex) {
                this.receiveFileData = null;
                break;
            }

            handle.progress(result.size());

            // An empty slice marks the end of the file, and only this path stores the collected
            // bytes. If the loop stops on cancel, receiveFileData is not set.
            if (receiveSliceFileData.length == 0) {
                this.receiveFileData = result.toByteArray();
                break;
            }
        } while (!this.cancel);

        handle.finish();

        // For example, if the status reports 1000 bytes but the slices add up to 960, the read
        // counts as failed.
        if (result.size() != fs.getFileSize()) {
            this.receiveFileData = null;
        }

        CommunicationSupportProvider.Status closeStatus = this.commprovider.closeFile();

        if (closeStatus != CommunicationSupportProvider.Status.OK) {
            this.receiveFileData = null;
        }

        support.fireVetoableChange("SDFileReaderEnded", false, true);

        return;
    }

    @Override
    public boolean cancel() {
        this.cancel = true;
        return this.cancel;
    }
}
