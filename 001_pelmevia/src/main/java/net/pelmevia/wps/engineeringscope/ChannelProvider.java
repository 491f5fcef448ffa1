/*
 * Declares what the scope needs from a channel: status, variable metadata, display settings,
 * cursor points, chart data containers and value formatting. Channel is the implementation shown.
 * Three nested enums give the fixed value sets: a read status with localized descriptions, the
 * supported data type names, and a ladder of horizontal point counts.
 */
package net.pelmevia.wps.engineeringscope;

import java.awt.Color;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Data and display settings of a scope channel.
 */
public interface ChannelProvider {

	enum MONITORING_VARIABLE_STATUS {

		/**
		 * Each description is fetched from Bundle once, when the enum class is initialised.
		 */
		OK(Bundle.MONITORING_VARIABLE_STATUS_OK()), DEVICE_NOT_FOUND(Bundle.MONITORING_VARIABLE_STATUS_DEVICE()),
		READ_FAILURE(Bundle.MONITORING_VARIABLE_READ_FAILURE());

		private final String description;

		/**
		 * Create a new instance.
		 *
		 * @param description Description.
		 */
		MONITORING_VARIABLE_STATUS(String description) {
			this.description = description;
		}

		/**
		 * Returns the localized text, so components that show the constant display the
		 * description. Use name() rather than toString() to store or compare a status.
		 */
		@Override
		public String toString() {
			return description;
		}

		public String getDescription() {
			return this.description;
		}
	}

	enum Types {
		/**
		 * Each display name equals its constant name, so toString, name() and valueOf round-trip
		 * on the same string. Channel depends on this to turn a ScopeVariable datatype string into
		 * a constant.
		 */
		USINT("USINT"), SINT("SINT"), UINT("UINT"), INT("INT"), UDINT("UDINT"), DINT("DINT"), REAL("REAL");

		private final String name;

		/**
		 * Create a new instance.
		 *
		 * @param name Display name.
		 */
		Types(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	enum HorizontalScale {

		/**
		 * Ten steps in ascending order, from 1 to 1000 points. Ordinal order matches value order,
		 * so the next constant is always the next larger count.
		 */
		POINTS_1(1), POINTS_2(2), POINTS_5(5), POINTS_10(10), POINTS_25(25), POINTS_50(50), POINTS_100(100),
		POINTS_250(250), POINTS_500(500), POINTS_1000(1000);

		private final int value;

		/**
		 * Create a new instance.
		 *
		 * @param value Number of points.
		 */
		HorizontalScale(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	MONITORING_VARIABLE_STATUS getChannelStatus();

	void setChannelStatus(MONITORING_VARIABLE_STATUS status);

	int getChannelIndex();

	String getChannelUnit();

	double getChannelMaximum();

	void setChannelMaximum(double value);

	double getChannelMinimum();

	void setChannelMinimum(double value);

	void setChannelOffset(double value);

	double getChannelScale();

	void setChannelScale(double val);

	Color getChannelColor();

	void setChannelColor(Color color);

	double getChannelThickness();

	void setChannelThickness(double thickness);

	boolean isChannelVisible();

	void setChannelVisible(boolean visible);

	ScopeVariable getChannelVariable();

	String getChannelVariableName();

	String getChannelDevice();

	double getChannelOffset();

	double getChannelPointA();

	void setChannelPointA(double val);

	double getChannelPointB();

	/**
	 * In Channel, setting point B also recomputes the delta from the current point A.
	 */
	void setChannelPointB(double val);

	double getChannelDelta();

	void setChannelDelta(double val);

	int getChannelNumber();

	int getChannelProcessor();

	Types getChannelDatatype();

	boolean isChannelAutoScale();

	void setChannelAutoScale(boolean val);

	XYSeriesCollection getChannelSeriesCollection();

	XYSeries getChannelSeries();

	boolean isChannelEnable();

	void setChannelEnable(boolean val);

	int getChannelId();

	String getChannelDeviceAddress();

	boolean isChannelAxisVisible();

	void setChannelAxisVisible(boolean val);

	boolean isChannelPaused();

	void setChannelPaused(boolean val);

	int getChannelDecimalsDigits();

	/**
	 * Channel formats with its variable's decimal digits and removes grouping commas, so 1234.5
	 * becomes "1234.5" padded to those digits.
	 */
	String getFormatValueInString(double val);

}
