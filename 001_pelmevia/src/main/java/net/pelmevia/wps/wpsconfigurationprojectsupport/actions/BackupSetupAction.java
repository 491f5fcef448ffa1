package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

/**
 * Forwards the setup backup request to the provider given at construction.
 */
public class BackupSetupAction implements ActionListener {

    private final OnlineProgramTransfer provider;

    public BackupSetupAction(OnlineProgramTransfer provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        provider.backupSetup();
    }
}
