/*
 * Turns the values collected by the application wizard into a new configuration project with an
 * application resource inside it. perform reads the properties that
 * ApplicationWizardPanel1.storeSettings wrote, creates the configuration, opens it and makes it
 * the main project, then builds the resource from a template. It can then copy a chosen
 * application template over the resource, marks it as an application, applies any slot layout and,
 * when the project offers a MainResourceProvider, makes it the main resource. The order of steps
 * matters because each later step looks up files an earlier one created.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.MainResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersAcessory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.UserSlots;

import org.apache.commons.io.FileUtils;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbPreferences;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class ApplicationWizardAction implements ActionListener {

    /**
     * Holds the panel list last returned by getPanels; every call rebuilds it.
     */
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;

    public ApplicationWizardAction(Project context) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Creates the configuration and the application resource described by
     * the given {@link WizardDescriptor}.
     *
     * @param description {@link WizardDescriptor} holding the values entered
     * in the wizard.
     * @throws java.io.IOException
     */
    public void perform(WizardDescriptor description) throws IOException {
        // Each key read here is written by ApplicationWizardPanel1.storeSettings. Voltage and
        // current are fixed strings there and frequency is null, so createResourceFromTemplate
        // receives null for the frequency.
        String configurationName = (String) description.getProperty("configuration.name");
        String resourceName = (String) description.getProperty("resource.name");
        String pathName = (String) description.getProperty("WizardPanel_configuration");
        String deviceName = (String) description.getProperty("device.name");
        String version = (String) description.getProperty("device.version");
        String voltage = (String) description.getProperty("device.voltage");
        String current = (String) description.getProperty("device.current");
        String frequency = (String) description.getProperty("device.frequency");
        // Writes the chosen parent folder under the key NewResourcePreference, in the preferences
        // of the module holding ResourceWizardDescriptor.
        NbPreferences.forModule(ResourceWizardDescriptor.class).put("NewResourcePreference", pathName);

        FileObject newConfiguration = ConfigurationUtil.createConfiguration(pathName, configurationName);
        // Find project by FileObject

        Project newProject = ProjectManager.getDefault().findProject(newConfiguration);
        // Open project
        OpenProjects op = OpenProjects.getDefault();
        // The second argument asks OpenProjects to open subprojects as well; the project has to be
        // open before setMainProject will accept it.
        op.open(new Project[]{newProject}, true);
        // Set as Main Project
        op.setMainProject(newProject);
        // Captured here and used at the end of perform. It is null when the project's lookup has
        // no MainResourceProvider, and then no main resource is set.
        MainResourceProvider lookup = newProject.getLookup().lookup(MainResourceProvider.class);
        TopComponent topComponent = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
        if (topComponent != null && !topComponent.isOpened()) {
            topComponent.open();
        }
        // root is the parent folder chosen in the wizard. The configuration is obtained from it by
        // name through FileUtil.createData, and the resource is then created beneath that
        // configuration.
        FileObject root = FileUtil.toFileObject(new File(pathName));
        FileObject configuration;

        configuration = FileUtil.createData(root, configurationName);

        ConfigurationUtil.createResourceFromTemplate(configuration, resourceName, deviceName, version, voltage, current, frequency);
        String appTemplatePath = (String) description.getProperty("AppTemplateWizard_AppTemplate");
        // No template path is stored when the empty template was chosen
        if (appTemplatePath != null) {
            // Copies the template folder's contents into the newly created resource folder,
            // keeping file dates; any same-named files that createResourceFromTemplate wrote are
            // overwritten.
            File src = new File(appTemplatePath);

            File dst = FileUtil.toFile(configuration.getFileObject(resourceName));

            FileUtils.copyDirectory(src, dst, true);
        }
        // Refreshes the file system views so that the copied files are visible to the Resource
        // lookups that follow.
        FileUtil.refreshAll();

        // Opens and activates the projects tab if it is currently closed.
        TopComponent projectsComponent = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
        if (!projectsComponent.isOpened()) {
            projectsComponent.open();
            projectsComponent.requestActive();
        }
        // The resource is tagged as an application through its properties before the slot layout
        // is applied.
        Resource resource = Resource.getDefault(configuration.getFileObject(resourceName));
        resource.getProperties().setProperty("resource.type", "application");
        if (Resource.isResource(configuration.getFileObject(resourceName))) {
            String gatewayAddress = (String) description.getProperty("gateway.address");
            String gatewayConnection = (String) description.getProperty("gateway.connection");
            String gatewayBaud = String.valueOf(description.getProperty("gateway.connection.baudrate"));
            String gatewayPort = (String) description.getProperty("gateway.port");
            // When the wizard supplied a slot layout, the accessory's slot list is replaced
            // wholesale (cleared, then refilled) and its backplane is copied; load and then store
            // are called in that order.
            if (description.getProperty("device.slots") != null) {
                AbstractParametersAcessory paramControl = resource.getLookup().lookup(AbstractParametersAcessory.class);
                UserSlots userSlots = (UserSlots) description.getProperty("device.slots");
                paramControl.getUserSlots().getSlot().clear();
                paramControl.getUserSlots().getSlot().addAll(userSlots.getSlot());
                paramControl.getUserSlots().setBackplane(userSlots.getBackplane());

                paramControl.load();
                paramControl.store();
            }

        }

        if (lookup != null) {
            // Resolves the resource by its name under the project directory.
            lookup.setMainResource(newProject.getProjectDirectory().getFileObject(resourceName));
        }
    }

    /**
     * Builds a new list holding one ApplicationWizardPanel1 on each call. Each panel component
     * gets its step index and the shared array of step names taken from component names. For
     * example, one panel named N gives index 0 and steps [N], which the wizard uses to draw its
     * numbered step list.
     */
    public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        panels = null;

        if (panels == null) {
            panels = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
            panels.add(new ApplicationWizardPanel1());
            String[] steps = new String[panels.size()];
            for (int i = 0; i < panels.size(); i++) {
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
