// Stand-in for the outside wcomm library (net.pelmevia.wcomm), which no registry serves: only the
// members the program calls.
package net.pelmevia.wcomm.modbus.util;

/**
 * Gateway connection keys. A key is "type/target@unit#p1#p2...": the type (USB, Serial,
 * Ethernet, CAN, BLE), what the layer needs to find the device (serial port, address[:port],
 * "driver/hardware", BLE address; empty for USB), then the parameters, the first being "@unit".
 * Parameters after the unit, by type:
 * <ul>
 * <li>USB, Ethernet: transmission delay, response delay, timeout, telegram size;</li>
 * <li>Serial: baud rate, data bits, stop bits, parity (EVEN, ODD, NONE), then the four above;</li>
 * <li>CAN: channel, baud rate, address of the PC, address of the device, then the four above;</li>
 * <li>BLE: the four above.</li>
 * </ul>
 * Example: "Serial/COM3@1#19200#8#1#EVEN#0#0#1000#256". Missing parameters take defaults.
 */
public final class Util {

    private static final int DEFAULT_TIMEOUT = 1000;
    private static final int DEFAULT_TELEGRAM_SIZE = 256;

    private Util() {
    }

    /**
     * Parses a key into its message: UsbMessage, SerialMessage, EthernetMessage, CanMessage or
     * BleMessage; null when the key is null or of no known type.
     */
    public static Object createCommMessage(String key) {
        if (key == null) {
            return null;
        }
        int slash = key.indexOf('/');
        int at = key.lastIndexOf('@');
        if (slash < 0 || at < slash) {
            return null;
        }
        String type = key.substring(0, slash);
        String target = key.substring(slash + 1, at);
        String[] params = key.substring(at).split("#", -1);
        switch (type) {
            case "USB":
                return new UsbMessage(type, params);
            case "Serial":
                return new SerialMessage(type, target, params);
            case "Ethernet":
                return new EthernetMessage(type, target, params);
            case "CAN":
                int split = target.indexOf('/');
                return split < 0 ? new CanMessage(type, target, "", params)
                        : new CanMessage(type, target.substring(0, split), target.substring(split + 1), params);
            case "BLE":
                return new BleMessage(type, target, params);
            default:
                return null;
        }
    }

    private static String[] timing(int unitId, int transmissionDelay, int responseDelay, int timeout) {
        return new String[]{"@" + unitId, String.valueOf(transmissionDelay), String.valueOf(responseDelay), String.valueOf(timeout)};
    }

    /** A connection key and its parameters. */
    public abstract static class SubscribeMessage {

        private final String type;
        private final String target;
        private final String[] params;
        /** Index of the transmission delay; response delay, timeout and telegram size follow. */
        private final int timingIndex;

        SubscribeMessage(String type, String target, String[] params, int timingIndex) {
            this.type = type;
            this.target = target;
            this.params = params;
            this.timingIndex = timingIndex;
        }

        int intParam(int index, int defaultValue) {
            try {
                return Integer.parseInt(params[index].trim());
            } catch (IndexOutOfBoundsException | NumberFormatException ex) {
                return defaultValue;
            }
        }

        String param(int index, String defaultValue) {
            return index < params.length ? params[index] : defaultValue;
        }

        String getTarget() {
            return target;
        }

        public String getMessageKey() {
            return type + "/" + target + String.join("#", params);
        }

        /** The unit from the first parameter, "@unit". */
        public int getUnitId() {
            try {
                return Integer.parseInt(params[0].substring(1).trim());
            } catch (IndexOutOfBoundsException | NumberFormatException ex) {
                return 0;
            }
        }

        public int getTransmissionDelay() {
            return intParam(timingIndex, 0);
        }

        public int getResponseDelay() {
            return intParam(timingIndex + 1, 0);
        }

        public int getTimeout() {
            return intParam(timingIndex + 2, DEFAULT_TIMEOUT);
        }

        public int getDeviceTelegramSize() {
            return intParam(timingIndex + 3, DEFAULT_TELEGRAM_SIZE);
        }
    }

    public static class UsbMessage extends SubscribeMessage {

        public UsbMessage(String type, String[] params) {
            super(type, "", params, 1);
        }

        public UsbMessage(String type, int unitId, int transmissionDelay, int responseDelay, int timeout) {
            this(type, timing(unitId, transmissionDelay, responseDelay, timeout));
        }
    }

    public static class SerialMessage extends SubscribeMessage {

        public SerialMessage(String type, String serialPort, String[] params) {
            super(type, serialPort, params, 5);
        }

        public String getSerialPort() {
            return getTarget();
        }

        public int getBaudrate() {
            return intParam(1, 19200);
        }

        public int getDatabits() {
            return intParam(2, 8);
        }

        public int getStopbits() {
            return intParam(3, 1);
        }

        public String getStrParity() {
            return param(4, "NONE");
        }
    }

    public static class EthernetMessage extends SubscribeMessage {

        public EthernetMessage(String type, String address, String[] params) {
            super(type, address, params, 1);
        }

        /** The device address without the ":port" suffix that a port other than 502 adds. */
        public String getHost() {
            int colon = getTarget().indexOf(':');
            return colon < 0 ? getTarget() : getTarget().substring(0, colon);
        }
    }

    public static class CanMessage extends SubscribeMessage {

        private final String driver;
        private final String hardware;

        public CanMessage(String type, String driver, String hardware, String[] params) {
            super(type, driver + "/" + hardware, params, 5);
            this.driver = driver;
            this.hardware = hardware;
        }

        public String getDriver() {
            return driver;
        }

        public String getHardware() {
            return hardware;
        }

        public int getChannel() {
            return intParam(1, 0);
        }

        public int getBaudrate() {
            return intParam(2, 250);
        }

        public int getCanAddressWps() {
            return intParam(3, 0);
        }

        public int getCanAddressDev() {
            return intParam(4, 1);
        }
    }

    public static class BleMessage extends SubscribeMessage {

        public BleMessage(String type, String address, String[] params) {
            super(type, address, params, 1);
        }

        public BleMessage(String type, int unitId, int transmissionDelay, int responseDelay, int timeout, String address) {
            this(type, address, timing(unitId, transmissionDelay, responseDelay, timeout));
        }
    }
}
