/*
 * Adds bar graph settings to a DefaultComponent that it wraps: a bound variable name and a minimum
 * and maximum. Every AbstractComponent call except the text and the copy is forwarded to that
 * wrapped component, so position, size, colour and hit testing all live there.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;
import java.util.Arrays;

public class BargraphComponent implements AbstractComponent {

  /**
   * Holds all geometry and colour; this class keeps no copy of them.
   */
  private final DefaultComponent component;
  private double minimum;
  private double maximum;
  private String variable;

  /**
   * Recolours the passed component to red in place, so the caller's DefaultComponent object
   * changes too. Defaults are an empty variable and a range of 0 to 1.
   */
  public BargraphComponent(DefaultComponent component) {
    this.component = component;
    component.setComponentColor(Color.RED);
    variable = "";
    minimum = 0;
    maximum = 1;
  }

  /**
   * Stored as given; an empty string is the starting value.
   */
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
  public void setCellCoordinate(Point cellCoordinate) {
    component.setCellCoordinate(cellCoordinate);
  }

  @Override
  public Point getCellCoordinate() {
    return component.getCellCoordinate();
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
    // Two cells go to the brackets, so a bar 10 cells wide gives "[........]". A width under 2
    // cells gives an empty fill, "[]".
    char[] bargraphFill = new char[Math.max(0, getXCells() - 2)];
    Arrays.fill(bargraphFill, '.');
    return "[" + String.valueOf(bargraphFill) + "]";
  }

  @Override
  public BargraphComponent newInstance() {
    // The copied DefaultComponent comes back with the builder's default colour, but this
    // constructor then sets it to red, so each copy is red whatever colour the original showed.
    BargraphComponent bargraphComponent = new BargraphComponent(this.component.newInstance());
    // Variable, minimum and maximum are copied after construction because the constructor resets
    // them to their defaults.
    bargraphComponent.setVariable(this.variable);
    bargraphComponent.setMinimum(this.minimum);
    bargraphComponent.setMaximum(this.maximum);
    return bargraphComponent;
  }

}
