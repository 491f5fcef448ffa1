package net.pelmevia.wps.wpsprojectapi.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.openide.util.NbBundle;

/**
 * Password category of the resource customizer: the source code password and the SD card
 * password. The edit events of both parts are passed on as events of this panel.
 */
public class MainConfigPasswordPanel extends JPanel implements PropertyChangeListener {

    private final ConfigPasswordPanel configPasswordPanel = new ConfigPasswordPanel();
    private final ConfigSdCardPasswordPanel configSdCardPasswordPanel = new ConfigSdCardPasswordPanel();

    public MainConfigPasswordPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        configPasswordPanel.setAlignmentX(LEFT_ALIGNMENT);
        configSdCardPasswordPanel.setAlignmentX(LEFT_ALIGNMENT);
        add(configPasswordPanel);
        add(configSdCardPasswordPanel);
        // Listens to both parts so an edit in either reaches the customizer through this panel.
        configPasswordPanel.addPropertyChangeListener(this);
        configSdCardPasswordPanel.addPropertyChangeListener(this);
    }

    @Override
    public String getName() {
        // Gives the localized category title from the "Password" key.
        return NbBundle.getMessage(MainConfigPasswordPanel.class, "Password");
    }

    public ConfigPasswordPanel getConfigPasswordPanel() {
        return configPasswordPanel;
    }

    public ConfigSdCardPasswordPanel getConfigSdCardPasswordPanel() {
        return configSdCardPasswordPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the two edit events go on; other property changes of the child panels are dropped.
        if (ConfigPasswordPanel.PROP_PASSWORD_TYPED.equals(evt.getPropertyName())
                || ConfigPasswordPanel.PROP_PASSWORD_ENABLED.equals(evt.getPropertyName())) {
            // Fired again from this panel, false to true, so that it is never suppressed as
            // unchanged.
            firePropertyChange(evt.getPropertyName(), false, true);
        }
    }
}
