/*
 * Describes one square of the display grid: its pixel size, colour and top-left point, made
 * through a Builder that defaults to a green colour at the origin.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class Cell {
  
  private final int width;
  private final int height;
  private final Color cellColor;
  private final Point coordinate;
  
  /**
   * Built once from the coordinate and size, so hit testing uses the values present at
   * construction; java.awt.Rectangle copies the point's x and y rather than keeping the Point.
   */
  private final Rectangle rectangle;
  
  public static class Builder {
    
    private final int width;
    private final int height;
    private Color cellColor = new Color(0, 220, 0);
    private Point coordinate = new Point(0, 0);
    
    public Builder(int width, int height) {
      this.width = width;
      this.height = height;
    }
    
    public Builder cellColor(Color cellColor) {
      this.cellColor = cellColor;
      return this;
    }
    
    public Builder coordinate(Point coordinate) {
      this.coordinate = coordinate;
      return this;
    }
    
    public Cell build() {
      return new Cell(this);
    }
    
  }
  
  private Cell(Builder builder) {
    this.width = builder.width;
    this.height = builder.height;
    this.cellColor = builder.cellColor;
    this.coordinate = builder.coordinate;
    
    rectangle = new Rectangle(coordinate, new Dimension(width, height));
  }
  
  /**
   * Rectangle excludes the right and bottom edges: a cell at x 2 that is 10 wide contains x 2 to
   * 11.
   */
  public boolean contains(Point screenPosition) {
    return rectangle.contains(screenPosition);
  }
  
  public Color getCellColor() {
    return cellColor;
  }

  public Point getCoordinate() {
    return coordinate;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }
  
  /**
   * The copy shares the same coordinate Point object with the original.
   */
  public static Cell newInstance(Cell cell) {
    return new Builder(cell.width, cell.height)
        .cellColor(cell.cellColor)
        .coordinate(cell.coordinate)
        .build();
  }

}
