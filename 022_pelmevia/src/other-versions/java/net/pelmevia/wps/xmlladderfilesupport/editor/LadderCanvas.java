/*
 * Shows a ladder diagram as a vertical stack of RungCanvas children, one for each RUNG in the
 * LADDER model. It keeps the Swing child order and the model's rung list in step whenever rungs
 * are added, inserted, moved, removed, cut or pasted. The selected rung is held by
 * LadderController, and most selection changes go through setSelectedRung, which fires a vetoable
 * event. After construction, structural changes also record UndoableLadder edits and mark the data
 * object modified. Mouse handlers maintain a rubber-band rectangle and a multi-rung selection
 * list, and copy, cut, destroy and the comment toggle work on that list. paint recomputes the
 * zoomed preferred size, places the rungs and paints only the visible ones; it also finishes
 * starting online monitoring, whose timer and monitor-window maps are created in startMonitoring
 * and torn down in stopMonitoring.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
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
import java.awt.image.BufferedImage;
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
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.UndoableEditEvent;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsconfigurationprojectsupport.actions.FindAction;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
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
 * Represents the ladder editor canvas with rung management and control.
 */
public final class LadderCanvas extends JComponent implements MouseListener, MouseMotionListener, MouseWheelListener,
          ComponentListener, AdjustmentListener, VetoableChangeListener, LookupListener {

/**
 * Holds the currently selected rung and finds the next, previous and matching rungs among the
 * canvas children. Nearly every selection read and write in this class goes through it.
 */
private final LadderController                                                     lddController             = new LadderController();
private String                                                                     sFile                     = null;
/**
 * The ladder model. Its RUNG list must stay in the same order as the RungCanvas children, so the
 * insert, move and remove methods update both.
 */
private LADDER                                                                     ldd                       = null;
private final LadderMultiDataObject                                                lddDataObject;
/**
 * Stays null when the constructor receives null. The find-bar methods, the title updates and the
 * new-rung methods that ask for the active POE all call it, so those paths need a non-null
 * cloneable.
 */
private LadderCloneableTopComponent                                                lddClonable               = null;
/**
 * HTML title pushed to the cloneable by updateHtmlDisplayName. Monitoring prefixes it with "[M]",
 * and stopMonitoring restores the plain node display name.
 */
private String                                                                     lddClonableHtmlName;
private final Resource                                                             resource;
private final LocalVariables                                                       localVariablesController;
private final GlobalVariablesProvider                                              globalVariablesController;
private final GlobalVariables                                                      defaultGlobalVariablesController;
/**
 * Taken lazily from getParent() the first time a view accessor runs. The cast means the canvas
 * must sit directly inside a JViewport.
 */
private JViewport                                                                  viewPort                  = null;
/**
 * The viewport's view component, cached by getViewRect. getViewPosition negates its location to
 * get the scroll offset.
 */
private Component                                                                  viewComponent             = null;
private UndoRedo.Manager                                                           undoManager               = null;
/**
 * Stays false while the constructor builds the initial rungs, so those adds record no undo edits,
 * fire no events and do not mark the file modified. It is set to true at the end of construction.
 */
private boolean                                                                    started                   = false;
/**
 * Cached copy of the Swing children, returned by the overridden getComponents. It is null until
 * the first rung is added, and updateComponents refreshes it after each add, insert, reorder or
 * removal.
 */
Component[]                                                                        rungCanvasComponents      = null;
/**
 * Scale applied to every rung's size and to the left margin. zoomConfigIn and zoomConfigOut keep
 * it between 0.7 and 2.0.
 */
private double                                                                     zoomFactor                = 1;
private static final String                                                        KEY_DISABLE_FOCUS         = "disableFocus";
/**
 * Module-wide preferences node. The focus setting stored here is shared by every open ladder
 * editor and persists between sessions.
 */
private static final Preferences                                                   prefs                     = NbPreferences.forModule(LadderCanvas.class);
/**
 * This instance's copy of the focus setting, used by the toggle action and its icon.
 * getDisableFocus reads the stored preference instead of this field.
 */
private boolean                                                                    disableFocus              = true;
private boolean                                                                    enableRungComment         = false;
/**
 * Zoomed size each rung had at the last paint. If a rung is smaller now than that recorded size,
 * paint repaints the parent so the old pixels are cleared.
 */
Map<RungCanvas, Dimension>                                                         rungDimensionMap          = new HashMap<>();
/**
 * Kept in a field so that the dialog's own action listener can ask which option closed it.
 */
private DialogDescriptor                                                           descriptor;
/**
 * Non-null exactly while monitoring runs. isMonitoringRunning tests only this field, and the
 * rung-editing methods refuse to change anything while it is set.
 */
private LadderOnlineMonitoringTimer                                                monTimer                  = null;
/**
 * Variable path of the user function block instance being monitored. The "LOCAL.ladderdiagram/"
 * prefix is stripped for the title, and componentClosed clears the value.
 */
private String                                                                     strUserFbVariablePath     = null;
/**
 * Open write, array and struct monitor windows, keyed by name. stopMonitoring closes every entry
 * in these three maps and then empties them.
 */
private final ConcurrentHashMap<String, VariableMonitorWrite>                      variableMonitorWriteMap   = new ConcurrentHashMap<>();
private final ConcurrentHashMap<String, VariableArrayMonitor>                      variableArrayMonitorMap   = new ConcurrentHashMap<>();
private final ConcurrentHashMap<String, VariableIecStructMonitor>                  variableIecStructMonitorMap = new ConcurrentHashMap<>();

/**
 * Start point of a rubber-band drag. Together with mouseDraggedActualPoint it defines the
 * rectangle drawn by drawMouseDragged; both are null when no drag is in progress.
 */
private Point                                                                      mouseDraggedEnterPoint    = null;
private Point                                                                      mouseDraggedActualPoint   = null;
/**
 * Rungs picked by dragging or by shift-arrow selection. Null means there is no multi-selection,
 * which is what canCopy and canCut test; copy, cut, destroy and the comment toggle act on this
 * list.
 */
private List<RungCanvas>                                                           mouseDraggedSelectedRungs = null;
/**
 * Global-context lookup result for ConnectionProvider. componentOpened attaches the listener and
 * componentClosed detaches it, so resultChanged reacts to connection changes only while the editor
 * is open.
 */
private final Lookup.Result<ConnectionProvider>                                    lookupResult;

// -------------------------------LAYOUT--------------------------------------//
public static int                                                                  MARGIN_LEFT               = 10;

/**
 * Checks if the connection of the resource is connected.
 *
 * @return true if connected, false otherwise
 */
private boolean isMonitoring() {
   // Asks the resource's connection whether it is connected now. isMonitoringRunning, by contrast,
   // only tells whether this canvas owns a monitoring timer. This call needs an AbstractConnection
   // in the resource's lookup.
   return resource.getLookup().lookup(AbstractConnection.class).isConnected();
}

// -------------------------------COLOR-DESIGN--------------------------------------//
public static Color                                                                MOUSE_DRAGGED_COLOR       = Color.BLUE;
/**
 * MOUSE_SELECTED_COLOR outlines rungs in the multi-selection, and SELECTEDRUNG_COLOR fills the bar
 * left of the current rung. These fields are public, static and mutable, so a change affects every
 * canvas.
 */
public static Color                                                                MOUSE_SELECTED_COLOR      = Color.GREEN;
public static Color                                                                SELECTEDRUNG_COLOR        = Color.GREEN;

// -------------------------------ACTION-KEYS---------------------------------//
public static final String                                                         ACTION_NEW_RUNG           = "newRungAction";
/**
 * Action-map keys. The constructor uses string literals equal to these for the rung actions, and
 * the constants themselves for the zoom, focus and comment actions, so renaming a key means
 * changing both places.
 */
public static final String                                                         ACTION_NEW_RUNG_ABOVE     = "newRungAboveAction";
public static final String                                                         ACTION_NEW_RUNG_BELOW     = "newRungBelowAction";
public static final String                                                         ACTION_MOVE_RUNG_UP       = "moveRungUpAction";
public static final String                                                         ACTION_MOVE_RUNG_DOWN     = "moveRungDownAction";
public static final String                                                         ACTION_DELETE_RUNG        = "deleteRungAction";
public static final String                                                         ACTION_SELECT_NEXT_RUNG   = "selectNextRungAction";
public static final String                                                         ACTION_SELECT_PREVIOUS_RUNG = "selectPreviousRungAction";
public static final String                                                         ACTION_ZOOM_IN            = "zoomIn";
public static final String                                                         ACTION_ZOOM_OUT           = "zoomOut";
public static final String                                                         ACTION_DISABLE_FOCUS      = "DisableFocus";
public static final String                                                         ACTION_ENABLE_CURRENT_RUNG = "EnableCurrentRung";

/**
 * Creates a new LadderCanvas instance with the given parameters.
 *
 * @param ldd
 *           the ladder diagram model
 * @param lddDataObject
 *           the associated data object
 * @param lddClonable
 *           the cloneable
 * @param localVariablesController
 *           manager of local variables
 * @param undoManager
 *           undo/redo manager
 */
public LadderCanvas(final LADDER ldd, final LadderMultiDataObject lddDataObject, final LadderCloneableTopComponent lddClonable,
          final LocalVariables localVariablesController, final UndoRedo.Manager undoManager) {
   // Initialize the ladder model and properties
   this.ldd = ldd;
   // The initial title is the node's current HTML display name; starting monitoring replaces it.
   this.lddDataObject = lddDataObject;
   this.lddClonableHtmlName = lddDataObject.getNodeDelegate().getHtmlDisplayName();
   if (lddClonable != null) {
      this.lddClonable = lddClonable;
   }
   // Reads the stored preference into the field and writes it back, so the toggle starts from the
   // last saved choice.
   this.setDisableFocus(getDisableFocus());
   // The owning resource supplies the connection, the global variables provider and the search
   // scope used by the search actions.
   resource = Resource.fileOwnerQuery(lddDataObject.getPrimaryFile());
   this.localVariablesController = localVariablesController;
   globalVariablesController = resource.getLookup().lookup(GlobalVariablesProvider.class);
   // The cast requires the provider's default globals controller to be a GlobalVariables instance.
   defaultGlobalVariablesController = (GlobalVariables) globalVariablesController.getDefaultGlobalsController();
   this.undoManager = undoManager;
   sFile = null;

   // Setup layout with vertical flow layout
   setLayout(new VerticalFlowLayout(3, 0, 0, 0));
   // Autoscroll makes Swing keep producing drag events when the pointer leaves the visible area
   // during a rubber-band drag.
   setAutoscrolls(true);

   // Create all keyboard actions for ladder operations
   final Action deleteElement = new LadderDeleteElement();
   // Each action stores its own key stroke as ACCELERATOR_KEY, and the input map below reads it
   // from there, so changing a shortcut only needs an edit in that action's constructor.
   final Action insertContact = new LadderInsertContact();
   final Action insertCoil = new LadderInsertCoil();
   final Action insertFunctionBlock = new LadderInsertFunctionBlock();
   final Action changeElement = new LadderChangeElement();
   final Action editTitle = new LadderEditTitle();
   final Action editArguments = new LadderEditArguments();
   final Action selectGroup = new LadderSelectGroup();
   final Action selectAllElements = new LadderSelectAllElements();
   final Action newRungAbove = new LadderNewRungAbove();
   final Action newRungBelow = new LadderNewRungBelow();
   final Action moveRungUp = new LadderMoveRungUp();
   final Action moveRungDown = new LadderMoveRungDown();
   final Action newRung = new LadderNewRung();
   final Action deleteRung = new LadderDeleteRung();
   final Action selectNextRung = new LadderSelectNextRung();
   final Action selectPreviousRung = new LadderSelectPreviousRung();
   final Action searchVariable = new SearchVariable();
   final Action renameVariable = new LadderRenameVariable();
   final Action searchFunctionBlock = new SearchFunctionBlock();
   final Action zoomConfigIn = new LadderZoomConfigIn();
   final Action zoomConfigOut = new LadderZoomConfigOut();
   final Action disableFocusOnBlock = new LadderDisableFocus();
   final Action enableCurrentRung = new LadderEnableCurrentRung();

   // Setup keyboard bindings and action mappings
   final InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys work while focus is inside a child rung,
   // not only when the canvas itself has focus.
   inputMap.put((KeyStroke) deleteElement.getValue(Action.ACCELERATOR_KEY), "deleteElementAction");
   inputMap.put((KeyStroke) insertContact.getValue(Action.ACCELERATOR_KEY), "insertContactAction");
   inputMap.put((KeyStroke) insertCoil.getValue(Action.ACCELERATOR_KEY), "insertCoilAction");
   inputMap.put((KeyStroke) insertFunctionBlock.getValue(Action.ACCELERATOR_KEY), "insertFunctionBlockAction");
   inputMap.put((KeyStroke) changeElement.getValue(Action.ACCELERATOR_KEY), "changeElementAction");
   inputMap.put((KeyStroke) editTitle.getValue(Action.ACCELERATOR_KEY), "editHeaderAction");
   inputMap.put((KeyStroke) editArguments.getValue(Action.ACCELERATOR_KEY), "editArgumentsAction");
   inputMap.put((KeyStroke) selectGroup.getValue(Action.ACCELERATOR_KEY), "selectGroupAction");
   inputMap.put((KeyStroke) selectAllElements.getValue(Action.ACCELERATOR_KEY), "selectAllElementsAction");
   inputMap.put((KeyStroke) newRung.getValue(Action.ACCELERATOR_KEY), "newRungAction");
   inputMap.put((KeyStroke) newRungBelow.getValue(Action.ACCELERATOR_KEY), "newRungBelowAction");
   inputMap.put((KeyStroke) newRungAbove.getValue(Action.ACCELERATOR_KEY), "newRungAboveAction");
   inputMap.put((KeyStroke) moveRungUp.getValue(Action.ACCELERATOR_KEY), "moveRungUpAction");
   inputMap.put((KeyStroke) moveRungDown.getValue(Action.ACCELERATOR_KEY), "moveRungDownAction");
   inputMap.put((KeyStroke) deleteRung.getValue(Action.ACCELERATOR_KEY), "deleteRungAction");
   inputMap.put((KeyStroke) selectNextRung.getValue(Action.ACCELERATOR_KEY), "selectNextRungAction");
   inputMap.put((KeyStroke) selectPreviousRung.getValue(Action.ACCELERATOR_KEY), "selectPreviousRungAction");
   inputMap.put((KeyStroke) zoomConfigIn.getValue(Action.ACCELERATOR_KEY), "zoomIn");
   inputMap.put((KeyStroke) zoomConfigOut.getValue(Action.ACCELERATOR_KEY), "zoomOut");
   inputMap.put((KeyStroke) disableFocusOnBlock.getValue(Action.ACCELERATOR_KEY), "DisableFocus");
   inputMap.put((KeyStroke) enableCurrentRung.getValue(Action.ACCELERATOR_KEY), "EnableCurrentRung");

   final ActionMap actionMap = getActionMap();
   // searchVariable, searchFunctionBlock and renameVariable are registered here by name only; this
   // input map gives them no key binding.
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
   actionMap.put("newRungAction", newRung);
   actionMap.put("newRungAboveAction", newRungAbove);
   actionMap.put("newRungBelowAction", newRungBelow);
   actionMap.put("moveRungUpAction", moveRungUp);
   actionMap.put("moveRungDownAction", moveRungDown);
   actionMap.put("deleteRungAction", deleteRung);
   actionMap.put("selectNextRungAction", selectNextRung);
   actionMap.put("selectPreviousRungAction", selectPreviousRung);
   actionMap.put(ACTION_ZOOM_IN, zoomConfigIn);
   actionMap.put(ACTION_ZOOM_OUT, zoomConfigOut);
   actionMap.put(ACTION_DISABLE_FOCUS, disableFocusOnBlock);
   actionMap.put(ACTION_ENABLE_CURRENT_RUNG, enableCurrentRung);
   actionMap.put("renameVariable", renameVariable);

   // Initialize ladder rungs from model data
   ldd.getRUNG().stream().forEach((rng) -> {
     // Rungs loaded from the model get no active POE when there is no cloneable. The existing RUNG
     // is passed in, so the canvas wraps it instead of creating a new one.
     if (lddClonable == null) {
        add(new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, null, undoManager, rng));
     }
       else {
          add(new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, lddClonable.getActivePoe(), undoManager, rng));
       }
   });
   // An empty ladder always gets one fresh rung. started is still false at this point, so add()
   // does not mark the file modified, and that is done explicitly here.
   if (ldd.getRUNG().isEmpty()) {
     newRung();
     setModified();
   }

   // Register mouse listeners and initialize annotations
   addMouseListener(this);
   addMouseMotionListener(this);
   addMouseWheelListener(this);
   AnnotationInstaller.processAnnotations(this);
   // Set only after the initial rungs exist. From then on, adds and removes are recorded as undo
   // edits and fire RungAdded or RungRemoved.
   this.started = true;
   // Lookup result for connection provider changes, listened to while the editor is open
   lookupResult = Utilities.actionsGlobalContext().lookupResult(ConnectionProvider.class);

}

