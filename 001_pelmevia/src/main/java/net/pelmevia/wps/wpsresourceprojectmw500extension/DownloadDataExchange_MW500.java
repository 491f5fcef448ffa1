/*
 * Confirms after a download that the device has stored the ASR data. It polls one register through
 * the communication provider and turns the outcome into a boolean, offering retry and error
 * dialogs along the way. Instances are created and bound to the resource with the same
 * fresh-instance pattern as the other lookups.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wpsresourceprojectdrive.cfw300.DownloadDataExchange_Drive;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class DownloadDataExchange_MW500 extends DownloadDataExchange_Drive {

    @Override
    public DownloadDataExchange_MW500 createResourceLookup() {
        DownloadDataExchange_MW500 resourceDownload = new DownloadDataExchange_MW500();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Verify if the ASR file have been recorded
     *
     * @return true if the saving was confirmed or the error was ignored
     */
    @Override
    public boolean verifyAsrSaving() {
        // success is an inherited field. Resetting it first stops a result from an earlier check
        // leaking into this one.
        success = false;

        // The register check runs only on links that are not file transfers. On a file-transfer
        // link the user is warned and false is returned.
        if (!commProvider.isFileTransfer()) {
            boolean retry = true;
            while (!success && retry) {
                // a value of 1 read from address 0x10 is reported as an error
                CommunicationSupportProvider.ReadResult asrSave = commProvider.readData(
                        (short) 0x10, (short) 1000, false, false);
                if (asrSave.getStatus() == CommunicationSupportProvider.Status.OK) {
                    // Any first value other than 1, including 0, counts as confirmed.
                    if (asrSave.getResult()[0] != 1) {
                        success = true;
                    } else {
                        lastError = Bundle.DownloadDataExchange_MW500_verifyAsrSaving_error2();
                        showErrorMessageDialog();
                        retry = false;
                    }
                } else {
                    lastError = Bundle.DownloadDataExchange_MW500_verifyAsrSaving_error1();
                    Object result = showRetryMessageDialog();
                    // Choosing Retry loops to read again. Choosing Ignore ends the loop with
                    // success true. Any other choice ends it with false.
                    retry = (result == RETRY);
                    success = (result == IGNORE);
                }
            }
        } else {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.DownloadDataExchange_MW500_verifyAsrSaving_error3(),
                    NotifyDescriptor.WARNING_MESSAGE));
        }
        return success;
    }
}
