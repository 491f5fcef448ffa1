/*
 * Turns raw Ethernet discovery replies into rows of the discovery table, with one byte array per
 * responding device, and shows them on a panel that is created on first use. load clears the
 * panel's table model and parses each reply as a sequence of number, size and data fields. It then
 * adds one row per unit ID found, repeating the device's MAC, DHCP flag and IP settings on each of
 * those rows. Afterwards it selects the first cell when any row exists and asks the panel to
 * resize its table.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class CommunicationConfigurationEthernetDiscoveryController {

    private CommunicationConfigurationEthernetDiscoveryPanel panel;
    private CommunicationConfigurationEthernetDiscoveryTableModel tableModel;

    /**
     * Creates the panel on first use and returns that same instance afterwards, so load and every
     * caller work on one table.
     */
    public CommunicationConfigurationEthernetDiscoveryPanel getComponent() {
        if (panel == null) {
            panel = new CommunicationConfigurationEthernetDiscoveryPanel();
        }
        return panel;
    }

    public void load(ArrayList<byte[]> discoveryDeviceList) throws UnsupportedEncodingException {
        
        // The model is taken from the panel's table rather than created here, so the rows added
        // below are the ones the panel displays; the cast relies on the panel's constructor having
        // installed this model type.
        tableModel = (CommunicationConfigurationEthernetDiscoveryTableModel) this.getComponent().getTable().getModel();
        tableModel.deleteAllRows();
        
        for (byte[] discoveryDevice : discoveryDeviceList) {
            // These values start fresh for each reply. Fields 10, 11 and 13 append to their lists,
            // while every other handled field number overwrites its value, so the last occurrence
            // wins.
            int fieldNumber = 0, fieldSize = 0, numberOfUnitID = 0;
            ArrayList<String> deviceName = new ArrayList<String>();
            ArrayList<String> firmwareVersion = new ArrayList<String>();
            ArrayList<String> serialNumber = new ArrayList<String>();
            ArrayList<String> unitId = new ArrayList<String>();
            String macAddress = "", ipAddress = "", netmask = "", gatewayAddress = "";
            boolean dhcp = false;

            // fields start at offset 6; each one is: number byte, size byte, data bytes
            for (int fieldPos = 6; fieldPos + 1 < discoveryDevice.length; fieldPos++) {
                // The loop test guarantees that both header bytes exist before these two reads;
                // masking with 0xFF keeps sizes from 128 to 255 positive.
                fieldNumber = discoveryDevice[fieldPos++] & 0xFF;
                fieldSize = discoveryDevice[fieldPos++] & 0xFF;

                // A field that claims more data than remains ends parsing of this reply, keeping
                // what was already read instead of failing on the copy.
                if (fieldSize > discoveryDevice.length - fieldPos) {
                    break;
                }

                byte[] fieldData = new byte[fieldSize];
                System.arraycopy(discoveryDevice, fieldPos, fieldData, 0, fieldSize);

                switch (fieldNumber) {
                    case 0:     //Mac Address
                        macAddress = byteArrayToStringMacFormat(fieldData);
                        break;
                    case 1:     //DHCP
                        if (fieldData.length >= 1) {
                            dhcp = (fieldData[0] == 0 ? false : true);
                        }
                        break;
                    case 2:     //IP Address
                        ipAddress = byteArrayToStringIpFormat(fieldData);
                        break;
                    case 3:     //Net Mask
                        netmask = byteArrayToStringIpFormat(fieldData);
                        break;
                    case 4:     //Default Gateway
                        gatewayAddress = byteArrayToStringIpFormat(fieldData);
                        break;
                    case 5:     //Number of Unit IDs
                        if (fieldData.length >= 1) {
                            numberOfUnitID = (fieldData[0] & 0xFF);
                        }
                        break;
                    case 10:    //Unit ID
                        if (fieldData.length >= 1) {
                            unitId.add(Integer.toString(fieldData[0] & 0xFF));
                        }
                        break;
                    case 11:    //Device Name
                        deviceName.add(new String(fieldData,"UTF-8"));
                        break;
                    case 12:    //Firmware
                        firmwareVersion.add(new String(fieldData, "UTF-8"));
                        break;
                    case 13:    //Serial Number
                        if (fieldData.length < 4) {
                            break;
                        }
                        long serial = 0;

                        // Bytes are little-endian, with byte 0 least significant; each mask clears
                        // the sign-extended high bits after widening, so the result is unsigned
                        // 32-bit. For example, {0x01,0x02,0x00,0x80} gives 0x80000201, which is
                        // 2147484161.
                        serial |= ((long) (fieldData[3] << 24) & 0xFF000000L);
                        serial |= ((long) (fieldData[2] << 16) & 0x00FF0000L);
                        serial |= ((long) (fieldData[1] << 8) & 0x0000FF00L);
                        serial |= ((long) (fieldData[0]) & 0x000000FFL);
                        serialNumber.add(Long.toString(serial));
                        break;
                    default:
                        break;
                }
                // Points at the last data byte so the loop's increment lands on the next field
                // number. A size-4 field numbered at offset 6 has data at 8 to 11, so this sets 11
                // and the next header is read at 12; a size of 0 sets 7, giving 8.
                fieldPos = fieldPos + fieldSize - 1;
            }
            // Lists are paired by index, so the row count is the smallest of the announced unit ID
            // count and the numbers of names, serials and unit IDs. A reply without field 5 adds
            // no rows.
            for (int id = 0; id < numberOfUnitID && id < deviceName.size() && id < serialNumber.size() && id < unitId.size(); id++) {
                CommunicationConfigurationEthernetDiscoveryTableModel.RowModel deviceRow = new CommunicationConfigurationEthernetDiscoveryTableModel.RowModel(deviceName.get(id), serialNumber.get(id), unitId.get(id), macAddress, dhcp, ipAddress, netmask, gatewayAddress);
                this.tableModel.addDeviceRow(deviceRow);
            }
        }
        // Selecting cell 0,0 gives the panel's row lookups a selected device right away; an empty
        // table stays unselected.
        if (tableModel.getRowCount() >= 1) {
            this.getComponent().getTable().setRowSelectionInterval(0, 0);
            this.getComponent().getTable().setColumnSelectionInterval(0, 0);
        }
        this.getComponent().updateTableVerticalSize();
    }

    public void exit() {
    }

    private String byteToStringHex(byte num) {
        char[] hexDigits = new char[2];
        // The shift keeps the sign, so the mask limits each nibble to 0 to 15; forDigit gives
        // lowercase letters, so 0xAB becomes "ab".
        hexDigits[0] = Character.forDigit((num >> 4) & 0xF, 16);
        hexDigits[1] = Character.forDigit((num & 0xF), 16);
        return new String(hexDigits);
    }

    private String byteArrayToStringMacFormat(byte[] data) {
        String macAddress = "";
        for (byte hex : data) {
            // After the first byte the string is never blank, so a colon precedes every later
            // byte: {0x00,0x1A,0xFF} gives "00:1a:ff", and an empty array gives "".
            if (!macAddress.isBlank()) {
                macAddress = macAddress + ":";
            }
            macAddress = macAddress + byteToStringHex(hex);
        }
        return macAddress;
    }

    private String byteArrayToStringIpFormat(byte[] data) {
        String address = "";
        for (byte octet : data) {
            if (!address.isBlank()) {
                address = address + ".";
            }
            address = address + Integer.toString(octet & 0xFF);
        }
        return address;
    }
}
