/*
 * Marks whether a window belongs to the main resource through its icon and tooltip. Enable and
 * disable both go through updateComponent, choosing the color or the mono 16x16 node icon.
 * updateComponent runs its work on the Swing event thread, either directly or through invokeLater.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.beans.BeanInfo;

import javax.swing.SwingUtilities;

import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;

/**
 * Implementation of MainResourceComponentEnable that changes the icon and the
 * tooltip to highlight that is/isn't the main resource.
 */
public class MainResourceComponentEnableTooltip extends MainResourceComponentEnable {

  public MainResourceComponentEnableTooltip(final DataObject dataObject) {
    super(dataObject);
  }

  @Override
  protected void componentEnable(final TopComponent t, final Resource resource) {
    updateComponent(t, resource, BeanInfo.ICON_COLOR_16x16);
  }

  @Override
  protected void componentDisable(final TopComponent t, final Resource resource) {
    updateComponent(t, resource, BeanInfo.ICON_MONO_16x16);
  }

  private void updateComponent(final TopComponent t, final Resource resource, final int icon) {
    Runnable updateTask = () -> {
      t.setIcon(dataObject.getNodeDelegate().getIcon(icon));
      // The path is relative to the resource's ladderdiagram subfolder. For example, the file
      // ladderdiagram/a/b.ld gives the tooltip "a/b.ld (name)", where name is the resource name.
      String relativePath = FileUtil.getRelativePath(resource.getResourceFolder().
              getFileObject("ladderdiagram"),
              dataObject.getPrimaryFile());
      t.setToolTipText(relativePath + " (" + resource.getName() + ")");
    };
    if (SwingUtilities.isEventDispatchThread()) {
      updateTask.run();
    } else {
      SwingUtilities.invokeLater(updateTask);
    }
  }

}
