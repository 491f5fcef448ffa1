/*
 * Runs a wizard that creates a folder under the selected folder, lets the FolderTemplateProvider
 * fill it, and, when a TemplateProvider is also in context and a file name was entered, copies
 * template files into it. getPanels puts NewFolderWizardPanel1 first, then NewFileWizardPanel1 and
 * the template's panels when a file template exists. The directory to create comes from PATH_NAME,
 * which NewFolderWizardPanel1.storeSettings builds. File creation then follows the same steps as
 * NewFileWizardAction.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.FolderTemplateProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReferences;

/**
 * Registers the action at position 110 on Ladder and UserFunctionBlock folders.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.NewFolderWizardAction")
@ActionRegistration(displayName = "#NewFolderWizardAction.name")
@ActionReferences({
    @ActionReference(path = "Loaders/folder/Ladder/Actions", position = 110),
    @ActionReference(path = "Loaders/folder/UserFunctionBlock/Actions", position = 110)
})
public final class NewFolderWizardAction implements ActionListener {

    private final FolderTemplateProvider folderTemplate;
    // Built on the first getPanels call and kept, so later runs on the same instance reuse the
    // same panel objects.
    private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    private TemplateProvider fileTemplate;

    public NewFolderWizardAction(FolderTemplateProvider folderTemplate) {
        this.folderTemplate = folderTemplate;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NewFolderWizardDescriptor wizardDescriptor = new NewFolderWizardDescriptor();
        Lookup context = Utilities.actionsGlobalContext();
        // May be null; then the wizard has only the folder step.
        fileTemplate = context.lookup(TemplateProvider.class);
        // Client properties go in only when the template reports additional properties.
        if (fileTemplate != null && fileTemplate.hasAdditionalProperties()) {
            fileTemplate.putClientProperties(wizardDescriptor);
        }
        // Must come after the lookup above, because getPanels reads fileTemplate when it builds
        // the list.
        wizardDescriptor.setPanelsAndSettings(new WizardDescriptor.ArrayIterator(getPanels()), wizardDescriptor);
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (!cancelled) {
            // Folder path plus "/" plus folder name, e.g. "/proj/Ladder" and "Motors" give
            // "/proj/Ladder/Motors".
            String folderPath = (String) wizardDescriptor.getProperty(NewFileWizardDescriptor.PATH_NAME);
            File createdDirectory = new File(folderPath);
            // mkdirs also creates any missing parents.
            createdDirectory.mkdirs();
            folderTemplate.createFolder(createdDirectory);
            FileObject fileObjectRootFolder = FileUtil.toFileObject(createdDirectory);
            // Refreshing the parent lets the IDE file system see the directory made through
            // java.io.
            fileObjectRootFolder.getParent().refresh();
            String name = (String) wizardDescriptor.getProperty(NewFileWizardDescriptor.FILE_NAME);
            // FILE_NAME starts as "" in the descriptor, so it stays blank when no file step ran or
            // nothing was typed, and then only the folder is made.
            if (!name.isBlank()) {
                String[] templatePaths = ((String[]) wizardDescriptor.getProperty(NewFileWizardDescriptor.TEMPLATE_FILE_SYSTEM_PATH));
                File file = null;
                for (String path : templatePaths) {
                    FileObject config = FileUtil.getConfigFile(path);
                    // Template files go into the new folder, each with the typed name and the
                    // template's extension.
                    file = new File(fileObjectRootFolder.getPath() + "/" + name + "." + config.getExt());
                    try (OutputStream out = new FileOutputStream(file);
                            InputStream in = config.getInputStream();) {
                        FileUtil.copy(in, out);
                    } catch (IOException ex) {
                        // A failed copy is printed and the loop goes on with the next template.
                        Exceptions.printStackTrace(ex);
                    }
                }
                try {
                    // file refers to the last template's file, so only that one is handed to the
                    // provider and opened.
                    FileObject fileObject = FileUtil.toFileObject(file);
                    fileTemplate.storeClientProperties(fileObject, wizardDescriptor);
                    Node nodeDelegate = DataObject.find(fileObject).getNodeDelegate();
                    OpenCookie openCookie = nodeDelegate.getLookup().lookup(OpenCookie.class);
                    if (openCookie != null && fileTemplate.openComponentAfterWizard()) {
                        openCookie.open();
                    }
                    FileUtil.refreshAll();
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }

    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
        if (panels == null) {
            panels = new ArrayList<>();
            panels.add(new NewFolderWizardPanel1());
            if (fileTemplate != null) {
                panels.add(new NewFileWizardPanel1());
                panels.addAll(fileTemplate.getPanels());
            }
            String[] steps = new String[panels.size()];
            {
                int i = 0;
                for (WizardDescriptor.Panel<WizardDescriptor> panel : panels) {
                    Component c = panel.getComponent();
                    steps[i] = c.getName();
                    if (c instanceof JComponent) {
                        JComponent jc = (JComponent) c;
                        jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                        jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                        jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, true);
                        jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, true);
                        jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, true);
                    }
                    i++;
                }
            }
        }
        return panels;
    }

}
