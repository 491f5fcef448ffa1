/*
 * Describes the wizard for importing a function block library archive. setDefaultSettings must be
 * called before the wizard is shown, because it seeds the property map, reads the current folder
 * selection and installs the panels. ImportFunctionBlockWizardAction reads the property keys after
 * OK. Several keys share their string values with keys used by ImportConfigurationWizardPanel1.
 * Panels are built once and reused.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.WizardDescriptor;
import org.openide.loaders.DataFolder;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

public class ImportFunctionBlockWizardDescriptor extends WizardDescriptor {
    
    /**
     * Built lazily by getPanels and kept for the descriptor's lifetime.
     */
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    
    public static final String PROP_CONFIGURATION_SET = "WizardPanel_configuration";
    public static final String PROP_PATH = "WizardPanel_configuration";
    public static final String CONFIGURATION_NAMES = "WizardPanel_configurationNames";
    public static final String RESOURCE_NAMES = "WizardPanel_resourceNames";
    public static final String RESOURCE_NAME = "ResourceName";
    public static final String FUNCTION_BLOCK_LIB_NAME = "FunctionBlockLibName";
    public static final String FUNCTION_BLOCK_LIB_PATH = "FunctionBlockLibPath";
    public static final String SOURCE_PATH_NAME = "DestinationPathName";
    public static final String FILE_EXTENSION = "BackupExtension";
    public static final String FILE_DESCRIPTION = "BackupDescription";
    public static final String TYPE_NAME = "TypeName";
    public static final String FILE_NAME = "FileName";
    public static final String DELETE_FILES = "DeleteFiles";

    public void setDefaultSettings(){
        
        putProperty(DELETE_FILES, Boolean.FALSE);
        putProperty(FILE_NAME, "");
        putProperty(SOURCE_PATH_NAME, ConfigurationUtil.getFileProjectsRoot().getPath());
        putProperty(FILE_EXTENSION, "fbl");
        // The extension is passed as the message argument, so the description names fbl.
        putProperty(FILE_DESCRIPTION, NbBundle.getMessage(this.getClass(), "FunctionBlockLibFileDescription", "fbl"));
        
        String resourceName = "";
        String functionBlockName = "";
        String functionBlockPath = "";
        // Reads whatever DataFolder is in the current global selection; with none, resource name
        // and library path stay empty.
        DataFolder dataFolder = Utilities.actionsGlobalContext().lookup(DataFolder.class);
        if (dataFolder != null) {
            // Uses the parent of the selected folder: for a selection /ws/res1/userfunctionblock
            // the resource is res1 and the path /ws/res1, to which the action appends
            // userfunctionblock again.
            resourceName = dataFolder.getPrimaryFile().getParent().getName();
            functionBlockPath = dataFolder.getPrimaryFile().getParent().getPath();
        }

        putProperty(RESOURCE_NAME, resourceName);
        putProperty(FUNCTION_BLOCK_LIB_NAME, functionBlockName);
        putProperty(FUNCTION_BLOCK_LIB_PATH, functionBlockPath);
        
        // The pattern {0} shows the title alone.
        setTitleFormat(new MessageFormat("{0}"));
        setTitle(NbBundle.getMessage(this.getClass(), "ImportFunctionBlockWizardAction.name"));
        // The panels are visited in list order, and this descriptor serves as their settings
        // object.
        setPanelsAndSettings(new WizardDescriptor.ArrayIterator(getPanels()), this);
        
    }
    
    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if (panels == null) {
            panels = new ArrayList<>();
            panels.add(new ImportFunctionBlockWizardPanel1());
            panels.add(new ImportFunctionBlockWizardPanel2());
            // One array is shared by every component and filled as the loop runs, so all panels
            // see every step name once the loop ends.
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                // Calling getComponent here creates each visual panel up front.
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
