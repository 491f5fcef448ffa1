/*
 * Shows a borderless combo-box popup that lets the user choose one enumeration entry for an
 * argument of a ladder element. Each choice is listed as "name=value". The choice is announced to
 * registered listeners through vetoable change events. A left-click selection or Enter accepts,
 * while Escape or focus moving elsewhere cancels. boInit is set only after the initial selection
 * has been applied on the event thread, so that programmatic selection does not count as a user
 * choice.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.variable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;

import org.openide.util.Exceptions;
import org.openide.windows.WindowManager;

public class VariableCombo extends JDialog implements KeyListener, FocusListener {

    private JComboBox selection = null;
    private final VetoableChangeSupport support = new VetoableChangeSupport(this);
    private String strVariable;
    /**
     * False until the deferred initial selection has run; accept and escape do nothing before
     * then.
     */
    private boolean boInit = false;
    private ELEMENT elm = null;
    private LadderItemData data = null;
    private int nArg = 0;

    public VariableCombo(String strVariable, String[] arrAllowableTypes, List<String[]> arrEnumerationValues, int x, int y, int width, int height,
            int editwidth, double xcenter, ELEMENT elm, LadderItemData data, int nArg) {
        super(WindowManager.getDefault().getMainWindow(), Dialog.ModalityType.MODELESS);
        this.strVariable = strVariable;
        this.elm = elm;
        this.data = data;
        this.nArg = nArg;
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
        getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        setUndecorated(true);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        selection = new JComboBox<>();
        add(selection);
        // Left of the centre line, the popup is shifted left so it ends near the edit area. For
        // example, width 200 and editwidth 80 move it 110 pixels left.
        if (x < xcenter) {
            x -= (width - editwidth) - 10;
        }
        double xMainWidow = WindowManager.getDefault().getMainWindow().getLocation().getX();
        // Keeps the popup at least 30 pixels to the right of the main window's left edge.
        if (x < xMainWidow + 30) {
            x = (int) (xMainWidow + 30);
        }
        setBounds(x, y, width, height);
        selection.setMinimumSize(new Dimension(width, height));
        selection.setMaximumSize(new Dimension(width, height));
        selection.setSize(width, height);
        selection.setPreferredSize(new Dimension(width, height));

        selection.requestFocusInWindow();
        selection.addKeyListener(this);
        selection.addActionListener(e -> {
            if (boInit) {
                int modifiers = e.getModifiers();
                // accept only selections made with the left mouse button
                if ((modifiers & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) {
                    acceptPerformed();
                }
            }
        });

        for (String[] enumData : arrEnumerationValues) {
            // enumData[1] is shown before enumData[0]; the accepted item is this combined text.
            String enumText = String.format("%1$s=%2$s", enumData[1], enumData[0]);
            selection.addItem(enumText);
        }
        SwingUtilities.invokeLater(() -> {
            selection.setSelectedItem(strVariable);
            selection.requestFocusInWindow();
            boInit = true;
        });
        addFocusListener(this);
        selection.addFocusListener(this);
        setVisible(true);

    }

    public final void acceptPerformed() {
        if (!boInit) {
            return;
        }
        String strVar = (String) selection.getSelectedItem();
        dispose(strVariable, strVar);
    }

    public void escapePerformed() {
        if (!boInit) {
            return;
        }
        dispose(strVariable, null);
    }

    /**
     * Sends "variableEvent" with the old and new text, where new is null on cancel. An accepted
     * value also sends "nextVariableEvent". The window is disposed even if a listener vetoes, but
     * a veto skips removing the focus listeners.
     */
    public void dispose(String strOldVar, String strNewVar) {
        // Records the outcome, so getStrVariable returns the chosen text, or null after a cancel.
        strVariable = strNewVar;
        try {
            support.fireVetoableChange("variableEvent", strOldVar, strNewVar);
            if (strNewVar != null) {
                support.fireVetoableChange("nextVariableEvent", null, null);
            }
            removeFocusListener(this);
            selection.removeFocusListener(this);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
        super.dispose();
    }

    public String getStrVariable() {
        return strVariable;
    }

    public LadderItemData getLadderItemData() {
        return data;
    }

    public ELEMENT getElement() {
        return elm;
    }

    public int getArgumentNumber() {
        return nArg;
    }

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        support.addVetoableChangeListener(listener);
    }

    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        support.removeVetoableChangeListener(listener);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            acceptPerformed();
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            escapePerformed();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        // A null opposite component means focus left the application, which does not cancel; focus
        // moving to any other component does.
        Component oppositeComponent = e.getOppositeComponent();
        if (oppositeComponent != null) {
            escapePerformed();
        }
    }

}
