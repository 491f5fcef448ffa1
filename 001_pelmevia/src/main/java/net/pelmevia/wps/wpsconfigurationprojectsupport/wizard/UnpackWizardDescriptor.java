package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Asks where the source uploaded from a device is placed: the folder, the configuration (a new one
 * or an existing one) and the resource name. The answer is in "WizardPanel_configuration",
 * "configuration.name" and "resource.name".
 */
public class UnpackWizardDescriptor extends WizardDescriptor {

    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;

    /**
     * Must be called before the wizard is shown. Starts in the folder last used for a new resource;
     * an existing configuration may be chosen, the uploaded source then becomes one more resource
     * of it.
     */
    public void setDefaultSettings() {
        File projectPreference = new File(NbPreferences.forModule(ResourceWizardDescriptor.class).get(ResourceWizardDescriptor.NEW_RESOURCE_PREFERENCE, ConfigurationUtil.getFileProjectsRoot().getPath()));
        String path = projectPreference.exists() ? projectPreference.getPath() : ConfigurationUtil.getFileProjectsRoot().getPath();
        putProperty(ResourceWizardDescriptor.PROP_CONFIGURATION_SET, path);
        putProperty(ResourceWizardDescriptor.HAS_CONFIGURATION, Boolean.FALSE);
        putProperty(ResourceWizardDescriptor.OVERRIDE_CONFIGURATION, Boolean.TRUE);
        putProperty("configuration.name", "");
        putProperty("resource.type", ResourceWizardDescriptor.TYPE_RSC);
        setTitleFormat(new MessageFormat("{0}"));
        setTitle(NbBundle.getMessage(UnpackWizardDescriptor.class, "UnpackWizardDescriptor.title"));
        setPanelsAndSettings(new WizardDescriptor.ArrayIterator<>(getPanels()), this);
    }

    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if (panels == null) {
            panels = new ArrayList<>();
            panels.add(new ResourceWizardPanel1());
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                Component c = panels.get(i).getComponent();
                steps[i] = c.getName();
                if (c instanceof JComponent) {
                    JComponent jc = (JComponent) c;
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                    jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, Boolean.TRUE);
                }
            }
        }
        return panels;
    }
}
