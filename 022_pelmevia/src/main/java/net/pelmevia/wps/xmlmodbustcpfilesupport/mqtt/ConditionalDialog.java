/*
 * Wraps a JPanel in a modal dialog with OK and Cancel, and enables OK only while the panel reports
 * valid data. The constructor registers this object as a property listener on the panel, and each
 * "valid data" event stores its Boolean value and toggles OK. display reapplies the last stored
 * state, blocks until the dialog closes and reports whether OK was chosen.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;

/**
 * Display a dialog where the OK is turned on/off depending on the
 * <code>PropertyChangeEvent</code>s that it receives from the displayed pane.
 */
public class ConditionalDialog implements PropertyChangeListener {

    private final JButton okButton = new JButton("OK");
    /**
     * Last validity reported by the pane; false until a "valid data" event arrives, so OK starts
     * disabled.
     */
    private boolean isDone;
    private final DialogDescriptor dialogDescriptor;
    private final JPanel pane;
    public static final String VALID = "valid data";

    public ConditionalDialog(JPanel pane, String title) {
        this(pane, title, null);
        isDone = false;
    }

    public ConditionalDialog(JPanel pane, String title, HelpCtx helpCtx) {
        this.pane = pane;
        this.pane.addPropertyChangeListener(this);
        dialogDescriptor = new DialogDescriptor(this.pane, title, true,
                new Object[]{okButton, DialogDescriptor.CANCEL_OPTION},
                okButton, 0, null, null);
        if (helpCtx != null) {
            dialogDescriptor.setHelpCtx(helpCtx);
        }

    }

    public boolean display() {
        okButton.setEnabled(isDone);
        Object result = DialogDisplayer.getDefault().notify(dialogDescriptor);
        // The only outcomes are OK, Cancel or closing the window, so anything other than the two
        // rejections means OK was pressed.
        return (result != DialogDescriptor.CLOSED_OPTION) && (result != DialogDescriptor.CANCEL_OPTION);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(VALID)) {
            // The event's new value must be a Boolean; a null would fail on unboxing.
            isDone = (Boolean) evt.getNewValue();
            okButton.setEnabled(isDone);
        }
    }
}
