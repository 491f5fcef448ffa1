/*
 * Swing editing surface for one PLC300 screen: it paints a background image, the Display's cell
 * grid and its screen components, and hosts six function-key buttons. Selection is stored on the
 * components themselves through their border flag, with a single selected cell as the alternative;
 * mouse clicks and arrow keys change it and fire PROP_SELECTION_CHANGED. Inserting, editing,
 * pasting and dropping all pass through adjustComponent, which opens a modal dialog around a
 * type-specific controller. They also pass through addValidComponents and removeComponents, which
 * change the Display, fire add or remove properties and post AddEdit or RemoveEdit to the undo
 * support. Drags share the component, shadow and dragDeltaCoordinate arrays between the
 * DragSourceListener methods and the inner ScreenDropTargetListener, and doDragOver recomputes
 * them on every move.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.BargraphComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.ButtonComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.Cell;
import net.pelmevia.wps.xmlscreeneditorapi.component.DefaultComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;
import net.pelmevia.wps.xmlscreeneditorapi.component.MessageComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericInputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericOutputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextInputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextOutputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.Plc300Constants;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.ScreenTransferable;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.AbstractComponentController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.BargraphController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.MessageController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.NumericInputController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.NumericOutputController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.TextController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.TextInputController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller.TextOutputController;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * JComponent that holds a PLC300 Screen's Buttons and
 * paints a Display Object.
 * <br />
 * It's responsibilities include:
 * </br>
 * - drawing the Display object's screen components
 * </br>
 * - interacting with the screen wireframe through
 * </br>a controller class
 * </br>- handling various mouse operations for
 * </br>screen component drag and drop support
 * </br>- emmit properties for other components to use
 *
 */
