/*
 * A Swing component that shows a ladder diagram as a vertical stack of RungCanvas children, one
 * per RUNG of the LADDER model. It keeps the child list and the model's rung list in the same
 * order as rungs are added, inserted, moved, removed, cut and pasted. Adds and removes made after
 * construction become undoable edits on the shared UndoRedo manager, are announced as vetoable
 * property changes and mark the data object modified. The single selected rung is held by a
 * LadderController, while a separate list holds the rungs picked by mouse drag or shift-arrow,
 * which copy, cut, delete and comment toggling act on. paint() recomputes the preferred size from
 * the rung sizes, paints only rungs that meet the viewport and finishes starting the online
 * monitoring timer; window open/close, component-shown and lookup events start and stop
 * monitoring.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsconfigurationprojectsupport.actions.FindAction;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.WPSDialogs;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.utils.AbstractActionFor;
import net.pelmevia.wps.xmlladderfilesupport.editor.utils.AnnotationInstaller;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableArrayMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableIecStructMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableMonitorWrite;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;
import net.pelmevia.wps.xmlladderfilesupport.utils.VerticalFlowLayout;
import net.pelmevia.wps.xmlladderfilesupport.view.LadderCloneableTopComponent;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.RenameVariableController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.RenameVariablePanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.UndoRedo;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Acts as its own mouse, motion and wheel listener from the constructor on, as the vetoable-change
 * listener of its monitoring timer while one exists, and as the listener on the ConnectionProvider
 * lookup result between componentOpened and componentClosed. componentShown and
 * adjustmentValueChanged only run when the canvas is registered for those events.
 */
