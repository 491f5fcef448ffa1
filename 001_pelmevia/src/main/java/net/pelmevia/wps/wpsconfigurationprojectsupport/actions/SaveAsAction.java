/*
 * Saves a configuration or resource under a new folder name in a chosen location and then opens
 * the copy. A SaveAsController supplies the dialog and its validity drives the dialog's OK state,
 * while the provider from the context performs the save and the opening.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;

import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.SaveAsController;
import net.pelmevia.wps.wpsprojectapi.SaveAsProvider;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReferences;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.SaveAsAction")
@ActionRegistration(displayName = "#CTL_SaveAsAction")
@ActionReferences({
    @ActionReference(path = "Loaders/folder/Configuration/Actions", position = 1500),
    @ActionReference(path = "Loaders/folder/Resource/Actions", position = 1700)
})
public final class SaveAsAction implements ActionListener {

    // Provider for the selected configuration or resource, received through the constructor.
    private final SaveAsProvider context;
    private DialogDescriptor descriptor;
    private SaveAsController controller;

    public SaveAsAction(SaveAsProvider context) {
        this.context = context;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        controller = new SaveAsController();
        descriptor = new DialogDescriptor(controller.getComponent(), Bundle.CTL_SaveAsAction());
        // Registered before load so that any change fired during load also updates the OK state;
        // OK stays disabled while the controller reports invalid.
        controller.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            descriptor.setValid(controller.isValid());
        });
        controller.load(context);
        Object result = DialogDisplayer.getDefault().notify(descriptor);
        if (result == NotifyDescriptor.OK_OPTION) {
            // The copy is placed inside the chosen path as a child folder with the entered name,
            // and that child folder is then opened.
            FileObject target = FileUtil.toFileObject(new File(controller.getComponent().getPath()));
            context.saveAs(controller.getComponent().getFolderName(), target);
            context.open(target.getFileObject(controller.getComponent().getFolderName()));
        }
    }
}
