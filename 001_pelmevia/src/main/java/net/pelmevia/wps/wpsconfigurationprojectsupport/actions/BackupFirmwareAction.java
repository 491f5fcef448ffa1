package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

/**
 * Forwards the firmware backup request to the provider given at construction.
 */
public class BackupFirmwareAction implements ActionListener {

    private final OnlineProgramTransfer provider;

    public BackupFirmwareAction(OnlineProgramTransfer provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        provider.backupFirmware();
    }
}
