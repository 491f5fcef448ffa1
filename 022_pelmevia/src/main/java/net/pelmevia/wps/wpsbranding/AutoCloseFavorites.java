/*
 * Closes open window-system components that look like a Favorites view, first those already open
 * when run, then again on each change to the registry's opened set. Each component is checked
 * inside its own try block, so a failure on one is printed and the scan moves on.
 */
package net.pelmevia.wps.wpsbranding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Set;

import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class AutoCloseFavorites implements Runnable {

    @Override
    public void run() {
        closeFavorites();

        TopComponent.getRegistry().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("opened".equals(evt.getPropertyName())) {
                    closeFavorites();
                }
            }
        });
    }

    private void closeFavorites() {
        Set<TopComponent> opened = TopComponent.getRegistry().getOpened();

        for (TopComponent tc : opened) {
            try {
                String id = WindowManager.getDefault().findTopComponentID(tc);
                String className = tc.getClass().getName();

                // The ID test ignores case ("FavoritesTab" matches), but the class-name test is
                // case-sensitive and needs a lowercase "favorites".
                boolean isFavorites =
                        (id != null && id.toLowerCase().contains("favorite"))
                        || className.contains("favorites");

                if (isFavorites) {
                    tc.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
