/*
 * Base for the property editors of screen components: it holds the edited component, a shadow copy
 * that previews the new placement, and the display they sit on. A subclass builds a panel, and
 * getComponentPositionPanel returns its position part. load copies the component's cell position
 * and size into that panel and colors the shadow by whether its place is free. After that, the
 * position panel's events move the shadow. store takes a new instance from the component and fills
 * it from the panel values. Listeners registered here get PropRepaint after each shadow change and
 * PropValid from subclasses.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;

import javax.swing.JPanel;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.ComponentPositionPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.DisplayPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

public abstract class AbstractComponentController implements PropertyChangeListener {

    /**
     * Component kinds, each paired with the label that displayName returns.
     */
    public static enum COMPONENT_TYPES{
        BARGRAPH("Bargraph"),
        NUMERIC_INPUT("Numeric Input"),
        NUMERIC_OUTPUT("Numeric Output"),
        MESSAGE("Message"),
        TEXT_OUTPUT("Text Output"),
        TEXT_INPUT("Text Input"),
        TEXT("Text")
        ;
        
        private final String displayName;
   
        COMPONENT_TYPES(String displayName) {
            this.displayName = displayName;
        }
        
        public String displayName(){
            return displayName;
        }

    }
    
    /**
     * Shared with subclasses so they can fire PropValid and PropRepaint to the same listeners.
     */
    protected final PropertyChangeSupport support = new PropertyChangeSupport(this);
    
    public static final String PROP_VALID = "PropValid";
    public static final String PROP_REPAINT = "PropRepaint";
    
    /**
     * Starts true and is changed only by subclasses; load recolors the shadow but leaves this flag
     * as it is.
     */
    protected boolean isValid = true;
    
    private final Display display;
    private final AbstractComponent screenComponent;
    /**
     * Preview copy that moves while editing; validity is judged on it, not on screenComponent.
     */
    private final AbstractComponent shadowComponent;
    
    protected GlobalVariables globalVariables;
    protected StGlobalVariablesProvider stGlobalList;
    
    public AbstractComponentController(Display display, AbstractComponent screenComponent, AbstractComponent shadowComponent) {
        this.display = display;
        this.screenComponent = screenComponent;
        this.shadowComponent = shadowComponent;
    }
    
    public abstract JPanel getComponent();
    
    public abstract ComponentPositionPanel getComponentPositionPanel();
    
    public void addPropertyChangeListener(PropertyChangeListener l){
        support.addPropertyChangeListener(l);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener l){
        support.removePropertyChangeListener(l);
    }
    
    protected boolean checkValidity(){
        return validity();
    }
    
    /**
     * The shadow's area must lie inside the display and must not overlap any other component. The
     * edited component itself is ignored in the overlap test, so a shadow that still covers the
     * component's current place is not counted as a collision.
     */
    private boolean validity(){
        return (display.contains(shadowComponent.getCoordinate().x, shadowComponent.getCoordinate().y, shadowComponent.getWidth(), shadowComponent.getHeight()) && 
                !display.intersectsIgnoring(Collections.singleton(screenComponent), shadowComponent.getCoordinate().x, shadowComponent.getCoordinate().y, shadowComponent.getWidth(), shadowComponent.getHeight()));
    }
    
    public boolean isValid(){
        return isValid;
    }
    
    public void load(GlobalVariables globalVariables, StGlobalVariablesProvider stGlobalList) {
        this.globalVariables = globalVariables;
        this.stGlobalList = stGlobalList;
        // The panel shows a 1-based column and row while cell coordinates are 0-based, so a cell
        // coordinate of (0, 2) shows as column 1, row 3. Calling getComponentPositionPanel here
        // makes the subclass build its panel if it does not exist yet.
        getComponentPositionPanel().setComponentColumn(screenComponent.getCellCoordinate().x + 1);
        getComponentPositionPanel().setComponentRow(screenComponent.getCellCoordinate().y + 1);
        getComponentPositionPanel().setComponentWidth(screenComponent.getXCells());
        getComponentPositionPanel().setComponentHeight(screenComponent.getYCells());
        // Colors the shadow only; isValid is not updated here.
        if (this.validity()) {
            shadowComponent.setComponentColor(DisplayPanel.COLOR_DROP_OK);
        }else {
            shadowComponent.setComponentColor(DisplayPanel.COLOR_DROP_NOT_OK);
        }
        // The old and new values differ, so PropertyChangeSupport always delivers this event.
        support.firePropertyChange(PROP_REPAINT, false, true);
    }
    
    public AbstractComponent store(){
        AbstractComponent newInstance = screenComponent.newInstance();
        // Subtracts 1 to turn the panel's 1-based column and row back into cell coordinates,
        // undoing the shift done in load.
        newInstance.setCellCoordinate(new Point(getComponentPositionPanel().getComponentColumn() - 1, getComponentPositionPanel().getComponentRow() - 1));
        newInstance.setXCells(getComponentPositionPanel().getComponentWidth());
        newInstance.setYCells(getComponentPositionPanel().getComponentHeight());
        return newInstance;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only position edits move the shadow. Other events are left to subclasses, which call
        // this method first and then recheck validity.
        if (evt.getPropertyName().equals("PropPosition")) {
            shadowComponent.setCellCoordinate(new Point(getComponentPositionPanel().getComponentColumn() - 1, getComponentPositionPanel().getComponentRow() - 1));
            shadowComponent.setXCells(getComponentPositionPanel().getComponentWidth());
            shadowComponent.setYCells(getComponentPositionPanel().getComponentHeight());
            support.firePropertyChange(PROP_REPAINT, false, true);
        }
    }
    
}