/**
 * Returns the data object associated with this ladder diagram.
 * @return the ladder multi data object containing the ladder file data
 */
public LadderMultiDataObject getLddDataObject() {
   return lddDataObject;
}

/**
 * Returns the resource associated with this ladder diagram.
 * @return The resource containing the ladder diagram configuration
 */
public Resource getResource() {
    return resource;
}

/**
 * Determines if this ladder diagram represents a user function block.
 * 
 * @return true if this is a user function block, false otherwise
 */
public boolean isUserFunctionBlock() {
    return lddDataObject.isUserFunctionBlock();
}

/**
 * Returns the cloneable top component associated with this ladder diagram.
 * @return The cloneable top component used in IDE windows
 */
public LadderCloneableTopComponent getLddClonable() {
    return lddClonable;
}

/**
 * Returns the ladder diagram model.
 * @return The ladder diagram structure containing all rungs and elements
 */
public LADDER getLadder() {
    return ldd;
}

/**
 * Returns the ladder controller for managing ladder operations.
 * @return the ladder controller instance
 */
public LadderController getLddController() {
    return lddController;
}

/**
 * Returns all components contained in this ladder canvas.
 * @return an array of all Component objects in the ladder canvas, or null if no components
 */
@Override
public Component[] getComponents() {
    // Returns the cached array instead of asking Swing. Callers therefore get null before the
    // first rung is added and must check for it.
    return rungCanvasComponents;
}

/**
 * Updates the list of rung canvas components.
 * This method should be called when components are added or removed to maintain
 * an up-to-date reference to all rung components in the ladder canvas.
 */
private void updateComponents() {
    // Must run after every change to the children. Otherwise getComponents, and every loop built
    // on it, keeps using a stale list.
    rungCanvasComponents = super.getComponents();
}

/**
 * Retrieves a variable by its name from the ladder's variable collection.
 * Searches through both local and global variables.
 *
 * @param strVarName the name of the variable to search for
 * @return Optional containing the found variable, or empty if not found
 */
public Optional<VARIABLE> getVariable(final String strVarName) {
   // Ladder-local variables are streamed before global ones, so a local variable wins when both
   // use the same tag. contentEquals makes the match exact and case-sensitive.
   return Stream.of(ldd.getVARIABLE().stream(), globalVariablesController.getAllVariables().stream())
             .flatMap(c -> c)
             .filter(v -> v.getTag().contentEquals(strVarName))
             .findFirst();
}

/**
 * Removes all rung selections from the ladder canvas.
 */
public void deselectRungs() {
   // Clears the drag rectangle and the multi-selection together. The single selected rung held by
   // the controller is kept.
   if (mouseDraggedSelectedRungs != null) {
      mouseDraggedSelectedRungs = null;
      mouseDraggedEnterPoint = null;
      mouseDraggedActualPoint = null;
      revalidate();
      repaint();
   }
}

/**
 * Returns the list of currently selected rungs through mouse dragging.
 *
 * @return the list of selected RungCanvas objects, or null if nothing is selected
 */
public List<RungCanvas> getMouseDraggedSelectedRungs() {
   return mouseDraggedSelectedRungs;
}

/**
 * Adds a rung to the list of selected rungs through mouse dragging.
 *
 * @param rng the RungCanvas object to be added to the selection
 */
public void addMouseDraggedSelectedRung(final RungCanvas rng) {
   // The list is created on first use and duplicates are ignored, so adding the same rung again
   // triggers no extra repaint.
   if (mouseDraggedSelectedRungs == null) {
      mouseDraggedSelectedRungs = new ArrayList<>();
   }
   if (!mouseDraggedSelectedRungs.contains(rng)) {
      mouseDraggedSelectedRungs.add(rng);
      revalidate();
      repaint();
   }
}

/**
 * Gets the global variables controller for this ladder canvas.
 *
 * @return the GlobalVariablesProvider instance
 */
public GlobalVariablesProvider getGlobalVariablesController() {
   return globalVariablesController;
}

/**
 * Gets the local variables controller for this ladder canvas.
 *
 * @return the LocalVariables instance
 */
public LocalVariables getLocalVariablesController() {
   return localVariablesController;
}

// ----------------------------------------------------------------------//
public void setEnableRungComment(final boolean enableRungComment) {
   this.enableRungComment = enableRungComment;
}

/**
 * Gets whether rung comments are enabled.
 *
 * @return true if rung comments are enabled, false otherwise
 */
public boolean getEnableRungComment() {
   return enableRungComment;
}

// ----------------------------------------------------------------------//
// ----------------------------------------------------------------------//
public void printLadder() {
   LadderPrintUtilities.printComponent(this);
}

// ----------------------------------------------------------------------//
public JViewport getViewPort() {
   if (viewPort == null) {
      // The parent is cast without a check, so the canvas must be the view of a JViewport, as it
      // is inside a JScrollPane.
      viewPort = (JViewport) getParent();
   }
   return viewPort;
}

