/*
 * Models a numeric input field of a screen layout by wrapping a DefaultComponent, which holds
 * position, cell size, pixel size, border and colour, and passing every shared AbstractComponent
 * getter and setter straight to it. The class keeps its own variable name, minimum and maximum,
 * decimal count and zero-padding flag. getComponentText turns the cell width and the format
 * settings into a zero-valued preview string. newInstance builds a copy from a fresh wrapped
 * component plus these local settings.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;
import java.util.Locale;

public class NumericInputComponent implements AbstractComponent {
    private final DefaultComponent component;
    /**
     * The limits start at 0 and are only stored, exposed and copied here; the preview text never
     * reads them.
     */
    private double minimum, maximum;
    private int decimalDigits;
    private boolean leadingZeros;
    private String variable;

    public NumericInputComponent(DefaultComponent defaultComponent) {
        this.component = defaultComponent;
        // This recolours the DefaultComponent the caller passed in, not a copy of it, so the
        // caller's object turns yellow.
        this.component.setComponentColor(Color.YELLOW);

        this.variable = "";
        this.minimum = 0;
        this.maximum = 0;
        this.decimalDigits = 0;
        this.leadingZeros = false;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getVariable() {
        return variable;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public double getMinimum() {
        return minimum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setLeadingZeros(boolean leadingZeros) {
        this.leadingZeros = leadingZeros;
    }

    public boolean isLeadingZeros() {
        return leadingZeros;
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
            // This takes the first xCells characters of a 20-character run, so String.substring
            // throws when xCells is negative or above 20.
            value = "####################".substring(0, component.getXCells());
        } else {
            // This builds a pattern such as "%06.2f" for 6 cells, 2 digits and leading zeros,
            // which gives "000.00", or "%6.2f", which gives "  0.00". The formatted value is
            // always zero. Locale.ENGLISH keeps '.' as the decimal separator whatever the default
            // locale is.
            value = String.format(Locale.ENGLISH, "%" + (leadingZeros ? "0" : "") +
                    component.getXCells() + "." + decimalDigits + "f", 0D);
        }
        return value;
    }

    @Override
    public NumericInputComponent newInstance() {
        // The wrapped component is copied through its own newInstance, and this constructor then
        // sets that copy's colour back to yellow, so the copy starts yellow whatever colour the
        // source was given later. The local settings are copied below.
        NumericInputComponent numericInputComponent =
                new NumericInputComponent(component.newInstance());
        numericInputComponent.setMinimum(this.minimum);
        numericInputComponent.setMaximum(this.maximum);
        numericInputComponent.setVariable(this.variable);
        numericInputComponent.setDecimalDigits(this.decimalDigits);
        numericInputComponent.setLeadingZeros(this.leadingZeros);
        return numericInputComponent;
    }
}
