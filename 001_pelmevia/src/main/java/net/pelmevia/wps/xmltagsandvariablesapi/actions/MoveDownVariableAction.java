/*
 * Moves the selected variable one place down in its group by calling MoveVariable with up set to
 * false. The action is bound to Ctrl+D and starts disabled.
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

public final class MoveDownVariableAction extends AbstractAction {

    public static final String MOVE_DOWN_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionMoveDownVariable");
    public static final KeyStroke MOVE_DOWN_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
    public static final Icon MOVE_DOWN_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/next.png"));

    private final MoveVariable moveVariable;

    public MoveDownVariableAction(final VariablesController controller) {
        super(MOVE_DOWN_ACTION_NAME);
        putValue(Action.ACCELERATOR_KEY, MOVE_DOWN_ACTION_KEYSTROKE);
        this.setEnabled(false);
        
        // Each action builds its own MoveVariable on the shared controller; the helper holds no
        // state beyond that controller.
        this.moveVariable = new MoveVariable(controller);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
       this.moveVariable.moveVariable(false);
    }
}
