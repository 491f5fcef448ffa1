package net.pelmevia.wps.wpsprojectapi;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.filesystems.FileObject;

/**
 * Provides information, sets and checks the main file system resource (folder).
 */
public abstract class MainResourceProvider {

  protected final Project project;

  public MainResourceProvider(Project project) {
    this.project = project;
  }

  /**
   *
   * Gets main file system resource.
   *
   * @return main file system resource.
   */
  public abstract FileObject getMainResource();

  /**
   *
   * Sets the main resource.
   *
   * @param mainResource main resource.
   */
  public void setMainResource(FileObject mainResource) {
    // Picking a main resource also makes this project the main project; passing null leaves the
    // main project unchanged.
    if (!isMainProject() && mainResource != null) {
      OpenProjects.getDefault().setMainProject(project);
    }

  }

  /**
   *
   * Provides information whether resource is main file system resource (folder).
   *
   * @param resource resource to check
   * @return true if resource is main file system resource, false otherwise.
   */
  public final boolean isMainResource(FileObject resource) {
    // A resource counts as main only while this project is the main project; resource must not be
    // null.
    return isMainProject() && resource.equals(getMainResource());
  }

  protected final boolean isMainProject() {
    return project.equals(OpenProjects.getDefault().getMainProject());
  }

}
