package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import javolution.io.Struct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableArrayMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableIecStructMonitor;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableMonitorWrite;
import org.openide.util.Exceptions;

public final class RungCanvas extends JComponent implements MouseListener, MouseMotionListener, DragGestureListener, DropTargetListener, DragSourceListener, FocusListener, WindowListener, VetoableChangeListener, PropertyChangeListener {

    private final RungController controller = new RungController();
    private final VetoableChangeSupport support = new VetoableChangeSupport(this);
    private LadderCanvas lddCanvas = null;
    private BufferedImage lddBufferedImg = null;
    private boolean selectedSide = true, mouseSelectedSide = false;
    private int selectedPosition = 0, mouseSelectedPosition = 0;
    private boolean revalidateAll = false;
    private boolean onEdit = false, onFind = false, onMonitoring = false, undo = false;
    private Point mouseDraggedEnterPoint = null, mouseDraggedActualPoint = null;
    private List<GetLadderElements> mouseDraggedSelectedElements = null;
    private Map<String, Rectangle> selectedActionsRectMap = null;
    private String selectedArgName = null;
    private final Rectangle headerRect = new Rectangle(400, 12);
    private Rectangle headerSelectedRect = null;
    private ConcurrentHashMap<String, VariableMonitorWrite> variableMonitorWriteMap = new ConcurrentHashMap<String, VariableMonitorWrite>();
    private ConcurrentHashMap<String, VariableArrayMonitor> variableArrayMonitorMap = new ConcurrentHashMap<String, VariableArrayMonitor>();
    private ConcurrentHashMap<String, VariableIecStructMonitor> variableIecStructMonitorMap = new ConcurrentHashMap<String, VariableIecStructMonitor>();

    //Tooltips properties
    ToolTipManager m_TTManager = ToolTipManager.sharedInstance();

    /**
     * Gathers the elements whose rectangles meet the drag rectangle. Each rectangle is grown 10 px
     * above and below, so a 30 px tall element at y=50 tests y=40 to 80. Structural nodes
     * (PARALLEL, SERIES, OUTPUT, INPUT) are never picked directly.
     */
    private List<GetLadderElements> setMouseDraggedSelectedElements(Rectangle dragRect) {
        Map<ELEMENT, Rectangle> elementRectMap = controller.getElementRectMap();
        final int mapsize = elementRectMap.size();
        Iterator keyValuePairs = elementRectMap.entrySet().iterator();
        List<GetLadderElements> selectedElements = new ArrayList<GetLadderElements>();
        // The loop runs on the size taken before it starts, so the map must not change while it
        // runs.
        for (int i = 0; i < mapsize; i++) {
            Map.Entry entry = (Map.Entry) keyValuePairs.next();
            final Rectangle elementRect = (Rectangle) entry.getValue();
            Rectangle r = (Rectangle) elementRect.clone();
            r.setLocation(r.x, r.y - 10);
            r.setSize(r.width, r.height + 20);
            if (r.intersects(dragRect)) {
                ELEMENT selectedElement = (ELEMENT) entry.getKey();
                String type = controller.getStrElementType(selectedElement);
                if (!type.contentEquals("PARALLEL") && !type.contentEquals("SERIES") && !type.contentEquals("OUTPUT") && !type.contentEquals("INPUT")) {
                    selectedElements.add(selectedElement);
                }
            }
        }
        //deixa nulo a selecionada
        if (controller.getMouseSelectedElement() != null) {
            controller.setMouseSelectedElement(null);
            revalidate();
        }
        selectedElements = validateMouseDraggedSelectedElements(selectedElements);
        return selectedElements;
    }

