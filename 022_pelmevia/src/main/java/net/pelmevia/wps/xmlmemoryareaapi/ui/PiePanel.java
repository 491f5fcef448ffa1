package net.pelmevia.wps.xmlmemoryareaapi.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Gráfico de torta que usa a cor da area de memoria definida nas opções do arquivo de configurações 
 * de memoria responsavel pela preenchimento de cada area.
 */
public class PiePanel extends JPanel {
    
    private final JFreeChart chart;
    private final DefaultPieDataset dataset = new DefaultPieDataset();

    /**
     * Criar uma nova instancia de gráfico de torta.
     */
    public PiePanel() {
        // No title and no legend. Tooltips are on and URLs are off.
        chart = ChartFactory.createPieChart(null, dataset, false, true, false);
        
        PiePlot plot = (PiePlot) chart.getPlot();
        // A null label generator removes section labels, so sections are told apart only by color.
        plot.setLabelGenerator(null);
        
    }

    /**
     * Adicionar dados ao gráfico, não incluir o mesmo id novamente.
     * 
     * @param id    Id da area de memoria
     * @param value Valor
     */
    public void addValue(Integer id, int value) {
        PiePlot plot = (PiePlot) chart.getPlot();
        // The section key is the area id, the same key the dataset uses. id must be a valid index
        // into AREAS.values().
        plot.setSectionPaint(id, AbstractControllerMemoryArea.AREAS.values()[id].getColor());
        
        // Setting an existing key replaces its value, so repeating an id updates that section
        // instead of adding a new one.
        dataset.setValue(id, value);
        chart.fireChartChanged();
        this.repaint();
    }

    /**
     * Definir o valor do gráfico.
     * 
     * @param id    Id da area de memoria
     * @param value Valor
     */
    public void setValue(Integer id, int value) {
        // Sets no paint. An id not yet passed to addValue is drawn in the plot's default color.
        dataset.setValue(id, value);
        chart.fireChartChanged();
        this.repaint();
    }

    @Override
    protected void paintComponent(Graphics grphcs) {
        super.paintComponent(grphcs);
        // The chart is always drawn into a fixed 290x290 area at the top-left, whatever the
        // panel's size.
        chart.draw((Graphics2D) grphcs, new Rectangle2D.Float(0, 0, 290, 290));
    }
    
}
