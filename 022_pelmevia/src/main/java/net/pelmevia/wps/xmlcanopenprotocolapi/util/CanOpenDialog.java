package net.pelmevia.wps.xmlcanopenprotocolapi.util;

import java.awt.Component;
import java.awt.Dialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Classes utilitárias para mostrar dialog de
 * informação/erro/aviso e de confirmação. Caso o usuário clique em OK/SIM,
 * <code>true</code> será retornado
 */
public class CanOpenDialog {

    public static void showInfo(String title, String message) {
        NotifyDescriptor.Message info = new NotifyDescriptor.Message(message, NotifyDescriptor.INFORMATION_MESSAGE);
        info.setTitle(title);
        DialogDisplayer.getDefault().notify(info);
    }

    public static void showError(String title, String message) {
        NotifyDescriptor.Message error = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
        error.setTitle(title);
        DialogDisplayer.getDefault().notify(error);
    }
    
    public static void showError(String message) {
        NotifyDescriptor.Message error = new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE);
        // The title comes from the CTL_ERROR key in this package's bundle, so a missing key fails
        // at the call.
        error.setTitle(NbBundle.getMessage(CanOpenDialog.class, "CTL_ERROR"));
        DialogDisplayer.getDefault().notify(error);
    }

    public static void showWarning(String title, String message) {
        NotifyDescriptor.Message warning = new NotifyDescriptor.Message(message, NotifyDescriptor.WARNING_MESSAGE);
        warning.setTitle(title);
        DialogDisplayer.getDefault().notify(warning);
    }

    /**
     * Confirmação de yes/não.
     *
     * @param title título
     * @param message mensagem
     * @return true para SIM
     */
    public static boolean confirm(String title, String message) {
        NotifyDescriptor confirm = new NotifyDescriptor.Confirmation(message, title, NotifyDescriptor.YES_NO_OPTION);
        Object result = DialogDisplayer.getDefault().notify(confirm);

        // Any answer other than YES, including closing the dialog, counts as false.
        return result == NotifyDescriptor.YES_OPTION;
    }

    /**
     * Mostra um componente na forma de um Dialog dentro do NetBeans.
     *
     * @param title título
     * @param component Component a ser colocado dentro do dialog
     * @return true se o usuário clicou em OK
     */
    public static boolean showCustomDialog(String title, Component component) {
        // The dialog is modal, so setVisible blocks until it closes, and only then is getValue
        // read.
        DialogDescriptor dd = new DialogDescriptor(component, title, true, DialogDescriptor.OK_CANCEL_OPTION, DialogDescriptor.OK_OPTION, null);
        Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
        dialog.setVisible(true);
        // Closing the window or pressing Cancel leaves a value other than OK_OPTION, so the result
        // is false.
        return dd.getValue() == DialogDescriptor.OK_OPTION;
    }

    public static Object showCustomConfirm(String title, String message, Object[] options) {
        // options must hold at least one element, because options[0] becomes the default choice
        // and an empty array throws.
        NotifyDescriptor nd = new NotifyDescriptor(
                message,
                title,
                NotifyDescriptor.YES_NO_OPTION,
                NotifyDescriptor.WARNING_MESSAGE,
                options,
                options[0]
        );
        // Returns the chosen element of options, or a closed-dialog value if the user dismisses
        // it, so callers must not assume a match.
        return DialogDisplayer.getDefault().notify(nd);
    }

}