// ----------------------------------------------------------------------//
Rectangle getViewRect() {
   // Returns null when there is no parent viewport or no view yet. In that case paint neither
   // paints nor releases the rungs.
   if (viewPort == null) {
      viewPort = (JViewport) getParent();
   }
   if (viewPort != null) {
      if (viewComponent == null) {
         viewComponent = viewPort.getView();
      }
      if (viewComponent != null) {
         // The result is the visible part of the canvas in its own coordinates: the scroll
         // position plus the viewport's extent size.
         return new Rectangle(getViewPosition(), viewPort.getExtentSize());
      }
   }
   return null;
}

// ----------------------------------------------------------------------//
public Point getViewPosition() {
   if (viewComponent != null) {
      // A scrolled viewport moves its view to negative coordinates, so negating the location gives
      // the scroll offset. For example, a view at (0, -250) yields position (0, 250).
      final Point p = viewComponent.getLocation();
      p.x = -p.x;
      p.y = -p.y;
      return p;
   }
   return new Point(0, 0);
}

// ----------------------------------------------------------------------//
private void setModified() {
   if (lddDataObject != null) {
      lddDataObject.setModified(true);
   }
}

// ----------------------------------------------------------------------//
public void newRung() {
   // Appends a rung. The preferred size grows by the zoomed rung height and widens to the zoomed
   // rung width if that is larger. For example, a preferred size of 800x300 with a 600x100 rung at
   // zoom 1.5 becomes 900x450, and the band starting at y 300 is scrolled into view. While
   // monitoring runs, an error dialog is shown instead.
   if(!isMonitoringRunning()) {
        final RungCanvas rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController,globalVariablesController, lddClonable.getActivePoe(), undoManager, zoomFactor);
        add(rng);
        final Dimension rungsize = rng.getRungSize();
        final int zoomWidth = (int) (rungsize.width * zoomFactor);
        final int zoomHeight = (int) (rungsize.height * zoomFactor);
        final int width = getPreferredSize().width;
        final int height = getPreferredSize().height;
        final int newwidth = Math.max(width, zoomWidth);
        final int newheight = height + zoomHeight;
        setPreferredSize(new Dimension(newwidth, newheight));
        // The previous rung is unselected before setSelectedRung runs, so it stops drawing as
        // selected. setSelectedRung only updates the controller and fires the event.
        final RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
           actualRng.setSelected(false);
        }
        setSelectedRung(rng);
        final Rectangle r = new Rectangle(0, height, zoomWidth, zoomHeight);
        scrollRectToVisible(r);
   }else {
        DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
   }
}

// ----------------------------------------------------------------------//
public void newRungAbove() {
   if(!isMonitoringRunning()) {
        // Inserts at the selected rung's model index, so the new rung takes its place and pushes
        // it down. With no selection the index stays -1 and the rung is appended. Here the
        // preferred size is grown by the unzoomed rung size.
        int indexOf = -1;
        final RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
           indexOf = ldd.getRUNG().indexOf(actualRng.getRng());
        }
        RungCanvas rng;
        if (indexOf == -1) {
           rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, lddClonable.getActivePoe(), undoManager, zoomFactor);
           add(rng);
        }
       else {
           rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController,globalVariablesController, lddClonable.getActivePoe(), undoManager, indexOf, zoomFactor);
           add(rng, indexOf);
        }
        final Dimension rungsize = rng.getRungSize();
        final int width = getPreferredSize().width;
        final int height = getPreferredSize().height;
        final int newwidth = Math.max(width, rungsize.width);
        final int newheight = height + rungsize.height;
        setPreferredSize(new Dimension(newwidth, newheight));
        if (actualRng != null) {
           actualRng.setSelected(false);
        }
        setSelectedRung(rng);
        Rectangle r;
        if (actualRng != null) {
           // The scroll target is the previous rung's old top edge, which is where the new rung
           // now sits.
           r = new Rectangle(0, actualRng.getLocation().y, rungsize.width, rungsize.height);
        }
        else {
           r = new Rectangle(0, height, rungsize.width, rungsize.height);
        }
        scrollRectToVisible(r);
        markRungsDirty();
   }else {
        DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
   }
}

// ----------------------------------------------------------------------//
public void newRungBelow() {
   if(!isMonitoringRunning()) {
        // Inserts right after the selected rung (index + 1), or appends when nothing is selected.
        // The model index and the Swing child index are the same number, which keeps the two lists
        // aligned.
        int indexOf = -1;
        final RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
           indexOf = ldd.getRUNG().indexOf(actualRng.getRng());
        }
        RungCanvas rng;
        if (indexOf == -1) {
           rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, lddClonable.getActivePoe(), undoManager, zoomFactor);
           add(rng);
        }
       else {
           rng = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController,  lddClonable.getActivePoe(), undoManager, indexOf + 1, zoomFactor);
           add(rng, indexOf + 1);
        }
        final Dimension rungsize = rng.getRungSize();
        final int width = getPreferredSize().width;
        final int height = getPreferredSize().height;
        final int newwidth = Math.max(width, rungsize.width);
        final int newheight = height + rungsize.height;
        setPreferredSize(new Dimension(newwidth, newheight));
        if (actualRng != null) {
           actualRng.setSelected(false);
        }
        setSelectedRung(rng);
        Rectangle r;
        if (actualRng != null) {
           // The new rung starts where the previously selected rung ends.
           r = new Rectangle(0, actualRng.getLocation().y + actualRng.getHeight(), rungsize.width, rungsize.height);
        }
        else {
           r = new Rectangle(0, height, rungsize.width, rungsize.height);
        }
        scrollRectToVisible(r);
        markRungsDirty();
   }else {
        DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
     }
}

// ----------------------------------------------------------------------//
public void moveRungUp() {
   if(!isMonitoringRunning()) {
        // Swaps the selected rung with the one above it. For the first rung newindex is -1, as it
        // is with no selection, and nothing moves. No undo edit is recorded for a move.
        int oldindex = -1;
        int newindex = -1;
        final RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
           oldindex = ldd.getRUNG().indexOf(actualRng.getRng());
           newindex = oldindex - 1;
        }
        if (newindex != -1) {
           moveZOrder(actualRng, oldindex, newindex);
           markRungsDirty();
        }
   }else {
      DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
     }
}

// ----------------------------------------------------------------------//
public void moveRungDown() {
   if(!isMonitoringRunning()) {
        // Moving the last rung down gives newindex equal to the rung count, which is rejected.
        // With no selection newindex stays -1 and nothing moves.
        int oldindex = -1;
        int newindex = -1;
        final RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
           oldindex = ldd.getRUNG().indexOf(actualRng.getRng());
           newindex = oldindex + 1;
        }
        if ((newindex != -1) && (newindex != ldd.getRUNG().size())) {
           moveZOrder(actualRng, oldindex, newindex);
           markRungsDirty();
        }
   }else {
        DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
   }
}

// ----------------------------------------------------------------------//
public void goToNextRung() {
   // Changes only the single selection. The controller decides which rung comes next, and a null
   // result leaves the selection unchanged.
   final Component[] comps = getComponents();
   RungCanvas rng;
   if (comps != null) {
      rng = lddController.getNextRung(comps);
      if (rng != null) {
         selectRung(rng);
      }
   }
}

// ----------------------------------------------------------------------//
public void goToPreviousRung() {
   final Component[] comps = getComponents();
   RungCanvas rng;
   if (comps != null) {
      rng = lddController.getPreviousRung(comps);
      if (rng != null) {
         selectRung(rng);
      }
   }
}

// ----------------------------------------------------------------------//
public void selectNextRung() {
   // Extends the multi-selection. The current rung is added first; then the next rung is selected,
   // its element selection is cleared, and it is added too. Each press grows the list by one rung.
   if (mouseDraggedSelectedRungs == null) {
      mouseDraggedSelectedRungs = new ArrayList<>();
   }
   RungCanvas rng;
   rng = getSelectedRung();
   if (!mouseDraggedSelectedRungs.contains(rng)) {
      mouseDraggedSelectedRungs.add(rng);
   }

   final Component[] comps = getComponents();
   if (comps != null) {
      rng = lddController.getNextRung(comps);
      if (rng != null) {
         selectRung(rng);
         rng.deselectElements();
         if (!mouseDraggedSelectedRungs.contains(rng)) {
            mouseDraggedSelectedRungs.add(rng);
         }
      }
   }
}

// ----------------------------------------------------------------------//
public void selectPreviousRung() {
   // Same as selectNextRung, but walks upward.
   if (mouseDraggedSelectedRungs == null) {
      mouseDraggedSelectedRungs = new ArrayList<>();
   }
   RungCanvas rng;
   rng = getSelectedRung();
   if (!mouseDraggedSelectedRungs.contains(rng)) {
      mouseDraggedSelectedRungs.add(rng);
   }

   final Component[] comps = getComponents();
   if (comps != null) {
      rng = lddController.getPreviousRung(comps);
      if (rng != null) {
         selectRung(rng);
         rng.deselectElements();
         if (!mouseDraggedSelectedRungs.contains(rng)) {
            mouseDraggedSelectedRungs.add(rng);
         }
      }
   }
}

// ----------------------------------------------------------------------//
private void setSelectedRung(final RungCanvas rungCanvas) {
   // Normal selection changes pass through here, so listeners receive a "SelectedRungChanged"
   // event with the old and new rung. The overridden fireVetoableChange only logs a veto, so the
   // controller keeps the new rung either way.
   final RungCanvas oldSelectedRung = lddController.getSelectedRung();
   lddController.setSelectedRung(rungCanvas);
   fireVetoableChange("SelectedRungChanged", oldSelectedRung, rungCanvas);
}

// ----------------------------------------------------------------------//
public void selectRung(final RungCanvas newRung) {
   System.out.println(" --- SelectRung");
   // Only the old and new rung bounds are repainted, not the whole canvas, and scrolling to the
   // new rung follows the focus preference.
   final RungCanvas actualRng = lddController.getSelectedRung();
   if (actualRng != null) {
      actualRng.setSelected(false);
      repaint(new Rectangle(actualRng.getLocation(), actualRng.getSize()));
      actualRng.revalidate();
   }
   setSelectedRung(newRung);
   repaint(new Rectangle(newRung.getLocation(), newRung.getSize()));
   newRung.revalidate();

   // ------------------------------DisableFocus------------------------------//
   scrollingDisableFocus(newRung);
}

// ----------------------------------------------------------------------//
public void deselectRung() {
   final RungCanvas actualRng = lddController.getSelectedRung();
   if (actualRng != null) {
      actualRng.setSelected(false);
      setSelectedRung(null);
      repaint(new Rectangle(actualRng.getLocation(), actualRng.getSize()));
      actualRng.revalidate();
   }
}

