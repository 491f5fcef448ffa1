/*
 * Declares how a ladder element's SVG image is built from an ELEMENT and a RungController, and
 * exposes its in and out pin points plus rectangle maps keyed by String or ELEMENT.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.interfaces;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;

import org.w3c.dom.svg.SVGDocument;

public interface LadderElementImgInterface {

    public SVGDocument getImage(ELEMENT element, RungController rungController);

    public Point getPin();

    public Point getPout();

    public Map<String, Rectangle> getActionsRectMap();

    /**
     * Two-level lookup: each ELEMENT maps to its own String-keyed rectangles.
     */
    Map<ELEMENT, Map<String, Rectangle>> getActionsNodeMap();

    Map<ELEMENT, Rectangle> getElementRectMap();


}
