/*
 * Registers a menu and folder action under the Online category that, when invoked, looks up the
 * force window, opens it and brings it to the front. The image access passed to the constructor is
 * kept in a field.
 */
package net.pelmevia.wps.xmlforceio.support;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.xmlforceio.ui.ForceTopComponent;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReferences;

/**
 * Ação que abre a janela de forçamento de IOs.
 * 
 */
@ActionID(
        category = "Online",
        id = "net.pelmevia.wps.xmlforceio.support.ForceAction"
)
@ActionRegistration(
        displayName = "#CTL_ForceAction"
)
@ActionReferences({
    // Positions order this entry among the other entries in the same menu or folder, with lower
    // numbers placed first.
    @ActionReference(path = "Menu/Online", position = 1200),
    @ActionReference(path = "Loaders/folder/Resource/Actions", position = 1400)
})
public final class ForceAction implements ActionListener {

    private final InputOutputImageAccess imageAccess;

    public ForceAction(InputOutputImageAccess imageAccess) {
        this.imageAccess = imageAccess;
    }

    /**
     * Abre a janela de forçamento e a traz para frente.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The window is looked up rather than built here, so repeated invocations work on whatever
        // findInstance returns; open comes before toFront so a closed window is shown before it is
        // raised.
        ForceTopComponent component = ForceTopComponent.findInstance();
        component.open();
        component.toFront();
    }

}
