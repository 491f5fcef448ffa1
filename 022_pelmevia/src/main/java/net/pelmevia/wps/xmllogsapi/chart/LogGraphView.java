/*
 * Operations the presenter uses to drive a chart of per-channel XY series: opening the panel,
 * adding channels and points, refreshing the dataset and reading or writing each channel's data
 * type.
 */
package net.pelmevia.wps.xmllogsapi.chart;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataItem;

public interface LogGraphView {

	ChartPanel open();

	String getChannelDataType(final int channel);
	void setChannelDataType(final int channel, final String dataType);

	void updateDataset();

	void setXAxis(final int minPoints);

	void addChannel(final Integer channel, final Boolean isModified);

	void clearSeriesAll();

	int countSeriesAll(final int channel);

	Number getSeriesAll(final int channel, final int pos);

	void addSeriesAll(final int channel, final XYDataItem item, final boolean notify);

	XYDataItem getXYItemDataSeriesAll(final int channel, final int pos);

	void requestFocus();

	void setTitle(final String val);
}