// ----------------------------------------------------------------------//
public void deleteRung() {
   // The rung is deleted only when verifyRungHotDownload accepts it. The next selection is chosen
   // before removal: the previous rung when deleting the last one, otherwise the next one.
   if(!isMonitoringRunning()) {
        final RungCanvas actualRng = lddController.getSelectedRung();
        if ((actualRng != null) && (actualRng.verifyRungHotDownload(actualRng.getRng()))) {
           RungCanvas newSelectedRng = null;
           final int indexOf = ldd.getRUNG().indexOf(actualRng.getRng());
           final Component[] comps = getComponents();
           if (comps != null) {
              if (indexOf == (ldd.getRUNG().size() - 1)) {
                 newSelectedRng = lddController.getPreviousRung(comps);
              }
             else {
                 newSelectedRng = lddController.getNextRung(comps);
              }
           }
           remove(actualRng);
           // If the controller returned the rung being deleted, the selection is cleared rather
           // than left pointing at a removed component.
           if (newSelectedRng != actualRng) {
              setSelectedRung(newSelectedRng);
              if (newSelectedRng != null) {
                 repaint(new Rectangle(newSelectedRng.getLocation(), newSelectedRng.getSize()));
                 newSelectedRng.revalidate();
                 // ------------------------------DisableFocus------------------------------//
                 scrollingDisableFocus(newSelectedRng);
              }
           }
          else {
              setSelectedRung(null);
           }
           // The ladder is never left empty: deleting the only remaining rung creates a fresh one.
           if (ldd.getRUNG().size() < 1) {
              newRung();
           }

           revalidate();
           repaint();
        }
   }else {
        DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
     }
}

// ----------------------------------------------------------------------//
@AbstractActionFor(name = "findAction", keystroke = "ctrl F", condition = JComponent.WHEN_FOCUSED)
public void find() {
   lddClonable.enableLadderFindBar();
}

/**
 * Enables the ladder find bar.
 */
public void enableLadderFindBar() {
   lddClonable.enableLadderFindBar();
}

/**
 * Disables the ladder find bar.
 */
public void disableLadderFindBar() {
   lddClonable.disableLadderFindBar();
}

/**
 * Checks if the ladder find bar is enabled.
 *
 * @return true if enabled, false otherwise
 */
public boolean isEnabledLadderFindBar() {
   return lddClonable.isEnabledLadderFindBar();
}

// ----------------------------------------------------------------------//
public void scrollingToComponent(final RungCanvas rng) {
   final Rectangle r = new Rectangle(rng.getLocation(), rng.getSize());
   scrollRectToVisible(r);
}

/**
 * Scrolls to the rung component while respecting focus settings.
 *
 * @param rng the rung canvas to scroll to
 */
public void scrollingDisableFocus(final RungCanvas rng) {
   // Scrolls only when the stored preference turns focus following on. The preference is read on
   // every call, so toggling it in one editor affects all editors.
   if (!getDisableFocus()) {
      scrollingToComponent(rng);
   }
}

// ----------------------------------------------------------------------//
/**
 * Scrolls to the specified element within the given rung.
 * Takes into account the rung's location and the element's position.
 *
 * @param rngCanvas The rung canvas containing the element
 * @param elm The element to scroll to
 */
public void scrollingToElement(final RungCanvas rngCanvas, final ELEMENT elm) {
   if (rngCanvas != null && elm != null) {
      // First brings the rung into view, then the element. The element rectangle is relative to
      // the rung, so the rung's location is added, and a 10 px margin is kept above and below. For
      // example, a rung at (10, 400) and an element at (120, 30) sized 60x40 give a target of
      // (130, 420) sized 60x60.
      scrollingToComponent(rngCanvas);

      final Point rungLocation = rngCanvas.getLocation();
      final Rectangle elementRect = rngCanvas.getController().getElementRect(elm);
      if (elementRect != null) {
         final double x = rungLocation.getX() + elementRect.getX();
         final double y = rungLocation.getY() + elementRect.getY() - 10.;
         final double width = elementRect.getWidth();
         final double height = elementRect.getHeight() + 20.;

         final Rectangle r = new Rectangle((int) x, (int) y, (int) width, (int) height);
         scrollRectToVisible(r);
      }
   }
}

// ----------------------------------------------------------------------//
/**
 * Scrolls to element respecting focus settings.
 *
 * @param rngCanvas The rung canvas containing the element
 * @param elm The element to scroll to
 */
public void scrollingDisableFocus(final RungCanvas rngCanvas, final ELEMENT elm) {
   if (!getDisableFocus()) {
      scrollingToElement(rngCanvas, elm);
   }
}

// ----------------------------------------------------------------------//
@Override
public void paint(final Graphics g) {
   // First recomputes the canvas size from the rungs: the width is the widest zoomed rung and the
   // height is the sum of the zoomed heights. For example, rungs of 600x100 and 500x150 at zoom
   // 1.2 give 720x300. If this differs from the preferred size, the new size is set and another
   // layout and paint are queued.
   int maxwidth = 0;
   int maxheight = 0;
   final Component[] comps = getComponents();
   if (comps == null) {
      return;
   }
   boolean needUpdateParent = false;
   for (final Component comp : comps) {
      final RungCanvas rungCanvas = (RungCanvas) comp;
      final Dimension rungSize = rungCanvas.getRungSize();
      final int widthZoomRung = (int) (rungSize.width * zoomFactor);
      final int heightZoomRung = (int) (rungSize.height * zoomFactor);
      maxwidth = Math.max(maxwidth, widthZoomRung);
      maxheight += heightZoomRung;
      // A rung that is smaller than at its last paint leaves stale pixels outside its new bounds,
      // so the parent is repainted after the loop.
      if(rungDimensionMap.containsKey(rungCanvas) ) {
         final Dimension lastRungSize = rungDimensionMap.get(rungCanvas);
         if(widthZoomRung < lastRungSize.width || heightZoomRung < lastRungSize.height) {
            needUpdateParent = true;
         }
      }
      rungDimensionMap.put(rungCanvas, new Dimension(widthZoomRung, heightZoomRung));

   }

   final int width = getPreferredSize().width;
   final int height = getPreferredSize().height;

   if ((maxwidth != width) || (maxheight != height)) {
      // A shrinking canvas also needs the parent repainted; growth alone does not.
      if(maxwidth < width || maxheight < height) {
         needUpdateParent = true;
      }
      setPreferredSize(new Dimension(maxwidth, maxheight));
      revalidate();
      repaint();
   }
   if(needUpdateParent) {
      final Container parent = getParent();
      if (parent != null) {
         parent.repaint();
      }
   }

   final Rectangle viewRect = getViewRect();
   RungCanvas rungcanvas;
   for (int itx = 0; itx < comps.length; itx++) {
      rungcanvas = (RungCanvas) comps[itx];
      // When nothing is selected, the first rung becomes selected during painting, so a rung is
      // selected once anything has been painted.
      if ((lddController.getSelectedRung() == null) && (itx == 0)) {
         setSelectedRung(rungcanvas);
      }
      // Each rung's flag is recomputed from the controller, making the controller the only source
      // for which rung is drawn as selected.
      rungcanvas.setSelected(rungcanvas == lddController.getSelectedRung());
      if (rungcanvas.isSelected()) {
         drawRungSelected((Graphics2D) g, rungcanvas, zoomFactor);
      }

      final int widthZoom = (int) (rungcanvas.getRungSize().width * zoomFactor);
      final int heightZoom = (int) (rungcanvas.getRungSize().height * zoomFactor);

      // Rungs are offset horizontally by the zoomed left margin (10 px at zoom 1.0, 15 px at 1.5)
      // and resized to their zoomed rung size.
      rungcanvas.setLocation((int) (MARGIN_LEFT * zoomFactor), (int) (rungcanvas.getY() * zoomFactor));
      rungcanvas.setSize(widthZoom, heightZoom);

      final Rectangle rngRect = new Rectangle(rungcanvas.getLocation(), rungcanvas.getSize());
      // Only rungs overlapping the visible rectangle are painted; the others release their
      // buffered image. Without a view rectangle, neither happens.
      if (viewRect != null) {
         if (viewRect.intersects(rngRect)) {
            rungcanvas.paint(g);
         }
         else {
            rungcanvas.clearBufferedImage();
         }
      }
   }
   drawMouseDragged((Graphics2D) g);
   // Monitoring started while the canvas had no visible area is initialised on the first paint. If
   // communication cannot start, monitoring is stopped again.
   if (isMonitoringRunning() && !monTimer.isInitialized()) {
      monTimer.initialize();
      if (!monTimer.startCommunication()) {
         stopMonitoring();
      }
   }
}

// ----------------------------------------------------------------------//
private void drawMouseDragged(final Graphics2D g2d) {
   // A Rectangle built from a point has zero size, and add() grows it to include the second point
   // in any drag direction. For example, start (50, 40) and current (20, 100) give x 20, y 40,
   // width 30, height 60.
   if ((mouseDraggedEnterPoint != null) && (mouseDraggedActualPoint != null)) {
      final Rectangle dragRect = new Rectangle(mouseDraggedEnterPoint);
      dragRect.add(mouseDraggedActualPoint);

      g2d.setColor(MOUSE_DRAGGED_COLOR);
      g2d.setStroke(new BasicStroke(1.0f));
      g2d.draw(new RoundRectangle2D.Double(dragRect.x, dragRect.y, dragRect.width, dragRect.height, 0, 0));
   }
   if ((mouseDraggedSelectedRungs != null) && !mouseDraggedSelectedRungs.isEmpty()) {
      // Each rung in the multi-selection gets a dashed, round-cornered outline. Its bounds are
      // scaled by the zoom factor, except while the resource is connected, when the raw bounds are
      // used.
      mouseDraggedSelectedRungs.stream().map((rungcanvas) -> {
         g2d.setColor(MOUSE_SELECTED_COLOR);
         final float[] dash1 = { 6f };
         g2d.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dash1, 0.0f));
         final Rectangle bounds = rungcanvas.getBounds();
         return bounds;
      }).filter((bounds) -> (bounds != null)).forEachOrdered((bounds) -> {
         g2d.draw(new RoundRectangle2D.Double(bounds.x, bounds.y, isMonitoring() ? bounds.width : (bounds.width * zoomFactor), isMonitoring() ? bounds.height : (bounds.height * zoomFactor), 20, 20));
      });
   }
}

// ----------------------------------------------------------------------//
private static void drawRungSelected(final Graphics2D g2d, final RungCanvas rngCanvas, final double zoomFactor) {
   // Fills the selection bar in the left margin. The bar is (MARGIN_LEFT - 3) wide before zoom,
   // which is 7 px at zoom 1.0, and spans the rung's zoomed height.
   g2d.setColor(SELECTEDRUNG_COLOR);
   g2d.fillRect(0, (int) (rngCanvas.getY() * zoomFactor), (int) ((MARGIN_LEFT - 3) * zoomFactor), (int) (rngCanvas.getRungSize().height * zoomFactor));
}

// ----------------------------------------------------------------------//
@Override
public void componentResized(final ComponentEvent e) {

}

@Override
public void componentMoved(final ComponentEvent e) {

}

/**
 * This method is triggered when this LadderCanvas is displayed.
 * If monitoring of a user function block is active and its instance path changed,
 * the display name and the monitored variables are updated for the new instance.
 *
 * @param e ComponentEvent
 */
