/*
 * Runs a wizard for the folder selected in the global action context, then copies the chosen
 * template files into that folder under the name the user typed. actionPerformed builds a
 * NewFileWizardDescriptor, takes its panels from getPanels (NewFileWizardPanel1 first, then any
 * extra panels of the TemplateProvider) and shows the dialog. Only when the wizard ends with
 * Finish does it read the file name and the template paths that NewFileWizardPanel1 stored. It
 * then copies each template, hands the resulting file back to the provider, opens it if allowed
 * and, when its node offers a MainCanProvider, runs SetAsMainCanAction on it.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcanopenapi.MainCanProvider;
import net.pelmevia.wps.xmlcanopenfilesupport.SetAsMainCanAction;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReferences;

/**
 * Registers the action at position 100 in the Actions folder of each listed folder loader, so it
 * is offered on folders of those kinds.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.NewFileWizardAction")
@ActionRegistration(displayName = "#NewFileWizardAction.name")
@ActionReferences({
    @ActionReference(path = "Loaders/folder/Ladder/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/STF/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/Struct/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/Trend/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/Recipe/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/LogEvent/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/FXDialog/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/Screen/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/CanOpen/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/Mqtt/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/ModbusTcp/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/ModbusRtu/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/Parameter/Actions", position = 100),
    @ActionReference(path = "Loaders/folder/Trace/Actions", position = 100)
})
public final class NewFileWizardAction implements ActionListener {

    // Injected by the context-aware action registration, so the action is only enabled when a
    // TemplateProvider is in the selection context.
    private final TemplateProvider provider;

    public NewFileWizardAction(TemplateProvider provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The descriptor constructor reads this same DataFolder from the context; the assert is
        // only checked when assertions are enabled.
        DataFolder folder = Utilities.actionsGlobalContext().lookup(DataFolder.class);
        assert folder != null;
        NewFileWizardDescriptor wizardDescriptor = new NewFileWizardDescriptor();
        // The descriptor is passed as its own settings object, so every panel's readSettings and
        // storeSettings read and write properties on it.
        wizardDescriptor.setPanelsAndSettings(new WizardDescriptor.ArrayIterator(getPanels(provider)), wizardDescriptor);
        // Runs before the dialog is created, so the provider's own panels can find these
        // properties in their readSettings.
        provider.putClientProperties(wizardDescriptor);
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();
        // Cancel or closing the dialog leaves the file system untouched.
        if (wizardDescriptor.getValue() == WizardDescriptor.FINISH_OPTION) {
            try {
                File file = null;
                // Array stored by NewFileWizardPanel1.storeSettings for the selected type; each
                // entry is a path in the configuration file system.
                String[] templatePaths = (String[]) wizardDescriptor.getProperty(NewFileWizardDescriptor.TEMPLATE_FILE_SYSTEM_PATH);
                for (String template : templatePaths) {
                    FileObject config = FileUtil.getConfigFile(template);
                    String name = (String) wizardDescriptor.getProperty(NewFileWizardDescriptor.FILE_NAME);
                    // Each template gives one file with the typed base name and the template's own
                    // extension, e.g. name "Pump1" and a template with extension "xml" give
                    // <folder>/Pump1.xml.
                    file = new File(folder.getPrimaryFile().getPath() + "/" + name + "." + config.getExt());
                    // A failed copy is only logged, and the loop goes on with the next template.
                    try (InputStream in = config.getInputStream();
                            OutputStream out = new FileOutputStream(file);) {
                        FileUtil.copy(in, out);
                    } catch (Exception ex) {
                        Log.error(ex.getMessage());
                    }
                }
                // After the loop, file is the one made from the last template path, so the steps
                // below apply to that file only.
                FileObject fileObject = FileUtil.toFileObject(file);
                provider.storeClientProperties(fileObject, wizardDescriptor);
                Node nodeDelegate = DataObject.find(fileObject).getNodeDelegate();
                OpenCookie openCookie = nodeDelegate.getLookup().lookup(OpenCookie.class);
                // Opens only when the node has an OpenCookie and the provider asks for it.
                if (openCookie != null && provider.openComponentAfterWizard()) {
                    openCookie.open();
                }
                // Refreshes all file systems so the IDE picks up files written through java.io.
                FileUtil.refreshAll();
                // Only nodes that expose a MainCanProvider take part in the main CAN update.
                if (nodeDelegate.getLookup().lookup(MainCanProvider.class) != null) {
                    MainCanProvider mainCanProvider = nodeDelegate.getLookup().lookup(MainCanProvider.class);
                    SetAsMainCanAction setAsMainCan = new SetAsMainCanAction(DataObject.find(fileObject));
                    setAsMainCan.updateFiles(mainCanProvider);
                }
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    // Builds the step list: NewFileWizardPanel1 always, then the template's panels only if
    // hasAdditionalProperties is true.
    private List<WizardDescriptor.Panel<WizardDescriptor>> getPanels(TemplateProvider template) {
        ArrayList<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<>();
        panels.add(new NewFileWizardPanel1());
        if (template.hasAdditionalProperties()) {
            panels.addAll(template.getPanels());
        }
        // The same steps array is put on every component, so names filled in later in the loop
        // still show in earlier panels' step lists.
        String[] steps = new String[panels.size()];
        for (int i = 0; i < panels.size(); i++) {
            Component c = panels.get(i).getComponent();
            steps[i] = c.getName();
            if (c instanceof JComponent) {
                JComponent jc = (JComponent) c;
                // The index and step data let the wizard draw a numbered step list on the left
                // with the current step highlighted.
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
                jc.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, true);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, true);
                jc.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, true);
            }
        }
        return panels;
    }

}
