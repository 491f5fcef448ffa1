package net.pelmevia.wps.xmlcanopenfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.Tmsg;

import org.openide.util.NbBundle;

/**
 * Editor of a CAN bus configuration (.xcb): enable flag, timeout, data format, telegram type and
 * the table of TX/RX messages. Each message holds a hexadecimal COB-ID, four 16-bit words (two
 * 32-bit words in DWord mode) with their data types, and a period for TX messages.
 */
public class CanbusPanel extends JPanel {

    private static final String TX = "TX";
    private static final String RX = "RX";

    private final boolean dWord;
    private final JCheckBox canEnable = new JCheckBox(text("CanbusPanel.canEnable.text"));
    /**
     * Timeout from 0 to 65535; data format and telegram type from 0 to 255.
     */
    private final JSpinner timeout = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
    private final JSpinner dataFormat = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
    private final JSpinner telType = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
    private final JLabel message = new JLabel(" ");
    private final MsgTableModel tableModel = new MsgTableModel();
    private final JTable table = new JTable(tableModel);
    /**
     * One combo serves every type column, so setDtypes refreshes them all at once.
     */
    private final JComboBox<String> typeCombo = new JComboBox<>();
    /**
     * Type name to range: the first entry's key is the minimum, its value the maximum (see
     * inRange).
     */
    private Map<String, HashMap<Long, Long>> dtypes = new HashMap<>();
    /**
     * Stays 0 until setTableSize is called, so every add is refused until then.
     */
    private int tableSize;

