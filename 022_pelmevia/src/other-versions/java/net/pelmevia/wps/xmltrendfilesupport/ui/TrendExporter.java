/*
 * Writes trend channel samples to files the user picks: a CSV table that merges every channel's
 * samples by timestamp, or a one-page A4 PDF with a line chart and the values read at up to two
 * cursor positions. Both exports read each channel's full sample map (timestamp to value) from its
 * data provider. The PDF export renders the chart with JFreeChart to a temporary PNG, embeds that
 * image with PDFBox, then deletes the PNG. Timestamps are handled as epoch milliseconds and shown
 * in the default time zone, and cursor readings take the nearest sample.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.imageio.ImageIO;

import net.pelmevia.wps.wpsutilities.FileManager;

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

public class TrendExporter {

    /**
     * Returns false when building or writing the table throws, and true otherwise, including when
     * the save dialog is cancelled. The output file is opened before the try block, so a path that
     * cannot be created throws FileNotFoundException to the caller instead of returning false.
     */
    public boolean exportCSV(List<TrendChannel> channels, TrendPanel trendPanel) throws FileNotFoundException, IOException {

        FileManager fileManager = getFileManager();
        File selectedFile = fileManager.selectFileToSave();

        if (selectedFile != null) {
            String absolutePath = selectedFile.getAbsolutePath();
            // Strip only the file's own extension, not dots in folder names
            int extensionIndex = absolutePath.lastIndexOf('.');
            // A dot counts as an extension only if it comes after the last separator:
            // "/data/v1.2/out.txt" becomes "/data/v1.2/out.csv", while "/data/v1.2/out" keeps its
            // folder dot and also becomes "/data/v1.2/out.csv".
            if (extensionIndex > absolutePath.lastIndexOf(File.separatorChar)) {
                absolutePath = absolutePath.substring(0, extensionIndex);
            }
            OutputStream outputStream = new FileOutputStream(new File(absolutePath + ".csv"));

            try (Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8")); CSVWriter csvWriter = new CSVWriter(outputWriter, ',', CSVWriter.NO_QUOTE_CHARACTER)) {

                // Rows are keyed by timestamp, in ascending order. Each row holds the date column
                // followed by one column per channel, left empty where a channel has no sample.
                Map<Double, List<String>> dataMap = new TreeMap<>();
                List<String> channelNames = new ArrayList<>();
           
                // Column 0 of the header labels the date column, so channel i's name and values
                // sit in column i + 1.
                channelNames.add("Variables: ");
                for (int i = 0; i < channels.size(); i++) {
                    TrendChannel thisChannel = channels.get(i);
                    ConcurrentSkipListMap thisChannelData = thisChannel.getChannelDataProvider().getAllData();
                    List<Double> indices = getIndices(thisChannelData);
                    channelNames.add(thisChannel.getChannelVariableName());
                    for (int k = 0; k < thisChannelData.size(); k++) {
                        double thisTimestamp = indices.get(k);
                        // Earlier channels without a sample at this timestamp get empty cells, so
                        // every value stays in its own channel's column.
                        if (!dataMap.containsKey(thisTimestamp)) {
                            dataMap.put(thisTimestamp, new ArrayList<>());
                            dataMap.get(thisTimestamp).add(String.valueOf(convertTimestampToDateString(thisTimestamp)));
                        }
                        // Worked case: if the third channel (i = 2) is the first to have a sample
                        // at a timestamp, the new row is [date], it is padded to [date, "", ""],
                        // and the value lands at index 3, which is that channel's column.
                        while (dataMap.get(thisTimestamp).size() < i + 1) {
                            dataMap.get(thisTimestamp).add("");
                        }

                        dataMap.get(thisTimestamp).add(String.valueOf(thisChannelData.get(thisTimestamp)));

                    }
                }

                csvWriter.writeNext(channelNames.toArray(String[]::new));
                // Rows are written in timestamp order, padded so that every row has a cell for
                // each channel.
                for (List<String> row : dataMap.values()) {
                    // Channels after the last one with a sample at this timestamp get trailing
                    // empty cells, so every row has channels.size() + 1 cells.
                    while (row.size() < channels.size() + 1) {
                        row.add("");
                    }
                    csvWriter.writeNext(row.toArray(String[]::new));
                }

            } catch (Exception e) {
                System.out.println(e);
                return false;
            }
        }
        return true;
    }

    /**
     * The red cursor is point and the blue cursor is secondPoint. Both are unboxed in comparisons
     * and in the marker constructors, so neither may be null.
     */
    public void exportToPDF(List<TrendChannel> channels, TrendPanel trendPanel, Double point, Double secondPoint) throws FileNotFoundException {

        String filePath = choosePDFFilePath();
        
        if (filePath == null) {
            return;
        }

        // The snapshots are kept in channel order, so channelsData.get(i) always matches
        // channels.get(i) in the value listings below.
        List<ConcurrentSkipListMap<Double, Double>> channelsData = new ArrayList<>();
        for(int i=0 ; i< channels.size();i++){
           channelsData.add(channels.get(i).getChannelDataProvider().getAllData());
        }

        XYSeriesCollection dataset = new XYSeriesCollection();

        int seriesIndex = 0;

        for (ConcurrentSkipListMap<Double, Double> data : channelsData) {
            XYSeries series = new XYSeries(channels.get(seriesIndex).getChannelVariableName());

            for (Double key : data.keySet()) {
                series.add(key, data.get(key));
            }

            dataset.addSeries(series);
            seriesIndex++;
        }

        JFreeChart chart = ChartFactory.createXYLineChart("Trend", "", "", dataset, PlotOrientation.VERTICAL, true, true, false);

        XYPlot plot = chart.getXYPlot();
        plot.setRangeGridlinePaint(Color.BLACK);
        plot.setBackgroundPaint(Color.white);

        NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
        // Domain values are the raw timestamp numbers, so their tick labels are hidden.
        xAxis.setTickLabelsVisible(false);

        ValueMarker cursorMarker = new ValueMarker(point);
        cursorMarker.setPaint(Color.RED);
        cursorMarker.setStroke(new java.awt.BasicStroke(2.0f));
        plot.addDomainMarker(cursorMarker);

        // The second marker is drawn only for a positive value, and a value of zero or less counts
        // as no second cursor.
        if (secondPoint > 0) {
            ValueMarker SecondCursorMarker = new ValueMarker(secondPoint);
            SecondCursorMarker.setPaint(Color.BLUE);
            SecondCursorMarker.setStroke(new java.awt.BasicStroke(2.0f));
            plot.addDomainMarker(SecondCursorMarker);
        }

        int width = 500;
        int height = 400;
        // The image is rendered at 1000 x 400 pixels and drawn into a 500 x 200 point box, so both
        // have a 2.5:1 aspect ratio and the chart is drawn at twice the page resolution.
        BufferedImage chartImage = chart.createBufferedImage(width * 2, height * 1);
        // The relative name resolves against the working directory. The file is written, embedded
        // in the PDF and then deleted at the end of this method.
        File imageFile = new File("chart.png");

        try {
            ImageIO.write(chartImage, "png", imageFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);

            PDImageXObject pdImage = PDImageXObject.createFromFile(imageFile.getAbsolutePath(), document);

            PDPageContentStream contentStream = new PDPageContentStream(document, page);
            // PDF coordinates start at the bottom-left corner, so on an A4 page (842 points high)
            // the chart fills y 550 to 750 near the top.
            contentStream.drawImage(pdImage, 50, 550, width, height / 2);

            contentStream.beginText();
            contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
            contentStream.newLineAtOffset(50, 480);
            contentStream.showText("----------------------------------------------------------------------");
            contentStream.endText();

            // Text runs downward from here, and each printed value line lowers yPosition by 15.
            // With three channels, the lines go at 430, 415 and 400, leaving yPosition at 385.
            int yPosition = 430;

            // A cursor at 1 or below counts as unset. In that case neither value section is
            // written, only the "No cursor set." line.
            if (point > 1) {
                contentStream.beginText();
                contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
                contentStream.newLineAtOffset(50, 460);
                contentStream.showText("Values at " + convertTimestampToDateString(point) + " (Red cursor).");
                contentStream.endText();

                for (int i = 0; i < channels.size(); i++) {
                    ConcurrentSkipListMap<Double, Double> data = channelsData.get(i);
                    String seriesName = channels.get(i).getChannelVariableName();
                    // A channel with no sample on both sides of the cursor gives null and is left
                    // out of the list.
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

                if (secondPoint > 1) {
                    contentStream.beginText();
                    contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
                    // The second section leaves gaps: a separator 10 below, a heading 30 below,
                    // and values starting 60 below. From yPosition 385 that means 375, 355 and
                    // 325.
                    contentStream.newLineAtOffset(50, yPosition - 10);
                    contentStream.showText("----------------------------------------------------------------------");
                    contentStream.endText();

                    contentStream.beginText();
                    contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
                    contentStream.newLineAtOffset(50, yPosition - 30);
                    yPosition -= 60;
                    contentStream.showText("Values at " + convertTimestampToDateString(secondPoint) + " (Blue cursor).");
                    contentStream.endText();

                    for (int i = 0; i < channels.size(); i++) {
                        ConcurrentSkipListMap<Double, Double> data = channelsData.get(i);
                        String seriesName = channels.get(i).getChannelVariableName();
                        Double valueAtPoint = getClosestValue(data, secondPoint);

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

                }
            } else {
                contentStream.beginText();
                contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
                contentStream.newLineAtOffset(50, 460);
                contentStream.showText("No cursor set.");
                contentStream.endText();
            }

            contentStream.beginText();
            contentStream.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER_BOLD), 12);
            // The closing separator goes 10 points below the last position used, so it follows
            // whichever sections were printed.
            contentStream.newLineAtOffset(50, yPosition - 10);
            contentStream.showText("----------------------------------------------------------------------");
            contentStream.endText();

            // The content stream is closed before saving so that its drawing operations are
            // written into the page.
            contentStream.close();

            document.save(filePath);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after both a successful save and a caught save failure.
        imageFile.delete();
    }

    
    /**
     * Builds a save dialog that offers only the CSV filter; exportCSV forces the extension itself.
     */
    private static FileManager getFileManager() {
        FileManager fileManager = new FileManager();
        fileManager.setFilters(new FileManager.Filter[]{new FileManager.Filter("Scope CSV", new String[]{"csv"})});
        return fileManager;
    }
        
    /**
     * Returns null if the dialog is cancelled. Otherwise it appends ".pdf" unless the path already
     * ends with it in any letter case, so "Report.PDF" is kept and "report" becomes "report.pdf".
     */
    public static String choosePDFFilePath() {
        FileManager fileManager = new FileManager();
        fileManager.setDialogTitle("Escolha o caminho e o nome do arquivo .pdf");

        fileManager.setFilters(new FileManager.Filter[] {
            new FileManager.Filter("PDF files", new String[] { "pdf" })
        });

        File selectedFile = fileManager.selectFileToSave();

        if (selectedFile != null) {
            String absolutePath = selectedFile.getAbsolutePath();
            if (!absolutePath.toLowerCase().endsWith(".pdf")) {
                absolutePath += ".pdf";
            }

            return absolutePath;
        }

        return null;
    }
    
    /**
     * A ConcurrentSkipListMap's key set is in ascending key order, so the list holds the
     * timestamps sorted.
     */
    public static <K, V> List<K> getIndices(ConcurrentSkipListMap<K, V> map) {
        return new ArrayList<>(map.keySet());
    }
    
    /**
     * The cast drops any fractional milliseconds, so 1500.9 is formatted as 1500 ms after the
     * epoch. SimpleDateFormat is not thread-safe, and building one per call means no instance is
     * shared.
     */
    public static String convertTimestampToDateString(double timestamp) {
        long millis = (long) timestamp;
        Date date = new Date(millis);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }
    
    /**
     * An exact key match returns its value directly. Otherwise a sample is needed on both sides:
     * with keys 10 and 20, point 15 ties and returns the value at 10, and point 16 returns the
     * value at 20. A point before the first key, after the last key, or in an empty map gives
     * null.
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
