package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.print.CustomPageable;

import org.netbeans.api.print.PrintManager;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * Prints a ladder diagram rung by rung, each rung with its header, scaled down (never up) so the
 * widest rung fits the page width. A page holds as many whole rungs as fit its height; a rung
 * taller than a page gets a page of its own. Every page starts with the header line of
 * {@link CustomPageable} (configuration, resource, file, date, page number).
 */
public class LadderPrintUtilities extends CustomPageable implements Printable {

    /**
     * Font for each rung's title; the page header line uses HEADER_FONT.
     */
    private static final Font RUNG_HEADER_FONT = new Font("Verdana", Font.PLAIN, 11);
    /**
     * Height of the page header band, in points.
     */
    private static final int HEADER_SIZE = 24;

    /**
     * This is a snapshot of the canvas children taken in the constructor; rungs added to the
     * canvas later are not printed.
     */
    private final List<RungCanvas> rungs = new ArrayList<>();
    /**
     * Rung indexes of each page, computed on first use.
     */
    private List<List<Integer>> pages = null;

    /**
     * @param ladderCanvas canvas whose rungs are printed
     */
    public LadderPrintUtilities(LadderCanvas ladderCanvas) {
        Component[] comps = ladderCanvas.getComponents();
        if (comps != null) {
            for (Component comp : comps) {
                // Every child of the canvas must be a RungCanvas; any other component throws
                // ClassCastException here.
                rungs.add((RungCanvas) comp);
            }
        }
        Resource resource = ladderCanvas.getResource();
        if (resource != null) {
            Project configuration = resource.getLookup().lookup(Project.class);
            // A resource without a project gets an empty configuration name.
            String configurationName = configuration != null ? ProjectUtils.getInformation(configuration).getDisplayName() : "";
            setInfo(configurationName, resource.getNodeDelegate().getDisplayName(), ladderCanvas.getLddDataObject().getName());
        }
    }

