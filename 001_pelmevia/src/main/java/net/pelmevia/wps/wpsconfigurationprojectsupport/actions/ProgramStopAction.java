package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.StopProgramProvider;

/**
 * Forwards the action to the provider's stopProgram; the provider must not be null.
 */
public final class ProgramStopAction implements ActionListener {

    private final StopProgramProvider provider;

    public ProgramStopAction(StopProgramProvider provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        provider.stopProgram();
    }
}
