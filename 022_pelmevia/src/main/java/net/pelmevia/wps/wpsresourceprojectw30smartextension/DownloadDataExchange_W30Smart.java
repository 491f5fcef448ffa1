/*
 * Adapts the drive download exchange for the W30 Smart. verifyAsrSaving polls one device value and
 * drives the error, retry and ignore dialogs until the save is confirmed or given up. stopProgram
 * first halts the device's internal program through the resource's Connection_W30Smart and then
 * runs the inherited stop. The outcome of verifyAsrSaving is both stored in the inherited success
 * field and returned.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wpsresourceprojectdrive.cfw300.DownloadDataExchange_Drive;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class 
    DownloadDataExchange_W30Smart 
    extends DownloadDataExchange_Drive
{
        @Override
        public DownloadDataExchange_W30Smart createResourceLookup() 
        {
            DownloadDataExchange_W30Smart resourceDownload = new DownloadDataExchange_W30Smart();
            resourceDownload.setResource(resource);
            return resourceDownload;
        }

        @Override
        public void setResource(Resource resource) 
        {
            this.resource = resource;
        }
        
        @Override
        public boolean 
            verifyAsrSaving()
        {
            // success is reset first so that a result left from an earlier call cannot leak into
            // this one.
            success = false;
            boolean retry = true;
            
            // In file-transfer mode no device read is tried; the error3 warning blocks until
            // dismissed and the method returns false.
            boolean isNotFileTransfer = ! commProvider.isFileTransfer();

            if(isNotFileTransfer)
            {
                while( (!success) && retry )
                {
                    CommunicationSupportProvider.ReadResult asrSave = commProvider.readData((short)0x10, (short)1000, false, false);
                    if(asrSave.getStatus() == CommunicationSupportProvider.Status.OK)
                    {
                        // Any first byte other than 1 counts as saved; for example, 0 or 2 ends
                        // the loop with true.
                        if(asrSave.getResult()[0] != (byte)1)
                        {
                            success = true;
                        }
                        else{
                            // Device reported a failed save: report it and stop retrying
                            lastError = Bundle.DownloadDataExchange_W30Smart_verifyAsrSaving_error2();
                            showErrorMessageDialog();
                            retry = false;
                        }
                    }
                    else
                    {
                        lastError = Bundle.DownloadDataExchange_W30Smart_verifyAsrSaving_error1();
                        // RETRY loops for another read. IGNORE sets success and ends the loop,
                        // since retry is then false. Any other choice ends the loop with false.
                        Object messageDialog = showRetryMessageDialog();
                        retry = (messageDialog == RETRY);
                        success = (messageDialog == IGNORE);
                    }
                }
            }
            else
            {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.DownloadDataExchange_W30Smart_verifyAsrSaving_error3(), NotifyDescriptor.WARNING_MESSAGE));
            }

            return success;
        }
        
        @Override
        public boolean stopProgram() {
            Connection_W30Smart connection = resource.getLookup().lookup(Connection_W30Smart.class);
            // The result of stopInternalProgram is discarded, so the return value reflects only
            // the inherited stop.
            connection.stopInternalProgram();
            
            return super.stopProgram();
        }
}
