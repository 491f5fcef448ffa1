package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

/**
 * Forwards the action to the provider's restoreResource; the provider must not be null.
 */
public class RestoreResourceAction implements ActionListener{
    private final OnlineProgramTransfer provider;

    public RestoreResourceAction(OnlineProgramTransfer provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        provider.restoreResource();
    }
}
