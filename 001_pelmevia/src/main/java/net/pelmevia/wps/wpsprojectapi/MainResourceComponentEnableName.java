/*
 * Extends the icon behavior by also wrapping the window's display name in HTML: plain for the main
 * resource and grey for any other. Each override first lets the superclass set the icon and then
 * builds the HTML from the current display name on the event thread.
 */
package net.pelmevia.wps.wpsprojectapi;

import javax.swing.SwingUtilities;

import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;

/**
 * Implementation of MainResourceComponentEnable that changes the icon and the
 * display name color to highlight that is/isn't the main resource.
 */
public class MainResourceComponentEnableName extends MainResourceComponentEnableIcon {

  public MainResourceComponentEnableName(final DataObject dataObject) {
    super(dataObject);
  }
  
  @Override
  protected void componentEnable(final TopComponent t, final Resource resource) {
    super.componentEnable(t, resource);
    Runnable updateDisplayName = () -> {
      String html = "<html>" + t.getDisplayName() + "</html>";
      t.setHtmlDisplayName(html);
    };
    if (SwingUtilities.isEventDispatchThread()) {
      updateDisplayName.run();
    } else {
      SwingUtilities.invokeLater(updateDisplayName);
    }
  }

  @Override
  protected void componentDisable(final TopComponent t, final Resource resource) {
    super.componentDisable(t, resource);
    Runnable updateDisplayName = () -> {
      // For example, the name Main becomes <html><font color='#AAAAAA'>Main</font></html>, shown
      // in light grey.
      String html = "<html><font color='#AAAAAA'>" + t.getDisplayName() + "</font></html>";
      t.setHtmlDisplayName(html);
    };
    if (SwingUtilities.isEventDispatchThread()) {
      updateDisplayName.run();
    } else {
      SwingUtilities.invokeLater(updateDisplayName);
    }
  }

}
