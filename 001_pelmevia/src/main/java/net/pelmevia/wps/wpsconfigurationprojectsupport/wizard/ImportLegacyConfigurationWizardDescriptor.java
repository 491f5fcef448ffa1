/*
 * Holds the legacy import wizard together with the property keys that its panels and
 * ImportLegacyConfigurationWizardAction use to pass data. setDefaultSettings must be called before
 * the wizard is shown. It seeds the defaults, restores the last-used source and configuration
 * folders from module preferences, sets the title, and installs the panel sequence with this
 * descriptor as the shared settings object. Panels read these properties in readSettings and write
 * them back in storeSettings, and the action reads the final values after OK.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public class ImportLegacyConfigurationWizardDescriptor extends WizardDescriptor {

    public static final String PROP_CONFIGURATION_SET = "WizardPanel_configuration";

    public static final String PROP_PATH = "WizardPanel_configuration";

    public static final String OPEN_CONFIGURATION = "WizardPanel_openConfiguration";

    public static final String CONFIGURATION_NAMES = "WizardPanel_configurationNames";

    public static final String RESOURCE_NAMES = "WizardPanel_resourceNames";

    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;

    public static final String CONFIGURATION_NAME = "ConfigurationName";

    public static final String CONFIGURATION_PATH = "ConfigurationPath";

    public static final String SOURCE_PATH_NAME = "DestinationPathName";

    public static final String FILE_EXTENSION = "BackupExtension";

    public static final String FILE_DESCRIPTION = "BackupDescription";

    public static final String TYPE_NAME = "TypeName";

    public static final String FILE_NAME = "FileName";

    public static final String OVERRIDE_PROJECT = "OverrideProject";

    /**
     * These two keys are preference names, not wizard properties. The action writes them after a
     * successful run and setDefaultSettings reads them back.
     */
    public static final String IMPORT_SOURCE_PATH = "ImportSourcePath";

    public static final String IMPORT_CONFIGURATION_PATH = "ImportConfigurationPath";

    public void setDefaultSettings() {
        putProperty(OVERRIDE_PROJECT, Boolean.FALSE);
        putProperty(OPEN_CONFIGURATION, Boolean.TRUE);
        putProperty(FILE_NAME, "");

        Preferences preferences = NbPreferences.forModule(ImportLegacyConfigurationWizardDescriptor.class);
        // With no saved folder, the projects root from ConfigurationUtil is used.
        String sourcePathName = preferences.get(IMPORT_SOURCE_PATH, ConfigurationUtil.getFileProjectsRoot().getPath());
        putProperty(SOURCE_PATH_NAME, sourcePathName);
        putProperty(FILE_EXTENSION, "sdg2z");
        // The bundle message is formatted with the extension "sdg2z" as its argument.
        putProperty(FILE_DESCRIPTION, NbBundle.getMessage(ImportLegacyConfigurationWizardDescriptor.class, "BackupLegacyFileDescription", "sdg2z"));
        putProperty(CONFIGURATION_NAME, "");
        String configurationPathName = preferences.get(IMPORT_CONFIGURATION_PATH, ConfigurationUtil.getFileProjectsRoot().getPath());
        putProperty(CONFIGURATION_PATH, configurationPathName);
        setTitleFormat(new MessageFormat("{0}"));
        setTitle(NbBundle.getMessage(ImportLegacyConfigurationWizardDescriptor.class, "ImportLegacyConfigurationWizardAction.name"));
        // Passing this as settings makes every panel receive this descriptor in readSettings and
        // storeSettings.
        setPanelsAndSettings(new WizardDescriptor.ArrayIterator(getPanels()), this);
    }

    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        // The list is built once, so repeated calls reuse the same panel instances and their
        // views.
        if (this.panels == null) {
            this.panels = new ArrayList<>();
            this.panels.add(new ImportLegacyConfigurationWizardPanel1());

            this.panels.add(new ImportConfigurationWizardPanel2());

            // A single steps array, filled with each component's name, is shared by all panels.
            // Each panel also gets its own index, so with two panels the second is marked as step
            // 1 of ["name0", "name1"].
            String[] steps = new String[this.panels.size()];
            for (int i = 0; i < this.panels.size(); i++) {
                Component c = this.panels.get(i).getComponent();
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
        return this.panels;
    }

}
