// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm;

/**
 * Starts the local communication gateway; looked up through Lookup.getDefault(). The stand-ins
 * register no implementation: the gateway stand-in (DeviceStandIn) is started by hand.
 */
public interface WCommProvider {

    void startWComm();
}
