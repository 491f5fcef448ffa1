package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import net.pelmevia.wps.wlpdistribution.api.wpsfiles.CAME;
import net.pelmevia.wps.wlpdistribution.api.wpsfiles.XDD;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersAcessory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.UserSlots;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.apache.commons.io.FileUtils;
import org.netbeans.api.project.Project;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Runs the resource wizard and, on Finish, builds the configuration and resource on disk from the
 * values the wizard panels stored as descriptor properties.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ResourceWizardAction")
@ActionRegistration(displayName = "#ResourceWizardAction.name")
@ActionReference(path = "Loaders/folder/Configuration/Actions", position = 100)
public final class ResourceWizardAction implements ActionListener {

    /**
     * The project argument is not kept; everything comes from the wizard descriptor.
     */
    public ResourceWizardAction(Project project) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ResourceWizardDescriptor wizardDescriptor = new ResourceWizardDescriptor(true);
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setTitle(NbBundle.getMessage(ResourceWizardAction.class, "ResourceWizardAction.name"));
        // Blocks until the wizard closes, so getValue below holds the button that closed it.
        dialog.setVisible(true);
        dialog.toFront();
        // Any way of closing other than Finish, including the window close button, counts as a
        // cancel and creates nothing.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (!cancelled) {
            perform(wizardDescriptor);
        }
    }

    public void perform(WizardDescriptor wizardDescriptor) {
        try {
            String configurationName = (String) wizardDescriptor.getProperty("configuration.name");
            String resourceName = (String) wizardDescriptor.getProperty("resource.name");
            String pathName = (String) wizardDescriptor.getProperty("WizardPanel_configuration");
            String deviceName = (String) wizardDescriptor.getProperty("device.name");
            String version = (String) wizardDescriptor.getProperty("device.version");
            String voltage = (String) wizardDescriptor.getProperty("device.voltage");
            String current = (String) wizardDescriptor.getProperty("device.current");
            String frequency = (String) wizardDescriptor.getProperty("device.frequency");

            //Create configuration
            FileObject root = FileUtil.toFileObject(new File(pathName));
            // The configuration is created as a folder named configurationName inside the
            // chosen folder; the resource is then created relative to it.
            FileObject configuration = FileUtil.createFolder(root, configurationName);

            //Create project
            ConfigurationUtil.createResourceFromTemplate(configuration, resourceName, deviceName, version, voltage, current, frequency);

            String appTemplatePath = (String) wizardDescriptor.getProperty("AppTemplateWizard_AppTemplate");

            // A chosen application template replaces any converted content: its directory is
            // copied over the new resource, keeping file dates, and the conversion branch is
            // skipped.
            if (appTemplatePath != null) {
                //Copy project
                File src = new File(appTemplatePath);
                File dst = FileUtil.toFile(configuration.getFileObject(resourceName));

                FileUtils.copyDirectory(src, dst, true);
            } else {
                if (wizardDescriptor.getProperty("XddsConvertedFromWLP") != null) {
                    FileObject resource_folder = configuration.getFileObject(resourceName);
                    FileObject ladder_folder = FileUtil.createFolder(resource_folder, "ladderdiagram");
                    FileObject userfb_folder = FileUtil.createFolder(resource_folder, "userfunctionblock");
                    FileObject userfbwlp_folder = FileUtil.createFolder(userfb_folder, "wlp");

                    List<XDD> xdds = (List<XDD>) wizardDescriptor.getProperty("XddsConvertedFromWLP");

                    for (XDD xdd : xdds) {
                        String strXddName = xdd.getStrXddName();
                        String strXddFile = xdd.getStrXddFile();
                        // Unboxed below, so a null value from isUserfb throws
                        // NullPointerException.
                        Boolean userfb = xdd.isUserfb();
                        //copy xdd
                        File src = new File(strXddFile);
                        File dst;
                        if (userfb) {
                            dst = new File(userfbwlp_folder.getPath(), strXddName);

                            ConfigurationUtil.copy(src, dst);

                            //create pfb
                            FileObject template = FileUtil.getConfigFile("Templates/WPSFiles/UserFunctionBlockTemplate.pfb");
                            // Every user function block gets a matching .pfb next to it, copied
                            // from the template; a name without ".xfb" keeps its name, so the .pfb
                            // would overwrite the copied block.
                            String strPasswordFile = strXddName.replace(".xfb", ".pfb");
                            File dstPassword = new File(userfbwlp_folder.getPath(), strPasswordFile);
                            try (InputStream in = template.getInputStream();
                                    OutputStream out = new FileOutputStream(dstPassword)) {
                                FileUtil.copy(in, out);
                            }
                        } else {
                            dst = new File(ladder_folder.getPath(), strXddName);
                            ConfigurationUtil.copy(src, dst);
                        }
                        
                        FileObject fo = FileUtil.toFileObject(dst);
                        DataObject dataObject = DataObject.find(fo);
                        // Marked modified so that the save pass below writes these files through
                        // their data objects.
                        dataObject.setModified(true);
                    }

                    if (wizardDescriptor.getProperty("CamesConvertedFromWLP") != null) {
                        FileObject came_folder = FileUtil.createFolder(resource_folder, "camprofile");
                        List<CAME> cames = (List<CAME>)wizardDescriptor.getProperty("CamesConvertedFromWLP");
                        for(CAME came : cames){
                            String strCameName = came.getStrCameName();
                            String strCameFile = came.getStrCameFile();
                            
                            File src = new File(strCameFile);
                            File dst = new File(came_folder.getPath(), strCameName);
                            ConfigurationUtil.copy(src, dst);
                        }
                    }

                    // Looked up after all files are copied so the resource sees the converted
                    // content.
                    Resource resource = Resource.getDefault(configuration.getFileObject(resourceName));

                    if (wizardDescriptor.getProperty("GlobalConvertedFromWLP") != null) {
                        List<VARIABLE> globals = (List<VARIABLE>) wizardDescriptor.getProperty("GlobalConvertedFromWLP");

                        GlobalVariables globalVariables = resource.getLookup().lookup(GlobalVariables.class);
                        globalVariables.addVariableAll(globals);
                    }

                    List<FileObject> files = new ArrayList<>();
                    FileObject userfunctionBlockFolder = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock");
                    // Recursive listing: picks up the blocks in the wlp subfolder as well as any
                    // others.
                    Enumeration<? extends FileObject> userFunctionBlockEnum = userfunctionBlockFolder.getData(true);
                    while (userFunctionBlockEnum.hasMoreElements()) {
                        files.add(userFunctionBlockEnum.nextElement());
                    }
                    files.addAll(Arrays.asList(resource.getResourceFolder().getFileObject("ladderdiagram").getChildren()));
                    // Visual.xtg is saved too, since the converted global variables were added to
                    // it through GlobalVariables.
                    files.add(resource.getResourceFolder().getFileObject("globals").getFileObject("Visual.xtg"));

                    for (FileObject file : files) {
                        DataObject dataObject = DataObject.find(file);
                        SaveCookie cookie = dataObject.getLookup().lookup(SaveCookie.class);

                        // Only data objects with unsaved changes expose a SaveCookie, so unchanged
                        // files are skipped.
                        if (cookie != null) {
                            cookie.save();
                        } 
                    }
                }
            }

            // Refreshes the file system so the IDE sees files written with java.io, such as the
            // copied XDD, CAME and .pfb files.
            FileUtil.refreshAll();

            //Open project to screen
            TopComponent projectsComponent = WindowManager.getDefault().findTopComponent("projectTabLogical_tc");
            if (!projectsComponent.isOpened()) {
                projectsComponent.open();
                projectsComponent.requestActive();
            }

            // Gateway and slot settings are applied only when the created folder is recognised as
            // a resource.
            if (Resource.isResource(configuration.getFileObject(resourceName))) {
                String gatewayAddress = (String) wizardDescriptor.getProperty("gateway.address");
                String gatewayConnection = (String) wizardDescriptor.getProperty("gateway.connection");
                // String.valueOf turns a missing baud rate into the text "null" instead of null,
                // unlike the casts on the other properties.
                String gatewayConnectionBaudrate = String.valueOf(wizardDescriptor.getProperty("gateway.connection.baudrate"));
                String gatewayPort = (String) wizardDescriptor.getProperty("gateway.port");
                Resource resource = Resource.getDefault(configuration.getFileObject(resourceName));
                resource.getProperties().setProperty("gateway.address", gatewayAddress);
                resource.getProperties().setProperty("gateway.connection", gatewayConnection);
                resource.getProperties().setProperty("gateway.connection.baudrate", gatewayConnectionBaudrate);
                resource.getProperties().setProperty("gateway.port", gatewayPort);
                resource.getProperties().setProperty("resource.type", "resource");

                if (wizardDescriptor.getProperty("device.slots") != null) {
                    AbstractParametersAcessory paramControl = resource.getLookup().lookup(AbstractParametersAcessory.class);
                    UserSlots userSlots = (UserSlots) wizardDescriptor.getProperty("device.slots");

                    if (!Objects.equals(paramControl, null)) {
                        // The wizard's slots replace the existing list instead of being merged
                        // into it.
                        paramControl.getUserSlots().getSlot().clear();
                        paramControl.getUserSlots().getSlot().addAll(userSlots.getSlot());
                        paramControl.getUserSlots().setBackplane(userSlots.getBackplane());

                        // Loaded and then stored so the new slot layout is applied and written
                        // out.
                        paramControl.load();
                        paramControl.store();
                    }
                }
            }
        } catch (IOException ex) {
            // I/O failures are only logged; files created before the failure stay on disk.
            Exceptions.printStackTrace(ex);
        }
    }
}
