/*
 * Registers a DefaultManager page under the IDE's Advanced options that edits the shared default
 * gateway connection client through that client's own panel. update loads the client, applyChanges
 * calls store and then save on it, and isValid asks the client directly. The panel is taken from
 * the client once and observed. Its selection and connection events set the changed flag and
 * notify the framework's listeners.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.pelmevia.wps.wpscommunicationsupport.gateway.DefaultGatewayConnectionClient;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

@OptionsPanelController.SubRegistration(
        location = "Advanced",
        id = "DefaultManager",
        displayName = "#AdvancedOption_DisplayName_DefaultManager",
        keywords = "#AdvancedOption_Keywords_DefaultManager",
        keywordsCategory = "Advanced/DefaultManager"
)
public final class DefaultManagerOptionsPanelController extends OptionsPanelController implements PropertyChangeListener {

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private boolean changed;
    private CommunicationConfigurationCustomizerPanel component = null;

    public void update() {
        getDefaultGatewayConnectionClient().load();
        // After loading, isChanged reports false until the next matching panel event.
        changed = false;
    }

    public void applyChanges() {
        // getDefault is called for each step rather than cached, so each step uses whatever
        // instance it returns at that moment; store runs before save.
        getDefaultGatewayConnectionClient().store();
        getDefaultGatewayConnectionClient().save();
        changed = false;
    }

    public void cancel() {
        // need not do anything special, if no changes have been persisted yet
    }

    public boolean isValid() {
        return getDefaultGatewayConnectionClient().isValid();
    }

    public boolean isChanged() {
        return changed;
    }

    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public CommunicationConfigurationCustomizerPanel getComponent(Lookup masterLookup) {

        // The panel belongs to the client and is fetched only once, so this controller attaches
        // its listener a single time.
        if (component == null) {
            component = getDefaultGatewayConnectionClient().getComponent();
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

    private DefaultGatewayConnectionClient getDefaultGatewayConnectionClient() {
        return DefaultGatewayConnectionClient.getDefault();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only these two property names from the client panel count as edits; every other event is
        // ignored.
        if (evt.getPropertyName().equals("PropSelectConnection")
                || evt.getPropertyName().equals("PropConnectionChanged")) {
            // PROP_CHANGED fires once per session, while PROP_VALID fires on every edit so the
            // framework asks isValid again.
            if (!changed) {
                changed = true;
                pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, false, true);
            }
            pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
        }
    }

}
