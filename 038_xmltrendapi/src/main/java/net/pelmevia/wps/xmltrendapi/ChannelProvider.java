package net.pelmevia.wps.xmltrendapi;

import java.awt.Color;

/**
 * An interface describing the channel methods.
 */
public interface ChannelProvider {

	/**
	 * Each constant reads its localized text once, when the enum is first loaded.
	 */
	public enum MONITORING_VARIABLE_STATUS {
		OK(Bundle.MONITORING_VARIABLE_STATUS_OK()),
		DEVICE_NOT_FOUND(Bundle.MONITORING_VARIABLE_STATUS_DEVICE()),
		READ_FAILURE(Bundle.MONITORING_VARIABLE_READ_FAILURE());

		private final String description;

		MONITORING_VARIABLE_STATUS(String description) {
			this.description = description;
		}

		@Override
		public String toString() {
			return description;
		}

		public String getDescription() {
			return description;
		}
	};

	/**
	 * @return	Returns the channel index.
	 */
	public int getChannelIndex();

	/**
	 * @return Returns the channel status.
	 */
	public MONITORING_VARIABLE_STATUS getChannelStatus();

	/**
	 * @return	Returns the channel description.
	 */
	public String getChannelDescription();

	/**
	 * @return	Returns the channel units.
	 */
	public String getChannelUnit();

	/**
	 * @return	Returns the channel max.
	 */
	public double getChannelMaximum();

	/**
	 * @return	Returns the channel min.
	 */
	public double getChannelMinimum();

	/**
	 * @return	Returns the channel multiplier.
	 */
	public double getChannelMultiplier();

	/**
	 * @param multiplier Sets the multiplier.
	 */
	public void setChannelMultiplier(Double multiplier);

	/**
	 * @return Returns the channel drawing color.
	 */
	public Color getChannelColor();

	/**
	 * @return True if visible, false otherwise.
	 */
	public boolean isChannelVisible();

	/**
	 * @return	The channel data provider.
	 */
	public ChannelDataProvider getChannelDataProvider();

	/**
	 * Discards the channel's stored data points.
	 */
	public void clearChannelData();

	/**
	 * @return Returns the first Timestamp of the channel map.
	 */
	public double getChannelFistTimestamp();

	/**
	 * @return Returns the last Timestamp of the channel map.
	 */
	public double getChannelLastTimestamp();

	/**
	 * Sets the channel visibility.
	 *
	 * @param visible Channel visibility .
	 */
	public void setChannelVisible(boolean visible);

	/**
	 * Sets the channel drawing color.
	 *
	 * @param color	The color to be used when drawing the channel.
	 */
	public void setChannelColor(Color color);

	/**
	 * Sets the channel description.
	 *
	 * @param description The channel description.
	 */
	public void setChannelDescription(String description);

	/**
	 * Sets the channel minimum.
	 *
	 * @param minimum Minimum channel value.
	 */
	public void setChannelMinimum(double minimum);

	/**
	 * Sets the channel maximum.
	 *
	 * @param maximum Maximum channel value.
	 */
	public void setChannelMaximum(double maximum);

	/**
	 * Sets the channel unit.
	 *
	 * @param unit Channel unit.
	 */
	public void setChannelUnit(String unit);

	/**
	 * Returns the value of the most recent data point.
	 */
	public double getChannelLastValue();

	/**
	 * Returns the name of the monitored variable.
	 */
	public String getChannelVariableName();
}
