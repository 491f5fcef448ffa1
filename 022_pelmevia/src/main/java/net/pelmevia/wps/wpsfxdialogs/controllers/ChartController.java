package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;

/**
 * Line charts of a dialog. Each chart has a sample period (milliseconds between two points) and a
 * range (milliseconds shown); points are placed at their time in seconds and points older than
 * the range are dropped.
 */
public class ChartController {

    public static final long DEFAULT_PERIOD_SAMPLE = 1000;
    public static final long DEFAULT_PERIOD_RANGE = 60000;

    private final Map<String, Long> periodSample = new HashMap<>();
    private final Map<String, Long> periodRange = new HashMap<>();
    private final Map<String, Long> sampleCount = new HashMap<>();

    /**
     * A value that is not a number keeps the previous period.
     */
    public synchronized void addPeriodSample(String componentId, String value) {
        parse(value).ifPresent(v -> periodSample.put(componentId, v));
    }

    public synchronized void addPeriodRange(String componentId, String value) {
        parse(value).ifPresent(v -> periodRange.put(componentId, v));
    }

    public synchronized long getPeriodSample(String componentId) {
        return periodSample.getOrDefault(componentId, DEFAULT_PERIOD_SAMPLE);
    }

    public synchronized long getPeriodRange(String componentId) {
        return periodRange.getOrDefault(componentId, DEFAULT_PERIOD_RANGE);
    }

    private static java.util.Optional<Long> parse(String value) {
        try {
            // Fractions are rounded, so "1500.4" gives 1500 and "0.4" gives 0, which is rejected
            // like any value that is not positive.
            long v = Math.round(Double.parseDouble(value));
            return v > 0 ? java.util.Optional.of(v) : java.util.Optional.empty();
        } catch (NumberFormatException | NullPointerException ex) {
            return java.util.Optional.empty();
        }
    }

    /**
     * Appends a point to the named series of the chart (created when missing). Must run on the
     * JavaFX thread.
     */
    @SuppressWarnings("unchecked")
    public synchronized void addSample(String componentId, LineChart<Number, Number> chart, String seriesName, double value) {
        XYChart.Series<Number, Number> series = null;
        for (XYChart.Series<Number, Number> s : chart.getData()) {
            // Series are matched by name; the first one with that name is used.
            if (seriesName.equals(s.getName())) {
                series = s;
                break;
            }
        }
        if (series == null) {
            series = new XYChart.Series<>();
            series.setName(seriesName);
            chart.getData().add(series);
        }
        String key = componentId + "/" + seriesName;
        // The count is kept per component and series, starts at 0 and is never reset.
        long index = sampleCount.merge(key, 1L, Long::sum) - 1;
        // Time comes from the sample count, not the clock: the fourth sample with a 500 ms period
        // has index 3 and is placed at 1.5 s. The period is read on each call, so a change only
        // affects new points.
        double time = index * getPeriodSample(componentId) / 1000.0;
        series.getData().add(new XYChart.Data<>(time, value));
        // With the default 60000 ms range and a point at 75 s, points before 15 s are removed; a
        // point at exactly 15 s stays.
        double oldest = time - getPeriodRange(componentId) / 1000.0;
        // Points are appended with rising x while the period stays the same, so removing from the
        // front is enough.
        while (!series.getData().isEmpty() && series.getData().get(0).getXValue().doubleValue() < oldest) {
            series.getData().remove(0);
        }
    }
}
