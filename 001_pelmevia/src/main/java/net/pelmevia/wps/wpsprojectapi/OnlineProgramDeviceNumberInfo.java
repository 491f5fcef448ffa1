package net.pelmevia.wps.wpsprojectapi;

/**
 * Interface for providing device number.
 */
public interface OnlineProgramDeviceNumberInfo {

  /**
   * Declared void, so no device number is returned to the caller.
   */
  public void deviceNumber();

}
