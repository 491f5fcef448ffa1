/*
 * Holds the settings of one button as plain fields: a fixed index and two independent slots, F1
 * and F2, each with a type, a bit input value, a bit variable name and a screen number. It does
 * not implement AbstractComponent, so it has no position or size on the Display.
 */
package net.pelmevia.wps.xmlscreeneditorapi.component;

public class ButtonComponent {

  /**
   * Set once in the constructor; there is no setter.
   */
  private final int index;
  private String typeF1;
  private String bitInputValueF1;
  private String bitVariableF1;
  private int screenNumberF1;
  private String typeF2;
  private String bitInputValueF2;
  private String bitVariableF2;
  private int screenNumberF2;

  /**
   * Both slots start as type NONE, bit input MOMENTARY_ON, no bit variable and screen 1; the
   * setters store any string or number without checking it.
   */
  public ButtonComponent(int index) {
    this.index = index;
    typeF1 = "NONE";
    bitInputValueF1 = "MOMENTARY_ON";
    bitVariableF1 = "";
    screenNumberF1 = 1;
    typeF2 = "NONE";
    bitInputValueF2 = "MOMENTARY_ON";
    bitVariableF2 = "";
    screenNumberF2 = 1;
  }

  public int getIndex() {
    return index;
  }

  public String getBitInputValueF1() {
    return bitInputValueF1;
  }

  public void setBitInputValueF1(String bitInputValueF1) {
    this.bitInputValueF1 = bitInputValueF1;
  }

  public String getBitInputValueF2() {
    return bitInputValueF2;
  }

  public void setBitInputValueF2(String bitInputValueF2) {
    this.bitInputValueF2 = bitInputValueF2;
  }

  public String getBitVariableF1() {
    return bitVariableF1;
  }

  public void setBitVariableF1(String bitVariableF1) {
    this.bitVariableF1 = bitVariableF1;
  }

  public String getBitVariableF2() {
    return bitVariableF2;
  }

  public void setBitVariableF2(String bitVariableF2) {
    this.bitVariableF2 = bitVariableF2;
  }

  public int getScreenNumberF1() {
    return screenNumberF1;
  }

  public void setScreenNumberF1(int screenNumberF1) {
    this.screenNumberF1 = screenNumberF1;
  }

  public int getScreenNumberF2() {
    return screenNumberF2;
  }

  public void setScreenNumberF2(int screenNumberF2) {
    this.screenNumberF2 = screenNumberF2;
  }

  public String getTypeF1() {
    return typeF1;
  }

  public void setTypeF1(String typeF1) {
    this.typeF1 = typeF1;
  }

  public String getTypeF2() {
    return typeF2;
  }

  public void setTypeF2(String typeF2) {
    this.typeF2 = typeF2;
  }

}
