package net.pelmevia.wps.xmlcanopenfilesupport.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canj1939.Tmsg;

import org.openide.util.NbBundle;

/**
 * Editor of a CAN J1939 configuration (.xct): enable and CRC flags, timeout and the message table.
 * Each message has a 29-bit identifier in hexadecimal, a message type (0 to 2 are received, 3 is
 * sent) and a transmit time.
 */
public class CanJ1939Panel extends JPanel {

    /** Highest message type that is received; higher types are transmitted. */
    private static final int TELEGRAM_CMD = 2;
    /**
     * Highest message type the table accepts; types run from 0 to this.
     */
    private static final int MAX_MSGTYPE = 3;

    private final JCheckBox canEnable = new JCheckBox(text("CanJ1939Panel.canEnable.text"));
    private final JCheckBox crc = new JCheckBox(text("CanJ1939Panel.crc.text"));
    /**
     * Timeout from 0 to 65535, one unsigned 16-bit value.
     */
    private final JSpinner timeout = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
    private final JLabel message = new JLabel(" ");
    private final MsgTableModel tableModel = new MsgTableModel();
    private final JTable table = new JTable(tableModel);
    /**
     * Stays 0 until setTableSize is called, and with 0 every add is refused.
     */
    private int tableSize;

    public CanJ1939Panel() {
        super(new BorderLayout(4, 4));
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(canEnable);
        top.add(crc);
        top.add(new JLabel(text("CanJ1939Panel.timeout.text")));
        top.add(timeout);
        add(top, BorderLayout.NORTH);
        table.setRowHeight(22);
        add(new JScrollPane(table), BorderLayout.CENTER);

        JButton add = new JButton(text("CanJ1939Panel.add.text"));
        add.addActionListener(e -> addMessage());
        JButton remove = new JButton(text("CanJ1939Panel.remove.text"));
        remove.addActionListener(e -> removeMessages());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(buttons, BorderLayout.WEST);
        bottom.add(message, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }

    private static String text(String key) {
        return NbBundle.getMessage(CanJ1939Panel.class, key);
    }

    private void addMessage() {
        // A full table gives a message, not a new row.
        if (tableModel.rows.size() >= tableSize) {
            message.setText(NbBundle.getMessage(CanJ1939Panel.class, "CanJ1939Panel.tableFull", tableSize));
            return;
        }
        Tmsg msg = new Tmsg();
        msg.setDwid(0L);
        // New messages start with identifier 0, type 0 (received) and transmit time 0.
        msg.setMsgtype((short) 0);
        msg.setTimetx(0);
        tableModel.rows.add(msg);
        tableModel.fireTableDataChanged();
        message.setText(" ");
    }

    private void removeMessages() {
        if (table.isEditing()) {
            // The pending edit is dropped, not committed, so it cannot write into a row that
            // shifts after the removal.
            table.getCellEditor().cancelCellEditing();
        }
        int[] selected = table.getSelectedRows();
        // Removing from the highest index down keeps the other selected indices valid; removing
        // rows 1 and 3 in rising order would take out rows 1 and 4.
        for (int i = selected.length - 1; i >= 0; i--) {
            tableModel.rows.remove(table.convertRowIndexToModel(selected[i]));
        }
        tableModel.fireTableDataChanged();
    }

    /** Data types are not used by J1939 messages; kept for the controller's common setup. */
    public void setDtypes(HashMap<String, HashMap<Long, Long>> dtypes) {
    }

    public void setTableSize(int tableSize) {
        this.tableSize = tableSize;
    }

    public void setCanEnable(boolean enable) {
        canEnable.setSelected(enable);
    }

    public boolean isCanEnable() {
        return canEnable.isSelected();
    }

    public void setCRC(boolean enable) {
        crc.setSelected(enable);
    }

    public boolean getCRC() {
        return crc.isSelected();
    }

    public void setTimeout(Integer value) {
        // A null timeout shows as 0.
        timeout.setValue(value == null ? 0 : value);
    }

    public Integer getTimeout() {
        return (Integer) timeout.getValue();
    }

    /**
     * The table works on copies, so a cancelled edit leaves the caller's messages untouched.
     */
    public void setMsgValues(List<Tmsg> msgs) {
        tableModel.rows.clear();
        for (Tmsg msg : msgs) {
            tableModel.rows.add(copy(msg));
        }
        tableModel.fireTableDataChanged();
    }

    public Collection<? extends Tmsg> getMsgValues() {
        if (table.isEditing()) {
            // Commits a value still being typed so it is part of the result.
            table.getCellEditor().stopCellEditing();
        }
        List<Tmsg> msgs = new ArrayList<>();
        for (Tmsg msg : tableModel.rows) {
            // Copies are returned, so later table edits do not change the returned list.
            msgs.add(copy(msg));
        }
        return msgs;
    }

    private static Tmsg copy(Tmsg msg) {
        Tmsg c = new Tmsg();
        c.setDwid(msg.getDwid());
        c.setMsgtype(msg.getMsgtype());
        c.setTimetx(msg.getTimetx());
        return c;
    }

    private class MsgTableModel extends AbstractTableModel {

        private final List<Tmsg> rows = new ArrayList<>();

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(int column) {
            // Keys run from column0 to column3.
            return text("CanJ1939Panel.column" + column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Column 2 is derived from the message type and cannot be edited.
            return column != 2;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Tmsg msg = rows.get(row);
            switch (column) {
                case 0:
                    // Identifiers show in upper-case hex without prefix or leading zeros, e.g. 255
                    // as "FF".
                    return msg.getDwid() == null ? "" : Long.toHexString(msg.getDwid()).toUpperCase();
                case 1:
                    return msg.getMsgtype();
                case 2:
                    // Types 0 to 2 show RX, 3 shows TX; a missing type shows an empty cell.
                    return msg.getMsgtype() == null ? "" : msg.getMsgtype() <= TELEGRAM_CMD ? "RX" : "TX";
                default:
                    return msg.getTimetx();
            }
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Tmsg msg = rows.get(row);
            // A null value becomes "null" and fails every parse below.
            String text = String.valueOf(value).trim();
            message.setText(" ");
            try {
                if (column == 0) {
                    // Hex without a "0x" prefix, so "0x100" fails; a leading minus parses but is
                    // rejected below, and 0x1FFFFFFF is the largest 29-bit identifier.
                    long id = Long.parseLong(text, 16);
                    if (id < 0 || id > 0x1FFFFFFFL) {
                        throw new NumberFormatException(text);
                    }
                    msg.setDwid(id);
                } else if (column == 1) {
                    short type = Short.parseShort(text);
                    if (type < 0 || type > MAX_MSGTYPE) {
                        throw new NumberFormatException(text);
                    }
                    msg.setMsgtype(type);
                } else if (column == 3) {
                    int time = Integer.parseInt(text);
                    // Transmit time from 0 to 32767 (Short.MAX_VALUE).
                    if (time < 0 || time > Short.MAX_VALUE) {
                        throw new NumberFormatException(text);
                    }
                    msg.setTimetx(time);
                }
                fireTableRowsUpdated(row, row);
            } catch (NumberFormatException ex) {
                // Invalid input keeps the old value and only shows the message.
                message.setText(NbBundle.getMessage(CanJ1939Panel.class, "CanJ1939Panel.invalidValue", text));
            }
        }
    }
}
