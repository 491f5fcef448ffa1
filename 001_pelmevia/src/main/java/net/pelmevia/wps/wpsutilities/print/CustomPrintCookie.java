package net.pelmevia.wps.wpsutilities.print;

import org.openide.cookies.PrintCookie;
import org.openide.nodes.Node;

/**
 * Custom PrintCookie contract to be implemented by node cookies that print
 * themselves.
 *
 */
public interface CustomPrintCookie extends PrintCookie {

    /**
     * Get custom pageable.
     *
     * @return the custom pageable to be printed.
     */
    CustomPageable getCustomPageable();

    /**
     * Get file group name.
     *
     * @return group name
     */
    public String getGroupName();

    /**
     * Get file name.
     *
     * @return file name
     */
    public String getFileName();

    /**
     * Get the Node to be printed.
     *
     * @return the node that is contained by the print cookie.
     */
    Node getPrintNode();
}
