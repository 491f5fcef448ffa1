/*
 * Backs a Swing table with one row per Channel in an internal list and one column per Columns
 * constant. The add and remove methods change that list and fire the matching row events so
 * attached views redraw. getValueAt reads channel fields, returning numeric limits, points and
 * delta as formatted strings. setValueAt writes edits back through ChannelProvider setters and
 * fires a cell update. As a PropertyChangeListener it turns a channel's property events into
 * updates for the matching cell.
 */
package net.pelmevia.wps.engineeringscope;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model para channels
 * 
 */
public class ChannelTableModel extends AbstractTableModel implements
		PropertyChangeListener {

	/**
	 * Each constant's ordinal is its column index, used by getColumnCount, getColumnName,
	 * getColumnClass and every switch below, so reordering the constants reorders the table's
	 * columns.
	 */
	public static enum Columns {
		/**
		 * Headers come from Bundle when the enum is initialised, and propertyChange finds columns
		 * by matching these header texts through findColumn.
		 */
		COLOR(Color.class, Bundle.ChannelTableModel_COLOR()), THICKNESS(
				Double.class, Bundle.ChannelTableModel_THICKNESS()), ADDRESS(
				String.class, Bundle.ChannelTableModel_ADDRESS()), NUMBER(
				Integer.class, Bundle.ChannelTableModel_NUMBER()), DEVICE(
				String.class, Bundle.ChannelTableModel_DEVICE()), VARIABLE(
				String.class, Bundle.ChannelTableModel_VARIABLE()), VISIBLE(
				Boolean.class, Bundle.ChannelTableModel_VISIBLE()), AXIS_VISIBLE(
				Boolean.class, Bundle.ChannelTableModel_AXIS_VISIBLE()), AUTO_SCALE(
				Boolean.class, Bundle.ChannelTableModel_AUTO_SCALE()), MAXIMUM(
				Double.class, Bundle.ChannelTableModel_MAXIMUM()), MINIMUM(
				Double.class, Bundle.ChannelTableModel_MINIMUM()), SCALE(
				Double.class, Bundle.ChannelTableModel_SCALE()), OFFSET(
				Double.class, Bundle.ChannelTableModel_OFFSET()), POINT_A(
				String.class, Bundle.ChannelTableModel_POINT_A()), POINT_B(
				String.class, Bundle.ChannelTableModel_POINT_B()), DELTA(
				String.class, Bundle.ChannelTableModel_DELTA()), UNIT(
				String.class, Bundle.ChannelTableModel_UNIT()), STATUS(
				String.class, Bundle.ChannelTableModel_STATUS());

		/**
		 * Reported by getColumnClass, which JTable uses to choose the default renderer and editor
		 * for the column, such as a checkbox for Boolean.
		 */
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
	 * Lista de channels
	 */
	private final List<Channel> channels = new ArrayList<>();

	/**
	 *
	 * @return Todos os channels em uma lista
	 */
	public List<Channel> getChannels() {
		// The returned view is read-only, so rows can only change through this model's methods,
		// which fire the events the table needs.
		return Collections.unmodifiableList(channels);
	}

	/**
	 * Para colocar todos os channels informados na lista
	 *
	 * @param channels
	 *            Lista de canais
	 */
	public void addChannels(List<Channel> channels) {
		// The first new row; for example, with 3 rows and 2 channels added, rows 3 to 4 are
		// reported as inserted.
		int index = this.channels.size();
		this.channels.addAll(channels);
		// Fires an insert covering every channel added; an empty list fires no event.
		if (this.channels.size() > index) {
			fireTableRowsInserted(index, this.channels.size() - 1);
		}
	}

	/**
	 * Para colocar um canal na lista
	 *
	 * @param channel
	 *            Canal
	 */
	public void addChannel(Channel channel) {
		channels.add(channel);
		// The index is looked up after adding, so for a channel not already in the list it is the
		// new last row.
		int index = channels.indexOf(channel);
		fireTableRowsInserted(index, index);
	}

	/**
	 * Para remover o canal informado da lista
	 *
	 * @param channel
	 *            Canal removido
	 */
	public void removeChannel(Channel channel) {
		// The row is read before removal, because afterwards indexOf can no longer find the
		// channel.
		int index = channels.indexOf(channel);
		channels.remove(channel);
		fireTableRowsDeleted(index, index);
	}

	/**
	 * Para remover todos os canais da lista
	 */
	public void removeAllChannels() {
		channels.clear();
		int index = -1;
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

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Channel channel = channels.get(rowIndex);
		// Editability follows channel state: display columns need an enabled channel, auto-scale
		// needs a visible one, and manual limits need a visible channel with auto-scale off. For
		// example, a visible channel with auto-scale on has a read-only MINIMUM.
		switch (Columns.values()[columnIndex]) {
			case VISIBLE:
			case COLOR:
			case THICKNESS:
			case AXIS_VISIBLE:
				return channel.isChannelEnable();
			case AUTO_SCALE:
				return channel.isChannelVisible();
			case MINIMUM:
			case MAXIMUM:
			case OFFSET:
			case SCALE:
				return !channel.isChannelAutoScale() ? (channel.isChannelVisible()) : false;
			default:
				return false;
		}
	}

	/**
	 * Verifica se o status do canal está OK
	 * @param rowIndex Linha
	 * @return Retorna verdadeiro se o status do canal for OK
	 */
	public boolean isStatusOK(int rowIndex) {
		// Reads the STATUS cell by its ordinal and compares by identity against the OK constant,
		// so the cast needs getChannelStatus to return that enum.
		return (ChannelProvider.MONITORING_VARIABLE_STATUS) getValueAt(rowIndex, Columns.STATUS.ordinal()) == ChannelProvider.MONITORING_VARIABLE_STATUS.OK;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Channel channel = channels.get(rowIndex);
		switch (Columns.values()[columnIndex]) {
			case VISIBLE:
				return channel.isChannelVisible();
			case COLOR:
				return channel.getChannelColor();
			case THICKNESS:
				return channel.getChannelThickness();
			case AXIS_VISIBLE:
				return channel.isChannelAxisVisible();
			case AUTO_SCALE:
				return channel.isChannelAutoScale();
			case MINIMUM:
				// Limits, offset and scale are handed to the table as strings formatted by the
				// channel, not as raw doubles.
				return channel.getFormatValueInString(channel.getChannelMinimum());
			case MAXIMUM:
				return channel.getFormatValueInString(channel.getChannelMaximum());
			case OFFSET:
				return channel.getFormatValueInString(channel.getChannelOffset());
			case SCALE:
				return channel.getFormatValueInString(channel.getChannelScale());
			case ADDRESS:
				return channel.getChannelDeviceAddress();
			case NUMBER:
				return channel.getChannelNumber();
			case DEVICE:
				return channel.getChannelDevice();
			case VARIABLE:
				return channel.getChannelVariableName();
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
	 * Only the nine columns listed are written. Any other column is ignored and fires no event.
	 * Each cast expects the editor to supply Boolean, Color or Double to match the column.
	 */
	@Override
	public synchronized void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Typed as the interface, so edits go only through ChannelProvider setters.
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
			case THICKNESS:
				channel.setChannelThickness((Double) aValue);
				fireTableCellUpdated(rowIndex, columnIndex);
				break;
			case AXIS_VISIBLE:
				channel.setChannelAxisVisible((Boolean) aValue);
				fireTableCellUpdated(rowIndex, columnIndex);
				break;
			case AUTO_SCALE:
				channel.setChannelAutoScale((Boolean) aValue);
				fireTableCellUpdated(rowIndex, columnIndex);
				break;
			case MINIMUM:
				channel.setChannelMinimum((Double) aValue);
				fireTableCellUpdated(rowIndex, columnIndex);
				break;
			case MAXIMUM:
				channel.setChannelMaximum((Double) aValue);
				fireTableCellUpdated(rowIndex, columnIndex);
				break;
			case OFFSET:
				channel.setChannelOffset((Double) aValue);
				fireTableCellUpdated(rowIndex, columnIndex);
				break;
			case SCALE:
				channel.setChannelScale((Double) aValue);
				fireTableCellUpdated(rowIndex, columnIndex);
				break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from sources other than a Channel are ignored.
		if (evt.getSource() instanceof Channel) {
			Channel channel = (Channel) evt.getSource();
			// Gives -1 if the channel is not in this model.
			int row = channels.indexOf(channel);
			// NUMBER is the fallback column for any property name not matched below, so such
			// events still refresh that channel's row in one cell.
			int column = findColumn(Columns.NUMBER.getColumnName());
			switch (evt.getPropertyName()) {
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
			}
			// One cell update is fired per event, for the row of the source channel and the column
			// chosen above.
			fireTableCellUpdated(row, column);
		}
	}

}