    /**
     * Collapses a rubber-band selection, returning the list or null. If two or more selected
     * elements share an ancestor below the RUNG, they are replaced by that ancestor and the check
     * restarts on the new list. It recurses because the list changes during the loop; each round
     * removes at least two entries and adds one, so it ends.
     */
    private List<GetLadderElements> validateMouseDraggedSelectedElements(List<GetLadderElements> selectedElements) {
        for (GetLadderElements gElm1 : selectedElements) {
            //Valida parentesco da lista
            if (gElm1 instanceof ELEMENT) {
                ELEMENT elm1 = (ELEMENT) gElm1;
                // Walks up from the element's parent, one level per pass, until the rung is
                // reached. Every parent above the element is assumed to be an ELEMENT or a RUNG,
                // because of the cast.
                for (Object parentObject1 = elm1.getParent(); !(parentObject1 instanceof RUNG); parentObject1 = ((ELEMENT) parentObject1).getParent()) {
                    List<ELEMENT> parentList = new ArrayList<ELEMENT>();
                    for (GetLadderElements gElm2 : selectedElements) {
                        if (gElm2 instanceof ELEMENT) {
                            ELEMENT elm2 = (ELEMENT) gElm2;
                            if (elm1 != elm2) {
                                // Compares each ancestor of elm1 with every ancestor of elm2, so a
                                // shared parent at any depth counts, not only the direct one.
                                for (Object parentObject2 = elm2.getParent(); !(parentObject2 instanceof RUNG); parentObject2 = ((ELEMENT) parentObject2).getParent()) {
                                    if (parentObject1 == parentObject2) {
                                        parentList.add(elm1);
                                        parentList.add(elm2);
                                    }
                                }
                            }
                        }
                    }
                    // More than one entry means at least one other selected element sits under
                    // this ancestor. The same element can be added several times, but removeAll
                    // deletes every copy.
                    if (parentList.size() > 1) {
                        selectedElements.removeAll(parentList);
                        selectedElements.add((ELEMENT) parentObject1);
                        return validateMouseDraggedSelectedElements(selectedElements);
                    }
                }
            }
        }
        //se algum destes tiver todos os seus elementos na selecionada deleta os filhos
        List<GetLadderElements> auxList = new ArrayList<GetLadderElements>();
        auxList.addAll(selectedElements);
        for (GetLadderElements gElm1 : auxList) {
            if (gElm1 instanceof ELEMENT) {
                ELEMENT elm1 = (ELEMENT) gElm1;
                GetLadderElements parentGetLadderElement = (GetLadderElements) elm1.getParent();
                if (parentGetLadderElement instanceof ELEMENT) {
                    ELEMENT element = (ELEMENT) parentGetLadderElement;
                    String type1 = controller.getStrElementType(element);
                    // A lone child of an INPUT or OUTPUT branch stands for the whole branch, so
                    // the branch itself is selected in its place.
                    if ((type1.contentEquals("INPUT") || type1.contentEquals("OUTPUT")) && parentGetLadderElement.getELEMENT().size() == 1) {
                        selectedElements.remove(elm1);
                        selectedElements.add(element);
                    }
                }
            }
        }
        //verifica se sao input e output de um mesmo elemento
        if (selectedElements.size() == 2) {
            GetLadderElements gElm1 = selectedElements.get(0);
            GetLadderElements gElm2 = selectedElements.get(1);
            if (gElm1 instanceof ELEMENT && gElm2 instanceof ELEMENT) {
                ELEMENT elm1 = (ELEMENT) gElm1;
                ELEMENT elm2 = (ELEMENT) gElm2;
                String type1 = controller.getStrElementType(elm1);
                String type2 = controller.getStrElementType(elm2);
                if (
                        (type1.contentEquals("INPUT") && type2.contentEquals("OUTPUT")) ||
                        (type1.contentEquals("OUTPUT") && type2.contentEquals("INPUT")) ||
                        (type1.contentEquals("FAKEINPUT") && type2.contentEquals("FAKEOUTPUT")) ||
                        (type1.contentEquals("FAKEOUTPUT") && type2.contentEquals("FAKEINPUT")) ||
                        (type1.contentEquals("FAKEINPUT") && type2.contentEquals("OUTPUT")) ||
                        (type1.contentEquals("OUTPUT") && type2.contentEquals("FAKEINPUT")) ||
                        (type1.contentEquals("INPUT") && type2.contentEquals("FAKEOUTPUT")) ||
                        (type1.contentEquals("FAKEOUTPUT") && type2.contentEquals("INPUT"))
                        ) {
                    Object parent1 = elm1.getParent();
                    Object parent2 = elm2.getParent();
                    if (parent1 == parent2) {
                        selectedElements.clear();
                        // Null tells callers that no element list applies because the rung was
                        // selected instead.
                        selectedElements = null;
                        lddCanvas.addMouseDraggedSelectedRung(this);
                    }
                }
            }
        }
        return selectedElements;
    }

