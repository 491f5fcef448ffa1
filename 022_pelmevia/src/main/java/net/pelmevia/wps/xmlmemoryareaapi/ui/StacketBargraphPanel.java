package net.pelmevia.wps.xmlmemoryareaapi.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.GroupedStackedBarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Gráfico de barras empilhadas duplas que utiliza a cor da area de memoria definida nas opções do 
 * arquivo de configurações de memoria responsavel pela preenchimento de cada area.
 */
public class StacketBargraphPanel extends JPanel {

    private final JFreeChart chart;
    private final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    private final GroupedStackedBarRenderer renderer;

    /**
     * Criar uma nova instancia de gráfico de barras empilhadas duplas.
     */
    public StacketBargraphPanel() {
        super();
        
        // No title, no axis labels, no legend, no tooltips and no URLs.
        chart = ChartFactory.createStackedBarChart(
                null, null, null, dataset, PlotOrientation.VERTICAL, false, false, false);
        
        renderer = new GroupedStackedBarRenderer();
        
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        plot.setRenderer(renderer);
        
    }

    /**
     * Adicionar uma barra ao gráfico.
     * 
     * @param id        Id da area de memoria
     * @param occupied  Valor ocupado
     * @param allocated Valor alocago
     */
    public void addValue(Integer id, int occupied, int allocated) {

        // Each area uses two series. Series 2*id holds the occupied part in the area color, and
        // series 2*id+1 holds the remainder in a darker shade. For example, id 3 uses series 6 and
        // 7. false skips a change event per call; fireChartChanged below repaints once.
        renderer.setSeriesPaint(2 * id, AbstractControllerMemoryArea.AREAS.values()[id].getColor(), false);
        renderer.setSeriesPaint(1 + (2 * id), AbstractControllerMemoryArea.AREAS.values()[id].getColor().darker(), false);

        // The column key is the area id, and the row keys are Integers 2*id and 2*id+1.
        dataset.setValue(occupied, Integer.valueOf(2 * id), id);
        // The remainder is allocated minus occupied, clamped at 0. Allocated 100 with occupied 30
        // stacks 70 on top, while allocated 20 with occupied 30 stacks 0. The bar height is
        // therefore max(occupied, allocated).
        dataset.setValue(allocated > occupied ? (allocated - occupied) : 0f, Integer.valueOf(1 + (2 * id)), id);

        chart.fireChartChanged();
        this.repaint();
    }

    /**
     * Definir o valor de uma barra já adicionada.
     * 
     * @param id    Id da barra referente a area de memoria
     * @param value Valor
     */
    public void setValue(Integer id, int value) {
        // Updates only while the column count exceeds id. This holds for an added id when ids are
        // added from 0 without gaps.
        if (dataset.getColumnCount() > id) {
            int ocupado = dataset.getValue(Integer.valueOf(2 * id), id).intValue();
            // value is the new allocated size. The occupied series is kept, and only the remainder
            // is recomputed with the same clamp at 0.
            dataset.setValue(value > ocupado ? (value - ocupado) : 0f, Integer.valueOf(1 + (2 * id)), id);
        }

        chart.fireChartChanged();
        this.repaint();
    }

    @Override
    protected void paintComponent(Graphics grphcs) {
        super.paintComponent(grphcs);
        // The chart is always drawn into a fixed 290x290 area at the top-left, independent of the
        // panel's size.
        chart.draw((Graphics2D) grphcs, new Rectangle2D.Float(0, 0, 290, 290));
    }
}
