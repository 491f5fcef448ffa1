/*
 * Wizard that seeds the properties its panels read and write, then chooses the steps.
 * setDefaultSettings fills in the backup file name, source path, extension, description,
 * configuration name and path, and the communication client. It also adds the device name when the
 * device is known. Stored preferences supply the paths, falling back to the projects root. When
 * the device is both defined and connected, only the file-selection panel is shown; otherwise the
 * device panel comes first. ImportBinaryWizardAction reads the same keys back after the user
 * presses OK.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public class ImportBinaryWizardDescriptor extends WizardDescriptor {
    /**
     * PROP_CONFIGURATION_SET and PROP_PATH hold the same key string, so a value put under one is
     * read back under the other.
     */
    public final static String PROP_CONFIGURATION_SET = "WizardPanel_configuration";
    public final static String PROP_PATH="WizardPanel_configuration";
    public final static String CONFIGURATION_NAMES = "WizardPanel_configurationNames";
    public final static String RESOURCE_NAMES = "WizardPanel_resourceNames";
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    public final static String CONFIGURATION_NAME = "ConfigurationName";
    public final static String CONFIGURATION_PATH = "ConfigurationPath";
    /**
     * The action reads this key as the folder that contains the backup file.
     */
    public final static String SOURCE_PATH_NAME = "DestinationPathName";
    public final static String FILE_EXTENSION = "BackupExtension";
    public final static String FILE_DESCRIPTION = "BackupDescription";
    public final static String TYPE_NAME = "TypeName";
    public final static String FILE_NAME = "FileName";
    /**
     * These two are preference keys, not wizard property keys. The action writes them after OK,
     * and setDefaultSettings reads them next time.
     */
    public final static String IMPORT_SOURCE_PATH = "ImportSourcePath";
    public final static String IMPORT_CONFIGURATION_PATH = "ImportConfigurationPath";
    
    /** Fills the wizard properties and sets up its panels */
    public void setDefaultSettings(boolean resourceDefined, boolean resourceConnected, String resourceDeviceName, CommunicationSupportProvider provider) {
        putProperty(FILE_NAME, "");
        Preferences preferences = NbPreferences.forModule(ImportBinaryWizardDescriptor.class);
        // On first use, with no stored preference, the default is the path of the file-projects
        // root.
        String sourcePathName = preferences.get(IMPORT_SOURCE_PATH, ConfigurationUtil.getFileProjectsRoot().getPath());
        putProperty(SOURCE_PATH_NAME, sourcePathName);
        putProperty(FILE_EXTENSION, "bbp");
        putProperty(FILE_DESCRIPTION,NbBundle.getMessage(ImportBinaryWizardDescriptor.class, "BinaryBackupFileDescription","bbp"));
        putProperty(CONFIGURATION_NAME, "");
        String configurationPathName = preferences.get(IMPORT_CONFIGURATION_PATH, ConfigurationUtil.getFileProjectsRoot().getPath());
        putProperty(CONFIGURATION_PATH,configurationPathName);
        // The action reads this literal key back to get the client for the download.
        putProperty("PropConnectionClient",provider);
        // device.name is only set for a PLC-capable resource. ImportBinaryWizardPanel1 then
        // preselects and freezes that device.
        if(resourceDefined){
            putProperty("device.name", resourceDeviceName);
        }
        setTitleFormat(new MessageFormat("{0}"));
        setTitle(NbBundle.getMessage(ImportBinaryWizardDescriptor.class, "ImportConfigurationWizardAction.name"));
        // setPanelsAndSettings passes this descriptor as the settings object, so each panel's
        // readSettings and storeSettings work on these same properties.
        WizardDescriptor.Iterator<WizardDescriptor> iterator= new WizardDescriptor.ArrayIterator<>(getPanels(resourceDefined,resourceConnected));
        setPanelsAndSettings(iterator, this);
    }

    /**
     * The list is rebuilt on every call. It holds either Panel2 alone, or Panel1 followed by
     * Panel2.
     */
    @SuppressWarnings({"AssignmentToMethodParameter", "null"})
    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels(boolean deviceDefined, boolean deviceConnected) {
        panels=null;
        if (panels == null) {
            panels = new ArrayList<>();
            if(deviceDefined&&deviceConnected)
                panels.add(new ImportBinaryWizardPanel2());
            else{
                panels.add(new ImportBinaryWizardPanel1());
                panels.add(new ImportBinaryWizardPanel2());
            }

            // All panels share one steps array. With two panels the indices are 0 and 1 and the
            // names are the components' names.
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                Component c = panels.get(i).getComponent();
                // Default step name to component name of panel. Mainly useful
                // for getting the name of the target chooser to appear in the
                // list of steps.
                steps[i] = c.getName();
                if (c instanceof JComponent) { // assume Swing components
                    JComponent jc = (JComponent) c;
                    // Sets step number of a component
                    jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                    // Sets steps names for a panel
                    jc.putClientProperty("WizardPanel_contentData", steps);
                    // Turn on subtitle creation on each step
                    jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
                    // Show steps on the left side with the image on the background
                    jc.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
                    // Turn on numbering of all steps
                    jc.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
                }
            }
        }
        return panels;
    }
}
