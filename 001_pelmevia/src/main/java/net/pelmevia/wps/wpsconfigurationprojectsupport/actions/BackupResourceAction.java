package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

/**
 * Forwards the resource backup request to the provider given at construction.
 */
public class BackupResourceAction implements ActionListener {

    private final OnlineProgramTransfer provider;

    public BackupResourceAction(OnlineProgramTransfer provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        provider.backupResource();
    }
}
