/*
 * Outline table with a quick-filter bar placed in its table header: releasing a non-Escape key on
 * the table opens the bar, puts the typed character in it and filters the rows. The class listens
 * to its own property changes, so key, combo and button events fire named property changes, and
 * propertyChange turns those into setting or clearing the quick filter. The bar is built lazily
 * once, and the visible flag tracks whether it is showing; Escape or the close button clears the
 * text, removes the filter and hides the bar.
 */
package net.pelmevia.wps.wpsutilities.custom.outline;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.QuickFilter;
import org.netbeans.swing.outline.Outline;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class CustomOutline extends Outline implements PropertyChangeListener, KeyListener, ActionListener {

    private JPanel searchPanel;
    private JTextField searchTextField;
    private QuickFilter filter;
    private JComboBox searchCombo;
    private JComboBox searchOption;
    private ETableColumn searchColumn;
    public static final String CUSTOM_FILTER = "CustomOutlineFilter";
    public static final String OPEN_CUSTOM_FILTER = "OpenCustomOutlineFilter";
    public static final String CLOSE_CUSTOM_FILTER = "CloseCustomOutlineFilter";
    private String SEARCH_ANYWHERE;
    private String SEARCH_STARTSWITH;
    private String SEARCH_ENDSWITH;
    private String SEARCH_EXACT;
    /**
     * Set only in keyReleased and cleared on close; while it is false, the next non-Escape key
     * release reopens the bar.
     */
    private boolean visible = false;
    private JButton closeButton;
    /**
     * Width and height given to the search panel when it is built, 400 by 22 by default.
     */
    private int CUSTOM_WIDTH;
    private int CUSTOM_HEIGHT;
    private Image icon;

    public CustomOutline() {
        this(400, 22);
    }

    public CustomOutline(int width, int height) {

        this.CUSTOM_WIDTH = width;
        this.CUSTOM_HEIGHT = height;

        SEARCH_ANYWHERE =
                NbBundle.getMessage(CustomOutline.class, "SearchAnywhere");
        SEARCH_STARTSWITH =
                NbBundle.getMessage(CustomOutline.class, "SearchStartsWith");
        SEARCH_ENDSWITH =
                NbBundle.getMessage(CustomOutline.class, "SearchEndsWith");
        SEARCH_EXACT =
                NbBundle.getMessage(CustomOutline.class, "SearchExact");

        // Registering itself lets the firePropertyChange calls below reach propertyChange, which
        // is where the filter is applied or removed.
        this.addPropertyChangeListener(this);
        this.addKeyListener(this);
        this.searchTextField = new JTextField();
        this.icon = ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/custom/outline/gtk_close_enabled.png");
        // prepareSearchPanel assigns a new panel on its first run, and that panel is the one
        // shown.
        this.searchPanel = new JPanel();
    }

    /**
     * Layout is refreshed after building so the new header child is sized and painted, and focus
     * moves to the text field so later typing goes there.
     */
    public void displaySearchField() {
        this.prepareSearchPanel();
        this.doLayout();
        this.invalidate();
        this.validate();
        this.repaint();
        searchPanel.setVisible(true);
        searchTextField.requestFocus();
    }

    /**
     * Lists one entry per ETableColumn in the current column order, named through
     * getColumnDisplayName; searchColumn goes through the same conversion below, so
     * setSelectedItem finds it by equality.
     */
    private ComboBoxModel getSearchComboModel() {
        DefaultComboBoxModel result = new DefaultComboBoxModel();
        Enumeration en = this.getColumnModel().getColumns();
        while (en.hasMoreElements()) {
            Object column = en.nextElement();
            if (column instanceof ETableColumn) {
                ETableColumn etc = (ETableColumn) column;
                Object value = etc.getHeaderValue();
                String valueString = "";
                if (value != null) {
                    valueString = value.toString();
                }
                valueString = this.getColumnDisplayName(valueString);
                result.addElement(valueString);
            }
        }
        return result;
    }

    private void prepareSearchPanel() {
        // searchCombo serves as the built-once marker, so the column list and the listeners are
        // set up only on the first call.
        if (this.searchCombo == null) {

            searchPanel = new JPanel();
            JLabel lbl =
                    new JLabel(NbBundle.getMessage(CustomOutline.class, "SEARCH_LABEL")); // NOI18N
            this.searchPanel.setLayout(new BoxLayout(this.searchPanel, BoxLayout.X_AXIS));
            this.searchPanel.add(lbl);

            this.searchCombo = new JComboBox(this.getSearchComboModel());

            if (this.searchColumn != null) {
                Object value = this.searchColumn.getHeaderValue();
                String valueString = "";
                if (value != null) {
                    valueString = value.toString();
                }
                valueString = this.getColumnDisplayName(valueString);
                searchCombo.setSelectedItem(valueString);
            }

            this.searchPanel.add(searchCombo);
            lbl.setLabelFor(searchCombo);
            this.searchOption = new JComboBox(new String[]{SEARCH_ANYWHERE, SEARCH_STARTSWITH,
                        SEARCH_ENDSWITH, SEARCH_EXACT});
            this.searchPanel.add(searchOption);
            this.searchPanel.add(this.searchTextField);
            this.closeButton = new JButton(new ImageIcon(icon));
            this.closeButton.setSize(10, 20);
            this.closeButton.setBorder(null);
            this.searchPanel.add(closeButton);

            this.searchPanel.setBorder(BorderFactory.createRaisedBevelBorder());
            lbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));

            // Case-insensitive match of the cell value's string against the typed text; the mode
            // is chosen by comparing the selected option with the localized labels.
            this.filter = (Object o) -> {
                String searchOp = searchOption.getSelectedItem().toString();
                if (searchOp.equals(SEARCH_ANYWHERE)) {
                    return o.toString().toUpperCase().contains(
                            searchTextField.getText().toUpperCase());
                }
                if (searchOp.equals(SEARCH_STARTSWITH)) {
                    return o.toString().toUpperCase().startsWith(
                            searchTextField.getText().toUpperCase());
                }
                if (searchOp.equals(SEARCH_ENDSWITH)) {
                    return o.toString().toUpperCase().endsWith(
                            searchTextField.getText().toUpperCase());
                }

                // Exact match is the fallback for any label not handled above.
                return o.toString().toUpperCase().equals(
                        searchTextField.getText().toUpperCase());
            };

            // The text field shares this key listener, so each key released while typing in it
            // filters again.
            this.searchTextField.addKeyListener(this);
            this.closeButton.addActionListener(this);
            this.searchCombo.addActionListener(this);
            this.searchOption.addActionListener(this);
            this.searchPanel.setSize(CUSTOM_WIDTH, CUSTOM_HEIGHT);
            this.searchPanel.setVisible(true);
            // Placed inside the table header component at the fixed size set above.
            super.getTableHeader().add(this.searchPanel);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case OPEN_CUSTOM_FILTER:
                displaySearchField();
                break;
            case CUSTOM_FILTER:
                // Relies on the panel having been built; the combo's selected index is passed as
                // the column for the filter.
                int index = searchCombo.getSelectedIndex();
                setQuickFilter(index, filter);
                break;
            case CLOSE_CUSTOM_FILTER:
                // Clearing the text before removing the filter leaves the field empty for the next
                // time the bar opens.
                searchTextField.setText("");
                unsetQuickFilter();
                this.searchPanel.setVisible(false);
                visible = false;
            default:
                break;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(closeButton)) {
            // Old value false and new value true always differ, so the event is never dropped as
            // unchanged and every click is dispatched.
            firePropertyChange(CLOSE_CUSTOM_FILTER, false, true);
        } else if (e.getSource().equals(searchCombo) || e.getSource().equals(searchOption)) {
            firePropertyChange(CUSTOM_FILTER, false, true);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            firePropertyChange(CLOSE_CUSTOM_FILTER, false, true);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {

        // Escape is left to keyPressed, which closes the bar.
        if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
            if (visible == false) {
                displaySearchField();
                // The key that opened the bar is copied into the field so the first typed
                // character is not lost.
                searchTextField.setText(String.valueOf(e.getKeyChar()));
                invalidate();
                validate();
                repaint();
                visible = true;
            }

            firePropertyChange(CUSTOM_FILTER, false, true);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }
}
