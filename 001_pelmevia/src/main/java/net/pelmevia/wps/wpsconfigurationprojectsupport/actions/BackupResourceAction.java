/*
 * Online menu entry that passes a resource backup to the OnlineProgramTransfer in the selection's
 * context. NetBeans gives that instance to the constructor and keeps the item disabled when the
 * context has none, so actionPerformed calls it without a null check.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.BackupResourceAction")
@ActionRegistration(displayName = "#CTL_BackupResourceAction")
@ActionReference(path = "Menu/Online", position = 1300)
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
