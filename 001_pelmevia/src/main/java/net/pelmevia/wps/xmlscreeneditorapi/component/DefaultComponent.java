/*
 * Implements AbstractComponent as a rectangle snapped to a Display's cell grid, and is the object
 * the message and bar graph components wrap. A Builder sizes it in whole cells or pixels and
 * places it by grid column and row, and the constructor then shifts the point by the display gap
 * so it lands on a cell's top-left corner. Cell-based getters and setters convert to and from
 * pixels using cell size plus gap as the pitch, so both views describe the same stored width,
 * height and coordinate.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;

public class DefaultComponent implements AbstractComponent {

  private final Display display;
  private Point coordinate;
  private int width;
  private int height;
  private Color componentColor;
  private final Color componentBorderColor;
  private final String componentText;
  private boolean border;

  public static class Builder {

    private final Display display;
    private int width = 0;
    private int height = 0;
    private Color componentColor = new Color(0, 180, 0);
    private Color componentBorderColor = Color.BLACK;
    private String componentText = "";
    private Point coordinate = new Point(0, 0);

    /**
     * Starts at one cell's size, so a component built without xCells, yCells, width or height
     * covers a single cell.
     */
    public Builder(Display display) {
      this.display = display;
      this.width = display.getCell().getWidth();
      this.height = display.getCell().getHeight();
    }

    public Builder componentColor(Color componentColor) {
      this.componentColor = componentColor;
      return this;
    }

    public Builder componentBorderColor(Color componentBorderColor) {
      this.componentBorderColor = componentBorderColor;
      return this;
    }

    public Builder componentText(String componentText) {
      this.componentText = componentText;
      return this;
    }

    public Builder coordinate(Point coordinate) {
      this.coordinate = coordinate;
      return this;
    }

    public Builder xCells(int xCells) {
      // N cells plus the N-1 gaps between them: with cells 10 wide and gap 2, three cells give 3 *
      // 12 - 2 = 34 pixels.
      width = xCells * (display.getCell().getWidth() + display.getGap()) - display.getGap();
      return this;
    }

    public Builder yCells(int yCells) {
      height = yCells * (display.getCell().getHeight() + display.getGap()) - display.getGap();
      return this;
    }

    public Builder width(int width) {
      this.width = width;
      return this;
    }

    public Builder height(int height) {
      this.height = height;
      return this;
    }

    /**
     * Gives the slot's corner without the gap, which the constructor adds: column 3 with origin x
     * 0, width 10 and gap 2 is 36 here and 38 once built.
     */
    public Builder coordinate(int xCells, int yCells) {
      this.coordinate = new Point(
          display.getCoordinate().x + xCells * (display.getCell().getWidth() + display.getGap()),
          display.getCoordinate().y + yCells * (display.getCell().getHeight() + display.getGap()));
      return this;
    }

    public DefaultComponent build() {
      return new DefaultComponent(this);
    }

  }

  protected DefaultComponent(Builder builder) {
    this.width = builder.width;
    this.height = builder.height;
    this.componentColor = builder.componentColor;
    this.componentBorderColor = builder.componentBorderColor;
    this.componentText = builder.componentText;
    // Shifts the Point in place, so a Point handed to coordinate(Point) is itself moved by the
    // gap; newInstance subtracts the gap first to cancel this.
    builder.coordinate.translate(builder.display.getGap(), builder.display.getGap());
    this.coordinate = builder.coordinate;
    this.display = builder.display;
    this.border = false;
  }

  @Override
  public boolean contains(Point screenPosition) {
    // Edges are inclusive, one pixel wider and taller than Cell's Rectangle test: a component at x
    // 38 that is 34 wide matches x 38 to 72.
    return screenPosition.x >= coordinate.x
        && screenPosition.y >= coordinate.y
        && screenPosition.x <= coordinate.x + width
        && screenPosition.y <= coordinate.y + height;
  }

  @Override
  public Color getComponentColor() {
    return componentColor;
  }

  @Override
  public void setCoordinate(Point coordinate) {
    this.coordinate = coordinate;
  }

  @Override
  public Point getCoordinate() {
    return coordinate;
  }

  @Override
  public Point getCellCoordinate() {
    // Integer division drops the gap offset: x 38 with origin 0 and pitch 12 gives column 3.
    return new Point((coordinate.x - display.getCoordinate().x) / (display.getCell().getWidth() + display.getGap()),
        (coordinate.y - display.getCoordinate().y) / (display.getCell().getHeight() + display.getGap()));
  }

  @Override
  public void setCellCoordinate(Point cellCoordinate) {
    // Moves the existing Point with setLocation instead of replacing it, so any holder of the
    // Point from getCoordinate sees the change.
    coordinate.setLocation((cellCoordinate.x * (display.getCell().getWidth() + display.getGap())) + display.getCoordinate().x + display.getGap(),
        (cellCoordinate.y * (display.getCell().getHeight() + display.getGap())) + display.getCoordinate().y + display.getGap());
  }

  @Override
  public Display getDisplay() {
    return display;
  }

  @Override
  public void setYCells(int yCells) {
    height = yCells * (display.getCell().getHeight() + display.getGap()) - display.getGap();
  }

  @Override
  public int getYCells() {
    // Inverse of setYCells: with cells 10 high and gap 2, adding one gap back turns 34 into 36,
    // and 36 / 12 = 3; a pixel height off the grid rounds down.
    return (height + display.getGap()) / (display.getCell().getHeight() + display.getGap());
  }

  @Override
  public void setHeight(int height) {
    this.height = height;
  }

  @Override
  public int getHeight() {
    return this.height;
  }

  @Override
  public void setXCells(int xCells) {
    this.width = xCells * (display.getCell().getWidth() + display.getGap()) - display.getGap();
  }

  @Override
  public int getXCells() {
    return (width + display.getGap()) / (display.getCell().getWidth() + display.getGap());
  }

  @Override
  public void setWidth(int width) {
    this.width = width;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public Color getComponentBorderColor() {
    return componentBorderColor;
  }

  @Override
  public void setBorder(boolean border) {
    this.border = border;
  }

  @Override
  public boolean isBorder() {
    return this.border;
  }

  @Override
  public void setComponentColor(Color componentColor) {
    this.componentColor = componentColor;
  }

  @Override
  public String getComponentText() {
    return componentText;
  }

  @Override
  public DefaultComponent newInstance() {
    // Copies position, size, text and border colour; the colour and border flag, which the
    // editor sets for drag feedback and selection, go back to builder defaults.
    return new DefaultComponent.Builder(getDisplay())
        .coordinate(new Point(getCoordinate().x - getDisplay().getGap(), getCoordinate().y - getDisplay().getGap()))
        .width(this.width)
        .height(this.height)
        .componentText(this.componentText)
        .componentBorderColor(this.componentBorderColor)
        .build();
  }

}
