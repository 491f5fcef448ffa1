package net.pelmevia.wps.engineeringscope;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Defines the default table model for the channel table.
 */
public class ChannelTableModel extends AbstractTableModel implements PropertyChangeListener {

    /**
     * A <code>enum</code> class to set the order and the names of the columns.
     *
     */
    public enum Columns {

        //Columns names and class
        COLOR(Color.class, Bundle.ChannelTableModel_COLOR()),
        THICKNESS(Double.class, Bundle.ChannelTableModel_THICKNESS()),
        ADDRESS(String.class, Bundle.ChannelTableModel_ADDRESS()),
        NUMBER(Integer.class, Bundle.ChannelTableModel_NUMBER()),
        DEVICE(String.class, Bundle.ChannelTableModel_DEVICE()),
        VARIABLE(String.class, Bundle.ChannelTableModel_VARIABLE()),
        VISIBLE(Boolean.class, Bundle.ChannelTableModel_VISIBLE()),
        AXIS_VISIBLE(Boolean.class, Bundle.ChannelTableModel_AXIS_VISIBLE()),
        AUTO_SCALE(Boolean.class, Bundle.ChannelTableModel_AUTO_SCALE()),
        MAXIMUM(Double.class, Bundle.ChannelTableModel_MAXIMUM()),
        MINIMUM(Double.class, Bundle.ChannelTableModel_MINIMUM()),
        SCALE(Double.class, Bundle.ChannelTableModel_SCALE()),
        OFFSET(Double.class, Bundle.ChannelTableModel_OFFSET()),
        POINT_A(String.class, Bundle.ChannelTableModel_POINT_A()),
        POINT_B(String.class, Bundle.ChannelTableModel_POINT_B()),
        DELTA(String.class, Bundle.ChannelTableModel_DELTA()),
        UNIT(String.class, Bundle.ChannelTableModel_UNIT()),
        STATUS(String.class, Bundle.ChannelTableModel_STATUS());

        private final Class<?> clazz;
        private final String columnName;

        /**
         * Constructor with the class and column name relation.
         *
         * @param clazz the class for the columns
         * @param columnName the column name.
         */
        Columns(Class<?> clazz, String columnName) {
            this.clazz = clazz;
            this.columnName = columnName;
        }

        /**
         * Returns the column names.
         *
         * @return the column name.
         */
        public String getColumnName() {
            return columnName;
        }

        /**
         * Returns the class of the columns.
         *
         * @return the column class.
         */
        public Class<?> getClazz() {
            return clazz;
        }
    }

    /**
     * A array list with all channels.
     */
    private final List<Channel> channels = new ArrayList<>();

    /**
     * Returns the channel list object.
     *
     * @return the channel list.
     */
    public List<Channel> getChannels() {
        // This is a read-only view, so changes have to go through the add and remove methods,
        // which fire the table events.
        return Collections.unmodifiableList(channels);
    }

    /**
     * Added a list of channels to be managed.
     *
     * @param channels the list of channels.
     */
    public void addChannels(List<Channel> channels) {
        int index = this.channels.size();
        this.channels.addAll(channels);
        if (!channels.isEmpty()) {
            fireTableRowsInserted(index, index + channels.size() - 1);
        }
    }

    /**
     * Added the channel in the table to be managed.
     *
     * @param channel the channel to added to channel table.
     */
    public void addChannel(Channel channel) {
        channels.add(channel);
        // indexOf returns the first match, so a channel added twice reports the row of its earlier
        // occurrence.
        int index = channels.indexOf(channel);
        fireTableRowsInserted(index, index);
    }

    /**
     * Removes the channel from the table to not be managed.
     *
     * @param channel the channel to removed to channel table.
     */
    public void removeChannel(Channel channel) {
        // The index is read before removal, because indexOf no longer finds the channel once it
        // has been removed.
        int index = channels.indexOf(channel);
        channels.remove(channel);
        fireTableRowsDeleted(index, index);
    }

    /**
     *  Remove all the channel from the channel table.
     */
    public void removeAllChannels() {
        channels.clear();
        int index = -1;
        fireTableRowsDeleted(index, index);
    }

    /**
     * Returns the number of columns of this model.
     *
     * @return the number of columns.
     */
    @Override
    public int getColumnCount() {
        // Grows or shrinks automatically as constants are added to or removed from Columns.
        return Columns.values().length;
    }

    /**
     * Returns the column name.
     *
     * @param columnIndex the index of the column.
     * @return the {@code String} with the column name.
     */
    @Override
    public String getColumnName(int columnIndex) {
        return Columns.values()[columnIndex].getColumnName();
    }

    /**
     * Returns the column class.
     *
     * @param columnIndex the index of the column.
     * @return the class of the column.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Columns.values()[columnIndex].getClazz();
    }

    /**
     * Return the number of rows of the table.
     *
     * @return the number of channels.
     */
    @Override
    public int getRowCount() {
        // One row per channel, in insertion order.
        return channels.size();
    }