    /**
     * Finds which zone of the element the point falls in: right 45%, left 45%, or the middle 30%
     * split at the wire height into top and bottom. Zones are checked in the order right, left,
     * top, bottom, and a point in none of them changes nothing.
     */
    private void setMouseSelectedSidePosition(ELEMENT elm, Point pt, boolean boRevalidate) {
        if (elm == null) {
            return;
        }
        final Rectangle elementRect = controller.getElementRect(elm);
        Rectangle r = (Rectangle) elementRect.clone();

        Rectangle wirerect = controller.getActionElementRect(elm, "wirein");
        // With neither a wirein nor a wireout node the top and bottom heights cannot be found, so
        // nothing is updated.
        if (wirerect == null) {
            wirerect = controller.getActionElementRect(elm, "wireout");
        }
        if (wirerect == null) {
            return;
        }
        //define as areas do elemento e verifica se inside elemento
        int ytopside = wirerect.y - r.y;
        // Example: an element at y=100, 40 px tall, with its wire at y=115 gives a 15 px top band
        // and a 25 px bottom band.
        int ybottomside = r.height - ytopside;
        Rectangle leftside = new Rectangle(r.x, r.y, (int) (0.45 * r.width), r.height);
        Rectangle rightside = new Rectangle((int) (r.x + 0.55 * r.width), r.y, (int) (0.45 * r.width), r.height);
        // The +1 and -1 leave a one-pixel gap so the middle bands do not share an edge with the
        // left band.
        Rectangle topside = new Rectangle((int) (r.x + 0.35 * r.width) + 1, r.y, (int) (0.3 * r.width) - 1, ytopside);
        Rectangle bottomside = new Rectangle((int) (r.x + 0.35 * r.width) + 1, r.y + ytopside, (int) (0.3 * r.width) - 1, ybottomside);

        if (rightside.contains(pt)) {
            // Entering a side resets the position to 0, so a top or bottom position only lasts
            // while the pointer stays in the middle strip.
            if (!mouseSelectedSide) {//position 'right' default
                mouseSelectedSide = true;
                mouseSelectedPosition = 0;
                if (boRevalidate) {
                    revalidate();
                }
            }
        } else if (leftside.contains(pt)) {
            if (mouseSelectedSide) {//position 'left' default
                mouseSelectedSide = false;
                mouseSelectedPosition = 0;
                if (boRevalidate) {
                    revalidate();
                }
            }
        } else if (topside.contains(pt)) {
            if (mouseSelectedPosition != 2) {
                mouseSelectedPosition = 2;
                if (boRevalidate) {
                    revalidate();
                }
            }
        } else if (bottomside.contains(pt)) {
            if (mouseSelectedPosition != 1) {
                mouseSelectedPosition = 1;
                if (boRevalidate) {
                    revalidate();
                }
            }
        }
    }

