/*
 * Renders one ladder rung as a Swing component. drawRung rebuilds a cached bitmap of the rung's
 * elements only when a full revalidation was requested or no bitmap exists. It then draws that
 * bitmap at the caller's offset, scaled by the zoom factor, and paints the header, live monitoring
 * values and selection overlays on top. A rebuild sizes the bitmap from the controller, clears the
 * controller's maps and lays the elements out left to right through getSVGRungElements. It then
 * builds the controller's XY matrix and posts an undoable edit that carries the previous rung
 * snapshot. drawOnlineMonitoring reads the controller maps, so it depends on a rebuild having
 * filled them.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.UndoableEditEvent;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import org.openide.awt.UndoRedo;

/**
 * Implements the mouse, drag-and-drop, focus, window and property listener interfaces so one
 * instance can receive those events; the flags below are read while painting.
 */
public final class RungCanvas extends JComponent
        implements MouseListener, MouseMotionListener, DragGestureListener,
        DropTargetListener, DragSourceListener, FocusListener, WindowListener,
        VetoableChangeListener, PropertyChangeListener {

    /**
     * Final, so its layout maps persist between repaints; each rebuild clears and refills them.
     */
    private final RungController controller = new RungController();
    /**
     * getSVGRungElements reads this rung's ELEMENT list directly, so it must be set before the
     * first rebuild.
     */
    private RUNG rng = null;
    private LadderCanvas lddCanvas = null;
    private UndoRedo.Manager undoManager = null;
    /**
     * getSVGRungElements sizes its layout image from this value; width and height below are the
     * dimensions the cached bitmap is compared against at rebuild.
     */
    private Dimension rungSize = null;
    private int width;
    private int height;
    /**
     * Cached rendering of the rung at scale 1. Null forces a rebuild on the next drawRung.
     * TYPE_3BYTE_BGR has no alpha, so the background fill must cover every pixel.
     */
    private BufferedImage lddBufferedImg = null;
    private boolean selected = false;
    /**
     * One-shot flag: revalidateAll() sets it, and every drawRung call clears it.
     */
    private boolean revalidateAll = false;
    private boolean onDrag = false;
    private boolean onMonitoring = false;
    private boolean rungComment = false;
    /**
     * Rung snapshot taken after the last rebuild; the next rebuild posts it as the previous state
     * in an UndoableRung.
     */
    private RUNG oldrng = null;
    /**
     * When either undo or redo is set, the next rebuild clears both instead of posting a new edit.
     */
    private boolean undo = false;
    private boolean redo = false;
    /**
     * While true, rebuilds post no automatic undo edit.
     */
    private boolean suppressNextAutoUndo = false;
    /**
     * Applied only when the bitmap and overlays are drawn; the bitmap itself is always built at
     * scale 1.
     */
    private double zoomFactor = 1.0d;
    /**
     * Header hit area, recomputed by every drawHeader call; the initial 400x13 matches the size at
     * zoom 1.
     */
    private final Rectangle headerRect = new Rectangle(400, 13);
    /**
     * Looked up lazily from the ladder canvas the first time an output element is laid out outside
     * printing; the scroll bars are cached at the same time.
     */
    private JScrollPane ladderScrollPane = null;
    private JScrollBar horizontalScrollBar = null;
    private JScrollBar verticalScrollBar = null;
    /**
     * editArguments runs only when both flags are true during a drawRung call; both are cleared at
     * the end of every call, so they last for one paint.
     */
    private boolean boElementInserted = false;
    private boolean boElementAdded = false;
    /**
     * Public aliases of the nested palette. Contacts and coils share one "on" color, and wires and
     * value text share another.
     */
    public static final Color BACK_COLOR = RungCanvas.colors.BACK_COLOR;
    public static final Color BACK_COLOR_COMMENT_BLOCK = RungCanvas.colors.BACK_COLOR_COMMENT_BLOCK;
    public static final Color HEADER_COLOR = RungCanvas.colors.INFO_RUNG_COLOR;
    public static final Color BACK_MONITORING_COLOR = RungCanvas.colors.BACK_MONITORING_COLOR;
    public static final Color CONTACT_ON_COLOR = RungCanvas.colors.COIL_CONTACT_ON_COLOR;
    public static final Color COIL_ON_COLOR = RungCanvas.colors.COIL_CONTACT_ON_COLOR;
    public static final Color WIRE_ON_COLOR = RungCanvas.colors.ALTERNATIVE_COLOR;
    public static final Color VALUE_COLOR = RungCanvas.colors.ALTERNATIVE_COLOR;
    public static final Color TRANSPARENT = RungCanvas.colors.TRANSPARENT_COLOR;
    /**
     * Stroke width in screen pixels. The contact and coil branches divide it by the zoom so it
     * stays 3 px after scaling, e.g. zoom 1.5 gives 2.0 units.
     */
    public static int WIRE_ON_STROKE = 3;

    /**
     * Also repaints, so a layout change shows without a separate repaint call; it does not set
     * revalidateAll, so the cached bitmap is reused.
     */
    @Override
    public void revalidate() {
        super.revalidate();
        super.repaint();
    }

    /**
     * Forces a bitmap rebuild on the next drawRung, which also runs the undo bookkeeping.
     */
    public void revalidateAll() {
        revalidateAll = true;
        super.revalidate();
        super.repaint();
    }

    public boolean isRevalidateAll() {
        return revalidateAll;
    }

    /**
     * The bitmap is not rebuilt for a zoom change; only the scale used when drawing it and the
     * overlays changes.
     */
    public void setZoomFactor(double zoom) {
        zoomFactor = zoom;
        revalidate();
        repaint();
    }

    /**
     * Paints the rung with its origin at x, y. When drawSelections is false, every selection, drag
     * and header-selection overlay is skipped.
     */
    public void drawRung(Graphics2D g2d, int x, int y, boolean drawSelections) {
        // A rebuild happens on an explicit revalidateAll or on the first paint after the bitmap is
        // dropped.
        boolean onRevalidateAll = isRevalidateAll() || lddBufferedImg == null;
        if (onRevalidateAll) {
            setRungSize(controller.calculateSize());
            // The existing buffer is reused when its size still matches, e.g. 600x80 before and
            // after; otherwise a buffer of the new size replaces it.
            if (lddBufferedImg != null) {
                if (lddBufferedImg.getWidth() != width
                        || lddBufferedImg.getHeight() != height) {
                    lddBufferedImg = new BufferedImage(width,
                            height,
                            BufferedImage.TYPE_3BYTE_BGR);
                }
            } else {
                lddBufferedImg = new BufferedImage(width,
                        height,
                        BufferedImage.TYPE_3BYTE_BGR);
            }
            // The maps are emptied before the layout pass refills them through putMaps.
            controller.clearMaps();
            // O grafico de elementos do rung eh inserido em um bufferedImg "lddImg"
            Graphics2D g2dLddImg = (Graphics2D) lddBufferedImg.createGraphics();
            // Background priority: a comment block wins over monitoring, and monitoring wins over
            // the normal color.
            if (rungComment) {
                g2dLddImg.setColor(BACK_COLOR_COMMENT_BLOCK);
            } else {
                if (onMonitoring) {
                    g2dLddImg.setColor(BACK_MONITORING_COLOR);
                } else {
                    g2dLddImg.setColor(BACK_COLOR);
                }
            }
            g2dLddImg.fillRect(0, 0, width, height);
            drawRungElements(g2dLddImg);
            // Runs after the layout pass, once this pass's maps have been filled.
            controller.createXYMatrix();
            RUNG newrng = getCloneRng();
            // On the first rebuild oldrng is null, so only the snapshot is stored and no edit is
            // posted.
            if (oldrng != null) {
                if (!undo && !redo) {
                    if (!suppressNextAutoUndo) {
                        undoManager.undoableEditHappened(
                                new UndoableEditEvent(this,
                                        new UndoableRung(this, oldrng, null)));
                        suppressNextAutoUndo = false;
                    }
                } else {
                    // A rebuild caused by an undo or redo consumes both flags here, so that
                    // replayed change is not recorded again as a new edit.
                    undo = false;
                    redo = false;
                }
            }
            // The snapshot advances on every rebuild, so the next edit refers to this state.
            oldrng = newrng;
        }
        // Cleared whether or not a rebuild happened.
        revalidateAll = false;
        // Translate, then scale: bitmap pixel (px, py) lands at (x + px*zoom, y + py*zoom), e.g.
        // zoom 2 and offset (10, 20) map (5, 5) to (20, 30).
        AffineTransform at = new AffineTransform();
        at.translate(x, y);
        at.scale(zoomFactor, zoomFactor);
        g2d.drawRenderedImage(lddBufferedImg, at);
        // Drawn over the bitmap on every paint, so live values update without a rebuild.
        if (onMonitoring) {
            drawOnlineMonitoring(x, y, g2d);
        }
        drawHeader(g2d, x + 2, y + 5, zoomFactor);
        if (drawSelections) {
            // When the rung is not selected, the controller's selected element is cleared so a
            // deselected rung no longer reports one.
            if (selected) {
                if (!onDrag) {
                    drawSelectedElement(g2d, x + 2, y);
                }
            } else {
                if (controller.getSelectedElement() != null) {
                    controller.setSelectedElement(null);
                }
            }
            if (onDrag) {
                drawMouseSelectedElement(g2d, x, y);
            }
            drawArgumentSelected(g2d, x, y);
            drawHeaderSelected(g2d, x, y);
            // The drag highlight is skipped only while the cursor is the shared predefined move
            // cursor instance; the comparison is by reference.
            Cursor cursor = getCursor();
            if (cursor != Cursor.getPredefinedCursor(
                    Cursor.MOVE_CURSOR)) {
                drawMouseDragged(g2d, x, y);
            }
        }
        if (boElementInserted && boElementAdded) {
            editArguments(boElementAdded);
        }
        boElementInserted = false;
        boElementAdded = false;
    }

    /**
     * Dropping the bitmap makes the next drawRung rebuild it.
     */
    public void clearBufferedImage() {
        if (lddBufferedImg != null) {
            lddBufferedImg = null;
        }
    }

    /**
     * Lays the rung's elements out left to right into a new ARGB image of size rungSize. Every
     * element's input pin is aligned to one wire height, and x advances by each element's output
     * pin. When boPrinting is true, the scroll pane checks are skipped.
     */
    public BufferedImage getSVGRungElements(boolean boPrinting) {
        BufferedImage img = new BufferedImage(rungSize.width, rungSize.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = img.createGraphics();
        int x = 2;
        // 24 + 13 = 37; the next line adds 13 more, so the wire height is 50.
        int y = 24 + 13;
        y = y + 13; // y eh a coordenada no eixo Y do primeiro (esquerda) pino dos elementos
        int ywire = y;
        List<ELEMENT> elms = rng.getELEMENT();
        for (ELEMENT elm : elms) {
            LadderElementImage lddElmImg = new LadderElementImage(elm, onMonitoring);
            String type = controller.getStrElementType(elm);
            // Only output elements (OUTPUT or FAKEOUTPUT) trigger the scroll pane check.
            if (type.contentEquals("OUTPUT") || type.contentEquals("FAKEOUTPUT")) {
                if (!boPrinting) {
                    // When the lookup returns null, it is tried again at the next output element.
                    if (ladderScrollPane == null) {
                        ladderScrollPane = lddCanvas.getLddClonable().getLadderScrollPane();
                        if (ladderScrollPane != null) {
                            horizontalScrollBar = ladderScrollPane.getHorizontalScrollBar();
                            verticalScrollBar = ladderScrollPane.getVerticalScrollBar();
                        }
                    }
                    if (ladderScrollPane != null) {
                        int maximumH = horizontalScrollBar.getMaximum();
                        int maximumV = verticalScrollBar.getMaximum();
                        // The scroll pane is revalidated when the rung bitmap exceeds a scroll bar
                        // maximum, e.g. width 1200 against a horizontal maximum of 1000.
                        if (width > maximumH
                                || height > maximumV) {
                            ladderScrollPane.revalidate();
                        }
                    }

                }
            }
            // Runs before getPin and getPout are read below.
            lddElmImg.getImageSize(controller);
            // Example: with the wire at 50 and an input pin 12 px below the image top, the element
            // is drawn at y 38.
            y = ywire - lddElmImg.getPin().y;// acerta y alinhando pino pin de todos os tipos de elementos na mesma altura
            lddElmImg.drawImage(controller, g2d, x, y);
            // Registers the element at its drawn origin in the controller maps that clearMaps
            // emptied at the start of the rebuild.
            controller.putMaps(lddElmImg, elm, x, y);
            // Example: an element drawn at x 2 with its output pin at x 60 puts the next element
            // at x 62.
            x += lddElmImg.getPout().x;
        }
        return img;
    }

    /**
     * Copies the layout image into the rung bitmap at x 2 and sets the ladder viewport background.
     */
    private void drawRungElements(Graphics2D g2d) {
        BufferedImage svgRungImg = getSVGRungElements(false);
        Color rungBackgroundColor = BACK_COLOR;
        if (rungComment) {
            rungBackgroundColor = BACK_COLOR_COMMENT_BLOCK;
        } else {
            if (onMonitoring) {
                rungBackgroundColor = BACK_MONITORING_COLOR;
            }
        }
        // Transparent pixels of the ARGB layout image come out in the chosen background color.
        g2d.drawImage(svgRungImg, 2, 0, rungBackgroundColor, null);
        // For comment rungs, the comment-block color is painted over the whole area the elements
        // occupy.
        if (rungComment) {
            g2d.setColor(BACK_COLOR_COMMENT_BLOCK);
            g2d.fillRect(2, 0, svgRungImg.getWidth(), svgRungImg.getHeight());
        }
        // The viewport color follows only the monitoring state, not the comment flag.
        Color lddBackgroundColor = onMonitoring ? BACK_MONITORING_COLOR : BACK_COLOR;
        lddCanvas.getLddClonable().getLadderScrollPane().getViewport().setBackground(lddBackgroundColor);
        lddCanvas.revalidate();

    }

    /**
     * Draws live values over the cached bitmap. Rectangles in the controller maps are in unscaled
     * rung coordinates, and g2d is scaled by the zoom factor here. The caller's transform is restored at the
     * end.
     */
    private Map<String, IecValue> drawOnlineMonitoring(int x, int y, Graphics2D g2d) {
        AffineTransform oldTransform = g2d.getTransform();
        g2d.translate(x + 2, y);
        g2d.scale(zoomFactor, zoomFactor);
        // The size is in scaled space, so the text grows with the zoom.
        int fontSize = 12;
        Font newFont = new Font("Monospaced", Font.PLAIN, fontSize);
        g2d.setFont(newFont);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT);
        Map<ELEMENT, Rectangle> elementRectMap = controller.getElementRectMap();
        Map<ELEMENT, Map<String, Rectangle>> actionsnodeMap = controller.getActionsnodeMap();
        Map<ELEMENT, List<String>> monitoringElementMap = controller.getMonitoringElementMap();
        Map<String, IecValue> monitoringVariableValueMap = controller.getMonitoringVariableValueMap();
        Map<String, IecStruct> monitoringVariableIecStructMap = controller.getMonitoringVariableIecStructMap();
        // An element is skipped unless it has both an element rectangle and an action-node map.
        Set<ELEMENT> keySet = monitoringElementMap.keySet();
        for (ELEMENT elm : keySet) {
            Map<String, Rectangle> elementActionsNodeMap = actionsnodeMap.get(elm);
            Rectangle rectElm = elementRectMap.get(elm);
            if (elementActionsNodeMap != null
                    && rectElm != null) {
                Dimension size = rectElm.getSize();
                List<String> strVariables = monitoringElementMap.get(elm);
                for (String strVar : strVariables) {
                    // A name found in the plain value map is handled there; the struct map is
                    // consulted only for names missing from it.
                    if (monitoringVariableValueMap.containsKey(strVar)) {
                        IecValue value = monitoringVariableValueMap.get(strVar);
                        if (value != null) {
                            String strElementType = elm.getStrElementType();
                            String strLadderType = elm.getStrLadderType();
                            // Contact-like elements: the rectangle and its wires light up when the
                            // value equals the "on" string.
                            if (strElementType.contentEquals("CONTACT")
                                    || strLadderType.startsWith("FB_PTSCONTACT")
                                    || strLadderType.startsWith("FB_NTSCONTACT")) {
                                String strVariableValue = value.getStrValue();
                                String variableOn = "TRUE";
                                // Inverted "on" state. The PTS and NTS prefixes can't also start
                                // with FB_NCCONTACT, so this applies only to elements whose type
                                // is CONTACT.
                                if (elm.getStrLadderType().startsWith("FB_NCCONTACT"))
                                    variableOn = "FALSE";
                                if (strVariableValue.contentEquals(variableOn)) {
                                    // 55% alpha keeps the element drawing visible under the
                                    // highlight; the composite is reset to opaque right after the
                                    // fill.
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
                                    g2d.setColor(CONTACT_ON_COLOR);
                                    g2d.fillRect(rectElm.x, rectElm.y, rectElm.width, rectElm.height);
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
                                    // Pinta o fio de entrada
                                    Rectangle rLine;
                                    if ((rLine = elementActionsNodeMap.get("wirein")) != null) {
                                        g2d.setColor(WIRE_ON_COLOR);
                                        // Divided by the zoom because g2d is already scaled, e.g.
                                        // zoom 2 gives 1.5 units, which render as 3 px.
                                        g2d.setStroke(
                                                new BasicStroke(
                                                        ((float) WIRE_ON_STROKE) / ((float) zoomFactor)
                                                )
                                        );
                                        g2d.drawLine(rLine.x, rLine.y, rLine.x + rLine.width, rLine.y);
                                    }
                                    // Pinta o fio de saida
                                    if ((rLine = elementActionsNodeMap.get("wireout")) != null) {
                                        g2d.setColor(WIRE_ON_COLOR);
                                        g2d.setStroke(
                                                new BasicStroke(
                                                        ((float) WIRE_ON_STROKE) / ((float) zoomFactor)
                                                )
                                        );
                                        g2d.drawLine(rLine.x, rLine.y, rLine.x + rLine.width, rLine.y);
                                    }
                                }
                            } else if (strElementType.contentEquals("COIL")
                                    || strLadderType.startsWith("FB_TOGGLECOIL")) {
                                String strVariableValue = value.getStrValue();
                                String variableOn = "TRUE";
                                if (strVariableValue.contentEquals(variableOn)) {
                                    // Desenha o fundo da bobina de saida
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.55f));
                                    g2d.setColor(COIL_ON_COLOR);
                                    g2d.fillRect(rectElm.x, rectElm.y, rectElm.width, rectElm.height);
                                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
                                    // Pinta o fio de entrada
                                    Rectangle rLine;
                                    if ((rLine = elementActionsNodeMap.get("wirein")) != null) {
                                        g2d.setColor(WIRE_ON_COLOR);
                                        g2d.setStroke(
                                                new BasicStroke(
                                                        ((float) WIRE_ON_STROKE) / ((float) zoomFactor)
                                                )
                                        );
                                        g2d.drawLine(rLine.x, rLine.y, rLine.x + rLine.width, rLine.y);
                                    }
                                    // Pinta o fio de saida
                                    if ((rLine = elementActionsNodeMap.get("wireout")) != null) {
                                        g2d.setColor(WIRE_ON_COLOR);
                                        g2d.setStroke(
                                                new BasicStroke(
                                                        ((float) WIRE_ON_STROKE) / ((float) zoomFactor)
                                                )
                                        );
                                        g2d.drawLine(rLine.x, rLine.y, rLine.x + rLine.width, rLine.y);
                                    }
                                }
                            } else if (strElementType.equals("FUNCTION")) {
                                String strVariableValue = value.getNormalizeStrValue();
                                if (strVariableValue != null) {
                                    for (int i = 0; i < elm.getStrArguments().size(); i++) {
                                        String strArg = (String) elm.getStrArguments().get(i);
                                        if (strArg.equals(strVar)) {
                                            Rectangle rArg;
                                            if ((rArg = elementActionsNodeMap.get("argValue" + i)) != null) {
                                                int stringWidth = g2d.getFontMetrics().stringWidth(strVariableValue);
                                                // Truncation: maxChars is the rectangle width in "M"
                                                // widths, e.g. 70 px with 7 px per M gives 10, so a
                                                // 14-character value becomes 7 characters plus
                                                // "...". Below 3 the text is left whole.
                                                if (stringWidth > rArg.width) {
                                                    int maxChars = rArg.width / g2d.getFontMetrics().stringWidth("M");
                                                    if (maxChars >= 3) {
                                                        if (strVariableValue.length() > maxChars) {
                                                            strVariableValue = strVariableValue.substring(0, maxChars - 3).concat("...");
                                                            stringWidth = g2d.getFontMetrics().stringWidth(strVariableValue);
                                                        }
                                                    }
                                                }
                                                int xxx, yyy;
                                                // Alignment by the rectangle centre: left third of
                                                // the element right-aligns with a 2 px margin, right
                                                // third left-aligns, middle centres. For an element
                                                // at x 0 and 90 wide, a centre of 20 falls in the
                                                // left third.
                                                if (rArg.getCenterX() < rectElm.x + ((double) size.width / 3.0d)) {
                                                    xxx = rArg.x + rArg.width - stringWidth - 2;
                                                } else if (rArg.getCenterX() > rectElm.x + (2.0d * (double) size.width / 3.0d)) {
                                                    xxx = rArg.x;
                                                } else {
                                                    xxx = (int) (rArg.getCenterX() - ((double) stringWidth) / 2.0d);
                                                }
                                                // The baseline sits 3 px above the rectangle bottom.
                                                yyy = rArg.y + rArg.height - 3;
                                                // In a comment rung the value is drawn in the
                                                // transparent color.
                                                g2d.setColor(rungComment ? TRANSPARENT : VALUE_COLOR);
                                                g2d.drawString(strVariableValue, xxx, yyy);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (monitoringVariableIecStructMap.containsKey(strVar)) {
                        IecStruct is = monitoringVariableIecStructMap.get(strVar);
                        if (is != null) {
                            String strElementType = elm.getStrElementType();
                            if (strElementType.contentEquals("FUNCTION")) {
                                Rectangle rLine;
                                if ((rLine = elementActionsNodeMap.get("wirein")) != null) {
                                    // argId -1 for WIREIN
                                    String argName = is.getArgumentName(-1);
                                    if (argName != null) {
                                        double dValue = is.get(argName);
                                        if (dValue != 0) {
                                            g2d.setColor(WIRE_ON_COLOR);
                                            // This stroke is not divided by the zoom, so it widens
                                            // with it. The line is trimmed by half a stroke at
                                            // each end; with 3, it starts 1 in and ends 2 in.
                                            g2d.setStroke(new BasicStroke(WIRE_ON_STROKE));
                                            g2d.drawLine(rLine.x + (WIRE_ON_STROKE / 2),
                                                    rLine.y,
                                                    rLine.x + rLine.width - (int) Math.ceil(WIRE_ON_STROKE / 2.0d),
                                                    rLine.y);
                                        }
                                    }
                                }
                                if ((rLine = elementActionsNodeMap.get("wireout")) != null) {
                                    // argId -2 for WIREOUT
                                    String argName = is.getArgumentName(-2);
                                    if (argName != null) {
                                        double dValue = is.get(argName);
                                        if (dValue != 0) {
                                            g2d.setColor(WIRE_ON_COLOR);
                                            g2d.setStroke(new BasicStroke(WIRE_ON_STROKE));
                                            g2d.drawLine(rLine.x + (WIRE_ON_STROKE / 2),
                                                    rLine.y,
                                                    rLine.x + rLine.width - (int) Math.ceil(WIRE_ON_STROKE / 2.0d),
                                                    rLine.y);
                                        }
                                    }
                                }
                                // Walks the argument indices. An index is processed when the
                                // struct names it; a missing name or missing argNameValue
                                // rectangle ends the loop only once i reaches the element's
                                // argument count.
                                int i = 0;
                                while (true) {
                                    String argName = is.getArgumentName(i);
                                    if (argName != null) {
                                        String strValue = is.getNormalizeStr(argName);
                                        int stringWidth = g2d.getFontMetrics().stringWidth(strValue);
                                        String argNameValue = "argNameValue" + i;
                                        Rectangle rArg;
                                        if ((rArg = elementActionsNodeMap.get(argNameValue)) != null) {
                                            if (stringWidth > rArg.width) {
                                                String argValue = "argValue" + i;
                                                Rectangle rArgValue = elementActionsNodeMap.get(argValue);
                                                // The limit is the smaller of the argValue width and
                                                // half of the instance width minus the input wire
                                                // width, both in "M" widths. Example: instance 200
                                                // minus wire 40 gives 80 px, /8 = 10 characters;
                                                // argValue 120/8 = 15, so 10 applies.
                                                int maxCharacteres = rArgValue.width / g2d.getFontMetrics().stringWidth("M");
                                                // obteve o numero maximo de caracteres que cabem no argValue.
                                                // Esta rotina vai calcular se o nome da instancia espaco para mais caracteres
                                                // Aplica 50% desta largura para a instancia
                                                double wireInWidth = elementActionsNodeMap.get("wirein").getWidth();
                                                double instanceWidth = elementActionsNodeMap.get("instance").getWidth();
                                                int wiresWidth = 100;
                                                double maxInstanceStrSize = (instanceWidth - wireInWidth)
                                                        * .5d;
                                                int maxInstanceCharacteres = (int) (maxInstanceStrSize / g2d.getFontMetrics().stringWidth("M"));
                                                maxCharacteres = maxCharacteres < maxInstanceCharacteres ? maxCharacteres : maxInstanceCharacteres;
                                                if (maxCharacteres >= 3) {
                                                    if (strValue.length() > maxCharacteres) {
                                                        strValue = strValue.substring(0, maxCharacteres - 3).concat("...");
                                                        stringWidth = g2d.getFontMetrics().stringWidth(strValue);
                                                    }
                                                }
                                            }
                                            int xxx, yyy;
                                            yyy = rArg.y + rArg.height - 2;
                                            // Names in the element's left half are left-aligned,
                                            // the rest right-aligned.
                                            if (rArg.x < rectElm.x + size.getWidth() * .5d) {
                                                xxx = rArg.x;
                                            } else {
                                                xxx = (int) (rArg.x + rArg.width - stringWidth);
                                            }
                                            g2d.setColor(rungComment ? TRANSPARENT : VALUE_COLOR);
                                            g2d.drawString(strValue, xxx, yyy);
                                        } else if (i >= elm.getStrArguments().size()) {
                                            break;
                                        }
                                        // The same text is drawn again at a clone rectangle when
                                        // one exists, using the width measured above.
                                        String argNameValueClone = "argNameValueClone" + i;
                                        if ((rArg = elementActionsNodeMap.get(argNameValueClone)) != null) {
                                            int xxx, yyy;
                                            yyy = rArg.y + rArg.height - 2;
                                            if (rArg.x < rectElm.x + size.getWidth() * .5d) {
                                                xxx = rArg.x;
                                            } else {
                                                xxx = (int) (rArg.x + rArg.width - stringWidth);
                                            }
                                            g2d.setColor(rungComment ? TRANSPARENT : VALUE_COLOR);
                                            g2d.drawString(strValue, xxx, yyy);
                                        }
                                    } else if (i >= elm.getStrArguments().size()) {
                                        break;
                                    }
                                    i++;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Restores the caller's transform so later header and selection drawing use unscaled
        // coordinates.
        g2d.setTransform(oldTransform);
        // The returned map comes straight from the controller; drawRung ignores it.
        return monitoringVariableValueMap;
    }

    /**
     * Draws this component's toString() as the rung header. The font is 11 scaled by the zoom,
     * e.g. zoom 1.5 gives 16.
     */
    private void drawHeader(Graphics2D g2d, int x, int y, double zoomFactor) {
        Font oldFont = g2d.getFont();
        int fontSize = (int) (11.0d * zoomFactor);
        Font newFont = new Font("Verdana", Font.PLAIN, fontSize);
        g2d.setFont(newFont);
        g2d.setColor(HEADER_COLOR);
        g2d.drawString(this.toString(),
                (int) (x + 5.0d * zoomFactor),
                (int) (y + 11.0d * zoomFactor));
        g2d.setFont(oldFont);
        // Kept in rung-local coordinates, not offset by x or y; y stays 5 while x and the size
        // scale, e.g. at zoom 2 it becomes (4, 5) with size 800x26.
        headerRect.setLocation((int) (2.0d * zoomFactor), 5);
        headerRect.setSize((int) (400.0d * zoomFactor),
                (int) (13.0d * zoomFactor));
    }

}