@Override
public void componentShown(final ComponentEvent e) {
   // Switches the monitored instance when the canvas is shown for a different user function block
   // instance than the timer is watching. Stripping the prefix turns "LOCAL.ladderdiagram/Motor1"
   // into the title "[M] Motor1 | name". The timer then switches path and refreshes its rungs and
   // variables.
   if (resource != null && Utilities.actionsGlobalContext().lookup(ConnectionProvider.class) != null) {
      if (isMonitoringRunning() && isUserFunctionBlock() && strUserFbVariablePath != null) {
         if (!(monTimer.getStrUserFbVariablePath().equals(strUserFbVariablePath))) {
            final String strInstance = strUserFbVariablePath.replace("LOCAL.ladderdiagram/", "");
            setLddClonableHtmlName("<html>[M] " + strInstance + " | " + lddDataObject.getNodeDelegate().getDisplayName() + "</html>");
            monTimer.setStrUserFbVariablePath(strUserFbVariablePath);
            monTimer.updateVisibleRungs();
            monTimer.updateMonitoringVariableList();
         }
      }
   }
}

@Override
public void componentHidden(final ComponentEvent e) {

}

@Override
public void adjustmentValueChanged(final AdjustmentEvent e) {
   // Scrolling matters only once monitoring is initialised. The variable list is rebuilt only when
   // the set of visible rungs changed, not on every scroll step.
   if (monTimer != null) {
      if (monTimer.isInitialized() && monTimer.visibleMonitoringRungsChanged()) {
         monTimer.updateMonitoringVariableList();
      }
   }
}

// ----------------------------------------------------------------------//
// ----------------------------------------------------------------------//
private void markRungsDirty() {
   // Queues a new layout of every rung and of the canvas after rungs changed in order or count.
   final Component[] comps = getComponents();
   RungCanvas rungcanvas;
   if (comps != null) {
      for (final Component comp : comps) {
         rungcanvas = (RungCanvas) comp;
         rungcanvas.revalidate();
      }
   }
   revalidate();
   repaint();
}

// ----------------------------------------------------------------------//
public RungCanvas getSelectedRung() {
   return lddController.getSelectedRung();
}

// ----------------------------------------------------------------------//
public List<RungCanvas> getRungs() {
   // Returns a new list, so callers can change it without affecting the canvas; it is empty before
   // the first rung is added. The raw List lets the Component array be copied into a List of
   // RungCanvas without a cast for each element.
   final Component[] comps = getComponents();
   List<RungCanvas> rngCanvasList = new ArrayList<>();
   if (comps != null) {
      final List compList = Arrays.asList(comps);
      rngCanvasList = new ArrayList<>(compList);
   }
   return rngCanvasList;
}

// ----------------------------------------------------------------------//
public void add(final RungCanvas rngCanvas) {
   // After construction, each add records an UndoableLadder edit with the rung's index in the
   // model list, fires "RungAdded" and marks the file modified. The index is -1 if the rung's RUNG
   // is not in the model list.
   super.add(rngCanvas);
   updateComponents();
   if (started) {
      final int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
      undoManager.undoableEditHappened(new UndoableEditEvent(this, new UndoableLadder(this, rngCanvas, indexOf, true)));
      fireVetoableChange("RungAdded", null, rngCanvas);
      setModified();
   }
}

// ----------------------------------------------------------------------//
public void add(final RungCanvas rngCanvas, final int index) {
   // Same as add(RungCanvas), but at a given child position. The event's old value is the rung
   // selected at the time of the call.
   super.add(rngCanvas, index);
   updateComponents();
   if (started) {
      final int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
      undoManager.undoableEditHappened(new UndoableEditEvent(this, new UndoableLadder(this, rngCanvas, indexOf, true)));
      fireVetoableChange("RungAdded", lddController.getSelectedRung(), rngCanvas);
      setModified();
   }
}

// ----------------------------------------------------------------------//
public void moveZOrder(final RungCanvas rngCanvas, final int oldindex, final int newindex) {
   // Changes the Swing child order and the model order together. Collections.swap equals a move
   // only because the callers move by one place. No undo edit is recorded here.
   super.setComponentZOrder(rngCanvas, newindex);
   Collections.swap(ldd.getRUNG(), oldindex, newindex);
   updateComponents();
   if (started) {
      fireVetoableChange("RungMoved", null, rngCanvas);
      setModified();
   }
}

// ----------------------------------------------------------------------//
public void remove(final RungCanvas rngCanvas) {
   // The rung is taken out of the multi-selection first, so no dashed outline is left for a
   // removed component.
   if ((mouseDraggedSelectedRungs != null) && (mouseDraggedSelectedRungs.indexOf(rngCanvas) != -1)) {
      mouseDraggedSelectedRungs.remove(rngCanvas);
      repaint(new Rectangle(rngCanvas.getLocation(), rngCanvas.getSize()));
      rngCanvas.revalidate();
   }
   if (started) {
      // The undo edit is created before removal, because the rung's model index can only be found
      // while it is still in the list.
      final int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
      undoManager.undoableEditHappened(new UndoableEditEvent(this, new UndoableLadder(this, rngCanvas, indexOf, false)));
   }
   // Removed from the Swing children, the cache, the model list and the size map, in that order,
   // so later paints and lookups no longer see it.
   super.remove(rngCanvas);
   updateComponents();
   ldd.getRUNG().remove(rngCanvas.getRng());
   rungDimensionMap.remove(rngCanvas);
   if (started) {
      fireVetoableChange("RungRemoved", rngCanvas, null);
      setModified();
   }
}

// ----------------------------------------------------------------------//
public RungCanvas addRungCanvas(final RungCanvas rngCanvas, final int index) {
   // Inserts an existing canvas without recording an undo edit. Its RUNG is added to the model
   // only when missing: at index, or at the end when index is -1. The canvas then becomes the
   // selected rung.
   if (rngCanvas == null) {
      return null;
   }
   super.add(rngCanvas, index);
   updateComponents();
   if (started) {
      setModified();
   }
   final int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
   if (indexOf == -1) {
      if (index == -1) {
         ldd.getRUNG().add(rngCanvas.getRng());
      }
      else {
         ldd.getRUNG().add(index, rngCanvas.getRng());
      }
   }
   final RungCanvas actualRng = lddController.getSelectedRung();
   if (actualRng != null) {
      actualRng.setSelected(false);
   }
   if (started) {
      fireVetoableChange("RungAdded", lddController.getSelectedRung(), rngCanvas);
   }
   setSelectedRung(rngCanvas);
   revalidate();
   repaint();
   return rngCanvas;
}

// ----------------------------------------------------------------------//
public RungCanvas removeRungCanvas(final RungCanvas rngCanvas, final int index) {
   // Finds the canvas that displays the given rung's model, picks the neighbour to select the same
   // way deleteRung does, and removes the canvas from Swing, the cache, the model and the size
   // map. No undo edit is recorded. Returns the removed canvas, or null.
   if (rngCanvas == null) {
      return null;
   }
   final Component[] comps = getComponents();
   if (comps == null) {
      return null;
   }
   final RungCanvas rungCanvas = lddController.getRungCanvas(comps, rngCanvas.getRng());
   if (rungCanvas != null) {
      RungCanvas newSelectedRng;
      final int indexOf = ldd.getRUNG().indexOf(rngCanvas.getRng());
      if (indexOf == (ldd.getRUNG().size() - 1)) {
         newSelectedRng = lddController.getPreviousRung(comps);
      }
      else {
         newSelectedRng = lddController.getNextRung(comps);
      }
      super.remove(rungCanvas);
      updateComponents();
      ldd.getRUNG().remove(rngCanvas.getRng());
      rungDimensionMap.remove(rngCanvas);
      if (started) {
         fireVetoableChange("RungRemoved", rngCanvas, null);
         setModified();
      }
      if (newSelectedRng != rungCanvas) {
         setSelectedRung(newSelectedRng);
         if (newSelectedRng != null) {
            repaint(new Rectangle(newSelectedRng.getLocation(), newSelectedRng.getSize()));
            newSelectedRng.revalidate();
            scrollingDisableFocus(newSelectedRng);
         }
      }
      else {
         setSelectedRung(null);
      }
      revalidate();
      repaint();
      return rungCanvas;
   }
   // When no displayed canvas shows that model, the child at the given index is removed instead,
   // if the index is in range.
   if ((index >= 0) && (index < comps.length)) {
      if (comps[index] instanceof RungCanvas) {
         return removeRungCanvas((RungCanvas) comps[index], index);
      }
   }
   return null;
}

// ----------------------------------------------------------------------//
/**
 * Get the actual rung canvas
 *
 * @param rng the rung model
 * @return the rung canvas showing the rung
 */
public RungCanvas getRungCanvas(final RUNG rng) {
   final Component[] comps = getComponents();
   final RungCanvas rungCanvas = lddController.getRungCanvas(comps, rng);
   return rungCanvas;
}

// ----------------------------------------------------------------------//
// ----------------------------------------------------------------------//
// HTML DISPLAY NAME //
// Used in ladder monitoring //

public String getLddClonableHtmlName() {
   return lddClonableHtmlName;
}

public void setLddClonableHtmlName(final String lddClonableHtmlName) {
   this.lddClonableHtmlName = lddClonableHtmlName;
   updateHtmlDisplayName();
}

/**
 * Shared task that pushes the current title to the cloneable. It reads the field when it runs, so
 * the value in effect at run time is what appears.
 */
private final Runnable runnable = () -> lddClonable.setHtmlDisplayName(getLddClonableHtmlName());

/**
 * Updates the HTML display name of the ladder canvas.
 */
public void updateHtmlDisplayName() {
   // Runs immediately on the event dispatch thread; calls from other threads are queued with
   // invokeLater.
   if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
   }
   else {
      SwingUtilities.invokeLater(runnable);
   }
}

// ----------------------------------------------------------------------//
// ----------------------------------------------------------------------//
/**
 * Starts the monitoring of a function block's ladder.
 * If the block is a user block and there are no instances on the page, monitoring will be aborted.
 * If there are no errors, the monitoring timer will be started.
 */
public void startMonitoring() {
   // The condition reduces to "a user function block with no instance path". Such a ladder cannot
   // be monitored without an instance, so a warning is shown and monitoring stays off.
   if (isUserFunctionBlock() && (!isUserFunctionBlock() || strUserFbVariablePath == null)) {
      JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), NbBundle.getMessage(LadderCanvas.class, "ERROR_MESSAGE_3"), "Warning", JOptionPane.WARNING_MESSAGE);
      stopMonitoring();
   }
   else {
      // If a timer already exists, the call does nothing. Communication starts here only when part
      // of the canvas is visible; otherwise paint starts it once the canvas shows.
      if (monTimer == null) {
         monTimer = new LadderOnlineMonitoringTimer(this);
         monTimer.addVetoableChangeListener(this);
         if (isUserFunctionBlock() && strUserFbVariablePath != null) {
            final String strInstance = strUserFbVariablePath.replace("LOCAL.ladderdiagram/", "");
            setLddClonableHtmlName("<html>[M] " + strInstance + " | " + lddDataObject.getNodeDelegate().getDisplayName() + "</html>");
         }
         else {
            setLddClonableHtmlName("<html>[M] " + lddDataObject.getNodeDelegate().getDisplayName() + "</html>");
         }
         if (!getViewRect().isEmpty()) {
            monTimer.initialize();
            if (!monTimer.startCommunication()) {
               stopMonitoring();
            }
         }
      }
   }
}

// ----------------------------------------------------------------------//
/**
 * Stops monitoring a function block.
 */
