/*
 * Wraps an SVG ladder drawing and derives from it the geometry the editor needs for hit testing:
 * the start of the "wirein" path, the end of the "wireout" path, the document size, and a map from
 * element id to a clickable rectangle. The constructor runs update once, and update builds the
 * Batik graphics tree first so that getBBox can measure elements before any rectangle is read.
 * createMaps registers fixed ids and then numbered families such as arg0, arg1, stopping at the
 * first missing index. Argument areas are widened according to where they sit relative to the
 * "box" element.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.AbstractSVGPathSegList;
import org.apache.batik.anim.dom.SVGOMGElement;
import org.apache.batik.anim.dom.SVGOMPathElement;
import org.apache.batik.anim.dom.SVGOMRectElement;
import org.apache.batik.anim.dom.SVGOMTextElement;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGPathSeg;
import org.w3c.dom.svg.SVGPathSegList;
import org.w3c.dom.svg.SVGRect;

public class PPSVGLadderDocument {

    private SVGDocument doc;
    /**
     * Start point of the "wirein" path, computed once during update.
     */
    private Point pin;
    /**
     * End point of the "wireout" path, computed once during update.
     */
    private Point pout;
    /**
     * Keyed by SVG element id; it is filled only through putActionsrectMap and cleared at the
     * start of each update.
     */
    private Map<String, Rectangle> actionsrectMap = null;
    /**
     * Document size read from the root attributes; createMaps and the text clipping rely on it, so
     * update must set it first.
     */
    Dimension svgSize;

    //--------------------------------------------------------------------------------------------------------------------------------------
    public PPSVGLadderDocument(SVGDocument doc) {
        this.doc = doc;
        actionsrectMap = new HashMap<>();
        // Runs after the map is created because update clears it.
        update();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public static void buildGVTTree(SVGDocument svgdoc) {
        UserAgentAdapter userAgent = new UserAgentAdapter();
        DocumentLoader loader = new DocumentLoader(userAgent);
        BridgeContext ctx = new BridgeContext(userAgent, loader);
        ctx.setDynamicState(BridgeContext.DYNAMIC);
        GVTBuilder builder = new GVTBuilder();
        builder.build(ctx, svgdoc);
        loader.dispose();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public static Dimension getSvgSize(SVGDocument doc) {
        Element root = doc.getDocumentElement();
        if (root != null) {
            int width = Integer.parseInt(root.getAttributeNS("", "width"));
            int height = Integer.parseInt(root.getAttributeNS("", "height"));
            return new Dimension(width, height);
        } else {
            return new Dimension(0, 0);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public static Point getWireInBegin(SVGDocument doc) {
        SVGPathElement pathElementById = (SVGPathElement) doc.getElementById("wirein");
        if (pathElementById != null) {
            if (pathElementById.getPathSegList().getNumberOfItems() > 0) {
                AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) pathElementById.getPathSegList().getItem(0);
                return new Point((int) s.getX(), (int) s.getY());
            } else {
                return new Point(0, 0);
            }
        } else {
            return new Point(0, 0);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public static Point getWireOutEnd(SVGDocument doc) {
        SVGPathElement pathElementById = (SVGPathElement) doc.getElementById("wireout");
        if (pathElementById != null) {
            if (pathElementById.getPathSegList().getNumberOfItems() > 1) {
                AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) pathElementById.getPathSegList().getItem(1);
                return new Point((int) s.getX(), (int) s.getY());
            } else if (pathElementById.getPathSegList().getNumberOfItems() > 0) {
                AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) pathElementById.getPathSegList().getItem(0);
                return new Point((int) s.getX(), (int) s.getY());
            } else {
                return new Point(0, 0);
            }
        } else {
            return new Point(0, 0);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public static Rectangle getRectangle(SVGDocument doc, String sId) {
        SVGElement element = (SVGElement) doc.getElementById(sId);
        if (element instanceof SVGLocatable) {
            SVGLocatable locatable = (SVGLocatable) element;
            float x = 0, y = 0, width = 0, height = 0;
            // Text gets its bounding box padded by 2 on every side; a box of (10,20,30,8) becomes
            // (8,18,34,12).
            if (element instanceof SVGOMTextElement) {
                SVGRect bbox = locatable.getBBox();
                if (bbox != null) {
                    width = bbox.getWidth() + 4;
                    height = bbox.getHeight() + 4;
                    x = bbox.getX() - 2;
                    y = bbox.getY() - 2;
                } else {
                    // no bounding box available: use a fixed size around the text anchor
                    width = 54;
                    // The fallback box is 54 wide and centred on the x anchor, and it starts 7
                    // above the y anchor.
                    height = 11;
                    x = Float.parseFloat(element.getAttributeNS("", "x")) - 27;
                    y = Float.parseFloat(element.getAttributeNS("", "y")) - 7;
                }
            } else if (element instanceof SVGOMPathElement) {
                SVGPathElement pathElementById = (SVGPathElement) element;
                SVGPathSegList seglist = pathElementById.getPathSegList();
                if (seglist.getNumberOfItems() > 0) {
                    AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s0
                            = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.getItem(0);
                    x = s0.getX();
                    y = s0.getY();
                    if (seglist.getNumberOfItems() > 1) {
                        AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s1
                                = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.getItem(1);
                        // An absolute lineto gives the size as a difference, so "M 10 10 L 50 20"
                        // becomes (10,10,40,10). Any other segment type has its own coordinates
                        // taken directly as width and height. A path with a single point gets zero
                        // size.
                        if (s1.getPathSegType() == SVGPathSeg.PATHSEG_LINETO_ABS) {
                            width = s1.getX() - x;
                            height = s1.getY() - y;
                        } else {
                            width = s1.getX();
                            height = s1.getY();
                        }
                    }
                }
            } else if (element instanceof SVGOMGElement) {
                SVGRect bbox = locatable.getBBox();
                if (bbox == null) {
                    return null;
                }
                width = bbox.getWidth();
                height = bbox.getHeight();
                x = bbox.getX();
                y = bbox.getY();
            } else if (element instanceof SVGOMRectElement) {
                SVGRect bbox = locatable.getBBox();
                if (bbox != null) {
                    width = bbox.getWidth();
                    height = bbox.getHeight();
                    x = bbox.getX();
                    y = bbox.getY();
                }
            }
            // Float values are truncated toward zero when cast to int.
            return new Rectangle((int) x, (int) y, (int) width, (int) height);
        } else {
            return new Rectangle(0, 0, 0, 0);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    private void update() {
        buildGVTTree(doc);
        actionsrectMap.clear();
        svgSize = getSvgSize(doc);
        createPoints();
        createMaps();
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    private void createPoints() {
        pin = getWireInBegin(doc);
        pout = getWireOutEnd(doc);
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    private void createMaps() {
        Rectangle rbox, rinst, r;
        int newx, newwidth, space;

        // Based on the box position, argument areas left or right of the box
        // are stretched over the free space beside it, and areas over the box
        // span the whole width
        rbox = doc.getElementById("box") != null ? getRectangle(doc, "box") : null;
        putActionsrectMap("wirein");
        putActionsrectMap("wireout");
        // With a box, the instance area is widened around it by half the smaller side margin. With
        // a width of 200 and a box at x=60 and width 60, the margins are 60 and 80, so space is 30
        // and the area runs from 30 with width 120. Without a box, it spans from 2 to the document
        // width.
        if ((rinst = putActionsrectMap("instance")) != null) { // adjust for rung box size (horizontal expansion)
            if (rbox != null) {
                int spaceLeft = rbox.x;
                int spaceBefore = svgSize.width - (rbox.x + rbox.width);
                space = Math.min(spaceLeft, spaceBefore) / 2;
                newx = rbox.x - space;
                newwidth = (rbox.x + rbox.width + space) - newx;
                rinst.setRect(newx, rinst.y, newwidth, rinst.height);
            } else {
                newx = 2;
                newwidth = svgSize.width - 2;
                rinst.setRect(newx, rinst.y, newwidth, rinst.height);
            }
        }
        // Rectangles are changed in place, so the entries already in the map change too. With a
        // width of 200 and a box spanning 60 to 120, an argument centred at 30 becomes x=4, width
        // 56, and one centred at 150 becomes x=124, width 76. One whose centre lies within the
        // box's horizontal span takes the full width, and for index 0 the instance area is set to
        // the same span.
        for (int i = 0; (r = putActionsrectMap("arg" + i)) != null; i++) {
            if (rbox != null) {
                if (r.getCenterX() < rbox.x) {
                    newx = 4;
                    newwidth = rbox.x - newx;
                    r.setRect(newx, r.y, newwidth, r.height);
                } else if (r.getCenterX() > rbox.x + rbox.width) {
                    newx = rbox.x + rbox.width + 4;
                    newwidth = svgSize.width - newx;
                    r.setRect(newx, r.y, newwidth, r.height);
                } else {
                    newx = 2;
                    newwidth = svgSize.width - 2;
                    r.setRect(newx, r.y, newwidth, r.height);
                    if (rinst != null && i == 0) { // adjust for rung box size (horizontal expansion)
                        rinst.setRect(newx, rinst.y, newwidth, rinst.height);
                    }
                }
            }
        }
        // Applies the same left, right and full-width rule to the argClone family.
        for (int i = 0; (r = putActionsrectMap("argClone" + i)) != null; i++) {
            if (rbox != null) {
                if (r.getCenterX() < rbox.x) {
                    newx = 4;
                    newwidth = rbox.x - newx;
                    r.setRect(newx, r.y, newwidth, r.height);
                } else if (r.getCenterX() > rbox.x + rbox.width) {
                    newx = rbox.x + rbox.width + 4;
                    newwidth = svgSize.width - newx;
                    r.setRect(newx, r.y, newwidth, r.height);
                } else {
                    newx = 2;
                    newwidth = svgSize.width - 2;
                    r.setRect(newx, r.y, newwidth, r.height);
                    if (rinst != null && i == 0) {
                        rinst.setRect(newx, rinst.y, newwidth, rinst.height);
                    }
                }
            }
        }
        // Applies the same rule to the argValue family; the first of these that is centred over
        // the box again resets the instance area.
        for (int i = 0; (r = putActionsrectMap("argValue" + i)) != null; i++) {
            if (rbox != null) {
                if (r.getCenterX() < rbox.x) {
                    newx = 4;
                    newwidth = rbox.x - newx;
                    r.setRect(newx, r.y, newwidth, r.height);
                } else if (r.getCenterX() > rbox.x + rbox.width) {
                    newx = rbox.x + rbox.width + 4;
                    newwidth = svgSize.width - newx;
                    r.setRect(newx, r.y, newwidth, r.height);
                } else {
                    newx = 2;
                    newwidth = svgSize.width - 2;
                    r.setRect(newx, r.y, newwidth, r.height);
                    if (rinst != null && i == 0) {
                        rinst.setRect(newx, rinst.y, newwidth, rinst.height);
                    }
                }
            }
        }
        // Applies the same rule to the argValueClone family.
        for (int i = 0; (r = putActionsrectMap("argValueClone" + i)) != null; i++) {
            if (rbox != null) {
                if (r.getCenterX() < rbox.x) {
                    newx = 4;
                    newwidth = rbox.x - newx;
                    r.setRect(newx, r.y, newwidth, r.height);
                } else if (r.getCenterX() > rbox.x + rbox.width) {
                    newx = rbox.x + rbox.width + 4;
                    newwidth = svgSize.width - newx;
                    r.setRect(newx, r.y, newwidth, r.height);
                } else {
                    newx = 2;
                    newwidth = svgSize.width - 2;
                    r.setRect(newx, r.y, newwidth, r.height);
                    if (rinst != null && i == 0) {
                        rinst.setRect(newx, rinst.y, newwidth, rinst.height);
                    }
                }
            }
        }
        for (int i = 0; putActionsrectMap("argNameValue" + i) != null; i++) {
            // registered only, no horizontal adjustment
        }
        for (int i = 0; putActionsrectMap("argNameValueClone" + i) != null; i++) {
            // registered only, no horizontal adjustment
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    private Rectangle putActionsrectMap(String sId) {
        Element elementById = doc.getElementById(sId);
        if (elementById != null) {
            Rectangle r = getRectangle(doc, sId);
            if (elementById instanceof SVGOMTextElement) {      // clip text areas to the document width
                int xnow = r.x;
                // Left clip example: x=-5 and width 30 become x=0 and width 25. The right clip
                // then uses the updated x, so with a document width of 200, x=180 and width 30
                // give pxtoend -10 and a width of 20.
                if (xnow < 0) {
                    r.setLocation(0, r.y);
                    r.setSize(r.width + xnow, r.height);
                }
                int pxtoend = svgSize.width - r.width - r.x;
                if (pxtoend < 0) {
                    r.setSize(r.width + pxtoend, r.height);
                }
            }
            actionsrectMap.put(sId, r);
            return r;
        } else {
            return null;
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public Map<String, Rectangle> getActionsrectMap() {
        return actionsrectMap;
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public Point getWireInBegin() {
        return pin;
    }

    //--------------------------------------------------------------------------------------------------------------------------------------
    public Point getWireOutEnd() {
        return pout;
    }

}
