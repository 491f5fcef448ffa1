/*
 * Prepares the data export wizard by finding the project to export. When none is open, it builds a
 * temporary configuration from a device reached through the gateway connection dialog.
 * setDefaultProperties stores the source path, configuration name, destination and password
 * defaults as wizard properties, which the panels and ExportDataWizardAction read back, then
 * installs the three panels from getPanels. The static resource and connection fields outlive one
 * run: the action checks resource to close the temporary project, and connection is reused once
 * set.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.customizer.CommunicationConfigurationCustomizerPanel;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;

public class ExportDataWizardDescriptor extends ExportConfigurationWizardDescriptor {
    
    public static final String LOG = "logEvent";
    public static final String READ_PARAMETERS = "readParameters";
    public static final String SELECTED_RES = "SelectedResource";
    /**
     * Kept across wizard runs: once a connection has been looked up, it is reused instead of being
     * fetched from the new resource.
     */
    private static AbstractConnection connection = null;
    /**
     * Set only when a temporary configuration is built from the device; ExportDataWizardAction
     * reads it to close that project after the export.
     */
    public static Resource resource = null;

    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    
    @Override
    public void setDefaultProperties() {
        String pathName = "";
        String configurationName = "";

        // The project selected in the UI takes precedence over the main project. Only when both
        // are missing does the device path below run.
        Project p = Utilities.actionsGlobalContext().lookup(Project.class);
        if (p == null) {
            p = OpenProjects.getDefault().getMainProject();
        }

        if (p == null) {
            // The time suffix gives the temporary configuration and its resource a name of their
            // own for each run.
            String resourceTmp = "Configuration_" + System.currentTimeMillis();
            FileObject configuration = null;

            try {
                Resource mainResource = Resource.getSelectedMainResource(false);
                // The connection dialog is offered only when there is no selected main resource or
                // its provider does not use file transfer, and then only when a fresh provider
                // does not either.
                if (mainResource == null || !mainResource.getLookup().lookup(CommunicationSupportProvider.class).isFileTransfer()) {
                    CommunicationSupportProvider commProvider = new CommunicationSupportProvider();
                    if (!commProvider.isFileTransfer()) {
                        commProvider.getGatewayConnectionClient().load();
                        CommunicationConfigurationCustomizerPanel component = commProvider.getGatewayConnectionClient().getComponent();
                        // The customizer gets a fixed 650 by 460 size before it is placed in the
                        // confirmation dialog.
                        component.setPreferredSize(new Dimension(650, 460));
                        component.setSize(new Dimension(650, 460));
                        NotifyDescriptor notifyDescriptor = new NotifyDescriptor.Confirmation(component, NbBundle.getMessage(ExportDataWizardAction.class, "Communication"), NotifyDescriptor.DEFAULT_OPTION);
                        notifyDescriptor.setMessageType(NotifyDescriptor.PLAIN_MESSAGE);
                        if(DialogDisplayer.getDefault().notify(notifyDescriptor) == NotifyDescriptor.OK_OPTION){
                        
                            ArrayList<String> info = new ArrayList<>();
                            // The entered gateway settings are stored before the device status is
                            // read into info.
                            commProvider.getGatewayConnectionClient().store();
                            commProvider.readDeviceCommStatus(info, null, null);

                        // At least three entries are needed: index 0 company, 1 device, 2 version.
                        // Indexes 3 to 5 are optional and default to "", so a list of four entries
                        // yields a voltage but an empty current and frequency.
                        if (info.size() >= 3) {
                            String company = info.get(0);
                            String device = info.get(1);
                            String version = EqmtInfo.getValidVersion(device, info.get(2));
                            String voltage = info.size() > 3 ? info.get(3) : "";
                            String current = info.size() > 4 ? info.get(4) : "";
                            String frequency = info.size() > 5 ? info.get(5) : "";

                            // A fresh temporary directory holds a configuration named resourceTmp,
                            // and a resource of the same name is created in it from the device's
                            // template.
                            File tmpDir = Files.createTempDirectory(null).toFile();
                            configuration = ConfigurationUtil.createConfiguration(tmpDir.getPath(), resourceTmp);
                            ConfigurationUtil.createResourceFromTemplate(configuration, resourceTmp, device, version, voltage, current, frequency);

                            resource = Resource.getDefault(configuration.getFileObject(resourceTmp));
                            // The gateway host, port and connection type chosen in the dialog are
                            // copied onto the new resource before it is saved.
                            resource.getProperties().put("gateway.address", component.getHost());
                            resource.getProperties().put("gateway.port", component.getPort());
                            resource.getProperties().put("gateway.connection", component.getConnection());

                            connection = connection != null ? connection : resource.getLookup().lookup(AbstractConnection.class);

                            // Connects only when the same device is reported connected but this
                            // connection is not open yet.
                            if (connection.isSameDeviceConnected(false) && !connection.isConnected()) {
                                connection.connect();
                            }

                            resource.save();

                        }
                        }else{
                             Log.show();
                        }
                    }

                }

                // configuration stays null when the dialog was cancelled, a provider used file
                // transfer, or the device returned fewer than three entries. Each of those cases
                // shows a warning and cancels the wizard.
                if (configuration != null) {
                    p = ProjectManager.getDefault().findProject(configuration);
                } else {
                    JOptionPane.showMessageDialog(null, NbBundle.getMessage(ExportDataWizardAction.class, "Connection"),
                            NbBundle.getMessage(ExportDataWizardAction.class, "ExportDataWizardMenu.name"), JOptionPane.WARNING_MESSAGE);
                    doCancelClick();
                }
            } catch (MissingResourceException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        if (p != null) {
            ProjectInformation information = ProjectUtils.getInformation(p);
            configurationName = information.getName();
            // The source path is the parent of the project directory. Joined with the project name
            // it gives the folder the action zips, e.g. parent "/work" and name "Cfg1" give
            // "/work/Cfg1".
            pathName = p.getProjectDirectory().getParent().getPath();
            
        }

        putProperty("ConfigurationName", configurationName);
        putProperty("SourcePathName", pathName);
        
        // The last used destination comes from module preferences, falling back to the source path
        // on the first export.
        String destinationPath = NbPreferences.forModule(ExportDataWizardDescriptor.class).get("ExportConfigurationDestinationPath", pathName);
        putProperty("DestinationPathName", destinationPath);
        putProperty("TypeName", Bundle.BackupFileDescription("bkp"));
        putProperty("PasswordSelected", Boolean.FALSE.toString());
        putProperty("ShowPassword", Boolean.FALSE.toString());
        putProperty("Password", "");
        // SELECTED_RES starts as this path string. ExportDataWizardPanel1.storeSettings replaces
        // it with a Resource, which ExportDataWizardPanel2 casts on read, so the panels must run
        // in order.
        putProperty(ExportDataWizardDescriptor.SELECTED_RES, pathName);

        setTitleFormat(new MessageFormat("{0}"));
        setTitle(Bundle.ExportConfigurationWizardAction_name());
        setPanelsAndSettings(new WizardDescriptor.ArrayIterator<>(getPanels()), this);
    }

    @Override
    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        // Panels are built once and then kept; an empty list is rebuilt as well.
        if (panels == null || panels.isEmpty()) {
            // The Data step reads only the resource this run's first step picks, not the last run's.
            ExportDataVisualPanel2.resource = null;
            panels = new ArrayList<>();
            panels.add(new ExportDataWizardPanel1());
            panels.add(new ExportDataWizardPanel2());
            panels.add(new ExportConfigurationWizardPanel3());
            // The same steps array goes to every component while it is still being filled, so each
            // one sees the full step list once the loop ends.
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
                Component c = panels.get(i).getComponent();
                steps[i] = c.getName();
                if (c instanceof JComponent) { // assume Swing components
                    JComponent jc = (JComponent) c;
                    if (c instanceof ExportConfigurationVisualPanel3) {
                        // Clears ExportDataVisualPanel2.isReading, which
                        // ExportDataWizardPanel2.propertyChange checks before reloading data.
                        ExportDataVisualPanel2.isReading = false;
                    }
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
