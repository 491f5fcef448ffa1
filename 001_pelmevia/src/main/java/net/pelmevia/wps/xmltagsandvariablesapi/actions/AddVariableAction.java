/*
 * Swing action that adds a variable by handing the work to its provider. It takes its label from
 * the resource bundle and has an add icon and a Ctrl+N shortcut. It starts disabled, so its owner
 * has to enable it when adding is allowed.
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

public final class AddVariableAction extends AbstractAction {
    
    public static final String ADD_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionAddVariable");
    public static final KeyStroke ADD_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
    public static final Icon ADD_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/add.png"));

    private final AddVariableProvider provider;

    public AddVariableAction(AddVariableProvider provider) {
        super(ADD_ACTION_NAME, ADD_ICON);
        putValue(AbstractAction.ACCELERATOR_KEY, ADD_ACTION_KEYSTROKE);
        setEnabled(false);
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Requires a non-null provider; a null one only fails here, when the action fires.
        provider.addVariable();
    }
}
