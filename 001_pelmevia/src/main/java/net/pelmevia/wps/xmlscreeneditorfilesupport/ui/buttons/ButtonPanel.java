package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.openide.util.NbBundle;

/**
 * Editor of one function key: a tab for its first function (F1..F6) and one for its second
 * (F7..F12), each being nothing, a bit to drive or a screen to show.
 */
public class ButtonPanel extends JPanel {

    public static final String PROP_TYPE = "PropType";

    /**
     * Names are stored in the screen file and ordinals in old SVG screens, so the order must match
     * AbstractScreenController.BUTTON_TYPES.
     */
    public enum BUTTON_TYPES {
        NONE, BIT, SCREEN;

        public String displayName() {
            // The localized text is for display only; name() is the stored form.
            return NbBundle.getMessage(ButtonPanel.class, "BUTTON_TYPES." + name());
        }

        @Override
        public String toString() {
            return displayName();
        }
    }

    private final JTabbedPane tabbedPane = new JTabbedPane();
    private final FunctionPanel functionF1 = new FunctionPanel();
    private final FunctionPanel functionF2 = new FunctionPanel();

    public ButtonPanel() {
        super(new BorderLayout());
        // These titles are defaults. Index 0 is always the first function and index 1 the second,
        // which is what the setters rely on.
        tabbedPane.addTab("F1", functionF1);
        tabbedPane.addTab("F7", functionF2);
        add(tabbedPane, BorderLayout.CENTER);
    }

    public void setF1TabTitle(String title) {
        tabbedPane.setTitleAt(0, title);
    }

    public void setF2TabTitle(String title) {
        tabbedPane.setTitleAt(1, title);
    }

    /**
     * 0 selects the first function, 1 the second; any other value leaves the selection as it is.
     */
    public void setSelectedTab(int tab) {
        // The range check avoids the IndexOutOfBoundsException setSelectedIndex would throw.
        if (tab >= 0 && tab < tabbedPane.getTabCount()) {
            tabbedPane.setSelectedIndex(tab);
        }
    }

    public void setTypeF1(BUTTON_TYPES type) {
        functionF1.setType(type);
    }

    public BUTTON_TYPES getTypeF1() {
        return functionF1.getType();
    }

    public void setTypeF2(BUTTON_TYPES type) {
        functionF2.setType(type);
    }

    public BUTTON_TYPES getTypeF2() {
        return functionF2.getType();
    }

    public BitPanel getBitPanelF1() {
        return functionF1.bitPanel;
    }

    public BitPanel getBitPanelF2() {
        return functionF2.bitPanel;
    }

    public ScreenPanel getScreenPanelF1() {
        return functionF1.screenPanel;
    }

    public ScreenPanel getScreenPanelF2() {
        return functionF2.screenPanel;
    }

    /**
     * One function of the key: a type chooser above the card of the chosen type.
     */
    private final class FunctionPanel extends JPanel {

        private final JComboBox<BUTTON_TYPES> typeComboBox = new JComboBox<>(BUTTON_TYPES.values());
        private final CardLayout cards = new CardLayout();
        private final JPanel cardPanel = new JPanel(cards);
        private final BitPanel bitPanel = new BitPanel();
        private final ScreenPanel screenPanel = new ScreenPanel();

        FunctionPanel() {
            super(new BorderLayout());
            JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
            typePanel.add(new JLabel(NbBundle.getMessage(ButtonPanel.class, "ButtonPanel.function")));
            typePanel.add(typeComboBox);
            add(typePanel, BorderLayout.PAGE_START);
            // Card names are the enum names, so cards.show(type.name()) finds them; a new constant
            // needs its card added here.
            cardPanel.add(new JPanel(), BUTTON_TYPES.NONE.name());
            cardPanel.add(bitPanel, BUTTON_TYPES.BIT.name());
            cardPanel.add(screenPanel, BUTTON_TYPES.SCREEN.name());
            add(cardPanel, BorderLayout.CENTER);
            typeComboBox.addActionListener(e -> {
                // Also runs when setType selects a type from code, so PROP_TYPE fires for that
                // too.
                cards.show(cardPanel, getType().name());
                // Fired on the outer panel, whose listeners are the ones callers register.
                ButtonPanel.this.firePropertyChange(PROP_TYPE, false, true);
            });
        }

        void setType(BUTTON_TYPES type) {
            typeComboBox.setSelectedItem(type);
            // type must not be null, since name() is called on it.
            cards.show(cardPanel, type.name());
        }

        BUTTON_TYPES getType() {
            return (BUTTON_TYPES) typeComboBox.getSelectedItem();
        }
    }
}
