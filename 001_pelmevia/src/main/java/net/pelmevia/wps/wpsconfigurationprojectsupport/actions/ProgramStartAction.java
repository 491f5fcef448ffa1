package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.RunProgramProvider;

/**
 * Forwards the action to the provider's runProgram; the provider must not be null.
 */
public final class ProgramStartAction implements ActionListener {

    private final RunProgramProvider provider;

    public ProgramStartAction(RunProgramProvider provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        provider.runProgram();
    }
}
