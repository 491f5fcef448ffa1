package net.pelmevia.wps.xmlaxesfilesupport.actions;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;

/**
 * The only step of the add-axes wizard: interface, CANopen type and equipment of the new axes,
 * chosen in XaxAddAxesVisualPanel1. Every choice there is valid, so the step is always valid.
 */
public class XaxAddAxesWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor> {

    private final DataObject dataObject;
    private XaxAddAxesVisualPanel1 component;

    public XaxAddAxesWizardPanel1(DataObject dataObject) {
        this.dataObject = dataObject;
    }

    @Override
    public XaxAddAxesVisualPanel1 getComponent() {
        // Built on first request and then reused, so the wizard always shows the same panel
        // instance.
        if (component == null) {
            component = new XaxAddAxesVisualPanel1(dataObject);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Validity never changes, so no listener is kept or notified.
     */
    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public void readSettings(WizardDescriptor wiz) {
    }

    /**
     * Nothing is copied into the wizard descriptor; the choices are held only by the visual panel.
     */
    @Override
    public void storeSettings(WizardDescriptor wiz) {
    }
}
