/*
 * Draws and edits one rung of a ladder diagram as a Swing component that handles its own mouse,
 * drag-and-drop, focus, window and property-change events. The constructor puts the rung into the
 * ladder's rung list when it is not already there, hands it to a RungController for validation,
 * sizing and layout, and copies the parent LadderCanvas's rung-level key bindings. Clipboard work
 * flows through copy, cut, destroy and paste. These act on either the controller's single selected
 * element or the mouse-dragged group. Gate flags (selected, onEdit, onFind, onMonitoring) and the
 * cursor pair selectedSide/selectedPosition are shared by these methods.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.WPSDialogs;
import net.pelmevia.wps.wpsutilities.pallete.Colors;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderfilesupport.editor.utils.AnnotationInstaller;
import net.pelmevia.wps.xmlladderfilesupport.editor.utils.TreeOptionsWindow;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableArrayMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableIecStructMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableMonitorWrite;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import org.openide.DialogDisplayer;
import org.openide.awt.UndoRedo;
import org.openide.util.Exceptions;

/**
 * The component registers itself as the listener for each of these interfaces in the constructor,
 * so every event for the rung is handled by this same instance.
 */
public final class RungCanvas extends JComponent implements MouseListener,
        MouseMotionListener,
        DragGestureListener,
        DropTargetListener,
        DragSourceListener,
        FocusListener,
        WindowListener,
        VetoableChangeListener,
        PropertyChangeListener {

    /**
     * Holds the rung logic; the constructor gives it the rung, both canvases and the variable
     * controllers, and registers this canvas for its vetoable changes.
     */
    private final RungController controller = new RungController();
    /**
     * Created with this canvas as the event source.
     */
    private final VetoableChangeSupport support = new VetoableChangeSupport(this);
    /**
     * The rung shown here; it is the same object as the entry in ldd's rung list, and changeRung
     * swaps both together.
     */
    private RUNG rng = null;
    private LadderMultiDataObject lddDataObject = null;
    private LadderCanvas lddCanvas = null;
    private EqmtInfo.ActivePoe activePoe = null;
    private final LocalVariables localVariablesController;
    private final GlobalVariablesProvider globalVariablesController;
    private final GlobalVariables defaultGlobalVariablesController;
    private UndoRedo.Manager undoManager = null;
    private LADDER ldd = null;
    private Dimension rungSize = null;
    private int width;
    private int height;
    private BufferedImage lddBufferedImg = null;
    /**
     * With selectedPosition, tells the controller on which side of the selected element, and at
     * which cursor slot, pasted elements are inserted.
     */
    private boolean selectedSide = true; /* true=left, false=right */
    private int selectedPosition = 0;  /* Selected point C-Cursor position */
    private boolean mouseSelectedSide = false; /* true=left; false=right */
    private int mouseSelectedPosition = 0;     /* Mouse Selected point C-Cursor position */
    /**
     * Gates copy, cut and paste; the constructor sets it when the parent canvas already reports
     * this rung as selected.
     */
    private boolean selected = false;
    private boolean revalidateAll = false;
    /**
     * onEdit and onFind block copy, cut and paste; onMonitoring blocks only cut and paste, so
     * copying still works while monitoring.
     */
    private boolean onEdit = false;
    private boolean onFind = false;
    private boolean onDrag = false;
    private boolean onMonitoring = false;
    private boolean rungComment = false;
    /**
     * Static, so the value is shared by every rung canvas.
     */
    private static boolean ctrlKeyDownOnDrag = false;
    private ELEMENT draggedElement = null;
    private ELEMENT referenceElement = null;
    private RUNG oldrng = null;
    private boolean undo = false;
    private boolean redo = false;
    private boolean suppressNextAutoUndo = false;
    private TreeOptionsWindow window = null;
    private double zoomFactor = 1;
    private Point mouseDraggedEnterPoint = null;
    private Point mouseDraggedActualPoint = null;
    /**
     * Group selection used only when the controller has no single selected element; entries may be
     * ELEMENT or RUNG objects, and paste resets it to null.
     */
    private List<GetLadderElements> mouseDraggedSelectedElements = null;
    private Map<String, Rectangle> selectedActionsRectMap = null;
    private String selectedArgName = null;
    public static final int RUNG_MAX_WIDTH = (int)(2048);
    public static final int RUNG_MAX_HEIGHT =  (int)(1280);
    public static final int HEADER_HEIGHT =  (int)(13);
    public static final int HEADER_WIDTH =  (int)(400);
    public static final int HEADER_MARGIN_TOP = (int)(11);
    public static final int HEADER_MARGIN_LEFT = (int)(5);
    /**
     * Sized from HEADER_WIDTH by HEADER_HEIGHT with its origin at 0,0.
     */
    private final Rectangle headerRect = new Rectangle(HEADER_WIDTH, HEADER_HEIGHT);
    private Rectangle headerSelectedRect = null;
    /**
     * These three maps are assigned in the constructor from the LadderCanvas getters, so the
     * monitors they hold come from the parent canvas.
     */
    private ConcurrentHashMap<String, VariableMonitorWrite> variableMonitorWriteMap = null;
    private ConcurrentHashMap<String, VariableArrayMonitor> variableArrayMonitorMap = null;
    private ConcurrentHashMap<String, VariableIecStructMonitor> variableIecStructMonitorMap = null;
    private JScrollPane ladderScrollPane = null;
    private JScrollBar horizontalScrollBar = null;
    private JScrollBar verticalScrollBar = null;
    private boolean boElementInserted = false;
    private boolean boElementAdded = false;
    
    /**
     * The shared ToolTipManager instance; the initial delay the constructor sets on it applies to
     * every component that uses this manager.
     */
    ToolTipManager m_TTManager = ToolTipManager.sharedInstance();

    public static final int MIN_SIZE = 400;
    public static final int MARGIN_LEFT = 10;
    public static final int MARGIN_RIGHT = 10;
    public static final int MARGIN_TOP = 5;
    public static final int MARGIN_BOTTOM = 5;
    public static final int START_RUNG_Y = 32;
    public static final int DEFAULT_TICK = 1;
    public static final int POWERRAIL_TICK = 3;
    public static final int POWERRAIL_HALFTICK = 1;
    public static final int POWERRAIL_HEIGHT = 5;
    /**
     * Same value as POWERRAIL_TICK, kept as text.
     */
    public static final String PR_TICK = "3";
    public static final int LPL_ADJUST = 2;
    private final static Colors colors = new Colors();
    public static final Color BACK_COLOR = colors.BACK_COLOR;
    public static final Color BACK_COLOR_COMMENT_BLOCK = colors.BACK_COLOR_COMMENT_BLOCK;
    public static final Color HEADER_COLOR = colors.INFO_RUNG_COLOR;
    public static final Color LINE_COLOR = colors.LINE_COLOR;
    public static final Color OUTPUTPOWERRAIL_COLOR = colors.OUTPUTPOWERRAIL_COLOR;
    public static final Color LEFTPOWERRAIL_COLOR = colors.ALTERNATIVE_COLOR;
    public static final Color RIGHTPOWERRAIL_COLOR = colors.ALTERNATIVE_COLOR;
    public static final Color SELECTED_COLOR = colors.SELECTED_COLOR;
    public static final Color MOUSE_SELECTED_COLOR = colors.SELECTED_COLOR;
    public static final Color CURSOR_COLOR = colors.MOUSE_CURSOR_COLOR;
    public static final Color MOUSE_CURSOR_COLOR = colors.MOUSE_CURSOR_COLOR;
    public static final Color ARGUMENT_SELECTED_COLOR = colors.INFO_RUNG_COLOR;
    public static final Color MOUSE_DRAGGED_COLOR = colors.ALTERNATIVE_COLOR;
    public static final Color BACK_MONITORING_COLOR = colors.BACK_MONITORING_COLOR;
    public static final Color CONTACT_ON_COLOR = colors.COIL_CONTACT_ON_COLOR;
    public static final Color COIL_ON_COLOR = colors.COIL_CONTACT_ON_COLOR;
    public static final Color WIRE_ON_COLOR = colors.ALTERNATIVE_COLOR;
    public static final Color VALUE_COLOR = colors.ALTERNATIVE_COLOR;
    public static final Color TRANSPARENT = colors.TRANSPARENT_COLOR;
    public static final int CURSOR_SIZE = 10;
    public static final int EDIT_WIDTH = 70;
    public static final int EDIT_HEIGHT = 20;
    public static final int WRITE_WIDTH = 70;
    public static final int WRITE_HEIGHT = 20;
    public static final int COMBO_WIDTH = 120;
    public static final int COMBO_HEIGHT = 20;
    public static final String RUNG_NAME_CHANGED = "RungNameChanged";
    public static final String RUNG_ADDED = "RungAdded";
    public static final String RUNG_REMOVED = "RungRemoved";
    public static final String RUNG_MOVED = "RungMoved";
    public static final String SELECTED_RUNG_CHANGED = "SelectedRungChanged";
    public static final String EMPTY_ARGUMENT = "???";
    public static final String DRAW_EMPTY_ARGUMENT = "???";
    public static final String DUMMY_ARGUMENT = "WPSDUMMY";
    public static final String DRAW_DUMMY_ARGUMENT = "";
    public static final String SPLIT_ARGUMENT = "|";
    /**
     * Public, static and not final, so any code can change it and the change affects all
     * instances.
     */
    public static int WIRE_ON_STROKE = 3;
    /**
     * Actions are looked up by these string values, so the values, spelling included, must match
     * the keys used in the action maps.
     */
    public static final String ACTION_CURSOR_RIGHT = "cursorRightAction";
    public static final String ACTION_CURSOR_LEFT = "cursorLeftAction";
    public static final String ACTION_CURSOR_DOWN = "cursorDowntAction";
    public static final String ACTION_CURSOR_UP = "cursorUpAction";
    public static final String ACTION_PRESSED_END = "pressedEndAction";
    public static final String ACTION_PRESSED_HOME = "pressedHomeAction";
    public static final String ACTION_INSERT_CONTACT = "insertContactAction";
    public static final String ACTION_INSERT_COIL = "insertCoilAction";
    public static final String ACTION_INSERT_FUNCTION_BLOCK = "insertFunctionBlockAction";
    public static final String ACTION_DELETE_ELEMENT = "deleteElementAction";
    public static final String ACTION_CHANGE_ELEMENT = "changeElementAction";
    public static final String ACTION_EDIT_ARGUMENTS = "editArgumentsAction";
    public static final String ACTION_EDIT_HEADER = "editHeaderAction";
    public static final String ACTION_PRESSED_ESCAPE = "pressedEscapeAction";
    public static final String ACTION_FIND = "findAction";
    public static final String ACTION_SELECT_GROUP = "selectGroupAction";
    public static final String ACTION_SELECT_ALL_ELEMENTS = "selectAllElementsAction";
    public static final String ACTION_SEARCH_VARIABLE = "searchVariable";
    public static final String ACTION_SEARCH_FUNCTION_BLOCK = "searchFunctionBlock";
    public static final String ACTION_RENAME_VARIABLE = "renameVariable";
    private final Lock lockMouseMoved = new ReentrantLock();

    /**
     * Builds the canvas for the rung at index (-1 appends at the end); a null rng creates a fresh
     * rung, an rng already in the ladder is reused without being added a second time.
     */
    public RungCanvas(LADDER ldd,LadderMultiDataObject lddDataObject, LadderCanvas lddCanvas, LocalVariables localVariablesController, final GlobalVariablesProvider globalVariablesController, EqmtInfo.ActivePoe activePoe, UndoRedo.Manager undoManager, int index, RUNG rng, double zoomFactor) {
        this.zoomFactor = zoomFactor;
        // A new rung is always inserted into the ladder's list, so the list and the canvas stay
        // one-to-one.
        if (rng == null){
            this.rng = RungController.createNewRung();
            if (index == -1) {
                ldd.getRUNG().add(this.rng);  // Adiciona no Final do array de rungs
            } else {
                ldd.getRUNG().add(index, this.rng);
            }
        } else {
            this.rng = rng;
            // Looked up first so that wrapping a rung that is already in the ladder does not add
            // it twice.
            int indexOf = ldd.getRUNG().indexOf(this.rng);
            if (indexOf == -1){
                if (index == -1) {
                    ldd.getRUNG().add(this.rng);  // Adiciona no Final do array de rungs
                } else {
                    ldd.getRUNG().add(index, this.rng);
                }  
            } 
        }
        // Reads the argument, not the field, so a freshly created rung always starts with
        // rungComment false here.
        this.rungComment = (rng == null) ? false : rng.isBooleanCommented();
        this.lddDataObject = lddDataObject;
        this.lddCanvas = lddCanvas;
        this.activePoe = activePoe;
        this.ldd = ldd;
        this.localVariablesController = localVariablesController;
        this.globalVariablesController = globalVariablesController;
        // Checked at run time; if the default globals controller is not a GlobalVariables, this
        // throws ClassCastException.
        this.defaultGlobalVariablesController = (GlobalVariables) (Object) globalVariablesController.getDefaultGlobalsController();
        this.undoManager = undoManager;
        this.variableMonitorWriteMap = lddCanvas.getVariableMonitorWriteMap(); 
        this.variableArrayMonitorMap	= lddCanvas.getVariableArrayMonitorMap();
        this.variableIecStructMonitorMap	= lddCanvas.getVariableIecStructMonitorMap();
        // The controller needs the rung before validateRung; the result is set again because
        // validateRung may hand back a different RUNG object.
        controller.setRung(this.rng);
        controller.setLddcanvas(lddCanvas);
        controller.setRngcanvas(this);
        controller.setVariablesControllers(localVariablesController, globalVariablesController);
        controller.addVetoableChangeListener(this);
        this.rng = controller.validateRung(this.rng); // Validação adicional
        controller.setRung(this.rng);
        lddCanvas.addVetoableChangeListener(this);
        // Size is computed only after validation, so it reflects the validated rung.
        this.setRungSize(controller.calculateSize());
        AnnotationInstaller.processAnnotations(this);
        // Accepts move, copy and reference drops, with this canvas handling the drop events.
        this.setDropTarget(new DropTarget(this, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY | DnDConstants.ACTION_REFERENCE, this));
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        // No layout manager; any child editors must be placed with explicit bounds.
        this.setLayout(null);
        this.addFocusListener(this);
        this.m_TTManager.registerComponent(this);
        // Delay in milliseconds before a tooltip appears.
        this.m_TTManager.setInitialDelay(500);
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY | DnDConstants.ACTION_REFERENCE, this);
        // Restores the selection when the parent canvas already had this rung selected before it
        // was rebuilt.
        if (lddCanvas.getSelectedRung() == this){
            this.setSelected(true);
        }
        // Runs after size and selection are set up, as the last controller step of construction.
        this.controller.createXYMatrix();
        // Adiciona Acelerators no RungCanvas
        Action newRung = lddCanvas.getActionMap().get("newRungAction");
        Action newRungAbove = lddCanvas.getActionMap().get("newRungAboveAction");
        Action newRungBelow = lddCanvas.getActionMap().get("newRungBelowAction");
        Action moveRungUp = lddCanvas.getActionMap().get("moveRungUpAction");
        Action moveRungDown = lddCanvas.getActionMap().get("moveRungDownAction");
        Action deleteRung = lddCanvas.getActionMap().get("deleteRungAction");
        Action selectNextRung = lddCanvas.getActionMap().get("selectNextRungAction");
        Action selectPreviousRung = lddCanvas.getActionMap().get("selectPreviousRungAction");
        this.getActionMap().put("newRungAction",newRung);
        this.getActionMap().put("newRungAboveAction",newRungAbove);
        this.getActionMap().put("newRungBelowAction",newRungBelow);
        this.getActionMap().put("moveRungUpAction",moveRungUp);
        this.getActionMap().put("moveRungDownAction",moveRungDown);
        this.getActionMap().put("deleteRungAction",deleteRung);
        this.getActionMap().put("selectNextRungAction",selectNextRung);
        this.getActionMap().put("selectPreviousRungAction",selectPreviousRung);
        // getInputMap() is the WHEN_FOCUSED map, so these accelerators fire only while this rung
        // canvas has keyboard focus.
        this.getInputMap().put((KeyStroke) newRung.getValue(Action.ACCELERATOR_KEY),"newRungAction");
        this.getInputMap().put((KeyStroke) newRungAbove.getValue(Action.ACCELERATOR_KEY),"newRungAboveAction");
        this.getInputMap().put((KeyStroke) newRungBelow.getValue(Action.ACCELERATOR_KEY),"newRungBelowAction");
        this.getInputMap().put((KeyStroke) moveRungUp.getValue(Action.ACCELERATOR_KEY),"moveRungUpAction");
        this.getInputMap().put((KeyStroke) moveRungDown.getValue(Action.ACCELERATOR_KEY),"moveRungDownAction");
        this.getInputMap().put((KeyStroke) deleteRung.getValue(Action.ACCELERATOR_KEY),"deleteRungAction");
        this.getInputMap().put((KeyStroke) selectNextRung.getValue(Action.ACCELERATOR_KEY),"selectNextRungAction");
        this.getInputMap().put((KeyStroke) selectPreviousRung.getValue(Action.ACCELERATOR_KEY),"selectPreviousRungAction");
    }
    /**
     * Creates a new rung at index.
     */
    public RungCanvas(LADDER ldd,LadderMultiDataObject lddDataObject, LadderCanvas lddCanvas,LocalVariables localVariablesController, final GlobalVariablesProvider globalVariablesController,EqmtInfo.ActivePoe activePoe, UndoRedo.Manager undoManager,int index, double zoomFactor) {
        this(ldd,lddDataObject,lddCanvas, localVariablesController, globalVariablesController, activePoe,undoManager, index,null, zoomFactor);
    }
    /**
     * Wraps an existing rung, appending it if absent, at zoom 1.
     */
    public RungCanvas(LADDER ldd,LadderMultiDataObject lddDataObject, LadderCanvas lddcanvas,LocalVariables localVariablesController, final GlobalVariablesProvider globalVariablesController, EqmtInfo.ActivePoe activePoe, UndoRedo.Manager undoManager,RUNG rng) {
        this(ldd,lddDataObject,lddcanvas, localVariablesController, globalVariablesController, activePoe, undoManager,-1, rng,1);
    }
    /**
     * Creates a new rung appended at the end, at zoom 1.
     */
    public RungCanvas(LADDER ldd,LadderMultiDataObject lddDataObject,LadderCanvas lddcanvas, LocalVariables localVariablesController, final GlobalVariablesProvider globalVariablesController, EqmtInfo.ActivePoe activePoe, UndoRedo.Manager undoManager) {
        this(ldd,lddDataObject,lddcanvas, localVariablesController, globalVariablesController, activePoe,undoManager, -1,null,1);
    }    
    /**
     * Creates a new rung appended at the end, at the given zoom.
     */
    public RungCanvas(LADDER ldd,LadderMultiDataObject lddDataObject,LadderCanvas lddcanvas, LocalVariables localVariablesController, final GlobalVariablesProvider globalVariablesController, EqmtInfo.ActivePoe activePoe, UndoRedo.Manager undoManager,double zoomFactor) {
        this(ldd,lddDataObject,lddcanvas, localVariablesController, globalVariablesController, activePoe, undoManager,-1, null, zoomFactor);
    }
    public RUNG getRung(){
        return rng;
    }  
    /**
     * Gives a 1-based position and the rung name; for example the third rung named Start gives "3:
     * Start", and a rung not in the list gives position 0.
     */
    @Override
    public String toString() {
        return String.format("%1$s: %2$s", (ldd.getRUNG().indexOf(rng) + 1), rng.getStrName());
    }
    /**
     * Returns the first run of digits as an integer, ignoring any sign; for example "R12a3" gives
     * 12 and "abc" gives null, while a run above 2147483647 makes Integer.valueOf throw
     * NumberFormatException.
     */
    private Integer safeParseInt(String s) {
        Pattern p = Pattern.compile("[0-9]+");
        Matcher m1 = p.matcher(s);
        if (m1.find()) {
            return Integer.valueOf(m1.group());
        } else {
            return null;
        }
    }
    /**
     * Asks Resource for the owner of the data object's primary file.
     */
    private Resource getResource() {
        return Resource.fileOwnerQuery(lddDataObject.getPrimaryFile());
    }
    /**
     * Replaces the current rung in place at its list position; if the current rung is not in the
     * list, indexOf returns -1 and set throws IndexOutOfBoundsException. The comment flag and
     * controller are updated before everything is marked for revalidation.
     */
    void changeRung(RUNG newrng) {
        int indexOf = ldd.getRUNG().indexOf(rng);
        ldd.getRUNG().set(indexOf, newrng);
        rng = newrng;
        rungComment = newrng.isBooleanCommented();
        controller.setRung(newrng);
        setModifiedRevalidateAll();
    }
    public void setRedo(boolean redo) {
        this.redo = redo;
    }
    public void setUndo(boolean undo) {
        this.undo = undo;
    }
    /**
     * Unlike canCut, this is allowed during monitoring.
     */
    public boolean canCopy() {
        return !onEdit && !onFind && selected;
    }
    public boolean canCut() {
        return !onEdit && !onFind && !onMonitoring && selected;
    }    
    /**
     * Prefers the single selected element over the group; callers get an ELEMENT, a List, or null
     * when nothing is selected, and must check which.
     */
    public Object copy() {
        ELEMENT selectedElement = this.controller.getSelectedElement();
        if (selectedElement != null) {
            return selectedElement;
        } else if (mouseDraggedSelectedElements != null) {
            return mouseDraggedSelectedElements;
        }
        return null;
    }
    /**
     * The transferable is built before any deletion so it still sees the content being removed;
     * for a group it wraps this canvas rather than the list.
     */
    public Transferable cut() {
        ELEMENT selectedElement = this.controller.getSelectedElement();
        LadderTransferable lddTransfer = null;
        if (selectedElement != null) {
            lddTransfer = new LadderTransferable(selectedElement);
            deleteElement(this.controller.getSelectedElement(), true, true);
        } else if (mouseDraggedSelectedElements != null) {
            lddTransfer = new LadderTransferable(this);
            mouseDraggedSelectedElements.stream().forEach((elm) -> {
                if (elm instanceof ELEMENT) {
                    deleteElement((ELEMENT)elm,true,true);
                } else if (elm instanceof RUNG) {
                    List<ELEMENT> auxList = new ArrayList<ELEMENT>();
                    auxList.addAll(elm.getELEMENT());
                    auxList.stream().forEach((intElm) -> {
                        deleteElement(intElm,true,true);
                    });
                }
            });
        }
        return lddTransfer;
    }
    /**
     * Deletes the same selection cut would, but builds no transferable.
     */
    public void destroy() {
        ELEMENT selectedElement = this.controller.getSelectedElement();
        if (selectedElement != null) {
            deleteElement(this.controller.getSelectedElement(), true, true);
        } else if (mouseDraggedSelectedElements != null) {
            mouseDraggedSelectedElements.stream().forEach((elm) -> {
                if (elm instanceof ELEMENT) {
                    deleteElement((ELEMENT)elm,true,true);
                } else if (elm instanceof RUNG) {
                    List<ELEMENT> auxList = new ArrayList<ELEMENT>();
                    auxList.addAll(elm.getELEMENT());
                    auxList.stream().forEach((intElm) -> {
                        deleteElement(intElm,true,true);
                    });
                }
            });
        }
    }
    // Cola os elementos lidos de transferData junto ao elemento selecionado
    public void paste(Object transferData) {
        // Any blocked state returns without pasting; only the monitoring case tells the user why.
        if (onEdit || onFind || onMonitoring || !selected) {
            if (onMonitoring) {
                DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
            }
            return;
        }
        ELEMENT pasteElm = null;
        ELEMENT newSelectedElm = null;
        ELEMENT selectedElement = this.controller.getSelectedElement();
        ByteArrayInputStream iStream;
        BufferedReader bRead;
        try {
            // transferData must be a ByteArrayInputStream; any other type throws
            // ClassCastException, which the IOException handler does not catch.
            iStream = (ByteArrayInputStream) transferData;
            // InputStreamReader here uses the platform default charset.
            bRead = new BufferedReader(new InputStreamReader(iStream));
            String pasteStrElement = bRead.readLine();
            // One element per line, each pasted at the same selected element and cursor. Lines
            // that do not parse, or any line when nothing is selected, are skipped. For example
            // three lines with an unparsable second one paste two elements, and the first becomes
            // the selection candidate.
            while (pasteStrElement != null) {
                pasteElm = RungController.getElement(pasteStrElement);
                if ((pasteElm != null) && (selectedElement != null)) {
                    this.controller.pasteElement(pasteElm, selectedElement, this.selectedSide, this.selectedPosition);
                    if (newSelectedElm == null){
                        newSelectedElm = pasteElm;
                    }
                }
                pasteStrElement = bRead.readLine();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // Drops the drag-selection and mouse selection state so the pasted result starts with a
        // clean selection.
        mouseDraggedSelectedElements = null;
        mouseDraggedEnterPoint = null;
        mouseDraggedActualPoint = null;
        controller.setMouseSelectedElement(null);
        controller.setOldSelectedElement(null);
        if (newSelectedElm != null) {
            // The new selection depends on the first pasted element's type: input and output kinds
            // clear it, series and parallel keep the original selected element, and any other type
            // selects the pasted element.
            String newSelectedElementType = this.controller.getStrElementType(newSelectedElm);
            switch (newSelectedElementType) {
                case "INPUT":
                case "OUTPUT":  
                    this.controller.setSelectedElement(null); 
                    break;
                case "SERIES":
                case "PARALLEL":
                    this.controller.setSelectedElement(selectedElement);
                    break;
                case "FAKEINPUT":
                case "FAKEOUPUT": 
                    this.controller.setSelectedElement(null);
                    break;
                default:
                    this.controller.setSelectedElement(newSelectedElm);
                    break;
            }
        } else {
            // Nothing was pasted, so the selection is cleared.
            this.controller.setSelectedElement(null);
        }
    }
}
