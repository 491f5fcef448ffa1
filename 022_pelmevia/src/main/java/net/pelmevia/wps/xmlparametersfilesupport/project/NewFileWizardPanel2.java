/*
 * Wizard step that edits a group and parameter selection for a new parameter file. readSettings
 * reads the Resource from the PROP_RESOURCE wizard property and loads it, together with this
 * panel's own UserParameters, into a GroupParameterSelectorController. storeSettings writes the
 * controller's selection back into that same object and publishes it under PROP_USER_PARAMETERS.
 * The panel always reports itself as valid.
 */
package net.pelmevia.wps.xmlparametersfilesupport.project;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupParameterSelectorController;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupParameterSelectorPanel;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

class NewFileWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor> {

    public static final String PROP_RESOURCE = "PropResource";
    public static final String PROP_USER_PARAMETERS = "PropUserParamters";

    private final ChangeSupport support = new ChangeSupport(this);

    private final GroupParameterSelectorController controller = new GroupParameterSelectorController();
    /**
     * One instance lives for the whole panel and is reused by readSettings and storeSettings, so
     * the object published under PROP_USER_PARAMETERS is the one the controller was loaded with.
     */
    private final UserParameters userParameters = new UserParameters();

    public NewFileWizardPanel2() {
    }

    @Override
    public GroupParameterSelectorPanel getComponent() {
        return controller.getComponent();
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        // The cast needs the property to hold a Resource or null before this step is shown;
        // ParameterNodeFactory's putClientProperties sets it.
        Resource resource = (Resource) settings.getProperty(PROP_RESOURCE);
        controller.load(resource, userParameters);
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // The shared object is filled before it is published, so the property holds the current
        // selection.
        controller.store(userParameters);
        settings.putProperty(PROP_USER_PARAMETERS, userParameters);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

}
