/*
 * Holds the export wizard's property keys and sets them up for the panels and the action that
 * reads them. setDefaultProperties must run before the dialog is built. It fills configuration
 * name, source path, destination path, type text and password flags from the selected or main
 * project and a saved preference, then installs the panels with the wizard itself as the settings
 * object. getPanels builds the four panels once and caches them. It also tags each Swing component
 * with its step index and the shared list of step names, so the wizard can show numbered steps.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.WizardDescriptor;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;

public class ExportBinaryWizardDescriptor extends WizardDescriptor {
    public static final String PROP_CONFIGURATION_SET = "WizardPanel_configuration";
    
    public static final String PROP_PATH = "WizardPanel_configuration";
    
    public static final String HAS_CONFIGURATION = "WizardPanel_hasConfiguration";
    public static final String CONFIGURATION_NAMES = "WizardPanel_configurationNames";
    public static final String RESOURCE_NAMES = "WizardPanel_resourceNames";
    public static final String CONFIGURATION_NAME = "ConfigurationName";
    public static final String RESOURCE_NAME = "ResourceName";
    public static final String SOURCE_PATH_NAME = "SourcePathName";
    public static final String DESTINATION_PATH_NAME = "DestinationPathName";
    public static final String TYPE_NAME = "TypeName";
    public static final String FILE_NAME = "FileName";
    public static final String PASSWORD_SELECTED = "PasswordSelected";
    public static final String PASSWORD = "Password";
    public static final String SHOW_PASSWORD = "ShowPassword";
    public static final String FOLDER_FILTER = "FolderFilter";
    
    /**
     * The preference key under which the action saves the last destination folder, and from which
     * setDefaultProperties reads it back.
     */
    public static final String EXPORT_DESTINATION_PATH = "ExportConfigurationDestinationPath";    
    public static final String DOWNLOAD_PARAMETERS = "DownloadParameters";
    public static final String SELECTED_RESOURCE = "SelectedResource";
    /**
     * Inicializa WizardDescriptor con los valores iniciales que tendrá en su caso de uso.
     * CONFIGURATION_NAME, SOURCE_PATH_NAME, DESTINATION_PATH_NAME, TYPE_NAME, PASSWORD_SELECTED, SHOW_PASSWORD, PASSWORD
     */    
    public void setDefaultProperties() {
        String pathName = "";
        String configurationName = "";
        
        // The project selected in the global context wins; the main project is the fallback. If
        // neither exists, name and path stay empty strings.
        Project p = Utilities.actionsGlobalContext().lookup(Project.class);
        
        if (p == null) {
            p = OpenProjects.getDefault().getMainProject();
        }
        
        if (p != null) {
            ProjectInformation information = ProjectUtils.getInformation(p);
            configurationName = information.getName();
            // The parent of the project folder is used, so a project at /work/cfg1 gives source
            // path /work and the action joins it back with the project name.
            pathName = p.getProjectDirectory().getParent().getPath();
        }
                
        putProperty(CONFIGURATION_NAME, configurationName);
        putProperty(SOURCE_PATH_NAME, pathName);
        
        //Obtenemos la ruta guardada previamente; por defecto la ruta del proyecto.
        String destination_PathName = NbPreferences.forModule(ExportBinaryWizardDescriptor.class).get(EXPORT_DESTINATION_PATH,pathName);
        putProperty(DESTINATION_PATH_NAME, destination_PathName);
        
        putProperty(TYPE_NAME, Bundle.BinaryBackupFileDescription("bbp"));        
        // The booleans are stored as strings because the action reads them back with
        // Boolean.valueOf and parseBoolean on a String cast.
        putProperty(PASSWORD_SELECTED, Boolean.FALSE.toString());
        putProperty(SHOW_PASSWORD, Boolean.FALSE.toString());               
        putProperty(PASSWORD, "");
              
                
        setTitleFormat(new MessageFormat("{0}"));
        setTitle(
                Bundle.ExportBinaryWizardAction_name()
        );
        // The wizard itself is passed as the settings object, so every panel reads and writes its
        // properties on this descriptor.
        setPanelsAndSettings(new WizardDescriptor.ArrayIterator<WizardDescriptor>(getPanels()), this);
    }
    
    /**
     * Null until the first getPanels call; after that it holds the same panel instances for the
     * life of the descriptor.
     */
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
        
    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if (panels == null) {
            panels = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
            panels.add(new ExportConfigurationWizardPanel1());
            panels.add(new ExportBinaryWizardPanel2());
            panels.add(new ExportBinaryWizardPanel3());
            panels.add(new ExportConfigurationWizardPanel3());
            // One array is filled in the loop and handed to every component, so each panel shows
            // the full list of step names.
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                // Calling getComponent here builds each panel's UI, and its name becomes the step
                // title.
                Component c = panels.get(i).getComponent();
                // Default step name to component name of panel.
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
