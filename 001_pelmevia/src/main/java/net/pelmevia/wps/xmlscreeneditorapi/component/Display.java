/*
 * Models the screen as rows by columns of equal cells separated by a gap, with its top-left corner
 * at the template cell's coordinate, and keeps the list of placed components. The pixel size is
 * fixed at construction, per-cell Cell objects are made lazily by getCells, and the other methods
 * snap points to the grid or test a rectangle against the bounds or the placed components.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Display {

  private final int columns;
  private final int rows;
  private final Cell cell;
  private final int gap;
  private final Color backgroundColor;

  private List<List<Cell>> cells;
  private final List<AbstractComponent> screenComponents;

  private final Point coordinate;

  private final int width;
  private final int height;

  public static class Builder {

    private final int columns;
    private final int rows;
    private final Cell cell;
    private int gap = 0;
    private Color backgroundColor = Color.GREEN;

    /**
     * Rows come before columns here; the cell serves as a template for size, colour and the
     * display's origin.
     */
    public Builder(int rows, int columns, Cell cell) {
      this.rows = rows;
      this.columns = columns;
      this.cell = cell;
    }

    public Builder gap(int gap) {
      this.gap = gap;
      return this;
    }

    public Builder backgroundColor(Color backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    public Display build() {
      return new Display(this);
    }

  }

  private Display(Builder builder) {
    this.columns = builder.columns;
    this.rows = builder.rows;
    this.gap = builder.gap;
    this.cell = builder.cell;
    this.backgroundColor = builder.backgroundColor;
    this.coordinate = builder.cell.getCoordinate();

    // One gap before each column plus one after the last: 20 columns of 10-pixel cells with gap 2
    // give 20 * 12 + 2 = 242.
    this.width = columns * (cell.getWidth() + gap) + gap;
    this.height = rows * (cell.getHeight() + gap) + gap;

    screenComponents = new ArrayList<>();
  }

  public List<List<Cell>> getCells() {
    // The grid is built on the first call and the same lists are returned afterwards.
    if (cells == null) {
      cells = new ArrayList<>(rows);
      for (int i = 0; i < rows; i++) {
        final List<Cell> list = new ArrayList<>(columns);
        for (int j = 0; j < columns; j++) {
          // Each cell sits one gap in from the origin plus one pitch per earlier column or row:
          // with origin 0, width 10 and gap 2, column 3 starts at x 38.
          final Cell instance = new Cell.Builder(cell.getWidth(), cell.getHeight())
              .cellColor(cell.getCellColor())
              .coordinate(new Point(coordinate.x + gap + (j * (cell.getWidth() + gap)),
                  coordinate.y + gap + (i * (cell.getHeight() + gap))))
              .build();
          list.add(instance);
        }
        cells.add(list);
      }
    }
    return cells;
  }

  /**
   * Reads cells directly, so getCells must have built the grid first. Matching is by reference,
   * and a cell not found also yields (0, 0), the same as the top-left cell.
   */
  public Point getCellLocation(Cell cell) {
    Point point = new Point(0, 0);
    for (int i = 0; i < cells.size(); i++) {
      final List<Cell> list = cells.get(i);
      for (int j = 0; j < list.size(); j++) {
        if (cell == list.get(j)) {
          point.setLocation(j, i);
          return point;
        }
      }
    }
    return point;
  }

  /**
   * Returns the live list, so changes made through it affect the display.
   */
  public List<AbstractComponent> getScreenComponents() {
    return screenComponents;
  }

  public void addScreenComponent(AbstractComponent component) {
    screenComponents.add(component);
  }

  public void addScreenComponentAll(Collection<? extends AbstractComponent> components) {
    screenComponents.addAll(components);
  }

  public void removeScreenComponent(AbstractComponent component) {
    screenComponents.remove(component);
  }

  public void removeScreenComponentAll(Collection<? extends AbstractComponent> components) {
    screenComponents.removeAll(components);
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public Cell getCell() {
    return cell;
  }

  /**
   * Subtracts the offset past the last cell start: x 40 with origin 0, width 10 and gap 2 gives
   * (40 - 2) % 12 = 2, so 38. Java's % keeps the sign, so x 1 gives 1 - (-1) = 2.
   */
  public Point getNormalizedLocation(Point location) {
    return new Point(
        location.x - ((location.x - (coordinate.x + gap)) % (cell.getWidth() + gap)),
        location.y - ((location.y - (coordinate.y + gap)) % (cell.getHeight() + gap)));
  }

  public int getColumns() {
    return columns;
  }

  public int getGap() {
    return gap;
  }

  public int getRows() {
    return rows;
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

  public boolean contains(int x, int y, int width, int height) {
    return x >= coordinate.x && y >= coordinate.y && x + width <= coordinate.x + this.width && y + height <= coordinate.y + this.height;
  }

  public boolean intersects(int x, int y, int width, int height) {
    boolean intersects = false;
    // Intervals are closed, so touching edges count as overlap: with gap 0, components in
    // neighbouring cells touch and report an intersection, while a positive gap keeps them apart.
    for (final AbstractComponent c : getScreenComponents())
      if (x <= c.getCoordinate().x + c.getWidth() &&
          c.getCoordinate().x <= x + width &&
          y <= c.getCoordinate().y + c.getHeight() &&
          c.getCoordinate().y <= y + height) {
        intersects = true;
        break;
      }
    return intersects;
  }

  public boolean intersectsIgnoring(Collection<? extends AbstractComponent> ignoredComponents, int x, int y, int width, int height) {
    boolean intersects = false;
    // Same test, but components in the ignored collection are skipped; membership uses equals,
    // which the component classes shown leave as identity.
    for (final AbstractComponent c : getScreenComponents())
      if (!ignoredComponents.contains(c) &&
          x <= c.getCoordinate().x + c.getWidth() &&
          c.getCoordinate().x <= x + width &&
          y <= c.getCoordinate().y + c.getHeight() &&
          c.getCoordinate().y <= y + height) {
        intersects = true;
        break;
      }
    return intersects;
  }
  
  public AbstractComponent[] getScreenComponent(Point dragOrigin) {
    List<AbstractComponent> component = new ArrayList<>();
    // Collects the components whose border flag is set, in list order.
    getScreenComponents().stream().filter((c) -> (c.isBorder())).forEach((c) -> {
      component.add(c);
    });
    return component.toArray(new AbstractComponent[component.size()]);
  }
}
