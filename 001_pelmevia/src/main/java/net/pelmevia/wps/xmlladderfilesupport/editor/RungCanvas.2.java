package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import javax.swing.event.UndoableEditEvent;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import org.openide.awt.UndoRedo;

// Swing component that paints one ladder rung.
public final class RungCanvas extends javax.swing.JComponent implements java.awt.event.MouseListener,
        java.awt.event.MouseMotionListener, java.awt.dnd.DragGestureListener,
        java.awt.dnd.DropTargetListener, java.awt.dnd.DragSourceListener,
        java.awt.event.FocusListener, java.awt.event.WindowListener,
        java.beans.VetoableChangeListener, java.beans.PropertyChangeListener {

    private final RungController controller = new RungController();
    private RUNG rng = null;
    private LadderCanvas lddCanvas = null;
    private UndoRedo.Manager undoManager = null;
    private Dimension rungSize = null;
    private int width;
    private int height;

    private BufferedImage lddBufferedImg = null;
    private boolean selected = false;
    private boolean revalidateAll = false;
    private boolean onDrag = false;
    private boolean onMonitoring = false;
    private boolean rungComment = false;

    private RUNG oldrng = null;
    private boolean undo = false;
    private boolean redo = false;
    private boolean suppressNextAutoUndo = false;

    private javax.swing.JScrollPane ladderScrollPane = null;
    private javax.swing.JScrollBar horizontalScrollBar = null;
    private javax.swing.JScrollBar verticalScrollBar = null;
    private boolean boElementInserted = false;
    private boolean boElementAdded = false;

    public final static java.awt.Color BACK_COLOR = java.awt.Color.WHITE;
    public final static java.awt.Color BACK_COLOR_COMMENT = new java.awt.Color(192, 192, 192);
    public final static java.awt.Color BACK_COLOR_COMMENT_BLOCK = new java.awt.Color(192, 192, 192, 190);
    public final static java.awt.Color BACK_MONITORING_COLOR = new java.awt.Color(242, 242, 242);
    public final static java.awt.Color CONTACT_ON_COLOR = java.awt.Color.LIGHT_GRAY;
    public final static java.awt.Color COIL_ON_COLOR = java.awt.Color.LIGHT_GRAY;
    public final static java.awt.Color WIRE_ON_COLOR = java.awt.Color.BLUE;
    public final static java.awt.Color VALUE_COLOR = java.awt.Color.BLUE;
    public final static java.awt.Color TRANSPARENT = new java.awt.Color(0, 0, 0, 0);
    public static int WIRE_ON_STROKE = 3;

    public void drawRung(java.awt.Graphics2D g2d, int x, int y, boolean drawSelections) {
        // The cached image is rebuilt when a full revalidation was requested or when
        // clearBufferedImage dropped it; otherwise the previous bitmap is reused and only the
        // overlays below are redrawn.
        boolean onRevalidateAll = isRevalidateAll() || lddBufferedImg == null;
        if (onRevalidateAll) {

            // The size must be computed before the image is allocated, because setRungSize is
            // expected to update width and height, which are used for the bitmap and the
            // background fill.
            setRungSize(controller.calculateSize());

            if (lddBufferedImg != null) {
                // The bitmap is reallocated only when the rung size changed, so an unchanged size
                // reuses the same image.
                if (lddBufferedImg.getWidth() != width || lddBufferedImg.getHeight() != height)
                    lddBufferedImg = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            } else
                lddBufferedImg = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);

            // The hit-test maps are cleared before drawing because getSVGRungElements repopulates
            // them through putMaps; stale entries would point at old element positions.
            controller.clearMaps();

            Graphics2D g2dLddImg = lddBufferedImg.createGraphics();

            if (rungComment) {
                //WHEN THE RUNG CONTAINS A BLOCK THAT IS COMMENTING, PAINT THE BACKGROUND IN BACK_COLOR_COMMENT
                g2dLddImg.setColor(BACK_COLOR_COMMENT);
            } else if (onMonitoring) {
                //WHEN THE ON MONITORING AND THE RUNG DOES NOT CONTAINS A BLOCK THAT IS COMMENTING, PAINT THE BACKGROUND RUNG IN BACK_MONITORING_COLOR
                g2dLddImg.setColor(BACK_MONITORING_COLOR);
            } else {
                //DEFAULT SCENARIO: PAINT THE BACKGROUND RUNG IN BACK_COLOR
                g2dLddImg.setColor(BACK_COLOR);
            }
            g2dLddImg.fillRect(0, 0, width, height);

            drawRungElements(g2dLddImg);

            // The matrix is built after drawRungElements has filled the maps, so it reflects the
            // positions just drawn.
            controller.createXYMatrix();

            //UNDO BUILDER
            RUNG newrng = getCloneRng();
            // On the first full repaint there is no baseline yet, so nothing is recorded and only
            // oldrng is set.
            if (oldrng != null) {
                if ((undo == false) && (redo == false)) {
                    if ((!suppressNextAutoUndo)) {
                        // Records the pre-edit clone as an undoable edit only when this repaint
                        // was not caused by an undo or redo; otherwise every undo would push a new
                        // edit and the history would grow instead of unwinding.
                        undoManager.undoableEditHappened(new UndoableEditEvent(this, new UndoableRung(this, oldrng, null)));
                        suppressNextAutoUndo = false;
                    }
                } else {
                    // An undo or redo repaint consumes its flag here, so the next ordinary
                    // revalidation is recorded again.
                    undo = false;
                    redo = false;
                }
            }
            // The clone taken after this repaint becomes the baseline for the next edit, so each
            // recorded edit holds the rung state from before that change.
            oldrng = newrng;
        } // final onRevalidateAll

        // The flag is reset even when the cache was reused, so one request causes exactly one
        // rebuild.
        revalidateAll = false;

        // The cached rung bitmap is placed at the requested offset; monitoring, header and
        // selection are then drawn on top and never cached.
        g2d.drawRenderedImage(lddBufferedImg, AffineTransform.getTranslateInstance(x, y));

        //ONLINE MONITORING
        if (onMonitoring) {
            // Monitoring overlays use the element rectangles stored during the last rebuild,
            // offset by x + 2 to match the 2 px shift used in drawRungElements.
            drawOnlineMonitoring(x, y, g2d);
        }

        drawHeader(g2d, (x + 2), (y + 5));

        if (drawSelections) {
            if (selected) {
                if (!onDrag) {
                    drawSelectedElement(g2d, (x + 2), y);
                }
            } else {
                // When the rung is not selected, any element selection left on it is cleared so no
                // highlight remains on an inactive rung.
                if (controller.getSelectedElement() != null)
                    controller.setSelectedElement(null);
            }

            //MOUSE DRAGGED
            if (onDrag) {
                drawMouseSelectedElement(g2d, x, y);
            }

            drawArgumentSelected(g2d, x, y);

            drawHeaderSelected(g2d, x, y);

            Cursor cursor = RungCanvas.this.getCursor();
            // The drag outline is skipped while the move cursor is shown.
            if (cursor != Cursor.getPredefinedCursor((Cursor.MOVE_CURSOR))) {
                drawMouseDragged(g2d, x, y);
            }
        }

        //EDIT ARGUMENTS
        if (boElementInserted && boElementAdded) {
            // Argument editing opens only when an element was both inserted and added in this
            // cycle; both flags are then cleared so it runs at most once per insertion.
            editArguments(boElementAdded);
        }
        boElementInserted = false;
        boElementAdded = false;
    }

    /**
     * Dropping the cache forces the next drawRung to do a full rebuild, including undo
     * bookkeeping.
     */
    public void clearBufferedImage() {
        if (lddBufferedImg != null) {
            lddBufferedImg = null;
        }
    }

    /**
     * Elements are laid out left to right on one wire; each element is shifted up by its input pin
     * y so its pin sits on the wire line.
     */
    public BufferedImage getSVGRungElements(boolean boPrinting) {

        // TYPE_INT_ARGB keeps the unpainted area transparent so the caller's background color
        // shows through.
        BufferedImage img = new BufferedImage(rungSize.width, rungSize.height,
                BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = img.createGraphics();

        int x = 2;
        // The wire baseline is at y = 37 + 12 = 49 px from the rung top.
        int y = 37;
        y += 12;

        int ywire = y;

        java.util.List<ELEMENT> elms = rng.getELEMENT();
        for (ELEMENT elm : elms) {

            LadderElementImage lddElmImg = new LadderElementImage(elm, onMonitoring);

            String type = controller.getStrElementType(elm);

            //FIT SCROLLPANE - EXPLORER RESIZE
            if (((type.contentEquals("OUTPUT")) || (type.contentEquals("FAKEOUTPUT"))) && (!boPrinting)) {
                // Scroll pane and bars are looked up once and cached in fields for later calls.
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

                    // The pane is revalidated only when the rung outgrows the current scroll
                    // range, for example a 1200 px wide rung against a horizontal maximum of 1000.
                    if ((width > maximumH) || (height > maximumV)) {
                        ladderScrollPane.revalidate();
                    }
                }
            }

            lddElmImg.getImageSize(controller);

            // Example: a pin at y = 20 gives y = 49 - 20 = 29 for the element's top.
            y = ywire - lddElmImg.getPin().y;

            lddElmImg.drawImage(controller, g2d, x, y);

            //PUT MAPS
            controller.putMaps(lddElmImg, elm, x, y);

            //CALCULATE WIDTH
            x += lddElmImg.getPout().x;
        }// for
        return img;
    }

    private void drawRungElements(java.awt.Graphics2D g2d) {
        BufferedImage svgRungImg = getSVGRungElements(false);

        Color rungBackgroundColor = BACK_COLOR;

        if (rungComment) {
            rungBackgroundColor = onMonitoring ? BACK_COLOR_COMMENT_BLOCK : BACK_COLOR_COMMENT;
        } else if (onMonitoring) {
            rungBackgroundColor = BACK_MONITORING_COLOR;
        }

        // The transparent parts of the element image are filled with the background color during
        // the copy.
        g2d.drawImage(svgRungImg, 2, 0,
                rungBackgroundColor, null);

        // A semi-transparent gray layer is laid over commented rungs so the elements look dimmed.
        if (rungComment) {
            g2d.setColor(BACK_COLOR_COMMENT_BLOCK);
            g2d.fillRect(2, 0,
                    svgRungImg.getWidth(), svgRungImg.getHeight());
        }

        Color lddBackgroundColor = onMonitoring ? BACK_MONITORING_COLOR : BACK_COLOR;
        // The viewport background is kept in step with the monitoring state so the space around
        // rungs matches the rung color.
        lddCanvas.getLddClonable().getLadderScrollPane().getViewport().setBackground(lddBackgroundColor);
        lddCanvas.revalidate();
    }


    /**
     * Draws live values over the cached rung: highlights contacts and coils that are on, draws
     * energized wires, and writes argument values for function blocks.
     */
    private java.util.Map<String, IecValue> drawOnlineMonitoring(int x, int y, java.awt.Graphics2D g2d) {

        int xx = x + 2;
        int yy = y;

        g2d.setFont(LadderElementImage.lddFont);

        g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_DEFAULT);

        java.util.Map<ELEMENT, Rectangle> elementRectMap = controller.getElementRectMap();
        java.util.Map<ELEMENT, java.util.Map<String, Rectangle>> actionsnodeMap = controller.getActionsnodeMap();
        java.util.Map<ELEMENT, java.util.List<String>> monitoringElementMap = controller.getMonitoringElementMap();
        java.util.Map<String, IecValue> monitoringVariableValueMap = controller.getMonitoringVariableValueMap();
        java.util.Map<String, IecStruct> monitoringVariableIecStructMap = controller.getMonitoringVariableIecStructMap();
        java.util.Set<ELEMENT> keySet = monitoringElementMap.keySet();
        //PAINT
        for (ELEMENT elm : keySet) {
            java.util.Map<String, Rectangle> elementActionsNodeMap = actionsnodeMap.get(elm);
            Rectangle rectElm = elementRectMap.get(elm);

            // Elements with no rectangle or node map from the last layout are skipped.
            if ((elementActionsNodeMap != null) && (rectElm != null)) {

                Dimension size = rectElm.getSize();

                java.util.List<String> strVariables = monitoringElementMap.get(elm);

                for (String strVar : strVariables) {
                    if (monitoringVariableValueMap.containsKey(strVar)) {
                        IecValue value = monitoringVariableValueMap.get(strVar);

                        if (value != null) {
                            String strElementType = elm.getStrElementType();
                            String strLadderType = elm.getStrLadderType();
                            if (strElementType.contentEquals("CONTACT") || strLadderType.startsWith("FB_PTSCONTACT") || strLadderType.startsWith("FB_NTSCONTACT")) {
                                String strVariableValue = value.getStrValue();

                                String variableOn = "TRUE";

                                if (strElementType.contentEquals("CONTACT")) {
                                    // A normally closed contact counts as conducting when its
                                    // variable is FALSE.
                                    if (elm.getStrLadderType().startsWith("FB_NCCONTACT")) {
                                        variableOn = "FALSE";
                                    }
                                }

                                if (strVariableValue.contentEquals(variableOn)) {

                                    //TODO se for comando metalica coloe direto na imagem sem plota-la aqui
                                    //PAINT CONTACT ON
                                    g2d.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.55f));
                                    g2d.setColor(CONTACT_ON_COLOR);
                                    g2d.fillRect(xx + rectElm.x,
                                            yy + rectElm.y,
                                            rectElm.width,
                                            rectElm.height);



                                    g2d.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1f));


                                    //RETA NA ENTRADA E SAIDA
                                    Rectangle rLine;
                                    if ((rLine = elementActionsNodeMap.get("wirein")) != null) {
                                        g2d.setColor(WIRE_ON_COLOR);
                                        g2d.setStroke(new java.awt.BasicStroke(WIRE_ON_STROKE));
                                        // The stroke is pulled in by half its width at each end:
                                        // with a 3 px stroke the start moves 1 px right and the
                                        // end 2 px left, so the line stays inside the wire
                                        // rectangle.
                                        g2d.drawLine(xx + rLine.x + (WIRE_ON_STROKE / 2),
                                                yy + rLine.y,
                                                xx + rLine.x + rLine.width - (int) Math.ceil(WIRE_ON_STROKE / 2.0),
                                                yy + rLine.y);
                                    }
                                    if ((rLine = elementActionsNodeMap.get("wireout")) != null) {
                                        g2d.setColor(WIRE_ON_COLOR);
                                        g2d.setStroke(new java.awt.BasicStroke(WIRE_ON_STROKE));
                                        g2d.drawLine(xx + rLine.x + (WIRE_ON_STROKE / 2),
                                                yy + rLine.y,
                                                xx + rLine.x + rLine.width - (int) Math.ceil(WIRE_ON_STROKE / 2.0),
                                                yy + rLine.y);
                                    }
                                }
                            } else if ((strElementType.contentEquals("COIL")) || (strLadderType.startsWith("FB_TOGGLECOIL"))) {
                                String strVariableValue = value.getStrValue();
                                if (strVariableValue.contentEquals("TRUE")) {
                                    //TODO se for comando metalica coloe direto na imagem sem plota-la aqui
                                    //PAINT COIL ON
                                    g2d.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.55f));
                                    g2d.setColor(COIL_ON_COLOR);
                                    g2d.fillRect(xx + rectElm.x,
                                            yy + rectElm.y,
                                            rectElm.width,
                                            rectElm.height);

                                    g2d.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1f));


                                    //RETA NA ENTRADA E SAIDA
                                    Rectangle rLine;
                                    if ((rLine = elementActionsNodeMap.get("wirein")) != null) {
                                        g2d.setColor(WIRE_ON_COLOR);
                                        g2d.setStroke(new java.awt.BasicStroke(WIRE_ON_STROKE));
                                        g2d.drawLine(xx + rLine.x + (WIRE_ON_STROKE / 2),
                                                yy + rLine.y,
                                                xx + rLine.x + rLine.width - (int) Math.ceil(WIRE_ON_STROKE / 2.0),
                                                yy + rLine.y);
                                    }
                                    if ((rLine = elementActionsNodeMap.get("wireout")) != null) {
                                        g2d.setColor(WIRE_ON_COLOR);
                                        g2d.setStroke(new java.awt.BasicStroke(WIRE_ON_STROKE));
                                        g2d.drawLine(xx + rLine.x + (WIRE_ON_STROKE / 2),
                                                yy + rLine.y,
                                                xx + rLine.x + rLine.width - (int) Math.ceil(WIRE_ON_STROKE / 2.0),
                                                yy + rLine.y);
                                    }

                                }
                            } else if (strElementType.contentEquals("FUNCTION")) {
                                String strVariableValue = value.getNormalizeStrValue();

                                if (strVariableValue != null) {
                                    int arguments = elm.getStrArguments().size();
                                    for (int i = 0; i < arguments; i++) {
                                        String strArg = (String) elm.getStrArguments().get(i);
                                        if (strArg.contentEquals(strVar)) {
                                            // The value width is measured before any truncation;
                                            // it is measured again only if an ellipsis is added.
                                            int stringWidth = g2d.getFontMetrics().stringWidth(strVariableValue);

                                            String arg = "argValue" + i;
                                            Rectangle rArg = elementActionsNodeMap.get(arg);
                                            if (rArg != null) {

                                                if (stringWidth > rArg.width) {
                                                    // The character limit assumes every character is as
                                                    // wide as "M", so truncation errs toward shorter
                                                    // text.
                                                    int maxCharacteres = rArg.width / g2d.getFontMetrics().stringWidth("M");
                                                    if (elementActionsNodeMap.containsKey("instance")) {
                                                        elementActionsNodeMap.get("wirein").getWidth();
                                                        double instanceWidth = (elementActionsNodeMap.get("instance")).getWidth();
                                                        int wiresWidth = 100;
                                                        // For blocks with an instance name, the text is also
                                                        // limited to half of the instance width minus 100 px
                                                        // reserved for wires.
                                                        double maxInstanceStrSize = ((double) (instanceWidth - wiresWidth)) * 0.5;
                                                        int maxInstanceCharacteres = (int) ((double) maxInstanceStrSize
                                                                / (double) g2d.getFontMetrics().stringWidth("M"));
                                                        maxCharacteres = (maxCharacteres < maxInstanceCharacteres) ? maxCharacteres : maxInstanceCharacteres;
                                                    }
                                                    //ELLIPSIS
                                                    if (maxCharacteres >= 3) {
                                                        if (strVariableValue.length() > maxCharacteres) {
                                                            // Example: with maxCharacteres 8, "123456789"
                                                            // becomes "12345...", exactly 8 characters.
                                                            strVariableValue = strVariableValue.substring(0, maxCharacteres - 3) + "...";
                                                            stringWidth = g2d.getFontMetrics().stringWidth(strVariableValue);
                                                        }
                                                    }
                                                }

                                                int yyy = rArg.y + rArg.height - 2;
                                                int xxx;

                                                // Arguments in the left third of the block are
                                                // right-aligned against the block, those in the
                                                // right third are left-aligned, and the rest are
                                                // centered.
                                                if (rArg.getCenterX() < (rectElm.x + (size.getWidth() * 0.333333))) {
                                                    xxx = rArg.x + rArg.width - stringWidth - 2;
                                                } else if (rArg.getCenterX() > (rectElm.x + (size.getWidth() * 0.666666))) {
                                                    xxx = rArg.x;
                                                } else {
                                                    xxx = (int) (rArg.getCenterX() - (stringWidth / 2));
                                                }

                                                // On commented rungs the value is drawn in a fully
                                                // transparent color, so nothing shows.
                                                g2d.setColor(!rungComment? VALUE_COLOR : TRANSPARENT);
                                                g2d.drawString(strVariableValue, xx + xxx, yy + yyy);
                                            }

                                            // A cloned argument slot, if present, shows the same
                                            // value with the same alignment rules.
                                            String argClone = "argValueClone" + i;
                                            rArg = elementActionsNodeMap.get(argClone);
                                            if (rArg != null) {

                                                int yyy = rArg.y + rArg.height - 2;
                                                int xxx;

                                                if (rArg.getCenterX() < (rectElm.x + (size.getWidth() * 0.333333))) {
                                                    xxx = rArg.x + rArg.width - stringWidth - 2;
                                                } else if (rArg.getCenterX() > (rectElm.x + (size.getWidth() * 0.666666))) {
                                                    xxx = rArg.x;
                                                } else {
                                                    xxx = (int) (rArg.getCenterX() - (stringWidth / 2));
                                                }

                                                g2d.setColor(!rungComment? VALUE_COLOR : TRANSPARENT);
                                                g2d.drawString(strVariableValue, xx + xxx, yy + yyy);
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

                                //RETA NA ENTRADA E SAIDA
                                Rectangle rLine;
                                if ((rLine = elementActionsNodeMap.get("wirein")) != null) {
                                    
                                    // Argument index -1 gives the struct member for the input wire
                                    // and -2 for the output wire; a wire is drawn energized when
                                    // that member is not zero.
                                    String argName = is.getArgumentName(-1);
                                    if (argName != null) {
                                        double dValue = is.get(argName);
                                        if (dValue != 0.0D) {
                                            g2d.setColor(WIRE_ON_COLOR);
                                            g2d.setStroke(new java.awt.BasicStroke(WIRE_ON_STROKE));
                                            g2d.drawLine(xx + rLine.x + (WIRE_ON_STROKE / 2),
                                                    yy + rLine.y,
                                                    xx + rLine.x + rLine.width - (int) Math.ceil(WIRE_ON_STROKE / 2.0),
                                                    yy + rLine.y);
                                        }
                                    }
                                }
                                if ((rLine = elementActionsNodeMap.get("wireout")) != null) {

                                    String argName = is.getArgumentName(-2);
                                    if (argName != null) {
                                        double dValue = is.get(argName);
                                        if (dValue != 0.0D) {
                                            g2d.setColor(WIRE_ON_COLOR);
                                            g2d.setStroke(new java.awt.BasicStroke(WIRE_ON_STROKE));
                                            g2d.drawLine(xx + rLine.x + (WIRE_ON_STROKE / 2),
                                                    yy + rLine.y,
                                                    xx + rLine.x + rLine.width - (int) Math.ceil(WIRE_ON_STROKE / 2.0),
                                                    yy + rLine.y);
                                        }
                                    }
                                }

                                int i = 0;
                                // Struct members are walked by index until the index runs past the
                                // element's argument list where no further slot or name exists.
                                while (true) {
                                    String argName = is.getArgumentName(i);
                                    if (argName != null) {
                                        String strValue = is.getNormalizeStr(argName);
                                        
                                        int stringWidth = g2d.getFontMetrics().stringWidth(strValue);

                                        String argNameValue = "argNameValue" + i;
                                        Rectangle rArg = elementActionsNodeMap.get(argNameValue);
                                        if (rArg != null) {

                                            if (stringWidth > rArg.width) {
                                                String argValue = "argValue" + i;
                                                Rectangle rArgValue = elementActionsNodeMap.get(argValue);

                                                // This path needs both the argValue slot and the
                                                // instance rectangle to exist whenever a value
                                                // overflows its slot.
                                                int maxCharacteres = rArgValue.width / g2d.getFontMetrics().stringWidth("M");
                                                double wireInWidth = (elementActionsNodeMap.get("wirein")).getWidth();
                                                double instanceWidth = (elementActionsNodeMap.get("instance")).getWidth();
                                                double maxInstanceStrSize = (instanceWidth - wireInWidth) * 0.5;
                                                int maxInstanceCharacteres = (int) (maxInstanceStrSize / (double) g2d.getFontMetrics().stringWidth("M"));
                                                
                                                maxCharacteres = (maxCharacteres < maxInstanceCharacteres) ? maxCharacteres : maxInstanceCharacteres;                  
                                                if ((maxCharacteres >= 3)) {
                                                    if(strValue.length() > maxCharacteres) {
                                                        strValue = strValue.substring(0, maxCharacteres - 3).concat("...");
                                                        stringWidth = g2d.getFontMetrics().stringWidth(strValue);
                                                    }
                                                }
                                            }

                                            int yyy = rArg.y + rArg.height - 2;
                                            int xxx;
                                            // Values in the left half of the block are
                                            // left-aligned; those in the right half are
                                            // right-aligned.
                                            if (rArg.x < (rectElm.x + (size.getWidth() * 0.5))) {
                                                xxx = rArg.x;
                                            } else {
                                                xxx = rArg.x + rArg.width - stringWidth;
                                            }

                                            g2d.setColor(!rungComment ? VALUE_COLOR : TRANSPARENT);
                                            g2d.drawString(strValue, xx + xxx, yy + yyy);

                                        } else if (i >= elm.getStrArguments().size()) {
                                            break;
                                        }

                                        String argNameValueClone = "argNameValueClone" + i;
                                        rArg = elementActionsNodeMap.get(argNameValueClone);

                                        if (rArg != null) {
                                            int yyy = rArg.y + rArg.height - 2;
                                            int xxx;
                                            if (rArg.x < (rectElm.x + (size.getWidth() * 0.5))) {
                                                xxx = rArg.x;
                                            } else {
                                                xxx = rArg.x + rArg.width - stringWidth;
                                            }

                                            g2d.setColor(!rungComment ? VALUE_COLOR : TRANSPARENT);
                                            g2d.drawString(strValue, xx + xxx, yy + yyy);

                                        }
                                    } else if (i >= elm.getStrArguments().size()) {
                                        break;
                                    }

                                    i++;

                                }
                            }

                        }

                    }
                }// for
            }
        }// for elements

        // Returns the controller's value map that was used for drawing.
        return monitoringVariableValueMap;
    }

}
