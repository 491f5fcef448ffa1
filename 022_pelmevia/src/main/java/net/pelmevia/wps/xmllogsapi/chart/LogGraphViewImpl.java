/*
 * Swing panel around a JFreeChart XY line chart with one dataset and one line renderer per
 * channel, plus crosshairs that follow the mouse. addChannel appends to three parallel lists.
 * Points then go into seriesAll by channel index, and updateDataset reassigns every collection to
 * the plot so the chart redraws. Mouse moves update the crosshairs at most once per 20 ms.
 */
package net.pelmevia.wps.xmllogsapi.chart;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.SamplingXYLineRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.util.NbBundle;

public final class LogGraphViewImpl extends JPanel implements ChartMouseListener, LogGraphView {

	private static final long serialVersionUID = 1L;

	/**
	 * Figura onde o gráfico e seus eixos vão ficar
	 */
	private final JFreeChart chart;

	/**
	 * Crosshair x
	 */
	private final Crosshair xCrosshair;

	/**
	 * Crosshair y
	 */
	private final Crosshair yCrosshair;

	/**
	 * Plot do gráfico
	 */
	private final XYPlot plot;

	/**
	 * Série do gráfico
	 */
	private List<XYSeries> seriesAll;

	/**
	 * Dados do gráfico
	 */
	private final List<XYSeriesCollection> seriesCollection;

	/**
	 * Série do gráfico
	 */
	private final List<XYItemRenderer> seriesRenderer;

	/**
	 * Painel do gráfico
	 */
	private final ChartPanel chartPanel;

	/**
	 * setXAxis uses this both as the divisor for the major tick size and as the minor tick count.
	 */
	private final int xAxisTick = 8;

	/**
	 * Decimal places the y crosshair is rounded to, taken from the constructor's decimal argument.
	 */
	private int yDecimalValue = 0;

	public LogGraphViewImpl(final String strUnit, final int decimal, final long lowerRange, final long upperRange, final String xLabel) {
		setLayout(new BorderLayout());

		/**
		 * Inicializa séries como ArrayList
		 */
		seriesAll = new ArrayList<>();
		seriesCollection = new ArrayList<>();
		seriesRenderer = new ArrayList<>();

		/**
		 * Inicializa o gráfico
		 */
		chart = ChartFactory.createXYLineChart("", (xLabel == null) ? NbBundle.getMessage(LogGraphViewImpl.class, "LogGraphViewImpl.time") : xLabel, strUnit, null, PlotOrientation.VERTICAL, false, false, false);

		Font fontAxis = new Font(chart.getTitle().getFont().getName(), Font.BOLD, 12);
		chart.getTitle().setFont(fontAxis);

		/**
		 * Inicializa o painel
		 */
		chartPanel = new ChartPanel(chart, true);

		/**
		 * ConfiguraLineplot
		 */
		plot = (XYPlot) chart.getPlot();

		/**
		 * Adiciona ao gráfico o crosshair overlay Cross-hair que acompanha o
		 * mouse
		 */
		plot.setDomainPannable(true);/* Permite mover no eixo x */
		plot.setBackgroundPaint(Color.GRAY);
		plot.setBackgroundAlpha(0.2f);

		plot.getDomainAxis().setLabelFont(fontAxis);
		plot.getRangeAxis().setLabelFont(fontAxis);

		CrosshairOverlay crosshairOverlay = new CrosshairOverlay();

		// A NaN value keeps each crosshair undrawn until the first handled mouse move sets it.
		xCrosshair = new Crosshair(Double.NaN, Color.BLUE, new BasicStroke(0.3f));
		xCrosshair.setLabelVisible(true);
		yCrosshair = new Crosshair(Double.NaN, Color.GRAY, new BasicStroke(0.3f));
		yCrosshair.setLabelVisible(true);
		crosshairOverlay.addDomainCrosshair(xCrosshair);
		crosshairOverlay.addRangeCrosshair(yCrosshair);
		chartPanel.addOverlay(crosshairOverlay);

		/**
		 * Adiciona listener no Chart Panel
		 */
		chartPanel.setMouseWheelEnabled(true);
		chartPanel.addChartMouseListener(this);
		chartPanel.setDisplayToolTips(false);

		/**
		 * Double buffering buffering everything on an off-screen image
		 */
		chartPanel.setDoubleBuffered(true);
		chartPanel.setInitialDelay(50);

		yDecimalValue = decimal;
	}

	/**
	 * Para o designer auxiliar
	 */
	public LogGraphViewImpl() {
		chart = null;
		xCrosshair = null;
		yCrosshair = null;
		plot = null;
		seriesCollection = null;
		seriesRenderer = null;
		chartPanel = null;
	}

	@Override
	public void setXAxis(final int minPoints) {
		NumberAxis xAxis = (NumberAxis) this.plot.getDomainAxis();
		// Integer division: minPoints 100 gives a major tick every 12 units.
		xAxis.setTickUnit(new NumberTickUnit(minPoints / xAxisTick), true, false);
		xAxis.setMinorTickCount(xAxisTick);
		xAxis.setAutoRange(true);
	}

