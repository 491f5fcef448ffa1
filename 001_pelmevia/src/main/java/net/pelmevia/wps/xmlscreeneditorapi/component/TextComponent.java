/*
 * Models a fixed text label of a screen layout by wrapping a DefaultComponent and passing every
 * shared AbstractComponent getter and setter to it. It keeps its own text and a blink flag. The
 * preview text is the stored text itself, not a placeholder sized to the cells. newInstance copies
 * the wrapped component through its own newInstance and then copies both local fields.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

import java.awt.Color;
import java.awt.Point;

public class TextComponent implements AbstractComponent {
    private final DefaultComponent component;
    private String text;
    /**
     * The blink flag is stored, exposed and copied only; getComponentText ignores it.
     */
    private boolean blink;

    public TextComponent(DefaultComponent defaultComponent) {
        this.component = defaultComponent;
        // This turns the caller's own DefaultComponent white.
        this.component.setComponentColor(Color.WHITE);

        this.text = "";
        this.blink = false;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setBlink(boolean blink) {
        this.blink = blink;
    }

    public boolean isBlink() {
        return blink;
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
    public void setComponentColor(Color componentColor) {
        component.setComponentColor(componentColor);
    }

    @Override
    public String getComponentText() {
        // This returns the text as stored, starting from the empty string, with no trimming or
        // padding to xCells. If setText was given null, null comes back here.
        return text;
    }

    @Override
    public TextComponent newInstance() {
        // The fresh wrapped copy is set back to white by the constructor. The text and blink
        // values are then set on it, and the String is shared because it is immutable.
        TextComponent textComponent = new TextComponent(component.newInstance());
        textComponent.setText(this.text);
        textComponent.setBlink(this.blink);
        return textComponent;
    }


}
