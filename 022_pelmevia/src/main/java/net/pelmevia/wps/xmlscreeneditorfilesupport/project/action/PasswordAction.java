/*
 * Context action that opens a dialog around the password controller's component, loads the values
 * before showing it and stores them only when the user confirms with OK.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.project.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractPasswordController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Ação para alterar a senha da tela.
 *
 */
@ActionID(category = "Screen", id = "net.pelmevia.wps.xmlscreeneditorfilesupport.project.action.PasswordAction")
@ActionRegistration(displayName = "#CTL_PasswordAction")
@ActionReference(path = "Loaders/folder/Screen/Actions", position = 200)
public final class PasswordAction implements ActionListener {

    private final AbstractPasswordController passwordController;
    private DialogDescriptor descriptor;

    /**
     * Cria a ação recebendo o painel.
     *
     * @param passwordController painel da senha
     */
    public PasswordAction(final AbstractPasswordController passwordController) {
        this.passwordController = passwordController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // load runs before the dialog is built, so the component opens with current values.
        passwordController.load();
        descriptor = new DialogDescriptor(passwordController.getComponent(),
                Bundle.CTL_PasswordAction());
        // The listener reads the descriptor field, so it updates whichever dialog was built last
        // and keeps its OK option enabled only while the controller reports valid.
        passwordController.addPropertyChangeListener(evt -> descriptor.setValid(passwordController.isValid()));
        // Sets the starting state, because no property change has fired yet.
        descriptor.setValid(passwordController.isValid());
        // notify blocks until the dialog closes and returns the chosen option.
        Object value = DialogDisplayer.getDefault().notify(descriptor);
        if (value == DialogDescriptor.OK_OPTION) {
            passwordController.store();
        }
    }
}
