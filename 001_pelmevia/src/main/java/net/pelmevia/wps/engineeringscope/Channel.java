/*
 * Holds one plotted trace of a scope: the variable definition from the scope configuration, the
 * chart data containers for its samples, and the changeable display and measurement settings
 * exposed through ChannelProvider. The constructor derives the fixed parts from the device id,
 * channel number and ScopeVariable: a combined channel id, the data type, a palette colour and a
 * locale-fixed number formatter. Everything else starts at a default and is changed through plain
 * setters. The two cursor points feed a derived delta, which is recomputed only when point B is
 * set. Enabling or disabling a channel also shows or hides it.
 */
package net.pelmevia.wps.engineeringscope;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Locale;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;
import net.pelmevia.wps.xmltrendapi.ChannelColor;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A scope channel showing one variable of a device.
 */
public class Channel implements ChannelProvider {


	public static final String PROP_COLOR = "PropColor";
	public static final String PROP_THICKNESS = "PropThickness";
	public static final String PROP_VISIBLE = "PropVisible";
	public static final String PROP_MINIMUM = "PropMinimum";
	public static final String PROP_MAXIMUM = "PropMaximum";
	/**
	 * The constructor sets thickness to the literal 1 rather than reading this constant, so the
	 * two must be kept equal by hand.
	 */
	public static final float STD_THICKNESS = 1;
	/**
	 * A new channel reports OK until setChannelStatus stores another status.
	 */
	private MONITORING_VARIABLE_STATUS status = MONITORING_VARIABLE_STATUS.OK;
	/**
	 * Both collections start empty. The constructor does not add xySeries to either of them.
	 */
	private final XYSeriesCollection dataset;
	private final XYSeriesCollection continuousDataset;
	private final XYSeries xySeries;
	private final int channelNumber;
	private final String device;
	private final String deviceAddress;
	private final ScopeVariable scopeVarible;
	private final Types dataType;
	private final NumberFormat numberFormat;
	/**
	 * Combined id built from the device id and the channel number; it is computed once and never
	 * changes.
	 */
	private final int channelId;
	private Color color;
	private double thickness;
	/**
	 * Maximum, minimum, offset, scale, both cursor points and delta keep the double default of 0
	 * until their setters are called.
	 */
	private double maximum;
	private double minimum;
	private double offset;
	private double scale;
	private double pointA;
	private double pointB;
	private double delta;
	/**
	 * Not set in the constructor, so a new channel starts hidden, and it also starts disabled.
	 */
	private boolean visible;
	private boolean enable;
	private boolean autoScale;
	private boolean axisVisible;
	private boolean isPaused;

	/**
	 * Create a new instance.
	 *
	 * @param channelNumber Channel number.
	 * @param deviceId      Device number.
	 * @param device        Device name.
	 * @param deviceAddress Device address.
	 * @param scopeVarible  Scope variable.
	 */
	public Channel(int channelNumber, int deviceId, String device, String deviceAddress, ScopeVariable scopeVarible) {
		super();
		// For example, device 2 channel 3 gives 23. Ids are distinct across devices only while
		// channel numbers stay below 10: device 1 channel 13 and device 2 channel 3 would both
		// give 23.
		this.channelId = (deviceId * 10) + channelNumber;
		this.channelNumber = channelNumber;
		this.deviceAddress = deviceAddress;
		this.device = device;
		this.scopeVarible = scopeVarible;
		// Types.valueOf needs the datatype string to match a constant name exactly, such as
		// "REAL". Any other value throws IllegalArgumentException and the channel is not created.
		this.dataType = Types.valueOf(this.scopeVarible.getDatatype());
		this.autoScale = true;
		this.dataset = new XYSeriesCollection();
		this.continuousDataset = new XYSeriesCollection();
		// In JFreeChart the second argument false turns off sorting by x, so samples stay in the
		// order they are added. The third argument true lets several samples share one x value.
		this.xySeries = new XYSeries((this.scopeVarible.getVariableName().getVariableText().getText()), false, true);
		this.enable = false;
		this.axisVisible = false;
		// The colour depends on both the device and the channel number, so channels of different
		// devices start with different palette entries.
		this.color = this.selectNextColor(deviceId);
		this.thickness = 1;
		this.isPaused = false;
		// A US locale gives a dot as decimal separator and a comma for grouping;
		// getFormatValueInString depends on that comma.
		this.numberFormat = NumberFormat.getInstance(Locale.US);
		// Setting a minimum above the format's default maximum of three fraction digits also
		// raises the maximum. With 5 decimal digits, 1.5 formats as 1.50000.
		this.numberFormat.setMinimumFractionDigits(this.scopeVarible.getDecimalDigits());
	}

