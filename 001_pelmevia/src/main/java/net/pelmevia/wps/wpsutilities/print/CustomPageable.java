package net.pelmevia.wps.wpsutilities.print;

import java.awt.Font;
import java.awt.print.Pageable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Abstract Pageable implementation.
 *
 */
public abstract class CustomPageable implements Pageable {

    /**
     * Setup of print page orientation.
     */
    protected static final String PAGE_ORIENTATION = "print.page.orientation";
    /**
     * Setup of print paper width.
     */
    protected static final String PAPER_WIDTH = "print.paper.width";
    /**
     * Setup of print paper height.
     */
    protected static final String PAPER_HEIGHT = "print.paper.height";
    /**
     * Setup of print area x.
     */
    protected static final String AREA_X = "print.area.x";
    /**
     * Setup of print area y.
     */
    protected static final String AREA_Y = "print.area.y";
    /**
     * Setup of print area width.
     */
    protected static final String AREA_WIDTH = "print.area.width";
    /**
     * Setup of print area height.
     */
    protected static final String AREA_HEIGHT = "print.area.height";
    /**
     * Current page offset.
     */
    private int pageOffset = 0;
    /**
     * Total selected pages.
     */
    private int totalPages = 0;
    /**
     * Configuration name.
     */
    private String configurationName = "";
    /**
     * Resource name.
     */
    private String resourceName = "";
    /**
     * File name.
     */
    private String fileName = "";
    /**
     * Date shown in the header.
     */
    private String currentDate = "";
    /**
     * Info for build the header.
     */
    private boolean info = false;
    /**
     * Header font size
     */
    private static final int PAGE_HEADER_FONT_SIZE = 8;
    /**
     * Headers font.
     */
    public static final Font HEADER_FONT = new Font("Courier New", Font.PLAIN, PAGE_HEADER_FONT_SIZE);

    public CustomPageable() {
    }

    /**
     * Get curent page index.
     *
     * @return current page index
     */
    public int getPageOffset() {
        return pageOffset;
    }

    /**
     * Set curent page index.
     *
     * @param offset current page index
     */
    public void setPageOffset(int offset) {
        pageOffset = offset;
    }

    /**
     * Get total pages.
     *
     * @return total pages
     */
    public int getTotalPages() {
        return totalPages;
    }

    /**
     * Set total pages
     *
     * @param total pages
     */
    public void setTotalPages(int total) {
        totalPages = total;
    }

    /**
     * Fills the header fields and stamps the current time, so the header shows when setInfo ran,
     * not when each page prints. getInfo reports true from then on.
     */
    public void setInfo(String cfg, String res, String file) {
        configurationName = cfg;
        resourceName = res;
        fileName = file;
        // Day/month/year with a 24-hour clock, in the default time zone.
        currentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
        info = true;
    }

    public boolean getInfo() {
        return info;
    }

    /**
     * Calculate and get header print.
     *
     * @param pageIndex current page index
     * @return header
     */
    public String getHeaderText(int pageIndex) {
        // pageIndex is zero-based: with a total of 3, index 0 prints "1 / 3". Before setInfo the
        // name and date parts are empty strings, and the total is whatever setTotalPages last
        // stored, 0 by default.
        return configurationName + " - " + resourceName + " - " + fileName + " - " + currentDate
                + " - " + (1 + pageIndex) + " / " + getTotalPages();
    }

}
