/*
 * Swing table model with one row per TrendChannel and one column per Columns constant, in
 * declaration order. addChannel and removeChannel keep the row list and also register or drop this
 * model as a property listener on the channel. propertyChange then maps each channel property name
 * to the cells to repaint. getValueAt reads live values from the channel, scaling crosshair
 * samples by the multiplier and deriving the delta value from the two scaled samples. setValueAt
 * writes edits back to the channel and, for bounds, copies the new bound to the other channels
 * with the same unit.
 */
package net.pelmevia.wps.xmltrendfilesupport.table;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import net.pelmevia.wps.xmltrendapi.ChannelProvider;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendChannel;

import org.openide.util.Exceptions;

public class ChannelTableModel extends AbstractTableModel implements PropertyChangeListener {

    /**
     * A constant's ordinal is its column index, so reordering constants changes every index used
     * in this model; header texts are fetched from Bundle once, when the enum is initialized.
     */
    public enum Columns {
        INDEX(Integer.class, Bundle.INDEX()),
        VISIBLE(Boolean.class, Bundle.VISIBLE()),
        COLOR(Color.class, Bundle.COLOR()),
        PARAM(String.class, Bundle.PARAM()),
        DESCRIPTION(String.class, Bundle.DESCRIPTION()),
        SAMPLE_TIME(Double.class, Bundle.SAMPLE_TIME()),
        SAMPLE_VALUE(Double.class, Bundle.SAMPLE_VALUE()),
        SECOND_SAMPLE_TIME(Double.class, Bundle.SECOND_SAMPLE_TIME()),
        SECOND_SAMPLE_VALUE(Double.class, Bundle.SECOND_SAMPLE_VALUE()),
        DELTA_VALUE(Double.class, Bundle.DELTA_VALUE()),
        DELTA_TIME(Double.class, Bundle.DELTA_TIME()),
        CURRENT_VALUE(Double.class, Bundle.CURRENT_VALUE()),
        UNIT(String.class, Bundle.UNIT()),
        MULTIPLIER(Double.class, Bundle.MULTIPLIER()),
        LOWER_BOUND(Double.class, Bundle.LOWER_BOUND()),
        UPPER_BOUND(Double.class, Bundle.UPPER_BOUND()),
        STATUS(String.class, Bundle.STATUS());

        private final Class<?> clazz;
        private final String columnName;

        private Columns(Class<?> clazz, String columnName) {
            this.clazz = clazz;
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }

        public Class<?> getClazz() {
            return clazz;
        }
    }
    /**
     * List position equals table row index.
     */
    private final List<TrendChannel> channels = new ArrayList<>();

