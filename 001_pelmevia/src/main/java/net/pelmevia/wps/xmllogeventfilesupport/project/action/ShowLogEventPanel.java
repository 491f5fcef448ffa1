package net.pelmevia.wps.xmllogeventfilesupport.project.action;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Merges log files: the name of the new file, the log files to merge (one check box each) and the
 * time span to keep, each end either open or a date "dd/MM/yyyy HH:mm:ss". Every edit fires
 * PROP_CHANGED.
 */
public class ShowLogEventPanel extends JPanel {

    public static final String PROP_CHANGED = "PropChanged";
    public static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Empty rather than null until setListData, so getListData can always be iterated.
     */
    private JCheckBox[] listData = new JCheckBox[0];

    public ShowLogEventPanel() {
        initComponents();
        listen(txtFileName);
        listen(txtInitialDate);
        listen(txtFinalDate);
        // An unbounded end disables its date field; the text is kept and counts again once the box
        // is cleared.
        chkInitialUnbounded.addActionListener(e -> {
            txtInitialDate.setEnabled(!chkInitialUnbounded.isSelected());
            fireChanged();
        });
        chkFinalUnbounded.addActionListener(e -> {
            txtFinalDate.setEnabled(!chkFinalUnbounded.isSelected());
            fireChanged();
        });
    }

    private void fireChanged() {
        firePropertyChange(PROP_CHANGED, false, true);
    }

    private void listen(JTextField field) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireChanged();
            }
        });
    }

    public void setListData(JCheckBox[] checkBoxes) {
        // getListData returns this same array, not a copy.
        listData = checkBoxes;
        jPanelFiles.removeAll();
        for (JCheckBox checkBox : checkBoxes) {
            // Each box gets its listener here, so ticking a file fires PROP_CHANGED.
            checkBox.addActionListener(e -> fireChanged());
            jPanelFiles.add(checkBox);
        }
        // After removeAll and add on a shown panel, revalidate and repaint are needed for the new
        // boxes to appear.
        jPanelFiles.revalidate();
        jPanelFiles.repaint();
    }

    public JCheckBox[] getListData() {
        return listData;
    }

    public String getFileName() {
        return txtFileName.getText().trim();
    }

    public boolean isInitialUnbounded() {
        return chkInitialUnbounded.isSelected();
    }

    public boolean isFinalUnbounded() {
        return chkFinalUnbounded.isSelected();
    }

    public boolean isInitialDateValid() {
        // An unbounded end is valid whatever the text holds.
        return isInitialUnbounded() || parse(txtInitialDate.getText()) != null;
    }

    public boolean isFinalDateValid() {
        return isFinalUnbounded() || parse(txtFinalDate.getText()) != null;
    }

    /**
     * @return the start of the span in milliseconds; only meaningful while the date is valid.
     */
    public long getInitialDate() {
        // The unbounded box is not consulted: a valid date in the disabled field is still
        // returned. Unparsable text gives Long.MIN_VALUE, no lower limit.
        Long date = parse(txtInitialDate.getText());
        return date == null ? Long.MIN_VALUE : date;
    }

    /**
     * @return the end of the span in milliseconds; only meaningful while the date is valid.
     */
    public long getFinalDate() {
        Long date = parse(txtFinalDate.getText());
        // Unparsable text gives Long.MAX_VALUE, no upper limit; the unbounded box is not consulted
        // here either.
        return date == null ? Long.MAX_VALUE : date;
    }

    private static Long parse(String text) {
        // A new format per call, as SimpleDateFormat keeps parse state and is not thread-safe.
        // Parsing uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        // Strict, so a day 32 or a month 13 is rejected instead of rolling into the next month or
        // year.
        format.setLenient(false);
        try {
            // Trimmed, so surrounding spaces don't make a date invalid.
            return format.parse(text.trim()).getTime();
        } catch (ParseException ex) {
            return null;
        }
    }

    private void initComponents() {
        txtFileName = new JTextField(20);
        txtInitialDate = new JTextField(16);
        txtFinalDate = new JTextField(16);
        chkInitialUnbounded = new JCheckBox();
        chkFinalUnbounded = new JCheckBox();
        // Both ends start unbounded with disabled fields, so a fresh panel is valid without any
        // date typed.
        chkInitialUnbounded.setSelected(true);
        chkFinalUnbounded.setSelected(true);
        txtInitialDate.setEnabled(false);
        txtFinalDate.setEnabled(false);
        txtInitialDate.setToolTipText(DATE_FORMAT);
        txtFinalDate.setToolTipText(DATE_FORMAT);
        Mnemonics.setLocalizedText(chkInitialUnbounded, NbBundle.getMessage(ShowLogEventPanel.class, "ShowLogEventPanel.chkInitialUnbounded.text")); // NOI18N
        Mnemonics.setLocalizedText(chkFinalUnbounded, NbBundle.getMessage(ShowLogEventPanel.class, "ShowLogEventPanel.chkFinalUnbounded.text")); // NOI18N
        jPanelFiles = new JPanel();
        jPanelFiles.setLayout(new BoxLayout(jPanelFiles, BoxLayout.Y_AXIS));
        JScrollPane files = new JScrollPane(jPanelFiles);
        files.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ShowLogEventPanel.class, "ShowLogEventPanel.files.border.title"))); // NOI18N
        files.setPreferredSize(new java.awt.Dimension(360, 180));

        JPanel fields = new JPanel(new GridBagLayout());
        addRow(fields, 0, "ShowLogEventPanel.lblFileName.text", txtFileName, null);
        addRow(fields, 1, "ShowLogEventPanel.lblInitialDate.text", txtInitialDate, chkInitialUnbounded);
        addRow(fields, 2, "ShowLogEventPanel.lblFinalDate.text", txtFinalDate, chkFinalUnbounded);

        setLayout(new BorderLayout(6, 6));
        setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        add(fields, BorderLayout.NORTH);
        add(files, BorderLayout.CENTER);
    }

    private static void addRow(JPanel panel, int row, String labelKey, JComponent field, JComponent extra) {
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(ShowLogEventPanel.class, labelKey));
        label.setLabelFor(field);
        // One constraints object per row; GridBagLayout copies it on add, so changing it for the
        // next cell is fine.
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        panel.add(label, c);
        c.gridx = 1;
        // The field column takes the spare width; the extra column keeps its preferred size.
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(field, c);
        if (extra != null) {
            c.gridx = 2;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            panel.add(extra, c);
        }
    }

    private JTextField txtFileName;
    private JTextField txtInitialDate;
    private JTextField txtFinalDate;
    private JCheckBox chkInitialUnbounded;
    private JCheckBox chkFinalUnbounded;
    private JPanel jPanelFiles;
}
