/*
 * Models a numeric output field of a screen layout by wrapping a DefaultComponent and passing
 * every shared AbstractComponent getter and setter to it, covering position, cell size, pixel
 * size, border and colour. It keeps its own variable name, decimal count, update value,
 * zero-padding flag and blink flag. The preview text follows the same width and decimal rule as
 * the numeric input field, always showing zero. newInstance pairs a fresh wrapped component with
 * copies of the local settings.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;
import java.util.Locale;

public class NumericOutputComponent implements AbstractComponent {
    private final DefaultComponent component;
    /**
     * update starts at 200 and is only stored, exposed and copied here; blink is handled the same
     * way, and neither value changes the preview text.
     */
    private int decimalDigits, update;
    private boolean leadingZeros, blink;
    private String variable;

    public NumericOutputComponent(DefaultComponent defaultComponent) {
        this.component = defaultComponent;
        // This sets the colour on the caller's own DefaultComponent, which therefore becomes
        // orange.
        this.component.setComponentColor(Color.ORANGE);
        this.decimalDigits = 0;
        this.update = 200;
        this.leadingZeros = false;
        this.blink = false;
        this.variable = "";
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getVariable() {
        return variable;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getUpdate() {
        return update;
    }

    public void setLeadingZeros(boolean leadingZeros) {
        this.leadingZeros = leadingZeros;
    }

    public boolean isLeadingZeros() {
        return leadingZeros;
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
        String value;
        // Fill with '#' when the decimal part does not fit into the cells
        if (decimalDigits > 0 && decimalDigits + 2 > component.getXCells()) {
            // With a 20-character source, String.substring throws for xCells below 0 or above 20.
            value = "####################".substring(0, component.getXCells());
        } else {
            // With 5 cells and 1 digit, the pattern is "%5.1f", giving "  0.0", or "%05.1f" with
            // leading zeros, giving "000.0". With 0 digits in 3 cells it is "%3.0f", giving "  0".
            value = String.format(Locale.ENGLISH, "%" + (leadingZeros ? "0" : "") +
                    component.getXCells() + "." + decimalDigits + "f", 0D);
        }
        return value;
    }

    @Override
    public NumericOutputComponent newInstance() {
        // The constructor recolours the fresh wrapped copy to orange before the local settings are
        // copied onto it.
        NumericOutputComponent numericOutputComponent =
                new NumericOutputComponent(component.newInstance());
        numericOutputComponent.setVariable(this.variable);
        numericOutputComponent.setBlink(this.blink);
        numericOutputComponent.setDecimalDigits(this.decimalDigits);
        numericOutputComponent.setUpdate(this.update);
        numericOutputComponent.setLeadingZeros(this.leadingZeros);
        return numericOutputComponent;
    }
}