public class DisplayPanel extends JComponent implements
    MouseListener, DragGestureListener, DragSourceListener,
    ClipboardOwner, ActionListener {
    /**
     * Property fired when any number (1 or more) components are added to the screen.
     */
    public static final String PROP_ADD_COMPONENTS = "PropAddComponents";
    /**
     * Property fired when any number (1 or more) components are removed from the screen.
     */
    public static final String PROP_REMOVE_COMPONENTS = "PropRemoveComponents";
    /**
     * Property fired when any components are selected (click) or
     * deselected (control + click).
     */
    public static final String PROP_SELECTION_CHANGED = "PropSelectionChanged";
    /**
     * Property fired when any button (only one at a time is allowed) of
     * thew panel is selected.
     */
    public static final String PROP_BUTTON_SELECTED = "PropButtonSelected";
    /**
     * Property fired when default operation should be performed over
     * a panel component and no component is currently selected.
     */
    public static final String PROP_DEFAULT_SCREEN_ACTION = "PropDefaultScreenAction";
    /**
     * Color of the ScreenComponent currently being dragged back into the valid area
     */
    public static final Color COLOR_DROP_OK = Color.WHITE;
    /**
     * Color of the ScreenComponent currently being dragged over an intersecting area
     */
    public static final Color COLOR_DROP_NOT_OK = Color.RED;
    /**
     * Client-property key stored on each function-key JButton with its index, so actionPerformed
     * can look up the matching ButtonComponent in buttonPanelList.
     */
    private static final String BUTTON_INDEX = "ButtonIndex"; // NOI18N
    /**
     * Static, so every panel shares one background image; each constructor call reloads it.
     */
    private static Image image;
    private final Display display;
    private final DragSource dragSource;
    private final DropTarget dropTarget;
    /**
     * The drop target accepts copy or move and drops are checked against this mask, while the
     * gesture recognizer set up in the constructor only starts move drags.
     */
    private final int acceptableActions = DnDConstants.ACTION_COPY_OR_MOVE;
    /**
     * System clipboard used by Copy, Cut and Paste; doCopy registers the panel as owner when it
     * sets contents.
     */
    private final Clipboard clipboard = getToolkit().getSystemClipboard();
    /**
     * Receives one AddEdit or RemoveEdit per add or remove batch; outside listeners reach it
     * through getUndoSupport.
     */
    private final UndoableEditSupport undoSupport;
    /**
     * Indexed 0 to 5 in button order; entry i belongs to the JButton whose BUTTON_INDEX property
     * is i.
     */
    private final List<ButtonComponent> buttonPanelList = new ArrayList<>();

    /**
     * Constructs a new instance of the panel.
     * @param display the model instance
     * @param globalVariables global variables provider
     * @param stGlobalVariables ST global variables provider
     */
    public DisplayPanel(Display display, GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalVariables) {
        this.display = display;

        // Both providers are kept only to be passed into controller.load each time the edit dialog
        // is built.
        this.globalVariables = globalVariables;
        this.stGlobalVariables = stGlobalVariables;

        image = ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/plc300buttons.png");
        // NOI18N
        setPreferredSize(new Dimension(418, 337));
        // Absolute layout: the function-key buttons are placed only by their setBounds calls
        // below.
        setLayout(null);

        Insets buttonInsets = getInsets();
        final Dimension buttonDimension = new Dimension(74, 73);

        // six buttons
        for (int i = 0; i < 6; i++) {
            JButton b = new JButton();
            b.setOpaque(false);
            b.setContentAreaFilled(false);
            b.setBorder(new BevelBorder(BevelBorder.RAISED));
            b.setBorderPainted(true);
            b.setPreferredSize(buttonDimension);
            // Buttons sit in a row 77 pixels apart (74 wide plus a 3 pixel gap), offset by the
            // border insets; for i = 2 the left edge is 25 + 154 = 179 plus insets.left.
            b.setBounds(25 + (i * 77) + buttonInsets.left, 314 + buttonInsets.top,
                buttonDimension.width, buttonDimension.height);
            b.putClientProperty(BUTTON_INDEX, i);
            add(b);
            b.addActionListener(this);

            // The ButtonComponent model is stored at the same index as the button's client
            // property.
            ButtonComponent button = new ButtonComponent(i);
            buttonPanelList.add(i, button);
        }

        addMouseListener(this);
        dragSource = DragSource.getDefaultDragSource();
        // A mouse drag on the panel starts a move drag handled by dragGestureRecognized, with the
        // panel also acting as DragSourceListener.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        // Drops, including ones from other sources, go to ScreenDropTargetListener; the final true
        // makes the target active at once.
        dropTarget = new DropTarget(this, acceptableActions,
            new ScreenDropTargetListener(), true);
        setDropTarget(dropTarget);
        undoSupport = new UndoableEditSupport(this);

        // associate keystroke with an action
        InputMap inputMap = getInputMap();
        // getInputMap() returns the WHEN_FOCUSED map, so these keys only work while the panel has
        // focus; selectComponent and moveCursor request focus for that reason.
        inputMap.put(EDIT_ACTION_KEYSTROKE, EDIT_ACTION_NAME);
        inputMap.put(COPY_ACTION_KEYSTROKE, COPY_ACTION_NAME);
        inputMap.put(CUT_ACTION_KEYSTROKE, CUT_ACTION_NAME);
        inputMap.put(PASTE_ACTION_KEYSTROKE, PASTE_ACTION_NAME);
        inputMap.put(DELETE_ACTION_KEYSTROKE, DELETE_ACTION_NAME);
        inputMap.put(SELECT_ALL_ACTION_KEYSTROKE, SELECT_ALL_ACTION_NAME);
        inputMap.put(UP_ACTION_KEYSTROKE, UP_ACTION_NAME);
        inputMap.put(DOWN_ACTION_KEYSTROKE, DOWN_ACTION_NAME);
        inputMap.put(LEFT_ACTION_KEYSTROKE, LEFT_ACTION_NAME);
        inputMap.put(RIGHT_ACTION_KEYSTROKE, RIGHT_ACTION_NAME);

        // associate the action with a name
        ActionMap actionMap = getActionMap();
        // The Action instances are instance fields declared further down; they are already set
        // here because field initializers run before the constructor body.
        actionMap.put(EDIT_ACTION_NAME, EDIT_ACTION);
        actionMap.put(COPY_ACTION_NAME, COPY_ACTION);
        actionMap.put(CUT_ACTION_NAME, CUT_ACTION);
        actionMap.put(PASTE_ACTION_NAME, PASTE_ACTION);
        actionMap.put(DELETE_ACTION_NAME, DELETE_ACTION);
        actionMap.put(SELECT_ALL_ACTION_NAME, SELECT_ALL_ACTION);
        actionMap.put(UP_ACTION_NAME, UP_ACTION);
        actionMap.put(DOWN_ACTION_NAME, DOWN_ACTION);
        actionMap.put(LEFT_ACTION_NAME, LEFT_ACTION);
        actionMap.put(RIGHT_ACTION_NAME, RIGHT_ACTION);
    }

    /**
     * Returns the UndoableSupport for this panel.
     * @return this panel's UndoableSupport
     */
    public UndoableEditSupport getUndoSupport() {
        return undoSupport;
    }

    /**
     * Returns the Display instance used to create this panel. <strong>Do not modify
     * this object outside this class</strong>.
     * @return this panel's Display instance
     */
    public Display getDisplay() {
        return display;
    }

    /**
     * Paints in layers, each over the last: background image, display area, cells, placed
     * components, drop shadows, dragged copies and finally the selected-cell outline.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // draw background
        g2d.drawImage(image, 0, 0, null);
        // The display rectangle is filled before the cells, so the cells are drawn on top of it.
        g2d.setColor(display.getBackgroundColor());
        g2d.fillRect(display.getCoordinate().x,
            display.getCoordinate().y,
            display.getWidth(),
            display.getHeight());

        // draw cells
        g2d.setColor(display.getCell().getCellColor());
        // Every cell uses the color of the display's template cell returned by getCell(), not a
        // color of its own.
        display.getCells().stream().forEach(row -> {
            row.stream().forEach(cell -> {
                Point coordinate = cell.getCoordinate();
                g2d.fillRect(coordinate.x, coordinate.y, cell.getWidth(), cell.getHeight());
            });
        });

        // draw screen components
        display.getScreenComponents().stream().forEach(screenComponent -> {
            // draw the component
            Point coordinate = screenComponent.getCoordinate();
            // Each component gets a vertical gradient from light gray at its top edge to its own
            // color at its bottom edge.
            g2d.setPaint(new GradientPaint(coordinate.x,
                coordinate.y,
                Color.LIGHT_GRAY,
                coordinate.x,
                coordinate.y + screenComponent.getHeight(),
                screenComponent.getComponentColor()));
            g2d.fill(new Rectangle2D.Double(coordinate.x, coordinate.y,
                screenComponent.getWidth(), screenComponent.getHeight()));
            // draw type description
            g2d.setColor(Color.BLACK);
            g2d.setFont(Plc300Constants.PLC300_FONT);
            // The label is inset from the component's bottom-left by a fraction of the cell size;
            // with a 24 by 16 cell the text starts 2 pixels right of the left edge and its
            // baseline is 2 pixels above the bottom.
            g2d.drawString(screenComponent.getComponentText(),
                coordinate.x + (display.getCell().getWidth() / 12),
                coordinate.y + screenComponent.getHeight() -
                (display.getCell().getHeight() / 8));
            // draw border if needed
            if (screenComponent.isBorder()) {
                // isBorder doubles as the selection flag, so the outlined components are the
                // selected ones.
                g2d.setColor(screenComponent.getComponentBorderColor());
                g2d.drawRect(coordinate.x, coordinate.y, screenComponent.getWidth(),
                    screenComponent.getHeight());
            }
        });

        // draw drop shadow
        if (shadow != null) {
            for (AbstractComponent c : shadow) {
                // A black shadow marks a position outside the display (set in doDragOver) and is
                // not drawn; white and red shadows show a free or an overlapping target.
                if (c.getComponentColor() != Color.BLACK) {
                    g2d.setColor(c.getComponentColor());
                    g2d.fillRect(c.getCoordinate().x, c.getCoordinate().y,
                        c.getWidth(), c.getHeight());
                }
            }
        }

        // draw component currently being dragged
        if (component != null) {
            // Dragged copies are drawn after shadows and placed components, so they stay visible
            // on top.
            for (AbstractComponent c : component) {
                g2d.setColor(c.getComponentColor());
                g2d.fillRect(c.getCoordinate().x, c.getCoordinate().y,
                    c.getWidth(), c.getHeight());
            }
        }

        // draw currently selected cell (if any)
        if (selectedCell != null) {
            g2d.setColor(Color.BLACK);
            // Width and height minus one keep the one-pixel outline inside the cell, since
            // drawRect covers width + 1 by height + 1 pixels.
            g2d.drawRect(selectedCell.getCoordinate().x, selectedCell.getCoordinate().y,
                selectedCell.getWidth() - 1, selectedCell.getHeight() - 1);
        }

        super.paintComponent(g2d);
    }
    /**
     * Controller for the component currently in the edit dialog; after adjustComponent returns
     * true, callers read the edited result through controller.store().
     */
    private AbstractComponentController controller = null;
    /**
     * Dialog of the current edit; the controller's PropValid events enable or disable its OK
     * button.
     */
    private DialogDescriptor descriptor;

    @Override
    public void mouseClicked(MouseEvent e) {
        // Selection runs before the popup check and the double-click edit, so both act on the
        // component just clicked.
        selectComponent(e);
        checkPopup(e);
        if (e.getClickCount() == 2) {
            editComponent();
        }
    }

    /**
     * Primes a Component with default operations to act like it's
     * being moved into a new place. This means that the component
     * will be removed ({@link DisplayPanel#removeComponents(net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent[], boolean)})
     * and added ({@link DisplayPanel#addValidComponents(net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent[], boolean)})
     * again.
     * @param component component to move
     */
    public void adjustAndMoveComponent(AbstractComponent component) {
        // The component is removed and its edited copy added in two separate calls, so two undo
        // edits are posted: a RemoveEdit, then an AddEdit. Nothing changes if the dialog is
        // cancelled.
        if (adjustComponent(component)) {
            removeComponents(new AbstractComponent[]{component}, false);
            addValidComponents(new AbstractComponent[]{controller.store()}, false);
        }
    }

    /**
     * Opens a modal dialog for editing a component and returns true only if the user pressed OK. A
     * fresh copy becomes the one-element shadow, drawn live as a preview, and a controller
     * matching the component's runtime type is built over the original and that copy. Callers read
     * the edited result from controller.store() afterwards. The instanceof chain is tested in
     * order, so the first matching branch picks both the controller and the dialog title.
     */
    private boolean adjustComponent(AbstractComponent component) {
        // create a new component
        String componentName = ""; // NOI18N

        if (component instanceof BargraphComponent bargraphComponent) {
            // clone BargraphComponent
            shadow = new BargraphComponent[]{bargraphComponent.newInstance()}; // NOI18N
            controller = new BargraphController(display,
                bargraphComponent,
                (BargraphComponent) shadow[0]);
            componentName = AbstractComponentController.COMPONENT_TYPES.BARGRAPH.displayName();
        } else
        if (component instanceof NumericInputComponent numericInputComponent) {
            // clone NumericInputComponent
            shadow = new NumericInputComponent[]{numericInputComponent.newInstance()};
            controller = new NumericInputController(display,
                numericInputComponent,
                (NumericInputComponent) shadow[0]);
            componentName = AbstractComponentController.COMPONENT_TYPES.NUMERIC_INPUT.displayName();
        } else
        if (component instanceof NumericOutputComponent numericOutputComponent) {
            // clone NumericOutputComponent
            shadow = new NumericOutputComponent[]{numericOutputComponent.newInstance()}; // NOI18N
            controller = new NumericOutputController(display,
                numericOutputComponent,
                (NumericOutputComponent) shadow[0]);
            componentName = AbstractComponentController.COMPONENT_TYPES.NUMERIC_OUTPUT.displayName();
        } else
        if (component instanceof TextComponent textComponent) {
            // clone TextComponent
            shadow = new TextComponent[]{textComponent.newInstance()}; // NOI18N
            controller = new TextController(display, textComponent, (TextComponent) shadow[0]);
            componentName = AbstractComponentController.COMPONENT_TYPES.TEXT.displayName();
        } else
        if (component instanceof TextOutputComponent textOutputComponent) {
            // clone TextOutputComponent
            shadow = new TextOutputComponent[]{textOutputComponent.newInstance()}; // NOI18N
            controller = new TextOutputController(display,
                textOutputComponent,
                (TextOutputComponent) shadow[0]);
            componentName = AbstractComponentController.COMPONENT_TYPES.TEXT_OUTPUT.displayName();
        } else
        if (component instanceof TextInputComponent textInputComponent) {
            // clone TextInputComponent
            shadow = new TextInputComponent[]{textInputComponent.newInstance()}; // NOI18N
            controller = new TextInputController(display,
                textInputComponent,
                (TextInputComponent) shadow[0]);
            componentName = AbstractComponentController.COMPONENT_TYPES.TEXT_INPUT.displayName();
        } else
        if (component instanceof MessageComponent messageComponent) {
            // clone MessageComponent
            shadow = new MessageComponent[]{messageComponent.newInstance()}; // NOI18N
            controller = new MessageController(display,
                messageComponent,
                (MessageComponent) shadow[0]);
            componentName = AbstractComponentController.COMPONENT_TYPES.MESSAGE.displayName();
        }

        // The dialog wraps the controller's editor component and is titled with the component
        // type's display name.
        descriptor = new DialogDescriptor(controller.getComponent(), componentName);
        // The editor is loaded with both variable providers before the dialog is shown.
        controller.load(globalVariables, stGlobalVariables);

        // Repaint so the new shadow preview appears behind the dialog.
        repaint();

        // A new listener is attached to each new controller: PropRepaint redraws the preview, and
        // PropValid ties the OK button and the shadow color (white or red) to the controller's
        // validity.
        controller.addPropertyChangeListener(evt -> {
            switch (evt.getPropertyName()) {

                // repaint DisplayPanel
                case "PropRepaint" -> {
                    repaint();
                }

                case "PropValid" -> {
                    // verify OK button state
                    boolean valid = controller.isValid();
                    descriptor.setValid(valid);

                    // set shadow component color
                    if (valid) {
                        shadow[0].setComponentColor(COLOR_DROP_OK);
                    } else {
                        shadow[0].setComponentColor(COLOR_DROP_NOT_OK);
                    }
                }

                default -> {
                }
            }
        });
        // OK starts in the state that matches the loaded values instead of waiting for a first
        // PropValid event; the notify call below blocks until the dialog closes and returns the
        // chosen option.
        descriptor.setValid(controller.isValid());
        // adjust parameters
        Object result = DialogDisplayer.getDefault().notify(descriptor);

        // terminate drag
        shadow = null;
        // Clearing shadow also removes any drag preview, whatever the dialog result; a caller
        // looping over an array it passed in keeps its own reference, so its loop is unaffected.
        repaint();

        // adjust succeeded
        return result == DialogDescriptor.OK_OPTION;
    }

    /**
     * Edits the first selected (bordered) component in the display's list order or, with nothing
     * selected, fires PROP_DEFAULT_SCREEN_ACTION so listeners can run the screen's default action.
     * Double clicks and the Edit action both land here.
     */
    private void editComponent() {
        boolean isComponentSelected = false;
        for (AbstractComponent c : display.getScreenComponents()) {
            if (c.isBorder()) {
                // selectedComponent is overwritten with just this one component; further selected
                // components are not edited.
                selectedComponent = new AbstractComponent[]{c};
                isComponentSelected = true;
                break;
            }
        }
        if (isComponentSelected) {
            adjustAndMoveComponent(selectedComponent[0]);
        } else {
            firePropertyChange(PROP_DEFAULT_SCREEN_ACTION, false, true);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Popup menus are triggered on press on some platforms and on release on others, so
        // checkPopup runs on press, release and click.
        selectComponent(e);
        checkPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        selectComponent(e);
        checkPopup(e);
    }

    /**
     * Updates the selection from a mouse event. Outside the display every border and the selected
     * cell are cleared. Inside, a plain click clears other borders and borders whatever contains
     * the point, while Ctrl keeps existing borders so clicks add to the selection. If no component
     * was hit and Ctrl is up, the cell under the pointer becomes selectedCell; otherwise
     * selectedCell is cleared. The event fires every time, even if nothing changed.
     */
    private void selectComponent(MouseEvent e) {
        final Point mousePosition = e.getPoint();
        boolean border = false;

        // contains with zero width and height tests a single point against the display area.
        if (mousePosition == null || !display.contains(mousePosition.x,
            mousePosition.y,
            0,
            0)) {
            display.getScreenComponents().stream().
                filter(c -> c.isBorder()).
                forEach(c -> c.setBorder(false));
            if (selectedCell != null) {
                selectedCell = null;
            }
        } else {
            for (AbstractComponent c : display.getScreenComponents()) {
                // Clearing and setting happen in the same pass, so a component under the pointer
                // ends up bordered even when its border was just cleared.
                if (!e.isControlDown() && c.isBorder()) {
                    c.setBorder(false);
                }
                if (c.contains(mousePosition)) {
                    c.setBorder(true);
                    border = true;
                }
            }
            if (!border && !e.isControlDown()) {
                // The break ends only the inner row loop; the outer loop still scans the later
                // rows.
                for (List<Cell> l : display.getCells()) {
                    for (Cell cell : l) {
                        if (cell.contains(mousePosition)) {
                            selectedCell = cell;
                            break;
                        }
                    }
                }
            } else {
                if (selectedCell != null) {
                    selectedCell = null;
                }
            }
        }
        repaint();
        // Focus is requested so the WHEN_FOCUSED key bindings work after a click.
        requestFocusInWindow();
        firePropertyChange(PROP_SELECTION_CHANGED, false, true);
    }

    /**
     * Builds a fresh context menu on each popup trigger. The Insert submenu creates a one-cell
     * DefaultComponent at the click's normalized location, wraps it in the chosen type and adds it
     * only if the edit dialog returns OK. Edit, Copy, Cut, Paste and Delete reuse the panel's
     * actions, with their enabled state taken at build time from each action's computed isEnabled.
     */
    private void checkPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JPopupMenu popupMenu = new JPopupMenu();

            // create the Insert Menu
            JMenu menu = new JMenu(NbBundle.getMessage(DisplayPanel.class,
                "DisplayPanel.Popup.Insert")); // NOI18N
            // The insert position is computed once from the trigger point, so every menu item
            // places its component there.
            Point p = display.getNormalizedLocation(e.getPoint());
            DefaultComponent defaultComponent =
                new DefaultComponent.Builder(display).
                    coordinate(p).
                    xCells(1).
                    yCells(1).
                    build();

            // create bargraph action
            JMenuItem bargraphItem = new JMenuItem(new AbstractAction( // NOI18N
                AbstractComponentController.COMPONENT_TYPES.BARGRAPH.displayName()) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Bargraphs start three cells wide; the shared defaultComponent is widened
                        // just before it is wrapped.
                        defaultComponent.setXCells(3);
                        BargraphComponent component = new BargraphComponent(defaultComponent);
                        // controller.store() is read only after OK, since adjustComponent leaves
                        // the edited result in the controller.
                        if (adjustComponent(component)) {
                            addValidComponents(new AbstractComponent[]{controller.store()}, false);
                        }
                    }
                });
            menu.add(bargraphItem);

            // create numeric input action
            JMenuItem numericInputItem = new JMenuItem(
                new AbstractAction( // NOI18N
                    AbstractComponentController.COMPONENT_TYPES.NUMERIC_INPUT.displayName()) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        NumericInputComponent component = new NumericInputComponent(
                            defaultComponent);
                        if (adjustComponent(component)) {
                            addValidComponents(new AbstractComponent[]{controller.store()}, false);
                        }
                    }
                });
            menu.add(numericInputItem);

            // create numeric output action
            JMenuItem numericOutputItem = new JMenuItem(
                new AbstractAction( // NOI18N
                    AbstractComponentController.COMPONENT_TYPES.NUMERIC_OUTPUT.displayName()) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        NumericOutputComponent component = new NumericOutputComponent(
                            defaultComponent);
                        if (adjustComponent(component)) {
                            addValidComponents(new AbstractComponent[]{controller.store()}, false);
                        }
                    }
                });
            menu.add(numericOutputItem);

            // create text action
            JMenuItem textItem = new JMenuItem(
                new AbstractAction( // NOI18N
                    AbstractComponentController.COMPONENT_TYPES.TEXT.displayName()) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        TextComponent component = new TextComponent(defaultComponent);
                        if (adjustComponent(component)) {
                            addValidComponents(new AbstractComponent[]{controller.store()}, false);
                        }
                    }
                });
            menu.add(textItem);

            // create text output action
            JMenuItem textOutputItem = new JMenuItem(new AbstractAction( // NOI18N
                AbstractComponentController.COMPONENT_TYPES.TEXT_OUTPUT.displayName()) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        TextOutputComponent component = new TextOutputComponent(defaultComponent);
                        if (adjustComponent(component)) {
                            addValidComponents(new AbstractComponent[]{controller.store()}, false);
                        }
                    }
                });
            menu.add(textOutputItem);

            // create text input action
            JMenuItem textInputItem = new JMenuItem(new AbstractAction( // NOI18N
                AbstractComponentController.COMPONENT_TYPES.TEXT_INPUT.displayName()) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        TextInputComponent component = new TextInputComponent(defaultComponent);
                        if (adjustComponent(component)) {
                            addValidComponents(new AbstractComponent[]{controller.store()}, false);
                        }
                    }
                });
            menu.add(textInputItem);

            // create message action
            JMenuItem messageItem = new JMenuItem(new AbstractAction( // NOI18N
                AbstractComponentController.COMPONENT_TYPES.MESSAGE.displayName()) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        MessageComponent component = new MessageComponent(defaultComponent);
                        if (adjustComponent(component)) {
                            addValidComponents(new AbstractComponent[]{controller.store()}, false);
                        }
                    }
                });
            menu.add(messageItem);

            // insert is enabled if there's no other components
            menu.setEnabled(isCellSelected());
            popupMenu.add(menu);
            // create Edit Component Menu Item
            JMenuItem editItem = new JMenuItem(EDIT_ACTION);
            // The item's enabled state is set from the action's computed isEnabled at the moment
            // the menu is built, so it reflects the current selection and clipboard.
            editItem.setEnabled(EDIT_ACTION.isEnabled());
            popupMenu.add(editItem);

            // create Copy Component Menu Item
            JMenuItem copyItem = new JMenuItem(COPY_ACTION);
            copyItem.setEnabled(COPY_ACTION.isEnabled());
            popupMenu.add(copyItem);

            // create Cut Component Menu Item
            JMenuItem cutItem = new JMenuItem(CUT_ACTION);
            cutItem.setEnabled(CUT_ACTION.isEnabled());
            popupMenu.add(cutItem);

            // create Paste Component Menu Item
            JMenuItem pasteItem = new JMenuItem(PASTE_ACTION);
            pasteItem.setEnabled(PASTE_ACTION.isEnabled());
            popupMenu.add(pasteItem);

            // create Delete Component Menu Item
            JMenuItem deleteItem = new JMenuItem(DELETE_ACTION);
            deleteItem.setEnabled(DELETE_ACTION.isEnabled());
            popupMenu.add(deleteItem);

            // The menu opens at the mouse position relative to this panel.
            popupMenu.show(this, e.getX(), e.getY());
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // do nothing
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // do nothing
    }
    /**
     * Components under the drag origin or drop point, or the single one being edited; overlap
     * checks ignore them so a component does not collide with its own old place.
     */
    private AbstractComponent[] selectedComponent = null;
    /**
     * Light-gray copies that follow the pointer during a drag; null when no drag is over the
     * panel.
     */
    private AbstractComponent[] component = null;
    /**
     * Preview copies snapped to the grid and colored white (free), red (overlap) or black (outside
     * the display); also holds the one-element edit preview set by adjustComponent.
     */
    private AbstractComponent[] shadow = null;
    /**
     * Offset from each dragged component's top-left to the grab point, so the component keeps its
     * place under the pointer; zero for drags that come from elsewhere.
     */
    private Dimension[] dragDeltaCoordinate = null;
    // true if this drag is sourced from this object
    private boolean localDragSource = false;

    /**
     * Starts a move drag when the press lands on screen components. Every component at the origin
     * is copied twice, as the drag copy and as the shadow, and each keeps its offset from the
     * pointer. The transferable carries the light-gray copies.
     */
    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        Transferable transferable;
        // This flag is set just before the drag starts and cleared in dragDropEnd, or here when
        // the drag cannot start. The drop
        // handler uses it to tell a move inside this panel from a drop that came from elsewhere.
        selectedComponent = display.getScreenComponent(dge.getDragOrigin());
        if (selectedComponent != null) {
            component = new AbstractComponent[selectedComponent.length];
            shadow = new AbstractComponent[selectedComponent.length];
            dragDeltaCoordinate = new Dimension[selectedComponent.length];
            for (int i = 0; i < selectedComponent.length; i++) {
                component[i] = selectedComponent[i].newInstance();
                shadow[i] = selectedComponent[i].newInstance();
                // Example: origin (130,50) and a component at (120,48) give a delta of (10,2), so
                // the copy is drawn at the pointer minus (10,2).
                dragDeltaCoordinate[i] =
                    new Dimension(dge.getDragOrigin().x - selectedComponent[i].getCoordinate().x,
                        dge.getDragOrigin().y - selectedComponent[i].getCoordinate().y);
                component[i].setComponentColor(Color.LIGHT_GRAY);
                shadow[i].setComponentColor(COLOR_DROP_OK);
            }
            try {
                transferable = new ScreenTransferable(component);
                localDragSource = true;
                // DefaultMoveNoDrop is only the starting cursor; dragEnter and dropActionChanged
                // replace it.
                dge.startDrag(DragSource.DefaultMoveNoDrop, transferable, this);
            } catch (InvalidDnDOperationException idoe) {
                localDragSource = false;
                Exceptions.printStackTrace(idoe);
            }
        }
    }

    /**
     * Chooses the cursor from the drop action; the copy bit is tested first, so an action with
     * both bits shows the copy cursor.
     */
    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
        DragSourceContext context = dsde.getDragSourceContext();

        //intersection the dropAction
        int myaction = dsde.getDropAction();
        if ((myaction & DnDConstants.ACTION_COPY) != 0) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else if ((myaction & DnDConstants.ACTION_MOVE) != 0) {
            context.setCursor(DragSource.DefaultMoveDrop);
        } else {
            context.setCursor(DragSource.DefaultMoveNoDrop);
        }
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        // Also called from the drop target's dragOver; both recompute everything from the current
        // mouse position.
        doDragOver();
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
        DragSourceContext context = dsde.getDragSourceContext();

        //intersection the dropAction
        int myaction = dsde.getUserAction();
        if ((myaction & DnDConstants.ACTION_COPY) != 0) {
            context.setCursor(DragSource.DefaultCopyDrop);
        } else if ((myaction & DnDConstants.ACTION_MOVE) != 0) {
            context.setCursor(DragSource.DefaultMoveDrop);
        } else {
            context.setCursor(DragSource.DefaultMoveNoDrop);
        }
    }

    /**
     * Leaving the panel drops the preview arrays, so nothing is drawn while the pointer is
     * outside.
     */
    @Override
    public void dragExit(DragSourceEvent dse) {
        component = null;
        shadow = null;
        repaint();
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        //this is called either as a result of dropComplete()
        component = null;
        shadow = null;
        repaint();
        // Cleared last: the drop handler reads this flag, and dragDropEnd runs after the drop has
        // completed.
        localDragSource = false;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // do nothing.
        // Only the last copy remains in the system
    }

    /**
     * Moves each drag copy to the pointer minus its grab offset and snaps its shadow: the probe
     * point is the copy's top-left shifted by half a cell, then mapped by getNormalizedLocation.
     * The shadow turns black if it leaves the display, red if it overlaps a component other than
     * selectedComponent (any component when that is null), else white. Example with 20 by 16
     * cells: pointer (105,60) and offset (5,4) give copy (100,56) and probe (110,64).
     */
    public void doDragOver() {
        Point mousePosition = getMousePosition();
        // getMousePosition returns null when the pointer is outside the panel; the previews are
        // then left as they are.
        if (mousePosition != null) {
            // Requires component, shadow and dragDeltaCoordinate to be non-null and of equal
            // length, as filled together by dragGestureRecognized or the target's dragEnter.
            for (int i = 0; i < component.length; i++) {
                Point dragLocation = new Point(mousePosition.x - dragDeltaCoordinate[i].width,
                    mousePosition.y - dragDeltaCoordinate[i].height);
                component[i].setCoordinate(dragLocation);
                // normalize shadow component
                Point shadowLocation = new Point(dragLocation);
                shadowLocation.translate(display.getCell().getWidth() / 2,
                    display.getCell().getHeight() / 2);
                shadow[i].setCoordinate(display.getNormalizedLocation(shadowLocation));
                if (display.contains(shadow[i].getCoordinate().x,
                    shadow[i].getCoordinate().y,
                    shadow[i].getWidth(),
                    shadow[i].getHeight())) {
                    if (selectedComponent == null ? display.intersects(shadow[i].getCoordinate().x,
                        shadow[i].getCoordinate().y,
                        shadow[i].getWidth(),
                        shadow[i].getHeight()) : display.intersectsIgnoring(Arrays.asList(
                        selectedComponent),
                        shadow[i].getCoordinate().x,
                        shadow[i].getCoordinate().y,
                        shadow[i].getWidth(),
                        shadow[i].getHeight())) {
                        shadow[i].setComponentColor(COLOR_DROP_NOT_OK);
                    } else {
                        shadow[i].setComponentColor(COLOR_DROP_OK);
                    }
                } else {
                    shadow[i].setComponentColor(Color.BLACK);
                }
            }
            repaint();
        }
    }
