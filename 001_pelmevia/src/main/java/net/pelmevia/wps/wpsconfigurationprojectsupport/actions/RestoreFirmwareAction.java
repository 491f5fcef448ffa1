package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;

/**
 * Forwards the action to the provider's restoreFirmware; the provider must not be null.
 */
public final class RestoreFirmwareAction implements ActionListener {

    private final OnlineProgramTransfer provider;

    public RestoreFirmwareAction(OnlineProgramTransfer provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        provider.restoreFirmware();
    }
}
