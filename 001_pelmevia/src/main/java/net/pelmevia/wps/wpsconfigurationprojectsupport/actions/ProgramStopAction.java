/*
 * Menu action that stops the program through the StopProgramProvider taken from the current
 * context.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.StopProgramProvider;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Context-sensitive action: the platform passes the provider from the selection's lookup to the
 * constructor and enables the menu item only while one is present.
 */
@ActionID(category = "Online", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.ProgramStopAction")
@ActionRegistration(displayName = "#CTL_ProgramStopAction")
@ActionReference(path = "Menu/Online", position = 1020)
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