public void stopMonitoring() {

   // The title is restored even when no timer exists.
   setLddClonableHtmlName("<html>" + lddDataObject.getNodeDelegate().getDisplayName() + "</html>");

   if (monTimer != null) {
      // cancel is called only when the timer reports that it stopped.
      if (monTimer.stopMonitoring()) {
         monTimer.cancel();
      }

      // Every open write, array and struct monitor window is closed and each map is emptied.
      final Collection<VariableMonitorWrite> values = variableMonitorWriteMap.values();
      values.stream().forEach((wmv) -> {
         wmv.close();
      });
      variableMonitorWriteMap.clear();

      final Collection<VariableArrayMonitor> values2 = variableArrayMonitorMap.values();
      values2.stream().forEach((wam) -> {
         wam.close();
      });
      variableArrayMonitorMap.clear();

      final Collection<VariableIecStructMonitor> values3 = variableIecStructMonitorMap.values();
      values3.stream().forEach((vism) -> {
         vism.close();
      });
      variableIecStructMonitorMap.clear();

      // Removing the listener stops further "putErrorLog" events from reaching this canvas. Once
      // the field is null, isMonitoringRunning is false and editing is allowed again.
      monTimer.removeVetoableChangeListener(this);
      monTimer = null;
   }
}

public String getStrUserFbVariablePath() {
   return strUserFbVariablePath;
}

public void setStrUserFbVariablePath(final String strUserFbVariablePath) {
   this.strUserFbVariablePath = strUserFbVariablePath;
}

/**
 * Tells only whether this canvas owns a timer, not whether the connection is up; isMonitoring
 * checks the connection.
 */
