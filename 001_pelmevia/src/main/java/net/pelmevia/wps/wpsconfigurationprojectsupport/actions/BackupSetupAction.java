/*
 * Online menu entry that passes a setup backup to the OnlineProgramTransfer taken from the current
 * selection's context by NetBeans when the action is built.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.BackupSetupAction")
@ActionRegistration(displayName = "#CTL_BackupSetupAction")
@ActionReference(path = "Menu/Online", position = 1320)
public class BackupSetupAction implements ActionListener {

    private final OnlineProgramTransfer provider;

    public BackupSetupAction(OnlineProgramTransfer provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The provider does all the work; the event itself is not read.
        provider.backupSetup();
    }
}
