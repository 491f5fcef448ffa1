/*
 * Holds the settings and the two panels of the function block library export wizard.
 * setDefaultProperties reads the library folder from the global action context and stores several
 * wizard properties: the folder's name and parent path, the projects root as destination, the file
 * type text, and the password and auto-open defaults. ExportFunctionBlockWizardAction reads these
 * back after Finish through the same key constants.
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

public class ExportFunctionBlockWizardDescriptor extends WizardDescriptor {

    /**
     * PROP_CONFIGURATION_SET and PROP_PATH share one key string, so both address the same
     * property.
     */
    public static final String PROP_CONFIGURATION_SET = "WizardPanel_configuration";
    public static final String PROP_PATH = "WizardPanel_configuration";
    public static final String HAS_CONFIGURATION = "WizardPanel_hasConfiguration";
    public static final String CONFIGURATION_NAMES = "WizardPanel_configurationNames";
    public static final String RESOURCE_NAMES = "WizardPanel_resourceNames";
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;

    /**
     * These keys are the property names ExportFunctionBlockWizardAction reads back, so both sides
     * must keep the same strings.
     */
    public static final String LIBRARY_NAME = "LibraryName";
    public static final String RESOURCE_NAME = "ResourceName";
    public static final String SOURCE_PATH_NAME = "SourcePathName";
    public static final String DESTINATION_PATH_NAME = "DestinationPathName";
    public static final String TYPE_NAME = "TypeName";
    public static final String FILE_NAME = "FileName";
    public static final String PASSWORD_SELECTED = "PasswordSelected";
    public static final String PASSWORD = "Password";
    public static final String SHOW_PASSWORD = "ShowPassword";
    public static final String AUTO_OPEN_FOLDER = "OpenDestinationFolderAfterFinished";

    public void setDefaultProperties() {
        String pathName = "";
        String functionBlockLibName = "";

        DataFolder dataFolder = Utilities.actionsGlobalContext().lookup(DataFolder.class);
        // With no folder in the context both values stay empty, and the action's input path
        // becomes only the separator.
        if (dataFolder != null) {
            pathName = dataFolder.getPrimaryFile().getParent().getPath();
            functionBlockLibName = dataFolder.getPrimaryFile().getName();
        }

        putProperty(ExportFunctionBlockWizardDescriptor.LIBRARY_NAME, functionBlockLibName);
        putProperty(ExportFunctionBlockWizardDescriptor.SOURCE_PATH_NAME, pathName);
        // Unlike the source, the destination does not depend on the selection; it defaults to the
        // projects root.
        putProperty(ExportFunctionBlockWizardDescriptor.DESTINATION_PATH_NAME, ConfigurationUtil.getProjectsRoot().getPath());
        putProperty(ExportFunctionBlockWizardDescriptor.TYPE_NAME, NbBundle.getMessage(getClass(), "FunctionBlockLibFileDescription", "fbl"));
        putProperty(ExportFunctionBlockWizardDescriptor.PASSWORD_SELECTED, Boolean.FALSE.toString());     
        putProperty(ExportFunctionBlockWizardDescriptor.SHOW_PASSWORD, Boolean.FALSE.toString());     
        putProperty(ExportFunctionBlockWizardDescriptor.PASSWORD, "");
        // The destination folder opens after the export unless the user turns this off.
        putProperty(ExportFunctionBlockWizardDescriptor.AUTO_OPEN_FOLDER, Boolean.TRUE.toString());

        setTitleFormat(new MessageFormat("{0}"));
        setTitle(NbBundle.getMessage(getClass(), "ExportFunctionBlockWizardAction.name"));
        setPanelsAndSettings(new WizardDescriptor.ArrayIterator<>(getPanels()), this);
    }

    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        // Built only once per descriptor; later calls return the same panel instances.
        if (panels == null) {
            panels = new ArrayList<>();
            panels.add(new ExportFunctionBlockWizardPanel1());
            panels.add(new ExportFunctionBlockWizardPanel2());
            // The steps array is shared with every component and filled as the loop goes, so all
            // of them see the full list once it ends.
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                Component c = panels.get(i).getComponent();
                steps[i] = c.getName();
                if (c instanceof JComponent) { // assume Swing components
                    JComponent jc = (JComponent) c;
                    jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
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
