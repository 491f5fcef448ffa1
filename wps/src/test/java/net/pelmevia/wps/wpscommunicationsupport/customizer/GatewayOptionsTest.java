package net.pelmevia.wps.wpscommunicationsupport.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import net.pelmevia.wps.wpscommunicationsupport.gateway.DefaultGatewayConnectionClient;

import org.junit.Test;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

/**
 * Tools > Options > Gateway Connection: what the page holds when the user presses OK is
 * written to the preferences the client reads after a restart, and the page shows it again.
 */
public class GatewayOptionsTest {

    @Test
    public void appliedGatewayIsWrittenToThePreferences() throws Exception {
        DefaultManagerOptionsPanelController page = new DefaultManagerOptionsPanelController();
        CommunicationConfigurationCustomizerPanel panel = page.getComponent(Lookup.EMPTY);
        // Loads the stored values into the panel before they are edited.
        page.update();
        panel.setHost("127.0.0.9");
        panel.setPort("34600");
        panel.setConnection("Ethernet/127.0.0.1@1#0#0#1000#256");

        page.applyChanges();
        // the page opened again shows the stored connection, not the panel's USB default
        panel.setConnection("USB/@0#0#0#1000#256");
        page.update();

        Preferences stored = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
        try {
            assertEquals("127.0.0.9", stored.get("gateway.address", null));
            assertEquals("34600", stored.get("gateway.port", null));
            assertEquals(panel.getConnection(), stored.get("gateway.connection", null));
            assertTrue(panel.getConnection().startsWith("Ethernet/127.0.0.1@1"));
        } finally {
            // Cleared so the values do not carry into other tests that read these preferences.
            stored.clear();
        }
    }
}