    /**
     * Rules to a column be edtable in the table.
     *
     * @param rowIndex the row index in the table.
     * @param columnIndex the column index in the table.
     * @return if the cell needs to be editing.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        Channel channel = channels.get(rowIndex);

        //Only the columns indicate as true will be editable
        switch (Columns.values()[columnIndex]) {
            case COLOR:
            case THICKNESS:
            case VISIBLE:
            case AXIS_VISIBLE:
                // Color, thickness and both visibility flags can be edited only while the channel
                // is enabled.
                return channel.isChannelEnable();
            case AUTO_SCALE:
                // Auto scale can be edited only while the channel is visible.
                return channel.isChannelVisible();
            case MAXIMUM:
            case MINIMUM:
            case SCALE:
            case OFFSET:
                // Limits, scale and offset can be edited only for a visible channel with auto
                // scale off, since auto scale sets them itself.
                return !channel.isChannelAutoScale() && channel.isChannelVisible();
            default:
                //All other columns are disable
                return false;
        }
    }

    /**
     * Returns if the status of the channel is ok, or not to define if the
     * channel can be used.
     *
     * @param rowIndex the row index in table to be checked.
     * @return if the device status is ok (true) or not (false).
     */
    public boolean isStatusOK(int rowIndex) {
        // The STATUS column returns the raw status enum from getChannelStatus(), not a String, so
        // this cast depends on that. The enum constants are singletons, which lets == compare
        // them.
        return (ChannelProvider.MONITORING_VARIABLE_STATUS) getValueAt(rowIndex, Columns.STATUS.ordinal())
                == ChannelProvider.MONITORING_VARIABLE_STATUS.OK;
    }

    /**
     * Returns the value of the cell in the view are correct.
     *
     * @param rowIndex the row index in view.
     * @param columnIndex the column index in the view.
     * @return the value of the cell.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Channel channel = channels.get(rowIndex);

        //Doubles values are formated to String in a personalized format.
        switch (Columns.values()[columnIndex]) {
            case COLOR:
                return channel.getChannelColor();
            case THICKNESS:
                return channel.getChannelThickness();
            case ADDRESS:
                return channel.getChannelDeviceAddress();
            case NUMBER:
                return channel.getChannelNumber();
            case DEVICE:
                return channel.getChannelDevice();
            case VARIABLE:
                return channel.getChannelVariableName();
            case VISIBLE:
                return channel.isChannelVisible();
            case AXIS_VISIBLE:
                return channel.isChannelAxisVisible();
            case AUTO_SCALE:
                return channel.isChannelAutoScale();
            case MAXIMUM:
                // The numeric columns are returned as formatted strings even though their declared
                // class is Double. setValueAt still casts incoming values to Double, so the editor
                // must hand back a Double.
                return channel.getFormatValueInString(channel.getChannelMaximum());
            case MINIMUM:
                return channel.getFormatValueInString(channel.getChannelMinimum());
            case SCALE:
                return channel.getFormatValueInString(channel.getChannelScale());
            case OFFSET:
                return channel.getFormatValueInString(channel.getChannelOffset());
            case POINT_A:
                return channel.getFormatValueInString(channel.getChannelPointA());
            case POINT_B:
                return channel.getFormatValueInString(channel.getChannelPointB());
            case DELTA:
                return channel.getFormatValueInString(channel.getChannelDelta());
            case UNIT:
                return channel.getChannelUnit();
            case STATUS:
                return channel.getChannelStatus();
            default:
                return null;
        }
    }

    /**
     * Resets some properties of the channel when the values are changed by the
     * table.
     *
     * @param aValue the value of the cell to be changed.
     * @param rowIndex the row index in the view.
     * @param columnIndex the column index in the view.
     */
    @Override
    public synchronized void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only the columns handled below are written. Any other column index falls through with no
        // change and fires no event.
        ChannelProvider channel = channels.get(rowIndex);

        //Only some properties can be change by the columns.
        switch (Columns.values()[columnIndex]) {
            case COLOR:
                //Reset de color of the channel and update the table.
                channel.setChannelColor((Color) aValue);
                // Only this cell is refreshed. Other columns whose editability depends on this
                // value are rechecked the next time the table asks.
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case THICKNESS:
                //Reset de thickness of the channel and update the table.
                channel.setChannelThickness((Double) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case VISIBLE:
                //Reset de visibility of the channel and update the table.
                channel.setChannelVisible((Boolean) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case AXIS_VISIBLE:
                //Reset de axis visibility of the channel and update the table.
                channel.setChannelAxisVisible((Boolean) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case AUTO_SCALE:
                //Reset de auto scale of the channel and update the table.
                channel.setChannelAutoScale((Boolean) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case MAXIMUM:
                //Reset de maximum of the channel and update the table.
                channel.setChannelMaximum((Double) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case MINIMUM:
                //Reset de minimum properties of the channel and update the table.
                channel.setChannelMinimum((Double) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case SCALE:
                //Reset de scale properties of the channel and update the table.
                channel.setChannelScale((Double) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case OFFSET:
                //Reset de offset properties of the channel and update the table.
                channel.setChannelOffset((Double) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            default:
        }
    }

    /**
     * Update the table when the channel change it properties. Check the source
     * of the event and the property name.
     *
     * @param evt the event.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from any source other than a Channel are ignored.
        if (evt.getSource() instanceof Channel) {
            Channel channel = (Channel) evt.getSource();

            //The default column is the number.
            int row = channels.indexOf(channel);
            // findColumn matches on the header text, so it returns the first column whose
            // localized name is equal. Column names from the bundle must stay distinct. Properties
            // that are not listed below refresh the NUMBER cell.
            int column = findColumn(Columns.NUMBER.getColumnName());

            //Compare the property of the evento to make the correct change.
            String property = evt.getPropertyName();
            // Only these property names map to their own column. A new channel property shown in
            // the table needs a case here, or its cell is not repainted when the channel changes
            // it.
            switch (property) {
                case "PropColor":
                    column = findColumn(Columns.COLOR.getColumnName());
                    break;
                case "PropThickness":
                    column = findColumn(Columns.THICKNESS.getColumnName());
                    break;
                case "PropMinimum":
                    column = findColumn(Columns.MINIMUM.getColumnName());
                    break;
                case "PropMaximum":
                    column = findColumn(Columns.MAXIMUM.getColumnName());
                    break;
                default:
            }

            fireTableCellUpdated(row, column);
        }
    }
}
