/*
 * Adds message settings to a wrapped DefaultComponent: a variable name, a table from Integer keys
 * to message text, a default text with a flag saying whether it is selected, and an update number.
 * Every AbstractComponent call except the text and the copy is forwarded to the wrapped component,
 * which holds position, size and colour.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

public class MessageComponent implements AbstractComponent {
  
  private final DefaultComponent component;
  
  /**
   * Replaced wholesale by setTable and returned as the same object by getTable, so callers edit it
   * in place.
   */
  private Map<Integer, String> table;

  private String variable;
  private String defaultText;
  private boolean defaultTextSelected;
  private int update;

  /**
   * Unlike BargraphComponent this leaves the wrapped component's colour alone. Defaults are empty
   * strings, not selected, update 200 and an empty HashMap.
   */
  public MessageComponent(DefaultComponent component) {
    this.component = component;
    this.variable = "";
    this.defaultText = "";
    this.defaultTextSelected = false;
    this.update = 200;
    table = new HashMap<>();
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

  public String getDefaultText() {
    return defaultText;
  }

  public void setDefaultText(String defaultText) {
    this.defaultText = defaultText;
  }

  public boolean isDefaultTextSelected() {
    return defaultTextSelected;
  }

  public void setDefaultTextSelected(boolean defaultTextSelected) {
    this.defaultTextSelected = defaultTextSelected;
  }

  public void setTable(Map<Integer, String> table) {
    this.table = table;
  }

  public Map<Integer, String> getTable() {
    return table;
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
    // Shows the first value the table's iterator yields, or an empty string when the table is
    // empty; for a HashMap that order is unspecified and is not insertion order.
    return table.values().isEmpty() ? "" : table.values().iterator().next();
  }

  @Override
  public MessageComponent newInstance() {
    // The scalar settings are copied after construction because the constructor sets them to
    // defaults.
    final MessageComponent messageComponent = new MessageComponent(this.component.newInstance());
    messageComponent.setVariable(this.variable);
    messageComponent.setDefaultText(this.defaultText);
    messageComponent.setDefaultTextSelected(this.defaultTextSelected);
    messageComponent.setUpdate(this.update);
    // A fresh HashMap with the same entries, so adding or removing messages on the copy leaves the
    // original's table unchanged; the String values themselves are shared.
    final Map<Integer, String> newTable = new HashMap<>();
    this.table.entrySet().stream().forEach((entry) -> {
      newTable.put(entry.getKey(), entry.getValue());
    });
    messageComponent.setTable(newTable);
    return messageComponent;
  }

}