public final class LadderCanvas extends JComponent
        implements MouseListener, MouseMotionListener, MouseWheelListener, ComponentListener, AdjustmentListener, VetoableChangeListener, LookupListener {

    /**
     * Holds the selected rung and picks the next or previous rung from a component array; every
     * selection change in this class goes through it.
     */
    private final LadderController lddController = new LadderController();
    private String sFile = null;
    /**
     * The edited model; its RUNG list is kept in the same order as the RungCanvas children, so a
     * model index and a child index name the same rung.
     */
    private LADDER ldd = null;
    private final LadderMultiDataObject lddDataObject;
    /**
     * Null when no top component is given; the constructor then builds its rungs with a null
     * active POE, and the find bar and title methods delegate to this field.
     */
    private LadderCloneableTopComponent lddClonable = null;
    /**
     * Title pushed to the top component by updateHtmlDisplayName; monitoring prefixes it with
     * "[M]" and stopMonitoring resets it to the plain display name.
     */
    private String lddClonableHtmlName;
    private final Resource resource;

    private final LocalVariables localVariablesController;
    private final GlobalVariables globalVariablesController;
    private final VariableListProvider stVariableListProvider;

    /**
     * Both are looked up lazily from the parent on first use and then cached.
     */
    private JViewport viewPort = null;
    private Component viewComponent = null;

    private UndoRedo.Manager undoManager = null;
    /**
     * False while the constructor builds the first children, so add() skips undo records, events
     * and the modified flag for rungs loaded from the file; set to true at the end of the
     * constructor.
     */
    private boolean started = false;
    /**
     * Snapshot of the real child array, returned by getComponents; it is null until the first rung
     * is added.
     */
    Component[] rungCanvasComponents = null;

    /**
     * Stepped by 0.1 between 0.7 and 2.0 by the zoom actions.
     */
    private double zoomFactor = 1.0;

    private final static String KEY_DISABLE_FOCUS = "disableFocus";

    /**
     * Module preferences that hold the disable-focus flag as the text "true" or "false"; the field
     * is static, so every canvas reads and writes the same value.
     */
    private final static Preferences prefs = NbPreferences.forModule(LadderCanvas.class);

    /**
     * Mirrors the preference after setDisableFocus; the LadderDisableFocus icon is chosen from
     * this field, while getDisableFocus reads the preference itself.
     */
    private boolean disableFocus = true;
    private boolean enableRungComment = false;

    /**
     * Size of each rung at the last paint; paint compares against it to see whether a rung shrank
     * and the parent must repaint the uncovered area. Entries are dropped when a rung is removed.
     */
    Map<RungCanvas, Dimension> rungDimensionMap = new HashMap();
    
    /**
     * Kept in a field so the rename dialog's button and validity listeners can reach the
     * descriptor built in renameVariable.
     */
    private DialogDescriptor descriptor;
    
    /**
     * Non-null exactly while monitoring runs; isMonitoringRunning tests only this, and the editing
     * methods refuse to change rungs while it is set.
     */
    private LadderOnlineMonitoringTimer monTimer = null;
    /**
     * Instance path of the monitored user function block; startMonitoring refuses a user function
     * block while it is null, and componentClosed clears it.
     */
    private String strUserFbVariablePath = null;
    
    /**
     * Open monitor and write windows keyed by string; stopMonitoring closes every window in all
     * three maps and empties them.
     */
    private final ConcurrentHashMap<String, VariableMonitorWrite> variableMonitorWriteMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, VariableArrayMonitor> variableArrayMonitorMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, VariableIecStructMonitor> variableIecStructMonitorMap = new ConcurrentHashMap<>();

    /**
     * Start and current corner of the drag rectangle; both are null when no drag is in progress.
     */
    private Point mouseDraggedEnterPoint = null;
    private Point mouseDraggedActualPoint = null;
    /**
     * Rungs picked by drag or shift-arrow. Null means no multi-selection; an empty list still
     * counts as one for canCopy and canCut.
     */
    private List<RungCanvas> mouseDraggedSelectedRungs = null;
    
    /**
     * Watches the global action context for ConnectionProvider instances; resultChanged starts or
     * stops monitoring whenever that result changes.
     */
    private final Lookup.Result<ConnectionProvider> lookupResult;

    /**
     * paint moves every rung this many pixels right, leaving a left strip where drawRungSelected
     * paints the selection bar.
     */
    public static int MARGIN_LEFT = 10;

    public static Color MOUSE_DRAGGED_COLOR = Color.BLUE;
    public static Color MOUSE_SELECTED_COLOR = Color.GREEN;
    public static Color SELECTEDRUNG_COLOR = Color.GREEN;

    /**
     * Action-map keys shared by the input map and the action map; they are public so other code
     * can look the same actions up.
     */
    public static final String ACTION_NEW_RUNG = "newRungAction";
    public static final String ACTION_NEW_RUNG_ABOVE = "newRungAboveAction";
    public static final String ACTION_NEW_RUNG_BELOW = "newRungBelowAction";
    public static final String ACTION_MOVE_RUNG_UP = "moveRungUpAction";
    public static final String ACTION_MOVE_RUNG_DOWN = "moveRungDownAction";
    public static final String ACTION_DELETE_RUNG = "deleteRungAction";
    public static final String ACTION_SELECT_NEXT_RUNG = "selectNextRungAction";
    public static final String ACTION_SELECT_PREVIOUS_RUNG = "selectPreviousRungAction";

    public static final String ACTION_ZOOM_IN = "zoomIn";
    public static final String ACTION_ZOOM_OUT = "zoomOut";

    public static final String ACTION_DISABLE_FOCUS = "DisableFocus";
    public static final String ACTION_ENABLE_CURRENT_RUNG = "EnableCurrentRung";

    /**
     * Requires a non-null data object, since its node name and primary file are read at once, and
     * a Resource whose lookup supplies StGlobalVariablesProvider and GlobalVariables, which the
     * rungs and getVariable use.
     */
    public LadderCanvas(LADDER ldd, LadderMultiDataObject lddDataObject, LadderCloneableTopComponent lddClonable,
                        LocalVariables localVariables, UndoRedo.Manager undoManager) {
        this.ldd = ldd;
        this.lddDataObject = lddDataObject;
        this.lddClonableHtmlName = lddDataObject.getNodeDelegate().getHtmlDisplayName();
        if (lddClonable != null) {
            this.lddClonable = lddClonable;
        }
        // Copies the stored preference, "true" when unset, into the field and writes it back, so
        // the flag is in place before LadderDisableFocus picks its icon below.
        setDisableFocus(getDisableFocus());
        this.resource = Resource.fileOwnerQuery(lddDataObject.getPrimaryFile());
        this.localVariablesController = localVariables;
        // The ST global variable provider is held as a VariableListProvider and is the third
        // source searched by getVariable.
        this.stVariableListProvider = (VariableListProvider) resource.getLookup().lookup(StGlobalVariablesProvider.class);
        this.globalVariablesController = resource.getLookup().lookup(GlobalVariables.class);
        this.undoManager = undoManager;
        this.sFile = null;
        // Rungs stacked top down at the leading edge (FlowLayout.LEADING), with no gaps, so the
        // canvas height is the sum of the rung heights that paint() sets as preferred size.
        this.setLayout(new VerticalFlowLayout(3, 0, 0, 0));
        this.setAutoscrolls(true);

        // Each action's constructor sets its own ACCELERATOR_KEY, and that keystroke becomes the
        // input-map key below, so a shortcut is changed in the inner class alone.
        Action deleteElement = new LadderDeleteElement();
        Action insertContact = new LadderInsertContact();
        Action insertCoil = new LadderInsertCoil();
        Action insertFunctionBlock = new LadderInsertFunctionBlock();
        Action changeElement = new LadderChangeElement();

        Action editTitle = new LadderEditTitle();
        Action editArguments = new LadderEditArguments();
        Action selectGroup = new LadderSelectGroup();
        Action selectAllElements = new LadderSelectAllElements();

        Action newRungAbove = new LadderNewRungAbove();
        Action newRungBelow = new LadderNewRungBelow();
        Action moveRungUp = new LadderMoveRungUp();
        Action moveRungDown = new LadderMoveRungDown();
        Action newRung = new LadderNewRung();
        Action deleteRung = new LadderDeleteRung();

        Action selectNextRung = new LadderSelectNextRung();
        Action selectPreviousRung = new LadderSelectPreviousRung();
        
        Action searchVariable = new SearchVariable();
        
        Action renameVariable = new LadderRenameVariable();
        
        Action searchFunctionBlock = new SearchFunctionBlock();

        Action zoomConfigIn = new LadderZoomConfigIn();
        Action zoomConfigOut = new LadderZoomConfigOut();
        
        Action disableFocusOnBlock = new LadderDisableFocus();
        
        Action enableCurrentRung = new LadderEnableCurrentRung();

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets these keys work while a child RungCanvas holds
        // the focus, which the rung methods request after each selection.
        InputMap inputMap = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put((KeyStroke) deleteElement.getValue(Action.ACCELERATOR_KEY), "deleteElementAction");
        inputMap.put((KeyStroke) insertContact.getValue(Action.ACCELERATOR_KEY), "insertContactAction");
        inputMap.put((KeyStroke) insertCoil.getValue(Action.ACCELERATOR_KEY), "insertCoilAction");
        inputMap.put((KeyStroke) insertFunctionBlock.getValue(Action.ACCELERATOR_KEY), "insertFunctionBlockAction");
        inputMap.put((KeyStroke) changeElement.getValue(Action.ACCELERATOR_KEY), "changeElementAction");
        inputMap.put((KeyStroke) editTitle.getValue(Action.ACCELERATOR_KEY), "editHeaderAction");
        inputMap.put((KeyStroke) editArguments.getValue(Action.ACCELERATOR_KEY), "editArgumentsAction");
        inputMap.put((KeyStroke) selectGroup.getValue(Action.ACCELERATOR_KEY), "selectGroupAction");
        inputMap.put((KeyStroke) selectAllElements.getValue(Action.ACCELERATOR_KEY), "selectAllElementsAction");
        inputMap.put((KeyStroke) newRung.getValue(Action.ACCELERATOR_KEY), ACTION_NEW_RUNG);
        inputMap.put((KeyStroke) newRungBelow.getValue(Action.ACCELERATOR_KEY), ACTION_NEW_RUNG_BELOW);
        inputMap.put((KeyStroke) newRungAbove.getValue(Action.ACCELERATOR_KEY), ACTION_NEW_RUNG_ABOVE);
        inputMap.put((KeyStroke) moveRungUp.getValue(Action.ACCELERATOR_KEY), ACTION_MOVE_RUNG_UP);
        inputMap.put((KeyStroke) moveRungDown.getValue(Action.ACCELERATOR_KEY), ACTION_MOVE_RUNG_DOWN);
        inputMap.put((KeyStroke) deleteRung.getValue(Action.ACCELERATOR_KEY), ACTION_DELETE_RUNG);
        inputMap.put((KeyStroke) selectNextRung.getValue(Action.ACCELERATOR_KEY), ACTION_SELECT_NEXT_RUNG);
        inputMap.put((KeyStroke) selectPreviousRung.getValue(Action.ACCELERATOR_KEY), ACTION_SELECT_PREVIOUS_RUNG);
        inputMap.put((KeyStroke) zoomConfigIn.getValue(Action.ACCELERATOR_KEY), ACTION_ZOOM_IN);
        inputMap.put((KeyStroke) zoomConfigOut.getValue(Action.ACCELERATOR_KEY), ACTION_ZOOM_OUT);
        inputMap.put((KeyStroke) disableFocusOnBlock.getValue(Action.ACCELERATOR_KEY), ACTION_DISABLE_FOCUS);
        inputMap.put((KeyStroke) enableCurrentRung.getValue(Action.ACCELERATOR_KEY), ACTION_ENABLE_CURRENT_RUNG);

        // searchVariable, searchFunctionBlock and renameVariable get action-map entries but no
        // keystroke, so they are reached only by their key names.
        ActionMap actionMap = getActionMap();
        actionMap.put("deleteElementAction", deleteElement);
        actionMap.put("insertContactAction", insertContact);
        actionMap.put("insertCoilAction", insertCoil);
        actionMap.put("insertFunctionBlockAction", insertFunctionBlock);
        actionMap.put("changeElementAction", changeElement);
        actionMap.put("editHeaderAction", editTitle);
        actionMap.put("editArgumentsAction", editArguments);
        actionMap.put("selectGroupAction", selectGroup);
        actionMap.put("selectAllElementsAction", selectAllElements);
        actionMap.put("searchVariable", searchVariable);
        actionMap.put("searchFunctionBlock", searchFunctionBlock);
        actionMap.put(ACTION_NEW_RUNG, newRung);
        actionMap.put(ACTION_NEW_RUNG_ABOVE, newRungAbove);
        actionMap.put(ACTION_NEW_RUNG_BELOW, newRungBelow);
        actionMap.put(ACTION_MOVE_RUNG_UP, moveRungUp);
        actionMap.put(ACTION_MOVE_RUNG_DOWN, moveRungDown);
        actionMap.put(ACTION_DELETE_RUNG, deleteRung);
        actionMap.put(ACTION_SELECT_NEXT_RUNG, selectNextRung);
        actionMap.put(ACTION_SELECT_PREVIOUS_RUNG, selectPreviousRung);
        actionMap.put(ACTION_ZOOM_IN, zoomConfigIn);
        actionMap.put(ACTION_ZOOM_OUT, zoomConfigOut);
        actionMap.put(ACTION_DISABLE_FOCUS, disableFocusOnBlock);
        actionMap.put(ACTION_ENABLE_CURRENT_RUNG, enableCurrentRung);
        
        actionMap.put("renameVariable", renameVariable);

        // Runs while started is false, so these adds record no undo entry and do not mark the file
        // modified; the active POE is passed only when a top component exists.
        ldd.getRUNG().stream().forEach(rng -> {
            if (lddClonable == null) {
                add(new RungCanvas(ldd, lddDataObject, this, localVariables, globalVariablesController, stVariableListProvider, null, undoManager, rng));
            } else {
                add(new RungCanvas(ldd, lddDataObject, this, localVariables, globalVariablesController, stVariableListProvider, lddClonable.getActivePoe(), undoManager, rng));
            }
        });

        // An empty ladder gets one rung. newRung runs while started is still false, so add() does
        // not mark the file modified, and setModified is called here so the added rung is saved.
        if (ldd.getRUNG().isEmpty()) {
            newRung();
            setModified();
        }

        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addMouseWheelListener(this);

        // Runs after the explicit bindings; find() is the method here carrying @AbstractActionFor,
        // with its own name, keystroke and focus condition.
        AnnotationInstaller.processAnnotations(this);

        // From here on add, remove and reorder record undo entries, fire events and set the
        // modified flag.
        started = true;
        
        // Only the result is taken here; the listener is attached in componentOpened and removed
        // in componentClosed.
        lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);
    }
    
    /**
     * Asks the connection in the project's lookup whether it is connected. isMonitoringRunning, by
     * contrast, only checks whether this canvas has a timer.
     */
    private boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    public LadderMultiDataObject getLddDataObject() {
        return lddDataObject;
    }

    public Resource getResource() {
        return resource;
    }
    
    public boolean isUserFunctionBlock() {
        return lddDataObject.isUserFunctionBlock();
    }

    public LadderCloneableTopComponent getLddClonable() {
        return lddClonable;
    }

    public LADDER getLadder() {
        return ldd;
    }

    public LadderController getLddController() {
        return lddController;
    }

    /**
     * Returns the cached array itself rather than a copy. Every add, remove and reorder in this
     * class calls updateComponents right after the super call to keep it equal to the real child
     * list; a child change made without that call leaves the array out of date.
     */
    @Override
    public Component[] getComponents() {
        return this.rungCanvasComponents;
    }

    private void updateComponents() {
        rungCanvasComponents = super.getComponents();
    }

    /**
     * Searches local ladder variables first, then global variables, then ST global variables, and
     * returns the first case-sensitive tag match, so a local variable hides a global one with the
     * same tag. Returns an empty Optional when none matches.
     */
    public Optional<VARIABLE> getVariable(final String strVarName) {
        return Stream.of(ldd.getVARIABLE().stream(), globalVariablesController.getVARIABLE().stream(), stVariableListProvider.getVARIABLE().stream())
                .flatMap(c -> c)
                .filter(v -> v.getTag().contentEquals(strVarName)).findFirst();
    }

    /**
     * Clears the multi-selection and drag rectangle together; nothing is repainted when no list
     * exists.
     */
    public void deselectRungs() {
        if (mouseDraggedSelectedRungs != null) {
            mouseDraggedSelectedRungs = null;
            mouseDraggedEnterPoint = null;
            mouseDraggedActualPoint = null;
            revalidate();
            repaint();
        }
    }

    public List<RungCanvas> getMouseDraggedSelectedRungs() {
        return mouseDraggedSelectedRungs;
    }

    /**
     * Creates the list on first use and ignores a rung already in it, repainting only when the
     * list grew.
     */
    public void addMouseDraggedSelectedRung(RungCanvas rng) {
        if (mouseDraggedSelectedRungs == null) {
            mouseDraggedSelectedRungs = new ArrayList();
        }
        if (!mouseDraggedSelectedRungs.contains(rng)) {
            mouseDraggedSelectedRungs.add(rng);
            revalidate();
            repaint();
        }
    }

    public GlobalVariables getGlobalVariablesController() {
        return globalVariablesController;
    }

    public LocalVariables getLocalVariablesController() {
        return localVariablesController;
    }

    public void printLadder() {
        LadderPrintUtilities.printComponent(this);
    }

    /**
     * Expects the parent to be a JViewport, as in a scroll pane, and the cast throws otherwise.
     * While there is no parent the result stays null and the lookup is retried on the next call.
     */
    public JViewport getViewPort() {
        if (viewPort == null) {
            viewPort = (JViewport) this.getParent();
        }
        return viewPort;
    }

    /**
     * Visible area in canvas coordinates: the scroll position from getViewPosition with the
     * viewport's extent size. For a view at location (0,-300) and an 800x400 extent it returns
     * (0,300,800,400). Returns null while there is no parent or view.
     */
    Rectangle getViewRect() {
        if (viewPort == null) {
            viewPort = (JViewport) this.getParent();
        }
        if (viewPort != null) {
            if (viewComponent == null) {
                viewComponent = viewPort.getView();
            }
            if (viewComponent != null) {
                return new Rectangle(getViewPosition(), viewPort.getExtentSize());
            }
        }
        return null;
    }

    /**
     * A scrolled view sits at a negative location inside the viewport, so negating it gives the
     * scroll offset. Returns the origin until getViewRect has cached the view.
     */
    public Point getViewPosition() {
        if (viewComponent != null) {
            Point p = viewComponent.getLocation();
            p.x = -p.x;
            p.y = -p.y;
            return p;
        }
        return new Point(0, 0);
    }

    private void setModified() {
        if (lddDataObject != null) {
            lddDataObject.setModified(true);
        }
    }

    /**
     * Appends a rung at the end and selects it; it refuses with a dialog while monitoring runs.
     * The preferred size grows at once, so scrollRectToVisible can reach the rung before paint
     * recomputes the size. Example: preferred 600x300 and a 700x100 rung give 700x400, and the
     * scroll target is (0,300,700,100), because rungs stack without gaps and the old height is the
     * new rung's top.
     */
    public void newRung() {
        
        if (isMonitoringRunning()) {
            DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
            return;
        }
        
        RungCanvas rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, stVariableListProvider,
                lddClonable == null ? null : lddClonable.getActivePoe(), undoManager);
        add(rng);
        Dimension rungsize = rng.getRungSize();
        int width = getPreferredSize().width;
        int height = getPreferredSize().height;
        int newwidth = Math.max(width, rungsize.width);
        int newheight = height + rungsize.height;
        setPreferredSize(new Dimension(newwidth, newheight));
        // The old selection is cleared before the new one is set, so only one rung is marked.
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            actualRng.setSelected(false);
        }
        setSelectedRung(rng);
        rng.requestFocusInWindow();
        Rectangle r = new Rectangle(0, height, rungsize.width, rungsize.height);
        scrollRectToVisible(r);
    }

    /**
     * Inserts a rung at the selected rung's model index, so the new rung takes that slot and the
     * selected one moves down. Without a selection, or when the selection is not in the model, it
     * appends. The same index goes to the RungCanvas constructor and to add(rng, index), which
     * keeps the model and child orders equal.
     */
    public void newRungAbove() {
        
        if (isMonitoringRunning()) {
            DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
            return;
        }
        
        int indexOf = -1;
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            indexOf = ldd.getRUNG().indexOf(actualRng.getRng());
        }
        RungCanvas rng;
        if (indexOf == -1) {
            rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, stVariableListProvider,
                    lddClonable.getActivePoe(), undoManager);
            add(rng);
        } else {
            rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, stVariableListProvider,
                    lddClonable.getActivePoe(), undoManager, indexOf);
            add(rng, indexOf);
        }
        Dimension rungsize = rng.getRungSize();
        int width = getPreferredSize().width;
        int height = getPreferredSize().height;
        int newwidth = Math.max(width, rungsize.width);
        int newheight = height + rungsize.height;
        setPreferredSize(new Dimension(newwidth, newheight));
        if (actualRng != null) {
            actualRng.setSelected(false);
        }
        setSelectedRung(rng);
        rng.requestFocusInWindow();
        Rectangle r;
        // Layout has not run yet, so the old rung's location is still the spot the new rung will
        // take after layout.
        if (actualRng != null) {
            r = new Rectangle(0, actualRng.getLocation().y, rungsize.width, rungsize.height);
        } else {
            r = new Rectangle(0, height, rungsize.width, rungsize.height);
        }
        scrollRectToVisible(r);
        // Every rung below the insert point moves, so all rungs are revalidated rather than just
        // the new one.
        markRungsDirty();
    }

    /**
     * Inserts at the selected index plus one, right under the selection, or appends without a
     * selection. The scroll target starts at the selected rung's bottom edge: a rung at y=200 with
     * height 120 gives a target at y=320.
     */
    public void newRungBelow() {
        
        if (isMonitoringRunning()) {
            DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
            return;
        }
        
        int indexOf = -1;
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            indexOf = ldd.getRUNG().indexOf(actualRng.getRng());
        }
        RungCanvas rng;
        if (indexOf == -1) {
            rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, stVariableListProvider,
                    lddClonable.getActivePoe(), undoManager);
            add(rng);
        } else {
            rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, stVariableListProvider,
                    lddClonable.getActivePoe(), undoManager, indexOf + 1);
            add(rng, indexOf + 1);
        }
        Dimension rungsize = rng.getRungSize();
        int width = getPreferredSize().width;
        int height = getPreferredSize().height;
        int newwidth = Math.max(width, rungsize.width);
        int newheight = height + rungsize.height;
        setPreferredSize(new Dimension(newwidth, newheight));
        if (actualRng != null) {
            actualRng.setSelected(false);
        }
        setSelectedRung(rng);
        rng.requestFocusInWindow();
        Rectangle r;
        if (actualRng != null) {
            r = new Rectangle(0, actualRng.getLocation().y + actualRng.getHeight(), rungsize.width, rungsize.height);
        } else {
            r = new Rectangle(0, height, rungsize.width, rungsize.height);
        }
        scrollRectToVisible(r);
        markRungsDirty();
    }

    /**
     * Moves the selected rung one slot up in both the child order and the model. For the first
     * rung, oldindex 0 gives newindex -1, which the guard treats like no selection, so nothing
     * moves.
     */
    public void moveRungUp() {
        
        if (isMonitoringRunning()) {
            DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
            return;
        }
        
        int oldindex = -1;
        int newindex = -1;
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            oldindex = ldd.getRUNG().indexOf(actualRng.getRng());
            newindex = oldindex - 1;
        }
        if (newindex != -1) {
            moveZOrder(actualRng, oldindex, newindex);
            markRungsDirty();
        }
    }

    /**
     * Moves the selected rung one slot down; for the last rung newindex equals the rung count and
     * the move is skipped.
     */
    public void moveRungDown() {
        
        if (isMonitoringRunning()) {
            DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
            return;
        }
        
        int oldindex = -1;
        int newindex = -1;
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            oldindex = ldd.getRUNG().indexOf(actualRng.getRng());
            newindex = oldindex + 1;
        }
        if (newindex != -1 && newindex != ldd.getRUNG().size()) {
            moveZOrder(actualRng, oldindex, newindex);
            markRungsDirty();
        }
    }

    /**
     * Moves the single selection to the rung the controller names as next, and leaves the
     * multi-selection unchanged.
     */
    public void goToNextRung() {
        RungCanvas rng;
        Component[] comps = getComponents();
        if (comps != null) {
            rng = lddController.getNextRung(comps);
            if (rng != null) {
                selectRung(rng);
                rng.requestFocusInWindow();
            }
        }
    }

    public void goToPreviousRung() {
        RungCanvas rng;
        Component[] comps = getComponents();
        if (comps != null) {
            rng = lddController.getPreviousRung(comps);
            if (rng != null) {
                selectRung(rng);
                rng.requestFocusInWindow();
            }
        }
    }

    /**
     * Grows the multi-selection downward. The current rung joins the list, the selection moves to
     * the next rung, and that rung joins too, so repeated calls build a block of neighbouring
     * rungs. The next rung's element selection is cleared so it is picked as a whole rung. At the
     * last rung only the current one is added.
     */
    public void selectNextRung() {
        if (mouseDraggedSelectedRungs == null) {
            mouseDraggedSelectedRungs = new ArrayList<>();
        }
        RungCanvas rng = getSelectedRung();
        if (!mouseDraggedSelectedRungs.contains(rng)) {
            mouseDraggedSelectedRungs.add(rng);
        }
        Component[] comps = getComponents();
        if (comps != null) {
            rng = lddController.getNextRung(comps);
            if (rng != null) {
                selectRung(rng);
                rng.requestFocusInWindow();
                rng.deselectElements();
                if (!mouseDraggedSelectedRungs.contains(rng)) {
                    mouseDraggedSelectedRungs.add(rng);
                }
            }
        }
    }

    /**
     * Same as selectNextRung but grows the multi-selection upward through the previous rung.
     */
    public void selectPreviousRung() {
        if (mouseDraggedSelectedRungs == null) {
            mouseDraggedSelectedRungs = new ArrayList<>();
        }
        RungCanvas rng = getSelectedRung();
        if (!mouseDraggedSelectedRungs.contains(rng)) {
            mouseDraggedSelectedRungs.add(rng);
        }
        Component[] comps = getComponents();
        if (comps != null) {
            rng = lddController.getPreviousRung(comps);
            if (rng != null) {
                selectRung(rng);
                rng.requestFocusInWindow();
                rng.deselectElements();
                if (!mouseDraggedSelectedRungs.contains(rng)) {
                    mouseDraggedSelectedRungs.add(rng);
                }
            }
        }
    }

    /**
     * The one place that both changes the controller's selection and fires "SelectedRungChanged"
     * with the old and new rung. A null rungCanvas clears the selection and still fires.
     */
    private void setSelectedRung(RungCanvas rungCanvas) {
        RungCanvas oldSelectedRung = lddController.getSelectedRung();
        lddController.setSelectedRung(rungCanvas);
        this.fireVetoableChange("SelectedRungChanged", oldSelectedRung, rungCanvas);
    }

    /**
     * Requires a non-null rung, since its location is read. Only the old and new rung areas are
     * repainted, not the whole canvas, and the new rung is scrolled into view only when the
     * disable-focus preference is off.
     */
    public void selectRung(RungCanvas newRung) { 
        System.out.println(" --- SelectRung");
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            actualRng.setSelected(false);
            repaint(new Rectangle(actualRng.getLocation(), actualRng.getSize()));
            actualRng.revalidate();
        }
        setSelectedRung(newRung);
        repaint(new Rectangle(newRung.getLocation(), newRung.getSize()));
        newRung.revalidate();
        scrollingDisableFocus(newRung);
    }

    /**
     * Does nothing when no rung is selected.
     */
    public void deselectRung() {
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            actualRng.setSelected(false);
            setSelectedRung(null);
            repaint(new Rectangle(actualRng.getLocation(), actualRng.getSize()));
            actualRng.revalidate();
        }
    }

    /**
     * Refuses while monitoring runs, when nothing is selected, or when verifyRungHotDownload
     * rejects the rung. The next selection is chosen from the snapshot before removal: the
     * previous rung when deleting the last one, otherwise the next. If the controller names the
     * deleted rung itself, the selection is cleared. An emptied ladder gets a fresh rung, so the
     * canvas is not left with zero rungs.
     */
    public void deleteRung() {
        
        if (isMonitoringRunning()) {
            DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
            return;
        }
        
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            if (!actualRng.verifyRungHotDownload(actualRng.getRng())) {
                return;
            }
        } else {
            return;
        }
        RungCanvas newSelectedRng = null;
        int indexOf = ldd.getRUNG().indexOf(actualRng.getRng());
        Component[] comps = getComponents();
        if (comps != null) {
            if (indexOf == ldd.getRUNG().size() - 1) {
                newSelectedRng = lddController.getPreviousRung(comps);
            } else {
                newSelectedRng = lddController.getNextRung(comps);
            }
        }
        // remove() records the undo entry with the rung's model index before the rung leaves the
        // model.
        remove(actualRng);
        if (newSelectedRng != actualRng) {
            setSelectedRung(newSelectedRng);
            if (newSelectedRng != null) {
                repaint(new Rectangle(newSelectedRng.getLocation(), newSelectedRng.getSize()));
                newSelectedRng.revalidate();
                scrollingDisableFocus(newSelectedRng);
            }
        } else {
            setSelectedRung(null);
        }
        if (ldd.getRUNG().size() < 1) {
            newRung();
        }
        revalidate();
        repaint();
    }

    /**
     * Requires a top component, since the find bar belongs to it.
     */
    @AbstractActionFor(name = "findAction", keystroke = "ctrl F", condition = JComponent.WHEN_FOCUSED)
    public void find() {
        lddClonable.enableLadderFindBar();
    }

    public void enableLadderFindBar() {
        lddClonable.enableLadderFindBar();
    }

    public void disableLadderFindBar() {
        lddClonable.disableLadderFindBar();
    }

    public boolean isEnabledLadderFindBar() {
        return lddClonable.isEnabledLadderFindBar();
    }

    /**
     * The rectangle is in canvas coordinates, so the enclosing viewport scrolls until the whole
     * rung is in view when it fits.
     */
    public void scrollingToComponent(RungCanvas rng) {
        Rectangle r = new Rectangle(rng.getLocation(), rng.getSize());
        scrollRectToVisible(r);
    }

    /**
     * When the preference is true, which is the default, selection changes do not scroll the view;
     * it is read from the preferences on each call.
     */
    public void scrollingDisableFocus(RungCanvas rng) {
        if (!getDisableFocus()) {
            scrollingToComponent(rng);
        }
    }

    /**
     * Scrolls to the rung first and then to the element, whose rectangle is relative to the rung
     * and so is offset by the rung location and padded 10 pixels above and below. Example: a rung
     * at (10,400) and an element at (50,30,40,20) give (60,420,40,40). When the rung's controller
     * has no rectangle for the element, only the rung scroll happens.
     */
    public void scrollingToElement(RungCanvas rngCanvas, ELEMENT elm) {
        if (rngCanvas == null || elm == null) {
            return;
        }
        scrollingToComponent(rngCanvas);
        Point rungLocation = rngCanvas.getLocation();
        Rectangle elementRect = rngCanvas.getController().getElementRect(elm);
        if (elementRect != null) {
            double x = rungLocation.getX() + elementRect.getX();
            double y = rungLocation.getY() + elementRect.getY() - 10;
            double width = elementRect.getWidth();
            double height = elementRect.getHeight() + 20;
            Rectangle r = new Rectangle((int) x, (int) y, (int) width, (int) height);
            scrollRectToVisible(r);
        }
    }

    public void scrollingDisableFocus(RungCanvas rngCanvas, ELEMENT elm) {
        if (!getDisableFocus()) {
            scrollingToElement(rngCanvas, elm);
        }
    }

    /**
     * Works in passes. It sums rung heights and takes the widest width, notes any rung smaller
     * than at the last paint, and resets the preferred size, revalidating and repainting, when the
     * totals differ. It then paints only rungs that meet the viewport and draws the drag overlay.
     * Example: rungs of 500x100 and 700x150 give a preferred 700x250; if the last size was 700x300
     * the height shrank, so the parent repaints the uncovered strip.
     */
    @Override
    public void paint(java.awt.Graphics g) {
        int maxwidth = 0;
        int maxheight = 0;
        Component[] comps = getComponents();
        if (comps == null) {
            return;
        }
        boolean needUpdateParent = false;
        for (Component comp : comps) {
            RungCanvas rungCanvas = (RungCanvas) comp;

            Dimension rungSize = rungCanvas.getRungSize();
            maxwidth = Math.max(maxwidth, rungSize.width);
            maxheight += rungSize.height;
            
            if (rungDimensionMap.containsKey(rungCanvas)) {
                Dimension lastRungSize = rungDimensionMap.get(rungCanvas);
                if (rungSize.width < lastRungSize.width || rungSize.height < lastRungSize.height) {
                    needUpdateParent = true;
                }
            }
            rungDimensionMap.put(rungCanvas, new Dimension(rungSize));
        }
        int width = getPreferredSize().width;
        int height = getPreferredSize().height;
        // A size change schedules another layout and paint, while the rungs below are still
        // painted in this pass.
        if (maxwidth != width || maxheight != height) {
            if (maxwidth < width || maxheight < height) {
                needUpdateParent = true;
            }
            setPreferredSize(new Dimension(maxwidth, maxheight));
            revalidate();
            repaint();
        }
        if (needUpdateParent) {
            Container parent = getParent();
            if (parent != null) {
                parent.repaint();
            }
        }

        // Null before the canvas is placed in a viewport; in that case the loop below paints no
        // rung.
        Rectangle viewRect = getViewRect();
        for (int itx = 0; itx < comps.length; itx++) {
            RungCanvas rungcanvas = (RungCanvas) comps[itx];
            // With no selection the first rung is selected, so any painted ladder with rungs has a
            // selected rung after its first paint.
            if (lddController.getSelectedRung() == null && itx == 0) {
                setSelectedRung(rungcanvas);
            }
            // The rung's own selected flag is resynced from the controller on each paint, so a
            // selection set directly on the controller still shows.
            rungcanvas.setSelected(rungcanvas == lddController.getSelectedRung());
            if (rungcanvas.isSelected()) {
                drawRungSelected((java.awt.Graphics2D) g, rungcanvas);
            }
            // Layout decides y, but x is forced to MARGIN_LEFT on each paint to keep the left
            // strip free for the selection bar.
            int yy = rungcanvas.getY();
            rungcanvas.setLocation(MARGIN_LEFT, yy);
            Rectangle rngRect = new Rectangle(rungcanvas.getLocation(), rungcanvas.getSize());
            if (viewRect != null) {
                if (viewRect.intersects(rngRect)) {
                    rungcanvas.paint(g);
                } else {
                    // A rung scrolled out of view releases its buffered image and repaints it when
                    // it comes back.
                    rungcanvas.clearBufferedImage();
                }
            }
        }

        // Drawn after the rungs so the drag rectangle and dashed outlines lie on top.
        drawMouseDragged((java.awt.Graphics2D) g);
        
        // startMonitoring skips initialization while the view rectangle is empty, and the first
        // paint afterwards completes it; if communication cannot start, monitoring is stopped
        // again.
        if (isMonitoringRunning() && !monTimer.isInitialized()) {
            monTimer.initialize();
            if (!monTimer.startCommunication()) {
                stopMonitoring();
            }
        }
    }

    /**
     * Starting from the enter point and adding the current point gives a normal rectangle for a
     * drag in any direction: enter (200,300) and current (50,100) give (50,100,150,200). Each
     * multi-selected rung gets a dashed rounded outline from x=0 across its width, so the left
     * strip is included.
     */
    private void drawMouseDragged(Graphics2D g2d) {
        if (mouseDraggedEnterPoint != null && mouseDraggedActualPoint != null) {
            Rectangle dragRect = new Rectangle(mouseDraggedEnterPoint);
            dragRect.add(mouseDraggedActualPoint);
            g2d.setColor(MOUSE_DRAGGED_COLOR);
            g2d.setStroke(new BasicStroke(1.0f));
            g2d.draw(new RoundRectangle2D.Double(dragRect.x, dragRect.y, dragRect.width, dragRect.height, 0, 0));
        }
        if (mouseDraggedSelectedRungs != null && !mouseDraggedSelectedRungs.isEmpty()) {
            mouseDraggedSelectedRungs.stream().map(rungcanvas -> {
                g2d.setColor(MOUSE_SELECTED_COLOR);
                float dash1[] = {6.0f};
                g2d.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash1, 0.0f));
                return rungcanvas.getBounds();
            }).filter(bounds -> bounds != null).forEach(bounds -> {
                g2d.draw(new RoundRectangle2D.Double(0, bounds.y, bounds.width, bounds.height, 20, 20));
            });
        }
    }

    /**
     * The bar runs from x=0 and is MARGIN_LEFT - 3 pixels wide, 7 with the default margin, leaving
     * a 3 pixel gap before the rung starts.
     */
    private static void drawRungSelected(java.awt.Graphics2D g2d, RungCanvas rngCanvas) {
        g2d.setColor(SELECTEDRUNG_COLOR);
        g2d.fillRect(0, rngCanvas.getY(), MARGIN_LEFT - 3, rngCanvas.getRungSize().height);
    }

    @Override
    public void componentResized(ComponentEvent e) {
        
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        
    }

    /**
     * When the editor of a user function block is shown again with a different instance path than
     * the running timer's, the timer is retargeted. The path is set before updateVisibleRungs and
     * updateMonitoringVariableList so both use the new instance. Nothing happens without a
     * ConnectionProvider in the global context or without a running timer.
     */
    @Override
    public void componentShown(ComponentEvent e) { 
        
        if (resource != null &&
            Utilities.actionsGlobalContext().lookup(ConnectionProvider.class) != null &&
            isMonitoringRunning() &&
            isUserFunctionBlock() &&
            strUserFbVariablePath != null && !monTimer.getStrUserFbVariablePath().equals(strUserFbVariablePath)) {

            // Only the leading "LOCAL.ladderdiagram/" part is removed for display, so
            // "LOCAL.ladderdiagram/Main/fb1" shows as "[M] Main/fb1 | " followed by the file's
            // display name.
            String strInstance = strUserFbVariablePath.replace("LOCAL.ladderdiagram/", "");
            
            setLddClonableHtmlName("<html>[M] "+ strInstance +" | "+ lddDataObject.getNodeDelegate().getDisplayName() +"</html>");
            
            monTimer.setStrUserFbVariablePath(strUserFbVariablePath);
            monTimer.updateVisibleRungs();
            monTimer.updateMonitoringVariableList();
        }
    }
    
    @Override
    public void componentHidden(ComponentEvent e) {
        
    }

    /**
     * On scroll, the monitored variable list is refreshed only after the timer is initialized and
     * only when it reports that the set of visible rungs changed.
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (monTimer != null && monTimer.isInitialized() && monTimer.visibleMonitoringRungsChanged()) {
            monTimer.updateMonitoringVariableList();
        }
    }

    /**
     * Revalidates every rung and then the canvas, for edits that shift the position of rungs other
     * than the one touched.
     */
    private void markRungsDirty() {
        Component[] comps = getComponents();
        if (comps != null) {
            for (Component comp : comps) {
                RungCanvas rungcanvas = (RungCanvas) comp;
                rungcanvas.revalidate();
            }
        }
        revalidate();
        repaint();
    }

    public RungCanvas getSelectedRung() {
        return lddController.getSelectedRung();
    }

    /**
     * Returns a new list, so callers may change it without touching the children; it is empty when
     * no rung was added yet.
     */
    public List<RungCanvas> getRungs() {
        List compList;
        Component[] comps = getComponents();
        List<RungCanvas> rngCanvasList = new ArrayList<>();
        if (comps != null) {
            compList = Arrays.asList(comps);
            rngCanvasList = new ArrayList(compList);
        }
        return rngCanvasList;
    }

    /**
     * An overload, not an override: a rung added through a Component-typed reference reaches
     * Container.add and skips the snapshot refresh. After construction the undo entry stores the
     * RUNG's current model index, -1 if it is not in the model, and "RungAdded" is fired with a
     * null old value.
     */
    public void add(RungCanvas rngCanvas) {
        super.add(rngCanvas);
        updateComponents();
        if (started) {
            int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
            undoManager.undoableEditHappened(new UndoableEditEvent(this, new UndoableLadder(this, rngCanvas, indexOf, true)));
            this.fireVetoableChange("RungAdded", null, rngCanvas);
            setModified();
        }
    }

    /**
     * Like add(RungCanvas) but inserts at a child index; the "RungAdded" event carries the rung
     * selected at that moment as its old value.
     */
    public void add(RungCanvas rngCanvas, int index) {
        super.add(rngCanvas, index);
        updateComponents();
        if (started) {
            int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
            undoManager.undoableEditHappened(new UndoableEditEvent(this, new UndoableLadder(this, rngCanvas, indexOf, true)));
            this.fireVetoableChange("RungAdded", lddController.getSelectedRung(), rngCanvas);
            setModified();
        }
    }

    /**
     * Moves the child to newindex and swaps the two model entries. Because callers move by one
     * place, the swap matches the move: children [a,b,c] with rung c moved from 2 to 1 become
     * [a,c,b], and swapping model entries 2 and 1 gives the same order. No undo entry is recorded
     * for a move.
     */
    public void moveZOrder(RungCanvas rngCanvas, int oldindex, int newindex) {
        super.setComponentZOrder(rngCanvas, newindex);
        Collections.swap(ldd.getRUNG(), oldindex, newindex);
        updateComponents();
        if (started) {
            this.fireVetoableChange("RungMoved", null, rngCanvas);
            setModified();
        }
    }

    /**
     * Drops the rung from the multi-selection first. The undo entry is recorded before removal,
     * while the rung still has its model index, so an undo can put it back in place. Then the
     * child, snapshot, model entry and size cache are updated in that order.
     */
    public void remove(RungCanvas rngCanvas) {
        if (mouseDraggedSelectedRungs != null && mouseDraggedSelectedRungs.indexOf(rngCanvas) != -1) {
            mouseDraggedSelectedRungs.remove(rngCanvas);
            repaint(new Rectangle(rngCanvas.getLocation(), rngCanvas.getSize()));
            rngCanvas.revalidate();
        }
        if (started) {
            int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
            undoManager.undoableEditHappened(new UndoableEditEvent(this, new UndoableLadder(this, rngCanvas, indexOf, false)));
        }
        super.remove(rngCanvas);
        updateComponents();
        ldd.getRUNG().remove(rngCanvas.getRng());
        rungDimensionMap.remove(rngCanvas);
        if (started) {
            this.fireVetoableChange("RungRemoved", rngCanvas, null);
            setModified();
        }
    }

    /**
     * Inserts a child at index and adds its RUNG to the model only when absent, so a RUNG already
     * in the model is not added twice; index -1 appends in both. Unlike add, it records no undo
     * entry. The new rung becomes the selection after "RungAdded" fires with the old selection.
     */
    public RungCanvas addRungCanvas(RungCanvas rngCanvas, int index) {
        if (rngCanvas == null) {
            return null;
        }
        super.add(rngCanvas, index);
        updateComponents();
        if (started) {
            setModified();
        }
        int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
        if (indexOf == -1) {
            if (index == -1) {
                ldd.getRUNG().add(rngCanvas.getRng());
            } else {
                ldd.getRUNG().add(index, rngCanvas.getRng());
            }
        }
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            actualRng.setSelected(false);
        }
        if (started) {
            this.fireVetoableChange("RungAdded", lddController.getSelectedRung(), rngCanvas);
        }
        setSelectedRung(rngCanvas);
        revalidate();
        repaint();
        return rngCanvas;
    }

    /**
     * Finds the child by its RUNG, so any RungCanvas that wraps the same RUNG matches. It picks
     * the next selection as deleteRung does, removes the child and model entry, and records no
     * undo entry. When no child wraps that RUNG, the child at index is removed instead through a
     * second call. Returns the removed child, or null.
     */
    public RungCanvas removeRungCanvas(RungCanvas rngCanvas, int index) {
        if (rngCanvas == null) {
            return null;
        }
        Component[] comps = getComponents();
        if (comps == null) {
            return null;
        }
        RungCanvas newSelectedRng;
        RungCanvas rungCanvas = lddController.getRungCanvas(comps, rngCanvas.getRng());
        if (rungCanvas != null) {
            int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
            if (indexOf == ldd.getRUNG().size() - 1) {
                newSelectedRng = lddController.getPreviousRung(comps);
            } else {
                newSelectedRng = lddController.getNextRung(comps);
            }
            super.remove(rungCanvas);
            updateComponents();
            ldd.getRUNG().remove(rngCanvas.getRng());
            rungDimensionMap.remove(rngCanvas);
            if (started) {
                this.fireVetoableChange("RungRemoved", rngCanvas, null);
                setModified();
            }
            if (newSelectedRng != rungCanvas) {
                setSelectedRung(newSelectedRng);
                if (newSelectedRng != null) {
                    repaint(new Rectangle(newSelectedRng.getLocation(), newSelectedRng.getSize()));
                    newSelectedRng.revalidate();
                    scrollingDisableFocus(newSelectedRng);
                }
            } else {
                setSelectedRung(null);
            }
            revalidate();
            repaint();
        } else if (index >= 0 && index < comps.length) {
            if (comps[index] instanceof RungCanvas) {
                rungCanvas = (RungCanvas) comps[index];
                return removeRungCanvas(rungCanvas, index);
            } else {
                return null;
            }
        } else {
            return null;
        }
        return rungCanvas;
    }

    public RungCanvas getRungCanvas(RUNG rng) {
        Component[] comps = getComponents();
        return lddController.getRungCanvas(comps, rng);
    }

    public String getLddClonableHtmlName() {
        return lddClonableHtmlName;
    }

    /**
     * Stores the title and pushes it to the top component at once.
     */
    public void setLddClonableHtmlName(String lddClonableHtmlName) {
        this.lddClonableHtmlName = lddClonableHtmlName;
        this.updateHtmlDisplayName();
    }

    /**
     * Reads the field when it runs, so a queued run shows the latest title even if it changed
     * after queueing.
     */
    private final Runnable runnable = () -> {
        lddClonable.setHtmlDisplayName(getLddClonableHtmlName());
    };

    /**
     * Swing components are updated on the event dispatch thread: the title is set directly when
     * already there, otherwise it is queued. Requires a top component.
     */
    public void updateHtmlDisplayName() {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
    
    /**
     * The first condition reduces to a user function block with no instance path, which gets a
     * warning and a stop. Otherwise a timer is created only when none exists, so a second call
     * while monitoring does nothing. The canvas listens for the timer's error events and marks the
     * title with "[M]", and the timer starts at once only when the view rectangle is not empty,
     * otherwise on the next paint.
     */
    public void startMonitoring() {
        if (isUserFunctionBlock() && (!isUserFunctionBlock() || strUserFbVariablePath==null)) {
            JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
                                          NbBundle.getMessage(LadderCanvas.class, "ERROR_MESSAGE_3"),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
            stopMonitoring();
        } else if (monTimer == null) {
                        
            monTimer = new LadderOnlineMonitoringTimer(this);
            monTimer.addVetoableChangeListener(this);
            
            if (isUserFunctionBlock() && strUserFbVariablePath!=null) {
                String strInstance = strUserFbVariablePath.replace("LOCAL.ladderdiagram/", "");
                setLddClonableHtmlName("<html>[M] "+ strInstance +" | "+ lddDataObject.getNodeDelegate().getDisplayName() +"</html>");
            } else {
                setLddClonableHtmlName("<html>[M] "+ lddDataObject.getNodeDelegate().getDisplayName() +"</html>");
            }
            
            if (!getViewRect().isEmpty()) {
                monTimer.initialize();
                if (!monTimer.startCommunication()) {
                    stopMonitoring();
                }
            }
        }
    }
    
    /**
     * Resets the title on every call, even when nothing is monitored. The timer is cancelled only
     * when its own stopMonitoring reports success, but the windows are still closed, the listener
     * removed and the field cleared, so isMonitoringRunning turns false either way.
     */
    public void stopMonitoring() {
        setLddClonableHtmlName("<html>"+ lddDataObject.getNodeDelegate().getDisplayName() +"</html>");
        if (monTimer != null) {
            if (monTimer.stopMonitoring()) {
                monTimer.cancel();
            }
            
            Collection<VariableMonitorWrite> values1 = variableMonitorWriteMap.values();
            values1.stream().forEach((wmv) -> {
                wmv.close();
            });
            variableMonitorWriteMap.clear();

            Collection<VariableArrayMonitor> values2 = variableArrayMonitorMap.values();
            values2.stream().forEach((wam) -> {
                wam.close();
            });
            variableArrayMonitorMap.clear();
            
            Collection<VariableIecStructMonitor> values3 = variableIecStructMonitorMap.values();
            values3.stream().forEach((vism) -> {
                vism.close();
            });
            variableIecStructMonitorMap.clear();

            monTimer.removeVetoableChangeListener(this);
            monTimer = null;
        }
    }

    public String getStrUserFbVariablePath() {
        return strUserFbVariablePath;
    }

    public void setStrUserFbVariablePath(String strUserFbVariablePath) {
        this.strUserFbVariablePath = strUserFbVariablePath;
    }

    public boolean isMonitoringRunning() {
        return monTimer != null;
    }

    public LadderOnlineMonitoringTimer getMonTimer() {
        return monTimer;
    }

    public ConcurrentHashMap<String, VariableMonitorWrite> getVariableMonitorWriteMap() {
        return variableMonitorWriteMap;
    }
    
    public ConcurrentHashMap<String, VariableArrayMonitor> getVariableArrayMonitorMap() {
        return variableArrayMonitorMap;
    }

    public ConcurrentHashMap<String, VariableIecStructMonitor> getVariableIecStructMonitorMap() {
        return variableIecStructMonitorMap;
    }
    
    /**
     * Repaints only when sFile is set; the constructor sets it to null.
     */
    public void windowClosing(WindowEvent e) {
        if (sFile != null) {
            revalidate();
            repaint();
        }
    }

    /**
     * Swallows a veto and prints its stack trace. The change is already applied before each event
     * here, so a listener can observe add, remove, move and select but cannot stop them.
     */
    @Override
    public void fireVetoableChange(String propertyName, Object oldValue, Object newValue) {
        try {
            super.fireVetoableChange(propertyName, oldValue, newValue);
        } catch (PropertyVetoException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Only "putErrorLog" events from the monitoring timer are handled. The message is queued on
     * the event dispatch thread because putErrorLog opens and shows windows.
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
        if (evt.getSource() instanceof LadderOnlineMonitoringTimer) {
            if (evt.getPropertyName().contentEquals("putErrorLog")) {
                final String strError = (String) evt.getNewValue();
                SwingUtilities.invokeLater(() -> {
                    putErrorLog(strError);
                });
            }
        }
    }
    
    /**
     * Brings the output window forward: a closed one is docked into the "output" mode and opened,
     * an open one is just made visible. If the window or mode is not found, the message is still
     * logged.
     */
    private void putErrorLog(String strError) {
        TopComponent component = WindowManager.getDefault().findTopComponent("output");
        if (component != null) {
            if (!component.isOpened()) {
                Mode mode = WindowManager.getDefault().findMode("output");
                if (mode != null) {
                    mode.dockInto(component);
                    component.open();
                    component.requestVisible();
                }
            } else {
                component.requestVisible();
            }
        }
        Log.error(strError);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Selects the rung whose row contains the point, measured from x=0 so the left strip counts.
     * Example: bounds (10,200,600,100) give the row (0,200,600,100), and a press at (5,250)
     * selects that rung. Any press also drops the multi-selection.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        Component[] comps = getComponents();
        if (comps != null) {
            for (Component comp : comps) {
                RungCanvas rungcanvas = (RungCanvas) comp;
                Rectangle bounds = rungcanvas.getBounds();
                Rectangle rungRect = new Rectangle(0, bounds.y, bounds.width, bounds.height);
                if (rungRect.contains(e.getPoint())) {
                    selectRung(rungcanvas);
                }
            }
        }
        if (mouseDraggedSelectedRungs != null) {
            mouseDraggedSelectedRungs = null;
            mouseDraggedEnterPoint = null;
            mouseDraggedActualPoint = null;
            revalidate();
            repaint();
        }
    }

    /**
     * Clears only the rectangle; the rungs it picked stay selected for copy, cut, delete and
     * comment toggling.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (mouseDraggedEnterPoint != null) {
            mouseDraggedEnterPoint = null;
            mouseDraggedActualPoint = null;
            revalidate();
            repaint();
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Points outside the visible area are ignored, so a drag stops growing at the view's edge. The
     * first event starts a new selection at its point; later events rebuild the selection from the
     * rectangle. The last rung it touches becomes the controller's selection directly, without a
     * "SelectedRungChanged" event.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        java.awt.Point point = e.getPoint();
        if (!getVisibleRect().contains(point)) {
            return;
        }
        if (mouseDraggedActualPoint != null && mouseDraggedActualPoint != point) {
            mouseDraggedActualPoint = point;
            revalidate();
            repaint();
        }
        if (mouseDraggedEnterPoint == null) {
            mouseDraggedSelectedRungs = new ArrayList<>();
            mouseDraggedEnterPoint = point;
            mouseDraggedActualPoint = point;
            revalidate();
            repaint();
        } else {
            mouseDraggedActualPoint = point;
            Rectangle dragRect = new Rectangle(mouseDraggedEnterPoint);
            dragRect.add(mouseDraggedActualPoint);
            mouseDraggedSelectedRungs = setMouseDraggedSelectedRungs(dragRect);
            int size = mouseDraggedSelectedRungs.size();
            if (size > 0) {
                lddController.setSelectedRung(mouseDraggedSelectedRungs.get(size - 1));
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        
    }

    /**
     * AWT delivers wheel events to the nearest component that listens for them, so this canvas
     * would keep them from its scroll pane. Each event is converted to the scroll pane's
     * coordinates and passed on to every one of its wheel listeners so scrolling still works.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        JScrollPane ancestor = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);

        if(ancestor != null) {
            for(MouseWheelListener listener : ancestor.getMouseWheelListeners()) {
                listener.mouseWheelMoved((MouseWheelEvent)SwingUtilities.convertMouseEvent(this, e, ancestor));
            }
        }
    }

    /**
     * Returns a new list of the rungs whose bounds meet the rectangle, in child order, and clears
     * their element selection; it does not assign the field itself.
     */
    private List<RungCanvas> setMouseDraggedSelectedRungs(Rectangle dragRect) {
        List<RungCanvas> selectedRungs = new ArrayList<>();
        Component[] comps = getComponents();
        if (comps != null) {
            for (Component comp : comps) {
                RungCanvas rungcanvas = (RungCanvas) comp;
                Rectangle bounds = rungcanvas.getBounds();
                if (bounds.intersects(dragRect)) {
                    selectedRungs.add(rungcanvas);
                    rungcanvas.deselectElements();
                }
            }
        }
        return selectedRungs;
    }

    /**
     * True for any existing list, even an empty one.
     */
    public boolean canCopy() {
        return mouseDraggedSelectedRungs != null;
    }

    /**
     * Returns the live multi-selection list itself, or null when there is none.
     */
    public Object copy() {
        if (mouseDraggedSelectedRungs != null) {
            return mouseDraggedSelectedRungs;
        }
        return null;
    }

    public boolean canCut() {
        return mouseDraggedSelectedRungs != null;
    }

    /**
     * The transferable is built while the selection still exists. The loop runs over a copy
     * because remove() takes each rung out of mouseDraggedSelectedRungs. Each removal records its
     * own undo entry, and without a selection null is returned.
     */
    public Object cut() {
        LadderTransferable lddTransfer = null;
        if (mouseDraggedSelectedRungs != null) {
            lddTransfer = new LadderTransferable(this);
            new ArrayList<>(mouseDraggedSelectedRungs).stream().forEach((rngCanvas) -> {
                remove(rngCanvas);
            });
        }
        return lddTransfer;
    }

    /**
     * Reads rung XML line by line. A rung ends at a line ending in "</RUNG>". Line breaks inside a
     * rung are turned into the "&#xA;" entity so multi-line text survives parsing. Each rung is
     * inserted below the current selection, and each pasted rung then becomes the selection, which
     * keeps pasted rungs in order. Text after the last "</RUNG>" is discarded.
     */
    public void paste(Object transferData) {
        try {
            // The transfer data must be a ByteArrayInputStream, or the cast throws; bytes are
            // decoded with the platform default charset.
            ByteArrayInputStream iStream = (ByteArrayInputStream) transferData;
            BufferedReader bRead = new BufferedReader(new InputStreamReader(iStream));
            String pasteStrElement = bRead.readLine();
            String pasteStrRung = "";
            while (pasteStrElement != null) {
                pasteStrRung += pasteStrElement;
                // The check runs on the text gathered so far, so "</RUNG>" counts only at the end
                // of a line.
                if (pasteStrRung.endsWith("</RUNG>")) {
                    RUNG rng = RungController.getRung(pasteStrRung);
                    // A rung that RungController cannot parse is skipped and reading goes on with
                    // the next one.
                    if (rng != null) {
                        pasteRungBelow(rng);
                    }
                    pasteStrRung = "";
                } else {
                    pasteStrRung += "&#xA;";
                }
                pasteStrElement = bRead.readLine();
            }
            // A paste ends any multi-selection.
            if (mouseDraggedSelectedRungs != null) {
                mouseDraggedSelectedRungs = null;
                mouseDraggedEnterPoint = null;
                mouseDraggedActualPoint = null;
            }
            revalidate();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Inserts a rung that wraps the given RUNG right below the selection, or at the end without
     * one, and selects it; it refuses while monitoring runs. The size and scroll steps match
     * newRungBelow, but the focus stays where it was.
     */
    public void pasteRungBelow(RUNG rng) {
        
        if (isMonitoringRunning()) {
            DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
            return;
        }
        
        int indexOf = -1;
        RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
            indexOf = ldd.getRUNG().indexOf(actualRng.getRng());
        }
        RungCanvas rngCanvas;
        if (indexOf == -1) {
            rngCanvas = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, stVariableListProvider,
                    lddClonable.getActivePoe(), undoManager, rng);
            add(rngCanvas);
        } else {
            rngCanvas = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, stVariableListProvider,
                    lddClonable.getActivePoe(), undoManager, indexOf + 1, rng);
            add(rngCanvas, indexOf + 1);
        }
        Dimension rungsize = rngCanvas.getRungSize();
        int width = getPreferredSize().width;
        int height = getPreferredSize().height;
        int newwidth = Math.max(width, rungsize.width);
        int newheight = height + rungsize.height;
        setPreferredSize(new Dimension(newwidth, newheight));
        if (actualRng != null) {
            actualRng.setSelected(false);
        }
        setSelectedRung(rngCanvas);
        Rectangle r;
        if (actualRng != null) {
            r = new Rectangle(0, actualRng.getLocation().y + actualRng.getHeight(), rungsize.width, rungsize.height);
        } else {
            r = new Rectangle(0, height, rungsize.width, rungsize.height);
        }
        scrollRectToVisible(r);
        markRungsDirty();
    }
    
    // Removes the rungs currently selected by mouse drag.
    public void destroy() {
        // The list is copied and emptied first so remove() does not change the list being walked;
        // deselectRungs then sets it to null and repaints.
        if (mouseDraggedSelectedRungs != null) {
            List<RungCanvas> mouseDraggedSelectedRungsCopy = new ArrayList<>();
            mouseDraggedSelectedRungsCopy.addAll(mouseDraggedSelectedRungs);
            mouseDraggedSelectedRungs.clear();
            mouseDraggedSelectedRungsCopy.stream().forEach((rngCanvas) -> {
                remove(rngCanvas);
            });
            mouseDraggedSelectedRungsCopy.clear();
            deselectRungs();
        }
    }

    /**
     * Starts monitoring when a ConnectionProvider is in the global context and the project's
     * connection is up, then retargets the timer if this user function block's instance path
     * differs from the timer's. The lookup listener is attached last, so connection changes before
     * opening are not seen.
     */
    public void componentOpened() { 
        
        if (Utilities.actionsGlobalContext().lookup(ConnectionProvider.class) != null && isMonitoring()) {
            
            startMonitoring();
            
            if (isUserFunctionBlock() &&
                strUserFbVariablePath != null &&
                isMonitoringRunning() &&
                !monTimer.getStrUserFbVariablePath().equals(strUserFbVariablePath)) {

                String strInstance = strUserFbVariablePath.replace("LOCAL.ladderdiagram/", "");

                setLddClonableHtmlName("<html>[M] "+ strInstance +" | "+ lddDataObject.getNodeDelegate().getDisplayName() +"</html>");

                monTimer.setStrUserFbVariablePath(strUserFbVariablePath);
                monTimer.updateVisibleRungs();
                monTimer.updateMonitoringVariableList();
            }
        }
        lookupResult.addLookupListener(this);
    }

    /**
     * Stops monitoring, forgets the instance path, lets each rung run its close handling and then
     * drops every child. The lookup listener is removed last.
     */
    public void componentClosed() { 
        if (isMonitoringRunning()) {
            stopMonitoring();
        }
        strUserFbVariablePath = null;
        Component[] comps = getComponents();
        if (comps != null) {
            for (Component comp : comps) {
                RungCanvas rungcanvas = (RungCanvas) comp;
                rungcanvas.executeClosed();
            }
        }
        removeAll();
        lookupResult.removeLookupListener(this);
    }

    /**
     * Adds 0.1 up to a cap of 2.0: 1.0 becomes 1.1, and 1.95 becomes 2.0.
     */
    public void zoomConfigIn() {
        zoomFactor = Math.min(zoomFactor + 0.1, 2.0);
        repaint();
    }

    /**
     * Subtracts 0.1 down to a floor of 0.7.
     */
    public void zoomConfigOut() {
        zoomFactor = Math.max(zoomFactor - 0.1, 0.7);
        repaint();
    }

    /**
     * Saves the flag in the module preferences, so every canvas sees the new value.
     */
    public void setDisableFocus(boolean disableFocus) {
        this.disableFocus = disableFocus;
        prefs.put(KEY_DISABLE_FOCUS, String.valueOf(disableFocus));
    }

    /**
     * Flips the field's value and stores the result, which also becomes the preference.
     */
    public void LadderDisableFocus() {
        setDisableFocus(!disableFocus);
    }

    /**
     * An unset preference reads as "true"; any stored text other than "true", ignoring case, reads
     * as false.
     */
    public boolean getDisableFocus() {
        String prefsGetDisableFocus = prefs.get(KEY_DISABLE_FOCUS, "true");
        return "true".equalsIgnoreCase(prefsGetDisableFocus);
    }

    /**
     * Toggles the comment state of rungs, except while monitoring. With a multi-selection of mixed
     * states every rung is set to true; with uniform states each is flipped, so [true,false,true]
     * becomes all true and [true,true] becomes all false. A NullPointerException from
     * getRungCommentState counts as false. Without a multi-selection only the selected rung is
     * flipped. The canvas is repainted and marked modified even when nothing changed.
     */
    public void enableCurrentRung() {

        if (isMonitoringRunning()) {
            return;
        }

        if (mouseDraggedSelectedRungs != null && !mouseDraggedSelectedRungs.isEmpty()) {

            boolean hasTrue = false;
            boolean hasFalse = false;

            for (RungCanvas rc : mouseDraggedSelectedRungs) {
                try {
                    boolean commented = rc.getRungCommentState();

                    if (commented) {
                        hasTrue = true;
                    } else
                        hasFalse = true;

                } catch (NullPointerException e) {
                    hasFalse = true;
                }
            }

            if (hasTrue && hasFalse) {
                for (RungCanvas rc : mouseDraggedSelectedRungs) {
                    try {
                        rc.setRungCommentState(true);
                    } catch (NullPointerException e) {
                        rc.setRungCommentState(true);
                    }
                }
            }
            else {
                for (RungCanvas rc : mouseDraggedSelectedRungs) {
                    try {
                        rc.setRungCommentState(!rc.getRungCommentState());
                    } catch (NullPointerException e) {
                        rc.setRungCommentState(true);
                    }

                }
            }
        } else {
            // enableRungComment is left as the opposite of the rung's new state.
            for (Component comp : getComponents()) {
                if (comp instanceof RungCanvas rungCanvas)
                    if (rungCanvas == lddController.getSelectedRung()) {
                        try {
                            rungCanvas.setRungCommentState(!rungCanvas.getRungCommentState());
                            enableRungComment = !rungCanvas.getRungCommentState();
                        } catch (NullPointerException e) {
                            rungCanvas.setRungCommentState(true);
                            enableRungComment = false;
                        }

                    }
            }
        }

        repaint();
        setModified();
    }

    /**
     * Follows the project's connection state whenever the global ConnectionProvider result
     * changes. startMonitoring does nothing if a timer already exists, and stopMonitoring resets
     * the title even when no timer does.
     */
    @Override
    public final void resultChanged(LookupEvent ev) {
        if (isMonitoring()) {
            startMonitoring();
        } else {
            stopMonitoring();
        }
    }
    
    /**
     * Looks up the tag only among the ladder's own variables with an exact match and does nothing
     * when it is absent. The dialog is not modal, and its listener runs when a button is pressed:
     * OK sets the new tag on the variable, refills and reloads the local variable controller, and
     * renames every use when ALL was chosen. The OK button is enabled only while the rename
     * controller reports valid input.
     */
    public void renameVariable(String tag) {
        VARIABLE selectedVariable = ldd.getVARIABLE().stream()
                .filter(var -> var.getTag().equals(tag))
                .findFirst()
                .orElse(null);

        if (selectedVariable == null) return;

        final VARIABLE variableToRename = selectedVariable;
        RenameVariableController renameController = new RenameVariableController();
        renameController.load(localVariablesController, variableToRename.getTag());
        descriptor = new DialogDescriptor(renameController.getComponent(), "Rename",
                false,
                e -> {
                    if (descriptor.getValue() == DialogDescriptor.OK_OPTION) {
                        variableToRename.setTag(renameController.getComponent().getNewName());

                        // Copied before the clear so the re-add still has the entries even if
                        // getVARIABLE returns the controller's own list.
                        List<VARIABLE> variables = new ArrayList<>(localVariablesController.getVARIABLE());

                        localVariablesController.quietlyClearVariableAll();
                        localVariablesController.quietlyAddVariableAll(variables);

                        localVariablesController.load();

                        if (renameController.getComponent().getSelected() == RenameVariablePanel.SELECTED_OPTION.ALL) {
                            localVariablesController.doRename(renameController.getComponent().getOldName(), renameController.getComponent().getNewName());
                        }
                    }
                });

        // Recomputes validity on each property change of the rename controller; the line after
        // sets the first value before the dialog opens.
        renameController.addPropertyChangeListener(evt -> this.descriptor.setValid(renameController.isValid()));

        descriptor.setValid(renameController.isValid());
        DialogDisplayer.getDefault().notify(descriptor);
    }

    /**
     * Key bindings only run enabled actions, so isEnabled, which needs a selected rung, guards the
     * unchecked getSelectedRung() call in actionPerformed; the other element actions below follow
     * the same pattern. Bound to C without modifiers, and the tooltip adds the key text to the
     * name.
     */
    public final class LadderInsertContact extends AbstractAction {

        public LadderInsertContact() {
            super(Bundle.CTL_insertContact());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, 0);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/add_contact.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().insertContact();
        }
    }

    /**
     * Searches the project for an exact match of the selected rung's selected argument among
     * variables and instances; nothing happens when no argument is selected. It has no keystroke.
     */
    public final class SearchVariable extends AbstractAction {

        public SearchVariable() {
            super(Bundle.CTL_searchVariable());
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/search.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung()!= null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (getSelectedRung().getSelectedArgument() != null) {
                String arg = getSelectedRung().getSelectedArgument();
                FindAction.searchExact(arg,
                        getResource(),
                        new SearchProvider.Types[]{
                            SearchProvider.Types.VARIABLE,
                            SearchProvider.Types.INSTANCE
                        }
                );
            }
        }
    }

    /**
     * Opens the rename dialog for the selected argument, which must name one of the ladder's own
     * variables.
     */
    public final class LadderRenameVariable extends AbstractAction {

        public LadderRenameVariable() {
            super(Bundle.CTL_renameVariable());
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmltagsandvariablesapi/resources/rename.png", false));
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung()!= null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (getSelectedRung().getSelectedArgument() != null) {
                String arg = getSelectedRung().getSelectedArgument();
                renameVariable(arg);
            }
        }
    }

    /**
     * Maps the selected element's ladder type to its function block entry and searches the project
     * for that entry's display name. It returns early without an element or type, and expects the
     * type to be present in getFunctionBlockData(), because the looked-up entry is used without a
     * null check.
     */
    public final class SearchFunctionBlock extends AbstractAction {

        public SearchFunctionBlock() {
            super(Bundle.CTL_searchFunctionBlock());
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/search.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (getSelectedRung().getActualSelectedElement() == null ||
                getSelectedRung().getActualSelectedElement().getStrLadderType() == null) {
                return;
            }
            LadderItemData data = (LadderItemData.getFunctionBlockData().get(getSelectedRung().getActualSelectedElement().getStrLadderType()))
                    .getLookup().lookup(LadderItemData.class);

            if (data != null && data.getDisplayName() != null) {
                String block = data.getDisplayName();
                FindAction.searchExact(block,
                        getResource(),
                        new SearchProvider.Types[]{
                            SearchProvider.Types.FUNCTION_BLOCKS
                        }
                );
            }
        }
    }

    /**
     * Bound to O without modifiers; inserts a coil in the selected rung.
     */
    public final class LadderInsertCoil extends AbstractAction {

        public LadderInsertCoil() {
            super(Bundle.CTL_insertCoil());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_O, 0);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/add_coil.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().insertCoil();
        }
    }

    /**
     * Bound to F without modifiers; inserts a function block in the selected rung.
     */
    private final class LadderInsertFunctionBlock extends AbstractAction {

        public LadderInsertFunctionBlock() {
            super(Bundle.CTL_insertFunctionBlock());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, 0);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/add_function.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().insertFunctionBlock();
        }
    }

    /**
     * Bound to X without modifiers.
     */
    public final class LadderChangeElement extends AbstractAction {

        public LadderChangeElement() {
            super(Bundle.CTL_changeElement());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, 0);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/change_element.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().changeElement();
        }
    }

    /**
     * Bound to Ctrl+F2; edits the selected rung's header, while plain F2 edits arguments.
     */
    public final class LadderEditTitle extends AbstractAction {

        public LadderEditTitle() {
            super(Bundle.CTL_editRungTitle());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/edit_title.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().editHeader();
        }
    }

    /**
     * Bound to F2 without modifiers.
     */
    public final class LadderEditArguments extends AbstractAction {

        public LadderEditArguments() {
            super(Bundle.CTL_editArguments());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/edit_block.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().editArguments();
        }
    }

    /**
     * Bound to Ctrl+G, while plain G selects a group.
     */
    public final class LadderSelectAllElements extends AbstractAction {

        public LadderSelectAllElements() {
            super(Bundle.CTL_selectAllElements());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/select_all.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().selectAllElements();
        }
    }

    /**
     * Bound to G without modifiers.
     */
    public final class LadderSelectGroup extends AbstractAction {

        public LadderSelectGroup() {
            super(Bundle.CTL_selectGroup());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_G, 0);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/select_group.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().selectGroup();
        }
    }

    /**
     * Bound to Ctrl+A. The rung actions have no isEnabled override, so they stay enabled and their
     * methods check the selection and monitoring themselves.
     */
    private final class LadderNewRungAbove extends AbstractAction {

        public LadderNewRungAbove() {
            super(Bundle.CTL_newRungAbove());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/table_insert_row_before.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            newRungAbove();
        }
    }

    /**
     * Bound to Ctrl+B.
     */
    private final class LadderNewRungBelow extends AbstractAction {

        public LadderNewRungBelow() {
            super(Bundle.CTL_newRungBelow());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/table_insert_row_after.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            newRungBelow();
        }
    }

    /**
     * Bound to Shift+A; pairs with Shift+B for moving down.
     */
    private final class LadderMoveRungUp extends AbstractAction {

        public LadderMoveRungUp() {
            super(Bundle.CTL_MoveRungUp());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.SHIFT_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/prev.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            moveRungUp();
        }
    }

    /**
     * Bound to Shift+B.
     */
    private final class LadderMoveRungDown extends AbstractAction {

        public LadderMoveRungDown() {
            super(Bundle.CTL_MoveRungDown());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.SHIFT_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/next.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            moveRungDown();
        }
    }

    /**
     * Bound to Ctrl+N; appends a rung at the end.
     */
    private final class LadderNewRung extends AbstractAction {

        public LadderNewRung() {
            super(Bundle.CTL_createNewRung());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/add.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            newRung();
        }
    }

    /**
     * Bound to Ctrl+Delete, while plain Delete removes an element.
     */
    private final class LadderDeleteRung extends AbstractAction {

        public LadderDeleteRung() {
            super(Bundle.CTL_deleteRung());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/remove.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            deleteRung();
        }
    }

    /**
     * Bound to Shift+Down; grows the multi-selection downward.
     */
    private final class LadderSelectNextRung extends AbstractAction {

        public LadderSelectNextRung() {
            super(Bundle.CTL_SelectNextRung());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            selectNextRung();
        }
    }

    /**
     * Bound to Shift+Up; grows the multi-selection upward.
     */
    private final class LadderSelectPreviousRung extends AbstractAction {

        public LadderSelectPreviousRung() {
            super(Bundle.CTL_SelectPreviousRung());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            selectPreviousRung();
        }
    }

    /**
     * Bound to Delete without modifiers; removes the element selected in the current rung.
     */
    public final class LadderDeleteElement extends AbstractAction {

        public LadderDeleteElement() {
            super(Bundle.CTL_deleteElement());
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
            putValue(Action.ACCELERATOR_KEY, keyStroke);
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/delete_element.png", false));
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
        }

        @Override
        public boolean isEnabled() {
            return getSelectedRung() != null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            getSelectedRung().deleteElement();
        }
    }

    /**
     * Sets no accelerator, so it is reached through its action-map key or a button.
     */
    public final class LadderZoomConfigIn extends AbstractAction {

        public LadderZoomConfigIn() {
            super(Bundle.CTL_zoomIn());
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/zoom_in.png", false));
            putValue(Action.SHORT_DESCRIPTION, Bundle.CTL_zoomIn());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            zoomConfigIn();
        }
    }

    /**
     * Sets no accelerator, like zoom in.
     */
    public final class LadderZoomConfigOut extends AbstractAction {

        public LadderZoomConfigOut() {
            super(Bundle.CTL_zoomOut());
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/zoom_out.png", false));
            putValue(Action.SHORT_DESCRIPTION, Bundle.CTL_zoomOut());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            zoomConfigOut();
        }
    }

    /**
     * Toggles the disable-focus preference and swaps its icon to match. It is built after the
     * constructor has copied the preference into disableFocus, so the first icon fits the stored
     * value.
     */
    public final class LadderDisableFocus extends AbstractAction {

        public LadderDisableFocus() {
            super(Bundle.CTL_disableFocus());
            setIconButton();
            putValue(Action.SHORT_DESCRIPTION, Bundle.CTL_disableFocus());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Toggles first, so setIconButton reads the new value.
            LadderDisableFocus();
            setIconButton();
        }

        /**
         * The "focus_icon_bg" image stands for disable-focus on, the plain "focus_icon" for off.
         */
        public void setIconButton() {
            String iconPath = disableFocus
                    ? "net/pelmevia/wps/xmlladderfilesupport/resources/focus_icon_bg.png"
                    : "net/pelmevia/wps/xmlladderfilesupport/resources/focus_icon.png";
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(iconPath, false));
        }
    }

    /**
     * Bound to Ctrl+Shift+C, separate from plain C, which inserts a contact.
     */
    public final class LadderEnableCurrentRung extends AbstractAction {

        public LadderEnableCurrentRung() {
            super(Bundle.CTL_enableCurrentRung());
            putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/comment.png", false));
            putValue(Action.SHORT_DESCRIPTION, Bundle.CTL_enableCurrentRung());
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            enableCurrentRung();
        }
    }

}
