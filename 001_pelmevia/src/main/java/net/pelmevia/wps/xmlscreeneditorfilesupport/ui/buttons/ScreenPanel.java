package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * Screen function of a function key: the number of the screen the key switches to.
 */
public class ScreenPanel extends JPanel {

    public static final String PROP_SCREEN_NUMBER = "PropScreenNumber";
    /**
     * Screen numbers run from 0 to 511, as in ScreenEditorResourceNode.SCREEN_NUMBER_RANGE.
     */
    private static final int MAX_SCREEN_NUMBER = 511;

    /**
     * Starts at screen 1, in steps of 1.
     */
    private final SpinnerNumberModel model = new SpinnerNumberModel(1, 0, MAX_SCREEN_NUMBER, 1);

    public ScreenPanel() {
        super(new FlowLayout(FlowLayout.LEADING));
        add(new JLabel(NbBundle.getMessage(ScreenPanel.class, "ScreenPanel.screenNumber")));
        add(new JSpinner(model));
        // The model fires only when the value actually changes, including changes made by
        // setScreenNumber.
        model.addChangeListener(e -> firePropertyChange(PROP_SCREEN_NUMBER, false, true));
    }

    /**
     * Numbers outside 0..511 are clamped into the range.
     */
    public void setScreenNumber(int screenNumber) {
        // SpinnerNumberModel.setValue does not enforce the bounds itself: 600 becomes 511 and -3
        // becomes 0.
        model.setValue(Math.max(0, Math.min(MAX_SCREEN_NUMBER, screenNumber)));
    }

    public int getScreenNumber() {
        return model.getNumber().intValue();
    }
}
