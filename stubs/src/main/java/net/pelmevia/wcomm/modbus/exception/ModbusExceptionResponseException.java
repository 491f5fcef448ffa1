// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm.modbus.exception;

/**
 * The device or gateway answered with a Modbus exception response (function code | 0x80 and an
 * exception code).
 */
public class ModbusExceptionResponseException extends Exception {

    private final ConfirmationPDU confirmationPDU;

    public ModbusExceptionResponseException(byte functionCode, byte exceptionCode) {
        super(String.format("Modbus exception response: function 0x%02X, exception code 0x%02X", functionCode, exceptionCode));
        this.confirmationPDU = new ConfirmationPDU(functionCode, exceptionCode);
    }

    public ConfirmationPDU getConfirmationPDU() {
        return confirmationPDU;
    }

    /** The exception response PDU as received. */
    public static final class ConfirmationPDU {

        private final byte functionCode;
        private final byte exceptionCode;

        ConfirmationPDU(byte functionCode, byte exceptionCode) {
            this.functionCode = functionCode;
            this.exceptionCode = exceptionCode;
        }

        /** The function code as received, with the high bit (0x80) set. */
        public byte getFunctionCode() {
            return functionCode;
        }

        public byte getExceptionCode() {
            return exceptionCode;
        }
    }
}
