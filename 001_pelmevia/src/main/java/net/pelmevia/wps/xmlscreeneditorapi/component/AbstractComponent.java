/*
 * Declares the operations every placed screen element offers: hit testing, position and size in
 * both pixels and grid cells, colours, a border flag, the text to show and a copy method.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;

public interface AbstractComponent {
  
  public boolean contains(Point screenPosition);
  
  public Color getComponentColor();

  public void setCoordinate(Point coordinate);

  public Point getCoordinate();

  /**
   * Cell coordinates are a grid column and row on the owning Display, while setCoordinate and
   * getCoordinate work in pixels.
   */
  public void setCellCoordinate(Point coordinate);

  public Point getCellCoordinate();

  public Display getDisplay();
  
  public void setYCells(int yCells);

  public int getYCells();

  public void setHeight(int height);

  public int getHeight();

  public void setXCells(int xCells);

  public int getXCells();

  public void setWidth(int width);

  public int getWidth();

  public Color getComponentBorderColor();

  public void setBorder(boolean border);
  
  public boolean isBorder();

  public void setComponentColor(Color componentColor);

  public String getComponentText();
  
  public AbstractComponent newInstance();
  
}
