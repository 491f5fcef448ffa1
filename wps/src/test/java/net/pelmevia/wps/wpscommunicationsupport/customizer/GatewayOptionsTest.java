package net.pelmevia.wps.wpscommunicationsupport.customizer;

import static org.junit.Assert.assertEquals;

import java.util.prefs.Preferences;

import net.pelmevia.wps.wpscommunicationsupport.gateway.DefaultGatewayConnectionClient;

import org.junit.Test;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

/**
 * Tools > Options > Gateway Connection (job 36): what the page holds when the user presses OK is
 * written to the preferences the client reads after a restart.
 */
public class GatewayOptionsTest {

    @Test
    public void appliedGatewayIsWrittenToThePreferences() throws Exception {
        DefaultManagerOptionsPanelController page = new DefaultManagerOptionsPanelController();
        CommunicationConfigurationCustomizerPanel panel = page.getComponent(Lookup.EMPTY);
        page.update();
        panel.setHost("127.0.0.9");
        panel.setPort("34600");

        page.applyChanges();

        Preferences stored = NbPreferences.forModule(DefaultGatewayConnectionClient.class);
        try {
            assertEquals("127.0.0.9", stored.get("gateway.address", null));
            assertEquals("34600", stored.get("gateway.port", null));
            assertEquals(panel.getConnection(), stored.get("gateway.connection", null));
        } finally {
            stored.clear();
        }
    }
}
