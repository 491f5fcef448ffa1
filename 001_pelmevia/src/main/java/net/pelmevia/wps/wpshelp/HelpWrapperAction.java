/*
 * Adds a Help menu entry, labeled through the bundle key CTL_HelpWrapperAction, that forwards its
 * click event to the platform action with category Help and id
 * org.netbeans.modules.javahelp.HelpAction.
 */
package net.pelmevia.wps.wpshelp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.Actions;

@ActionID(category = "Wps", id = "net.pelmevia.wps.wpshelp.HelpWrapperAction")
@ActionRegistration(displayName = "#CTL_HelpWrapperAction")
@ActionReference(path = "Menu/Help", position = 100)
public final class HelpWrapperAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        Actions.forID("Help", "org.netbeans.modules.javahelp.HelpAction").actionPerformed(e);
    }
}
