/*
 * Catalogues the monitorable Modbus TCP variables at master, device and request level. Each
 * variable carries a tag string, per-level visibility flags and an optional map from a numeric
 * value to its wording. The static description maps are built first and handed to the enum
 * constants by reference, so Device and Request can share one map. getLevelValues keeps the
 * constants flagged for a level; getDeviceVariables and getRequestVariables use that set to keep
 * the incoming tags that end with one of those constants' tags. getDescription resolves an exact
 * tag to its map, trying Request before Device.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusMonitoringVariableController;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusRequestPanel;

/**
 * List of variables for the master, device and request levels
 *
 */
public class ModbusTcpVariable 
{
    
    
    /**
     * Keyed by function code, with entries only for 1 to 6, 15 and 16, so Map.get on any other
     * code returns null. Map.of throws NullPointerException on a null value, so every constant
     * used here must be non-null when the class initializes.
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
    
    
    /**
     * Wording for the request addressing mode, stored under the "addressingMode" tag; only values
     * 0 and 1 have an entry.
     */
    private static final Map<Integer, String> offsetDescription = Map.of(
            0, ModbusRequestPanel.REQUEST_OFFSET_REGISTER_ADDRESS,
            1, ModbusRequestPanel.REQUEST_OFFSET_REGISTER_NUMBER
    );
    
    
    private static final Map<Integer, String> errorHandlingDescription = Map.of(
            0, ModbusRequestPanel.ERROR_HANDLING_KEEP,
            1, ModbusRequestPanel.ERROR_HANDLING_ZERO
    );
    
    
    /**
     * Keys are not contiguous: 2 to 5 have no entry, so a status value in that range looks up to
     * null.
     */
    private static final Map<Integer, String> statusDescription = Map.of(
            0, Bundle.MBTCP_STS_DISCONNECTED(),
            1, Bundle.MBTCP_STS_CONNECTED(),
            6, Bundle.MBTCP_STS_ERR_CNXN()
    );
    
    
    /**
     * Shared by Device.LAST_ERROR_ID and Request.ERROR_ID, so a change here alters the wording at
     * both levels; key 3 has no entry.
     */
    private static final Map<Integer, String> errorDescription = Map.of(
            0, Bundle.MBTCP_ERR_EXEC_OK(),
            1, Bundle.MBTCP_ERR_INVALID_DATA(),
            2, Bundle.MBTCP_ERR_CLIENT(),
            4, Bundle.MBTCP_ERR_TIMEOUT(),
            5, Bundle.MBTCP_ERR_ERROR_RESP(),
            6, Bundle.MBTCP_ERR_CNXN(),
            7, Bundle.MBTCP_ERR_CNXN_CLOSED(),
            8, Bundle.MBTCP_ERR_NOT_SERVER(),
            9, Bundle.MBTCP_ERR_NOT_REQUEST()
    );
    
    
    /**
     * Shared by Device.LAST_ERROR_CODE and Request.ERROR_CODE; keys 7 and 9 have no entry.
     */
    private static final Map<Integer, String> lastErrorDescription = Map.of(
            0, Bundle.MBTCP_ERR_OK(),
            1, Bundle.MBTCP_ERR_ILLEGAL_FUNC(),
            2, Bundle.MBTCP_ERR_BAD_ADDR(),
            3, Bundle.MBTCP_ERR_BAD_VALUE(),
            4, Bundle.MBTCP_ERR_DEV_FAIL(),
            5, Bundle.MBTCP_ERR_ACK(),
            6, Bundle.MBTCP_ERR_DEV_BUSY(),
            8, Bundle.MBTCP_ERR_PARITY(),
            10, Bundle.MBTCP_ERR_NO_PATH(),
            11, Bundle.MBTCP_ERR_NO_RESP()
    );
    
    
    /**
     * Wording for the request "trigger" variable, values 0 to 2.
     */
    private static final Map<Integer, String> triggerDescription = Map.of(
            0, Bundle.ModbusRequestPanel_TG_00(),
            1, Bundle.ModbusRequestPanel_TG_01(),
            2, Bundle.ModbusRequestPanel_TG_02()
    );
    
    
    /**
     * Arguments are tag, read-write flag, master visibility, device visibility and description
     * map. No constant here is read-write, ADDRESS is the only one shown at master level, and
     * RESP_TIMEOUT_COUNTER is shown at neither level, so getLevelValues never returns it.
     */
    public enum Device {
        ADDRESS(                "address"                  ,false, true, true , null),
        PORT(                   "port"                     ,false, false, true, null),
        UNITID(                 "unitID"                   ,false, false, true, null),
        ENABLE(                 "enable"                   ,false, false, true, null),
        STATUS(                 "status"                   ,false, false, true, statusDescription),
        CONN_ID(                "connectionID"             ,false, false, true, null),
        RESP_TIMEOUT(           "responseTimeout"          ,false, false, true, null),
        RESP_TIMEOUT_COUNTER(   "responseTimeoutCounter"   ,false, false,false, null),
        RESP_COUNTER(           "responseCounter"          ,false, false, true, null),
        RESP_ERROR_COUNTER(     "responseErrorCounter"     ,false, false, true, null),
        REQ_COUNTER(            "requestCounter"           ,false, false, true, null),
        NO_ANSWER_COUNTER(      "noAnswerCounter"          ,false, false, true, null),
        LAST_ERROR_REQUEST_ID(  "lastErrorRequestID"       ,false, false, true, null),
        LAST_ERROR_ID(          "lastErrorID"              ,false, false, true, errorDescription),
        LAST_ERROR_CODE(        "lastErrorCode"            ,false, false, true, lastErrorDescription);
        