    /**
     * Returns the name of the argument node ("argN" or "instance") under the point on the hovered
     * element, or null. The canvas is revalidated only when the highlighted argument changes.
     */
    private String setMouseSelectedArgument(Point pt) {
        ELEMENT actualMouseSelectedElement = controller.getMouseSelectedElement();
        if (actualMouseSelectedElement == null) {
            return null;
        }
        Map<ELEMENT, Map<String, Rectangle>> actionsnodeMap = controller.getActionsnodeMap();
        if (actionsnodeMap == null) {
            return null;
        }
        Map<String, Rectangle> actionsRectMap = actionsnodeMap.get(actualMouseSelectedElement);
        if (actionsRectMap == null) {
            return null;
        }

        if (actionsRectMap.isEmpty()) {
            return null;
        }

        final int mapsize = actionsRectMap.size();
        Iterator keyValuePairs1 = actionsRectMap.entrySet().iterator();
        for (int i = 0; i < mapsize; i++) {
            Map.Entry entry = (Map.Entry) keyValuePairs1.next();
            final Rectangle rect = (Rectangle) entry.getValue();
            if (rect.contains(pt)) {
                String argName = (String) entry.getKey();
                if (argName.matches("arg[0-9]+") || argName.contentEquals("instance")) {
                    // Compares references: a stored clone never equals the live map, so this
                    // branch usually runs and repaints. selectedArgName is not null here because a
                    // stored map is always paired with a name.
                    if (selectedActionsRectMap != actionsRectMap || !selectedArgName.contentEquals(argName)) {
                        selectedActionsRectMap = cloneMap(actionsRectMap);
                        selectedArgName = argName;
                        revalidate();
                        return selectedArgName;
                    } else if (selectedArgName.contentEquals(argName)) {
                        selectedActionsRectMap = cloneMap(actionsRectMap);
                        selectedArgName = argName;
                        return selectedArgName;
                    }
                }
            }
        }
        // The pointer left every argument node, so an existing highlight is cleared.
        if (selectedActionsRectMap != null) {
            selectedActionsRectMap = null;
            selectedArgName = null;
            revalidate();
        }
        return null;
    }

    public void deselectElements() {
        if (
                mouseDraggedSelectedElements != null ||
                controller.getSelectedElement() != null ||
                controller.getMouseSelectedElement() != null
                ) {
            mouseDraggedSelectedElements = null;
            mouseDraggedEnterPoint = null;
            mouseDraggedActualPoint = null;
            controller.setMouseSelectedElement(null);
            controller.setSelectedElement(null);
            revalidate();
            repaint();
        }
    }

    /**
     * Shallow copy: the Rectangle values are shared with the source map.
     */
    private Map<String, Rectangle> cloneMap(Map<String, Rectangle> map) {
        Map<String, Rectangle> newMap = new HashMap<String, Rectangle>();
        final int mapsize = map.size();
        Iterator keyValuePairs = map.entrySet().iterator();
        for (int i = 0; i < mapsize; i++) {
            Map.Entry entry = (Map.Entry) keyValuePairs.next();
            newMap.put((String) entry.getKey(), (Rectangle) entry.getValue());
        }
        return newMap;
    }

    private void setHeaderSelected(Point pt) {
        if (headerRect != null) {
            if (headerRect.contains(pt)) {
                if (headerSelectedRect == null) {
                    headerSelectedRect = headerRect;
                    revalidate();
                }
            } else if (headerSelectedRect != null) {
                headerSelectedRect = null;
                revalidate();
            }
        }
    }

    public void externalSetSelectedElementByXY(Short rngIndex, Short elmIndex) {
        externalSetSelectedElementByXY(rngIndex, elmIndex, false);
    }

    /**
     * When openedLadder is true the selection is applied twice.
     */
    public void externalSetSelectedElementByXY(Short rngIndex, Short elmIndex, boolean openedLadder) {
        if (rngIndex != null && elmIndex != null) {
            controller.setOldSelectedElement(null);
            controller.setSelectedElement(rngIndex, elmIndex);
            if (openedLadder) {
                controller.setSelectedElement(rngIndex, elmIndex);
            }
            // Selects the element itself, not a side or position around it.
            selectedSide = false; //direto no elemento sem posicao de topo
            selectedPosition = 0;
            revalidate();
        }
    }

    public void externalSetSelectedElement(ELEMENT externalSelectedElement) {
        if (externalSelectedElement != null) {
            controller.setOldSelectedElement(null);
            controller.setSelectedElement(externalSelectedElement);
            selectedSide = false; //direto no elemento sem posicao de topo
            selectedPosition = 0;
            revalidate();
        }
    }

    public ELEMENT getActualSelectedElement() {
        return controller.getSelectedElement();
    }

    public String getSelectedArgument() {
        return controller.getSelectedArgument();
    }

