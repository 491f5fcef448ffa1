/*
 * Adapts the drive download exchange by checking the device over a live connection before a
 * download and by offering two download options. The ASR check reads the device repeatedly until
 * the read succeeds, and on each failed read it shows retry/ignore dialogs. The check sets the
 * inherited success and lastError fields and returns success. The options map lists program
 * download and CAN configuration, and both start out selected.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wpsresourceprojectdrive.cfw300.DownloadDataExchange_Drive;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class DownloadDataExchange_CVW800S extends DownloadDataExchange_Drive {

  @Override
  public DownloadDataExchange_CVW800S createResourceLookup() {
    DownloadDataExchange_CVW800S resourceDownload = new DownloadDataExchange_CVW800S();
    resourceDownload.setResource(resource);
    return resourceDownload;
  }

  @Override
  public void setResource(Resource resource) {
    this.resource = resource;
  }

  @Override
  public boolean verifyAsrSaving() {
    // Resets the inherited flag so a result left over from a previous call cannot leak into this
    // one.
    success = false;
    boolean isNotFileTransfer = !commProvider.isFileTransfer();
    if (isNotFileTransfer) {
      boolean retry = true;
      while (!success && retry) {
        CommunicationSupportProvider.ReadResult asrSave = commProvider.readData((short) 32, (short) 5000, false, false);
        if (asrSave.getStatus() == CommunicationSupportProvider.Status.OK) {
          // Only the first element of the result is checked. A value of 1 reports an error and
          // ends the loop without retry. Any other value succeeds.
          if (asrSave.getResult()[0] != 1) {
            success = true;
          } else {
            lastError = Bundle.DownloadDataExchange_CVW800S_verifyAsrSaving_error2();
            showErrorMessageDialog();
            retry = false;
          }
        } else {
          lastError = Bundle.DownloadDataExchange_CVW800S_verifyAsrSaving_error1();
          Object result = showRetryMessageDialog();
          // After a failed read, RETRY loops again and IGNORE ends the loop with success true. Any
          // other answer ends the loop with success false.
          retry = result == RETRY;
          success = result == IGNORE;
        }
      }
    } else {
      // For a file-transfer connection no check is made. A warning is shown and false is returned,
      // because success was reset above.
      DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.DownloadDataExchange_CVW800S_verifyAsrSaving_error3(), NotifyDescriptor.WARNING_MESSAGE));
    }
    return success;
  }

  @Override
  public LinkedHashMap<String, JCheckBox> getOptionsMap() {
    // LinkedHashMap keeps insertion order, so program download is listed before CAN configuration.
    // The keys are plain strings, separate from the bundle labels.
    LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
    JCheckBox component = new JCheckBox(Bundle.ConfirmDownloadPanel_PROGRAM_DOWNLOAD());
    component.setSelected(true);
    component.setEnabled(true);
    optionsMap.put("ConfirmDownloadPanel.PROGRAM_DOWNLOAD", component);
    JCheckBox component2 = new JCheckBox(Bundle.ConfirmDownloadPanel_CAN_CONFIGURATION());
    component2.setSelected(true);
    component2.setEnabled(true);
    optionsMap.put("ConfirmDownloadPanel.CAN_CONFIGURATION", component2);
    return optionsMap;
  }
}
