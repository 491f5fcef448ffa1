// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: the
// WCommProvider the program looks up. It starts no gateway program; it runs the gateway and
// device stand-in inside this process instead.
package net.pelmevia.wcomm.standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.pelmevia.wcomm.WCommProvider;

/**
 * Starts a {@link DeviceStandIn} on 127.0.0.1:34502 (daemon threads, so it ends with the program)
 * unless something already listens there. Registered in META-INF/services.
 */
public class StandInWCommProvider implements WCommProvider {

    private static final Logger LOGGER = Logger.getLogger(StandInWCommProvider.class.getName());

    @Override
    public synchronized void startWComm() {
        try (Socket probe = new Socket()) {
            probe.connect(new InetSocketAddress(DeviceStandIn.DEFAULT_HOST, DeviceStandIn.DEFAULT_PORT), 500);
            return; // a gateway (or stand-in) already answers
        } catch (IOException ex) {
            // nothing listens: start the stand-in
        }
        try {
            new DeviceStandIn("Stand-in", "PLC300", "V1.50").start(DeviceStandIn.DEFAULT_HOST, DeviceStandIn.DEFAULT_PORT, true);
            LOGGER.log(Level.INFO, "Gateway and device stand-in started on {0}:{1,number,#}",
                    new Object[]{DeviceStandIn.DEFAULT_HOST, DeviceStandIn.DEFAULT_PORT});
        } catch (IOException ex) {
            LOGGER.log(Level.WARNING, "Gateway and device stand-in could not start", ex);
        }
    }
}