    public CanbusPanel(boolean dWord) {
        super(new BorderLayout(4, 4));
        this.dWord = dWord;
        // The table was built before the word count was known: rebuild its columns for it.
        tableModel.fireTableStructureChanged();
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(canEnable);
        top.add(new JLabel(text("CanbusPanel.timeout.text")));
        top.add(timeout);
        top.add(new JLabel(text("CanbusPanel.dataFormat.text")));
        top.add(dataFormat);
        top.add(new JLabel(text("CanbusPanel.telType.text")));
        top.add(telType);
        add(top, BorderLayout.NORTH);

        table.setRowHeight(22);
        // Plain text editor for every column not given a combo below; setValueAt parses the text.
        table.setDefaultEditor(Object.class, new DefaultCellEditor(new javax.swing.JTextField()));
        // Editors are set after the structure change above, since rebuilding the columns would
        // drop them.
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox<>(new String[]{TX, RX})));
        for (int w = 0; w < words(); w++) {
            // Type columns sit at 3, 5, 7 and 9, or at 3 and 5 in DWord mode.
            table.getColumnModel().getColumn(3 + 2 * w).setCellEditor(new DefaultCellEditor(typeCombo));
        }
        add(new JScrollPane(table), BorderLayout.CENTER);

        JButton add = new JButton(text("CanbusPanel.add.text"));
        add.addActionListener(e -> addMessage());
        JButton remove = new JButton(text("CanbusPanel.remove.text"));
        remove.addActionListener(e -> removeMessages());
        JPanel bottom = new JPanel(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        bottom.add(buttons, BorderLayout.WEST);
        bottom.add(message, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }

    private static String text(String key) {
        return NbBundle.getMessage(CanbusPanel.class, key);
    }

    /** Words per message: four 16-bit words, or two 32-bit words in DWord mode. */
    private int words() {
        return dWord ? 2 : 4;
    }

    private void addMessage() {
        if (tableModel.rows.size() >= tableSize) {
            message.setText(NbBundle.getMessage(CanbusPanel.class, "CanbusPanel.tableFull", tableSize));
            return;
        }
        Tmsg msg = new Tmsg();
        msg.setCobid("0");
        msg.setRxTx(TX);
        // New messages take the first type name in sorted order, or "" while no types are known.
        String type = typeCombo.getItemCount() > 0 ? typeCombo.getItemAt(0) : "";
        // All four words are filled even in DWord mode, where words 3 and 4 stay hidden at 0.
        for (int w = 1; w <= 4; w++) {
            setWord(msg, w, 0);
            setVartype(msg, w, type);
        }
        msg.setPeriod(0);
        tableModel.rows.add(msg);
        tableModel.fireTableDataChanged();
        message.setText(" ");
    }

    private void removeMessages() {
        if (table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
        int[] selected = table.getSelectedRows();
        for (int i = selected.length - 1; i >= 0; i--) {
            tableModel.rows.remove(table.convertRowIndexToModel(selected[i]));
        }
        tableModel.fireTableDataChanged();
    }

    public void setDtypes(HashMap<String, HashMap<Long, Long>> dtypes) {
        this.dtypes = dtypes;
        typeCombo.removeAllItems();
        // Names are listed sorted; the map itself is kept, not copied.
        dtypes.keySet().stream().sorted().forEach(typeCombo::addItem);
    }

    public void setTableSize(int tableSize) {
        this.tableSize = tableSize;
    }

    public void setCanEnable(Boolean enable) {
        // A null flag counts as disabled.
        canEnable.setSelected(Boolean.TRUE.equals(enable));
    }

    public boolean isCanEnable() {
        return canEnable.isSelected();
    }

    public void setTimeout(Integer value) {
        timeout.setValue(value == null ? 0 : value);
    }

    public Integer getTimeout() {
        return (Integer) timeout.getValue();
    }

    public void setDataFormat(Integer value) {
        dataFormat.setValue(value == null ? 0 : value);
    }

    public Integer getDataFormat() {
        return (Integer) dataFormat.getValue();
    }

    public void setTelType(Integer value) {
        telType.setValue(value == null ? 0 : value);
    }

    public Integer getTelType() {
        return (Integer) telType.getValue();
    }

    /** The table edits copies, so a cancelled dialog leaves the file's messages untouched. */
    public void setMsgValues(List<Tmsg> msgs) {
        tableModel.rows.clear();
        for (Tmsg msg : msgs) {
            tableModel.rows.add(copy(msg));
        }
        tableModel.fireTableDataChanged();
        message.setText(" ");
    }

    public List<Tmsg> getMsgValues() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        List<Tmsg> msgs = new ArrayList<>();
        for (Tmsg msg : tableModel.rows) {
            msgs.add(copy(msg));
        }
        return msgs;
    }

    private static Tmsg copy(Tmsg msg) {
        Tmsg c = new Tmsg();
        c.setCobid(msg.getCobid());
        c.setRxTx(msg.getRxTx());
        // All four words are copied whatever the mode, so hidden words 3 and 4 survive a load and
        // save in DWord mode.
        for (int w = 1; w <= 4; w++) {
            setWord(c, w, getWord(msg, w));
            setVartype(c, w, getVartype(msg, w));
        }
        c.setPeriod(msg.getPeriod());
        return c;
    }

    private static Integer getWord(Tmsg msg, int w) {
        switch (w) {
            case 1: return msg.getWord1();
            case 2: return msg.getWord2();
            case 3: return msg.getWord3();
            // Any index other than 1 to 3 means word 4.
            default: return msg.getWord4();
        }
    }

    private static void setWord(Tmsg msg, int w, Integer value) {
        switch (w) {
            case 1: msg.setWord1(value); break;
            case 2: msg.setWord2(value); break;
            case 3: msg.setWord3(value); break;
            default: msg.setWord4(value);
        }
    }

    private static String getVartype(Tmsg msg, int w) {
        switch (w) {
            case 1: return msg.getVartype1();
            case 2: return msg.getVartype2();
            case 3: return msg.getVartype3();
            default: return msg.getVartype4();
        }
    }

    private static void setVartype(Tmsg msg, int w, String value) {
        switch (w) {
            case 1: msg.setVartype1(value); break;
            case 2: msg.setVartype2(value); break;
            case 3: msg.setVartype3(value); break;
            default: msg.setVartype4(value);
        }
    }

    /**
     * A word value must lie in the range of its data type (and fit a 32-bit signed integer, as the
     * file stores it); an unknown type accepts any non-negative value.
     */
    private boolean inRange(String type, long value) {
        HashMap<Long, Long> range = dtypes.get(type);
        long min = 0;
        long max = Integer.MAX_VALUE;
        if (range != null && !range.isEmpty()) {
            // Only the first entry in the map's iteration order is read, so each type is expected
            // to carry one minimum-maximum pair.
            Map.Entry<Long, Long> e = range.entrySet().iterator().next();
            min = e.getKey();
            // Capped because the word is stored as an int; e.g. a type with maximum 4294967295
            // accepts at most 2147483647.
            max = Math.min(e.getValue(), Integer.MAX_VALUE);
        }
        return value >= min && value <= max;
    }

    private class MsgTableModel extends AbstractTableModel {

        private final List<Tmsg> rows = new ArrayList<>();

        @Override
        public int getRowCount() {
            return rows.size();
        }

        /** COB-ID, RX/TX, word and type per word, period. */
        @Override
        public int getColumnCount() {
            // 11 columns with four words, 7 in DWord mode.
            return 3 + 2 * words();
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return text("CanbusPanel.column.cobid");
            } else if (column == 1) {
                return text("CanbusPanel.column.rxtx");
            } else if (column == getColumnCount() - 1) {
                return text("CanbusPanel.column.period");
            }
            // From column 2 on, columns pair word and type: even columns are words, odd ones
            // types; e.g. columns 4 and 5 give w = 2.
            int w = (column - 2) / 2 + 1;
            return NbBundle.getMessage(CanbusPanel.class,
                    (column % 2 == 0) ? "CanbusPanel.column.word" : "CanbusPanel.column.type", w);
        }

        /**
         * RX/TX is compared case-insensitively.
         */
        @Override
        public boolean isCellEditable(int row, int column) {
            // The period applies to transmitted messages only.
            return column != getColumnCount() - 1 || TX.equalsIgnoreCase(rows.get(row).getRxTx());
        }

        @Override
        public Object getValueAt(int row, int column) {
            Tmsg msg = rows.get(row);
            if (column == 0) {
                return msg.getCobid();
            } else if (column == 1) {
                return msg.getRxTx();
            } else if (column == getColumnCount() - 1) {
                return msg.getPeriod();
            }
            // Same column-to-word mapping as getColumnName.
            int w = (column - 2) / 2 + 1;
            return (column % 2 == 0) ? getWord(msg, w) : getVartype(msg, w);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Tmsg msg = rows.get(row);
            String text = String.valueOf(value).trim();
            // Clears any earlier error before the new value is checked.
            message.setText(" ");
            try {
                if (column == 0) {
                    // COB-ID parsed as hex from 0 to 0x1FFFFFFF (29 bits); a "0x" prefix fails to
                    // parse.
                    long cobid = Long.parseLong(text, 16);
                    if (cobid < 0 || cobid > 0x1FFFFFFFL) {
                        throw new NumberFormatException(text);
                    }
                    // Stored as upper-case hex without leading zeros, e.g. "0181" becomes "181".
                    msg.setCobid(Long.toHexString(cobid).toUpperCase());
                } else if (column == 1) {
                    // RX/TX is stored as given; the column's combo offers only TX and RX.
                    msg.setRxTx(text);
                } else if (column == getColumnCount() - 1) {
                    int period = Integer.parseInt(text);
                    // Period from 0 to 32767.
                    if (period < 0 || period > Short.MAX_VALUE) {
                        throw new NumberFormatException(text);
                    }
                    msg.setPeriod(period);
                } else {
                    int w = (column - 2) / 2 + 1;
                    if (column % 2 == 0) {
                        // Words are decimal and checked against the range of that word's current
                        // type.
                        long word = Long.parseLong(text);
                        if (!inRange(getVartype(msg, w), word)) {
                            throw new NumberFormatException(text);
                        }
                        // inRange caps the upper end at Integer.MAX_VALUE, so accepted values up
                        // to there fit the int.
                        setWord(msg, w, (int) word);
                    } else {
                        // The type name is stored as given; the word already stored is not checked
                        // again against it.
                        setVartype(msg, w, text);
                    }
                }
                fireTableRowsUpdated(row, row);
            } catch (NumberFormatException ex) {
                // Invalid input keeps the old value and only shows the message.
                message.setText(NbBundle.getMessage(CanbusPanel.class, "CanbusPanel.invalidValue", text));
            }
        }
    }
}
