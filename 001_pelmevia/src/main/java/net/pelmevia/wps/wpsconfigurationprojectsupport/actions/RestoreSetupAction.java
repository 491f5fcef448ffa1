/*
 * Menu action that restores setup through the OnlineProgramTransfer taken from the current
 * context.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Context-sensitive action: the platform passes the provider from the selection's lookup to the
 * constructor and enables the menu item only while one is present.
 */
@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.RestoreSetupAction")
@ActionRegistration(displayName = "#CTL_RestoreSetupAction")
@ActionReference(path = "Menu/Online", position = 1330)
public class RestoreSetupAction implements ActionListener{
    private final OnlineProgramTransfer provider;

    public RestoreSetupAction(OnlineProgramTransfer provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        provider.restoreSetup();
    }
}
