package net.pelmevia.wps.wpsprojectapi;

/**
 * Requests a password.
 */
public interface PasswordProvider {

  /**
   * The boolean result reports the dialog's outcome to the caller.
   */
  public boolean showPasswordDialog();

}
