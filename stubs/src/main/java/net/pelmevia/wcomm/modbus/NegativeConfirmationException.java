// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm.modbus;

/**
 * No confirmation came back through the gateway: the request could not be sent ("Send Not OK") or
 * no answer could be read ("Read Not OK").
 */
public class NegativeConfirmationException extends Exception {

    public NegativeConfirmationException(String message) {
        super(message);
    }
}
