/*
 * Registers a context action among the loader actions for text/x-xax files, labelled by the bundle
 * key CTL_XaxAddAxesWizardAction. The platform builds it with the AxesActionsProvider found in the
 * current context, and running it hands off to that provider's addAxes.
 */
package net.pelmevia.wps.xmlaxesfilesupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.xmlaxesapi.AxesActionsProvider;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlaxesfilesupport.actions.XaxAddAxesWizardAction")
@ActionRegistration(displayName = "#CTL_XaxAddAxesWizardAction")
@ActionReference(path = "Loaders/text/x-xax/Actions", position = 100)
public final class XaxAddAxesWizardAction implements ActionListener {

    private final AxesActionsProvider provider;

    public XaxAddAxesWizardAction(AxesActionsProvider context) {
        this.provider = context;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        provider.addAxes();
    }
}
