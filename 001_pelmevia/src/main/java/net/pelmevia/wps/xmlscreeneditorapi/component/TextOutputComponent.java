/*
 * Models a text output field of a screen layout by wrapping a DefaultComponent and passing every
 * shared AbstractComponent getter and setter to it, covering position, cell size, pixel size,
 * border and colour. It keeps its own variable name, update value and blink flag. getComponentText
 * fills the cell width with placeholder letters, as the text input field does. newInstance builds
 * a copy from a fresh wrapped component plus the three local settings.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;

public class TextOutputComponent implements AbstractComponent {
    private final DefaultComponent component;
    private String variable;
    /**
     * update starts at 200 and, like blink, is only stored, exposed and copied here; neither
     * affects the preview text.
     */
    private int update;
    private boolean blink;

    public TextOutputComponent(DefaultComponent defaultComponent) {
        this.component = defaultComponent;
        // This sets the colour on the caller's own DefaultComponent, which becomes cyan.
        this.component.setComponentColor(Color.CYAN);
        this.variable = "";
        this.update = 200;
        this.blink = false;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getVariable() {
        return variable;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getUpdate() {
        return update;
    }

    public void setBlink(boolean blink) {
        this.blink = blink;
    }

    public boolean isBlink() {
        return blink;
    }

    @Override
    public boolean contains(Point screenPosition) {
        return component.contains(screenPosition);
    }

    @Override
    public Color getComponentColor() {
        return component.getComponentColor();
    }

    @Override
    public void setCoordinate(Point coordinate) {
        component.setCoordinate(coordinate);
    }

    @Override
    public Point getCoordinate() {
        return component.getCoordinate();
    }

    @Override
    public Point getCellCoordinate() {
        return component.getCellCoordinate();
    }

    @Override
    public void setCellCoordinate(Point cellCoordinate) {
        component.setCellCoordinate(cellCoordinate);
    }

    @Override
    public Display getDisplay() {
        return component.getDisplay();
    }

    @Override
    public void setYCells(int yCells) {
        component.setYCells(yCells);
    }

    @Override
    public int getYCells() {
        return component.getYCells();
    }

    @Override
    public void setHeight(int height) {
        component.setHeight(height);
    }

    @Override
    public int getHeight() {
        return component.getHeight();
    }

    @Override
    public void setXCells(int xCells) {
        component.setXCells(xCells);
    }

    @Override
    public int getXCells() {
        return component.getXCells();
    }

    @Override
    public void setWidth(int width) {
        component.setWidth(width);
    }

    @Override
    public int getWidth() {
        return component.getWidth();
    }

    @Override
    public Color getComponentBorderColor() {
        return component.getComponentBorderColor();
    }

    @Override
    public void setBorder(boolean border) {
        component.setBorder(border);
    }

    @Override
    public boolean isBorder() {
        return component.isBorder();
    }

    @Override
    public void setComponentColor(Color componentColor) {
        component.setComponentColor(componentColor);
    }

    @Override
    public String getComponentText() {
        // The preview takes as many letters from the fixed 20-letter run as there are horizontal
        // cells; for example, 3 cells gives "ABC" and 0 cells gives an empty string. Widths below
        // 0 or above 20 make String.substring throw.
        return "ABCDEFGHIJKLMNOPQRST".substring(0, getXCells());
    }

    @Override
    public TextOutputComponent newInstance() {
        // The wrapped component is duplicated through its own newInstance, and this constructor
        // recolours that duplicate cyan. The three setters below are independent, so their order
        // does not matter.
        TextOutputComponent textOutputComponent =
                new TextOutputComponent(component.newInstance());
        textOutputComponent.setVariable(this.variable);
        textOutputComponent.setUpdate(this.update);
        textOutputComponent.setBlink(this.blink);
        return textOutputComponent;
    }
}
