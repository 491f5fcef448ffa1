/*
 * Holds one trend channel's display settings, its latest sample and a data provider that stores
 * the sampled points. Raw samples come in through updateData, which decodes them by the datatype
 * of the monitoring structure, stores them in the provider and keeps the scaled last value. Each
 * setter notifies PropertyChangeSupport listeners, so a view can react by property name. Axis
 * bounds are kept apart from the channel minimum and maximum, and updateAxisChannel decides which
 * pair applies.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmltrendapi.ChannelDataProvider;
import net.pelmevia.wps.xmltrendapi.ChannelProvider;
import net.pelmevia.wps.xmltrendfilesupport.channel.VariableTrendFileChannelDataProvider;

public class TrendChannel implements ChannelProvider {

    public static final String PROP_UPDATE_STATUS = "PropUpdateStatus";
    public static final String PROP_MINIMUM = "PropMinimum";
    public static final String PROP_MAXIMUM = "PropMaximum";
    public static final String PROP_UNIT = "PropUnit";
    public static final String PROP_AXIS_MINIMUM = "PropAxisMinimum";
    public static final String PROP_AXIS_MAXIMUM = "PropAxisMaximum";
    public static final String PROP_MINIMUM_ENABLED = "PropMinimumEnabled";
    public static final String PROP_MAXIMUM_ENABLED = "PropMaximumEnabled";
    public static final String PROP_MULTIPLIER = "PropMultiplier";
    public static final String PROP_COLOR = "PropColor";
    public static final String PROP_VISIBLE = "PropVisible";
    public static final String PROP_DESCRIPTION = "PropDescription";
    public static final String PROP_LAST_VALUE = "PropLastValue";
    public static final String PROP_MARKER_CHANGED = "PropMarkerChanged";
    public static final String PROP_UPDATE_DATA = "PropData";
    public static final String PROP_MULTIPLIER_ENABLED = "PropMultiplierEnabled";
    /**
     * Built during class initialization with index -1, empty strings, multiplier 1.0, bounds 0 to
     * 1, white, invisible, and no monitoring structure or data provider.
     */
    public static TrendChannel EMPTY = createEmptyChannel();

    public static final int MAX_SAMPLES = 120000;

    private final int index;
    private final String variableName;
    private String unit;
    private double min;
    private double max;
    private double axisMin;
    private double axisMax;

    private String channelDescription;
    private boolean minEnabled;
    private boolean maxEnabled;
    private Color color;
    private boolean visible;
    private double multiplier;
    private Map.Entry<Double, Double> marker;

    private final PropertyChangeSupport support;
    private final MonitoringFactory.MonitoringStructureProvider monitoringStructure;

    protected ChannelDataProvider provider;
    /**
     * Free-form client values; since Properties is a Hashtable, a null key or value throws
     * NullPointerException.
     */
    private final Properties property = new Properties();

    /**
     * Starts as OK until setStatus is called.
     */
    private ChannelProvider.MONITORING_VARIABLE_STATUS status = ChannelProvider.MONITORING_VARIABLE_STATUS.OK;

    private TrendChannel(
            int index,
            String description,
            String variableName,
            String unit,
            double multiplier,
            double minimum,
            double maximum,
            Color color,
            Boolean visible,
            MonitoringFactory.MonitoringStructureProvider monitoringStructure,
            VariableTrendFileChannelDataProvider dataProvider
    ) {
        this.index = index;
        this.channelDescription = description;
        this.variableName = variableName;
        this.unit = unit;
        this.color = color;
        // The boxed Boolean is unboxed here, so a null argument throws NullPointerException.
        this.visible = visible;
        this.provider = dataProvider;
        this.min = minimum;
        this.max = maximum;
        this.multiplier = multiplier;
        this.monitoringStructure = monitoringStructure;

        // Both flags start enabled, the marker starts at (0.0, 0.0), and the axis bounds keep
        // their default of 0.0 until set.
        this.minEnabled = true;
        this.maxEnabled = true;
        this.marker = new AbstractMap.SimpleEntry<>(0.0, 0.0);

        this.support = new PropertyChangeSupport(this);

    }

    private static TrendChannel createEmptyChannel() {
        return new TrendChannel(-1, "", "", "", 1.0, 0, 1, Color.WHITE, false, null, null);
    }


    public static TrendChannel createTrendChannel(int index,
            String description,
            String variableName,
            String unit,
            double multiplier,
            double minimum,
            double maximum,
            Color color,
            boolean visible,
            MonitoringFactory.MonitoringStructureProvider monitoringStructure,
            VariableTrendFileChannelDataProvider dataprovider) {

        final TrendChannel channel = new TrendChannel(
                index,
                description,
                variableName,
                unit,
                multiplier,
                minimum,
                maximum,
                color,
                visible,
                monitoringStructure,
                dataprovider
        );

        return channel;
    }

    public void putClientProperty(String key, Object value) {
        property.put(key, value);

    }

    public Object getClientProperty(String key) {
        return property.get(key);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }


    public ChannelProvider.MONITORING_VARIABLE_STATUS getChannelStatus() {
        return this.status;
    }

    public void setStatus(ChannelProvider.MONITORING_VARIABLE_STATUS status) {
        this.status = status;
        // Old and new values are the constants false and true, so the event fires on every call
        // even if the status did not change; listeners must read getChannelStatus.
        support.firePropertyChange(PROP_UPDATE_STATUS, false, true);
    }

    public double getChannelLastValue() {
        return this.lastValue;
    }

    @Override
    public int getChannelIndex() {
        return index;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    @Override
    public String getChannelUnit() {
        return unit;
    }

    @Override
    public double getChannelMaximum() {
        return max;
    }

    @Override
    public double getChannelMinimum() {
        return min;
    }

    public double getAxisMaximum() {
        return axisMax;
    }

    public double getAxisMinimum() {
        return axisMin;
    }

    public double getChannelMultiplier() {
        return this.multiplier;
    }

    public Color getChannelColor() {
        return color;
    }

    public boolean isChannelVisible() {
        return visible;
    }

    public ChannelDataProvider getChannelDataProvider() {
        return this.provider;
    }

    public void setChannelDataProvider(ChannelDataProvider provider) {
        this.provider = provider;
        // Fires unconditionally with false and true, like setStatus; listeners read the provider
        // through getChannelDataProvider.
        support.firePropertyChange(PROP_UPDATE_DATA, false, true);
    }

    public long getLastSampleTime() {
        return this.lastSampleTime;
    }

    private long lastSampleTime = 0;
    private double lastValue = 0.0;

    public void updateData(long sampleTime, long value) {
        // valueOf needs the datatype string to be an exact DATATYPES constant name; otherwise it
        // throws IllegalArgumentException.
        final Iec61131Constants.DATATYPES sampleDatatype = Iec61131Constants.DATATYPES.valueOf(this.monitoringStructure.getDatatype());

        // Long.MIN_VALUE means no value and becomes NaN. LREAL takes all 64 bits as an IEEE
        // double, REAL takes the low 32 bits as a float, so 0x3F800000 gives 1.0, and any other
        // type converts the integer directly.
        final Double newValue = value == Long.MIN_VALUE ? Double.NaN : (
                sampleDatatype == Iec61131Constants.DATATYPES.LREAL ?
                        Double.longBitsToDouble(value) :
                        sampleDatatype == Iec61131Constants.DATATYPES.REAL ?
                                Float.intBitsToFloat((int) value) : Long.valueOf(value).doubleValue()
        );

        final Double timestamp = Long.valueOf(sampleTime).doubleValue();

        // The provider gets the unscaled value keyed by the timestamp; only lastValue has the
        // multiplier applied.
        this.provider.addData(timestamp, newValue);
        this.lastSampleTime = sampleTime;

        final double previousValue = lastValue;
        // With multiplier 2.0 and a decoded 1.5 this stores 3.0; NaN stays NaN.
        this.lastValue = multiplier * newValue;

        // PropertyChangeSupport fires only when old and new differ, so repeating the same scaled
        // value sends no event.
        support.firePropertyChange(PROP_LAST_VALUE, previousValue, this.lastValue);
    }

    @Override
    public void setChannelMultiplier(Double multiplier) {
        final double oldMultiplier = this.multiplier;

        this.multiplier = multiplier;

        // Changing the multiplier does not rescale lastValue or the stored data; that happens only
        // on the next updateData.
        support.firePropertyChange(PROP_MULTIPLIER, oldMultiplier, multiplier);
    }

    public void clearChannelData() {
        this.provider.clearAllData();
    }

    public double getChannelFistTimestamp() {
        // Keys are the sample times passed to updateData, as doubles.
        return this.provider.getAllData().firstKey();
    }

    public double getChannelLastTimestamp() {
        return this.provider.getAllData().lastKey();
    }

    @Override
    public void setChannelVisible(boolean visible) {
        final boolean oldVisible = this.visible;

        this.visible = visible;

        support.firePropertyChange(PROP_VISIBLE, oldVisible, visible);
    }

    @Override
    public void setChannelColor(Color color) {
        final Color oldColor = this.color;

        this.color = color;

        support.firePropertyChange(PROP_COLOR, oldColor, color);
    }

    @Override
    public void setChannelDescription(String description) {
        final String oldDescription = this.channelDescription;

        this.channelDescription = description;

        support.firePropertyChange(PROP_DESCRIPTION, oldDescription, description);
    }

    @Override
    public void setChannelMinimum(double min) {
        final double oldMin = this.min;

        // Keeps min at or below max: with max 10, a request of 15 stores 9, while a request equal
        // to max is kept.
        if (min > max) {
            this.min = max - 1;
        } else {
            this.min = min;
        }

        support.firePropertyChange(PROP_MINIMUM, oldMin, this.min);
    }

    public void updateAxisChannelMinimum() {
        // Changes no state; it announces the channel minimum as the new value with the axis
        // minimum as the old one, so listeners can return to it. No event fires when the two are
        // equal.
        support.firePropertyChange(PROP_MINIMUM, this.axisMin, this.min);
    }

    @Override
    public void setChannelMaximum(double max) {
        final double oldMax = this.max;

        // The parameter shadows the field, so this compares the stored minimum with the requested
        // maximum: with min 5, a request of 3 stores 6.
        if (min > max) {
            this.max = min + 1;
        } else {
            this.max = max;
        }

        support.firePropertyChange(PROP_MAXIMUM, oldMax, this.max);
    }

    public void updateAxisChannelMaximum() {
        // Like updateAxisChannelMinimum, only a notification from the axis maximum to the channel
        // maximum.
        support.firePropertyChange(PROP_MAXIMUM, this.axisMax, this.max);
    }

    public void setAxisMinimum(double min) {
        final double oldMin = axisMin;
        axisMin = min;
        support.firePropertyChange(PROP_AXIS_MINIMUM, oldMin, axisMin);
    }

    public void setAxisMaximum(double max) {
        final double oldMax = this.axisMax;
        axisMax = max;
        support.firePropertyChange(PROP_AXIS_MAXIMUM, oldMax, axisMax);
    }

    public void setChannelUnit(String unit) {
        final String oldUnit = this.unit;
        this.unit = unit;
        support.firePropertyChange(PROP_UNIT, oldUnit, this.unit);
    }

    public MonitoringFactory.MonitoringStructureProvider getMonitoringStructure() {
        return monitoringStructure;
    }

    public String getChannelVariableName() {
        return variableName;
    }

    public void setChannelMinimumEnabled(boolean minEnabled) {
        final boolean oldMinEnabled = this.minEnabled;

        this.minEnabled = minEnabled;

        support.firePropertyChange(PROP_MINIMUM_ENABLED, oldMinEnabled, this.minEnabled);
    }

    public void setChannelMaximumEnabled(boolean maxEnabled) {
        final boolean oldMaxEnabled = this.maxEnabled;

        this.maxEnabled = maxEnabled;

        support.firePropertyChange(PROP_MAXIMUM_ENABLED, oldMaxEnabled, this.maxEnabled);
    }

    public boolean isChannelMinimumEnabled() {
        return this.minEnabled;
    }

    public boolean isChannelMaximumEnabled() {
        return this.maxEnabled;
    }

    @SuppressWarnings("unchecked")
    public void setCrosshairValue(double domainCrosshairValue) {
        final Map.Entry<Double, Double> oldMarker = marker;

        // floorEntry yields the latest sample at or before the crosshair: with samples at 100 and
        // 200, a crosshair at 150 gives the entry at 100. Before the first sample, for example at
        // 50, the marker becomes (50, 0.0). The value is unscaled.
        marker = Optional.ofNullable(provider.getAllData().floorEntry(domainCrosshairValue)).orElse(
                new AbstractMap.SimpleEntry<>(
                        domainCrosshairValue,
                        0.0
                )
        );

        // Map entries compare by key and value, so moving within one sample interval to the same
        // entry sends no event.
        support.firePropertyChange(PROP_MARKER_CHANGED, oldMarker, marker);

    }

    public Map.Entry<Double, Double> getCrosshair() {
        return marker;
    }

    public void updateAxisChannel(String unit, double lowerBound, double upperBound) {
        // Double.MIN_VALUE is the smallest positive double, not the most negative one. Together
        // with MAX_VALUE it marks an unbounded range, which re-announces the channel bounds
        // without changing the axis bounds.
        if (lowerBound == Double.MIN_VALUE && upperBound == Double.MAX_VALUE) {
            this.updateAxisChannelMinimum();
            this.updateAxisChannelMaximum();
        } else if (lowerBound == this.getChannelMinimum() && upperBound == this.getChannelMaximum()) {
            this.setChannelMinimumEnabled(true);
            this.setChannelMaximumEnabled(true);
        } else {
            // Any other range is a custom axis. The flags are cleared first, so listeners get the
            // enabled-flag events before the new axis bounds. The checks avoid calls for flags
            // that are already false.
            if (this.isChannelMinimumEnabled()) {
                this.setChannelMinimumEnabled(false);
            }

            if (this.isChannelMaximumEnabled()) {
                this.setChannelMaximumEnabled(false);
            }

            this.setAxisMinimum(lowerBound);
            this.setAxisMaximum(upperBound);
        }
    }

}
