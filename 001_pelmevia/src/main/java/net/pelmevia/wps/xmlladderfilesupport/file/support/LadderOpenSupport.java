/*
 * Opens ladder documents in a LadderCloneableTopComponent, with an optional password check, and
 * passes an optional user function block variable path to the editor's LadderCanvas. open runs on
 * the AWT event thread through Mutex.EVENT. It lets OpenSupport return an open editor or create
 * one, copies strUserFbVariablePath into the canvas and activates the editor.
 * createCloneableTopComponent, which OpenSupport calls when no editor is open, asks a
 * PasswordProvider and loads the LADDER model through LadderProvider. It shows an error dialog for
 * a LadderInvalid model and reuses a component found by ResolvableHelper before building a new
 * one. The path must be set before open for it to reach the canvas.
 */
package net.pelmevia.wps.xmlladderfilesupport.file.support;

import java.util.MissingResourceException;
import java.util.Optional;

import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnable;
import net.pelmevia.wps.wpsprojectapi.PasswordProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.xmlladderapi.LadderInvalid;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;
import net.pelmevia.wps.xmlladderfilesupport.view.LadderCloneableTopComponent;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.OpenSupport;
import org.openide.util.Exceptions;
import org.openide.util.Mutex;
import org.openide.util.NbBundle;
import org.openide.windows.CloneableTopComponent;

/**
 * Suporte a abertura de editores Ladder
 */
public class LadderOpenSupport extends OpenSupport implements OpenCookie, CloseCookie {

    /**
     * The entry's data object, read again at each open and at each component creation.
     */
    private LadderMultiDataObject ladderDataObject;
    /**
     * The path given to the canvas on open and on creation; null clears the canvas's path.
     */
    private String strUserFbVariablePath = null;

    /**
     * Instancia o support
     *
     * @param primaryEntry entry que deverá ser aberta
     */
    public LadderOpenSupport(MultiDataObject.Entry primaryEntry) {
        super(primaryEntry);
    }

    /**
     * Retorna o path da função de usuário
     *
     * @return path da função de usuário
     */
    public String getStrUserFbVariablePath() {
        return strUserFbVariablePath;
    }

    /**
     * Define o path da função de usuário
     *
     * @param strUserFbVariablePath path da função de usuário
     */
    public void setStrUserFbVariablePath(String strUserFbVariablePath) {
        this.strUserFbVariablePath = strUserFbVariablePath;
    }

    @Override
    public void open() {
        ladderDataObject = (LadderMultiDataObject) entry.getDataObject();
        // Finding or creating and activating the editor all happen on the AWT event thread.
        Mutex.EVENT.writeAccess(() -> {
            // A NullPointerException raised while opening is caught and ignored, so the open then
            // does nothing visible.
            try {
                // openCloneableTopComponent returns the editor already open or the result of
                // createCloneableTopComponent; a null result fails the instanceof check, so
                // nothing is activated.
                CloneableTopComponent editor = openCloneableTopComponent();
                if (editor instanceof LadderCloneableTopComponent) {
                    LadderCloneableTopComponent tc = (LadderCloneableTopComponent) editor;
                    LadderCanvas ladderCanvas = tc.getLadderCanvas();
                    // The path is also set here, not only at creation, so an editor that is
                    // already open gets the current value too; both branches pass the field's
                    // value unchanged.
                    if (ladderCanvas != null) {
                        if (strUserFbVariablePath != null) {
                            ladderCanvas.setStrUserFbVariablePath(strUserFbVariablePath);
                        } else {
                            ladderCanvas.setStrUserFbVariablePath(null);
                        }
                    }
                    editor.requestActive();
                }
            } catch (NullPointerException nullex) {
            }
        });
    }

    @Override
    protected CloneableTopComponent createCloneableTopComponent() {
        LADDER ladderModel;
        // Holds the node's display name so it can be restored after the temporary wait message.
        String oldDisplayName = "";//NON-NLS
        try {
            ladderDataObject = (LadderMultiDataObject) entry.getDataObject();
            oldDisplayName = ladderDataObject.getNodeDelegate().getDisplayName();
            PasswordProvider passwordProvider = ladderDataObject.getNodeDelegate().getLookup().lookup(PasswordProvider.class);
            // With no PasswordProvider in the node lookup the document counts as unlocked; a
            // rejected password dialog skips loading and leads to a null return.
            boolean isValidPassword = true;
            if (passwordProvider != null) {
                isValidPassword = passwordProvider.showPasswordDialog();
            }
            if (isValidPassword) {
                // The node shows the OPEN_FILE_WAIT message while getLadder loads the model, and
                // its name is restored right after.
                ladderDataObject.getNodeDelegate().setDisplayName(NbBundle.getMessage(LadderOpenSupport.class, "OPEN_FILE_WAIT"));//NON-NLS
                LadderProvider ladderProvider = ladderDataObject.getNodeDelegate().getLookup().lookup(LadderProvider.class);
                ladderModel = ladderProvider.getLadder();
                ladderDataObject.getNodeDelegate().setDisplayName(oldDisplayName);
                if (!(ladderModel instanceof LadderInvalid)) {
                    // A component that ResolvableHelper finds for this data object is reused;
                    // otherwise a new one is built around the data object.
                    LadderCloneableTopComponent tc = ResolvableHelper.findInstance(ladderDataObject, LadderCloneableTopComponent.class)
                            .orElse(new LadderCloneableTopComponent(ladderDataObject));

                    // A MainResourceComponentEnable in the component's lookup, if present, is told
                    // about this component.
                    Optional.ofNullable(tc.getLookup().lookup(MainResourceComponentEnable.class))
                            .ifPresent(e -> e.componentChange(tc));

                    LadderCanvas ladderCanvas = tc.getLadderCanvas();
                    if (ladderCanvas != null) {
                        if (strUserFbVariablePath != null) {
                            ladderCanvas.setStrUserFbVariablePath(strUserFbVariablePath);
                        } else {
                            ladderCanvas.setStrUserFbVariablePath(null);
                        }
                    }

                    return tc;
                } else {
                    // For an invalid model the LadderInvalid message is shown as an error, and
                    // null is returned, so no editor opens.
                    final LadderInvalid ladderInvalid = (LadderInvalid) ladderModel;
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(ladderInvalid.getMessage(), NotifyDescriptor.ERROR_MESSAGE));
                }
            }

        } catch (MissingResourceException ex) {
            // A missing bundle key is logged, and control falls through to restore the name and
            // return null.
            Exceptions.printStackTrace(ex);
        }
        // Every path that does not return a component ends here and restores the original display
        // name, even when an exception came between setting the wait message and restoring it.
        ladderDataObject.getNodeDelegate().setDisplayName(oldDisplayName);
        return null;
    }
}
