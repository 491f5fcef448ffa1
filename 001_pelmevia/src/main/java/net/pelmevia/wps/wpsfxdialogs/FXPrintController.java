/*
 * Prints a list of text lines, with an optional image on the first page, as a Printable that pages
 * text by a fixed line height. Each text page gets a header from the CustomPageable base, set up
 * with the configuration, resource and script, and a rule under it, then as many lines as fit. The
 * page count is computed again on every print call and passed to the base class before drawing.
 */
package net.pelmevia.wps.wpsfxdialogs;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.List;

import net.pelmevia.wps.wpsutilities.print.CustomPageable;

public class FXPrintController extends CustomPageable implements Printable {
    private final List<String> lines;
    /**
     * Optional; when present it fills page 0 and every text page shifts one index later.
     */
    private final BufferedImage image;
    // Font for the printed text lines
    private final static Font FONT = new Font("Verdana", Font.PLAIN, 8);
    /**
     * Vertical step per printed line; HEADER_HEIGHT is the starting y before the top margin is
     * added.
     */
    private static final int LINE_HEIGHT = 10;
    private static final int HEADER_HEIGHT = 20;
        
    public FXPrintController(List<String> lines, BufferedImage image, String configuration, String resource, String script) {
        super.setInfo(configuration, resource, script);
        this.lines = lines;
        this.image = image;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Printed page height
        int pageHeight = (int) (pageFormat.getImageableHeight());

        final int marginY = 60;
        final int marginX = marginY;

        // Calculate number of pages needed
        final double rowsPerPage = ((pageHeight - (3 * marginY)) / LINE_HEIGHT) - 1;
        final int totalPages = ((int) Math.ceil(lines.size() / rowsPerPage)) + ((image != null) ? 1 : 0);
        
        // Check if this is an invalid page
        if (pageIndex + 1 > totalPages) {
            return NO_SUCH_PAGE;
        }

        // Set up the graphics context
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());   
        
        super.setTotalPages(totalPages);
        final int pageWidth = (int) pageFormat.getImageableWidth();
        if (image != null && pageIndex < 1) {
            // Scaled to the page width with the aspect ratio kept: a 400x300 image on a 500-wide
            // area is drawn 500x375.
            g2d.drawImage(image, 0, 0, pageWidth, pageWidth * image.getHeight()/image.getWidth(), 0, 0, image.getWidth(), image.getHeight(), null);
        } else {
            int lineIndex = pageIndex - ((image != null) ? 1 : 0);
            int start = ((int) rowsPerPage) * lineIndex;
            int end = ((int) rowsPerPage) * (lineIndex + 1) - 1;
            int y = HEADER_HEIGHT;
            // Header text and header/print line
            g2d.setFont(HEADER_FONT);
            // The header baseline sits at 20 + 60 = 80, the rule 5 below it, and each line then
            // adds 10.
            g2d.drawString(getHeaderText(pageIndex), marginX, y += marginY);
            y += 5;
            g2d.drawLine(marginX, y, pageWidth - marginX, y);
            g2d.setFont(FONT);
            // Main line text print loop
            for (int i = start; i < lines.size() && i <= end; i++) {
                g2d.setClip(0,0, 570, 900);
                
                System.out.println(lines.get(i));
                
                String str = lines.get(i);
                if(isLine(str)) {
                    int lastIndex = str.length();
                    // Divider lines are cut by 82 characters to fit the width; a divider shorter
                    // than 82 characters prints as an empty line.
                    String newStr = str.substring(0, Math.max(0, lastIndex - 82));
                    y += LINE_HEIGHT;
                    graphics.drawString(newStr, marginX, y);
                } else {
                    // A line of text is printed each iteration of this for-loop
                    String s = lines.get(i);
                    y += LINE_HEIGHT;
                    graphics.drawString(s, marginX, y);
                }
            }
        }
        return Printable.PAGE_EXISTS;
    }
    
      /**
       * Any line containing three box-drawing horizontal characters counts as a divider.
       */
      private boolean isLine(String str) {
        return str.contains("───");
    }

    @Override
    public int getNumberOfPages() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
       throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