	private Color selectNextColor(int deviceId) {
		Color newColor = ChannelColor.m_channelColors[0];
		// Four palette slots are reserved for each device. For example, device 2 channel 1 gives 1
		// + 1 * 4 = 5.
		int channeIndex = channelNumber + (deviceId - 1) * 4;
		// An index past the end of the palette falls back to the first colour instead of failing.
		if (channeIndex <= ChannelColor.m_channelColors.length - 1)
			newColor = ChannelColor.m_channelColors[channeIndex];
		return newColor;
	}

	@Override
	public MONITORING_VARIABLE_STATUS getChannelStatus() {
		return this.status;
	}

	@Override
	public int getChannelIndex() {
		return this.scopeVarible.getIndex();
	}

	@Override
	public String getChannelUnit() {
		return this.scopeVarible.getUnit();
	}

	@Override
	public double getChannelMaximum() {
		return this.maximum;
	}

	@Override
	public void setChannelMaximum(double value) {
		this.maximum = value;
	}


	@Override
	public double getChannelMinimum() {
		return this.minimum;
	}

	@Override
	public void setChannelMinimum(double value) {
		this.minimum = value;
	}

	@Override
	public double getChannelScale() {
		return this.scale;
	}

	@Override
	public void setChannelScale(double val) {
		this.scale = val;
	}

	@Override
	public Color getChannelColor() {
		return this.color;
	}

	@Override
	public void setChannelColor(Color color) {
		this.color = color;
	}

	@Override
	public double getChannelThickness() {
		return this.thickness;
	}

	@Override
	public void setChannelThickness(double thickness) {
		this.thickness = thickness;
	}

	@Override
	public boolean isChannelVisible() {
		return this.visible;
	}

	@Override
	public void setChannelVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public ScopeVariable getChannelVariable() {
		return this.scopeVarible;
	}

	@Override
	public String getChannelVariableName() {
		return this.scopeVarible.getVariableName().getVariableText().getText();
	}

	@Override
	public double getChannelOffset() {
		return this.offset;
	}

	@Override
	public double getChannelPointA() {
		return this.pointA;
	}

	@Override
	public void setChannelPointA(double val) {
		this.pointA = val;
	}

	@Override
	public double getChannelPointB() {
		return this.pointB;
	}

	@Override
	public void setChannelPointB(double val) {
		this.pointB = val;
		// Delta is recalculated here from the pointA already stored, but setChannelPointA does not
		// recalculate it. Set A before B for the delta to match both points. For example, A = 2.5
		// and B = 1 give a delta of 1.5.
		this.setChannelDelta(Math.abs(this.pointA - this.pointB));
	}

	@Override
	public double getChannelDelta() {
		return this.delta;
	}

	@Override
	public void setChannelDelta(double val) {
		this.delta = val;
	}

	@Override
	public int getChannelNumber() {
		return this.channelNumber;
	}

	@Override
	public int getChannelProcessor() {
		return this.scopeVarible.getProcessor();
	}

	@Override
	public Types getChannelDatatype() {
		return this.dataType;
	}

	@Override
	public void setChannelOffset(double value) {
		this.offset = value;
	}

	@Override
	public void setChannelStatus(MONITORING_VARIABLE_STATUS status) {
		this.status = status;
	}

	@Override
	public String getChannelDevice() {
		return this.device;
	}

	@Override
	public boolean isChannelAutoScale() {
		return autoScale;
	}

	@Override
	public void setChannelAutoScale(boolean val) {
		this.autoScale = val;
	}

	@Override
	public XYSeriesCollection getChannelSeriesCollection() {
		return this.dataset;
	}

	public XYSeriesCollection getChannelContinuousSeriesCollection() {
		return this.continuousDataset;
	}

	@Override
	public XYSeries getChannelSeries() {
		return this.xySeries;
	}

	@Override
	public boolean isChannelEnable() {
		return this.enable;
	}

	@Override
	public void setChannelEnable(boolean val) {
		// Visibility follows the enable flag, so disabling a channel also hides it. A later
		// setChannelVisible can change visibility on its own.
		this.setChannelVisible(val);
		this.enable = val;
	}

	@Override
	public int getChannelId() {
		return this.channelId;
	}

	@Override
	public String getChannelDeviceAddress() {
		return this.deviceAddress;
	}

	@Override
	public boolean isChannelAxisVisible() {
		return this.axisVisible;
	}

	@Override
	public void setChannelAxisVisible(boolean val) {
		this.axisVisible = val;
	}

	@Override
	public boolean isChannelPaused() {
		return this.isPaused;
	}

	@Override
	public void setChannelPaused(boolean val) {
		this.isPaused = val;
	}

	@Override
	public int getChannelDecimalsDigits() {
		return this.scopeVarible.getDecimalDigits();
	}

	@Override
	public String getFormatValueInString(double val) {
		// For example, 12345.5 with 2 decimal digits formats as "12,345.50". Removing the commas
		// returns "12345.50".
		String value = this.numberFormat.format(val);
		// Return value without thousands separator.
		return value.replaceAll(",", "");
	}

}