public boolean isMonitoringRunning() {
   return (monTimer != null);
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

// ----------------------------------------------------------------------//
public void windowClosing(final WindowEvent e) {
   if (sFile != null) {
      revalidate();
      repaint();
   }
}

/**
 * Fires a property change event that can be vetoed.
 * A veto is reported instead of being thrown.
 *
 * @param propertyName the name of the property that changed
 * @param oldValue the property's old value
 * @param newValue the property's new value
 */
@Override
public void fireVetoableChange(final String propertyName, final Object oldValue, final Object newValue) {
   // Because the veto is swallowed, a listener can report a problem but cannot block the rung
   // change; the exception is only printed.
   try {
      super.fireVetoableChange(propertyName, oldValue, newValue);
   }
   catch (final PropertyVetoException ex) {
      Exceptions.printStackTrace(ex);
   }
}

// ----------------------------------------------------------------------//
@Override
public void vetoableChange(final PropertyChangeEvent evt) throws PropertyVetoException {
   // The timer reports errors as vetoable "putErrorLog" events, with the message as the new value.
   // The window work is queued on the event dispatch thread.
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
 * Logs an error message to the output window.
 *
 * @param strError the error message to log
 */
private void putErrorLog(final String strError) {
   // Opens the output window docked into its mode when it is closed, or brings it forward when it
   // is open, then logs the error. If there is no "output" component, only the log entry is
   // written.
   final TopComponent component = WindowManager.getDefault().findTopComponent("output");
   if (component != null) {
      if (!component.isOpened()) {
         final Mode mode = WindowManager.getDefault().findMode("output");
         if (mode != null) {
            mode.dockInto(component);
            component.open();
            component.requestVisible();
         }
      }
      else {
         component.requestVisible();
      }
   }
   Log.error(strError);
}

// ----------------------------------------------------------------------//
@Override
public void mouseClicked(final MouseEvent e) {
}

// ----------------------------------------------------------------------//
@Override
public void mousePressed(final MouseEvent e) {
   // A press selects the rung whose row contains the point. The test rectangle starts at x 0, so
   // presses in the left margin also select. Any multi-selection is dropped.
   final Component[] comps = getComponents();
   Rectangle bounds;
   Rectangle rungRect;
   if (comps != null) {
      for (final Component comp : comps) {
         final RungCanvas rungcanvas = (RungCanvas) comp;
         bounds = rungcanvas.getBounds();
         rungRect = new Rectangle(0, bounds.y, bounds.width, bounds.height);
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

// ----------------------------------------------------------------------//
@Override
public void mouseReleased(final MouseEvent e) {
   // Only the rectangle is cleared; the rungs it picked stay in the multi-selection for copy, cut
   // or delete.
   if (mouseDraggedEnterPoint != null) {
      mouseDraggedEnterPoint = null;
      mouseDraggedActualPoint = null;
      revalidate();
      repaint();
   }
}

// ----------------------------------------------------------------------//
@Override
public void mouseEntered(final MouseEvent e) {

}

// ----------------------------------------------------------------------//
@Override
public void mouseExited(final MouseEvent e) {

}

// ----------------------------------------------------------------------//
@Override
public void mouseDragged(final MouseEvent e) {
   // Points outside the visible area are ignored. The first drag event starts a new selection with
   // a zero-size rectangle, and later events recompute the picked rungs from the rectangle.
   final Point point = e.getPoint();
   if (getVisibleRect().contains(point)) {
      if ((mouseDraggedActualPoint != null) && mouseDraggedActualPoint != point) {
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
      }
     else {
         mouseDraggedActualPoint = point;
         final Rectangle dragRect = new Rectangle(mouseDraggedEnterPoint);
         dragRect.add(mouseDraggedActualPoint);
         mouseDraggedSelectedRungs = setMouseDraggedSelectedRungs(dragRect);
         final int size = mouseDraggedSelectedRungs.size();
         if (size > 0) {
            // The last rung picked becomes the controller's selected rung directly, so no
            // "SelectedRungChanged" event is fired.
            lddController.setSelectedRung(mouseDraggedSelectedRungs.get(size - 1));
         }
      }
   }
}

// ----------------------------------------------------------------------//
@Override
public void mouseMoved(final MouseEvent e) {
}

// ----------------------------------------------------------------------//
@Override
public void mouseWheelMoved(final MouseWheelEvent e) {
   // Because the canvas registers its own wheel listener, wheel events no longer reach the scroll
   // pane. Each event is converted into the scroll pane's coordinates and handed to its listeners
   // so wheel scrolling still works.
   final JScrollPane ancestor = (JScrollPane) SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, this);
   if (ancestor != null) {
      for (final MouseWheelListener listener : ancestor.getMouseWheelListeners()) {
         listener.mouseWheelMoved((MouseWheelEvent) SwingUtilities.convertMouseEvent(this, e, ancestor));
      }
   }
}

// ----------------------------------------------------------------------//
private List<RungCanvas> setMouseDraggedSelectedRungs(final Rectangle dragRect) {
   // A rung is picked when its bounds touch the rectangle, even partly, and its element selection
   // is cleared. The bounds are zoomed, except while the resource is connected.
   final List<RungCanvas> selectedRungs = new ArrayList<>();
   final Component[] comps = getComponents();
   if (comps != null) {
      for (final Component comp : comps) {
         final RungCanvas rungcanvas = (RungCanvas) comp;
         final Rectangle bounds = rungcanvas.getBounds();

         final Rectangle scaledBounds = new Rectangle(bounds.x, bounds.y, isMonitoring() ? bounds.width : (int) (bounds.width * zoomFactor), isMonitoring() ? bounds.height : (int) (bounds.height * zoomFactor));

         if (scaledBounds.intersects(dragRect)) {
            selectedRungs.add(rungcanvas);
            rungcanvas.deselectElements();
         }
      }
   }
   return selectedRungs;
}

// ----------------------------------------------------------------------//
public boolean canCopy() {
   // True whenever a multi-selection list exists, even an empty one.
   return mouseDraggedSelectedRungs != null;
}

/**
 * Copies the selected rungs for clipboard operations.
 *
 * @return selected rungs list or null
 */
public Object copy() {
   // Returns the selection list itself, so later changes to the selection are visible through the
   // returned object.
   if (mouseDraggedSelectedRungs != null) {
      return mouseDraggedSelectedRungs;
   }
   return null;
}

// ----------------------------------------------------------------------//
public boolean canCut() {
   return mouseDraggedSelectedRungs != null;
}

// ----------------------------------------------------------------------//
public Object cut() {
   LadderTransferable lddTransfer = null;

   if (mouseDraggedSelectedRungs != null) {
      // The transferable is created before the rungs are removed from the canvas. Each remove
      // records its own undo edit.
      lddTransfer = new LadderTransferable(this);
      // A copy of the selection list is iterated, because remove() also deletes from that same
      // list.
      new ArrayList<>(mouseDraggedSelectedRungs).stream().forEach((rngCanvas) -> {
         remove(rngCanvas);
      });
   }
   return lddTransfer;
}

// ----------------------------------------------------------------------//
public void paste(final Object transferData) {
   try {
      // The transfer data must be a ByteArrayInputStream; it is decoded with the platform default
      // charset. Lines are joined until the text ends with "</RUNG>", and each complete rung is
      // parsed and inserted below the selection. Each inserted rung becomes selected, so pasted
      // rungs keep their order: A and B pasted after rung 2 land at 3 and 4.
      final ByteArrayInputStream iStream = (ByteArrayInputStream) transferData;
      final BufferedReader bRead = new BufferedReader(new InputStreamReader(iStream));
      String pasteStrElement;
      pasteStrElement = bRead.readLine();
      String pasteStrRung = "";
      while (pasteStrElement != null) {
         pasteStrRung = pasteStrRung + pasteStrElement;
         // Until a rung is complete, each line break is kept as the XML character reference
         // "&#xA;" so the parser sees it as a newline.
         if (pasteStrRung.endsWith("</RUNG>")) {
            final RUNG rng = RungController.getRung(pasteStrRung);
            if (rng != null) {
               pasteRungBelow(rng);
            }
            pasteStrRung = "";
         }
        else {
            pasteStrRung = pasteStrRung + "&#xA;";
         }
         pasteStrElement = bRead.readLine();
      }

      // The drag selection is dropped, so the old multi-selection does not stay active after the
      // paste.
      if (mouseDraggedSelectedRungs != null) {
         mouseDraggedSelectedRungs = null;
         mouseDraggedEnterPoint = null;
         mouseDraggedActualPoint = null;
      }

      revalidate();
   }
   catch (final IOException ex) {
      Exceptions.printStackTrace(ex);
   }
}

// ----------------------------------------------------------------------//
public void pasteRungBelow(final RUNG rng) {
   // Like newRungBelow, but it wraps the given RUNG; it is refused while monitoring runs. With no
   // selection, the rung is appended using the constructor without a zoom factor.
   if(!isMonitoringRunning()) {
        int indexOf = -1;
        final RungCanvas actualRng = lddController.getSelectedRung();
        if (actualRng != null) {
           indexOf = ldd.getRUNG().indexOf(actualRng.getRng());
        }
        RungCanvas rngCanvas;
        if (indexOf == -1) {
           rngCanvas = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, lddClonable.getActivePoe(), undoManager, rng);
           add(rngCanvas);
        }
       else {
           rngCanvas = new RungCanvas(ldd, lddDataObject, this, localVariablesController, globalVariablesController, lddClonable.getActivePoe(), undoManager, indexOf + 1, rng, zoomFactor);
           add(rngCanvas, indexOf + 1);
        }
        final Dimension rungsize = rngCanvas.getRungSize();
        final int width = getPreferredSize().width;
        final int height = getPreferredSize().height;
        final int newwidth = Math.max(width, rungsize.width);
        final int newheight = height + rungsize.height;
        setPreferredSize(new Dimension(newwidth, newheight));
        if (actualRng != null) {
           actualRng.setSelected(false);
        }
        setSelectedRung(rngCanvas);
        Rectangle r;
        if (actualRng != null) {
           r = new Rectangle(0, actualRng.getLocation().y + actualRng.getHeight(), rungsize.width, rungsize.height);
        }
        else {
           r = new Rectangle(0, height, rungsize.width, rungsize.height);
        }
        scrollRectToVisible(r);
        markRungsDirty();
   }else {
        DialogDisplayer.getDefault().notify(WPSDialogs.getMonitoringError());
     }
}

// ----------------------------------------------------------------------//
/**
 * Removes the rungs selected by mouse dragging and clears the selection.
 */
public void destroy() {
   // Works on a copy because remove() also edits the selection list. The original is emptied
   // first, and deselectRungs then sets it to null and clears the rectangle.
   if (mouseDraggedSelectedRungs != null) {
      final List<RungCanvas> mouseDraggedSelectedRungsCopy = new ArrayList<>();
      mouseDraggedSelectedRungsCopy.addAll(mouseDraggedSelectedRungs);
      mouseDraggedSelectedRungs.clear();
      mouseDraggedSelectedRungsCopy.stream().forEach((rngCanvas) -> {
         remove(rngCanvas);
      });
      mouseDraggedSelectedRungsCopy.clear();
      deselectRungs();
   }
}

// ----------------------------------------------------------------------//
/**
 * This method is invoked each time the ladder editor is opened.
 * It checks for active connections and starts monitoring if connected.
 * It also handles updating the HTML display name for function block monitoring.
 */
public void componentOpened() {
    // Monitoring starts automatically when a ConnectionProvider is in the global context and the
    // resource is connected. If the existing timer watches a different user function block
    // instance, it is switched to the current path. The lookup listener is attached last, so later
    // connection changes are followed.
    if (Utilities.actionsGlobalContext().lookup(ConnectionProvider.class) != null) {
      if (isMonitoring()) {
         startMonitoring();
         if (monTimer != null && isUserFunctionBlock() && strUserFbVariablePath != null) {
            // startMonitoring has just created monTimer when monitoring was not already running;
            // it is null here if monitoring was stopped again.
            if (!(monTimer.getStrUserFbVariablePath().equals(strUserFbVariablePath))) {
               final String strInstance = strUserFbVariablePath.replace("LOCAL.ladderdiagram/", "");
               setLddClonableHtmlName("<html>[M] " + strInstance + " | " + lddDataObject.getNodeDelegate().getDisplayName() + "</html>");
               monTimer.setStrUserFbVariablePath(strUserFbVariablePath);
               monTimer.updateVisibleRungs();
               monTimer.updateMonitoringVariableList();
            }
         }
      }
   }
   lookupResult.addLookupListener(this);
}

/**
 *  This method is invoked every time the editor is closed.
 *  It stops monitoring, releases the rungs and stops listening for connection changes.
 */
public void componentClosed() {
   // Closing stops monitoring and tells each rung it was closed before the children are removed.
   // The instance path must be set again before the next monitoring of a user function block.
   if (isMonitoringRunning()) {
      stopMonitoring();
   }
   // The user function block instance path is cleared when the editor is closed.
   strUserFbVariablePath = null;

   final Component[] comps = getComponents();
   if (comps != null) {
      for (final Component comp : comps) {
         final RungCanvas rungcanvas = (RungCanvas) comp;
         rungcanvas.executeClosed();
      }
   }
   removeAll();
   lookupResult.removeLookupListener(this);
}

// ----------------------------------------------------------------------//
public void zoomConfigIn() {
   // Each step changes the factor by 0.1, capped at 2.0 here and at 0.7 when zooming out. Every
   // rung gets the new factor and the canvas is laid out again.
   zoomFactor = Math.min(zoomFactor + .1, 2.);
   setZoomRungs();
   revalidate();
   repaint();
}

// ----------------------------------------------------------------------//
public void zoomConfigOut() {
   zoomFactor = Math.max(zoomFactor - .1, 0.7);
   setZoomRungs();
   revalidate();
   repaint();
}

// ----------------------------------------------------------------------//
public void setZoomRungs() {
   // Pushes the factor to each rung. This loop expects the component cache to be non-null.
   final Component[] comps = getComponents();
   RungCanvas rungcanvas;
   for (int itx = 0; itx < comps.length; itx++) {
      rungcanvas = (RungCanvas) comps[itx];
      rungcanvas.setZoomFactor(zoomFactor);
   }
}

// ----------------------------------------------------------------------//
public void setDisableFocus(final boolean disableFocus) {
   // The value is also written to module preferences, which is where getDisableFocus reads it.
   this.disableFocus = disableFocus;
   prefs.put(KEY_DISABLE_FOCUS, String.valueOf(disableFocus));
}

// ----------------------------------------------------------------------//
public void LadderDisableFocus() {
   // Flips this canvas's copy of the setting and stores the result.
   setDisableFocus(!disableFocus);
}

// ----------------------------------------------------------------------//
public boolean getDisableFocus() {
   // A missing preference counts as "true", so focus following stays off until it is turned on.
   final String prefsGetDisableFocus = prefs.get(KEY_DISABLE_FOCUS, "true");
   return "true".equalsIgnoreCase(prefsGetDisableFocus);
}

// ----------------------------------------------------------------------//
public void enableCurrentRung() {
   // Commenting rungs is blocked while monitoring runs.
   if (isMonitoringRunning()) {
      return;
   }
   // With selected rungs: a mixed state marks all as commented, otherwise each one is toggled
   if (mouseDraggedSelectedRungs != null && !mouseDraggedSelectedRungs.isEmpty()) {
      // With a multi-selection, mixed states become all commented and uniform states are inverted.
      // For example, [true, false, true] becomes all true, and [false, false] becomes [true,
      // true]. A NullPointerException while reading a state counts as not commented.
      boolean hasTrue = false;
      boolean hasFalse = false;

      // Single pass to check the current status
      for (final RungCanvas rc : mouseDraggedSelectedRungs) {
         try {
            final boolean commented = rc.getRungCommentState();
            if (commented) {
               hasTrue = true;
            }
            else {
               hasFalse = true;
            }
         }
         catch (final NullPointerException e) {
            hasFalse = true;
         }
      }

      if (hasTrue && hasFalse) {
         // Mixed state = mark all as commented
         for (final RungCanvas rc : mouseDraggedSelectedRungs) {
            try {
               rc.setRungCommentState(true);
            }
            catch (final NullPointerException e) {
               rc.setRungCommentState(true);
            }
         }
      }
      else {
         // All same = toggle
         for (final RungCanvas rc : mouseDraggedSelectedRungs) {
            try {
               rc.setRungCommentState(!rc.getRungCommentState());
            }
            catch (final NullPointerException e) {
               rc.setRungCommentState(true);
            }
         }
      }
   }
   else {
      // Without a multi-selection, only the controller's selected rung is toggled, and
      // enableRungComment ends as the opposite of that rung's new state.
      final Component[] comps = getComponents();
      for (final Component comp : comps) {
         if (comp instanceof RungCanvas) {
            final RungCanvas rungCanvas = (RungCanvas) comp;
            if (rungCanvas == lddController.getSelectedRung()) {
               try {
                  rungCanvas.setRungCommentState(!rungCanvas.getRungCommentState());
                  enableRungComment = !rungCanvas.getRungCommentState();
               }
               catch (final NullPointerException e) {
                  rungCanvas.setRungCommentState(true);
                  enableRungComment = false;
               }
            }

         }
      }
   }

   // The file is marked modified even if no rung matched.
   repaint();
   setModified();
}

// ----------------------------------------------------------------------//
@Override
public final void resultChanged(final LookupEvent ev) {
   // Runs when the global ConnectionProvider result changes: monitoring is started or stopped to
   // match the resource's connection state.
   if (isMonitoring()) {
      startMonitoring();
   }
   else {
      stopMonitoring();
   }
}

// ----------------------------------------------------------------------//
/**
 * Opens a dialog to rename a variable with the specified tag name.
 * Handles batch renaming of all occurrences if selected.
 *
 * @param tag the current name of the variable to rename
 */
public void renameVariable(final String tag) {
   // Only the ladder's own variables are searched, by exact tag; an unknown tag does nothing.
   final VARIABLE selectedVariable = (VARIABLE) ldd.getVARIABLE().stream().filter(var -> var.getTag().equals(tag)).findFirst().orElse(null);

   if (selectedVariable == null) {
      return;
   }

   final VARIABLE variableToRename = selectedVariable;
   final RenameVariableController renameController = new RenameVariableController();
   renameController.load(localVariablesController, variableToRename.getTag());

   // The dialog is non-modal, and the listener runs when it closes. On OK the tag is set, the
   // local variable list is quietly cleared, re-added and reloaded, and with the ALL option every
   // occurrence of the old name is renamed as well.
   this.descriptor = new DialogDescriptor(renameController.getComponent(), "Rename", false, e -> {
      if (descriptor.getValue() == DialogDescriptor.OK_OPTION) {
         variableToRename.setTag(renameController.getComponent().getNewName());
         final List<VARIABLE> variables = new ArrayList<>(localVariablesController.getVARIABLE());
         localVariablesController.quietlyClearVariableAll();
         localVariablesController.quietlyAddVariableAll(variables);
         localVariablesController.load();
         if (renameController.getComponent().getSelected() == RenameVariablePanel.SELECTED_OPTION.ALL) {
            localVariablesController.doRename(renameController.getComponent().getOldName(), renameController.getComponent().getNewName());
         }
      }
   });
   // OK stays enabled only while the controller reports a valid name; the initial state is set
   // before the dialog is shown.
   renameController.addPropertyChangeListener(evt -> {
      descriptor.setValid(renameController.isValid());
   });
   descriptor.setValid(renameController.isValid());
   DialogDisplayer.getDefault().notify(descriptor);
}

// ----------------------------------------------------------------------//
public final class LadderInsertContact extends AbstractAction {

   /**
    * Plain C inserts a contact. The tooltip is the action name followed by the key text in
    * parentheses.
    */
   public LadderInsertContact() {
      super(Bundle.CTL_insertContact());
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, 0);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, getThemedIcon("net/pelmevia/wps/xmlladderfilesupport/resources/add_contact.png"));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      // Disabled when no rung is selected; actionPerformed relies on this check and calls the
      // selected rung directly.
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().insertContact();
   }
}

// ----------------------------------------------------------------------//
public final class SearchVariable extends AbstractAction {

   public SearchVariable() {
      super(Bundle.CTL_searchVariable());
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/search.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME));
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      // Searches variables and instances across the resource for the exact name of the argument
      // selected in the rung. Nothing happens when no argument is selected.
      if (getSelectedRung().getSelectedArgument() != null) {
         final String arg = getSelectedRung().getSelectedArgument();
         final SearchProvider.Types[] types = { SearchProvider.Types.VARIABLE, SearchProvider.Types.INSTANCE };
         FindAction.searchExact(arg, getResource(), types);
      }
   }
}

