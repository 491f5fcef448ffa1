package net.pelmevia.wps.xmlforceio.support;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.xmlforceio.ui.ForceTopComponent;

/**
 * Ação que abre a janela de forçamento de IOs.
 * 
 */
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
        // The top component is looked up, not created here, so repeated actions reuse one window;
        // toFront raises it when it is already open.
        ForceTopComponent component = ForceTopComponent.findInstance();
        component.open();
        component.toFront();
    }

}