    /**
     * Creates all monitoring maps if any one of them is missing, so callers never get null from
     * the controller's variable map.
     */
    public Map<String, VARIABLE> getMonitoringVarMap() {
        Map<String, VARIABLE> monitoringVarMap = controller.getMonitoringVarMap();
        Map<ELEMENT, List<String>> monitoringElementMap = controller.getMonitoringElementMap();
        Map<String, IecValue> monitoringVariableValueMap = controller.getMonitoringVariableValueMap();
        Map<String, IecStruct> monitoringVariableIecStructMap = controller.getMonitoringVariableIecStructMap();
        if (monitoringVarMap == null || monitoringElementMap == null || monitoringVariableValueMap == null || monitoringVariableIecStructMap == null) {
            controller.createMonitoringVariableMap();
            monitoringVarMap = controller.getMonitoringVarMap();
        }
        return monitoringVarMap;
    }

    /**
     * Merges one scan of values from the device into the cached monitoring maps. The
     * changed-values map is rebuilt on every call. Returns true if any value was new or differed,
     * so the caller knows whether to redraw. Synchronized because it is called from outside the UI
     * while the cached maps change.
     */
    public synchronized boolean onlineMonitoring(Map<String, Struct> monitoringLadderVariableValueMap) {
        setOnMonitoring(true);
        boolean boChanged = false;
        Map<String, VARIABLE> monitoringVarMap = getMonitoringVarMap();
        Map<String, IecValue> monitoringVariableValueMap = controller.getMonitoringVariableValueMap();
        Map<String, IecValue> monitoringChangedVariableValueMap = controller.getMonitoringChangedVariableValueMap();
        Map<String, IecStruct> monitoringVariableIecStructMap = controller.getMonitoringVariableIecStructMap();
        monitoringChangedVariableValueMap.clear();
        Set<String> strArgSet = monitoringVarMap.keySet();
        for (String strArg : strArgSet) {
            // Variables missing from the scan give null and are skipped by both instanceof checks.
            Struct monValue = monitoringLadderVariableValueMap.get(strArg);
            if (monValue instanceof IecValue) {
                IecValue iecValue = (IecValue) monValue;
                if (iecValue.getIecType() == IecValue.IECType.STRING) {
                    String sActualValue = iecValue.getStrValue();
                    IecValue monitoringVariableValue = monitoringVariableValueMap.get(strArg);
                    if (monitoringVariableValue != null) {
                        String sValue = monitoringVariableValue.getStrValue();
                        if (!sActualValue.contentEquals(sValue)) {
                            monitoringVariableValue.setStrValue(sActualValue);
                            boChanged = true;
                            monitoringChangedVariableValueMap.put(strArg, monitoringVariableValue);
                        }
                    } else {
                        try {
                            // size() - 1 is passed as the string length for the new cached value.
                            monitoringVariableValue = new IecValue(sActualValue, iecValue.size() - 1);
                            monitoringVariableValueMap.put(strArg, monitoringVariableValue);
                            boChanged = true;
                            monitoringChangedVariableValueMap.put(strArg, monitoringVariableValue);
                        } catch (IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                } else {
                    double dActualValue = iecValue.getIecValue();
                    IecValue monitoringVariableValue = monitoringVariableValueMap.get(strArg);
                    if (monitoringVariableValue != null) {
                        double dValue = monitoringVariableValue.getIecValue();
                        //compara se o valor pontual baseado nos bytes mudou, se sim altera
                        if (dActualValue != dValue) {
                            monitoringVariableValue.setIecValue(dActualValue);
                            boChanged = true;
                            monitoringChangedVariableValueMap.put(strArg, monitoringVariableValue);
                        }
                    } else {
                        monitoringVariableValue = new IecValue(dActualValue , iecValue.getIecType());
                        monitoringVariableValueMap.put(strArg, monitoringVariableValue);
                        boChanged = true;
                        monitoringChangedVariableValueMap.put(strArg, monitoringVariableValue);
                    }
                }
            } else if (monValue instanceof IecStruct) {
                IecStruct readIs = (IecStruct) monValue;
                IecStruct oldIs = monitoringVariableIecStructMap.get(strArg);
                if (oldIs != null) {
                    boolean boTempChanged = false;
                    // Indexes -1 and -2 are compared first as special members. Numbered arguments
                    // follow, starting at 0.
                    String argName = oldIs.getArgumentName(-1);
                    if (argName != null) {
                        double dOldValue = oldIs.get(argName);
                        double dValue = readIs.get(argName);
                        if (dValue != dOldValue) {
                            boTempChanged = true;
                        }
                    }
                    argName = oldIs.getArgumentName(-2);
                    if (argName != null) {
                        double dOldValue = oldIs.get(argName);
                        double dValue = readIs.get(argName);
                        if (dValue != dOldValue) {
                            boTempChanged = true;
                        }
                    }
                    // Indexes may be sparse, so missing names are skipped. The loop ends at the
                    // first missing index at or after lastArgNumber.
                    for (int i = 0, lastArgNumber = oldIs.getLastArgNumber();; i++) {
                        argName = oldIs.getArgumentName(i);
                        if (argName != null) {
                        	String iecType = oldIs.getVariableIecType(argName);
                        	if (iecType.contentEquals("STRING")) {
                        		String strOldValue = oldIs.getStr(argName);
                        		String strValue = readIs.getStr(argName);
                        		if (!strValue.contentEquals(strOldValue)) {
                        			boTempChanged = true;
                        		}
                        	} else {
                        		double dOldValue = oldIs.get(argName);
                        		double dValue = readIs.get(argName);
                        		if (dValue != dOldValue) {
                        			boTempChanged = true;
                        		}
                        	}
                        } else {
                            if (i >= lastArgNumber) {
                                break;
                            }
                        }
                    }
                    if (boTempChanged) {
                        boChanged = true;
                        // The whole scanned struct replaces the cached one, not single fields.
                        monitoringVariableIecStructMap.put(strArg, readIs);
                    }
                } else {
                    monitoringVariableIecStructMap.put(strArg, readIs);
                    boChanged = true;
                }
            }
        }
        return boChanged;
    }

    public void stopOnlineMonitoring() {
        controller.removeMonitoringMaps();
        undo = true;
        revalidate();
    }

    public boolean isOnMonitoring() {
        return onMonitoring;
    }

    /**
     * Switching the mode forces a full revalidation. Setting the same value again does nothing.
     */
    public void setOnMonitoring(boolean onMonitoring) {
        if (this.onMonitoring != onMonitoring) {
            revalidateAll();
        }
        this.onMonitoring = onMonitoring;
    }

    public void modelVetoableChange(PropertyChangeEvent evt) {
    }

    public void addVetoableChangeListener(String param, VetoableChangeListener listener) {
        support.addVetoableChangeListener(param, listener);
    }

    public void removeVetoableChangeListener(String param, VetoableChangeListener listener) {
        support.removeVetoableChangeListener(param, listener);
    }

    @Override
    public void focusGained(FocusEvent e) {
        onEdit = false;
        onFind = false;
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    /**
     * Releases the image and detaches listeners and the tooltip registration, so a closed canvas
     * is no longer referenced or notified.
     */
    public void executeClosed() {
        lddBufferedImg = null;
        if (controller != null) {
            controller.removeVetoableChangeListener(this);
        }
        if (lddCanvas != null) {
            lddCanvas.removeVetoableChangeListener(this);
        }
        if (m_TTManager != null) {
            m_TTManager.unregisterComponent(this);
        }
    }
    
    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    /**
     * Removes a closed monitor window from its map under its argument key, so that variable can
     * open a new window later.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        Window w = e.getWindow();
        if (w instanceof VariableMonitorWrite) {
            VariableMonitorWrite vmw = (VariableMonitorWrite) w;
            variableMonitorWriteMap.remove(vmw.getStrArg());
        } else if (w instanceof VariableArrayMonitor) {
            VariableArrayMonitor vam = (VariableArrayMonitor) w;
            variableArrayMonitorMap.remove(vam.getStrArg());
        } else if (w instanceof VariableIecStructMonitor) {
            VariableIecStructMonitor vism = (VariableIecStructMonitor) w;
            variableIecStructMonitorMap.remove(vism.getStrArg());
        }
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
}
