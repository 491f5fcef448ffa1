package net.pelmevia.wps.wpsdatacollector;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

/**
 * Wizard step where the user picks how the new device reaches the cloud, standalone or through a
 * bridge. The choice is passed to the next steps through the "dscanMode" property.
 */
public class CloudServiceWizardPanelMode implements WizardDescriptor.Panel<WizardDescriptor> {

    private CloudServicePanelMode component;
    private final ChangeSupport support;

    public CloudServiceWizardPanelMode() {
        this.support = new ChangeSupport(this);
    }

    @Override
    public CloudServicePanelMode getComponent() {
        if (component == null) {
            component = new CloudServicePanelMode();
        }
        component.setPreferredSize(new Dimension(CloudService.DEFAULT_WIDTH, CloudService.DEFAULT_HEIGHT));
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        getComponent().setTitle((String) settings.getProperty(CloudService.PROP_SERVICE_TITLE));
        // The path reads "<device> / <action>", as on the management step.
        CloudServiceWizardPanelManagement.DSCAN_ACTION action = (CloudServiceWizardPanelManagement.DSCAN_ACTION) settings.getProperty(CloudServiceWizardPanelManagement.PROP_ACTION);
        String path = (String) settings.getProperty(CloudService.PROP_DEVICE);
        if (action != null) {
            path = path + " / " + action.getActionName;
        }
        getComponent().setPath(path.toUpperCase());
        getComponent().setImage(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-64.png")));
        settings.putProperty(CloudService.PROP_RESTART_WIZARD, false);
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        CloudServiceWizardPanelManagement.DSCAN_MODE mode = getComponent().isModeStandalone()
                ? CloudServiceWizardPanelManagement.DSCAN_MODE.STANDALONE
                : CloudServiceWizardPanelManagement.DSCAN_MODE.BRIGDE;
        settings.putProperty(CloudServiceWizardPanelManagement.PROP_DS_MODE, mode);
    }

    /**
     * One of the two modes is always selected, so the step is always valid.
     */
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
