/*
 * Parses a little-endian byte table into a list of per-parameter visibility and read-only flags,
 * taken from one fixed group.
 */
package net.pelmevia.wps.xmlaccesscontrolapi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class AccessControlImpl {

    public static class AccessControlDeviceData {

        /**
         * Presets with net id 0: EMPTY is hidden and read-only, ADMIN is visible and writable,
         * GUEST is visible and read-only.
         */
        public final static AccessControlDeviceData EMPTY = new AccessControlDeviceData(0, false, true);
        public final static AccessControlDeviceData ADMIN = new AccessControlDeviceData(0, true, false);
        public final static AccessControlDeviceData GUEST = new AccessControlDeviceData(0, true, true);

        private final long netId;
        private final boolean visible;
        private final boolean readOnly;

        AccessControlDeviceData(long id, boolean visible, boolean readOnly) {
            this.netId = id;
            this.visible = visible;
            this.readOnly = readOnly;
        }

        public long getNetId() {
            return netId;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isReadOnly() {
            return readOnly;
        }
    }

    private final List<AccessControlDeviceData> accessControlDeviceList;

    private AccessControlImpl(List<AccessControlDeviceData> accessControlDeviceList) {
        this.accessControlDeviceList = accessControlDeviceList;
    }

    public List<AccessControlDeviceData> getAccessControlDeviceList() {
        return accessControlDeviceList;
    }

    /**
     * Layout read here: a skipped short, then the parameter count, then groups that each take 16
     * bytes plus 4 per parameter; an empty array yields an empty list. With a count of 5, group 2
     * starts at 4 + 2 * (16 + 20) = 76. An array too short for that offset or its entries makes
     * ByteBuffer throw.
     */
    public static AccessControlImpl create(byte[] array) {
        ByteBuffer buffer = ByteBuffer.wrap(array);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        List<AccessControlDeviceData> acd = new ArrayList<>();
        if (buffer.capacity() > 0) {
            buffer.getShort();
            short parameterQtd = buffer.getShort();
            int selectedGroup = 2;
            // skip the header and the groups before the selected one
            int offset = 4 + (selectedGroup * (16 + (parameterQtd * 4)));
            buffer.position(offset);
            byte[] groupName = new byte[12];
            buffer.get(groupName);
            buffer.getInt();
            // Each entry consumes 4 bytes. The loop runs once per parameter.
            for (int i = 0; i < parameterQtd; i++) {
                // Each entry holds a skipped byte, a short address that becomes the net id, and a
                // permission byte whose bit 1 gives visible and bit 0 gives read-only, so 0b10 is
                // visible and writable.
                buffer.get();
                short address = buffer.getShort();
                byte permissions = buffer.get();
                acd.add(new AccessControlDeviceData(address, ((permissions >> 1) & 1) > 0, (permissions & 1) > 0));
            }
        }
        return new AccessControlImpl(acd);
    }

}