//
// FUNCTION KEYS PART
//

    /**
     * Returns A List with this panel's function keys
     * @return function key list
     */
    public List<ButtonComponent> getFunctionKeys() {
        return buttonPanelList;
    }

    /**
     * Returns the selected button (null if none)
     * @return the selected button
     */
    public ButtonComponent getSelectedButton() {
        return selectedButton;
    }
    /**
     * Model of the last pressed function key; null until a button is pressed.
     */
    private ButtonComponent selectedButton;

    @Override
    public void actionPerformed(ActionEvent e) {
        // The constructor registers this listener only on the function-key buttons, each of which
        // carries BUTTON_INDEX.
        JButton button = (JButton) e.getSource();
        // helps set button index
        int index = (int) button.getClientProperty(BUTTON_INDEX);
        selectedButton = buttonPanelList.get(index);
        // Fired from false to true every time, so it always reaches listeners; they read the
        // button from getSelectedButton.
        firePropertyChange(PROP_BUTTON_SELECTED, false, true);
    }

    /**
     * DropTargetListener that listens for Drags and dropping of AbstractComponents
     */
    public final class ScreenDropTargetListener implements DropTargetListener {

        /**
         * Rejects transfers without a screen flavor or a compatible action. When no drag state
         * exists, the drag was not started by this panel's gesture, so the components are read
         * from the transferable and cloned into new drag and shadow arrays with zero offsets,
         * which makes their top-left follow the pointer.
         */
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
            // check if drag and drop occurred in acceptable conditions
            if (!isDragOk(dtde)) {
                dtde.rejectDrag();
            //accepted drop
            } else {
                // check if drag and drop was initiated outside of this application
                if (component == null || shadow == null) {
                    try {
                        // get the abstract component from the transferable
                        AbstractComponent[] c = (AbstractComponent[]) dtde.getTransferable().
                            getTransferData(ScreenTransferable.SCREEN_COMPONENT_FLAVOR);
                        component = new AbstractComponent[c.length];
                        shadow = new AbstractComponent[c.length];
                        dragDeltaCoordinate = new Dimension[c.length];
                        for (int i = 0; i < c.length; i++) {
                            // clone the component
                            component[i] = c[i].newInstance();
                            shadow[i] = c[i].newInstance();
                            dragDeltaCoordinate[i] = new Dimension(0, 0);
                            component[i].setComponentColor(Color.LIGHT_GRAY);
                            shadow[i].setComponentColor(COLOR_DROP_OK);
                        }
                    } catch (UnsupportedFlavorException | IOException ex) {
                        // If reading fails the drag is still accepted, with component and shadow
                        // left null.
                        Exceptions.printStackTrace(ex);
                    }
                }
                dtde.acceptDrag(acceptableActions);
            }
        }

        @Override
        public void dragOver(DropTargetDragEvent dtde) {
            if (!isDragOk(dtde)) {
                dtde.rejectDrag();
            } else {
                dtde.acceptDrag(acceptableActions);
                // Previews are recomputed only for accepted drags.
                doDragOver();
            }
        }

        @Override
        public void dropActionChanged(DropTargetDragEvent dtde) {
            if (!isDragOk(dtde)) {
                dtde.rejectDrag();
            } else {
                dtde.acceptDrag(acceptableActions);
            }
        }

        @Override
        public void dragExit(DropTargetEvent dte) {
            // Also called from drop for drags not started here, to clear the previews once the
            // drop is handled.
            component = null;
            shadow = null;
            repaint();
        }

        /**
         * Accepts a drop only with a usable flavor, a compatible source action and no shadow
         * outside the display. A move started in this panel re-places the copies from the pointer
         * and removes the originals; any other drop places the transferred components through
         * addValidComponents, which then opens the edit dialog for each one. Transfer errors,
         * including null data, end the drop unsuccessfully.
         */
        @Override
        public void drop(DropTargetDropEvent dtde) {
            DataFlavor[] flavors = ScreenTransferable.flavors;
            DataFlavor chosen = null;
            // Local transfers take the first supported flavor; transfers from elsewhere always
            // read the screen component flavor.
            if (dtde.isLocalTransfer()) {
                for (DataFlavor flavor : flavors) {
                    if (dtde.isDataFlavorSupported(flavor)) {
                        chosen = flavor;
                        break;
                    }
                }
            } else {
                chosen = ScreenTransferable.SCREEN_COMPONENT_FLAVOR;
            }
            if (chosen == null) {
                dtde.rejectDrop();
                return;
            }

            int sa = dtde.getSourceActions();
            if ((sa & acceptableActions) == 0) {
                dtde.rejectDrop();
                return;
            }

            // component does not fit
            for (AbstractComponent s : shadow) {
                if (s.getComponentColor() == Color.BLACK) {
                    dtde.rejectDrop();
                    if (!localDragSource) {
                        dragExit(dtde);
                    }
                    return;
                }
            }

            // really drop the data
            component = null;
            try {
                dtde.acceptDrop(acceptableActions);
                component = (AbstractComponent[]) dtde.getTransferable().
                    getTransferData(chosen);
                if (component == null) {
                    // Null transfer data is turned into a NullPointerException so the catch below
                    // ends the drop with failure.
                    throw new NullPointerException();
                }

                // Only a move whose gesture started in this panel removes the originals.
                if (dtde.getDropAction() == DnDConstants.ACTION_MOVE &&
                    localDragSource) {
                    Point mousePosition = getMousePosition();
                    if (mousePosition != null) {
                        boolean removeOriginals = false;
                        for (int i = 0; i < component.length; i++) {
                            Point dragLocation = new Point(mousePosition.x - dragDeltaCoordinate[i].
                                width, mousePosition.y - dragDeltaCoordinate[i].height);
                            component[i].setCoordinate(dragLocation);
                            // normalize shadow component
                            Point shadowLocation = new Point(dragLocation);
                            shadowLocation.translate(display.getCell().getWidth() / 2,
                                display.getCell().getHeight() / 2);
                            shadow[i].setCoordinate(display.getNormalizedLocation(shadowLocation));

                            // check for intersections
                            if (display.contains(shadow[i].getCoordinate().x,
                                shadow[i].getCoordinate().y,
                                shadow[i].getWidth(),
                                shadow[i].getHeight())) {
                                if (selectedComponent == null ? display.intersects(shadow[i].
                                    getCoordinate().x,
                                    shadow[i].getCoordinate().y,
                                    shadow[i].getWidth(),
                                    shadow[i].getHeight()) : display.intersectsIgnoring(Arrays.
                                    asList(selectedComponent),
                                    shadow[i].getCoordinate().x,
                                    shadow[i].getCoordinate().y,
                                    shadow[i].getWidth(),
                                    shadow[i].getHeight())) {
                                    dtde.rejectDrop();
                                } else {
                                    removeOriginals = true;
                                }
                            } else {
                                removeOriginals = true;
                            }
                        }
                        // The originals in selectedComponent go through removeComponents without
                        // the border filter, posting a RemoveEdit before the AddEdit posted below.
                        if (removeOriginals) {
                            removeComponents(selectedComponent, false);
                        }
                    }
                } else {
                    // normalize position
                    selectedComponent = display.getScreenComponent(dtde.getLocation());
                    // Only the first transferred component gets its cell coordinate from the drop
                    // point.
                    component[0].setCellCoordinate(display.getNormalizedLocation(
                        dtde.getLocation()));
                }
                // The shadows, not the transferred data, are added, so the snapped preview
                // positions are what land on the display; for drags from elsewhere forceAdjust
                // opens the edit dialog for each one.
                addValidComponents(shadow, !localDragSource);
                if (!localDragSource) {
                    dragExit(dtde);
                }
                dtde.dropComplete(true);
            } catch (HeadlessException | UnsupportedFlavorException |
                IOException | NullPointerException t) {
                dtde.dropComplete(false);
            }
        }

        /**
         * True when the transfer offers any ScreenTransferable flavor and its source actions share
         * a bit with copy-or-move.
         */
        private boolean isDragOk(DropTargetDragEvent e) {
            DataFlavor[] flavors = ScreenTransferable.flavors;
            DataFlavor chosen = null;
            for (DataFlavor flavor : flavors) {
                if (e.isDataFlavorSupported(flavor)) {
                    chosen = flavor;
                    break;
                }
            }
            if (chosen == null) {
                return false;
            }
            int sa = e.getSourceActions();
            if ((sa & acceptableActions) == 0) {
                return false;
            }
            return true;
        }
    }
