/*
 * Models a text input field of a screen layout by wrapping a DefaultComponent and passing every
 * shared AbstractComponent getter and setter to it, covering position, cell size, pixel size,
 * border and colour. The only local setting is the variable name. getComponentText shows a
 * placeholder of letters as wide as the cell count. newInstance copies the wrapped component and
 * then the variable name.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;

public class TextInputComponent implements AbstractComponent {
    private final DefaultComponent component;
    private String variable;

    public TextInputComponent(DefaultComponent defaultComponent) {
        this.component = defaultComponent;
        // The colour is set on the caller's own DefaultComponent, which therefore becomes magenta.
        this.component.setComponentColor(Color.MAGENTA);
        this.variable = "";
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getVariable() {
        return variable;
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
        // The preview is the first xCells letters of a fixed 20-letter run; for example, 5 cells
        // gives "ABCDE". The width comes through getXCells from the wrapped component, and
        // String.substring throws when that width is negative or above 20.
        return "ABCDEFGHIJKLMNOPQRST".substring(0, getXCells());
    }

    @Override
    public TextInputComponent newInstance() {
        TextInputComponent textInputComponent =
                new TextInputComponent(component.newInstance());
        textInputComponent.setVariable(this.variable);
        return textInputComponent;
    }
}
