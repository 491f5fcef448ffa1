/*
 * Swing action that edits the selected variable by handing the work to its provider. It takes its
 * label from the resource bundle and has an edit icon and a Ctrl+E shortcut. It is disabled when
 * built, so its owner has to enable it when editing is allowed.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public final class EditVariableAction extends AbstractAction {

    public static final String EDIT_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionEditVariable");
    public static final KeyStroke EDIT_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
    public static final Icon EDIT_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/edit.png"));

    private final EditVariableProvider provider;

    public EditVariableAction(EditVariableProvider provider) {
        super(EDIT_ACTION_NAME, EDIT_ICON);
        putValue(AbstractAction.ACCELERATOR_KEY, EDIT_ACTION_KEYSTROKE);
        this.provider = provider;
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Requires a non-null provider; a null one only fails here, when the action fires.
        provider.editVariable();
    }

}