    public List<TrendChannel> getChannels() {
        // Read-only view; rows change only through addChannel and removeChannel, which also fire
        // the table events.
        return Collections.unmodifiableList(channels);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getRowCount() - 1.
     */
    public ChannelProvider getChannel(int channelIndex) {
        return channels.get(channelIndex);
    }

    public void addChannel(TrendChannel channel) {
        channels.add(channel);
        channel.addPropertyChangeListener(this);
        // For a channel not yet in the list, add appends it, so this is the new last row.
        int index = channels.indexOf(channel);
        fireTableRowsInserted(index, index);
    }

    public void removeChannel(TrendChannel channel) {
        // the row index must be taken before the channel leaves the list
        int index = channels.indexOf(channel);
        channels.remove(channel);
        channel.removePropertyChangeListener(this);
        fireTableRowsDeleted(index, index);
    }

    @Override
    public int getColumnCount() {
        return Columns.values().length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // The index selects the enum constant directly, so it must be below getColumnCount().
        return Columns.values()[columnIndex].getColumnName();
    }

    @Override
    public Class<?> getColumnClass(int c) {
        return Columns.values()[c].getClazz();
    }

    @Override
    public int getRowCount() {
        return channels.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        TrendChannel channel = channels.get(rowIndex);
        // Visible, color and multiplier are always editable; a bound is editable only while the
        // channel's own limit is enabled, because otherwise the cell shows the axis bound.
        switch (Columns.values()[columnIndex]) {
            case VISIBLE:
                return true;
            case COLOR:
                return true;
            case MULTIPLIER:
                return true;
            case LOWER_BOUND:
                return channel.isChannelMinimumEnabled();
            case UPPER_BOUND:
                return channel.isChannelMaximumEnabled();
            default:
                return false;
        }
    }
    
    public boolean isStatusOK(int rowIndex){
        // Reads through getValueAt, so the status comes from the STATUS column and is compared by
        // identity with the OK constant.
        return (ChannelProvider.MONITORING_VARIABLE_STATUS) getValueAt(rowIndex, Columns.STATUS.ordinal())
                == ChannelProvider.MONITORING_VARIABLE_STATUS.OK;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        TrendChannel channel = channels.get(rowIndex);
        switch (Columns.values()[columnIndex]) {
            case INDEX:
                return channel.getChannelIndex();
            case VISIBLE:
                return channel.isChannelVisible();
            case COLOR:
                return channel.getChannelColor();
            case PARAM:
                return channel.getChannelParam();
            case DESCRIPTION:
                return channel.getChannelDescription();
            case SAMPLE_TIME:
                return channel.getFirstCrosshair().getKey();
            case SAMPLE_VALUE:
                // The crosshair value is scaled by the multiplier; a sample of 2.0 with a
                // multiplier of 10 shows 20.0.
                return (Double) channel.getFirstCrosshair().getValue() * channel.getChannelMultiplier();
            case SECOND_SAMPLE_TIME:
                return channel.getSecondCrosshair().getKey();
            case SECOND_SAMPLE_VALUE:
                return (Double) channel.getSecondCrosshair().getValue() * channel.getChannelMultiplier();
            case DELTA_VALUE:
                // Both samples are read through getValueAt, so they are already scaled; findColumn
                // matches by header text and returns the first column with that name. For example,
                // 20.0 and 35.0 give 15.0.
                Object firstValuePoint = getValueAt(rowIndex, findColumn(Columns.SAMPLE_VALUE.getColumnName()));
                Object secondValuePoint = getValueAt(rowIndex, findColumn(Columns.SECOND_SAMPLE_VALUE.getColumnName()));
                if (firstValuePoint != null && secondValuePoint != null) {
                    return (Double) secondValuePoint - (Double) firstValuePoint;
                }
                return 0;
            case DELTA_TIME:
                return channel.getCrosshairDiff();
            case CURRENT_VALUE:
                return channel.getChannelLastValue();
            case UNIT:
                return channel.getChannelUnit();
            case MULTIPLIER:
                return channel.getChannelMultiplier();
            case LOWER_BOUND:
                // Shows the channel's own minimum when enabled, otherwise the axis minimum; the
                // maximum below works the same way.
                return channel.isChannelMinimumEnabled() ? channel.getChannelMinimum() : channel.getAxisMinimum();
            case UPPER_BOUND:
                return channel.isChannelMaximumEnabled() ? channel.getChannelMaximum() : channel.getAxisMaximum();
            case STATUS:
                return channel.getChannelStatus();
            default:
                return null;
        }
    }

    @Override
    public synchronized void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        ChannelProvider channel = channels.get(rowIndex);
        switch (Columns.values()[columnIndex]) {
            case VISIBLE:
                channel.setChannelVisible((Boolean) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case COLOR:
                try {
                    channel.setChannelColor((Color) aValue);
                    fireTableCellUpdated(rowIndex, columnIndex);
                } catch (SecurityException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (IllegalArgumentException ex) {
                    Exceptions.printStackTrace(ex);
                }
                break;
            case DESCRIPTION:
                channel.setChannelDescription((String) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case MULTIPLIER:
                channel.setChannelMultiplier(((Double) aValue).doubleValue());
                break;
            case LOWER_BOUND:
                // After the edited channel is set, every channel with the same unit and a
                // different minimum receives it. If channels A and B both use "V" and A is set to
                // -5, B also becomes -5, while channels with other units keep their own.
                channel.setChannelMinimum((Double) aValue);
                channels.stream().filter(c -> c.getChannelUnit().equals(channel.getChannelUnit())
                && c.getChannelMinimum() != channel.getChannelMinimum())
                        .forEach(p -> p.setChannelMinimum(channel.getChannelMinimum()));
                break;
            case UPPER_BOUND:
                channel.setChannelMaximum((Double) aValue);
                channels.stream().filter(c -> c.getChannelUnit().equals(channel.getChannelUnit())
                && c.getChannelMaximum() != channel.getChannelMaximum())
                        .forEach(p -> p.setChannelMaximum(channel.getChannelMaximum()));
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof TrendChannel) {
            TrendChannel channel = (TrendChannel) evt.getSource();
            int row = channels.indexOf(channel);
            int column = findColumn(Columns.CURRENT_VALUE.getColumnName());
            switch (evt.getPropertyName()) {
                case "PropLastValue":
                    column = findColumn(Columns.CURRENT_VALUE.getColumnName());
                    break;
                case "PropColor":
                    column = findColumn(Columns.COLOR.getColumnName());
                    break;
                case "PropMinimum", "PropAxisMinimum":
                    column = findColumn(Columns.LOWER_BOUND.getColumnName());
                    break;
                case "PropMaximum", "PropAxisMaximum":
                    column = findColumn(Columns.UPPER_BOUND.getColumnName());
                    break;
                case "PropMultiplier":
                    column = findColumn(Columns.MULTIPLIER.getColumnName());
                    break;
                case "PropDescription":
                    column = findColumn(Columns.DESCRIPTION.getColumnName());
                    break;
                case "PropMinimumEnabled":
                    column = findColumn(Columns.LOWER_BOUND.getColumnName());
                    break;
                case "PropMaximumEnabled":
                    column = findColumn(Columns.UPPER_BOUND.getColumnName());
                    break;
                // The sample value cell is repainted here, and the sample time cell by the final
                // update below.
                case "PropMarkerChanged":
                    int sampleValueColumn = findColumn(Columns.SAMPLE_VALUE.getColumnName());
                    fireTableCellUpdated(row, sampleValueColumn);
                    column = findColumn(Columns.SAMPLE_TIME.getColumnName());
                    break;
                // A second marker move repaints its value, time, delta value and delta time cells;
                // the time cell is repainted again by the final update.
                case "SecondPropMarkerChanged":
                    sampleValueColumn = findColumn(Columns.SECOND_SAMPLE_VALUE.getColumnName());
                    fireTableCellUpdated(row, sampleValueColumn);
                    column = findColumn(Columns.SECOND_SAMPLE_TIME.getColumnName());
                    fireTableCellUpdated(row, column);
                    int DeltaValueColumn = findColumn(Columns.DELTA_VALUE.getColumnName());
                    fireTableCellUpdated(row, DeltaValueColumn);
                    int DeltaTimeColumn = findColumn(Columns.DELTA_TIME.getColumnName());
                    fireTableCellUpdated(row, DeltaTimeColumn);
                    break;
                case "PropMultiplierEnabled":
                    column = findColumn(Columns.MULTIPLIER.getColumnName());
                    break;
                case "PropUnit":
                    column = findColumn(Columns.UNIT.getColumnName());
                    break;
                default:
                    break;
            }
            // One final update for the column chosen above; the marker cases have already fired
            // their extra cells.
            fireTableCellUpdated(row, column);
        }
    }
}
