/*
 * Deletes variables through the controller after a hot-download check. When the resource has hot
 * download enabled and a selected variable is local, local retain, or global or global retain with
 * an empty address, the user must confirm. OK switches hot download off and lets removal go ahead;
 * any other answer blocks it.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public final class RemoveVariableAction extends AbstractAction {

    public static final String DELETE_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionRemove");
    public static final KeyStroke DELETE_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    public static final Icon DELETE_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/remove.png"));
    
    private final VariablesController controller;
    /**
     * A field rather than a local because the lambda in verifyHotDownload must set it; it is reset
     * to true at the start of each check.
     */
    private boolean canRemove;

    public RemoveVariableAction(final VariablesController controller) {
        super(DELETE_ACTION_NAME);
        putValue(Action.ACCELERATOR_KEY, DELETE_ACTION_KEYSTROKE);
        this.setEnabled(false);
        
        this.controller = controller;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        // Removal happens only while a tab panel is selected.
        this.controller.getVariablesTabPanel().getSelectedTabPanel().ifPresent(tabPane -> {
            if (verifyHotDownload()) {
                controller.removeVariable();
            }
        });
    }
    
    /**
     * Returns true when hot download is off, when no selected variable needs a warning, or when
     * the user chose OK. It returns false only when the user declines the warning.
     */
    private boolean verifyHotDownload() {
        canRemove = true;
        
        final ResourceProperties resourceProperties = controller.getResource().getLookup().lookup(ResourceProperties.class);
        final boolean hotDownloadEnabled = resourceProperties.isHotDownloadEnabled();
        
        if (hotDownloadEnabled) {
            this.controller.getVariablesTabPanel().getSelectedTabPanel().ifPresent((tabPane) -> {
                // anyMatch stops at the first selected variable that triggers the warning, so the
                // dialog appears at most once; variables that need no warning are passed over.
                Stream.of(tabPane.getSelectedNodes())
                    .filter((o) -> o instanceof VARIABLE)
                    .map((o) -> (VARIABLE) o)
                    .anyMatch((v) -> {
                        final EnumGroup group = EnumGroup.valueOf(v.getGroup());
                        // A GLOBAL or GLOBAL_RETAIN variable with a non-empty address triggers no
                        // warning; any LOCAL or LOCAL_RETAIN variable does.
                        if ((group == EnumGroup.GLOBAL && v.getAddress().isEmpty())
                                || group == EnumGroup.LOCAL
                                || (group == EnumGroup.GLOBAL_RETAIN && v.getAddress().isEmpty())
                                || group == EnumGroup.LOCAL_RETAIN) {

                            final Object result = DialogDisplayer.getDefault().notify(
                                    new NotifyDescriptor.Confirmation(
                                            Bundle.VariablesTopComponent_warning(),
                                            NotifyDescriptor.OK_CANCEL_OPTION,
                                            NotifyDescriptor.WARNING_MESSAGE));

                            // Cancel or closing the dialog leaves hot download on and blocks the
                            // removal.
                            if (result != DialogDescriptor.OK_OPTION) {
                                canRemove = false;
                                return true;
                            }

                            // OK turns hot download off on the resource before actionPerformed
                            // goes on to remove the variables.
                            controller.getResource().getLookup().lookup(ResourceProperties.class).setHotDownloadEnabled(false);
                            return true;
                        }

                        return false;
                    });
            });
        }
        
        return canRemove;
    }
}