	/**
	 * Adiciona uma série ao gráfico
	 */
	@Override
	public void addChannel(final Integer channel, final Boolean isModified) {

		// The series key is the channel number; reading a missing index yields 0.0 instead of an
		// exception.
		XYSeries serieAll = new XYSeries(channel) {
			@Override
			public Number getX(int index) {
				try {
					return super.getX(index);
				} catch (Exception ex) {
					/**
					 * Retorna zero se o item não estiver disponível
					 */
					return 0.0;
				}
			}

			@Override
			public Number getY(int index) {
				try {
					return super.getY(index);
				} catch (Exception ex) {
					/**
					 * Retorna zero se o item não estiver disponível
					 */
					return 0.0;
				}
			}
		};
		// seriesAll, seriesCollection and seriesRenderer grow in step, so position i holds channel
		// i only if channels are added in order from 0; addSeriesAll and updateDataset rely on
		// that.
		seriesAll.add(serieAll);

		XYSeriesCollection serieCollection = new XYSeriesCollection(serieAll);
		seriesCollection.add(serieCollection);
		this.plot.setDataset(channel, serieCollection);

		/**
		 * Deixa a linha do gráfico mais fina
		 */
		SamplingXYLineRenderer serieRenderer = new SamplingXYLineRenderer();
		// Packed RGB int: channel 0 gives blue 55 and each channel adds 50, so channel 3 gives
		// 205, still within the blue byte.
		serieRenderer.setSeriesPaint(0, new Color(55 + (50 * channel)));
		serieRenderer.setSeriesStroke(0, new BasicStroke(0.8f));
		seriesRenderer.add(serieRenderer);
		plot.setRenderer(channel, serieRenderer);
	}

	@Override
	public void clearSeriesAll() {
		seriesAll.forEach(series -> series.clear());
	}

	@Override
	public int countSeriesAll(final int channel) {
		return seriesAll.get(channel).getItemCount();
	}

	@Override
	public void addSeriesAll(final int channel, final XYDataItem item, final boolean notify) {
		// With notify false the point is stored without a change event; the chart shows it after
		// updateDataset.
		seriesAll.get(channel).add(item, notify);
	}

	@Override
	public Number getSeriesAll(final int channel, final int index) {
		XYSeries series = seriesAll.get(channel);
		// Returns null when the position is past the end, e.g. index 5 on a series of 5 items.
		if (series != null && series.getItemCount() > index) {
			XYDataItem item = series.getDataItem(index);
			return item.getY();
		}
		return null;
	}

	@Override
	public org.jfree.data.xy.XYDataItem getXYItemDataSeriesAll(final int channel, final int pos) {
		return seriesAll.get(channel).getDataItem(pos);
	}

	/**
	 * Método para atualizar o dataset do gráfico
	 */
	@Override
	public void updateDataset() {
		// Setting each dataset again makes the plot fire a change event, which draws points added
		// without notification.
		for (int i = 0; i < seriesCollection.size(); i++) {
			synchronized (plot) {
				plot.setDataset(i, seriesCollection.get(i));
			}
		}

		// Setting the range axis to its current range fixes it there and turns off its auto-range.
		this.chart.getXYPlot().getRangeAxis().setRange(plot.getRangeAxis().getRange());
	}

	@Override
	public String getChannelDataType(int channel) {
		// Always empty, which makes the presenter add every model channel and leave model data
		// types unchanged.
		return "";
	}

	@Override
	public void setChannelDataType(int channel, String data) {
	}

	@Override
	public void chartMouseClicked(ChartMouseEvent cme) {
	}

	private long lastMod = 0;

	@Override
	public void chartMouseMoved(ChartMouseEvent cme) {
		// Skips moves made 20 ms or less after the last handled one.
		if (System.currentTimeMillis() - lastMod > 20) {
			Rectangle2D dataArea = chartPanel.getScreenDataArea();
			XYPlot plotVal = (XYPlot) cme.getChart().getPlot();
			// Converts the mouse pixel to data values within the screen data area, x against the
			// bottom axis and y against the left axis.
			double x = plotVal.getDomainAxis().java2DToValue(cme.getTrigger().getX(), dataArea, RectangleEdge.BOTTOM);
			double y = plotVal.getRangeAxis().java2DToValue(cme.getTrigger().getY(), dataArea, RectangleEdge.LEFT);
			// X is rounded to a whole number and y half-up to yDecimalValue places, e.g. 3.14159
			// with 2 places gives 3.14.
			xCrosshair.setValue(Math.round(x));
			yCrosshair.setValue(BigDecimal.valueOf(y).setScale(yDecimalValue, RoundingMode.HALF_UP).doubleValue());
			lastMod = System.currentTimeMillis();
		}
	}

	@Override
	public ChartPanel open() {
		Range range = plot.getDomainAxis().getRange();
		// Cuts the upper domain bound to 95.5% of its value, e.g. 0..1000 becomes 0..955, which
		// also turns off domain auto-range.
		plot.getDomainAxis().setRange(range.getLowerBound(), range.getUpperBound() * 0.955);
		return chartPanel;
	}

	@Override
	public void setTitle(String val) {
		chart.setTitle(val);
	}

}