    /**
     * Prints the ladder of the canvas after the system print dialog, which the user may cancel.
     *
     * @param ladderCanvas canvas to print
     */
    public static void printComponent(LadderCanvas ladderCanvas) {
        LadderPrintUtilities pageable = new LadderPrintUtilities(ladderCanvas);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(ladderCanvas.getLddDataObject().getName());
        job.setPageable(pageable);
        // printDialog returns false when the user cancels, and then nothing is printed.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Scale that makes the widest rung fit the imageable width; 1 when every rung fits.
     */
    private double getScale(PageFormat pageFormat) {
        int maxWidth = 0;
        for (RungCanvas rung : rungs) {
            maxWidth = Math.max(maxWidth, rung.getRungSize().width);
        }
        // With no rungs, or only zero width ones, the scale stays 1, which avoids dividing by
        // zero.
        if (maxWidth == 0) {
            return 1.0;
        }
        // Example: an imageable width of 468 and a widest rung of 936 give 0.5. A widest rung of
        // 300 gives 1, not 1.56.
        return Math.min(1.0, pageFormat.getImageableWidth() / maxWidth);
    }

    private List<List<Integer>> getPages() {
        if (pages == null) {
            pages = new ArrayList<>();
            // Page breaks use the stored page format and are cached for the life of this object.
            PageFormat pageFormat = getPageFormat(0);
            double scale = getScale(pageFormat);
            // This is the room left for rungs below the header band; an imageable height of 720
            // leaves 696.
            double pageHeight = pageFormat.getImageableHeight() - HEADER_SIZE;
            List<Integer> page = new ArrayList<>();
            double used = 0;
            for (int i = 0; i < rungs.size(); i++) {
                double rungHeight = rungs.get(i).getRungSize().height * scale;
                // A rung that overflows starts a new page, unless the page is still empty, so a
                // rung taller than a page gets a page to itself. With room 696 and rungs 400, 400
                // and 800, the pages are [0], [1], [2].
                if (!page.isEmpty() && used + rungHeight > pageHeight) {
                    pages.add(page);
                    page = new ArrayList<>();
                    used = 0;
                }
                page.add(i);
                used += rungHeight;
            }
            // The last page is always added, so zero rungs still give one empty page and
            // getNumberOfPages is never 0.
            pages.add(page);
        }
        return pages;
    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // pageIndex counts from the start of the job; subtracting getPageOffset gives this
        // ladder's own page number.
        int localIndex = pageIndex - getPageOffset();
        if (localIndex < 0 || localIndex >= getNumberOfPages()) {
            return Printable.NO_SUCH_PAGE;
        }
        // Only set while still 0, so a total set beforehand is kept.
        if (getTotalPages() == 0) {
            setTotalPages(getNumberOfPages());
        }
        // Drawing on a copy keeps the translate, clip, scale and stroke off the caller's Graphics;
        // the copy is disposed in finally.
        Graphics2D g2d = (Graphics2D) graphics.create();
        try {
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            int pageWidth = (int) pageFormat.getImageableWidth();

            g2d.setColor(Color.BLACK);
            g2d.setFont(HEADER_FONT);
            // With HEADER_SIZE 24, the baseline is at 18 and the rule at 22, both inside the band.
            g2d.drawString(getHeaderText(pageIndex), 0, HEADER_SIZE - 6);
            g2d.setStroke(new BasicStroke(0f));
            g2d.drawLine(0, HEADER_SIZE - 2, pageWidth, HEADER_SIZE - 2);
            g2d.translate(0, HEADER_SIZE);

            double scale = getScale(pageFormat);
            // The clip is set in page units before scaling, so a rung taller than the page is cut
            // at the page bottom.
            g2d.clipRect(0, 0, pageWidth, (int) pageFormat.getImageableHeight() - HEADER_SIZE);
            g2d.scale(scale, scale);
            // y is in unscaled rung units; the scale set above maps it onto the page.
            int y = 0;
            for (int index : getPages().get(localIndex)) {
                RungCanvas rung = rungs.get(index);
                int height = rung.getRungSize().height;
                g2d.setColor(RungCanvas.BACK_COLOR);
                g2d.fillRect(0, y, rung.getRungSize().width, height);
                // The rung image sits 2 units in from the left, and the title below uses the same
                // inset.
                g2d.drawImage(rung.getSVGRungElements(true), 2, y, null);
                g2d.setColor(Color.BLACK);
                g2d.setFont(RUNG_HEADER_FONT);
                g2d.drawString(rung.toString(), 2 + RungCanvas.HEADER_MARGIN_LEFT, y + 5 + RungCanvas.HEADER_MARGIN_TOP);
                g2d.setColor(Color.LIGHT_GRAY);
                // A light separator is drawn on the last row of each rung.
                g2d.drawLine(0, y + height - 1, rung.getRungSize().width, y + height - 1);
                y += height;
            }
        } finally {
            g2d.dispose();
        }
        return Printable.PAGE_EXISTS;
    }

    @Override
    public int getNumberOfPages() {
        return getPages().size();
    }

    /**
     * Page settings stored by the NetBeans print manager, with Paper defaults for the missing ones.
     */
    @Override
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        // Each stored value falls back to the matching value of a new Paper.
        Paper paper = new Paper();
        Preferences preferences = NbPreferences.forModule(PrintManager.class);
        paper.setSize(preferences.getDouble(PAPER_WIDTH, paper.getWidth()),
                preferences.getDouble(PAPER_HEIGHT, paper.getHeight()));
        paper.setImageableArea(preferences.getDouble(AREA_X, paper.getImageableX()),
                preferences.getDouble(AREA_Y, paper.getImageableY()),
                preferences.getDouble(AREA_WIDTH, paper.getImageableWidth()),
                preferences.getDouble(AREA_HEIGHT, paper.getImageableHeight()));
        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper(paper);
        // The orientation is stored as a double and cast back to the PageFormat constant.
        pageFormat.setOrientation((int) preferences.getDouble(PAGE_ORIENTATION, pageFormat.getOrientation()));
        return pageFormat;
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        // One Printable serves every page; print picks the rungs by page index.
        return this;
    }
}
