/*
 * Toolbar action that changes the protection password of a user function block open in a ladder
 * editor. performAction reads the current password from a sibling .pfb file, decrypts it with
 * jasypt, and shows a three-field ChangePasswordInputLine dialog. It checks the old password
 * against the stored one and checks that both new entries match. It then marks the data object
 * modified and gives the new password to the UserFuncionBlockSaveSupport in its lookup, which
 * saves it. isEnabled limits the action to a data object that has an opened
 * LadderCloneableTopComponent.
 */
package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Set;

import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;
import net.pelmevia.wps.xmlladderfilesupport.file.support.UserFuncionBlockSaveSupport;
import net.pelmevia.wps.xmlladderfilesupport.view.LadderCloneableTopComponent;

import org.jasypt.encryption.pbe.PBEStringEncryptor;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

@ActionID(
        category = "WPS/Funcao",
        id = "net.pelmevia.wps.xmlladderfilesupport.file.actions.UserFunctionBlockChangePassword"
)
@ActionRegistration(
        displayName = "#CTL_UserFunctionBlockChangePassword"
)
@ActionReference(path = "Toolbars/File", position = 1450, separatorBefore = 1425, separatorAfter = 1475)
public final class UserFunctionBlockChangePassword extends CallableSystemAction {

    @Override
    public void performAction() {
        // The data object comes from the global action context; with none selected the action does
        // nothing.
        LadderMultiDataObject dataObject = Utilities.actionsGlobalContext().lookup(LadderMultiDataObject.class);
        String password = null;
        if (dataObject != null) {
            FileObject file = dataObject.getPrimaryFile();
            String path = file.getPath();
            // The .pfb file sits beside the primary file, with the text after the last dot
            // replaced: /proj/fb/motor.xml gives /proj/fb/motor.pfb.
            int lastIndexOf = path.lastIndexOf('.');
            String passwordFileName = path.substring(0, lastIndexOf) + ".pfb";
            File passwordFile = new File(passwordFileName);

            if (passwordFile.exists()) {
                byte[] bytes;
                // One buffer sized from the file length receives the whole file, which is then
                // read as the encrypted text; a read failure is only logged.
                int length = (int) passwordFile.length();
                bytes = new byte[length];
                try (FileInputStream fis = new FileInputStream(passwordFile)) {
                    fis.read(bytes);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }

                String encryptedPassword = new String(bytes);
                PBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
                encryptor.setPassword("<ENCRYPTION_PASSWORD>");//NON-NLS
                // PropertyValueEncryptionUtils.decrypt takes the text in its ENC(...) wrapped
                // form, strips the wrapper and returns the plain password.
                password = PropertyValueEncryptionUtils.decrypt(encryptedPassword, encryptor);
            }
            // A missing .pfb file and an empty stored password both count as having no old
            // password, and this flag goes to the dialog as its last argument.
            boolean noOldPassword = false;
            if (password == null) {
                noOldPassword = true;
            } else {
                if (password.isEmpty()) {
                    noOldPassword = true;
                }
            }
            ChangePasswordInputLine question = new ChangePasswordInputLine(NbBundle.getMessage(
                    UserFunctionBlockChangePassword.class, "CHANGE_PASSWORD_1"),//NON-NLS
                    2, 3, noOldPassword);
            if (DialogDisplayer.getDefault().notify(question) == NotifyDescriptor.OK_OPTION) {
                // The three dialog inputs are the old password, the new password and its
                // repetition, in that order.
                String oldPassword = question.getInputText1();
                String newPassword1 = question.getInputText2();
                String newPassword2 = question.getInputText3();
                // The old password is checked only when a .pfb was read; a stored empty password
                // is matched only by an empty old-password input.
                if (password != null) {
                    if (!password.contentEquals(oldPassword)) {
                        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(UserFunctionBlockChangePassword.class, "CHANGE_PASSWORD_ERROR_1"), //NON-NLS
                                NotifyDescriptor.ERROR_MESSAGE));
                        return;
                    }
                }
                // The two new entries must match exactly; on a mismatch an error is shown and
                // nothing is changed or saved.
                if (!newPassword1.contentEquals(newPassword2)) {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(UserFunctionBlockChangePassword.class, "CHANGE_PASSWORD_ERROR_2"), //NON-NLS
                            NotifyDescriptor.ERROR_MESSAGE));
                    return;
                }
                // The modified flag is raised before the save support is used, and it is cleared
                // again when no UserFuncionBlockSaveSupport is present, so the object is not left
                // marked as changed without a save.
                dataObject.setModified(true);
                UserFuncionBlockSaveSupport ufbSaveCookie = dataObject.getLookup().lookup(UserFuncionBlockSaveSupport.class);
                if (ufbSaveCookie != null) {
                    try {
                        // The new password is set before save() so that this save writes it; an
                        // IOException is only logged.
                        ufbSaveCookie.setNewPassword(newPassword1);
                        ufbSaveCookie.save();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                } else {
                    dataObject.setModified(false);
                }

            }
        }
    }

    @Override
    public boolean isEnabled() {
        // The action is enabled only when the selected data object is the same instance (compared
        // by identity) as the one in the lookup of an opened LadderCloneableTopComponent; with no
        // selection it is disabled.
        LadderMultiDataObject ufbDataObject = Utilities.actionsGlobalContext().lookup(LadderMultiDataObject.class);
        if (ufbDataObject != null) {
            boolean ufbOpened = false;
            Set<TopComponent> openedTopComponents = WindowManager.getDefault().getRegistry().getOpened();
            for (TopComponent tc : openedTopComponents) {
                if (tc instanceof LadderCloneableTopComponent) {
                    LadderMultiDataObject lookup = tc.getLookup().lookup(LadderMultiDataObject.class);
                    if (lookup == ufbDataObject) {
                        ufbOpened = true;
                        break;
                    }
                }
            }
            return ufbOpened;
        } else {
            return false;
        }
    }

    @Override
    public String getName() {
        return Bundle.CTL_UserFunctionBlockChangePassword();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    protected void initialize() {
        // The noIconInMenu value keeps the action's icon out of menu entries.
        super.initialize();
        // see org.openide.util.actions.SystemAction.iconResource() Javadoc for more details
        putValue("noIconInMenu", Boolean.TRUE);
    }

    @Override
    protected boolean asynchronous() {
        // Returning false makes performAction run synchronously when invoked rather than being
        // handed to a background request processor.
        return false;
    }
}
