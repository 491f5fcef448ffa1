/*
 * Adds a Backup Firmware entry to the Online menu that hands the whole job to an
 * OnlineProgramTransfer. NetBeans builds the action with the instance found in the current
 * selection's context and keeps the entry disabled when there is none, so actionPerformed does no
 * null check.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.BackupFirmwareAction")
@ActionRegistration(displayName = "#CTL_BackupFirmwareAction")
@ActionReference(path = "Menu/Online", position = 1340)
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
