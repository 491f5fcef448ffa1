/*
 * Decides whether a window belongs to the selected main resource and passes it to one of two
 * subclass hooks. componentChange finds the resource that owns the wrapped DataObject's primary
 * file. It then asks the main resource's MainResourceProvider whether that folder is the main one
 * and calls componentEnable or componentDisable. If any of these steps yields null, neither hook
 * runs.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.util.Objects;

import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;

public abstract class MainResourceComponentEnable {
  
  protected final DataObject dataObject;

  public MainResourceComponentEnable(DataObject dataObject) {
    this.dataObject = dataObject;
  }
  
  /**
   * Treat enable and disable for main resource component.
   * @param t the component to update
   */
  public void componentChange(final TopComponent t) {
    final Resource mainResource = Resource.getSelectedMainResource(false);
    if (Objects.nonNull(mainResource) && Objects.nonNull(dataObject) && 
            Objects.nonNull(dataObject.getPrimaryFile())) {
      final Resource newResource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
      if (Objects.nonNull(newResource) && 
              Resource.isResource(newResource.getResourceFolder())) {
        final MainResourceProvider mainResourceProvider = mainResource.
                getLookup().lookup(MainResourceProvider.class);
        // isMainResource also requires the owning project to be the IDE main project, so a
        // matching folder in any other project is disabled.
        if (mainResourceProvider.isMainResource(newResource.getResourceFolder())) {
          componentEnable(t, newResource);
        } else {
          componentDisable(t, newResource);
        }
      }
    }
  }
  
  protected abstract void componentEnable(final TopComponent t, final Resource resource);
  
  protected abstract void componentDisable(final TopComponent t, final Resource resource);
      
}
