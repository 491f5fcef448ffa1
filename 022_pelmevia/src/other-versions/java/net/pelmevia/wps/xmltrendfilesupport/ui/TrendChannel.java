/*
 * Holds one monitored variable's trend-chart channel: its display settings (unit, limits, axis
 * range, color, visibility, multiplier), its samples through a ChannelDataProvider, and its
 * crosshair markers. Every setter reports changes to registered listeners through one shared
 * PropertyChangeSupport under a PROP_* name. Raw samples come in through updateData, which decodes
 * the bits using the datatype from the monitoring structure, stores the value unscaled in the
 * provider, and keeps the last value scaled by the multiplier. Crosshair lookups search the
 * provider's data by timestamp. setCrosshairValue resets the second marker, so it must be called
 * before setSecondCrosshairValue.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Properties;

import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructureProvider;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants.DATATYPES;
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
    public static final String PROP_PARAM = "PropParam";
    public static final String PROP_LAST_VALUE = "PropLastValue";
    public static final String PROP_MARKER_CHANGED = "PropMarkerChanged";
    public static final String SECOND_PROP_MARKER_CHANGED = "SecondPropMarkerChanged";
    public static final String PROP_UPDATE_DATA = "PropData";
    public static final String PROP_MULTIPLIER_ENABLED = "PropMultiplierEnabled";
    /**
     * Shared placeholder channel with no monitoring structure, provider or parameter, so
     * updateData, getChannelParam and the data and crosshair methods cannot be used on it.
     */
    public static TrendChannel EMPTY = createEmptyChannel();
    public static final int MAX_SAMPLES = 120000;
    private final int index;
    private final String variableName;
    private final String param;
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
    /**
     * Result of the latest lookup from either crosshair setter; firstMarker and secondMarker keep
     * the two crosshairs apart.
     */
    private Entry<Double, Double> marker;
    private Entry<Double, Double> firstMarker;
    private Entry<Double, Double> secondMarker;
    /**
     * Set only from outside through setCrosshairValueDiff; nothing here computes it.
     */
    private Double markerTimeDiff;
    private final PropertyChangeSupport support;
    private final MonitoringStructureProvider monitoringStructure;
    protected ChannelDataProvider provider;
    private final Properties property = new Properties();

    /**
     * Both limits start enabled, all markers start at (0, 0) and the axis range starts at 0 to 0.
     * The boxed visible flag is unboxed here, so a null value would throw.
     */
    private TrendChannel(final int index, final String description, final String variableName, final String unit, final double multiplier, final double minimum, final double maximum, final Color color, final Boolean visible, MonitoringFactory.MonitoringStructureProvider monitoringStructure, VariableTrendFileChannelDataProvider dataProvider, String ParamName) {
        this.index = index;
        this.channelDescription = description;
        this.variableName = variableName;
        this.param = ParamName;
        this.unit = unit;
        this.color = color;
        this.visible = visible;
        this.provider = dataProvider;
        this.min = minimum;
        this.max = maximum;
        this.multiplier = multiplier;
        this.monitoringStructure = monitoringStructure;
        this.minEnabled = true;
        this.maxEnabled = true;
        this.marker = new SimpleEntry<>(0d, 0d);
        this.secondMarker = new SimpleEntry<>(0d, 0d);
        this.firstMarker = new SimpleEntry<>(0d, 0d);
        this.markerTimeDiff = 0d;
        this.support = new PropertyChangeSupport(this);
    }

    private static TrendChannel createEmptyChannel() {
        // Index -1, range 0 to 1 and multiplier 1 mark a channel that holds no real variable.
        return new TrendChannel(-1, "", "", "", 1d, 0d, 1d, Color.WHITE, false, null, null, null);
    }

    public static TrendChannel createTrendChannel(final int index, final String description, final String variableName, final String unit, final double multiplier, final double minimum, final double maximum, final Color color, final boolean visible, final MonitoringFactory.MonitoringStructureProvider monitoringStructure, final VariableTrendFileChannelDataProvider dataProvider, final String parameter) {
        final TrendChannel channel = new TrendChannel(index, description, variableName, unit, multiplier, minimum, maximum, color, visible, monitoringStructure, dataProvider, parameter);
        return channel;
    }

    /**
     * Properties is a Hashtable, so a null key or value throws NullPointerException.
     */
    public void putClientProperty(String key, Object value) {
        property.put(key, value);
    }

    public Object getClientProperty(String key) {
        return property.get(key);
    }

    public void addPropertyChangeListener(final PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(final PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public MONITORING_VARIABLE_STATUS getChannelStatus() {
        return status;
    }

    public void setStatus(MONITORING_VARIABLE_STATUS status) {
        this.status = status;
        // The fixed false/true pair makes the event fire every time, because PropertyChangeSupport
        // drops events whose old and new values are equal.
        support.firePropertyChange(PROP_UPDATE_STATUS, false, true);
    }

    public double getChannelLastValue() {
        return lastValue;
    }

    @Override
    public int getChannelIndex() {
        return index;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public String getChannelParam() {
        // Drops everything up to the first dot: "Prog.speed" gives "speed", "a.b.c" gives "b.c",
        // and a name with no dot is returned unchanged.
        if (!param.contains(".")) {
            return param;
        }
        return param.substring(param.indexOf('.') + 1);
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
        return multiplier;
    }

    public Color getChannelColor() {
        return color;
    }

    public boolean isChannelVisible() {
        return visible;
    }

    public ChannelDataProvider getChannelDataProvider() {
        return provider;
    }

    public void setChannelDataProvider(ChannelDataProvider provider) {
        this.provider = provider;
        // The false/true pair makes the event fire every time, whatever provider was set before.
        support.firePropertyChange(PROP_UPDATE_DATA, false, true);
    }

    public long getLastSampleTime() {
        return lastSampleTime;
    }

    /**
     * Time of the latest sample exactly as given to updateData, with no scaling.
     */
    private long lastSampleTime = 0L;
    /**
     * Already multiplied by the multiplier, unlike the values stored in the provider.
     */
    private double lastValue = 0;
    public void updateData(long sampleTime, long value) {
        // decode the raw sample bits according to the variable's datatype
        DATATYPES sampleDatatype = DATATYPES.valueOf(monitoringStructure.getDatatype());
        // Long.MIN_VALUE stands for a missing sample and becomes NaN. LREAL reads all 64 bits as a
        // double, REAL reads the low 32 bits as a float (0x3F800000 gives 1.0), and any other type
        // uses the integer value as a number.
        final Double newValue = (value == Long.MIN_VALUE) ? Double.NaN :
                (sampleDatatype == DATATYPES.LREAL) ? Double.longBitsToDouble(value) :
                        (sampleDatatype == DATATYPES.REAL) ? (double) Float.intBitsToFloat((int) value) :
                                Long.valueOf(value).doubleValue();
        final Double timestamp = Long.valueOf(sampleTime).doubleValue();
        // The provider gets the unscaled value, so changing the multiplier later does not alter
        // stored data.
        provider.addData(timestamp, newValue);
        this.lastSampleTime=sampleTime;
        double previousValue=lastValue;
        // With multiplier 2 and a decoded 1.5, lastValue becomes 3.0. Two NaN samples in a row
        // fire no event, because Double.equals treats NaN as equal to itself.
        lastValue = multiplier*newValue;
        support.firePropertyChange(PROP_LAST_VALUE, previousValue, lastValue);
    }

    @Override
    public void setChannelMultiplier(Double multiplier) {
        final double oldMultiplier = this.multiplier;
        this.multiplier = multiplier;
        // Values are boxed, so setting the same multiplier again sends no event.
        support.firePropertyChange(PROP_MULTIPLIER, oldMultiplier, multiplier);

    }

    public void clearChannelData() {
        provider.clearAllData();
    }

    public double getChannelFistTimestamp() {
        return provider.getAllData().firstKey();
    }

    public double getChannelLastTimestamp() {
        return provider.getAllData().lastKey();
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
        // The minimum may equal the maximum but never exceed it: with max 10, asking for 12 stores
        // 9. Listeners get the stored value, not the requested one.
        if (min > this.max) {
            this.min = max - 1d;
        } else {
            this.min = min;
        }
        support.firePropertyChange(PROP_MINIMUM, oldMin, this.min);
    }

    public void updateAxisChannelMinimum(){
        // Changes no field; it sends axisMin as the old value and the channel minimum as the new
        // one so listeners return from the custom axis to the channel limit. It fires nothing when
        // the two are equal.
        support.firePropertyChange(PROP_MINIMUM, axisMin, min);
    }

    @Override
    public void setChannelMaximum(double max) {
        final double oldMax = this.max;
        // Mirror of setChannelMinimum: with min 5, asking for 3 stores 6.
        if (this.min > max) {
            this.max = min + 1d;
        } else {
            this.max = max;
        }
        support.firePropertyChange(PROP_MAXIMUM, oldMax, this.max);
    }

    public void updateAxisChannelMaximum(){
        // Same as updateAxisChannelMinimum, from axisMax to the channel maximum.
        support.firePropertyChange(PROP_MAXIMUM, axisMax, max);
    }

    public void setAxisMinimum(double min) {
        final double oldMin = this.axisMin;
        axisMin = min;
        support.firePropertyChange(PROP_AXIS_MINIMUM, oldMin, this.axisMin);
    }

    public void setAxisMaximum(double max) {
        final double oldMax = this.axisMax;
        this.axisMax = max;
        support.firePropertyChange(PROP_AXIS_MAXIMUM, oldMax, this.axisMax);
    }

    public void setChannelUnit(String unit) {
        final String oldUnit = this.unit;
        this.unit = unit;
        support.firePropertyChange(PROP_UNIT, oldUnit, this.unit);
    }

    public MonitoringStructureProvider getMonitoringStructure() {
        return monitoringStructure;
    }

    public String getChannelVariableName() {
        return this.variableName;
    }

    public void setChannelMinimumEnabled(boolean minEnabled){
        final boolean oldMinEnabled = this.minEnabled;
        this.minEnabled=minEnabled;
        support.firePropertyChange(PROP_MINIMUM_ENABLED, oldMinEnabled, this.minEnabled);
    }

    public void setChannelMaximumEnabled(boolean maxEnabled){
        final boolean oldMaxEnabled = this.maxEnabled;
        this.maxEnabled=maxEnabled;
        support.firePropertyChange(PROP_MAXIMUM_ENABLED, oldMaxEnabled, this.maxEnabled);
    }

    public boolean isChannelMinimumEnabled(){
        return this.minEnabled;
    }

    public boolean isChannelMaximumEnabled(){
        return this.maxEnabled;
    }

    public void setCrosshairValue(double domainCrosshairValue) {
        final Entry<Double, Double> oldMarker = this.marker;
        // floorEntry returns the sample with the greatest timestamp at or before the crosshair.
        // With samples at 100 and 200, a crosshair at 150 gives (100, value), and a crosshair at
        // 50 finds nothing and gives (50, 0).
        this.marker = Optional.ofNullable(this.provider.getAllData().floorEntry(domainCrosshairValue)).orElse(new SimpleEntry<>(domainCrosshairValue,0d));
        // The event fires before firstMarker is updated, so a listener that reads
        // getFirstCrosshair during it still sees the previous first marker.
        this.support.firePropertyChange(PROP_MARKER_CHANGED, oldMarker, this.marker);
        this.firstMarker=this.marker;
        // A new first crosshair clears the second one back to (0, 0).
        this.secondMarker = new SimpleEntry<>(0d,0d);
    }

    public void setSecondCrosshairValue(double domainCrosshairValue){
        final Entry<Double, Double> oldMarker = this.marker;
        // Also overwrites the shared marker, so getCrosshair then returns the second crosshair
        // while firstMarker stays unchanged.
        this.marker = Optional.ofNullable(this.provider.getAllData().floorEntry(domainCrosshairValue)).orElse(new SimpleEntry<>(domainCrosshairValue,0d));
        this.support.firePropertyChange(SECOND_PROP_MARKER_CHANGED, oldMarker, this.marker);
        this.secondMarker = this.marker;
    }

    public void setCrosshairValueDiff(Double val){
        // Only stores the value; no event is fired.
        this.markerTimeDiff = val;
    }

    public Entry<Double, Double> getCrosshair() {
        return this.marker;
    }

    public Entry<Double, Double> getFirstCrosshair() {
        return this.firstMarker;
    }

    public Entry<Double, Double> getSecondCrosshair() {
        return this.secondMarker;
    }

    public Double getCrosshairDiff() {
        return this.markerTimeDiff;
    }


    public void updateAxisChannel(String unit, double lowerBound, double upperBound) {
        // Double.MIN_VALUE is the smallest positive double, so this branch matches only this exact
        // pair of bounds. That pair triggers the re-announce of the channel limits. The unit
        // argument is not read by any branch.
        if (lowerBound == Double.MIN_VALUE && upperBound == Double.MAX_VALUE) {
            updateAxisChannelMinimum();
            updateAxisChannelMaximum();
        } else if ((lowerBound == getChannelMinimum()) && (upperBound == getChannelMaximum())) {
            setChannelMinimumEnabled(true);
            setChannelMaximumEnabled(true);
        } else {
            // Any other range turns off both limits first, so their events reach listeners before
            // the new axis bounds are announced.
            if (isChannelMinimumEnabled()) {
                setChannelMinimumEnabled(false);
            }
            if (isChannelMaximumEnabled()) {
                setChannelMaximumEnabled(false);
            }
            setAxisMinimum(lowerBound);
            setAxisMaximum(upperBound);
        }
    }

    /**
     * Declared last but still set to OK before the constructor body runs, like every field
     * initializer.
     */
    private ChannelProvider.MONITORING_VARIABLE_STATUS status = ChannelProvider.MONITORING_VARIABLE_STATUS.OK;
}
