/*
 * Declares access to an AXES document and an open action, plus shared constants for axes files and
 * an axis limit.
 */
package net.pelmevia.wps.xmlaxesapi;

import net.pelmevia.wps.xmlaxesapi.xmlclasses.AXES;

public interface AxesProvider {
    AXES getAxes();
    void openAxes();

    String AXES_FOLDER = "axes";
    String AXES_LIST_FILE = "axes.xax";
    String AXES_LIST_EXTENSION = ".xax";
    String AXES_LIST_EXT = "xax";

    String AXES_BIN = "axes.bin";

    int MAX_AXIS = 8;
}
