package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.WPSDialogs;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderfilesupport.editor.utils.AbstractActionFor;
import net.pelmevia.wps.xmlladderfilesupport.editor.utils.TreeOptionsWindow;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public final class RungCanvas extends JComponent
        implements
        MouseListener,
        MouseMotionListener,
        DragGestureListener,
        DropTargetListener,
        DragSourceListener,
        FocusListener,
        WindowListener,
        VetoableChangeListener,
        PropertyChangeListener {

    // Controller
    private final RungController controller = new RungController();

    // Objects
    private LadderMultiDataObject lddDataObject = null;
    private LadderCanvas lddCanvas = null;
    private EqmtInfo.ActivePoe activePoe = null;

    // State
    private Dimension rungSize = null;

    private boolean selectedSide = true;
    private int selectedPosition = 0;
    private boolean mouseSelectedSide = false;
    private int mouseSelectedPosition = 0;

    private boolean selected = false;

    private boolean revalidateAll = false;
    private boolean onEdit = false;
    private boolean onFind = false;
    private boolean onMonitoring = false;

    // Windows
    private TreeOptionsWindow window = null;

    // Zoom
    private double zoomFactor = 1.0;   // 100% default

    // Mouse Dragged Selection Point
    private Point mouseDraggedEnterPoint = null;
    private Point mouseDraggedActualPoint = null;
    private List<GetLadderElements> mouseDraggedSelectedElements = null;

    private Map<String, Rectangle> selectedActionsRectMap = null;
    private String selectedArgName = null;
    private Rectangle headerSelectedRect = null;

    // Control for ladderpalette-objectelement
    private boolean boElementInserted = false;

    // Colors
    public static final Color SELECTED_COLOR = colors.SELECTED_COLOR;
    public static final Color MOUSE_SELECTED_COLOR = colors.SELECTED_COLOR;
    public static final Color CURSOR_COLOR = colors.MOUSE_CURSOR_COLOR;
    public static final Color MOUSE_CURSOR_COLOR = colors.MOUSE_CURSOR_COLOR;
    public static final Color ARGUMENT_SELECTED_COLOR = colors.INFO_RUNG_COLOR;
    public static final Color MOUSE_DRAGGED_COLOR = colors.ALTERNATIVE_COLOR;

    /**
     * Draw a Selected Element.
     *
     * @param g2d Graphics2d object
     */
    private void drawSelectedElement(final Graphics2D g2d, final int x, final int y) {

        // No Drag Selected
        if (mouseDraggedSelectedElements != null)
            return;

        // This is skipped while a drag selection exists, so the single-element cursor and the
        // group outline never show together.
        if (controller.getSelectedElement() != null) {
            g2d.setColor(SELECTED_COLOR);

            // Dotted Rectangle
            final float[] dash1 = { 6.0f };
            // The stroke width scales with zoomFactor so the dotted outline keeps its weight
            // relative to the zoomed element; at zoom 2.0 the line is 3 pixels wide.
            g2d.setStroke(new BasicStroke((float)(1.5 * zoomFactor),
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER,
                    1.f,
                    dash1,
                    0.f));

            // Draw Element Selection
            final Rectangle r = controller.getElementRect( controller.getSelectedElement() );
            if (r == null) return;

            g2d.draw( new RoundRectangle2D.Double(x + r.x, y + r.y,
                    r.width, r.height,
                    10 * zoomFactor, 10 * zoomFactor) ); // arc, arc

            // The insert cursor is only drawn when not monitoring
            if (!onMonitoring) {
                // Drag cursor - Set Position and Repaint
                g2d.setColor(CURSOR_COLOR);

                Point p;
                switch (selectedPosition) {
                    case 0 -> { // RIGHT - LEFT
                        if (!selectedSide) {
                            // SET LEFT (INSERT BEFORE)
                            p = controller.getPInsertBefore( controller.getSelectedElement() );
                            // With no insert point before the element, the cursor is moved to the
                            // right side and nothing is drawn on this pass.
                            if (p != null)
                                g2d.fillOval(x + p.x, y + p.y, 10, 10);
                            else {
                                // Not BEFORE - SET RIGHT/AFTER
                                selectedSide = true;
                                revalidate();
                            }
                        }
                        else {
                            // SET RIGHT (INSERT AFTER)
                            p = controller.getPInsertAfter( controller.getSelectedElement() );
                            if (p != null)
                                g2d.fillOval(x + p.x, y + p.y, 10, 10);
                            else {
                                // When there is no insert point after the element, the cursor
                                // falls back to the left side if an insert point exists there,
                                // otherwise it moves to the UP position; the next paint then draws
                                // the corrected cursor.
                                p = controller.getPInsertBefore( controller.getSelectedElement() );
                                // Not AFTER - SET LEFT/BEFORE
                                // or
                                // Not AFTER/BEFORE - SET UP
                                if (p != null)
                                    selectedSide = false;
                                else
                                    selectedPosition = 2;

                                // revalidate is needed because the cursor state was changed during
                                // painting; the cursor is only drawn correctly on the following
                                // paint.
                                revalidate();
                            }
                        }
                    }
                    case 1 -> { // DOWN
                        // Position 1 is DOWN; when no insert point exists below, only the side is
                        // reset, so selectedPosition stays 1 and the next paint still tries DOWN.
                        p = controller.getPInsertDown( controller.getSelectedElement() );
                        if (p != null)
                            g2d.fillOval(x + p.x, y + p.y, 10, 10);
                        else {
                            // SET LEFT (INSERT BEFORE)
                            selectedSide = false;
                            revalidate();
                        }
                    }
                    case 2 -> { // UP
                        // Position 2 is UP; like DOWN, only selectedSide is reset here and
                        // selectedPosition keeps its value.
                        p = controller.getPInsertUp( controller.getSelectedElement() );
                        if (p != null)
                            g2d.fillOval(x + p.x, y + p.y, 10, 10);
                        else {
                            // SET LEFT
                            selectedSide = false;
                            revalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draw Actual Element under mouse.
     *
     * @param g2d Graphics2d object
     */
    private void drawMouseSelectedElement(final Graphics2D g2d, final int x, final int y) {

        // No Drag Selected
        if (mouseDraggedSelectedElements != null)
            return;

        if (controller.getMouseSelectedElement() != null) {
            g2d.setColor(MOUSE_SELECTED_COLOR);

            // Dotted Rectangle
            final float[] dash1 = { 6.0f };
            // The mouse outline uses a fixed 1.5 width and a fixed 20 arc, not scaled by
            // zoomFactor like the keyboard selection.
            g2d.setStroke(new BasicStroke(1.5f,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_MITER,
                    1.f,
                    dash1,
                    0.f));

            // Draw Mouse Element Selection
            final Rectangle r = controller.getElementRect( controller.getMouseSelectedElement() );
            if (r != null)
                g2d.draw(new RoundRectangle2D.Double(x + r.x, y + r.y,
                        r.width, r.height,
                        20, 20));

            // Drag cursor - Set Position and Repaint
            g2d.setColor(MOUSE_CURSOR_COLOR);

            Point p;
            switch (mouseSelectedPosition) {
                case 0 -> { // RIGHT - LEFT
                    if (!mouseSelectedSide) {
                        // SET LEFT
                        p = controller.getPInsertBefore( controller.getMouseSelectedElement() );
                        if (p != null)
                            g2d.fillOval(x + p.x, y + p.y, 10, 10);
                        else {
                            mouseSelectedSide = true;
                            revalidate();
                        }
                    }
                    else {
                        // SET RIGHT
                        p = controller.getPInsertAfter( controller.getMouseSelectedElement() );
                        if (p != null)
                            g2d.fillOval(x + p.x, y + p.y, 10, 10);
                        else {
                            // Unlike the keyboard cursor, the mouse cursor only toggles sides
                            // here, so an element with neither insert point keeps switching sides
                            // on every paint.
                            mouseSelectedSide = false;
                            revalidate();
                        }
                    }
                }
                case 1 -> { // DOWN
                    // SET DOWN
                    p = controller.getPInsertDown( controller.getMouseSelectedElement() );
                    if (p != null)
                        g2d.fillOval(x + p.x, y + p.y, 10, 10);
                    else {
                        // The mouse cursor falls back to the left side at position 0 when the
                        // element has no insert point below.
                        mouseSelectedPosition = 0;
                        mouseSelectedSide = false;
                        revalidate();
                    }
                }
                case 2 -> {  // UP
                    // SET UP
                    p = controller.getPInsertUp( controller.getMouseSelectedElement() );
                    if (p != null)
                        g2d.fillOval(x + p.x, y + p.y, 10, 10);
                    else {
                        // The mouse cursor falls back to the left side at position 0 when the
                        // element has no insert point above.
                        mouseSelectedPosition = 0;
                        mouseSelectedSide = false;
                        revalidate();
                    }
                }
            }
        }
    }

    /**
     * Draw Actual Element Select.
     *
     * @param g2d Graphics2d object
     */
    private void drawArgumentSelected(final Graphics2D g2d, final int x, final int y) {

        // No Mouse/Key Argument Selection
        if(selectedActionsRectMap == null || selectedArgName == null)
            return;

        // Get Actual Argument Rect Selected
        final Rectangle r = selectedActionsRectMap.get(selectedArgName);

        // Draw Element Selection
        if (r != null) {
            g2d.setColor(ARGUMENT_SELECTED_COLOR);
            g2d.setStroke(new BasicStroke(1));
            g2d.draw(new RoundRectangle2D.Double(x + r.x, y + r.y,
                    r.width, r.height,
                    0, 0));
        }
    }

    /**
     * Draw Actual Rung Header Select.
     *
     * @param g2d Graphics2d object
     */
    private void drawHeaderSelected(final Graphics2D g2d, final int x, final int y) {

        // No Rung Header Selection
        if(headerSelectedRect == null)
            return;

        // Draw Element Selection
        g2d.setColor(ARGUMENT_SELECTED_COLOR);
        g2d.setStroke(new BasicStroke(1));
        g2d.draw(new RoundRectangle2D.Double(x + headerSelectedRect.x,
                y + headerSelectedRect.y,
                headerSelectedRect.width,
                headerSelectedRect.height,
                0, 0));
    }

    /**
     * Draw a Drag Mouse Selection Rectangle and the Element Selected
     *
     * @param g2d Graphics2d object
     */
    private void drawMouseDragged(final Graphics2D g2d, final int x, final int y) {

        // Draw Drag Mouse Selection Rectangle
        if (mouseDraggedEnterPoint != null && mouseDraggedActualPoint != null) {
            // Building from one corner and then adding the other gives a normalized rectangle
            // whatever the drag direction; dragging from (50,40) to (10,10) gives x=10, y=10,
            // width=40, height=30.
            final Rectangle dragRect = new Rectangle(mouseDraggedEnterPoint);
            dragRect.add(mouseDraggedActualPoint);

            // Set Options
            g2d.setColor(MOUSE_DRAGGED_COLOR);
            g2d.setStroke(new BasicStroke(1));

            g2d.draw(new RoundRectangle2D.Double(x + dragRect.x, y + dragRect.y,
                    dragRect.width, dragRect.height,
                    0, 0));
        }

        // Draw Drag Mouse Selected Elements
        if (mouseDraggedSelectedElements != null && !mouseDraggedSelectedElements.isEmpty())
            mouseDraggedSelectedElements.stream().map(elm -> {
                      g2d.setColor(MOUSE_SELECTED_COLOR);

                      // Dotted Rectangle
                      final float[] dash1 = { 6.0f };
                      g2d.setStroke(new BasicStroke(1.5f,
                              BasicStroke.CAP_BUTT,
                              BasicStroke.JOIN_MITER,
                              1.f,
                              dash1,
                              0.f));

                      // Verify the type of Element
                      Rectangle r = null;
                      // Only ELEMENT and RUNG entries get an outline; any other kind maps to null
                      // and is filtered out below.
                      if (elm instanceof ELEMENT element) // Element
                          r = controller.getElementRect(element);
                      else if (elm instanceof RUNG) { // Rung Block
                          // A whole rung in the drag selection is outlined with fixed margins: 5
                          // on the left, 18 on top, 10 on the right and 5 at the bottom. For a
                          // 400x100 rung this gives a 385x77 rectangle at (5,18). rungSize must be
                          // set before this point.
                          int xx = 5;
                          int yy = 18;
                          int wwidth = (int)rungSize.getWidth() - xx - 10;
                          int hheight = (int)rungSize.getHeight() - yy - 5;
                          r = new Rectangle(xx, yy, wwidth, hheight);
                      }

                      return r;
                  }).filter(r -> r != null)
                    .forEach(r ->
                          g2d.draw(new RoundRectangle2D.Double(x + r.x, y + r.y,
                                  r.width, r.height,
                                  20, 20)));
    }

    // ACTIONS

    /**
     * Set the modified flag, re calculate the rung size, and repaint the rung.
     */
    public void setModifiedRevalidateAll() {
        // Set DO modified
        if (lddDataObject != null)
            lddDataObject.setModified(true);

        // Calculate Rung Size
        setRungSize( controller.calculateSize() );

        // The size is recalculated before revalidateAll so the layout pass uses the new rung
        // dimensions.
        revalidateAll();
    }

    /**
     * Cursor Right Action
     */
    @AbstractActionFor(name = "cursorRightAction", keystroke = "RIGHT", condition = JComponent.WHEN_FOCUSED)
    public void cursorRight() {

        // Ladder Find Bar Enabled
        if(lddCanvas.isEnabledLadderFindBar())
            return;

        // Not editing and not finding
        if (!(onEdit || onFind)) {
            // Not Selected
            if (!selected)
                return;

            if (!onMonitoring) {
                if (selectedPosition == 0) {
                    if (selectedSide) {
                        // When the next element is the same object as the current one there is
                        // nothing further to the right, and the cursor stays where it is.
                        ELEMENT selectedElement = controller.getNextRungElement( controller.getSelectedElement() );
                        final ELEMENT actualSelectedElement = controller.getSelectedElement();

                        // No More Elements
                        if( selectedElement == actualSelectedElement ) {
                            return;
                        } else {
                            // Set Next Element
                            controller.setSelectedElement( selectedElement );
                            // Clearing the old selection ends any group navigation started by
                            // selectGroup.
                            controller.setOldSelectedElement( null );

                            // Not More Elements In Right Side, Move Cursor to First Element Right Side
                            if (controller.getSelectedElement() == null) {
                                // A null next element wraps the cursor to the first element in the
                                // rung, on its right side.
                                selectedElement = controller.getFirstRungElement();
                                controller.setSelectedElement( selectedElement );
                                selectedSide = true;
                            }
                            else
                                selectedSide = false;
                        }
                    } else {
                        // GO TO RIGHT SIDE/AFTER - INSERT/PLACE
                        selectedSide = true;

                        // No Insert Place In Right Side, Move Cursor to the Next Element
                        if( controller.getPInsertAfter( controller.getSelectedElement() ) == null)
                            cursorRight();
                    }

                    selectedPosition = 0;
                }
                else {
                    // From UP or DOWN, RIGHT returns to the horizontal position on the right side
                    // without changing the element.
                    selectedSide = true;
                    selectedPosition = 0;
                }
            } else { // onMonitoring

                // Select Next Element
                ELEMENT selectedElement = controller.getNextRungElement( controller.getSelectedElement() );
                final ELEMENT actualSelectedElement = controller.getSelectedElement();

                // No More Elements
                if (selectedElement == actualSelectedElement)
                    return;

                // Set Next Element
                controller.setSelectedElement( selectedElement );
                controller.setOldSelectedElement( null );
            }

            revalidate();
        } else { // On Edit
            // While editing or finding, RIGHT moves through the arguments of the selected element
            // instead of through the elements.
            selectNextArgument( controller.getSelectedElement() );
        }
    }

    /**
     * Cursor Left Action
     */
    @AbstractActionFor(name = "cursorLeftAction", keystroke = "LEFT", condition = JComponent.WHEN_FOCUSED)
    public void cursorLeft() {

        // Ladder Find Bar Enabled
        if(lddCanvas.isEnabledLadderFindBar())
            return;

        // Not editing and not finding
        if (!(onEdit || onFind)) {
            // Not Selected
            if (!selected)
                return;

            if (!onMonitoring) {
                if (selectedPosition == 0) {
                    if (!selectedSide) {
                        ELEMENT selectedElement = controller.getPreviousRungElement( controller.getSelectedElement() );
                        final ELEMENT actualSelectedElement = controller.getSelectedElement();

                        // No More Elements
                        if( selectedElement == actualSelectedElement ) {
                            return;
                        } else {
                            // Set Previous Element
                            controller.setSelectedElement( selectedElement );
                            controller.setOldSelectedElement( null );

                            // Not More Elements In Left Side, Move Cursor to Last Element Left Side
                            if (controller.getSelectedElement() == null) {
                                // A null previous element wraps the cursor to the last element in
                                // the rung, on its left side.
                                selectedElement = controller.getLastRungElement();
                                controller.setSelectedElement( selectedElement );
                                selectedSide = false;
                            }
                            else
                                selectedSide = true;
                        }
                    } else {
                        // GO TO LEFT SIDE/BEFORE - INSERT/PLACE
                        selectedSide = false;

                        // No Insert Place In Left Side, Move Cursor to the Previous Element
                        if( controller.getPInsertBefore( controller.getSelectedElement() ) == null)
                            cursorLeft();
                    }

                    selectedPosition = 0;
                }
                else {
                    selectedSide = false;
                    selectedPosition = 0;
                }
            } else { // onMonitoring

                // Select Previous Element
                final ELEMENT selectedElement = controller.getPreviousRungElement( controller.getSelectedElement() );
                final ELEMENT actualSelectedElement = controller.getSelectedElement();

                // No More Elements
                if (selectedElement == actualSelectedElement)
                    return;

                // Set Previous Element
                controller.setSelectedElement( selectedElement );
                controller.setOldSelectedElement( null );
            }

            revalidate();
        }
        else { // On Edit
            selectPreviousArgument( controller.getSelectedElement() );
        }
    }

    /**
     * Cursor Down Action
     */
    @AbstractActionFor(name = "cursorDowntAction", keystroke = "DOWN", condition = JComponent.WHEN_FOCUSED)
    public void cursorDown() {

        // Ladder Find Bar Enabled
        if(lddCanvas.isEnabledLadderFindBar())
            return;

        // Not editing and not finding
        if (!(onEdit || onFind)) {
            // Not Selected
            if (!selected)
                return;

            if (!onMonitoring) {
                if (selectedPosition == 1) {
                    // The first DOWN press only moves the cursor to position 1; a second press
                    // moves to the element below.
                    ELEMENT selectedElement = controller.getBelowRungElement(controller.getSelectedElement());
                    final ELEMENT actualSelectedElement = controller.getSelectedElement();

                    // No More Elements Below - GO TO NEXT RUNG
                    if (selectedElement == actualSelectedElement || selectedElement == null)
                        lddCanvas.goToNextRung();

                    if (selectedElement != null) {
                        // Set Next Element
                        controller.setOldSelectedElement(null);
                        controller.setSelectedElement( selectedElement );
                        selectedSide = false;
                        selectedPosition = 0;
                    }
                } else
                    selectedPosition = 1;
            } else { // onMonitoring

                // Select Below Element
                ELEMENT selectedElement = controller.getBelowRungElement(controller.getSelectedElement());
                final ELEMENT actualSelectedElement = controller.getSelectedElement();

                // No More Elements Below - GO TO NEXT RUNG
                if (selectedElement == actualSelectedElement || selectedElement == null)
                    lddCanvas.goToNextRung();

                if (selectedElement != null) {
                    // Set Next Element
                    controller.setOldSelectedElement(null);
                    controller.setSelectedElement( selectedElement );
                }
            }

            revalidate();
        }
        else { // On Edit
            selectNextArgument( controller.getSelectedElement() );
        }
    }

    /**
     * Cursor Up Action
     */
    @AbstractActionFor(name = "cursorUpAction", keystroke = "UP", condition = JComponent.WHEN_FOCUSED)
    public void cursorUp() {

        // Ladder Find Bar Enabled
        if(lddCanvas.isEnabledLadderFindBar())
            return;

        // Not editing and not finding
        if (!(onEdit || onFind)) {
            // Not Selected
            if (!selected)
                return;

            if (!onMonitoring) {
                if (selectedPosition == 2) {
                    // The first UP press only moves the cursor to position 2; a second press moves
                    // to the element above.
                    ELEMENT selectedElement = controller.getAboveRungElement(controller.getSelectedElement());
                    final ELEMENT actualSelectedElement = controller.getSelectedElement();

                    // No More Elements In Up Position - SELECT PREVIOUS RUNG
                    if (selectedElement == actualSelectedElement)
                        lddCanvas.goToPreviousRung();

                    if (selectedElement != null) {
                        // Set Next Element
                        controller.setOldSelectedElement(null);
                        controller.setSelectedElement( selectedElement );
                        selectedSide = false;
                        selectedPosition = 0;
                    }
                } else
                    selectedPosition = 2;
            } else { // onMonitoring

                // Select Up Element
                ELEMENT selectedElement = controller.getAboveRungElement(controller.getSelectedElement());
                final ELEMENT actualSelectedElement = controller.getSelectedElement();

                // No More Elements In Up Position - SELECT PREVIOUS RUNG
                if (selectedElement == actualSelectedElement)
                    lddCanvas.goToPreviousRung();

                if (selectedElement != null) {
                    // Set Next Element
                    controller.setOldSelectedElement(null);
                    controller.setSelectedElement( selectedElement );
                }
            }

            revalidate();
        }
        else { // On Edit
            selectPreviousArgument( controller.getSelectedElement() );
        }
    }

    /**
     * Select Group Action
     */
    @AbstractActionFor(name = "selectGroupAction", keystroke = "G", condition = JComponent.WHEN_FOCUSED)
    public void selectGroup() {

        // Ladder Find Bar Enabled
        if(lddCanvas.isEnabledLadderFindBar())
            return;

        // Not editing, not finding, not monitoring and selected
        if (!onEdit && !onFind && !onMonitoring && selected) {
            // Select Parent Element
            final ELEMENT selectedElement = controller.getSelectedElement();

            if (selectedElement != null) {
                // Select Parent Element
                final GetLadderElements parentElement = (GetLadderElements) selectedElement.getParent();
                if (parentElement instanceof ELEMENT element) {

                    // Store the first element selected
                    if (controller.getOldSelectedElement() == null)
                        controller.setOldSelectedElement(selectedElement);

                    // Select Element
                    controller.setSelectedElement(element);
                    selectedSide = false;
                    selectedPosition = 0;

                    revalidate();
                }
                else if (parentElement instanceof RUNG) {

                    // Select Old Element
                    if (controller.getOldSelectedElement() != null) {
                        controller.setSelectedElement(controller.getOldSelectedElement());
                        controller.setOldSelectedElement(null);

                        revalidate();
                    }
                }
            }
        }
        else
            if (onMonitoring) {
                // The monitoring error is shown only when monitoring; G is silently ignored when
                // editing, finding or with nothing selected.
                DialogDisplayer.getDefault().notify( WPSDialogs.getMonitoringError() );
            }
    }

    /**
     * Insert Contact Action
     */
    @AbstractActionFor(name = "insertContactAction", keystroke = "C", condition = JComponent.WHEN_FOCUSED)
    public void insertContact() {
        insertElement("CONTACT");
    }

    /**
     * Insert Coil Action
     */
    @AbstractActionFor(name = "insertCoilAction", keystroke = "O", condition = JComponent.WHEN_FOCUSED)
    public void insertCoil() {
        insertElement("COIL");
    }

    /**
     * Insert FunctionBlock Action
     */
    @AbstractActionFor(name = "insertFunctionBlockAction", keystroke = "F", condition = JComponent.WHEN_FOCUSED)
    public void insertFunctionBlock() {
        insertElement("FUNCTION");
    }

    public void insertElement(String element){

        // Ladder Find Bar Enabled
        if(lddCanvas.isEnabledLadderFindBar())
            return;

        // Monitoring: no insertion allowed
        if (onMonitoring) {
            DialogDisplayer.getDefault().notify( WPSDialogs.getMonitoringError() );
        }
        else
            if (!onEdit && !onFind && selected) {
                final ELEMENT actualSelectedElement = controller.getSelectedElement();

                // Open Options and Insert
                if (actualSelectedElement == null)
                    return;

                // getLocationOnScreen throws if the component is not showing, so this only works
                // for a visible rung.
                final Point rungLocation = RungCanvas.this.getLocationOnScreen();
                final Rectangle elementRect = controller.getElementRect(actualSelectedElement);

                if (elementRect == null)
                    return;

                // Calculate the point related to the element position
                final Point p = new Point((int) (rungLocation.x + elementRect.getCenterX()), (int) (rungLocation.y + elementRect.getCenterY()));

                // Create Options Window
                window = new TreeOptionsWindow();
                // The insert happens later, when the window reports PropResult. It uses the
                // selected element, side and position as they are at that time, not as they were
                // when the window opened.
                window.addPropertyChangeListener(evt -> {
                    // Select a Result in the Options Window
                    if (evt.getPropertyName().equals("PropResult")) {
                        // Get Selected Ladder Item
                        final LadderItemData data = window.getResult();

                        if (data != null) {
                            boElementInserted = true;

                            // Get Ladder Element
                            final String ladderType = data.getId();
                            final String elementType = data.getStrElementGroup();

                            // The group comes from the chosen item, not from the key pressed; an
                            // unknown group inserts nothing, although boElementInserted has
                            // already been set.
                            switch (elementType) {
                                case "CONTACT" -> controller.insertContact(
                                        controller.getSelectedElement(),
                                        selectedSide,
                                        selectedPosition,
                                        ladderType);
                                case "COIL" -> controller.insertCoil(
                                        controller.getSelectedElement(),
                                        selectedSide,
                                        selectedPosition,
                                        ladderType);
                                case "FUNCTION" -> insertFunctionBlock(
                                        controller.getSelectedElement(),
                                        selectedSide,
                                        selectedPosition,
                                        ladderType);
                                default -> {
                                }
                            }
                        }
                    }
                });

                // Load and Open Options Window
                if (element.equals("FUNCTION")){
                    window.loadTwoLevels(p, activePoe, "FUNCTION", getResource().getLookup().lookup(ResourceDevice.class));

                    // Adjust Tree Options Window to Position Y
                    if (window.getParent().getHeight() - window.getHeight() - 100 < p.getY())
                        window.setLocation((int) p.getX(), window.getParent().getHeight() - window.getHeight() - 100);
                } else {
                    window.loadOneLevel(p, activePoe, element, getResource().getLookup().lookup(ResourceDevice.class));
                }
            }
    }

    /** Delete ladder element
     *
     * @param element Ladder element to delete
     * @param validate passed to the controller
     * @param selectNext passed to the controller
     */
    private void deleteElement(ELEMENT element, boolean validate, boolean selectNext) {
        if (element == null || element.getStrLadderType() == null)
            return;

        // Verify the element type
        if ((element.getStrLadderType().equals("FB_USERFB") || element.getStrLadderType().equals("FB_CALL")) && !verifyHotDownload())
            return;

        controller.deleteElement(element, validate, selectNext);
    }

    /** Insert functionBlock ladder element
     *
     * @param element Element to add instruction (selected element by cursor)
     * @param selectedSide Cursor left/right
     * @param selectedPosition Cursor up/down
     * @param ladderType Function block code
     */
    private void insertFunctionBlock(ELEMENT element, boolean selectedSide, int selectedPosition, String ladderType) {
        // The assert only runs with assertions enabled; without them, a null ladderType throws
        // NullPointerException at the equals call below.
        assert ladderType != null;

        if (element == null)
            return;

        // Verify the element type
        if ((ladderType.equals("FB_USERFB") || ladderType.equals("FB_CALL")) && !verifyHotDownload())
            return;

        controller.insertFunctionBlock(element, selectedSide, selectedPosition, ladderType);
    }

    /** Verify rung elements if contains user function implements or function block call instruction
     * and disables HotDownload.
     *
     * @param rungElement Rung element to verify
     * @return user response (true - continue, false - cancel)
     */
    boolean verifyRungHotDownload(RUNG rungElement) {
        // Rungs without FB_USERFB or FB_CALL elements skip the dialog.
        if (!controller.containsElement(rungElement, new String[] { "FB_USERFB", "FB_CALL" }))
            return true;

        return verifyHotDownload();
    }

    /** Verify if HotDownload is enabled
     * If enabled, asks user (OkCancel) to disable HotDownload
     *
     * @return user response (true - continue, false - cancel)
     */
    private boolean verifyHotDownload() {
        // A ResourceProperties lookup is assumed to exist; a null result throws when it is read.
        final ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);

        // HOT DOWNLOAD ENABLED
        if (properties.isHotDownloadEnabled()) {
            // Opens notification Dialog to ask user response
            final NotifyDescriptor notification = new NotifyDescriptor.Confirmation(
                    Bundle.RungCanvas_verifyHotDownload_warning(),
                    NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE);

            final Object result = DialogDisplayer.getDefault().notify(notification);

            // Hot download is turned off only when OK is chosen; cancelling or closing the dialog
            // returns false and leaves the setting unchanged.
            if(result == DialogDescriptor.OK_OPTION) {
                // If user response Ok, disable HotDownload
                properties.setHotDownloadEnabled(false);
                return true;
            }
            return false;
        }
        return true;
    }

}
