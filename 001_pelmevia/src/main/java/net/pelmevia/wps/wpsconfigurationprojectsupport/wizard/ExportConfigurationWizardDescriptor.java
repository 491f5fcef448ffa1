package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.WizardDescriptor;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;

/**
 * Wizard that exports a configuration to a backup file: choose the configuration, the files to
 * take, then the file name, folder and password. The keys it seeds are the ones its panels read.
 */
public class ExportConfigurationWizardDescriptor extends WizardDescriptor {

    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;

    /**
     * Seeds the properties from the selected project (or the main project) and sets up the panels.
     * Must be called before the wizard is shown.
     */
    public void setDefaultProperties() {
        String pathName = "";
        String configurationName = "";
        // The project selected in the IDE wins, and the main project is the fallback. With
        // neither, the configuration name and source path stay empty.
        Project p = Utilities.actionsGlobalContext().lookup(Project.class);
        if (p == null) {
            p = OpenProjects.getDefault().getMainProject();
        }
        if (p != null) {
            configurationName = ProjectUtils.getInformation(p).getName();
            // This is the folder that holds the project folder, not the project folder itself. A
            // project in /work/plant gives /work.
            pathName = p.getProjectDirectory().getParent().getPath();
        }
        putProperty("ConfigurationName", configurationName);
        putProperty("SourcePathName", pathName);
        // The stored destination is used when there is one; until then the source path is the
        // default.
        putProperty("DestinationPathName", NbPreferences.forModule(ExportConfigurationWizardDescriptor.class).get("ExportConfigurationDestinationPath", pathName));
        putProperty("TypeName", Bundle.BackupFileDescription("bkp"));
        // These flags are stored as the strings "false", not as Boolean values, so the panels must
        // read them as strings.
        putProperty("PasswordSelected", Boolean.FALSE.toString());
        putProperty("ShowPassword", Boolean.FALSE.toString());
        putProperty("Password", "");
        setTitleFormat(new MessageFormat("{0}"));
        setTitle(Bundle.ExportConfigurationWizardAction_name());
        // Building the panels here means the step names exist before the wizard is shown. The
        // descriptor is its own settings object.
        setPanelsAndSettings(new WizardDescriptor.ArrayIterator<>(getPanels()), this);
    }

    /**
     * Built once; each component gets its index and the shared step names.
     */
    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        // The list is built only once, so the client properties are set once and repeated calls
        // return the same panels.
        if (panels == null) {
            panels = new ArrayList<>();
            panels.add(new ExportConfigurationWizardPanel1());
            panels.add(new ExportConfigurationWizardPanel2());
            panels.add(new ExportConfigurationWizardPanel3());
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                Component c = panels.get(i).getComponent();
                steps[i] = c.getName();
                if (c instanceof JComponent) {
                    JComponent jc = (JComponent) c;
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                    // Every component gets the same array. It is complete once the loop ends, so
                    // each step shows every name.
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                    jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, true);
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, true);
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, true);
                }
            }
        }
        return panels;
    }
}
