/*
 * Exports trend channels to a CSV table or to a one-page PDF report, each time after asking for a
 * target file in a Swing save dialog. Both paths read each channel's full map of timestamp to
 * value through the channel's data provider. The CSV path merges all channels into one row per
 * distinct timestamp. The PDF path draws a line chart with an orange cursor line and lists each
 * channel's value nearest to that cursor. The static helpers choose files, list map keys, format
 * timestamps and find nearest values for these two paths.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Holds no state, so every export reads its data fresh from the channels passed in.
 */
public class TrendExporter {

    /**
     * Writes one header row of channel names, then one row per distinct timestamp, in ascending
     * time order. Returns false only when writing fails; a cancelled dialog also returns
     * true.
     */
    public boolean exportCSV(List<TrendChannel> channels, TrendPanel trendPanel) throws FileNotFoundException, IOException {
        // The chooser offers only the CSV filter, with the "all files" choice turned off, and
        // allows one selected file.
        JFileChooser fileChooser = getFileChooser();

        // The trend panel is the dialog's parent, so Swing places the dialog relative to the
        // panel.
        int returnVal = fileChooser.showSaveDialog(trendPanel);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // Replace the extension of the chosen file name (not of the folders) with .csv
            File selectedFile = fileChooser.getSelectedFile();
            String fileName = selectedFile.getName();
            // The cut is at the first dot of the name, so "trend.v2.txt" becomes "trend.csv", and
            // a name with no dot just gets ".csv" added.
            int extensionIndex = fileName.indexOf('.');
            String baseName = extensionIndex >= 0 ? fileName.substring(0, extensionIndex) : fileName;

            // The stream is opened before the try block, so a FileNotFoundException here goes to
            // the caller instead of turning into a false result.
            OutputStream outputStream = new FileOutputStream(new File(selectedFile.getAbsoluteFile().getParentFile(), baseName + ".csv"));

            // Passing '\0' as the quote character makes opencsv write fields without quotes.
            // Closing the CSV writer also closes the UTF-8 writer and the file stream under it.
            try (Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                    CSVWriter csvWriter = new CSVWriter(outputWriter, ',', '\0')) {
                // Maps each timestamp to its row. Column 0 holds the formatted time and column i +
                // 1 holds the value of channel i.
                Map<Double, String[]> dataMap = new TreeMap<>();
                List<String> channelNames = new ArrayList<>();

                // This first header cell sits above the time column, so channel i's name lands in
                // column i + 1, matching the rows.
                channelNames.add("Variables: ");

                for (int i = 0; i < channels.size(); i++) {
                    TrendChannel thisChannel = channels.get(i);
                    ConcurrentSkipListMap thisChannelData = thisChannel.getChannelDataProvider().getAllData();

                    // A skip-list map returns its keys in ascending order, so indices.get(k) is
                    // the k-th smallest timestamp of this channel.
                    List<Double> indices = getIndices(thisChannelData);

                    channelNames.add(thisChannel.getChannelVariableName());

                    for (int k = 0; k < thisChannelData.size(); k++) {
                        double thisTimestamp = indices.get(k);

                        // Each timestamp gets one row; a channel without a sample there leaves its
                        // cell empty, so every value stays under its own header.
                        if (!dataMap.containsKey(thisTimestamp)) {
                            // Example: with three channels a row has four cells, and a timestamp
                            // that only channel 1 sampled ends up as [time, "", value, ""].
                            String[] row = new String[channels.size() + 1];
                            Arrays.fill(row, "");
                            row[0] = String.valueOf(convertTimestampToDateString(thisTimestamp));
                            dataMap.put(thisTimestamp, row);
                        }

                        // Later channels fill their own column of a row created earlier. The value
                        // is written with String.valueOf, so 12.5 appears as "12.5".
                        dataMap.get(thisTimestamp)[i + 1] = String.valueOf(thisChannelData.get(thisTimestamp));
                    }

                }
                
                // The header is written only after the loop, because the channel names are
                // gathered in the same pass that builds the rows.
                csvWriter.writeNext(channelNames.toArray(String[]::new));

                    // The rows are sorted by timestamp, as the tree map keeps its keys in order.
                    for (String[] row : dataMap.values()) {
                        csvWriter.writeNext(row);
                    }
            } catch (Exception e) {
               // Any failure while building or writing the rows is printed to standard output and
               // reported as false.
               System.out.println(e);
               return false;
            }
        }
        
