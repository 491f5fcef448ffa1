package net.pelmevia.wps.wpsprojectapi;

/**
 * Provides information about a program organization unit.
 */
public interface POUProvider {

  /**
   * Separates user function blocks from other program organization units.
   */
  public boolean isUserFunctionBlock();
  
  public String getDataObjectName();

}