        private final String tag;
        private final boolean rw;
        private final boolean visibleMaster;
        private final boolean visibleDevice;
        /**
         * Null for variables whose values have no wording; otherwise one of the shared
         * unmodifiable maps, returned as is by the getter.
         */
        private final Map<Integer, String> valueDescriptions;
        
        private Device(String tag, boolean rw, boolean visibleMaster, boolean visibleDevice, Map<Integer, String> valueDescriptions){
            this.tag = tag;
            this.rw = rw;
            this.visibleMaster = visibleMaster;
            this.visibleDevice = visibleDevice;
            this.valueDescriptions = valueDescriptions;
        }
        
        public String getTag(){
            return tag;
        }
        
        public boolean getReadWrite(){
            return rw;
        }
        
        public boolean getVisibleMaster(){
            return visibleMaster;
        }
        
        public boolean getVisibleDevice(){
            return visibleDevice;
        }

        public Map<Integer, String> getValueDescriptions() {
            return valueDescriptions;
        }

        /**
         * Gives an array with the variables for the indicated level
         * @param level indicated level
         * @return Variables of the required level
         */
        public static Device[] getLevelValues( ModbusMonitoringVariableController.LEVEL level ){
            List<Device> list = new ArrayList<>();
            for (Device d: Device.values()) {
                // Device has no request-level flag, so REQUEST or any other level reaches default
                // and yields an empty array.
                boolean visible = switch (level){
                    case MASTER -> d.getVisibleMaster();
                    case DEVICE -> d.getVisibleDevice();
                    default     -> false;
                };
                if(visible) list.add(d);
            }
            // Result keeps enum declaration order, since values() is walked in that order.
            return list.toArray(Device[]::new);
        }
    }

    /**
     * Arguments are tag, read-write flag, then master, device and request visibility, then the
     * description map. No constant is read-write or shown at master level, only ENABLE and
     * ERROR_ID are shown at device level, and each constant except CYCLE_TIME_COUNTER is shown at
     * request level.
     */
    public enum Request {
        ENABLE(                 "enable"                   ,false,false, true, true, null),
        NUMBER_OF_DATA(         "numberOfData"             ,false,false,false, true, null),
        INITIAL_DATA_ADDRESS(   "initialDataAddress"       ,false,false,false, true, null),
        FUNCTION_CODE(          "functionCode"             ,false,false,false, true, functionCodesDescription),
        OFFSET(                 "addressingMode"           ,false,false,false, true, offsetDescription),
        ERROR_HANDLING(         "errorHandling"            ,false,false,false, true, errorHandlingDescription),
        ERROR_ID(               "errorID"                  ,false,false, true, true, errorDescription),
        ERROR_CODE(             "errorCode"                ,false,false,false, true, lastErrorDescription),
        CYCLE_TIME(             "cycleTime"                ,false,false,false, true, null),
        REAL_CYCLE_TIME(        "realCycleTime"            ,false,false,false, true, null),
        CYCLE_TIME_COUNTER(     "cycleTimeCounter"         ,false,false,false,false, null),
        TRIGGER(                "trigger"                  ,false,false,false, true, triggerDescription);

        private final String tag;
        private final boolean rw;
        private final boolean visibleMaster;
        private final boolean visibleDevice;
        private final boolean visibleRequest;
        /**
         * Null for variables without value wording; otherwise a static map that may also be held
         * by a Device constant.
         */
        private final Map<Integer, String> valueDescriptions;
        
