/*
 * Renames by delegating to a RenameVariableProvider. The action shows an icon, is bound to Ctrl+F2
 * and starts disabled.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public final class RenameVariableAction extends AbstractAction {

    public static final String RENAME_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionRenameVariable");
    public static final KeyStroke RENAME_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_MASK);
    public static final Icon RENAME_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltagsandvariablesapi/resources/rename.png"));
    
    /**
     * The provider does all of the rename work; this action only forwards the event to it.
     */
    private final RenameVariableProvider provider;
    
    public RenameVariableAction(final RenameVariableProvider provider) {
        super(RENAME_ACTION_NAME, RENAME_ICON);        
        putValue(Action.ACCELERATOR_KEY, RENAME_ACTION_KEYSTROKE);
        this.setEnabled(false);
        
        this.provider = provider;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.provider.renameVariable();
    }
}
