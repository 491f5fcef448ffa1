/*
 * Maps the monitoring variable tags of a Modbus RTU device and of its requests to per-level
 * visibility flags and to tables that turn raw integer values into display text. Each Device or
 * Request constant carries its tag suffix, a read/write flag, one visibility flag per level and an
 * optional code table taken from the static maps above. getLevelValues picks the constants visible
 * at a given level. getDeviceVariables and getRequestVariables then keep only the incoming
 * variable names whose ending matches one of those tags, so the level alone decides which names
 * survive.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusMonitoringVariableController;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusRequestPanel;

public class ModbusRtuVariable {

    /**
     * Code-to-text tables. Map.of makes each one immutable, rejects null values and fails class
     * initialization on a repeated key. A code with no entry has no text, so a lookup for it
     * returns null.
     */
    private static final Map<Integer, String> functionCodesDescription = Map.of(
            1, ModbusRequestPanel.FC01_DESCRIPTION,
            2, ModbusRequestPanel.FC02_DESCRIPTION,
            3, ModbusRequestPanel.FC03_DESCRIPTION,
            4, ModbusRequestPanel.FC04_DESCRIPTION,
            5, ModbusRequestPanel.FC05_DESCRIPTION,
            6, ModbusRequestPanel.FC06_DESCRIPTION,
            15, ModbusRequestPanel.FC15_DESCRIPTION,
            16, ModbusRequestPanel.FC16_DESCRIPTION
    );

    private static final Map<Integer, String> offsetDescription = Map.of(
            0, ModbusRequestPanel.REQUEST_OFFSET_REGISTER_ADDRESS,
            1, ModbusRequestPanel.REQUEST_OFFSET_REGISTER_NUMBER
    );

    private static final Map<Integer, String> errorHandlingDescription = Map.of(
            0, ModbusRequestPanel.ERROR_HANDLING_KEEP,
            1, ModbusRequestPanel.ERROR_HANDLING_ZERO
    );

    /**
     * Values 2 and 3 have no entry here, so a lookup for either returns null.
     */
    private static final Map<Integer, String> statusDescription = Map.of(
            0, Bundle.MBRTU_STS_DISCONNECTED(),
            1, Bundle.MBRTU_STS_CONNECTED(),
            4, Bundle.MBRTU_STS_TIMEOUT_ERROR()
    );

    private static final Map<Integer, String> errorDescription = Map.of(
            0, Bundle.MBRTU_ERR_EXEC_OK(),
            1, Bundle.MBRTU_ERR_INVALID_DATA(),
            2, Bundle.MBRTU_ERR_NOT_MASTER(),
            4, Bundle.MBRTU_ERR_TIMEOUT(),
            5, Bundle.MBRTU_ERR_RESP(),
            6, Bundle.MBRTU_ERR_NOT_SLAVE(),
            7, Bundle.MBRTU_ERR_NOT_REQUEST()
    );

    /**
     * Holds ten pairs, the most the Map.of overloads accept; an eleventh entry needs Map.ofEntries
     * instead.
     */
    private static final Map<Integer, String> lastErrorDescription = Map.of(
            0, Bundle.MBRTU_ERR_OK(),
            1, Bundle.MBRTU_ERR_ILLEGAL_FUNC(),
            2, Bundle.MBRTU_ERR_BAD_ADDR(),
            3, Bundle.MBRTU_ERR_BAD_VALUE(),
            4, Bundle.MBRTU_ERR_DEV_FAIL(),
            5, Bundle.MBRTU_ERR_ACK(),
            6, Bundle.MBRTU_ERR_DEV_BUSY(),
            8, Bundle.MBRTU_ERR_PARITY(),
            10, Bundle.MBRTU_ERR_NO_PATH(),
            11, Bundle.MBRTU_ERR_NO_RESP()
    );

    private static final Map<Integer, String> triggerDescription = Map.of(
            0, Bundle.ModbusRequestPanel_TG_00(),
            1, Bundle.ModbusRequestPanel_TG_01(),
            2, Bundle.ModbusRequestPanel_TG_02()
    );

    /**
     * Every constant has rw and visibleMaster false, so MASTER selects none of them. DEVICE
     * selects all but PORT, UNITID, CONN_ID and RESP_TIMEOUT_COUNTER.
     */
    public enum Device {
        ADDRESS("address", false, false, true, null),
        PORT("port", false, false, false, null),
        UNITID("unitID", false, false, false, null),
        ENABLE("enable", false, false, true, null),
        STATUS("status", false, false, true, statusDescription),
        CONN_ID("connectionID", false, false, false, null),
        RESP_TIMEOUT("responseTimeout", false, false, true, null),
        RESP_TIMEOUT_COUNTER("responseTimeoutCounter", false, false, false, null),
        RESP_COUNTER("responseCounter", false, false, true, null),
        RESP_ERROR_COUNTER("responseErrorCounter", false, false, true, null),
        REQ_COUNTER("requestCounter", false, false, true, null),
        NO_ANSWER_COUNTER("noAnswerCounter", false, false, true, null),
        LAST_ERROR_REQUEST_ID("lastErrorRequestID", false, false, true, null),
        LAST_ERROR_ID("lastErrorID", false, false, true, errorDescription),
        LAST_ERROR_CODE("lastErrorCode", false, false, true, lastErrorDescription);

        private final String tag;
        private final boolean rw, visibleMaster, visibleDevice;
        private final Map<Integer, String> valueDescriptions;
        private Device(String tag, boolean rw, boolean visibleMaster, boolean visibleDevice, Map<Integer, String> valueDescriptions) {
            this.tag = tag;
            this.rw = rw;
            this.visibleMaster = visibleMaster;
            this.visibleDevice = visibleDevice;
            this.valueDescriptions = valueDescriptions;
        }

        public String getTag() {
            return tag;
        }

        public boolean getReadWrite() {
            return rw;
        }

        public boolean getVisibleMaster() {
            return visibleMaster;
        }

        public boolean getVisibleDevice() {
            return visibleDevice;
        }

        /**
         * Returns null for constants built without a code table, so callers must check for null
         * before looking up a value.
         */
        public Map<Integer, String> getValueDescriptions() {
            return valueDescriptions;
        }

        /**
         * Walks values() in declaration order and keeps the constants whose flag for the level is
         * set. A level with no case here, such as REQUEST, falls to default and yields an empty
         * array rather than an error.
         */
        public static Device[] getLevelValues(ModbusMonitoringVariableController.LEVEL level) {
            List<Device> list = new ArrayList<>();
            for (Device d : values()){
                boolean visible = false;
                switch (level){
                    case MASTER: visible = d.getVisibleMaster(); break;
                    case DEVICE: visible = d.getVisibleDevice(); break;
                    default: break;
                }
                if (visible) list.add(d);
            }
            return list.toArray(Device[]::new);
        }

    }

    /**
     * visibleMaster and visibleDevice are false for every constant, so only REQUEST selects any,
     * and it selects all but CYCLE_TIME_COUNTER. rw is false throughout.
     */
    public enum Request {

        ENABLE("enable", false, false, false, true, null),
        NUMBER_OF_DATA("numberOfData", false, false, false, true, null),
        INITIAL_DATA_ADDRESS("initialDataAddress", false, false, false, true, null),
        FUNCTION_CODE("functionCode", false, false, false, true, functionCodesDescription),
        OFFSET("addressingMode", false, false, false, true, offsetDescription),
        ERROR_HANDLING("errorHandling", false, false, false, true, errorHandlingDescription),
        ERROR_ID("errorID", false, false, false, true, errorDescription),
        ERROR_CODE("errorCode", false, false, false, true, lastErrorDescription),
        CYCLE_TIME("cycleTime", false, false, false, true, null),
        REAL_CYCLE_TIME("realCycleTime", false, false, false, true, null),
        CYCLE_TIME_COUNTER("cycleTimeCounter", false, false, false, false, null),
        TRIGGER("trigger", false, false, false, true, triggerDescription);

        private final String tag;
        private final boolean rw, visibleMaster, visibleDevice, visibleRequest;
        private final Map<Integer, String> valueDescriptions;
        private Request(String tag, boolean rw, boolean visibleMaster, boolean visibleDevice, boolean visibleRequest, Map<Integer, String> valueDescriptions) {
            this.tag = tag;
            this.rw = rw;
            this.visibleMaster = visibleMaster;
            this.visibleDevice = visibleDevice;
            this.visibleRequest = visibleRequest;
            this.valueDescriptions = valueDescriptions;
        }

        public String getTag() {
            return tag;
        }

        public boolean getReadWrite() {
            return rw;
        }

        public boolean getVisibleMaster() {
            return visibleMaster;
        }

        public boolean getVisibleDevice() { return visibleDevice; }

        public boolean getVisibleRequest() {
            return visibleRequest;
        }

        public Map<Integer, String> getValueDescriptions() { return valueDescriptions; }

        /**
         * Same selection as Device.getLevelValues with an extra REQUEST branch; with the flags
         * above, MASTER and DEVICE return empty arrays.
         */
        public static Request[] getLevelValues(ModbusMonitoringVariableController.LEVEL level) {
            List<Request> list = new ArrayList<>();
            for (Request r : values()){
                boolean visible = false;
                switch (level){
                    case MASTER: visible = r.getVisibleMaster(); break;
                    case DEVICE: visible = r.getVisibleDevice(); break;
                    case REQUEST: visible = r.getVisibleRequest(); break;
                    default: break;
                }
                if (visible) list.add(r);
            }
            return list.toArray(Request[]::new);
        }

    }

    /**
     * Filters by a case-sensitive suffix with no separator check. For level DEVICE,
     * "slave1.enable" is kept because it ends with "enable", while "slave1.port" is dropped
     * because PORT is hidden there. Input order and duplicates are kept, and an empty list or a
     * level that selects nothing gives an empty result.
     */
    public static List<String> getDeviceVariables(List<String> list, net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusMonitoringVariableController.LEVEL level) {

        List<Device> deviceList = Arrays.asList(Device.getLevelValues(level));

        // anyMatch stops at the first tag that fits, so each name appears at most once per
        // occurrence in the input.
        List<String> filteredList = list.stream()
                .filter(tag -> deviceList.stream().anyMatch(v -> tag.endsWith(v.getTag())))
                .collect(Collectors.toList());

        return filteredList;
    }

    /**
     * Same suffix filter over the Request constants, even though the local is named deviceList.
     * With level REQUEST, "r1.cycleTimeCounter" is dropped because no visible tag, including
     * "cycleTime", is a suffix of it.
     */
    public static List<String> getRequestVariables(List<String> list, net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusMonitoringVariableController.LEVEL level) {

        List<Request> deviceList = Arrays.asList(Request.getLevelValues(level));

        List<String> filteredList = list.stream()
                .filter(tag -> deviceList.stream().anyMatch(v -> tag.endsWith(v.getTag())))
                .collect(Collectors.toList());

        return filteredList;
    }



}