//
// KEYSTROKE AND MENU ACTIONS
//
    public static final String COPY_ACTION_NAME = "Copy";
    private static final KeyStroke COPY_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
    private final Action COPY_ACTION = new CopyAction();

    /**
     * Enabled whenever any component is selected; the accelerator value lets menus show Ctrl+C.
     * Each action here computes isEnabled on demand, so no enabled state is stored.
     */
    private final class CopyAction extends AbstractAction {

        public CopyAction() {
            super("Copy"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, COPY_ACTION_KEYSTROKE);
        }

        @Override
        public boolean isEnabled() {
            return isComponentSelected();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doCopy();
        }
    }
    public static final String CUT_ACTION_NAME = "Cut";
    private static final KeyStroke CUT_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK);
    private final Action CUT_ACTION = new CutAction();

    /**
     * Copy then delete: the clipboard holds the components before they are removed, and the
     * removal posts an undoable RemoveEdit.
     */
    private final class CutAction extends AbstractAction {

        public CutAction() {
            super("Cut"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, CUT_ACTION_KEYSTROKE);
        }

        @Override
        public boolean isEnabled() {
            return isComponentSelected();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doCopy();
            doDelete();
        }
    }
    public static final String SELECT_ALL_ACTION_NAME = "Select All";
    private static final KeyStroke SELECT_ALL_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
    private final Action SELECT_ALL_ACTION = new SelectAllAction();

    /**
     * Borders every component, which is the selection state read by copy, cut, delete and edit;
     * this action is always enabled.
     */
    private final class SelectAllAction extends AbstractAction {

        public SelectAllAction() {
            super("Select All"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, SELECT_ALL_ACTION_KEYSTROKE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            display.getScreenComponents().stream().
                forEach(c -> c.setBorder(true));
            repaint();
        }
    }
    public static final String PASTE_ACTION_NAME = "Paste";
    private static final KeyStroke PASTE_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
    private final Action PASTE_ACTION = new PasteAction();

    /**
     * Enabled only when the clipboard holds screen components and isCellSelected finds a target,
     * either a selected cell or an empty spot under the pointer.
     */
    private final class PasteAction extends AbstractAction {

        public PasteAction() {
            super("Paste"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, PASTE_ACTION_KEYSTROKE);
        }

        @Override
        public boolean isEnabled() {
            boolean isEnabled = false;

            Transferable clipboardContent = clipboard.getContents(this);
            if (clipboardContent != null && clipboardContent.
                isDataFlavorSupported(ScreenTransferable.SCREEN_COMPONENT_FLAVOR)) {
                isEnabled = isCellSelected();
            }
            return isEnabled;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doPaste();
        }
    }
    public static final String DELETE_ACTION_NAME = "Delete";
    private static final KeyStroke DELETE_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    private final Action DELETE_ACTION = new DeleteAction();

    /**
     * Removes the selected components; the Delete key needs no modifier.
     */
    private final class DeleteAction extends AbstractAction {

        public DeleteAction() {
            super("Delete"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, DELETE_ACTION_KEYSTROKE);
        }

        @Override
        public boolean isEnabled() {
            return isComponentSelected();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doDelete();
        }
    }

    public static final String EDIT_ACTION_NAME = "Edit";
    private static final KeyStroke EDIT_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
    private final Action EDIT_ACTION = new EditAction();

    /**
     * Ctrl+Space edits the first selected component, like a double click.
     */
    private final class EditAction extends AbstractAction {

        public EditAction() {
            super("Edit"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, EDIT_ACTION_KEYSTROKE);
        }

        @Override
        public boolean isEnabled() {
            return isComponentSelected();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            editComponent();
        }
    }
//
// CURSOR (_) ACTIONS
//
    public static final String UP_ACTION_NAME = "Up";
    private static final KeyStroke UP_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
    private final Action UP_ACTION = new UpAction();

    /**
     * The four arrow actions are always enabled and differ only in the direction passed to
     * moveCursor.
     */
    private final class UpAction extends AbstractAction {

        public UpAction() {
            super("Up"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, UP_ACTION_KEYSTROKE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            moveCursor(CURSOR_DIRECTION.UP);
        }
    }
    public static final String DOWN_ACTION_NAME = "Down";
    private static final KeyStroke DOWN_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
    private final Action DOWN_ACTION = new DownAction();

    private final class DownAction extends AbstractAction {

        public DownAction() {
            super("Down"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, DOWN_ACTION_KEYSTROKE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            moveCursor(CURSOR_DIRECTION.DOWN);
        }
    }
    public static final String LEFT_ACTION_NAME = "Left";
    private static final KeyStroke LEFT_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
    private final Action LEFT_ACTION = new LeftAction();

    private final class LeftAction extends AbstractAction {

        public LeftAction() {
            super("Left"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, LEFT_ACTION_KEYSTROKE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            moveCursor(CURSOR_DIRECTION.LEFT);
        }
    }
    public static final String RIGHT_ACTION_NAME = "Right";
    private static final KeyStroke RIGHT_ACTION_KEYSTROKE =
        KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
    private final Action RIGHT_ACTION = new RightAction();

    private final class RightAction extends AbstractAction {

        public RightAction() {
            super("Right"); // NOI18N
            putValue(Action.ACCELERATOR_KEY, RIGHT_ACTION_KEYSTROKE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            moveCursor(CURSOR_DIRECTION.RIGHT);
        }
    }
//
// AUXILIARY METHODS FOR ACTIONS
//
    private Cell selectedCell;
    /**
     * Passed unchanged to controller.load each time the edit dialog is built.
     */
    private final GlobalVariables globalVariables;
    private final StGlobalVariablesProvider stGlobalVariables;

    /**
     * Copies of the selected components keep their current pixel coordinates, which doPaste later
     * uses as relative offsets. Nothing is put on the clipboard when no component is selected, so
     * earlier clipboard content stays.
     */
    private void doCopy() {
        List<AbstractComponent> screenComponents = new ArrayList<>();
        display.getScreenComponents().stream().
            filter(c -> c.isBorder()).
            map(c -> {
                AbstractComponent newInstance = c.newInstance();
                newInstance.setCoordinate(c.getCoordinate());
                return newInstance;
            }).
            forEach(c -> screenComponents.add(c));
        if (!screenComponents.isEmpty()) {
            ScreenTransferable transferable =
                new ScreenTransferable(screenComponents.toArray(AbstractComponent[]::new));
            clipboard.setContents(transferable, this);
        }
    }

    /**
     * All components are passed, and removeComponents with checkBorder true keeps only the
     * bordered ones.
     */
    private void doDelete() {
        List<AbstractComponent> screenComponents = display.getScreenComponents();
        removeComponents(screenComponents.toArray(AbstractComponent[]::new), true);
    }

    /**
     * Removes the given components from the display, or only the bordered ones when checkBorder is
     * true; null is rejected. The removed set is fired as the old value of PROP_REMOVE_COMPONENTS
     * and posted as one RemoveEdit; when nothing is removed, nothing is fired or posted, but the
     * panel still repaints.
     */
    private void removeComponents(AbstractComponent[] components, boolean checkBorder) {
        if (components == null) {
            throw new IllegalArgumentException("components parameter cannot be null"); // NOI18N
        }

        List<AbstractComponent> screenComponents = Arrays.asList(components);
        List<AbstractComponent> removedComponents = new ArrayList<>();
        screenComponents.stream().
            filter(c -> !checkBorder || c.isBorder()).
            map(c -> {
                removedComponents.add(c);
                return c;
            }).
            forEach(c -> display.removeScreenComponent(c));
        if (!removedComponents.isEmpty()) {
            AbstractComponent[] oldComponents = removedComponents.toArray(AbstractComponent[]::new);
            firePropertyChange(PROP_REMOVE_COMPONENTS, oldComponents, null);
            UndoableEdit edit = new RemoveEdit(oldComponents);
            undoSupport.postEdit(edit);
        }
        repaint();
    }

    /**
     * Adds each component directly, as a copy snapped by getNormalizedLocation, when it fits
     * inside the display and overlaps nothing. Otherwise, or always when forceAdjust is true, it
     * opens the edit dialog and adds controller.store() only on OK. The overlap test ignores
     * selectedComponent while any component is bordered. All added components go into one
     * PROP_ADD_COMPONENTS event and one AddEdit, so a multi-component paste undoes in one step.
     */
    private void addValidComponents(AbstractComponent[] components, boolean forceAdjust) {
        if (components == null) {
            throw new IllegalArgumentException("Component parameter cannot be null"); // NOI18N
        }

        List<AbstractComponent> addedComponents = new ArrayList<>();
        for (AbstractComponent original : components) {
            // place components into display location if possible
            if ((forceAdjust || !display.contains(original.getCoordinate().x,
                original.getCoordinate().y,
                original.getWidth(),
                original.getHeight())) ||
                (isComponentSelected() ?
                    display.intersectsIgnoring(Arrays.asList(selectedComponent),
                        original.getCoordinate().x,
                        original.getCoordinate().y,
                        original.getWidth(),
                        original.getHeight()) :
                    display.intersects(original.getCoordinate().x,
                        original.getCoordinate().y,
                        original.getWidth(),
                        original.getHeight()))) {
                // sequentially adjust each component
                if (adjustComponent(original)) {
                    // Reached only on OK; a cancelled dialog skips this component while the rest
                    // are still placed.
                    AbstractComponent c = controller.store();
                    display.addScreenComponent(c);
                    addedComponents.add(c);
                }
            } else {
                // A new instance is added rather than the passed object, placed at the normalized
                // location.
                AbstractComponent c = original.newInstance();
                c.setCoordinate(display.getNormalizedLocation(original.getCoordinate()));
                display.addScreenComponent(c);
                addedComponents.add(c);
            }
        }
        if (!addedComponents.isEmpty()) {
            AbstractComponent[] newComponents = addedComponents.toArray(AbstractComponent[]::new);
            firePropertyChange(PROP_ADD_COMPONENTS, null, newComponents);
            UndoableEdit edit = new AddEdit(newComponents);
            undoSupport.postEdit(edit);
        }
        repaint();
    }

    /**
     * Pastes clipboard components. With a selected cell, the group is shifted so its top-left-most
     * corner lands on that cell, keeping relative offsets, and the cell is then cleared. Example:
     * components at (40,20) and (60,36) with the cell at (100,50) give minX 40 and minY 20 and
     * land at (100,50) and (120,66). Without a selected cell the stored coordinates are used, and
     * addValidComponents decides whether dialogs open.
     */
    private void doPaste() {
        // see if clipboard contains any components
        Transferable clipboardContent = clipboard.getContents(this);
        if (clipboardContent != null && clipboardContent.
            isDataFlavorSupported(ScreenTransferable.SCREEN_COMPONENT_FLAVOR)) {
            // active only if there are any compionents on the clipboard
            try {
                AbstractComponent[] screenComponents = (AbstractComponent[]) clipboardContent.
                    getTransferData(ScreenTransferable.SCREEN_COMPONENT_FLAVOR);
                // place components into selection and ajdust paste coordinates
                if (selectedCell != null) {
                    // MAX_VALUE seeds the minimum search; with an empty array the loops add
                    // nothing and nothing is pasted.
                    int minX = Integer.MAX_VALUE;
                    int minY = Integer.MAX_VALUE;

                    for (AbstractComponent c : screenComponents) {
                        minX = minX < c.getCoordinate().x ? minX : c.getCoordinate().x;
                        minY = minY < c.getCoordinate().y ? minY : c.getCoordinate().y;
                    }

                    List<AbstractComponent> list = new ArrayList<>(screenComponents.length);
                    for (AbstractComponent c : screenComponents) {
                        AbstractComponent newInstance = c.newInstance();
                        newInstance.setCoordinate(new Point((c.getCoordinate().x - minX) +
                            selectedCell.getCoordinate().x,
                            (c.getCoordinate().y - minY) +
                            selectedCell.getCoordinate().y));
                        list.add(newInstance);
                    }

                    screenComponents = list.toArray(AbstractComponent[]::new);
                    selectedCell = null;
                }

                addValidComponents(screenComponents, false);
            } catch (UnsupportedFlavorException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Selection means at least one component has its border flag set.
     */
    private boolean isComponentSelected() {
        boolean selected = false;
        for (AbstractComponent c : display.getScreenComponents()) {
            if (c.isBorder()) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * True for a selected cell or, failing that, when the pointer is inside the display over no
     * component. The pointer check also overwrites selectedComponent with the components found
     * there.
     */
    private boolean isCellSelected() {
        boolean selected = false;
        if (selectedCell != null) {
            selected = true;
        } else {
            Point position = getMousePosition();
            if (position != null && display.contains(position.x, position.y, 0, 0)) {
                selectedComponent = display.getScreenComponent(position);
                if (selectedComponent == null || selectedComponent.length == 0) {
                    selected = true;
                }
            }
        }
        return selected;
    }

    private static enum CURSOR_DIRECTION {

        UP,
        DOWN,
        LEFT,
        RIGHT;
    }

    /**
     * Moves the keyboard cursor one step. With selected components, all are deselected and the
     * last bordered one in list order is the base: Up and Left move one cell from its top-left,
     * and Down and Right jump past its size if that stays inside the grid. Without a base, the
     * selected cell moves one step, or cell (0,0) is chosen if there is none. Afterwards any
     * component containing the new cell's top-left is selected and the cell cleared.
     */
    private void moveCursor(CURSOR_DIRECTION direction) {
        AbstractComponent cursorComponent = null;
        // deselect all current selections, we'll use the last one as a cursor
        for (AbstractComponent c : display.getScreenComponents()) {
            if (c.isBorder()) {
                c.setBorder(false);
                cursorComponent = c;
            }
        }

        if (cursorComponent != null) {
            // we have at least one component to use as base
            Point p = cursorComponent.getCellCoordinate();
            // Example: base at cell x 2, y 3 with yCells 2 on an 8-row grid; Down checks 3 + 2 < 8
            // and moves to row 5.
            if (CURSOR_DIRECTION.UP == direction && p.y > 0) {
                p.y--;
            } else if (CURSOR_DIRECTION.DOWN == direction && p.y +
                cursorComponent.getYCells() < display.getRows()) {
                p.y += cursorComponent.getYCells();
            }

            if (CURSOR_DIRECTION.LEFT == direction && p.x > 0) {
                p.x--;
            } else if (CURSOR_DIRECTION.RIGHT == direction && p.x +
                cursorComponent.getXCells() < display.getColumns()) {
                p.x += cursorComponent.getXCells();
            }
            // Cells are indexed row first, so y picks the row list and x the cell within it.
            selectedCell = display.getCells().get(p.y).get(p.x);
        } else if (selectedCell == null) {
            // we have no base component, and not cells
            selectedCell = display.getCells().get(0).get(0);
        } else {
            // we have no base component, but a base cell
            Point p = display.getCellLocation(selectedCell);
            if (CURSOR_DIRECTION.UP == direction && p.y > 0) {
                p.y--;
            } else if (CURSOR_DIRECTION.DOWN == direction && p.y < display.getRows() - 1) {
                p.y++;
            }

            if (CURSOR_DIRECTION.LEFT == direction && p.x > 0) {
                p.x--;
            } else if (CURSOR_DIRECTION.RIGHT == direction && p.x < display.getColumns() - 1) {
                p.x++;
            }
            selectedCell = display.getCells().get(p.y).get(p.x);
        }

        // after adjusting cursor, see if there's any component in the current giving cell
        Point coordinate = selectedCell.getCoordinate();
        // map does the selecting; forEach clears selectedCell as soon as any component matched.
        display.getScreenComponents().stream().
            filter(c -> c.contains(coordinate)).
            map(c -> {
                c.setBorder(true);
                return c;
            }).
            forEach(c -> {
                // we have a new selected component. Remove cell border
                selectedCell = null;
            });
        repaint();
        requestFocusInWindow();
        firePropertyChange(PROP_SELECTION_CHANGED, false, true);
    }

    // used to combine all components that came at once to an undoable action
    private final class AddEdit extends AbstractUndoableEdit {

        /**
         * The exact instances added to the display, so undo removes and redo re-adds the same
         * objects; both change the display directly and fire the property events without posting
         * new edits.
         */
        private final AbstractComponent[] components;

        public AddEdit(AbstractComponent[] components) {
            this.components = components;
        }

        @Override
        public boolean canRedo() {
            return components != null;
        }

        @Override
        public boolean canUndo() {
            return components != null;
        }

        @Override
        public String getPresentationName() {
            return "Insert"; // NOI18N
        }

        @Override
        public void redo() throws CannotRedoException {
            for (AbstractComponent c : components) {
                display.addScreenComponent(c);
            }
            // Redo fires the same add event as the original addition, so listeners see the
            // components again.
            firePropertyChange(PROP_ADD_COMPONENTS, null, components);
            repaint();
        }

        @Override
        public void undo() throws CannotUndoException {
            for (AbstractComponent c : components) {
                display.removeScreenComponent(c);
            }
            firePropertyChange(PROP_REMOVE_COMPONENTS, components, null);
            repaint();
        }
    }

    // used to combine all components that came at once to an undoable action
    private final class RemoveEdit extends AbstractUndoableEdit {

        /**
         * Instances removed from the display; undo adds these same objects back.
         */
        private final AbstractComponent[] components;

        public RemoveEdit(AbstractComponent[] components) {
            this.components = components;
        }

        @Override
        public boolean canRedo() {
            return components != null;
        }

        @Override
        public boolean canUndo() {
            return components != null;
        }

        @Override
        public String getPresentationName() {
            return "Remove"; // NOI18N
        }

        @Override
        public void redo() throws CannotRedoException {
            for (AbstractComponent c : components) {
                display.removeScreenComponent(c);
            }
            firePropertyChange(PROP_REMOVE_COMPONENTS, components, null);
            repaint();
        }

        @Override
        public void undo() throws CannotUndoException {
            for (AbstractComponent c : components) {
                display.addScreenComponent(c);
            }
            // Undo re-adds the components and fires PROP_ADD_COMPONENTS, mirroring AddEdit.redo.
            firePropertyChange(PROP_ADD_COMPONENTS, null, components);
            repaint();
        }
    }
}
