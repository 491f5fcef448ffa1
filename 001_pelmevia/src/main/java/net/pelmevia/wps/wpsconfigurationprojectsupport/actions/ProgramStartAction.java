/*
 * Menu action that starts the program through the RunProgramProvider taken from the current
 * context.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.RunProgramProvider;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Context-sensitive action: the platform passes the provider from the selection's lookup to the
 * constructor and enables the menu item only while one is present.
 */
@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.ProgramStartAction")
@ActionRegistration(displayName = "#CTL_ProgramStartAction")
@ActionReference(path = "Menu/Online", position = 1010)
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
