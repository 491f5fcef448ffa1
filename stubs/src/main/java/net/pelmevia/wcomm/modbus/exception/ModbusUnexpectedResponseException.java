// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm.modbus.exception;

/** An answer arrived but does not fit the request (other function code, wrong length). */
public class ModbusUnexpectedResponseException extends Exception {

    public ModbusUnexpectedResponseException(String message) {
        super(message);
    }
}
