/*
 * Marks whether a window belongs to the main resource through its icon. Enable sets the 16x16
 * color icon of the DataObject's node, and disable sets the 16x16 mono icon. Each call sets the
 * icon at once when it is already on the Swing event thread; otherwise it queues the change with
 * invokeLater, because Swing components must only be touched on that thread.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.beans.BeanInfo;

import javax.swing.SwingUtilities;

import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;

/**
 * Implementation of MainResourceComponentEnable that shows a color or mono icon
 * to highlight that is/isn't the main resource.
 */
public class MainResourceComponentEnableIcon extends MainResourceComponentEnable {

  public MainResourceComponentEnableIcon(final DataObject dataObject) {
    super(dataObject);
  }

  @Override
  protected void componentEnable(final TopComponent t, final Resource resource) {
    if (SwingUtilities.isEventDispatchThread()) {
      t.setIcon(dataObject.getNodeDelegate().getIcon(BeanInfo.ICON_COLOR_16x16));
    } else {
      SwingUtilities.invokeLater(() -> {
        t.setIcon(dataObject.getNodeDelegate().getIcon(BeanInfo.ICON_COLOR_16x16));
      });
    }
  }

  @Override
  protected void componentDisable(final TopComponent t, final Resource resource) {
    if (SwingUtilities.isEventDispatchThread()) {
      t.setIcon(dataObject.getNodeDelegate().getIcon(BeanInfo.ICON_MONO_16x16));
    } else {
      SwingUtilities.invokeLater(() -> {
        t.setIcon(dataObject.getNodeDelegate().getIcon(BeanInfo.ICON_MONO_16x16));
      });
    }
  }

}
