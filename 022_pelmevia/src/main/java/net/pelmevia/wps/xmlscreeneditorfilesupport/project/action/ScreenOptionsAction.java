/*
 * Action for a selected screen file that opens the ScreenOptionsController dialog. On OK it writes
 * the options into the screen controller's model, marks the file modified, saves it and re-applies
 * the node name. The screen data object comes from the global selection and the controller from
 * its node lookup. The password range and free screen numbers come from the first ScreenSupport
 * found in the owning project.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.project.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collection;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.ScreenDataObject;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenSupport;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.SaveCookie;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

/**
 * Ação que mostra o painel de opções da Screen.
 *
 */
@ActionID(category = "Screen", id = "net.pelmevia.wps.xmlscreeneditorfilesupport.project.action.ScreenOptionsAction")
@ActionRegistration(displayName = "#CTL_ScreenOptionsAction")
@ActionReference(path = "Loaders/" + ScreenDataObject.MIME_TYPE + "/Actions", position = 250)
public final class ScreenOptionsAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent ev) {
        ScreenDataObject context = Utilities.actionsGlobalContext().lookup(ScreenDataObject.class);
        AbstractScreenController screenController = context.getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
        // Reloads from the file only when nothing is unsaved, so pending in-memory edits to the
        // model are not overwritten.
        if (!context.isModified()) {
            screenController.load();
        }

        Resource projFil = Resource.fileOwnerQuery(context.getPrimaryFile());

        Collection<? extends ScreenSupport> screenSupports = Resource.lookupResource(projFil.getNodeDelegate(), ScreenSupport.class);
        // Uses the first support found; an empty collection makes next() throw
        // NoSuchElementException.
        ScreenSupport screenSupport = screenSupports.iterator().next();
        ScreenOptionsController optionsController = new ScreenOptionsController();
        // A screen whose name is exactly Home gets a read-only form.
        optionsController.load(screenController, screenSupport, "Home".equals(context.getName()));
        DialogDescriptor descriptor = new DialogDescriptor(optionsController.getComponent(), Bundle.CTL_ScreenOptionsAction());
        Object result = DialogDisplayer.getDefault().notify(descriptor);
        // store changes the model only in memory, so the file is then flagged modified and saved
        // through its SaveCookie when one is present; a failed save is only logged.
        if (result == DialogDescriptor.OK_OPTION) {
            optionsController.store();
            context.setModified(true);
            SaveCookie saveCookie = context.getLookup().lookup(SaveCookie.class);
            if (saveCookie != null) {
                try {
                    saveCookie.save();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            context.getNodeDelegate().setName(context.getName());

        }
    }
}