// ----------------------------------------------------------------------//
public final class LadderRenameVariable extends AbstractAction {
    public LadderRenameVariable(){
       super(Bundle.CTL_renameVariable());
       putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmltagsandvariablesapi/resources/rename.png", false));
    }

    @Override
    public boolean isEnabled() {
        return (getSelectedRung()  != null);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Renames the argument selected in the rung; renameVariable ignores names not declared in
        // this ladder.
        if(getSelectedRung().getSelectedArgument() !=null){
            final String arg = getSelectedRung().getSelectedArgument();
            renameVariable(arg);
        }
    }
}
// ----------------------------------------------------------------------//

public final class SearchFunctionBlock extends AbstractAction {

   public SearchFunctionBlock() {
      super(Bundle.CTL_searchFunctionBlock());
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/search.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME));
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      // The element's ladder type is the key into the function block data map. The display name
      // found there is searched across the resource's function blocks.
      if ((getSelectedRung().getActualSelectedElement() != null) && (getSelectedRung().getActualSelectedElement().getStrLadderType() != null)) {
         final LadderItemData data = ((DataObject) LadderItemData.getFunctionBlockData().get(getSelectedRung().getActualSelectedElement().getStrLadderType())).getLookup().lookup(LadderItemData.class);
         if ((data != null) && (data.getDisplayName() != null)) {
            final String block = data.getDisplayName();
            final SearchProvider.Types[] types = { SearchProvider.Types.FUNCTION_BLOCKS };
            FindAction.searchExact(block, getResource(), types);
         }
      }
   }
}

// ----------------------------------------------------------------------//
public final class LadderInsertCoil extends AbstractAction {

   public LadderInsertCoil() {
      super(Bundle.CTL_insertCoil());
      // Plain O inserts a coil.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_O, 0);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, getThemedIcon("net/pelmevia/wps/xmlladderfilesupport/resources/add_coil.png"));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().insertCoil();
   }
}

// ----------------------------------------------------------------------//
private final class LadderInsertFunctionBlock extends AbstractAction {

   public LadderInsertFunctionBlock() {
      super(Bundle.CTL_insertFunctionBlock());
      // Plain F inserts a function block.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, 0);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, getThemedIcon("net/pelmevia/wps/xmlladderfilesupport/resources/add_function.png"));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().insertFunctionBlock();
   }
}

// ----------------------------------------------------------------------//
public final class LadderChangeElement extends AbstractAction {

   public LadderChangeElement() {
      super(Bundle.CTL_changeElement());
      // Plain X changes the selected element.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, 0);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/change_element.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().changeElement();
   }
}

// ----------------------------------------------------------------------//
public final class LadderEditTitle extends AbstractAction {

   public LadderEditTitle() {
      super(Bundle.CTL_editRungTitle());
      // Ctrl F2 edits the rung title; plain F2 edits the arguments.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, getThemedIcon("net/pelmevia/wps/xmlladderfilesupport/resources/edit_title.png"));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().editHeader();
   }
}

// ----------------------------------------------------------------------//
public final class LadderEditArguments extends AbstractAction {

   public LadderEditArguments() {
      super(Bundle.CTL_editArguments());
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, getThemedIcon("net/pelmevia/wps/xmlladderfilesupport/resources/edit_block.png"));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().editArguments();
   }
}

// ----------------------------------------------------------------------//
public final class LadderSelectAllElements extends AbstractAction {

   public LadderSelectAllElements() {
      super(Bundle.CTL_selectAllElements());
      // Ctrl G selects every element of the rung; plain G selects a group.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/select_all.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().selectAllElements();
   }
}

// ----------------------------------------------------------------------//
public final class LadderSelectGroup extends AbstractAction {

   public LadderSelectGroup() {
      super(Bundle.CTL_selectGroup());
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_G, 0);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/select_group.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().selectGroup();
   }
}

// ----------------------------------------------------------------------//
private final class LadderNewRungAbove extends AbstractAction {

   public LadderNewRungAbove() {
      super(Bundle.CTL_newRungAbove());
      // Ctrl A inserts above and ctrl B below. These rung actions do not override isEnabled,
      // because the called methods handle a missing selection themselves.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, getThemedIcon("net/pelmevia/wps/xmlladderfilesupport/resources/table_insert_row_before.png"));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      newRungAbove();
   }
}

// ----------------------------------------------------------------------//
private final class LadderNewRungBelow extends AbstractAction {

   public LadderNewRungBelow() {
      super(Bundle.CTL_newRungBelow());
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, getThemedIcon("net/pelmevia/wps/xmlladderfilesupport/resources/table_insert_row_after.png"));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      newRungBelow();
   }
}

// ----------------------------------------------------------------------//
private final class LadderMoveRungUp extends AbstractAction {

   public LadderMoveRungUp() {
      super(Bundle.CTL_MoveRungUp());
      // Shift A and shift B move the selected rung up or down.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.SHIFT_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/prev.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      moveRungUp();
   }
}

// ----------------------------------------------------------------------//
private final class LadderMoveRungDown extends AbstractAction {

   public LadderMoveRungDown() {
      super(Bundle.CTL_MoveRungDown());
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.SHIFT_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/next.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      moveRungDown();
   }
}

// ----------------------------------------------------------------------//
private final class LadderNewRung extends AbstractAction {

   public LadderNewRung() {
      super(Bundle.CTL_createNewRung());
      // Ctrl N appends a rung at the end.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/add.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      newRung();
   }
}

// ----------------------------------------------------------------------//
/**
 * Action to delete a rung.
 */
private final class LadderDeleteRung extends AbstractAction {

   public LadderDeleteRung() {
      super(Bundle.CTL_deleteRung());
      // Ctrl DELETE removes the whole rung, while plain DELETE removes only the selected element.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/remove.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      deleteRung();
   }
}

// ----------------------------------------------------------------------//
private final class LadderSelectNextRung extends AbstractAction {

   public LadderSelectNextRung() {
      super(Bundle.CTL_SelectNextRung());
      // Shift DOWN and shift UP extend the multi-selection; these two actions have no icon.
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(SHORT_DESCRIPTION, getValue(NAME));
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      selectNextRung();
   }

}

// ----------------------------------------------------------------------//
private final class LadderSelectPreviousRung extends AbstractAction {

   public LadderSelectPreviousRung() {
      super(Bundle.CTL_SelectPreviousRung());
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(SHORT_DESCRIPTION, getValue(NAME));
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      selectPreviousRung();
   }
}

// ----------------------------------------------------------------------//
public final class LadderDeleteElement extends AbstractAction {

   public LadderDeleteElement() {
      super(Bundle.CTL_deleteElement());
      final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
      putValue(Action.ACCELERATOR_KEY, keyStroke);
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/delete_element.png", false));
      putValue(SHORT_DESCRIPTION, getValue(NAME) + " (" + Utilities.keyToString(keyStroke) + ")");
   }

   @Override
   public boolean isEnabled() {
      return (getSelectedRung() != null);
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      getSelectedRung().deleteElement();
   }
}

// ----------------------------------------------------------------------//
public final class LadderZoomConfigIn extends AbstractAction {

   public LadderZoomConfigIn() {
      super(Bundle.CTL_zoomIn());
      // The zoom actions set no accelerator.
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/zoom_in.png", false));
      putValue(SHORT_DESCRIPTION, Bundle.CTL_zoomIn());
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      zoomConfigIn();
   }
}

// ----------------------------------------------------------------------//
public final class LadderZoomConfigOut extends AbstractAction {

   public LadderZoomConfigOut() {
      super(Bundle.CTL_zoomOut());
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/zoom_out.png", false));
      putValue(SHORT_DESCRIPTION, Bundle.CTL_zoomOut());
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      zoomConfigOut();
   }
}

// ----------------------------------------------------------------------//
public final class LadderDisableFocus extends AbstractAction {

   public LadderDisableFocus() {
      super(Bundle.CTL_disableFocus());
      // The icon shows the current state: focus_icon_bg while focus following is disabled,
      // focus_icon otherwise.
      setIconButton();
      putValue(SHORT_DESCRIPTION, Bundle.CTL_disableFocus());
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      // The icon is refreshed after the toggle, so it matches the new state.
      LadderDisableFocus();
      setIconButton();
   }

   public void setIconButton() {
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(disableFocus ? "net/pelmevia/wps/xmlladderfilesupport/resources/focus_icon_bg.png" : "net/pelmevia/wps/xmlladderfilesupport/resources/focus_icon.png", false));
   }
}

// ----------------------------------------------------------------------//
public final class LadderEnableCurrentRung extends AbstractAction {

   public LadderEnableCurrentRung() {
      super(Bundle.CTL_enableCurrentRung());
      putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon("net/pelmevia/wps/xmlladderfilesupport/resources/comment.png", false));
      putValue(SHORT_DESCRIPTION, Bundle.CTL_enableCurrentRung());
      // Ctrl+Shift+C toggles the comment state.
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      enableCurrentRung();
   }
}
// ----------------------------------------------------------------------//

/**
 * Gets an icon with automatic theme adaptation (inverts colors for dark themes).
 * 
 * @param path the icon resource path
 * @return the themed ImageIcon
 */
private ImageIcon getThemedIcon(String path) {
    // A missing resource returns null, leaving the action without an icon.
    ImageIcon icon = ImageUtilities.loadImageIcon(path, false);
    
    if (icon == null) {
        return null;
    }
    
    if (isDarkTheme()) {
        // Invert colors for dark themes
        BufferedImage original = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        // Paints the icon into an ARGB buffer and replaces each colour channel with 255 minus its
        // value, keeping alpha. For example, a pixel with red 200, green 40, blue 0 becomes 55,
        // 215, 255.
        Graphics g = original.getGraphics();
        icon.paintIcon(null, g, 0, 0);
        
        for (int x = 0; x < original.getWidth(); x++) {
            for (int y = 0; y < original.getHeight(); y++) {
                int rgba = original.getRGB(x, y);
                int alpha = (rgba >> 24) & 0xFF;
                int r = 255 - ((rgba >> 16) & 0xFF);
                int g2 = 255 - ((rgba >> 8) & 0xFF);
                int b = 255 - (rgba & 0xFF);
                int invertedRgba = (alpha << 24) | (r << 16) | (g2 << 8) | b;
                original.setRGB(x, y, invertedRgba);
            }
        }
        
        return new ImageIcon(original);
    }
    
    return icon;
}

/**
 * Determines if the current theme is dark.
 * 
 * @return true if dark theme
 */
public static boolean isDarkTheme() {
    // The look-and-feel's "laf.dark" flag decides when it is a Boolean. Otherwise the panel
    // background's weighted brightness decides: grey (60, 63, 65) gives about 62, which is below
    // 128, so the theme counts as dark. With no background colour the theme counts as light.
    Object isDark = UIManager.getLookAndFeelDefaults().get("laf.dark");
    if (isDark instanceof Boolean) {
        return (Boolean) isDark;
    }
    
    Color bg = UIManager.getColor("Panel.background");
    if (bg != null) {
        double luminance = 0.299 * bg.getRed() + 0.587 * bg.getGreen() + 0.114 * bg.getBlue();
        return luminance < 128;
    }
    
    return false;
}

}
