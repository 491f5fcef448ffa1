/*
 * Operations the presenter needs from the scope window: reading and writing form fields as text,
 * attaching listeners, and keeping two series per channel. The full series holds every sample and
 * is read back for CSV export. The visible series holds a thinned copy, which is rebuilt whenever
 * the width of the range between getLwBound and getUpBound changes.
 */
package net.pelmevia.wps.ethernetmemorytrend;

import java.awt.event.ActionListener;

import javax.swing.event.DocumentListener;

import org.jfree.data.xy.XYDataItem;

public interface ScopeView {
    
    public void showValidationError(String string);
    
    public void addExportCsvActionListener(ActionListener actionListener);
    
    public boolean showInputExportCsv();
    
    public String getExportFreq();
    
    public String getExportPath();
    
    public String getExportStartPoint();
    
    public String getExportEndPoint();
    
    public void setExportFreq(String string);
    
    public void setExportPath(String string);
    
    public void setExportStartPoint(String string);
    
    public void setExportEndPoint(String string);
    
    /**
     * The lower bound of the visible x-range. Together with getUpBound it sets the chart task's
     * thinning step.
     */
    public double getLwBound();
    
    public double getUpBound();
    
    /**
     * Stores every received sample, and the presenter always passes notify as false here.
     */
    public void addSeriesAll(int channel, XYDataItem item, boolean notify);
    
    /**
     * Adds a thinned sample to the plotted series. The presenter sets notify only near the end of
     * a batch.
     */
    public void addSeriesVisible(int channel, XYDataItem item, boolean notify, boolean visible);
    
    public void clearSeriesVisible();
    
    public int countSeriesAll(int channel);
    
    public XYDataItem getXYItemDataSeriesAll(int channel, int item);
    
    public void updateDataset();
    
    public void setTimeElapsed(long timer);
    
    public String getAutoRange();
    
    public Boolean isChannelVisible(int channel);
    
    public void setConnectMsg(String msg);
    
    public void setAutoRange(String range);
    
    public void open();
    
    public void setHostname(String hostname);
    
    public void setPort(String port);
    
    /**
     * The presenter treats an empty result as a channel not yet added to the view, and then calls
     * addChannel instead of the setters.
     */
    public String getChannelDataType(int channel);
    
    public void addChannel(Integer channel, String[] types, String dataType, String processor, String address, Boolean visible);
    
    public void setChannelProcessor(int channel, String processor);
    
    public String getChannelAddress(int channel);
    
    public void setChannelAddress(int channel, String address);
    
    public void setChannelDataType(int channel, String dataType);
    
    public void setChannelVisible(int channel, Boolean visible);
    
    public void attachListenerConnect(ActionListener actionListener);
    
    public void attachListenerFixedAutoRange(ActionListener actionListener);
    
    public void attachListenerPause(ActionListener actionListener);
    
    public void attachListeners(ActionListener l, DocumentListener dl);
    
    public void pause();
    
    public void clearSeriesAll();
    
    /**
     * The item at the given index in the channel's full series. The export treats null as the end
     * of the data.
     */
    public Number getSeriesAll(int channel, int item);
    
    public String getHostname();
    
    public String getPort();
    
    public String getChannelProcessor(int channel);
    
    public void requestFocus();
}