        private Request(String tag, boolean rw, boolean visibleMaster, boolean visibleDevice, boolean visibleRequest, Map<Integer, String> valueDescriptions){
            this.tag = tag;
            this.rw = rw;
            this.visibleMaster = visibleMaster;
            this.visibleDevice = visibleDevice;
            this.visibleRequest = visibleRequest;
            this.valueDescriptions = valueDescriptions;
        }
        
        public String getTag(){
            return tag;
        }
        
        public boolean getReadWrite(){
            return rw;
        }
        
        public boolean getVisibleMaster(){
            return visibleMaster;
        }
        
        public boolean getVisibleDevice(){
            return visibleDevice;
        }
        
        public boolean getVisibleRequest(){
            return visibleRequest;
        }

        public Map<Integer, String> getValueDescriptions() {
            return valueDescriptions;
        }
        
        /**
         * Gives an array with the variables for the indicated level
         * @param level indicated level
         * @return Variables of the required level
         */
        public static Request[] getLevelValues( ModbusMonitoringVariableController.LEVEL level ){
            List<Request> list = new ArrayList<>();
            for (Request r: Request.values()) {
                // Same filter as Device.getLevelValues, plus the request level; MASTER always
                // yields an empty array here.
                boolean visible = switch (level){
                    case MASTER  -> r.getVisibleMaster();
                    case DEVICE  -> r.getVisibleDevice();
                    case REQUEST -> r.getVisibleRequest();
                    default      -> false;
                };
                if(visible) list.add(r);
            }
            return list.toArray(Request[]::new);
        }
    }
    
    /**
     * Gets a list of tags that belong to the device level and are monitorable
     * @param list list of tags
     * @param level level of the master or device
     * @return list of tags that belong to the device level and are monitorable
     */
    public static List<String> getDeviceVariables(List<String> list, ModbusMonitoringVariableController.LEVEL level){
        // A tag is kept when it ends with any level tag, so prefixed names pass: at DEVICE level
        // "dev1.status" is kept via "status". endsWith is case-sensitive, so "dev1.lastErrorCode"
        // is not taken as "errorCode". Input order is preserved, an empty list gives an empty
        // result, and a null element makes endsWith throw.
        List<Device> deviceList = Arrays.asList(Device.getLevelValues(level));
        List<String> filteredList = list
        .stream()
        .filter(tag -> deviceList.stream().anyMatch(v -> tag.endsWith(v.getTag())))
        .collect(Collectors.toList());
        return filteredList;
    }
    
    /**
     * Gets a list of tags that belong to the request level and are monitorable
     * @param list list of tags
     * @param level level of the master, device or request
     * @return list of tags that belong to the request level and are monitorable
     */
    public static List<String> getRequestVariables(List<String> list, ModbusMonitoringVariableController.LEVEL level){
        // Holds Request constants despite its name. Because "enable" is a tag in both enums, a
        // name such as "x.enable" passes this filter and the device one alike.
        List<Request> deviceList = Arrays.asList(Request.getLevelValues(level));
        List<String> filteredList = list
        .stream()
        .filter(tag -> deviceList.stream().anyMatch(v -> tag.endsWith(v.getTag())))
        .collect(Collectors.toList());
        return filteredList;
    }
    
    /**
     * Gets the map id-wording corresponding to the specified variable
     * @param tagName name of the cell value or tag linked to it
     * @return map id-wording corresponding to the specified variable
     */
    public static  Map<Integer, String> getDescription(String tagName){
        // Tags are compared by exact equality, so a prefixed name such as "dev1.status" finds
        // nothing. When no Request matches, Optional.get throws NoSuchElementException, and the
        // catch turns that into the Device lookup. Request wins on shared tags: "enable" returns
        // Request.ENABLE's map, which is null.
        try {
            Request r = Arrays.asList(Request.values())
                    .stream()
                    .filter(v -> v.getTag().equals(tagName))
                    .findFirst()
                    .get();
             return r.getValueDescriptions();
        } catch (Exception ex1) {
            // Same exact-match search over Device; a miss throws again and is swallowed, falling
            // through to the null return.
            try {
                Device d = Arrays.asList(Device.values())
                        .stream()
                        .filter(v -> v.getTag().equals(tagName))
                        .findFirst()
                        .get();
                return  d.getValueDescriptions();
            } catch (Exception ex2) {
            }
        }
        // Null here means the tag is unknown, but a known tag without wording also gives null, so
        // callers cannot tell the two apart.
        return null;
    }
    
}
