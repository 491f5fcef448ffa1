package net.pelmevia.wps.wpsprojectapi;

import org.openide.filesystems.FileObject;

/**
 * Interface representing a main parameter file.
 */
public interface MainParameterProvider {

  /**
   * Returns the main parameter file.
   *
   * @return the main parameter file.
   */
  public FileObject getMainParameter();

  /**
   * Sets the main parameter file.
   *
   * @param fileObject the new main parameter fileobject.
   */
  public void setMainParameter(FileObject fileObject);

  /**
   * Checks if this file is the main parameter file.
   *
   * @param fileObject the file to check.
   * @return true if this file is the main parameter, false otherwise.
   */
  public boolean isMainParameter(FileObject fileObject);
}