        return true;
    }
    
    public void exportToPDF(List<TrendChannel> channels, TrendPanel trendPanel, Double point) throws FileNotFoundException {
        // A null path means the dialog was cancelled, and nothing is written.
        String filePath = choosePDFFilePath();

        if (filePath == null) {
            return;
        }

        // Os dados de todos os canais devem ser colocados nestas listas
        List<ConcurrentSkipListMap<Double, Double>> channelsData = new ArrayList<>(); 

        // The same map objects feed both the chart and the value list below, and list index i
        // belongs to channel i.
        for (int i = 0; i < channels.size(); i++) {
            channelsData.add(channels.get(i).getChannelDataProvider().getAllData());
        }

        XYSeriesCollection dataset = new XYSeriesCollection();
        int seriesIndex = 0;

        for (ConcurrentSkipListMap<Double, Double> data : channelsData) {
            // Series i takes the name of channel i, which relies on channelsData being filled in
            // channel order.
            XYSeries series = new XYSeries(channels.get(seriesIndex).getChannelVariableName());
            for (Double key : data.keySet()) {
            series.add(key, data.get(key));
            }
            dataset.addSeries(series);
            seriesIndex++;
        }


        // The flags after the orientation turn on the legend and tooltips and leave URLs off. Both
        // axis labels are empty.
        JFreeChart chart = ChartFactory.createXYLineChart(
                "Trend",
                "",
                "",
                dataset,
                PlotOrientation.VERTICAL,
                true, //legenda
                true,
                false);

        XYPlot plot = chart.getXYPlot(); 

        plot.setRangeGridlinePaint(Color.BLACK);
        plot.setBackgroundPaint(Color.white);

        NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        // Domain values are raw timestamps, and their tick labels are hidden so those numbers are
        // not printed.
        xAxis.setTickLabelsVisible(false);

        // Linha laranja do cursor
        ValueMarker cursorMarker = new ValueMarker(point);
        cursorMarker.setPaint(Color.ORANGE); // Define a cor da linha vertical
        cursorMarker.setStroke(new BasicStroke(2.0f)); // Define a espessura da linha vertical
        plot.addDomainMarker(cursorMarker);

        int width = 500;
        int height = 400;

        // The chart is rendered at 1000 x 400 pixels and later drawn into a 500 x 200 point box,
        // so the 2.5:1 ratio is kept at twice the box's resolution.
        BufferedImage chartImage = chart.createBufferedImage(width * 2, height * 1);

        // The image file is written to a new temporary file.
        File imageFile;

        // A imagem é salva em arquivo primeiro
        // E depois adicionada ao PDF
        try {
            // The PNG goes through a temporary file because createFromFile reads an image from a
            // path.
            imageFile = File.createTempFile("chart", ".png");
            ImageIO.write(chartImage, "png", imageFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try (PDDocument document = new PDDocument()) {
            // PDF coordinates start at the bottom left. On an A4 page, about 842 points high, the
            // chart box spans y 550 to 750 and the text lines sit below it.
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);

            PDImageXObject pdImage = PDImageXObject.createFromFile(imageFile.getAbsolutePath(), document);
            PDPageContentStream contentStream = new PDPageContentStream(document, page);
            
            // Escrever o gráfico
            contentStream.drawImage(pdImage, 50, 550, width, height / 2);

            contentStream.beginText();
            contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
            contentStream.newLineAtOffset(50, 480);
            contentStream.showText("----------------------------------------------------------------------");
            contentStream.endText();

            // A cursor position of 1 or less counts as "no cursor". The value list below is still
            // built from the same position.
            if (point > 1) {
                contentStream.beginText();
                contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
                contentStream.newLineAtOffset(50, 460);
                contentStream.showText("Values at " + convertTimestampToDateString(point));
                contentStream.endText();
            } else {
                contentStream.beginText();
                contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
                contentStream.newLineAtOffset(50, 460);
                contentStream.showText("No cursor set.");
                contentStream.endText();
            }
            
            int yPosition = 430;

            for (int i = 0; i < channels.size(); i++) {
                ConcurrentSkipListMap<Double, Double> data = channelsData.get(i);
                String seriesName = channels.get(i).getChannelVariableName();

                // A channel with no value near the point is skipped and takes no line.
                Double valueAtPoint = getClosestValue(data, point);

                if (valueAtPoint != null) {
                    String label = "| " + seriesName + ": " + valueAtPoint;

                    contentStream.beginText();
                    contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
                    contentStream.newLineAtOffset(50, yPosition);
                    contentStream.showText(label);
                    contentStream.endText();

                    yPosition -= 15;
                }
            }

            contentStream.beginText();
            contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
            contentStream.newLineAtOffset(50, yPosition - 10);
            contentStream.showText("----------------------------------------------------------------------");
            contentStream.endText();

            // The content stream is closed before saving so that its drawing is written into the
            // page.
            contentStream.close();

            document.save(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This line is reached after a save and after a caught IOException, so the temporary image
        // is removed either way.
        imageFile.delete();
    }
    
    /**
     * The returned chooser is only configured here; the caller shows it.
     */
    private static JFileChooser getFileChooser(){
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Scope CSV (Comma delimited) (*.csv)", "csv"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(false);
        
        return fileChooser;
    } 
    
    /**
     * The dialog has no parent. ".pdf" is added unless the path already ends with it in any case,
     * so "report" becomes "report.pdf" and "Report.PDF" stays as it is. Returns null when the
     * dialog is cancelled.
     */
    public static String choosePDFFilePath() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Escolha o caminho e o nome do arquivo .pdf");

        FileNameExtensionFilter pdfFilter = new FileNameExtensionFilter("Arquivos PDF", "pdf");
        fileChooser.setFileFilter(pdfFilter);

        int userSelection = fileChooser.showSaveDialog(null);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File fileToSave = fileChooser.getSelectedFile();
            String filePath = fileToSave.getAbsolutePath();
            
            if (!filePath.toLowerCase().endsWith(".pdf")) {
                filePath += ".pdf";
            }

            return filePath;
        }
        return null;
    }
    
    /**
     * Copies the keys into a list in the map's key order, which is ascending for a skip-list map
     * with natural ordering.
     */
    public static <K, V> List<K> getIndices(ConcurrentSkipListMap<K, V> map) {
        return new ArrayList<>(map.keySet());
    }
    
    /**
     * Reads the timestamp as milliseconds since the epoch. The cast drops the fraction, so 1500.9
     * becomes 1500 ms, shown as ".500" in the millisecond field. A new formatter is made on every
     * call and uses the default time zone.
     */
    public static String convertTimestampToDateString(double timestamp) {
        long millis = (long) timestamp;
        
        Date date = new Date(millis);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }
    
    /**
     * An exact key wins. Otherwise the nearer of the floor and ceiling keys wins, with ties going
     * to the floor. For keys 10 and 20, point 15 gives the value at 10, point 16 gives the value
     * at 20, and point 25 gives null because there is no ceiling key.
     */
    public Double getClosestValue(ConcurrentSkipListMap<Double, Double> data, Double point) {
        Double floorKey = data.floorKey(point);
        Double ceilingKey = data.ceilingKey(point);

        if (floorKey != null && floorKey.equals(point)) {
            return data.get(floorKey);
        } else if (ceilingKey != null && ceilingKey.equals(point)) {
            return data.get(ceilingKey);
        } else if (floorKey != null && ceilingKey != null) {
            if (Math.abs(floorKey - point) <= Math.abs(ceilingKey - point)) {
                return data.get(floorKey);
            } else {
                return data.get(ceilingKey);
            }
        } else {
            return null;
        }
    }
}
