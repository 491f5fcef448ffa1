/*
 * Registers a Communication page under the IDE's Advanced options that keeps two gateway settings
 * in the module preferences of DefaultGatewayConnectionClient. update copies the stored values
 * into the lazily created pane, and applyChanges writes them back; both clear the changed flag.
 * The pane's change events arrive in propertyChange. It raises PROP_CHANGED once per editing
 * session and PROP_VALID on every edit, for the listeners registered through pcs.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.prefs.Preferences;

import net.pelmevia.wps.wpscommunicationsupport.gateway.DefaultGatewayConnectionClient;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

@OptionsPanelController.SubRegistration(
        location = "Advanced",
        id = "Communication",
        displayName = "#AdvancedOption_DisplayName_Communication",
        keywords = "#AdvancedOption_Keywords_Communication",
        keywordsCategory = "Advanced/Communication"
)
public final class CommunicationOptionsPanelController extends OptionsPanelController implements PropertyChangeListener {

    /**
     * Holds the listeners that the options framework adds; this is separate from the pane's own
     * change support.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private boolean changed;
    private CommunicationOptionsPane component = null;

    public void update() {
        Preferences preferences = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
        // When nothing is stored, start/stop defaults to on and the check period defaults to 4.
        getComponent().setStartStopSelected(preferences.getBoolean("gateway.startStop", true));
        getComponent().setCheckPeriod(preferences.getInt("gateway.connectionLostCheckPeriod", 4));

        // The flag is cleared last because setCheckPeriod can fire a change event that sets it;
        // clearing it earlier would make a freshly loaded page look edited.
        changed = false;

    }

    public void applyChanges() {
        Preferences preferences = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
        preferences.putBoolean("gateway.startStop", getComponent().isStartStopSelected());
        preferences.putInt("gateway.connectionLostCheckPeriod", getComponent().getCheckPeriod());
        changed = false;

    }

    public void cancel() {
        // need not do anything special, if no changes have been persisted yet
    }

    public boolean isValid() {
        return true;
    }

    public boolean isChanged() {
        return changed;
    }

    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public CommunicationOptionsPane getComponent(Lookup masterLookup) {
        return getComponent();
    }

    public CommunicationOptionsPane getComponent() {
        // The pane is created on first use and then reused, so the controller subscribes to it
        // only once and never adds duplicate listeners.
        if (component == null) {
            component = new CommunicationOptionsPane();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(CommunicationOptionsPane.PROP_COMMUNICATION_CHANGED)) {
            // Only the first edit fires PROP_CHANGED; the flag then stays set until update or
            // applyChanges clears it.
            if (!changed) {
                changed = true;
                pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, false, true);
            }
            pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
        }
    }

}
