/*
 * Lays out and paints one ladder-diagram ELEMENT and, recursively, every element nested inside it.
 * Call getImageSize before drawImage on the same instance: the size pass sets size, the pin and
 * pout connection points and the named action rectangles, and the draw pass and parent layouts
 * read them. The group types INPUT, OUTPUT, SERIES and PARALLEL build a fresh child instance for
 * each nested ELEMENT. Each child is sized and drawn at an offset, then its rectangles are shifted
 * in place by that offset and merged into the parent's maps, so after a top-level draw every
 * rectangle is relative to the top-level image origin. Leaf blocks come from a pre-rendered image
 * with stored rectangle maps, or from an SVG template widened on the fly when argument or instance
 * text would not fit. Their text is then drawn over the image.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.batikall.SVG;
import net.pelmevia.wps.batikall.SVGLadderDocument;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderUserFbItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.anim.dom.SVGOMGElement;
import org.apache.batik.gvt.GraphicsNode;
import org.openide.loaders.DataObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

public class LadderElementImage {

    /**
     * Font size in points; lddFont converts it to pixels for the current screen resolution.
     */
    public static final short lddFontSize = 8;
    /**
     * The pixel size is lddFontSize scaled from 72 points per inch to the screen DPI and rounded:
     * at 96 DPI, 8 * 96 / 72 = 10.67, giving an 11 px monospaced font. Both the size passes
     * (through lddFontRenderContext) and the draw passes (through g2d) measure text in this font,
     * so changing it changes which blocks get widened.
     */
    public static Font lddFont = new Font(Font.MONOSPACED, Font.PLAIN, (int) Math.round(lddFontSize * Toolkit.getDefaultToolkit().getScreenResolution() / 72.0));
    /**
     * Identity transform, so text measured through lddFontRenderContext is in unscaled user-space
     * pixels.
     */
    public final static AffineTransform lddAffineTransform = new AffineTransform();
    /**
     * Lets the size methods measure strings before any Graphics2D exists. Its text antialias and
     * fractional-metrics settings match the hints drawElementImage sets on g2d, so widths measured
     * while sizing agree with widths measured while drawing.
     */
    public final static FontRenderContext lddFontRenderContext = new FontRenderContext(lddAffineTransform, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT);

    /**
     * The element being laid out: group types read its nested ELEMENT list, leaf types its ladder
     * type, argument list and instance name.
     */
    private final ELEMENT elm;
    /**
     * Handed on unchanged to every child instance; the SVG draw path uses it to choose the
     * monitoring background colour.
     */
    private final boolean onMonitoring;
    /**
     * Connection points in this image's own coordinates: pin is where the incoming wire meets the
     * element, pout where the outgoing wire leaves. Only the size methods and the two fake draw
     * methods set them. They stay null until getImageSize has run, and parents read them to line
     * children up.
     */
    private Point pin, pout;//in,out coordinates
    /**
     * Width and height of this image, written by whichever size or draw method ran last on this
     * instance.
     */
    private Dimension size;
    /**
     * Named rectangles of this element, such as "wirein", "wireout", "argN", "argCloneN" and
     * "instance". They start local to this image. A parent layout moves them in place with
     * setLocation, so every one must be a Rectangle owned by this object and never one from the
     * shared maps in LadderItemData.
     */
    private final Map<String, Rectangle> actionsRectMap = new HashMap();//lista dos actions usadas para desenho
    /**
     * Filled only while drawing a group. Each nested element maps to its action rectangle map
     * shifted into this image's coordinates, including maps merged up from deeper levels.
     */
    private final Map<ELEMENT, Map<String, Rectangle>> actionsNodeMap = new HashMap();//lista dos actions alterada pela posição
    /**
     * Bounding rectangle of this element and of every element drawn inside it, in this image's
     * coordinates once the draw pass has finished.
     */
    private final Map<ELEMENT, Rectangle> elementRectMap = new HashMap();

    /**
     * Vertical gap in pixels between children stacked by the OUTPUT and PARALLEL layouts; the
     * joining-wire arithmetic also steps back over it to find the previous child's top.
     */
    private static final int ELEMENTS_SPACEY = 2;

    /**
     * Create the image of a ladder element
     *
     * @param elm
     * @param onMonitoring
     */
    public LadderElementImage(ELEMENT elm, boolean onMonitoring) {
        // Nothing is computed here. getImageSize must run first, because drawImage reads the size,
        // pins and rectangles that the size pass leaves behind.
        this.elm = elm;
        this.onMonitoring = onMonitoring;
    }

    public ELEMENT getElm() {
        return elm;
    }

    public Point getPin() {
        return pin;
    }

    public Point getPout() {
        return pout;
    }

    public Dimension getSize() {
        return size;
    }

    /**
     * Returns the live map, not a copy. Group layouts move its rectangles in place and then store
     * this same map inside their own actionsNodeMap.
     */
    public Map<String, Rectangle> getActionsRectMap() {
        return actionsRectMap;
    }

    /**
     * Empty until drawImage has run on a group element; leaf and fake elements never fill it.
     */
    public Map<ELEMENT, Map<String, Rectangle>> getActionsNodeMap() {
        return actionsNodeMap;
    }

    /**
     * Holds entries only after a draw pass, or after the OUTPUT, PARALLEL and fake size passes,
     * which also record the element itself.
     */
    public Map<ELEMENT, Rectangle> getElementRectMap() {
        return elementRectMap;
    }

    /**
     * Dispatches on the element's type string. Any type not listed is drawn as a single leaf block
     * from its ladder item data. Painting happens at (xi, yi) in g2d's space, while the recorded
     * rectangles stay relative to this image's origin; the caller adds its own offset afterwards.
     */
    public void drawImage(RungController rngController, Graphics2D g2d, int xi, int yi) {
        switch (elm.getStrElementType()) {
            case "INPUT":
                drawInputImage(elm, rngController, g2d, xi, yi);
                break;
            case "OUTPUT":
                drawOuputImage(elm, rngController, g2d, xi, yi);
                break;
            case "FAKEINPUT":
                drawFakeInputImage(elm, rngController, g2d, xi, yi);
                break;
            case "FAKEOUTPUT":
                drawFakeOutputImage(elm, rngController, g2d, xi, yi);
                break;
            case "PARALLEL":
                drawParallelImage(elm, rngController, g2d, xi, yi);
                break;
            case "SERIES":
                drawSeriesImage(elm, rngController, g2d, xi, yi);
                break;
            default:
                // Leaf blocks need actionsRectMap and size from a prior getImageSize call, because
                // their text positions come from there.
                drawElementImage(elm, rngController, g2d, xi, yi);
        }
    }

    /**
     * Same dispatch as drawImage, but layout only: it sets size, pin, pout and actionsRectMap
     * without painting and returns the size. Group draw methods call it on every child before
     * drawing that child.
     */
    public Dimension getImageSize(RungController rngController) {
        switch (elm.getStrElementType()) {
            case "INPUT":
                return getInputSize(elm, rngController);
            case "OUTPUT":
                return getOuputSize(elm, rngController);
            case "FAKEINPUT":
                return getFakeInputSize(elm, rngController);
            case "FAKEOUTPUT":
                return getFakeOutputSize(elm, rngController);
            case "PARALLEL":
                return getParallelSize(elm, rngController);
            case "SERIES":
                return getSeriesSize(elm, rngController);
            default:
                return getElementSize(elm, rngController);
        }
    }

    /*Draw Methods for Group Elements 
     * 
     */
    private void drawInputImage(ELEMENT elm, RungController rngController, Graphics2D g2d, int xi, int yi) {

        // Width starts at 3 to leave room for the 3 px left power rail drawn at x = 1. Height is
        // the tallest part above any child's pin plus the tallest part below any pin, so all pins
        // can share one horizontal line. Example: child A 30 high with pin y 15 and child B 40
        // high with pin y 10 give upside 15, downside max(15, 30) = 30, height 45.
        int totalwidth = 3, totalheightupside = 0, totalheightdowside = 0;
        List<LadderElementImage> intlddimgs = new ArrayList<>();
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT intelm : elms) {
            // Builds a fresh child for this pass. Sizing it at once fills its pin and rectangles,
            // which the placement loop below reads.
            LadderElementImage intlddimg = new LadderElementImage(intelm, onMonitoring);
            intlddimgs.add(intlddimg);
            Dimension intelmsize = intlddimg.getImageSize(rngController);

            totalwidth += intelmsize.width;

            // For a group child this pin is its own first child's incoming wire height, so
            // alignment carries through any depth of nesting.
            Point p = intlddimg.getPin();
            int upside = p.y;
            int dowside = intelmsize.height - p.y;
            if (upside > totalheightupside) {
                totalheightupside = upside;
            }
            if (dowside > totalheightdowside) {
                totalheightdowside = dowside;
            }
        }
        // Stored before placement so that recorded rectangles and the rail length use the final
        // height.
        size = new Dimension(totalwidth, totalheightupside + totalheightdowside);

        //Draw Elements after all process to size
        int x = 3;
        // Children run left to right from x = 3, with no gaps. Each is lowered so its pin lands on
        // y = totalheightupside; in the example above A sits at y 0 and B at y 5.
        for (LadderElementImage intlddimg : intlddimgs) {
            int y = totalheightupside - intlddimg.getPin().y;
            // The child is drawn before its rectangles are shifted below. Inside its own draw they
            // are still local, so it adds xi and yi itself.
            intlddimg.drawImage(rngController, g2d, xi + x, yi + y);

            Map<String, Rectangle> lddAtionsRectMap = intlddimg.getActionsRectMap();
            Map<ELEMENT, Map<String, Rectangle>> lddActionsNodeMap = intlddimg.getActionsNodeMap();
            Map<ELEMENT, Rectangle> lddelementRectMap = intlddimg.getElementRectMap();

            if (lddAtionsRectMap != null) {
                int mapsize = lddAtionsRectMap.size();
                Iterator entryIterator = lddAtionsRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    // Moves the rectangle from the child's origin to the child's place in this
                    // image. The same Rectangle objects land in this image's maps, so each
                    // enclosing level adds its own offset in turn.
                    rect.setLocation(rect.x + x, rect.y + y);
                }
                // Files the child's own action rectangles under the child element, now in this
                // image's coordinates.
                actionsNodeMap.put(intlddimg.getElm(), lddAtionsRectMap);
            }
            if (lddActionsNodeMap != null) {
                int mapsize = lddActionsNodeMap.size();
                Iterator entryIterator = lddActionsNodeMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    // These are grandchild maps the child already merged while drawing. Shifting
                    // them as well keeps every level in this image's coordinates before they are
                    // merged here.
                    lddAtionsRectMap = (Map<String, Rectangle>) entry.getValue();
                    int innerMapSize = lddAtionsRectMap.size();
                    Iterator innerEntryIterator = lddAtionsRectMap.entrySet().iterator();
                    for (int k = 0; k < innerMapSize; k++) {
                        Map.Entry innerEntry = (Map.Entry) innerEntryIterator.next();
                        Rectangle rect = (Rectangle) innerEntry.getValue();
                        rect.setLocation(rect.x + x, rect.y + y);
                    }
                }
                actionsNodeMap.putAll(lddActionsNodeMap);
            }
            if (lddelementRectMap != null) {
                int mapsize = lddelementRectMap.size();
                Iterator entryIterator = lddelementRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    rect.setLocation(rect.x + x, rect.y + y);
                }
                // Merges the shifted element rectangles, including the child's own bounding box,
                // into this image's map.
                elementRectMap.putAll(lddelementRectMap);
            }
            // Advances by the child's width from its size pass, since series children abut.
            x += intlddimg.getSize().width;
        }
        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(size));

        // Draw Element Input Left Power Rail
        g2d.setColor(RungCanvas.LEFTPOWERRAIL_COLOR);
        g2d.setStroke(new BasicStroke(3));
        // Left power rail: a 3 px stroke centred on x = 1 covers x 0 to 2 over the full image
        // height, which is why children start at x = 3.
        g2d.drawLine(xi + 1, yi, xi + 1, yi + size.height);
    }

    private Dimension getInputSize(ELEMENT elm, RungController rngController) {

        // Repeats the drawing layout arithmetic without painting, so the size and pins it reports
        // match what drawInputImage will produce for the same children.
        int totalwidth = 3, totalheightupside = 0, totalheightdowside = 0;
        List<LadderElementImage> intlddimgs = new ArrayList<>();
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT intelm : elms) {
            LadderElementImage intlddimg = new LadderElementImage(intelm, onMonitoring);
            intlddimgs.add(intlddimg);
            Dimension intelmsize = intlddimg.getImageSize(rngController);

            totalwidth += intelmsize.width;

            Point p = intlddimg.getPin();
            int upside = p.y;
            int dowside = intelmsize.height - p.y;
            if (upside > totalheightupside) {
                totalheightupside = upside;
            }
            if (dowside > totalheightdowside) {
                totalheightdowside = dowside;
            }
        }
        size = new Dimension(totalwidth, totalheightupside + totalheightdowside);

        //Move the actions of the internal elements to their position
        int x = 3;
        for (LadderElementImage intlddimg : intlddimgs) {
            // Same vertical placement as in drawing: lowered so the child's pin meets y =
            // totalheightupside.
            int y = totalheightupside - intlddimg.getPin().y;

            // Only the action rectangles are shifted here. The pins below are read from the first
            // child's "wirein" and the last child's "wireout", and those must already be in this
            // image's coordinates.
            Map<String, Rectangle> lddAtionsRectMap = intlddimg.getActionsRectMap();
            if (lddAtionsRectMap != null) {
                int mapsize = lddAtionsRectMap.size();
                Iterator entryIterator = lddAtionsRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    rect.setLocation(rect.x + x, rect.y + y);
                }
            }

            x += intlddimg.getSize().width;
        }

        LadderElementImage firstlddimg = null;
        LadderElementImage lastlddimg = null;
        try {
            // An empty child list throws here, leaving both references null and sending both pins
            // to their fallback branches.
            firstlddimg = intlddimgs.get(0);
            lastlddimg = intlddimgs.get(intlddimgs.size() - 1);
        } catch (IndexOutOfBoundsException ex) {
        }
        //_In PIN It was Calculate over internal elements
        if (firstlddimg != null) {
            Rectangle r = firstlddimg.getActionsRectMap().get("wirein");
            // The pin sits on the left edge at the first child's incoming wire height. The
            // matching "wirein" rectangle is the 3 px rail strip at that height. Example: a first
            // child lowered to y 5 whose local "wirein" is at y 10 gives r.y 15 and pin (0, 15).
            pin = new Point(0, r.y);
            actionsRectMap.put("wirein", new Rectangle(0, r.y, 3, 1));
        } else {
            // With no children the pin defaults to the top-left corner, and the wire rectangles
            // are empty ones at the origin.
            pin = new Point(0, 0);
            actionsRectMap.put("wirein", new Rectangle());
        }

        //_Out PIN It was Calculate over internal elements
        if (lastlddimg != null) {
            Rectangle r = lastlddimg.getActionsRectMap().get("wireout");
            // The pout sits on the right edge at the last child's outgoing wire height, with a 3
            // px "wireout" strip ending at the edge. Width 100 and r.y 15 give pout (100, 15) and
            // the rectangle (97, 15, 3, 1).
            pout = new Point(size.width, r.y);
            actionsRectMap.put("wireout", new Rectangle(size.width - 3, r.y, 3, 1));
        } else {
            pout = new Point(size.width, 0);
            actionsRectMap.put("wireout", new Rectangle());
        }

        return size;
    }

    private void drawOuputImage(ELEMENT elm, RungController rngController, Graphics2D g2d, int xi, int yi) {

        // Output children are stacked top to bottom with ELEMENTS_SPACEY between them and fed from
        // a shared vertical wire on the left. Width is the widest child plus 9: 6 px on the left
        // for the rail stub and feed wire, and 3 px on the right. Heights 30 and 40 give 30 + 2 +
        // 40 = 72.
        int totalwidth = 0, totalheight = 0;
        List<LadderElementImage> intlddimgs = new ArrayList<>();
        List<ELEMENT> elms = elm.getELEMENT();
        int elmssize = elms.size();
        for (int i = 0; i < elmssize; i++) {
            ELEMENT intelm = elms.get(i);
            LadderElementImage intlddimg = new LadderElementImage(intelm, onMonitoring);
            intlddimgs.add(intlddimg);
            Dimension intelmsize = intlddimg.getImageSize(rngController);

            totalheight += intelmsize.height;
            if (i < elmssize - 1) {
                totalheight += ELEMENTS_SPACEY;
            }
            totalwidth = Math.max(totalwidth, 9 + intelmsize.width);
        }
        size = new Dimension(totalwidth, totalheight);

        //Draw Elements after all process to size
        int x = 6;
        int y = 0;
        for (int i = 0; i < intlddimgs.size(); i++) {
            LadderElementImage intlddimg = intlddimgs.get(i);
            // Each child is right-aligned with a 3 px margin. Widths 80 and 60 give a total of 89,
            // so xx = 89 - 80 - 3 = 6 for the first and 89 - 60 - 3 = 26 for the second.
            int xx = size.width - intlddimg.getSize().width - 3;
            intlddimg.drawImage(rngController, g2d, xi + xx, yi + y);

            //Draw the wire for Element
            g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
            g2d.setStroke(new BasicStroke(1));
            // Horizontal feed from the shared wire at x = 6 to the child's pin. For the widest
            // child it has zero length.
            g2d.drawLine(xi + x, yi + y + intlddimg.getPin().y, xi + xx, yi + y + intlddimg.getPin().y);

            //Draw the wire for previous Element to current Element
            if (i > 0) {
                LadderElementImage pintlddimg = intlddimgs.get(i - 1);
                g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
                g2d.setStroke(new BasicStroke(1));
                // Vertical segment at x = 5 joining the previous child's pin to this one's.
                // Stepping back over the gap and the previous height gives the previous child's
                // top, plus its pin.y. With a previous child 30 high and pin 15, and this child at
                // y 32, the line runs from 15 down to 32 + pin.y.
                g2d.drawLine(xi + x - 1, yi + y - ELEMENTS_SPACEY - pintlddimg.getSize().height + pintlddimg.getPin().y, xi + x - 1, yi + y + intlddimg.getPin().y);
            }

            //Draw Right Power Rail
            g2d.setColor(RungCanvas.RIGHTPOWERRAIL_COLOR);
            g2d.setStroke(new BasicStroke(3));
            // A 3 px thick rail mark 10 px tall, one pixel left of each child's pout and centred
            // on its outgoing wire height.
            g2d.drawLine(xi + xx + intlddimg.getPout().x - 1, yi + y + intlddimg.getPout().y - 5, xi + xx + intlddimg.getPout().x - 1, yi + y + intlddimg.getPout().y + 5);

            Map<String, Rectangle> lddAtionsRectMap = intlddimg.getActionsRectMap();
            Map<ELEMENT, Map<String, Rectangle>> lddActionsNodeMap = intlddimg.getActionsNodeMap();
            Map<ELEMENT, Rectangle> lddelementRectMap = intlddimg.getElementRectMap();

            if (lddAtionsRectMap != null) {
                int mapsize = lddAtionsRectMap.size();
                Iterator entryIterator = lddAtionsRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    // Offsets use xx, the right-aligned position, so the recorded rectangles match
                    // where the child was painted.
                    rect.setLocation(rect.x + xx, rect.y + y);
                }
                actionsNodeMap.put(intlddimg.getElm(), lddAtionsRectMap);
            }
            if (lddActionsNodeMap != null) {
                int mapsize = lddActionsNodeMap.size();
                Iterator entryIterator = lddActionsNodeMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    lddAtionsRectMap = (Map) entry.getValue();
                    int innerMapSize = lddAtionsRectMap.size();
                    Iterator innerEntryIterator = lddAtionsRectMap.entrySet().iterator();
                    for (int k = 0; k < innerMapSize; k++) {
                        Map.Entry innerEntry = (Map.Entry) innerEntryIterator.next();
                        Rectangle rect = (Rectangle) innerEntry.getValue();
                        rect.setLocation(rect.x + xx, rect.y + y);
                    }
                }
                actionsNodeMap.putAll(lddActionsNodeMap);
            }
            if (lddelementRectMap != null) {
                int mapsize = lddelementRectMap.size();
                Iterator entryIterator = lddelementRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    rect.setLocation(rect.x + xx, rect.y + y);
                }
                elementRectMap.putAll(lddelementRectMap);
            }
            // The next child starts below this one plus the gap, matching the height sum above.
            y += intlddimg.getSize().height + ELEMENTS_SPACEY;
        }

        LadderElementImage firstlddimg = null;
        try {
            // An empty child list throws here and leaves firstlddimg null, so no left rail is
            // drawn.
            firstlddimg = intlddimgs.get(0);
        } catch (IndexOutOfBoundsException ex) {
        }

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(size));

        //Draw the Left Power Rail and Top Wire
        if (firstlddimg != null) {
            g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
            g2d.setStroke(new BasicStroke(3));
            // The first child sits at y = 0, so its pin y is already in this image's coordinates.
            // The left rail stub is 10 px tall around it, and a 1 px wire then spans x 3 to 6 to
            // reach the shared feed.
            g2d.drawLine(xi + 1, yi + firstlddimg.getPin().y - 5, xi + 1, yi + firstlddimg.getPin().y + 5);
            g2d.setStroke(new BasicStroke(1));
            g2d.drawLine(xi + 3, yi + firstlddimg.getPin().y, xi + 6, yi + firstlddimg.getPin().y);
        }
    }

    private Dimension getOuputSize(ELEMENT elm, RungController rngController) {

        // Same width and height rule as drawOuputImage, so both passes agree on the size.
        int totalwidth = 0, totalheight = 0;
        List<LadderElementImage> intlddimgs = new ArrayList<>();
        List<ELEMENT> elms = elm.getELEMENT();
        int elmssize = elms.size();
        for (int i = 0; i < elmssize; i++) {
            ELEMENT intelm = elms.get(i);
            LadderElementImage intlddimg = new LadderElementImage(intelm, onMonitoring);
            intlddimgs.add(intlddimg);
            Dimension intelmsize = intlddimg.getImageSize(rngController);

            totalheight += intelmsize.height;
            if (i < elmssize - 1) {
                totalheight += ELEMENTS_SPACEY;
            }
            totalwidth = Math.max(totalwidth, 9 + intelmsize.width);
        }
        size = new Dimension(totalwidth, totalheight);

        //Move the rectangles of the internal elements to their position
        int x = 6;
        int y = 0;
        for (LadderElementImage intlddimg : intlddimgs) {
            // Moves each child's element rectangles by its stacking position; these child
            // instances exist only for this call.
            Map<ELEMENT, Rectangle> lddelementRectMap = intlddimg.getElementRectMap();
            if (lddelementRectMap != null) {
                int mapsize = lddelementRectMap.size();
                Iterator entryIterator = lddelementRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    rect.setLocation(rect.x + x, rect.y + y);
                }
            }

            // Stacking step identical to the draw pass.
            y += intlddimg.getSize().height + ELEMENTS_SPACEY;
        }
        LadderElementImage firstlddimg = null;
        try {
            firstlddimg = intlddimgs.get(0);
        } catch (IndexOutOfBoundsException ex) {
        }

        //_In PIN It was Calculate over the Left Power Rail
        if (firstlddimg != null) {
            // The first child is at y = 0 here too, so its unshifted "wirein" height already suits
            // this image. The pin goes on the left edge at that height.
            Rectangle r = firstlddimg.getActionsRectMap().get("wirein");
            pin = new Point(0, r.y);
            actionsRectMap.put("wirein", new Rectangle(0, r.y, 3, 1));
        } else {
            pin = new Point(0, 0);
            actionsRectMap.put("wirein", new Rectangle());
        }

        //_Out PIN It was Calculate over the first element
        if (firstlddimg != null) {
            // The outgoing connection is also taken from the first, top child's "wireout" height,
            // so the rung continues level with the top output. Only the first child is consulted
            // for both pins.
            Rectangle r = firstlddimg.getActionsRectMap().get("wireout");
            pout = new Point(size.width, r.y);
            actionsRectMap.put("wireout", new Rectangle(size.width - 3, r.y, 3, 1));
        } else {
            pout = new Point(size.width, 0);
            actionsRectMap.put("wireout", new Rectangle());
        }

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(size));

        // size was set above from the stacked heights; pin and pout are now set as well.
        return size;
    }

    private void drawSeriesImage(ELEMENT elm, RungController rngController, Graphics2D g2d, int xi, int yi) {

        // Same pin-aligned horizontal layout as the INPUT group, but starting at x = 0 with no
        // power rail, so the width is exactly the sum of the child widths.
        int totalwidth = 0, totalheightupside = 0, totalheightdowside = 0;
        List<LadderElementImage> intlddimgs = new ArrayList<>();
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT intelm : elms) {
            LadderElementImage intlddimg = new LadderElementImage(intelm, onMonitoring);
            intlddimgs.add(intlddimg);
            Dimension intelmsize = intlddimg.getImageSize(rngController);

            totalwidth += intelmsize.width;

            Point p = intlddimg.getPin();
            int upside = p.y;
            int dowside = intelmsize.height - p.y;
            if (upside > totalheightupside) {
                totalheightupside = upside;
            }
            if (dowside > totalheightdowside) {
                totalheightdowside = dowside;
            }
        }
        size = new Dimension(totalwidth, totalheightupside + totalheightdowside);

        //Draw Elements after all process to size
        int x = 0;
        for (LadderElementImage intlddimg : intlddimgs) {
            // Lowers each child so its pin lies on y = totalheightupside.
            int y = totalheightupside - intlddimg.getPin().y;
            // Drawn before its rectangles are shifted, for the same reason as in the INPUT layout.
            intlddimg.drawImage(rngController, g2d, xi + x, yi + y);

            Map<String, Rectangle> lddAtionsRectMap = intlddimg.getActionsRectMap();
            Map<ELEMENT, Map<String, Rectangle>> lddActionsNodeMap = intlddimg.getActionsNodeMap();
            Map<ELEMENT, Rectangle> lddelementRectMap = intlddimg.getElementRectMap();
            
            if (lddAtionsRectMap != null) {
                int mapsize = lddAtionsRectMap.size();
                Iterator entryIterator = lddAtionsRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    // Moves the child's rectangles into this image's coordinates; enclosing groups
                    // add their own offsets later.
                    rect.setLocation(rect.x + x, rect.y + y);
                }
                actionsNodeMap.put(intlddimg.getElm(), lddAtionsRectMap);
            }
            if (lddActionsNodeMap != null) {
                int mapsize = lddActionsNodeMap.size();
                Iterator entryIterator = lddActionsNodeMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    lddAtionsRectMap = (Map<String, Rectangle>) entry.getValue();
                    int innerMapSize = lddAtionsRectMap.size();
                    Iterator innerEntryIterator = lddAtionsRectMap.entrySet().iterator();
                    for (int k = 0; k < innerMapSize; k++) {
                        Map.Entry innerEntry = (Map.Entry) innerEntryIterator.next();
                        Rectangle rect = (Rectangle) innerEntry.getValue();
                        rect.setLocation(rect.x + x, rect.y + y);
                    }
                }
                // Grandchild maps, already shifted just above, join this image's per-element map.
                actionsNodeMap.putAll(lddActionsNodeMap);
            }
            if (lddelementRectMap != null) {
                int mapsize = lddelementRectMap.size();
                Iterator entryIterator = lddelementRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    rect.setLocation(rect.x + x, rect.y + y);
                }
                elementRectMap.putAll(lddelementRectMap);
            }
            // Children abut, with no spacing.
            x += intlddimg.getSize().width;
        }
        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(size));
    }

    /**
     * Mirrors drawSeriesImage's arithmetic without painting, then derives the pins from the first
     * and last child.
     */
    private Dimension getSeriesSize(ELEMENT elm, RungController rngController) {

        int totalwidth = 0, totalheightupside = 0, totalheightdowside = 0;
        List<LadderElementImage> intlddimgs = new ArrayList<>();
        List<ELEMENT> elms = elm.getELEMENT();
        for (ELEMENT intelm : elms) {
            LadderElementImage intlddimg = new LadderElementImage(intelm, onMonitoring);
            intlddimgs.add(intlddimg);
            Dimension intelmsize = intlddimg.getImageSize(rngController);

            totalwidth += intelmsize.width;

            Point p = intlddimg.getPin();
            int upside = p.y;
            int dowside = intelmsize.height - p.y;
            if (upside > totalheightupside) {
                totalheightupside = upside;
            }
            if (dowside > totalheightdowside) {
                totalheightdowside = dowside;
            }
        }
        size = new Dimension(totalwidth, totalheightupside + totalheightdowside);

        int x = 0;
        for (LadderElementImage intlddimg : intlddimgs) {
            // Vertical offset that puts this child's pin on the shared line.
            int y = totalheightupside - intlddimg.getPin().y;

            Map<String, Rectangle> lddAtionsRectMap = intlddimg.getActionsRectMap();
            if (lddAtionsRectMap != null) {
                int mapsize = lddAtionsRectMap.size();
                Iterator entryIterator = lddAtionsRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    // Only action rectangles are moved, because only "wirein" and "wireout" are
                    // read below.
                    rect.setLocation(rect.x + x, rect.y + y);
                }
            }
            x += intlddimg.getSize().width;
        }
        LadderElementImage firstlddimg = null;
        LadderElementImage lastlddimg = null;
        try {
            firstlddimg = intlddimgs.get(0);
            // An empty list throws here, leaving both references null so both pins fall back.
            lastlddimg = intlddimgs.get(intlddimgs.size() - 1);
        } catch (IndexOutOfBoundsException ex) {
        }

        //_In PIN It was Calculate over internal elements
        if (firstlddimg != null) {
            Rectangle r = firstlddimg.getActionsRectMap().get("wirein");
            // Incoming pin at x 0 on the first child's wire height, for example (0, 15) when that
            // child's "wirein" ends up at y 15.
            pin = new Point(0, r.y);
            actionsRectMap.put("wirein", new Rectangle(0, r.y, 3, 1));
        } else {
            pin = new Point(0, 0);
            actionsRectMap.put("wirein", new Rectangle());
        }

        //_Out PIN It was Calculate over internal elements
        if (lastlddimg != null) {
            Rectangle r = lastlddimg.getActionsRectMap().get("wireout");
            // Outgoing pin on the right edge at the last child's outgoing wire height.
            pout = new Point(size.width, r.y);
            actionsRectMap.put("wireout", new Rectangle(size.width - 3, r.y, 3, 1));
        } else {
            pout = new Point(size.width, 0);
            actionsRectMap.put("wireout", new Rectangle());
        }
        return size;
    }

    private void drawParallelImage(ELEMENT elm, RungController rngController, Graphics2D g2d, int xi, int yi) {

        // Branches are stacked with ELEMENTS_SPACEY between them and joined by vertical wires on
        // both sides. Width is the widest branch plus 6, with 3 px on each side for those wires.
        // Height is the sum of the heights plus the gaps.
        int totalwidth = 0, totalheight = 0;
        List<LadderElementImage> intlddimgs = new ArrayList<>();
        List<ELEMENT> elms = elm.getELEMENT();
        int elmssize = elms.size();
        for (int i = 0; i < elmssize; i++) {
            ELEMENT intelm = elms.get(i);
            LadderElementImage intlddimg = new LadderElementImage(intelm, onMonitoring);
            intlddimgs.add(intlddimg);
            Dimension intelmsize = intlddimg.getImageSize(rngController);

            totalheight += intelmsize.height;
            if (i < elmssize - 1) {
                totalheight += ELEMENTS_SPACEY;
            }
            totalwidth = Math.max(totalwidth, 6 + intelmsize.width);
        }
        size = new Dimension(totalwidth, totalheight);

        //Draw Elements after all process to size
        int x = 3;
        int y = 0;
        for (int i = 0; i < intlddimgs.size(); i++) {
            LadderElementImage intlddimg = intlddimgs.get(i);
            // Centres each branch between x = 3 and width - 3. With width 86 from an 80 px branch,
            // a 60 px branch gets xx = 3 + (86 - 60 - 6) / 2 = 13. Integer division puts an odd
            // leftover pixel on the right.
            int xx = x + (size.width - intlddimg.getSize().width - 6) / 2;
            intlddimg.drawImage(rngController, g2d, xi + xx, yi + y);

            //Draw the Left Wire for Element
            g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
            g2d.setStroke(new BasicStroke(1));
            // Left feed from the left vertical wire at x = 3 to the branch's pin.
            g2d.drawLine(xi + 3, yi + y + intlddimg.getPin().y, xi + xx, yi + y + intlddimg.getPin().y);

            //Draw the Right Wire for Element
            g2d.drawLine(xi + xx + intlddimg.getPout().x, yi + y + intlddimg.getPout().y, xi + size.width - 3, yi + y + intlddimg.getPout().y);

            //Draw the vertical wire for previous Element to current Element at Left and Right
            if (i > 0) {
                LadderElementImage pintlddimg = intlddimgs.get(i - 1);

                g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
                g2d.setStroke(new BasicStroke(1));

                //Input PIN Line
                g2d.drawLine(xi + x - 1, yi + y - ELEMENTS_SPACEY - pintlddimg.getSize().height + pintlddimg.getPin().y, xi + x - 1, yi + y + intlddimg.getPin().y);
                //Output PIN Line
                g2d.drawLine(xi + size.width - 3, yi + y - ELEMENTS_SPACEY - pintlddimg.getSize().height + pintlddimg.getPout().y, xi + size.width - 3, yi + y + intlddimg.getPout().y);
            }

            Map<String, Rectangle> lddAtionsRectMap = intlddimg.getActionsRectMap();
            Map<ELEMENT, Map<String, Rectangle>> lddActionsNodeMap = intlddimg.getActionsNodeMap();
            Map<ELEMENT, Rectangle> lddelementRectMap = intlddimg.getElementRectMap();

            if (lddAtionsRectMap != null) {
                int mapsize = lddAtionsRectMap.size();
                Iterator entryIterator = lddAtionsRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    // Offsets use xx, the centred position, so the recorded rectangles match the
                    // painted branch.
                    rect.setLocation(rect.x + xx, rect.y + y);
                }
                actionsNodeMap.put(intlddimg.getElm(), lddAtionsRectMap);
            }
            if (lddActionsNodeMap != null) {
                int mapsize = lddActionsNodeMap.size();
                Iterator entryIterator = lddActionsNodeMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    lddAtionsRectMap = (Map<String, Rectangle>) entry.getValue();
                    int innerMapSize = lddAtionsRectMap.size();
                    Iterator innerEntryIterator = lddAtionsRectMap.entrySet().iterator();
                    for (int k = 0; k < innerMapSize; k++) {
                        Map.Entry innerEntry = (Map.Entry) innerEntryIterator.next();
                        Rectangle rect = (Rectangle) innerEntry.getValue();
                        rect.setLocation(rect.x + xx, rect.y + y);
                    }
                }
                actionsNodeMap.putAll(lddActionsNodeMap);
            }
            if (lddelementRectMap != null) {
                int mapsize = lddelementRectMap.size();
                Iterator entryIterator = lddelementRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    rect.setLocation(rect.x + xx, rect.y + y);
                }
                elementRectMap.putAll(lddelementRectMap);
            }

            // Advances past this branch and the gap, as in the height sum.
            y += intlddimg.getSize().height + ELEMENTS_SPACEY;
        }
        LadderElementImage firstlddimg = null;
        try {
            // An empty list throws here and leaves firstlddimg null, so the edge stubs are
            // skipped.
            firstlddimg = intlddimgs.get(0);
        } catch (IndexOutOfBoundsException ex) {
        }

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(size));

        //Draw the Left Wire and Top Wire
        if (firstlddimg != null) {
            g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
            g2d.setStroke(new BasicStroke(1));
            // Stubs from the image edges to the vertical wires at the first branch's pin and pout
            // heights. These are the points getParallelSize reports as pin and pout.
            g2d.drawLine(xi, yi + firstlddimg.getPin().y, xi + 3, yi + firstlddimg.getPin().y);
            g2d.drawLine(xi + size.width - 3, yi + firstlddimg.getPout().y, xi + size.width, yi + firstlddimg.getPout().y);
        }
    }

    /**
     * Same width and height rule as drawParallelImage, without painting.
     */
    private Dimension getParallelSize(ELEMENT elm, RungController rngController) {

        int totalwidth = 0, totalheight = 0;
        List<LadderElementImage> intlddimgs = new ArrayList<>();
        List<ELEMENT> elms = elm.getELEMENT();
        int elmssize = elms.size();
        for (int i = 0; i < elmssize; i++) {
            ELEMENT intelm = elms.get(i);
            LadderElementImage intlddimg = new LadderElementImage(intelm, onMonitoring);
            intlddimgs.add(intlddimg);
            Dimension intelmsize = intlddimg.getImageSize(rngController);

            totalheight += intelmsize.height;
            if (i < elmssize - 1) {
                totalheight += ELEMENTS_SPACEY;
            }
            totalwidth = Math.max(totalwidth, 6 + intelmsize.width);
        }
        size = new Dimension(totalwidth, totalheight);

        //Move the rectangles of the internal elements to their position
        int x = 3;
        int y = 0;
        for (LadderElementImage intlddimg : intlddimgs) {
            // Moves each branch's element rectangles by its stacking offset; these instances are
            // discarded when the method returns.
            Map<ELEMENT, Rectangle> lddelementRectMap = intlddimg.getElementRectMap();
            if (lddelementRectMap != null) {
                int mapsize = lddelementRectMap.size();
                Iterator entryIterator = lddelementRectMap.entrySet().iterator();
                for (int j = 0; j < mapsize; j++) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    Rectangle rect = (Rectangle) entry.getValue();
                    rect.setLocation(rect.x + x, rect.y + y);
                }
            }

            y += intlddimg.getSize().height + ELEMENTS_SPACEY;
        }

        LadderElementImage firstlddimg = null;
        try {
            firstlddimg = intlddimgs.get(0);
        } catch (IndexOutOfBoundsException ex) {
        }

        //_In PIN It was Calculate over the Left Wire
        if (firstlddimg != null) {
            Rectangle r = firstlddimg.getActionsRectMap().get("wirein");
            // The first branch is at y = 0, so its local "wirein" height is this image's pin
            // height, and the 3 px rectangle covers the left stub.
            pin = new Point(0, r.y);
            actionsRectMap.put("wirein", new Rectangle(0, r.y, 3, 1));
        } else {
            pin = new Point(0, 0);
            actionsRectMap.put("wirein", new Rectangle());
        }

        //_Out PIN It was Calculate over the Right Wire
        if (firstlddimg != null) {
            Rectangle r = firstlddimg.getActionsRectMap().get("wireout");
            // The pout comes from the first branch's "wireout" height, on the right edge, matching
            // the right stub drawn in drawParallelImage.
            pout = new Point(size.width, r.y);
            actionsRectMap.put("wireout", new Rectangle(size.width - 3, r.y, 3, 1));
        } else {
            pout = new Point(size.width, 0);
            actionsRectMap.put("wireout", new Rectangle());
        }

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(size));

        return size;
    }

    /*Draw Methods for Fake Elements
     * 
     */
    private void drawFakeInputImage(ELEMENT elm, RungController rngController, Graphics2D g2d, int xi, int yi) {
        // Fixed 70 x 30 placeholder used for FAKEINPUT, with 3 px added on the left for the power
        // rail: width 73, pin (3, 15), pout (73, 15).
        int width = 70, height = 30;//FakeImage Size

        // Define image size, In/Out Position and Border
        width += 3;//boder lines

        // The wire rectangles are 15 px long and zero high at mid-height: "wirein" at (3, 15, 15,
        // 0) and "wireout" at (58, 15, 15, 0).
        int x = 3, y = height / 2, wirewidth = height / 2;

        // Set by the draw method as well as by the size method, with identical values, so a redraw
        // never sees a stale size.
        size = new Dimension(width, height);
        pin = new Point(x, y);
        pout = new Point(width, y);

        // Set rects
        actionsRectMap.put("wirein", new Rectangle(x, y, wirewidth, 0));
        actionsRectMap.put("wireout", new Rectangle(width - wirewidth, y, wirewidth, 0));

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(x, 0, width - 3, height));

        // Draw Element Input Left Power Rail
        g2d.setColor(RungCanvas.LEFTPOWERRAIL_COLOR);
        g2d.setStroke(new BasicStroke(3));
        // Full-height left rail, matching the INPUT group's rail.
        g2d.drawLine(xi + 1, yi, xi + 1, yi + size.height);

        //Draw the Out Wire
        g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
        g2d.setStroke(new BasicStroke(1));
        // A single wire across the whole body at y = 15, from the rail to the right edge.
        g2d.drawLine(xi + x, yi + y, xi + width, yi + y);
    }

    /**
     * Must produce exactly the values drawFakeInputImage sets, or parents would place the
     * placeholder differently from how it is painted.
     */
    private Dimension getFakeInputSize(ELEMENT elm, RungController rngController) {

        int width = 70, height = 30;//FakeImage Size

        // Define image size, In/Out Position and Border
        width += 3;

        int x = 3, y = height / 2, wirewidth = height / 2;

        size = new Dimension(width, height);
        pin = new Point(x, y);
        pout = new Point(width, y);

        // Set rects
        actionsRectMap.put("wirein", new Rectangle(x, y, wirewidth, 0));
        actionsRectMap.put("wireout", new Rectangle(width - wirewidth, y, wirewidth, 0));

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(x, 0, width - 3, height));

        return size;
    }

    /**
     * Fixed 70 x 30 body plus 9 px: 6 on the left for the rail stub and wire, and 3 on the right
     * for the right rail. That gives width 79, pin (6, 15), pout (79, 15) and "wireout" at (64,
     * 15, 15, 0).
     */
    private void drawFakeOutputImage(ELEMENT elm, RungController rngController, Graphics2D g2d, int xi, int yi) {
        int width = 70, height = 30;//FakeImage Size

        // Define image size, In/Out Position and Border
        width += 9;

        int x = 6, y = height / 2, wirewidth = height / 2;

        size = new Dimension(width, height);
        pin = new Point(x, y);
        pout = new Point(width, y);

        //Set Rects
        actionsRectMap.put("wirein", new Rectangle(x, y, wirewidth, 0));
        actionsRectMap.put("wireout", new Rectangle(width - wirewidth, y, wirewidth, 0));

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(x, 0, width - 9, height));

        //Draw the Left Power Rail and Wire
        g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
        g2d.setStroke(new BasicStroke(3));
        // Left rail stub 10 px tall at x = 1, centred on y = 15, as drawn by the OUTPUT group.
        g2d.drawLine(xi + 1, yi + y - 5, xi + 1, yi + y + 5);
        g2d.setColor(RungCanvas.OUTPUTPOWERRAIL_COLOR);
        g2d.setStroke(new BasicStroke(1));
        // Wire from x = 3 to 76, meeting the right rail.
        g2d.drawLine(xi + x - 3, yi + y, xi + width - 3, yi + y);

        // Draw Element Out Right Power Rail
        g2d.setColor(RungCanvas.RIGHTPOWERRAIL_COLOR);
        g2d.setStroke(new BasicStroke(3));
        // Right rail 10 px tall at x = 76, 3 px in from the right edge.
        g2d.drawLine(xi + width - 3, yi + y - 5, xi + width - 3, yi + y + 5);
    }

    /**
     * Must match drawFakeOutputImage value for value.
     */
    private Dimension getFakeOutputSize(ELEMENT elm, RungController rngController) {
        int width = 70, height = 30;//FakeImage Size

        // Define image size, In/Out Position and Border
        width += 9;

        int x = 6, y = height / 2, wirewidth = height / 2;

        size = new Dimension(width, height);
        pin = new Point(x, y);
        pout = new Point(width, y);

        //Set Rects
        actionsRectMap.put("wirein", new Rectangle(x, y, wirewidth, 0));
        actionsRectMap.put("wireout", new Rectangle(width - wirewidth, y, wirewidth, 0));

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(x, 0, width - 9, height));

        return size;
    }

    /*Draw Method for Normal Element
     * 
     */
    private void drawElementImage(ELEMENT elm, RungController rngController, Graphics2D g2d, int xi, int yi) {

        // Looks the ladder type up in the function block registry. If that item data holds a
        // pre-rendered image, the stored variants are used; otherwise the SVG template is widened
        // and rendered on every draw.
        String ladderType = elm.getStrLadderType();
        LadderItemData data = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(LadderItemData.class);
        Image svgRenderedImage = data.getSvgRenderedImage();

        // Font and hints for all argument and instance text drawn by both paths. They match
        // lddFontRenderContext, so drawn widths agree with those measured while sizing.
        g2d.setFont(lddFont);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT);
        g2d.setColor(RungCanvas.LINE_COLOR);

        // getElementSize makes the same test on the same data, so the size pass and the draw pass
        // use the same source.
        if (svgRenderedImage != null) {
            drawElementImagePreProcessed(data, elm, rngController, g2d, xi, yi);
        } else {
            drawElementImageSVG(rngController, elm, g2d, xi, yi);
        }
    }

    private void drawElementImagePreProcessed(LadderItemData data, ELEMENT elm, RungController rngController, Graphics2D g2d, int xi, int yi) {

        // The base rectangle map in item data is shared between elements, so it is only read here.
        // The thirds rule below compares against its "size" width.
        Map<String, Rectangle> originalSvgRectMap = data.getSvgRectMap();//Read-Only
        Dimension originalSize = originalSvgRectMap.get("size").getSize();

        // Three widening variants exist: In widens the left side, Out widens the right side and
        // Center widens both. Exactly one image is drawn; Center takes precedence, then In, then
        // Out.
        boolean boIncreaseIn = false, boIncreaseOut = false, boIncreaseCenter = false;

        int argumentSize = data.getArgumentSize();
        //Get Parameters
        String currentIncreaseType = null;
        // While monitoring, the variant chosen for this element on the previous pass is restored
        // first. Flags are only ever set to true afterwards, so when the controller's map holds
        // that choice the block stays at least as wide on later passes.
        boolean monitoring = rngController.isOnMonitoring();
        if (monitoring) {
            //Get Previous Change
            Map<ELEMENT, String> monitoringElementSizeMap = rngController.getMonitoringElementSizeMap();
            if (monitoringElementSizeMap != null) {
                currentIncreaseType = monitoringElementSizeMap.get(elm);
                if (currentIncreaseType != null) {
                    switch (currentIncreaseType) {
                        case "boIncreaseIn":
                            boIncreaseIn = true;
                            break;
                        case "boIncreaseOut":
                            boIncreaseOut = true;
                            break;
                        case "boIncreaseCenter":
                            boIncreaseCenter = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        //Se já não for alterar a posição do texto na centro, verificar se é necessário
        if (boIncreaseCenter == false) {
            for (int i = 0; i < argumentSize; i++) {
                //Cuidado na adição do # å argument, pois todos deve ser adicionado para não naver diferença de argumentos
                if (i >= elm.getStrArguments().size()) {
                    // Pads missing arguments with "???" so every index below the item's argument
                    // count exists. This writes into the element's own argument list, not a copy.
                    elm.getStrArguments().add("???");
                }
                // The normalised argument text is measured, and it is also the key for the live
                // value lookup below.
                String strArg = RungController.getDrawStrArgument(elm.getStrArguments().get(i));//Argument Normalized
                String arg = "arg" + i;
                Rectangle argRect = originalSvgRectMap.get(arg);
                //In case of Argument with monitor value
                if (monitoring) {
                    Map<String, IecValue> monitoringChangedVariableValueMap = rngController.getMonitoringChangedVariableValueMap();
                    IecValue iecChangeValue = null;
                    if (monitoringChangedVariableValueMap != null) {
                        iecChangeValue = monitoringChangedVariableValueMap.get(strArg);
                    }
                    if (iecChangeValue != null) {
                        String strChangedValue = iecChangeValue.getNormalizeStrValue();
                        int stringWidth = (int) lddFont.getStringBounds(strChangedValue, lddFontRenderContext).getWidth();
                        if (stringWidth > argRect.width) {
                            // Thirds rule: an argument rectangle centred in the left third of the
                            // original width widens the left side, one in the right third widens
                            // the right, and one in the middle widens both. With width 90, centre
                            // 20 (< 30) sets In, centre 75 (> 60) sets Out and centre 45 sets
                            // Center. In and Out together become Center, and the loop stops
                            // because nothing wider remains.
                            if (argRect.getCenterX() < originalSize.getWidth() * 0.333333) {
                                boIncreaseIn = true;
                                if (boIncreaseOut) {
                                    //auto format to center and increase left, right
                                    boIncreaseCenter = true;
                                    break;
                                }
                            } else if (argRect.getCenterX() > originalSize.getWidth() * 0.666666) {
                                boIncreaseOut = true;
                                if (boIncreaseIn) {
                                    //auto format to center and increase left, right
                                    boIncreaseCenter = true;
                                    break;
                                }
                            } else {
                                //auto format to center and increase left, right
                                boIncreaseCenter = true;
                                break;
                            }
                        }
                    }
                }

                // The argument text itself is measured in lddFont through the shared render
                // context, independent of g2d.
                int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                if (stringWidth > argRect.width) {
                    if (argRect.getCenterX() < originalSize.getWidth() * 0.333333) {
                        boIncreaseIn = true;
                        if (boIncreaseOut) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    } else if (argRect.getCenterX() > originalSize.getWidth() * 0.666666) {
                        boIncreaseOut = true;
                        if (boIncreaseIn) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    } else {
                        //auto format to center and increase left, right
                        boIncreaseCenter = true;
                        break;
                    }
                }

                // An "argCloneN" rectangle repeats the same argument elsewhere in the block. If
                // the text also overflows it, both sides are widened regardless of position.
                String argClone = "argClone" + i;
                argRect = originalSvgRectMap.get(argClone);
                if (argRect != null) {
                    if (stringWidth > argRect.width) {
                        //auto format to center and increase left, right
                        boIncreaseCenter = true;
                        break;
                    }
                }
            }
        } else {
            //Increase all size arguments
            boIncreaseCenter = true;
        }

        // Overflow of the instance name needs no thirds rule: it always selects Center.
        String strInstance = elm.getStrInstance();
        if (boIncreaseCenter == false && strInstance != null && !strInstance.isEmpty()) {
            int stringWidth = (int) lddFont.getStringBounds(strInstance, lddFontRenderContext).getWidth();
            Rectangle argRect = originalSvgRectMap.get("instance");
            if (stringWidth > argRect.width) {
                //auto format to center and increase left, right
                boIncreaseCenter = true;
            }
        }

        // increaseType stays null when the base image suffices.
        String increaseType = null;
        Image svgRenderedImage;
        if (boIncreaseCenter) {
            increaseType = "boIncreaseCenter";
            // Each variant image has a matching rectangle map (G1, G2, G3) that
            // getElementSizePreProcessed copied into actionsRectMap, so the text lands on the
            // picture drawn here.
            svgRenderedImage = data.getSvgRenderedImageG1();
        } else if (boIncreaseIn) {
            increaseType = "boIncreaseIn";
            svgRenderedImage = data.getSvgRenderedImageG2();
        } else if (boIncreaseOut) {
            increaseType = "boIncreaseOut";
            svgRenderedImage = data.getSvgRenderedImageG3();
        } else {
            svgRenderedImage = data.getSvgRenderedImage();
        }
        //Put the Current Change
        if (monitoring) {
            Map<ELEMENT, String> monitoringElementSizeMap = rngController.getMonitoringElementSizeMap();
            if (monitoringElementSizeMap == null) {
                monitoringElementSizeMap = new HashMap();
            }
            // Records the choice, null for the base image, so the next monitoring pass starts from
            // it.
            monitoringElementSizeMap.put(elm, increaseType);
        }

        if (monitoring) {
            // drawImage with a background colour fills the image's transparent pixels with the
            // editor or monitoring background.
            g2d.drawImage(svgRenderedImage, xi, yi, RungCanvas.BACK_MONITORING_COLOR, null);
        } else {
            g2d.drawImage(svgRenderedImage, xi, yi, RungCanvas.BACK_COLOR, null);
        }

        // Text goes over the image using this instance's actionsRectMap, which the size pass
        // filled with the chosen variant's rectangles. The parent shifts those rectangles only
        // after this call returns, so they are still local and xi, yi are added here.
        for (int i = 0; i < argumentSize; i++) {
            //Cuidado na adição do # å argument, pois todos deve ser adicionado para não naver diferença de argumentos
            if (i >= elm.getStrArguments().size()) {
                elm.getStrArguments().add("???");
            }
            String strArg = RungController.getDrawStrArgument(elm.getStrArguments().get(i));//Argument Normalized
            String arg = "arg" + i;
            Rectangle argRect = actionsRectMap.get(arg);
            if (strArg != null && argRect != null) {
                // Drawing measures with g2d's font metrics, not with lddFontRenderContext.
                int stringWidth = g2d.getFontMetrics().stringWidth(strArg);
                //Quando a largura ficar maior que o maximo definido para o argumento, mostra somente os primeiros caracteres + ...
                if (stringWidth > argRect.width) {
                    // Truncation divides the full width by the character count in integer
                    // arithmetic to get an average, then keeps as many characters as fit beside
                    // "...". For 100 px over 12 characters the average is 8. A 50 px rectangle
                    // with 15 px of dots keeps (50 - 15) / 8 = 4 characters plus "...". The count
                    // is clamped to 0..length.
                    int dotsWidth = g2d.getFontMetrics().stringWidth("...");
                    double mediumCharWidth = stringWidth / strArg.length();
                    int newSize = Math.max(0, Math.min(strArg.length(), (int) ((argRect.width - dotsWidth) / mediumCharWidth)));
                    strArg = strArg.substring(0, newSize) + "...";
                    stringWidth = g2d.getFontMetrics().stringWidth(strArg);
                }
                int xx, yy;
                // Baseline 2 px above the rectangle's bottom edge.
                yy = argRect.y + argRect.height - 2;
                // Same thirds rule as in sizing, now measured against the chosen variant's width.
                // Left-third text is right-aligned 2 px inside its rectangle, right-third text
                // starts at rect.x, and middle text is centred.
                if (argRect.getCenterX() < size.getWidth() * 0.333333) {
                    //Posiciona texto a  esquerda
                    xx = argRect.x + argRect.width - stringWidth - 2;
                } else if (argRect.getCenterX() > size.getWidth() * 0.666666) {
                    //Posiciona texto a direita
                    xx = argRect.x;
                } else {
                    //Posiciona texto no centro
                    xx = (int) (argRect.getCenterX() - stringWidth / 2);
                }

                g2d.drawString(strArg, xi + xx, yi + yy);
            }
            //Complete with arguments for special instructions
            String argClone = "argClone" + i;
            // The clone rectangle gets strArg as it stands, already cut if the first rectangle was
            // too narrow, and cuts it again if this rectangle is narrower still.
            argRect = actionsRectMap.get(argClone);
            if (argRect != null) {
                int stringWidth = g2d.getFontMetrics().stringWidth(strArg);
                //Quando a largura ficar maior que o maximo definido para o argumento, mostra somente os primeiros caracteres + ...
                if (stringWidth > argRect.width) {
                    int dotsWidth = g2d.getFontMetrics().stringWidth("...");
                    double mediumCharWidth = stringWidth / strArg.length();
                    int newSize = Math.max(0, Math.min(strArg.length(), (int) ((argRect.width - dotsWidth) / mediumCharWidth)));
                    strArg = strArg.substring(0, newSize) + "...";
                    stringWidth = g2d.getFontMetrics().stringWidth(strArg);
                }

                int xx, yy;
                yy = argRect.y + argRect.height - 2;
                if (argRect.getCenterX() < size.getWidth() * 0.333333) {
                    xx = argRect.x + argRect.width - stringWidth - 2;
                } else if (argRect.getCenterX() > size.getWidth() * 0.666666) {
                    xx = argRect.x;
                } else {
                    xx = (int) (argRect.getCenterX() - stringWidth / 2);
                }

                g2d.drawString(strArg, xi + xx, yi + yy);
            }
        }
        // The instance name is cut the same way. If it still overflows it starts at the
        // rectangle's left edge; otherwise it is centred.
        if (strInstance != null && !strInstance.isEmpty()) {
            int stringWidth = g2d.getFontMetrics().stringWidth(strInstance);
            Rectangle argRect = actionsRectMap.get("instance");
            //Quando a largura ficar maior que o maximo definido para o argumento, mostra somente os primeiros caracteres + ...
            if (stringWidth > argRect.width) {
                int dotsWidth = g2d.getFontMetrics().stringWidth("...");
                double mediumCharWidth = stringWidth / strInstance.length();
                int newSize = Math.max(0, Math.min(strInstance.length(), (int) ((argRect.width - dotsWidth) / mediumCharWidth)));
                strInstance = strInstance.substring(0, newSize) + "...";
                stringWidth = g2d.getFontMetrics().stringWidth(strInstance);
            }
            int xx, yy;
            if (stringWidth > argRect.width) {
                xx = argRect.x;
            } else {
                xx = (int) (argRect.getCenterX() - stringWidth / 2);
            }

            yy = argRect.y + argRect.height - 2;
            g2d.drawString(strInstance, xi + xx, yi + yy);
        }

        //Elements can be null, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(size));
    }

    private void drawElementImageSVG(RungController rngController, ELEMENT elm, Graphics2D g2d, int xi, int yi) {

        // Item data comes from the controller here, although drawElementImage picked this path
        // using the registry entry.
        LadderItemData data = rngController.getElementItemData(elm);
        SVGLadderDocument svgLddDoc = data.getSvgLadderDocument();

        IecStruct iecStruct;
        // User function blocks carry their own IecStruct, and other items look theirs up by id. A
        // null struct means a plain ladder block, which is judged by the thirds rule.
        if (data instanceof LadderUserFbItemData) {
            LadderUserFbItemData dataUfb = (LadderUserFbItemData) data;
            iecStruct = dataUfb.getIecStruct();
        } else {
            //Obtem a estrutura do bloco funcional para as Fabrica
            iecStruct = LadderItemData.getFunctionBlockData().get(data.getId()).getLookup().lookup(IecStruct.class);
        }
        int argumentSize = data.getArgumentSize();
        int newWidth, newHeight;
        int increasewirein, increasewireout;
        Dimension svgSize;
        // Base widening: each wire grows by 45 % of its own width. A 100 px template with 20 px
        // "wirein" and "wireout" gains (int)(20 * 0.45) = 9 on each side, giving 118 px.
        double increaseleft = 0.45, increaseright = 0.45;

        // DOM cloneNode(true) makes a deep copy, so none of the edits below reach the template
        // held by the item data.
        SVGDocument svgDoc = (SVGDocument) svgLddDoc.getSVGDocument().cloneNode(true);

        //Obtem a largura atual e adiciona mais espaço para os wires de entrada e saidas
        svgSize = SVG.getSvgSize(svgDoc);
        increasewirein = (int) (SVG.getSize(svgDoc, "wirein").width * increaseleft);
        increasewireout = (int) (SVG.getSize(svgDoc, "wireout").width * increaseright);
        newWidth = svgSize.width + increasewirein + increasewireout;
        newHeight = svgSize.height;
        //Set new image size
        SVG.setSvgSize(svgDoc, newWidth, newHeight);
        //Adjust input wire
        SVG.increasePath(svgDoc, "wirein", increasewirein, 0);
        //Adjust and move the output wire
        SVG.increasePath(svgDoc, "wireout", increasewireout, 0);
        // After lengthening, the output wire is shifted right by the input-side increase, the same
        // amount the box moves.
        SVG.movePath(svgDoc, "wireout", increasewirein, 0);
        //Move elements inputs and outputs
        SVG.moveGroup(svgDoc, "inputs", increasewirein / 2, 0);
        SVG.moveGroup(svgDoc, "outputs", increasewirein + increasewireout / 2, 0);
        SVG.moveGroup(svgDoc, "box", increasewirein, 0);

        // No Arguments in Element, Delete the Temporary name values in Inputs, Outputs and Box Group
        if (argumentSize == 0) {
            SVGOMGElement inputContainerElement = (SVGOMGElement) svgDoc.getElementById("inputs");
            SVGOMGElement outputContainerElement = (SVGOMGElement) svgDoc.getElementById("outputs");
            SVGOMGElement boxContainerElement = (SVGOMGElement) svgDoc.getElementById("box");
            SVG.deleteById(svgDoc, inputContainerElement, "argTemp0");
            SVG.deleteById(svgDoc, inputContainerElement, "argTempValue0");
            SVG.deleteById(svgDoc, outputContainerElement, "argTemp1");
            SVG.deleteById(svgDoc, outputContainerElement, "argTempValue1");

            SVG.deleteById(svgDoc, boxContainerElement, "argTempName0");
            SVG.deleteById(svgDoc, boxContainerElement, "argTempLine0");
            SVG.deleteById(svgDoc, boxContainerElement, "argTempName1");
            SVG.deleteById(svgDoc, boxContainerElement, "argTempLine1");
            SVG.deleteById(svgDoc, boxContainerElement, "argTempInOutCon0");
            SVG.deleteById(svgDoc, boxContainerElement, "argTempNameValue0");
            SVG.deleteById(svgDoc, boxContainerElement, "argTempNameValue1");
        }
        //Run first time to verify if is necessary to add more Room to Show the arguments
        BufferedImage svgPPImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2dSvgImage = svgPPImage.createGraphics();
        Map<String, Rectangle> originalSvgRectMap = processSVGDocument(svgDoc, newWidth, newHeight, false, g2dSvgImage);//Read-Only
        Dimension originalSize = originalSvgRectMap.get("size").getSize();

        boolean boIncreaseIn = false, boIncreaseOut = false, boIncreaseCenter = false;
        //Ladder Block, faz ajuste nos argumentos e ve a necessido do aumento do tamanho
        if (iecStruct == null) {
            for (int i = 0; i < argumentSize; i++) {
                if (i >= elm.getStrArguments().size()) {
                    // Pads missing arguments with "???" before measuring, as the preprocessed path
                    // does.
                    elm.getStrArguments().add("???");
                }

                String strArg = elm.getStrArguments().get(i);//Local Argument
                String arg = "arg" + i;
                int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                Rectangle argRect = originalSvgRectMap.get(arg);
                // Thirds rule against the base-widened width, with the same outcomes as in the
                // preprocessed path.
                if (stringWidth > argRect.width) {
                    if (argRect.getCenterX() < originalSize.getWidth() * 0.333333) {
                        boIncreaseIn = true;
                        if (boIncreaseOut) {
                            boIncreaseCenter = true;
                            //auto format to center and increase left, right
                            break;
                        }
                    } else if (argRect.getCenterX() > originalSize.getWidth() * 0.666666) {
                        boIncreaseOut = true;
                        if (boIncreaseIn) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    } else {
                        //auto format to center and increase left, right
                        boIncreaseCenter = true;
                        break;
                    }
                }

                String argClone = "argClone" + i;
                argRect = originalSvgRectMap.get(argClone);
                if (argRect != null) {
                    // Overflowing a clone rectangle widens both sides.
                    if (stringWidth > argRect.width) {
                        //increase string left, right
                        boIncreaseCenter = true;
                        break;
                    }
                }
            }

            //Function Block, faz ajuste nos argumentos e ve a necessido do aumento do tamanho
        } else {
            //Ajusta os argumentos caso os bloco de usuários onde mudem
            if (data instanceof LadderUserFbItemData) {
                // Reconciles stored arguments with a user block whose interface may have changed.
                // Stored order is in/outs, then inputs, then outputs. StrArgSeparator keeps two
                // counts from the last pass: [0] for in/outs and [1] for in/outs plus inputs. The
                // newVar counters track the same counts for the current interface, and
                // qtdUnusedArgs counts stored entries not yet matched.
                int newVarInOutPos = 0, newVarInPos = 0;//new position
                int lastVarInOutPos = 0, lastVarInPos = 0;//last Position/qtd InOuts and Inputs

                int qtdUnusedArgs = elm.getStrArguments().size();
                //Obter os valores catalogados do Argumento anterior do Arquivo
                if (elm.getStrArgSeparator().size() == 2) {
                    // Entries are parsed with Integer.valueOf, so a non-numeric entry throws
                    // NumberFormatException.
                    lastVarInOutPos = Integer.valueOf(elm.getStrArgSeparator().get(0));
                    lastVarInPos = Integer.valueOf(elm.getStrArgSeparator().get(1));
                } else {
                    // Without a two-entry separator both old counts stay 0 and the separator is
                    // rewritten as "0", "0".
                    elm.getStrArgSeparator().clear();
                    elm.getStrArgSeparator().add(0, Integer.toString(lastVarInOutPos));
                    elm.getStrArgSeparator().add(1, Integer.toString(lastVarInPos));
                }
                for (int i = 0; i < argumentSize; i++) {
                    //New Position Override - Add new position when is greater than old position
                    if (i >= elm.getStrArguments().size()) {
                        // Past the end of the stored list: outputs get "$DUMMY", while inputs and
                        // in/outs get "???" and advance the counters.
                        String argumentName = iecStruct.getArgumentName(i);
                        EnumGroup varType = iecStruct.getVarType(argumentName);
                        if (varType == EnumGroup.VAR_OUT) {
                            elm.getStrArguments().add("$DUMMY");
                        } else {
                            elm.getStrArguments().add("???");
                            if (varType == EnumGroup.VAR_IN) {
                                newVarInPos++;
                            } else {
                                newVarInOutPos++;
                                newVarInPos++;
                            }
                        }
                    } else { /*Caso a argumento já anterior já exista, vamos realizar algumas
                         verificações para ajustar os conteúdos*/
                        String argumentName = iecStruct.getArgumentName(i);
                        EnumGroup varType = iecStruct.getVarType(argumentName);
                        if (varType == EnumGroup.VAR_OUT) {
                            //New In Position is lower than last In Position
                            if (newVarInPos - newVarInOutPos < lastVarInPos - lastVarInOutPos && i == newVarInPos) {
                                int deletedVarIn = lastVarInPos - lastVarInOutPos - (newVarInPos - newVarInOutPos);
                                for (int j = 1; j <= deletedVarIn; j++) {
                                    elm.getStrArguments().remove(lastVarInPos - (lastVarInOutPos - newVarInOutPos) - j);
                                }
                            }
                            // An unfilled output slot becomes "$DUMMY"; either way one stored
                            // entry is consumed.
                            if (elm.getStrArguments().get(i).contentEquals("???")) { //argument not used
                                elm.getStrArguments().set(i, "$DUMMY");
                                qtdUnusedArgs--;
                            } else {
                                qtdUnusedArgs--;
                            }
                        } else if (varType == EnumGroup.VAR_IN_OUT) {
                            //Increase the number of Input/Outputs
                            if (i >= lastVarInOutPos && (argumentSize - newVarInOutPos > qtdUnusedArgs)) {
                                lastVarInOutPos++;
                                lastVarInPos++;
                                elm.getStrArguments().add(i, "???");
                            } else if (elm.getStrArguments().get(i).contentEquals("$DUMMY")) {
                                elm.getStrArguments().set(i, "???");
                                qtdUnusedArgs--;
                            } else {
                                qtdUnusedArgs--;
                            }
                            newVarInOutPos++;
                            newVarInPos++;
                        } else {
                            //New In/Out Position is lower than Last In/Out Position
                            if (newVarInOutPos < lastVarInOutPos && i == newVarInOutPos) {
                                int deletedVarInOut = lastVarInOutPos - newVarInOutPos;
                                for (int j = 1; j <= deletedVarInOut; j++) {
                                    elm.getStrArguments().remove(lastVarInOutPos - 1);
                                    lastVarInOutPos--;
                                    lastVarInPos--;
                                }
                            }
                            //Increase the number of Input/Outputs
                            if (i >= lastVarInPos && (argumentSize - newVarInPos > qtdUnusedArgs)) {
                                lastVarInPos++;
                                elm.getStrArguments().add(i, "???");
                            } else if (elm.getStrArguments().get(i).contentEquals("$DUMMY")) {
                                elm.getStrArguments().set(i, "???");
                                qtdUnusedArgs--;
                            } else {
                                qtdUnusedArgs--;
                            }
                            newVarInPos++;
                        }
                    }
                }
                // Saves the new counts for the next pass, then drops any entries past the argument
                // count.
                elm.getStrArgSeparator().set(0, Integer.toString(newVarInOutPos));
                elm.getStrArgSeparator().set(1, Integer.toString(newVarInPos));
                if (elm.getStrArguments().size() > argumentSize) {
                    int lastArg = elm.getStrArguments().size() - 1;
                    for (int i = lastArg; i >= argumentSize; i--) {
                        elm.getStrArguments().remove(i);
                    }
                }
            } else {
                //Verify if is necessary to increase the arguments size when it is a normal Function Block
                for (int i = 0; i < argumentSize; i++) {
                    // Other function blocks only pad missing arguments.
                    if (i >= elm.getStrArguments().size()) {
                        elm.getStrArguments().add("???");
                    }
                }
            }

            // Variable names of each kind in argnum order; only their counts are used, to locate
            // each section in the flat argument list.
            List<String> varInputsOutputs = iecStruct.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN_OUT);
            List<String> varInputs = iecStruct.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN);
            List<String> varOutputs = iecStruct.getVarListByTypeOrderArgnum(EnumGroup.VAR_OUT);
            int nInputsOutputs = varInputsOutputs.size();
            int nInputs = varInputs.size();
            int nOutputs = varOutputs.size();
            //Caso os argumentos sejam da formatação da fabricas, então coloca o argumento no tamanho maior para verificar quantos espaçps serão ocupados pelas
            //no desenho
            if (nInputsOutputs + nInputs + nOutputs != 0 && originalSvgRectMap.get("arg0") != null) {
                // In/outs: argument i is checked against rectangle "arg" + i, and overflow selects
                // Center whatever the position.
                for (int i = 0; i < nInputsOutputs; i++) {
                    //Variáveis de Input/Output vem primeiro nos argumentos
                    int nArgIndex = i;
                    String strArg = elm.getStrArguments().get(nArgIndex);//Local Argument
                    String arg = "arg" + i;
                    int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                    Rectangle argRect = originalSvgRectMap.get(arg);
                    if (stringWidth > argRect.width) {
                        //auto format to center and increase left, right, does not matter the position
                        boIncreaseCenter = true;
                        break;
                    }
                }

                // Inputs: argument nInputsOutputs + i is checked against "arg" + i, with the
                // rectangle index restarting at 0. Overflow sets In.
                for (int i = 0; i < nInputs; i++) {
                    //Variáveis de Input vem após as variáveis de Inputs/Outputs nos argumentos
                    int nArgIndex = nInputsOutputs + i;
                    String strArg = elm.getStrArguments().get(nArgIndex);//Local Argument
                    String arg = "arg" + i;
                    int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                    Rectangle argRect = originalSvgRectMap.get(arg);
                    if (stringWidth > argRect.width) {
                        boIncreaseIn = true;
                        if (boIncreaseOut) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    }
                }

                // Outputs: arguments after the in/outs and inputs, again checked against "arg" + i
                // from 0. Overflow sets Out, and In plus Out becomes Center.
                for (int i = 0; i < nOutputs; i++) {
                    //Variáveis de Output vem após as variáveis de Inputs/Outputs + inputs nos argumentos
                    int nArgIndex = nInputsOutputs + nInputs + i;
                    String strArg = elm.getStrArguments().get(nArgIndex);//Local Argument
                    String arg = "arg" + i;
                    int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                    Rectangle argRect = originalSvgRectMap.get(arg);
                    if (stringWidth > argRect.width) {
                        boIncreaseOut = true;
                        if (boIncreaseIn) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    }
                }
            }
        }

        //No Point to verify if is necessary to increase the Instance
        String strInstance = elm.getStrInstance();
        // Overflow of the instance name selects Center.
        if (!boIncreaseCenter && strInstance != null && !strInstance.isEmpty()) {
            int stringWidth = (int) lddFont.getStringBounds(strInstance, lddFontRenderContext).getWidth();
            Rectangle argRect = originalSvgRectMap.get("instance");
            if (stringWidth > argRect.width) {
                //no more room to show the arguments
                boIncreaseCenter = true;
            }
        }

        // Center redoes the whole SVG preparation on a fresh clone with 145 % on both wires: with
        // 20 px wires that is 29 px per side, 158 px in total.
        if (boIncreaseCenter == true) {
            //increase string center at left, right
            increaseleft = 1.45;
            increaseright = 1.45;

            svgDoc = (SVGDocument) svgLddDoc.getSVGDocument().cloneNode(true);

            //Obtem a largura atual e adiciona mais espaço para os wires de entrada e saidas
            svgSize = SVG.getSvgSize(svgDoc);
            increasewirein = (int) (SVG.getSize(svgDoc, "wirein").width * increaseleft);
            increasewireout = (int) (SVG.getSize(svgDoc, "wireout").width * increaseright);
            newWidth = svgSize.width + increasewirein + increasewireout;
            newHeight = svgSize.height;
            //Set new image size
            SVG.setSvgSize(svgDoc, newWidth, newHeight);
            //Adjust input wire
            SVG.increasePath(svgDoc, "wirein", increasewirein, 0);
            //Adjust and move the output wire
            SVG.increasePath(svgDoc, "wireout", increasewireout, 0);
            SVG.movePath(svgDoc, "wireout", increasewirein, 0);
            //Move elements inputs and outputs
            SVG.moveGroup(svgDoc, "inputs", increasewirein / 2, 0);
            SVG.moveGroup(svgDoc, "outputs", increasewirein + increasewireout / 2, 0);
            SVG.moveGroup(svgDoc, "box", increasewirein, 0);

            svgPPImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
            g2dSvgImage = svgPPImage.createGraphics();
            // Repaints into a new image. The returned map is not kept, because text positions come
            // from actionsRectMap filled by the size pass.
            processSVGDocument(svgDoc, newWidth, newHeight, false, g2dSvgImage);//Read-Only
        } else if (boIncreaseIn == true) {
            //increase string to left
            increaseleft = 1.45;
            // In widens only the input side: 29 px left and 9 px right with 20 px wires.
            increaseright = 0.45;

            svgDoc = (SVGDocument) svgLddDoc.getSVGDocument().cloneNode(true);

            //Obtem a largura atual e adiciona mais espaço para os wires de entrada e saidas
            svgSize = SVG.getSvgSize(svgDoc);
            increasewirein = (int) (SVG.getSize(svgDoc, "wirein").width * increaseleft);
            increasewireout = (int) (SVG.getSize(svgDoc, "wireout").width * increaseright);
            newWidth = svgSize.width + increasewirein + increasewireout;
            newHeight = svgSize.height;
            //Set new image size
            SVG.setSvgSize(svgDoc, newWidth, newHeight);
            //Adjust input wire
            SVG.increasePath(svgDoc, "wirein", increasewirein, 0);
            //Adjust and move the output wire
            SVG.increasePath(svgDoc, "wireout", increasewireout, 0);
            SVG.movePath(svgDoc, "wireout", increasewirein, 0);
            //Move elements inputs and outputs
            SVG.moveGroup(svgDoc, "inputs", increasewirein / 2, 0);
            SVG.moveGroup(svgDoc, "outputs", increasewirein + increasewireout / 2, 0);
            SVG.moveGroup(svgDoc, "box", increasewirein, 0);

            svgPPImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
            g2dSvgImage = svgPPImage.createGraphics();
            processSVGDocument(svgDoc, newWidth, newHeight, false, g2dSvgImage);//Read-Only
        } else if (boIncreaseOut == true) {
            //Increase string to right,
            increaseleft = 0.45;
            // Out widens only the output side: 9 px left and 29 px right with 20 px wires.
            increaseright = 1.45;

            svgDoc = (SVGDocument) svgLddDoc.getSVGDocument().cloneNode(true);

            //Obtem a largura atual e adiciona mais espaço para os wires de entrada e saidas
            svgSize = SVG.getSvgSize(svgDoc);
            increasewirein = (int) (SVG.getSize(svgDoc, "wirein").width * increaseleft);
            increasewireout = (int) (SVG.getSize(svgDoc, "wireout").width * increaseright);
            newWidth = svgSize.width + increasewirein + increasewireout;
            newHeight = svgSize.height;
            //Set new image size
            SVG.setSvgSize(svgDoc, newWidth, newHeight);
            //Adjust input wire
            SVG.increasePath(svgDoc, "wirein", increasewirein, 0);
            //Adjust and move the output wire
            SVG.increasePath(svgDoc, "wireout", increasewireout, 0);
            SVG.movePath(svgDoc, "wireout", increasewirein, 0);
            //Move elements inputs and outputs
            SVG.moveGroup(svgDoc, "inputs", increasewirein / 2, 0);
            SVG.moveGroup(svgDoc, "outputs", increasewirein + increasewireout / 2, 0);
            SVG.moveGroup(svgDoc, "box", increasewirein, 0);

            svgPPImage = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
            g2dSvgImage = svgPPImage.createGraphics();
            processSVGDocument(svgDoc, newWidth, newHeight, false, g2dSvgImage);//Read-Only
        }

        // The background colour here follows the onMonitoring field, while the preprocessed path
        // asks the controller.
        if (onMonitoring == true) {
            g2d.drawImage(svgPPImage, xi, yi, RungCanvas.BACK_MONITORING_COLOR, null);
        } else {
            g2d.drawImage(svgPPImage, xi, yi, RungCanvas.BACK_COLOR, null);
        }

        // Text drawing matches the preprocessed path. When no variant was chosen, the image drawn
        // is the base-widened first render.
        for (int i = 0; i < argumentSize; i++) {
            //Cuidado na adição do # å argument, pois todos deve ser adicionado para não naver diferença de argumentos
            if (i >= elm.getStrArguments().size()) {
                elm.getStrArguments().add("???");
            }
            String strArg = RungController.getDrawStrArgument(elm.getStrArguments().get(i));//Argument Normalized
            String arg = "arg" + i;
            // These rectangles come from getElementSizeSVG's chosen layout and are still local at
            // this point.
            Rectangle argRect = actionsRectMap.get(arg);
            if (strArg != null && argRect != null) {
                int stringWidth = g2d.getFontMetrics().stringWidth(strArg);
                //Quando a largura ficar maior que o maximo definido para o argumento, mostra somente os primeiros caracteres + ...
                if (stringWidth > argRect.width) {
                    int dotsWidth = g2d.getFontMetrics().stringWidth("...");
                    double mediumCharWidth = stringWidth / strArg.length();
                    int newSize = Math.max(0, Math.min(strArg.length(), (int) ((argRect.width - dotsWidth) / mediumCharWidth)));
                    strArg = strArg.substring(0, newSize) + "...";
                    stringWidth = g2d.getFontMetrics().stringWidth(strArg);
                }

                int xx, yy;
                yy = argRect.y + argRect.height - 2;
                if (argRect.getCenterX() < size.getWidth() * 0.333333) {
                    //Posiciona texto a  esquerda
                    xx = argRect.x + argRect.width - stringWidth - 2;
                } else if (argRect.getCenterX() > size.getWidth() * 0.666666) {
                    //Posiciona texto a direita
                    xx = argRect.x;
                } else {
                    //Posiciona texto no centro
                    xx = (int) (argRect.getCenterX() - stringWidth / 2);
                }

                g2d.drawString(strArg, xi + xx, yi + yy);
            }
            //Complete with arguments for special instructions
            String argClone = "argClone" + i;
            argRect = actionsRectMap.get(argClone);
            if (argRect != null) {
                // The clone rectangle reuses strArg, already cut if the first rectangle was too
                // narrow.
                int stringWidth = g2d.getFontMetrics().stringWidth(strArg);
                //Quando a largura ficar maior que o maximo definido para o argumento, mostra somente os primeiros caracteres + ...
                if (stringWidth > argRect.width) {
                    int dotsWidth = g2d.getFontMetrics().stringWidth("...");
                    double mediumCharWidth = stringWidth / strArg.length();
                    int newSize = Math.max(0, Math.min(strArg.length(), (int) ((argRect.width - dotsWidth) / mediumCharWidth)));
                    strArg = strArg.substring(0, newSize) + "...";
                    stringWidth = g2d.getFontMetrics().stringWidth(strArg);
                }

                int xx, yy;
                yy = argRect.y + argRect.height - 2;
                if (argRect.getCenterX() < size.getWidth() * 0.333333) {
                    //Posiciona texto a  esquerda
                    xx = argRect.x + argRect.width - stringWidth - 2;
                } else if (argRect.getCenterX() > size.getWidth() * 0.666666) {
                    //Posiciona texto a direita
                    xx = argRect.x;
                } else {
                    //Posiciona texto no centro
                    xx = (int) (argRect.getCenterX() - stringWidth / 2);
                }

                g2d.drawString(strArg, xi + xx, yi + yy);
            }
        }
        // The instance name is cut and placed exactly as in the preprocessed path.
        if (strInstance != null && !strInstance.isEmpty()) {
            int stringWidth = g2d.getFontMetrics().stringWidth(strInstance);
            Rectangle argRect = actionsRectMap.get("instance");
            //Quando a largura ficar maior que o maximo definido para o argumento, mostra somente os primeiros caracteres + ...
            if (stringWidth > argRect.width) {
                int dotsWidth = g2d.getFontMetrics().stringWidth("...");
                double mediumCharWidth = stringWidth / strInstance.length();
                int newSize = Math.max(0, Math.min(strInstance.length(), (int) ((argRect.width - dotsWidth) / mediumCharWidth)));
                strInstance = strInstance.substring(0, newSize) + "...";
                stringWidth = g2d.getFontMetrics().stringWidth(strInstance);
            }
            int xx, yy;
            if (stringWidth > argRect.width) {
                xx = argRect.x;
            } else {
                xx = (int) (argRect.getCenterX() - stringWidth / 2);
            }
            yy = argRect.y + argRect.height - 2;
            g2d.drawString(strInstance, xi + xx, yi + yy);
        }
        //Object in SVG exit with only one, Put the Element in the Rectangle Map
        elementRectMap.put(elm, new Rectangle(size));
    }

    private Dimension getElementSize(ELEMENT elm, RungController rngController) {
        String ladderType = elm.getStrLadderType();
        // Same registry lookup and image test as drawElementImage, so the size pass and the draw
        // pass take the same path.
        LadderItemData data = LadderItemData.getFunctionBlockData().get(ladderType).getLookup().lookup(LadderItemData.class);
        Image svgRenderedImage = data.getSvgRenderedImage();

        if (svgRenderedImage != null) {
            return getElementSizePreProcessed(data, elm, rngController);
        } else {
            return getElementSizeSVG(rngController, elm);
        }
    }

    private Dimension getElementSizePreProcessed(LadderItemData data, ELEMENT elm, RungController rngController) {

        // Shared, read-only base map; its "size" width is the reference for the thirds rule.
        Map<String, Rectangle> originalSvgRectMap = data.getSvgRectMap();//Read-Only
        Dimension originalSize = originalSvgRectMap.get("size").getSize();

        boolean boIncreaseIn = false, boIncreaseOut = false, boIncreaseCenter = false;

        //Get Parameters
        String currentIncreaseType = null;
        boolean monitoring = rngController.isOnMonitoring();
        int argumentSize = data.getArgumentSize();

        // Restores the previous monitoring choice first, as drawElementImagePreProcessed does, so
        // both passes start from the same flags.
        if (monitoring) {
            //Get Previous Change
            Map<ELEMENT, String> monitoringElementSizeMap = rngController.getMonitoringElementSizeMap();
            if (monitoringElementSizeMap != null) {
                currentIncreaseType = monitoringElementSizeMap.get(elm);
                if (currentIncreaseType != null) {
                    switch (currentIncreaseType) {
                        case "boIncreaseIn":
                            boIncreaseIn = true;
                            break;
                        case "boIncreaseOut":
                            boIncreaseOut = true;
                            break;
                        case "boIncreaseCenter":
                            boIncreaseCenter = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        //Se já não for alterar a posição do texto na centro, verificar se é necessário
        if (boIncreaseCenter == false) {
            // Same checks as in the preprocessed draw: padding, live value, argument text and
            // clone rectangle, each applying the thirds rule or forcing Center.
            for (int i = 0; i < argumentSize; i++) {
                //Cuidado na adição do # å argument, pois todos deve ser adicionado para não naver diferença de argumentos
                if (i >= elm.getStrArguments().size()) {
                    elm.getStrArguments().add("???");
                }
                String strArg = elm.getStrArguments().get(i);//Local Argument
                String arg = "arg" + i;
                Rectangle argRect = originalSvgRectMap.get(arg);
                //In case of Argument with monitor value
                if (monitoring) {
                    Map<String, IecValue> monitoringChangedVariableValueMap = rngController.getMonitoringChangedVariableValueMap();
                    IecValue iecChangeValue = null;
                    if (monitoringChangedVariableValueMap != null) {
                        iecChangeValue = monitoringChangedVariableValueMap.get(strArg);
                    }
                    if (iecChangeValue != null) {
                        String strChangedValue = iecChangeValue.getNormalizeStrValue();
                        int stringWidth = (int) lddFont.getStringBounds(strChangedValue, lddFontRenderContext).getWidth();
                        if (stringWidth > argRect.width) {
                            if (argRect.getCenterX() < originalSize.getWidth() * 0.333333) {
                                boIncreaseIn = true;
                                if (boIncreaseOut) {
                                    //auto format to center and increase left and right
                                    boIncreaseCenter = true;
                                    break;
                                }
                            } else if (argRect.getCenterX() > originalSize.getWidth() * 0.666666) {
                                boIncreaseOut = true;
                                if (boIncreaseIn) {
                                    //auto format to center and increase left and right
                                    boIncreaseCenter = true;
                                    break;
                                }
                            } else {
                                //auto format to center and increase left, right
                                boIncreaseCenter = true;
                                break;
                            }
                        }
                    }
                }

                // Measured in lddFont through the shared render context.
                int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                if (stringWidth > argRect.width) {
                    if (argRect.getCenterX() < originalSize.getWidth() * 0.333333) {
                        boIncreaseIn = true;
                        if (boIncreaseOut) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    } else if (argRect.getCenterX() > originalSize.getWidth() * 0.666666) {
                        boIncreaseOut = true;
                        if (boIncreaseIn) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    } else {
                        //auto format to center and increase left, right
                        boIncreaseCenter = true;
                        break;
                    }
                }

                String argClone = "argClone" + i;
                argRect = originalSvgRectMap.get(argClone);
                if (argRect != null) {
                    if (stringWidth > argRect.width) {
                        //increase arguments string center
                        boIncreaseCenter = true;
                        break;
                    }
                }
            }
        } else {
            //Increase arguments string center
            boIncreaseCenter = true;
        }

        String strInstance = elm.getStrInstance();
        // Overflow of the instance name forces Center.
        if (boIncreaseCenter == false && strInstance != null && !strInstance.isEmpty()) {
            int stringWidth = (int) lddFont.getStringBounds(strInstance, lddFontRenderContext).getWidth();
            Rectangle argRect = originalSvgRectMap.get("instance");
            if (stringWidth > argRect.width) {
                //increase arguments string position
                boIncreaseCenter = true;
            }
        }

        // Loads pin, pout and size from the chosen variant's stored map. Every other entry is
        // copied into actionsRectMap as a new Rectangle, because parents move these rectangles in
        // place and the shared map must keep its original positions.
        String increaseType = null;
        if (boIncreaseCenter) {
            increaseType = "boIncreaseCenter";
            Map<String, Rectangle> svgRectMap = data.getSvgRectMapG1();//Read-Only
            // Cleared so keys from another variant cannot remain.
            actionsRectMap.clear();
            pin = svgRectMap.get("pin").getLocation();
            pout = svgRectMap.get("pout").getLocation();
            size = svgRectMap.get("size").getSize();
            for (String key : svgRectMap.keySet()) {
                if (key.contentEquals("size") || key.contentEquals("pin") || key.contentEquals("pout")) {
                    continue;
                }
                actionsRectMap.put(key, new Rectangle(svgRectMap.get(key)));
            }
        } else if (boIncreaseIn) {
            increaseType = "boIncreaseIn";
            Map<String, Rectangle> svgRectMap = data.getSvgRectMapG2();//Read-Only
            actionsRectMap.clear();
            pin = svgRectMap.get("pin").getLocation();
            pout = svgRectMap.get("pout").getLocation();
            size = svgRectMap.get("size").getSize();
            for (String key : svgRectMap.keySet()) {
                if (key.contentEquals("size") || key.contentEquals("pin") || key.contentEquals("pout")) {
                    continue;
                }
                actionsRectMap.put(key, new Rectangle(svgRectMap.get(key)));
            }
        } else if (boIncreaseOut) {
            increaseType = "boIncreaseOut";
            Map<String, Rectangle> svgRectMap = data.getSvgRectMapG3();//Read-Only
            actionsRectMap.clear();
            pin = svgRectMap.get("pin").getLocation();
            pout = svgRectMap.get("pout").getLocation();
            size = svgRectMap.get("size").getSize();
            for (String key : svgRectMap.keySet()) {
                if (key.contentEquals("size") || key.contentEquals("pin") || key.contentEquals("pout")) {
                    continue;
                }
                actionsRectMap.put(key, new Rectangle(svgRectMap.get(key)));
            }
        } else {
            // Base variant: same copying, from the unwidened map.
            Map<String, Rectangle> svgRectMap = data.getSvgRectMap();//Read-Only
            pin = svgRectMap.get("pin").getLocation();
            pout = svgRectMap.get("pout").getLocation();
            size = svgRectMap.get("size").getSize();
            for (String key : svgRectMap.keySet()) {
                if (key.contentEquals("size") || key.contentEquals("pin") || key.contentEquals("pout")) {
                    continue;
                }
                actionsRectMap.put(key, new Rectangle(svgRectMap.get(key)));
            }
        }
        //Put the Current Change
        if (monitoring) {
            Map<ELEMENT, String> monitoringElementSizeMap = rngController.getMonitoringElementSizeMap();
            if (monitoringElementSizeMap == null) {
                monitoringElementSizeMap = new HashMap();
            }
            // Records the choice, null for the base image, so the draw pass and later monitoring
            // passes start from it.
            monitoringElementSizeMap.put(elm, increaseType);
        }
        return size;
    }

    private Dimension getElementSizeSVG(RungController rngController, ELEMENT elm) {
        // Item data from the controller, as in drawElementImageSVG.
        LadderItemData data = rngController.getElementItemData(elm);
        SVGLadderDocument svgLddDoc = data.getSvgLadderDocument();

        IecStruct iecStruct;
        if (data instanceof LadderUserFbItemData) {
            LadderUserFbItemData dataUfb = (LadderUserFbItemData) data;
            iecStruct = dataUfb.getIecStruct();
        } else {
            //Obtém a estrutura do bloco funcional para as Fabricas
            iecStruct = LadderItemData.getFunctionBlockData().get(data.getId()).getLookup().lookup(IecStruct.class);
        }

        int argumentSize = data.getArgumentSize();
        int newWidth, newHeight;
        int increasewirein, increasewireout;
        Dimension svgSize;
        double increaseleft = 0.45, increaseright = 0.45;

        // Same clone, factors and group offsets as drawElementImageSVG, so the layout matches the
        // image that method will paint.
        SVGDocument svgDoc = (SVGDocument) svgLddDoc.getSVGDocument().cloneNode(true);

        //Obtém a largura atual e adiciona mais espaço para os wires de entrada e saidas
        svgSize = SVG.getSvgSize(svgDoc);//Current Size
        increasewirein = (int) (SVG.getSize(svgDoc, "wirein").width * increaseleft);
        increasewireout = (int) (SVG.getSize(svgDoc, "wireout").width * increaseright);
        newWidth = svgSize.width + increasewirein + increasewireout;
        newHeight = svgSize.height;
        //Set new image size
        SVG.setSvgSize(svgDoc, newWidth, newHeight);
        //Adjust input wire
        SVG.increasePath(svgDoc, "wirein", increasewirein, 0);
        //Adjust and move the output wire
        SVG.increasePath(svgDoc, "wireout", increasewireout, 0);
        SVG.movePath(svgDoc, "wireout", increasewirein, 0);
        //Move elements inputs and outputs
        SVG.moveGroup(svgDoc, "inputs", increasewirein / 2, 0);
        SVG.moveGroup(svgDoc, "outputs", increasewirein + increasewireout / 2, 0);
        SVG.moveGroup(svgDoc, "box", increasewirein, 0);
        //Run first time to verify if is necessary to add more Room to Show the arguments
        Map<String, Rectangle> originalSvgRectMap = processSVGDocument(svgDoc, newWidth, newHeight, true, null);//Read-Only
        Dimension originalSize = originalSvgRectMap.get("size").getSize();

        boolean boIncreaseIn = false, boIncreaseOut = false, boIncreaseCenter = false;
        //Ladder Block, faz ajuste nos argumentos e ve a necessido do aumento do tamanho
        if (iecStruct == null) {
            // Plain ladder block: pad, then apply the thirds rule, as in the draw pass.
            for (int i = 0; i < argumentSize; i++) {
                if (i >= elm.getStrArguments().size()) {
                    elm.getStrArguments().add("???");
                }
                String strArg = elm.getStrArguments().get(i);//Local Argument
                String arg = "arg" + i;
                int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                Rectangle argRect = originalSvgRectMap.get(arg);
                if (stringWidth > argRect.width) {
                    if (argRect.getCenterX() < originalSize.getWidth() * 0.333333) {
                        boIncreaseIn = true;
                        if (boIncreaseOut) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    } else if (argRect.getCenterX() > originalSize.getWidth() * 0.666666) {
                        boIncreaseOut = true;
                        if (boIncreaseIn) {
                            //auto format to center and increase left, right
                            boIncreaseCenter = true;
                            break;
                        }
                    } else {
                        //auto format to center and increase left, right
                        boIncreaseCenter = true;
                        break;
                    }
                }

                String argClone = "argClone" + i;
                argRect = originalSvgRectMap.get(argClone);
                if (argRect != null) {
                    if (stringWidth > argRect.width) {
                        //Increase arguments string center
                        boIncreaseCenter = true;
                        break;
                    }
                }
            }
            //Function Block, faz ajuste apenas o argumento e ve a necessido do aumento tamanho
        } else {
            //Ajusta os argumentos caso os bloco de usuários onde mudem
            if (data instanceof LadderUserFbItemData) {
                // The same argument reconciliation as drawElementImageSVG. Whichever pass runs
                // first rewrites the element's arguments and separator, and the other then finds
                // them already aligned.
                int newVarInOutPos = 0, newVarInPos = 0;//new position
                int lastVarInOutPos = 0, lastVarInPos = 0;//last Position/qtd InOuts and Inputs
                int qtdUnusedArgs = elm.getStrArguments().size();

                //Obtain the catalog argument position
                if (elm.getStrArgSeparator().size() == 2) {
                    // Parsed with Integer.valueOf; a non-numeric entry throws
                    // NumberFormatException.
                    lastVarInOutPos = Integer.valueOf(elm.getStrArgSeparator().get(0));
                    lastVarInPos = Integer.valueOf(elm.getStrArgSeparator().get(1));
                } else {
                    //Adjust the new position of Inputs/Outputs
                    elm.getStrArgSeparator().clear();
                    elm.getStrArgSeparator().add(0, Integer.toString(lastVarInOutPos));
                    elm.getStrArgSeparator().add(1, Integer.toString(lastVarInPos));
                }
                for (int i = 0; i < argumentSize; i++) {
                    //New Position Override - Add new position when is greater than old position
                    if (i >= elm.getStrArguments().size()) {
                        String argumentName = iecStruct.getArgumentName(i);
                        EnumGroup varType = iecStruct.getVarType(argumentName);
                        if (varType == EnumGroup.VAR_OUT) {
                            elm.getStrArguments().add("$DUMMY");
                        } else {
                            elm.getStrArguments().add("???");
                            if (varType == EnumGroup.VAR_IN) {
                                newVarInPos++;
                            } else {
                                newVarInOutPos++;
                                newVarInPos++;
                            }
                        }
                    } else { /*Caso a argumento já anterior já exista, vamos realizar algumas
                         verificações para ajustar os conteúdos*/
                        String argumentName = iecStruct.getArgumentName(i);
                        EnumGroup varType = iecStruct.getVarType(argumentName);
                        if (varType == EnumGroup.VAR_OUT) {
                            //New In Position is lower than last In Position
                            if (newVarInPos - newVarInOutPos < lastVarInPos - lastVarInOutPos && i == newVarInPos) {
                                int deletedVarIn = lastVarInPos - lastVarInOutPos - (newVarInPos - newVarInOutPos);
                                for (int j = 1; j <= deletedVarIn; j++) {
                                    elm.getStrArguments().remove(lastVarInPos - (lastVarInOutPos - newVarInOutPos) - j);
                                }
                            }
                            if (elm.getStrArguments().get(i).contentEquals("???")) { //argument not used
                                elm.getStrArguments().set(i, "$DUMMY");
                                qtdUnusedArgs--;
                            } else {
                                qtdUnusedArgs--;
                            }
                        } else if (varType == EnumGroup.VAR_IN_OUT) {
                            //Increase the number of Input/Outputs
                            if (i >= lastVarInOutPos && (argumentSize - newVarInOutPos > qtdUnusedArgs)) {
                                lastVarInOutPos++;
                                lastVarInPos++;
                                elm.getStrArguments().add(i, "???");
                            } else if (elm.getStrArguments().get(i).contentEquals("$DUMMY")) {
                                elm.getStrArguments().set(i, "???");
                                qtdUnusedArgs--;
                            } else {
                                qtdUnusedArgs--;
                            }
                            newVarInOutPos++;
                            newVarInPos++;
                        } else {
                            //New In/Out Position is lower than Last In/Out Position
                            if (newVarInOutPos < lastVarInOutPos && i == newVarInOutPos) {
                                int deletedVarInOut = lastVarInOutPos - newVarInOutPos;
                                for (int j = 1; j <= deletedVarInOut; j++) {
                                    elm.getStrArguments().remove(lastVarInOutPos - 1);
                                    lastVarInOutPos--;
                                    lastVarInPos--;
                                }
                            }
                            //Increase the number of Input/Outputs
                            if (i >= lastVarInPos && (argumentSize - newVarInPos > qtdUnusedArgs)) {
                                lastVarInPos++;
                                elm.getStrArguments().add(i, "???");
                            } else if (elm.getStrArguments().get(i).contentEquals("$DUMMY")) {
                                elm.getStrArguments().set(i, "???");
                                qtdUnusedArgs--;
                            } else {
                                qtdUnusedArgs--;
                            }
                            newVarInPos++;
                        }
                    }
                }
                // Saves the counts, then trims the list to the argument count.
                elm.getStrArgSeparator().set(0, Integer.toString(newVarInOutPos));
                elm.getStrArgSeparator().set(1, Integer.toString(newVarInPos));
                if (elm.getStrArguments().size() > argumentSize) {
                    int lastArg = elm.getStrArguments().size() - 1;
                    for (int i = lastArg; i >= argumentSize; i--) {
                        elm.getStrArguments().remove(i);
                    }
                }
            } else {
                //Verify if is necessary to increase the arguments size when it is a normal Function Block
                for (int i = 0; i < argumentSize; i++) {
                    if (i >= elm.getStrArguments().size()) {
                        elm.getStrArguments().add("???");
                    }
                }
            }

            List<String> varInputsOutputs = iecStruct.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN_OUT);
            List<String> varInputs = iecStruct.getVarListByTypeOrderArgnum(EnumGroup.VAR_IN);
            List<String> varOutputs = iecStruct.getVarListByTypeOrderArgnum(EnumGroup.VAR_OUT);
            int nInputsOutputs = varInputsOutputs.size();
            int nInputs = varInputs.size();
            int nOutputs = varOutputs.size();
            //Caso os argumentos sejam da formatação da fabricas, então coloca o argumento no tamanho maior para verificar quantos espaços serão ocupados
            //na hora do desenho
            if (nInputsOutputs + nInputs + nOutputs != 0) {
                //Only when the image has an argument rectangle
                if (originalSvgRectMap.get("arg0") != null) {
                    for (int i = 0; i < nInputsOutputs; i++) {
                        //Variáveis de Input/Output vem primeiro nos argumentos
                        int nArgIndex = i;
                        String strArg = elm.getStrArguments().get(nArgIndex);//Local Argument
                        String arg = "arg" + i;
                        int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                        Rectangle argRect = originalSvgRectMap.get(arg);
                        if (argRect == null) {
                            System.out.println();
                        }
                        if (stringWidth > argRect.width) {
                            //auto format to center and increase left and right in case of InOuts argument
                            boIncreaseCenter = true;
                            break;
                        }
                    }

                    // Input overflow sets In.
                    for (int i = 0; i < nInputs; i++) {
                        //Variáveis de Input vem após as variáveis de Inputs/Outputs nos argumentos
                        int nArgIndex = nInputsOutputs + i;
                        String strArg = elm.getStrArguments().get(nArgIndex);//Local Argument
                        String arg = "arg" + i;
                        int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                        Rectangle argRect = originalSvgRectMap.get(arg);
                        if (stringWidth > argRect.width) {
                            //increase left
                            boIncreaseIn = true;
                            if (boIncreaseOut) {
                                //auto format to center and increase left and right
                                boIncreaseCenter = true;
                                break;
                            }
                        }
                    }

                    // Output overflow sets Out, and In plus Out becomes Center.
                    for (int i = 0; i < nOutputs; i++) {
                        //Variáveis de Output vem após as variáveis de Inputs/Outputs + inputs nos argumentos
                        int nArgIndex = nInputsOutputs + nInputs + i;
                        String strArg = elm.getStrArguments().get(nArgIndex);//Local Argument
                        String arg = "arg" + i;
                        int stringWidth = (int) lddFont.getStringBounds(strArg, lddFontRenderContext).getWidth();
                        Rectangle argRect = originalSvgRectMap.get(arg);
                        if (stringWidth > argRect.width) {
                            //increase right
                            boIncreaseOut = true;
                            if (boIncreaseIn) {
                                //auto format to center and increase left and right
                                boIncreaseCenter = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        //No Point to verify if is necessary to increase the Instance
        String strInstance = elm.getStrInstance();
        // Overflow of the instance name forces Center.
        if (boIncreaseCenter == false && strInstance != null && !strInstance.isEmpty()) {
            int stringWidth = (int) lddFont.getStringBounds(strInstance, lddFontRenderContext).getWidth();
            Rectangle argRect = originalSvgRectMap.get("instance");
            if (stringWidth > argRect.width) {
                //auto format to center and increase left and right
                boIncreaseCenter = true;
            }
        }

        // Center: both wires at 145 %, laid out again without rendering. pin, pout, size and fresh
        // copies of the rectangles come from the new map.
        if (boIncreaseCenter == true) {
            //Increase string at center
            increaseleft = 1.45;
            increaseright = 1.45;

            svgDoc = (SVGDocument) svgLddDoc.getSVGDocument().cloneNode(true);

            //Obtem a largura atual e adiciona mais espaço para os wires de entrada e saidas
            svgSize = SVG.getSvgSize(svgDoc);
            increasewirein = (int) (SVG.getSize(svgDoc, "wirein").width * increaseleft);
            increasewireout = (int) (SVG.getSize(svgDoc, "wireout").width * increaseright);
            newWidth = svgSize.width + increasewirein + increasewireout;
            newHeight = svgSize.height;
            //Set new image size
            SVG.setSvgSize(svgDoc, newWidth, newHeight);
            //Adjust input wire
            SVG.increasePath(svgDoc, "wirein", increasewirein, 0);
            //Adjust and move the output wire
            SVG.increasePath(svgDoc, "wireout", increasewireout, 0);
            SVG.movePath(svgDoc, "wireout", increasewirein, 0);
            //Move elements inputs and outputs
            SVG.moveGroup(svgDoc, "inputs", increasewirein / 2, 0);
            SVG.moveGroup(svgDoc, "outputs", increasewirein + increasewireout / 2, 0);
            SVG.moveGroup(svgDoc, "box", increasewirein, 0);

            Map<String, Rectangle> svgRectMap = processSVGDocument(svgDoc, newWidth, newHeight, true, null);//Read-Only
            // Cleared so rectangles from an earlier layout of this instance cannot remain.
            actionsRectMap.clear();
            pin = svgRectMap.get("pin").getLocation();
            pout = svgRectMap.get("pout").getLocation();
            size = svgRectMap.get("size").getSize();
            for (String key : svgRectMap.keySet()) {
                if (key.contentEquals("size") || key.contentEquals("pin") || key.contentEquals("pout")) {
                    continue;
                }
                actionsRectMap.put(key, new Rectangle(svgRectMap.get(key)));
            }
        } else if (boIncreaseIn == true) {
            //Increase string to left
            increaseleft = 1.45;
            increaseright = 0.45;

            svgDoc = (SVGDocument) svgLddDoc.getSVGDocument().cloneNode(true);

            //Obtem a largura atual e adiciona mais espaço para os wires de entrada e saidas
            svgSize = SVG.getSvgSize(svgDoc);
            increasewirein = (int) (SVG.getSize(svgDoc, "wirein").width * increaseleft);
            increasewireout = (int) (SVG.getSize(svgDoc, "wireout").width * increaseright);
            newWidth = svgSize.width + increasewirein + increasewireout;
            newHeight = svgSize.height;
            //Set new image size
            SVG.setSvgSize(svgDoc, newWidth, newHeight);
            //Adjust input wire
            SVG.increasePath(svgDoc, "wirein", increasewirein, 0);
            //Adjust and move the output wire
            SVG.increasePath(svgDoc, "wireout", increasewireout, 0);
            SVG.movePath(svgDoc, "wireout", increasewirein, 0);
            //Move elements inputs and outputs
            SVG.moveGroup(svgDoc, "inputs", increasewirein / 2, 0);
            SVG.moveGroup(svgDoc, "outputs", increasewirein + increasewireout / 2, 0);
            SVG.moveGroup(svgDoc, "box", increasewirein, 0);

            Map<String, Rectangle> svgRectMap = processSVGDocument(svgDoc, newWidth, newHeight, true, null);//Read-Only
            actionsRectMap.clear();
            pin = svgRectMap.get("pin").getLocation();
            pout = svgRectMap.get("pout").getLocation();
            size = svgRectMap.get("size").getSize();
            for (String key : svgRectMap.keySet()) {
                if (key.contentEquals("size") || key.contentEquals("pin") || key.contentEquals("pout")) {
                    continue;
                }
                actionsRectMap.put(key, new Rectangle(svgRectMap.get(key)));
            }
        } else if (boIncreaseOut == true) {
            //Increase string right
            increaseleft = 0.45;
            increaseright = 1.45;

            svgDoc = (SVGDocument) svgLddDoc.getSVGDocument().cloneNode(true);

            //Obtem a largura atual e adiciona mais espaço para os wires de entrada e saidas
            svgSize = SVG.getSvgSize(svgDoc);
            increasewirein = (int) (SVG.getSize(svgDoc, "wirein").width * increaseleft);
            increasewireout = (int) (SVG.getSize(svgDoc, "wireout").width * increaseright);
            newWidth = svgSize.width + increasewirein + increasewireout;
            newHeight = svgSize.height;
            //Set new image size
            SVG.setSvgSize(svgDoc, newWidth, newHeight);
            //Adjust input wire
            SVG.increasePath(svgDoc, "wirein", increasewirein, 0);
            //Adjust and move the output wire
            SVG.increasePath(svgDoc, "wireout", increasewireout, 0);
            SVG.movePath(svgDoc, "wireout", increasewirein, 0);
            //Move elements inputs and outputs
            SVG.moveGroup(svgDoc, "inputs", increasewirein / 2, 0);
            SVG.moveGroup(svgDoc, "outputs", increasewirein + increasewireout / 2, 0);
            SVG.moveGroup(svgDoc, "box", increasewirein, 0);

            Map<String, Rectangle> svgRectMap = processSVGDocument(svgDoc, newWidth, newHeight, true, null);//Read-Only
            actionsRectMap.clear();
            pin = svgRectMap.get("pin").getLocation();
            pout = svgRectMap.get("pout").getLocation();
            size = svgRectMap.get("size").getSize();
            for (String key : svgRectMap.keySet()) {
                if (key.contentEquals("size") || key.contentEquals("pin") || key.contentEquals("pout")) {
                    continue;
                }
                actionsRectMap.put(key, new Rectangle(svgRectMap.get(key)));
            }
        } else {
            // No widening: fields and copies come from the first-pass map.
            pin = originalSvgRectMap.get("pin").getLocation();
            pout = originalSvgRectMap.get("pout").getLocation();
            size = originalSvgRectMap.get("size").getSize();
            for (String key : originalSvgRectMap.keySet()) {
                if (key.contentEquals("size") || key.contentEquals("pin") || key.contentEquals("pout")) {
                    continue;
                }
                actionsRectMap.put(key, new Rectangle(originalSvgRectMap.get(key)));
            }
        }
        return size;
    }

    /*Process the Current SVG Document to get the Points and Actions
     *   
     */
    private Map<String, Rectangle> processSVGDocument(SVGDocument svgDoc, int width, int height, boolean boSkipImage, Graphics2D g2d) {
        // Wraps the document to read its named action rectangles and its wire start and end
        // points.
        PPSVGLadderDocument svgLddDoc = new PPSVGLadderDocument(svgDoc);
        Map<String, Rectangle> actionsrectMap = svgLddDoc.getActionsrectMap();
        // Removes from the document each node whose action key starts with "arg" or is "instance",
        // so placeholder text is not painted; the real text is drawn later with drawString. The
        // action map was taken from the wrapper before these removals.
        for (String key : actionsrectMap.keySet()) {
            if (!key.startsWith("arg") && !key.contentEquals("instance")) {
                continue;
            }
            Element elementById = svgDoc.getElementById(key);
            Node parentNode = elementById.getParentNode();
            parentNode.removeChild(elementById);
        }
        //Remove background
        Element elementById = svgDoc.getElementById("background");
        if (elementById != null) {
            Node parentNode = elementById.getParentNode();
            parentNode.removeChild(elementById);
        }

        // When boSkipImage is false, builds Batik's graphics tree from the edited document and
        // paints it into g2d with quality hints. The size passes skip this and pass null for g2d.
        if (boSkipImage == false) {
            UserAgentAdapter userAgent = new UserAgentAdapter();
            DocumentLoader loader = new DocumentLoader(userAgent);
            BridgeContext ctx = new BridgeContext(userAgent, loader);
            GVTBuilder builder = new GVTBuilder();
            GraphicsNode rootGraphicsNode = builder.build(ctx, svgDoc);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            rootGraphicsNode.paint(g2d);
        }
        Map<String, Rectangle> svgRectMap = new HashMap();
        // "size" is the full canvas at the origin, and "pin" and "pout" wrap the wire start and
        // end points. Every action rectangle is then added under its own key.
        svgRectMap.put("size", new Rectangle(0,0,width, height));
        svgRectMap.put("pin", new Rectangle(svgLddDoc.getWireInBegin()));
        svgRectMap.put("pout", new Rectangle(svgLddDoc.getWireOutEnd()));
        for (String key : actionsrectMap.keySet()) {
            svgRectMap.put(key, actionsrectMap.get(key));
        }
        return svgRectMap;
    }

}
