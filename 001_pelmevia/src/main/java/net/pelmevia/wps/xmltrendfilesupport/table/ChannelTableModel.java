/*
 * Swing table model that shows one row per TrendChannel and one column per Columns constant. The
 * model listens to every channel it holds and turns each property event into a refresh of the
 * matching cell. Table edits go back to the channel through setValueAt, and a bound edit is copied
 * to every channel with the same unit. getValueAt computes displayed values rather than storing
 * them: bounds fall back to the axis limits, and the sample value is scaled by the multiplier.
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

public class ChannelTableModel extends AbstractTableModel implements PropertyChangeListener {

    /**
     * Declaration order is the column order, because every method indexes Columns.values() with
     * the table column index. Reordering the constants therefore reorders the table, and clazz is
     * what getColumnClass reports for picking renderers and editors.
     */
    public enum Columns {

        INDEX(Integer.class, Bundle.INDEX()),
        VISIBLE(Boolean.class, Bundle.VISIBLE()),
        COLOR(Color.class, Bundle.COLOR()),
        DESCRIPTION(String.class, Bundle.DESCRIPTION()),
        SAMPLE_TIME(Double.class, Bundle.SAMPLE_TIME()),
        SAMPLE_VALUE(Double.class, Bundle.SAMPLE_VALUE()),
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
     * A channel's list position is its row index; addChannel and removeChannel keep the listener
     * registration in step with list membership.
     */
    private final List<TrendChannel> channels = new ArrayList<>();

    /**
     * Returns a read-only view, so later adds and removes show through it, but callers cannot
     * change the rows.
     */
    public List<TrendChannel> getChannels() {
        return Collections.unmodifiableList(channels);
    }

    public ChannelProvider getChannel(int channelIndex) {
        return channels.get(channelIndex);
    }

    /**
     * The index is read after the add so the inserted-row event points at the row the channel now
     * occupies, which is the last row for a new channel.
     */
    public void addChannel(TrendChannel channel) {
        channels.add(channel);
        channel.addPropertyChangeListener(this);
        int index = channels.indexOf(channel);
        fireTableRowsInserted(index, index);
    }

    public void removeChannel(TrendChannel channel) {
        // The row index must be read before removal, because afterwards the channel is no longer
        // in the list.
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

    /**
     * Visibility, color and multiplier can always be edited. A bound can be edited only while the
     * channel's own limit is enabled; otherwise the cell shows the axis limit (see getValueAt).
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        TrendChannel channel = channels.get(rowIndex);
        boolean editable;
        switch (Columns.values()[columnIndex]) {
            case VISIBLE:
            case COLOR:
            case MULTIPLIER:
                editable = true;
                break;
            case LOWER_BOUND:
                editable = channel.isChannelMinimumEnabled();
                break;
            case UPPER_BOUND:
                editable = channel.isChannelMaximumEnabled();
                break;
            default:
                editable = false;
        }
        return editable;
    }

    /**
     * Casts the STATUS cell to the status enum and compares it with OK by identity, which works
     * because enum constants are singletons.
     */
    public boolean isStatusOK(int rowIndex) {
        return (ChannelProvider.MONITORING_VARIABLE_STATUS) getValueAt(rowIndex, Columns.STATUS.ordinal())
                == ChannelProvider.MONITORING_VARIABLE_STATUS.OK;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        TrendChannel channel = channels.get(rowIndex);
        switch (Columns.values()[columnIndex]) {
            case VISIBLE:
                return channel.isChannelVisible();
            case COLOR:
                return channel.getChannelColor();
            case MULTIPLIER:
                return channel.getChannelMultiplier();
            case LOWER_BOUND:
                // When the channel limit is disabled, the axis limit is shown instead, so the cell
                // always holds a number.
                return channel.isChannelMinimumEnabled() ? channel.getChannelMinimum() : channel.getAxisMinimum();
            case UPPER_BOUND:
                return channel.isChannelMaximumEnabled() ? channel.getChannelMaximum() : channel.getAxisMaximum();
            case INDEX:
                return channel.getChannelIndex();
            case DESCRIPTION:
                return channel.getChannelDescription();
            case SAMPLE_TIME:
                return channel.getCrosshair().getKey();
            case SAMPLE_VALUE:
                // The raw crosshair value is scaled for display: a crosshair value of 2.5 with
                // multiplier 4.0 shows 10.0.
                return channel.getCrosshair().getValue() * channel.getChannelMultiplier();
            case CURRENT_VALUE:
                return channel.getChannelLastValue();
            case UNIT:
                return channel.getChannelUnit();
            case STATUS:
                return channel.getChannelStatus();
        }
        // The switch covers every constant, so this return only satisfies the compiler.
        return null;
    }

    /**
     * Only VISIBLE, COLOR and DESCRIPTION fire their own cell update here. For the multiplier and
     * bounds, the table refreshes only if the channel sends the matching property event to
     * propertyChange.
     */
    @Override
    public synchronized void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        ChannelProvider channel = channels.get(rowIndex);
        switch (Columns.values()[columnIndex]) {
            case VISIBLE:
                channel.setChannelVisible((Boolean) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case COLOR:
                channel.setChannelColor((Color) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            case MULTIPLIER:
                // The primitive cast unboxes the value, so a null value throws
                // NullPointerException.
                channel.setChannelMultiplier((double) aValue);
                break;
            case LOWER_BOUND:
                channel.setChannelMinimum((Double) aValue);
                // Copies the new minimum to every channel sharing this unit. Example: A and B in
                // "bar", C in "mV"; setting A's lower bound to 0.0 sets B's to 0.0 and leaves C
                // alone. getChannelUnit() is called on each channel, so a null unit throws
                // NullPointerException.
                channels.stream()
                        .filter(c -> c.getChannelUnit().equals(channel.getChannelUnit())
                        && c.getChannelMinimum() != channel.getChannelMinimum())
                        .forEach(p -> p.setChannelMinimum(channel.getChannelMinimum()));
                break;
            case UPPER_BOUND:
                channel.setChannelMaximum((Double) aValue);
                // The maximum is copied the same way, to each channel whose unit equals the edited
                // channel's unit.
                channels.stream()
                        .filter(c -> c.getChannelUnit().equals(channel.getChannelUnit())
                        && c.getChannelMaximum() != channel.getChannelMaximum())
                        .forEach(p -> p.setChannelMaximum(channel.getChannelMaximum()));
                break;
            case DESCRIPTION:
                channel.setChannelDescription((String) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events from sources other than a TrendChannel are ignored.
        if (evt.getSource() instanceof TrendChannel) {
            TrendChannel channel = (TrendChannel) evt.getSource();
            int row = channels.indexOf(channel);
            // CURRENT_VALUE is the fallback, so an unrecognized property name still refreshes that
            // channel's current-value cell.
            int column = findColumn(Columns.CURRENT_VALUE.getColumnName());
            switch (evt.getPropertyName()) {
                case "PropLastValue":
                    column = findColumn(Columns.CURRENT_VALUE.getColumnName());
                    break;
                case "PropColor":
                    column = findColumn(Columns.COLOR.getColumnName());
                    break;
                case "PropMinimum":
                case "PropAxisMinimum":
                    column = findColumn(Columns.LOWER_BOUND.getColumnName());
                    break;
                case "PropMaximum":
                case "PropAxisMaximum":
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
                // A marker move changes both sample cells, so the sample value cell is fired here
                // and sample time falls through to the common update below.
                case "PropMarkerChanged":
                    int sampleValueColumn = findColumn(Columns.SAMPLE_VALUE.getColumnName());
                    fireTableCellUpdated(row, sampleValueColumn);
                    column = findColumn(Columns.SAMPLE_TIME.getColumnName());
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
            // findColumn matches on the localized header text, so two columns with equal headers
            // would resolve to the first one.
            fireTableCellUpdated(row, column);
        }
    }
}
