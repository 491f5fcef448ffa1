/*
 * Declares how a Modbus compiler fills the bytes for one request, and pairs a slave instance name
 * with that slave's request list.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

public interface WpsCompilerModbus {

    public static class SlaveRequests {

        private final String slaveInstance;
        private final ArrayList<Request> requestList;

        /**
         * Stores the given list itself rather than a copy, so later changes to that list show
         * through getRequestList.
         */
        public SlaveRequests(String slaveInstance, ArrayList<Request> requestList) {
            this.slaveInstance = slaveInstance;
            this.requestList = requestList;
        }

        public ArrayList<Request> getRequestList() {
            return requestList;
        }

        public String getSlaveInstance() {
            return slaveInstance;
        }

    }

    /**
     * Builds the buffer for one request of the named slave from the shared library and the code
     * variables; implementations may throw NoSuchFieldException.
     */
    ByteBuffer fillRequestsBuffer(AbstractCompilerVariables modbusSharedLib,
            CodeStruct variables,
            String slaveInstance,
            Request request) throws NoSuchFieldException;
}
