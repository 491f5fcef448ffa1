/*
 * Swing table model that holds one RowModel per discovered device unit and takes every column
 * property from the nested COLUMN enum. A column index is the enum ordinal, so names, classes and
 * the panel's preferred widths all come from COLUMN.values()[index]. getValueAt asks a row for the
 * value of that constant. RowModel is a mutable holder for one row's name, serial number and unit
 * ID, plus the network settings of its device.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CommunicationConfigurationEthernetDiscoveryTableModel extends AbstractTableModel {

    /**
     * Rows in display order; the controller clears and refills this list on each load, and JTable
     * reads it through getRowCount and getValueAt.
     */
    private final List<RowModel> deviceRows = new ArrayList<>();

    @Override
    public String getColumnName(int column) {
        // Names come from the Bundle methods passed to the COLUMN constants, so column 0 shows
        // DEVICE_NAME's text; an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return RowModel.COLUMN.values()[column].columnName();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // DHCP is the only Boolean column, so JTable draws it with its Boolean check box renderer;
        // every other column is a String.
        return RowModel.COLUMN.values()[columnIndex].clazz();
    }

    @Override
    public int getRowCount() {
        return deviceRows.size();
    }

    @Override
    public int getColumnCount() {
        return RowModel.COLUMN.values().length;
    }

    @Override
    public Object getValueAt(int index, int columnIndex) {
        // Looks up the row first and then the COLUMN constant for the index, and lets getValue
        // pick the field; a row index out of range throws from List.get.
        return deviceRows.get(index).getValue(RowModel.COLUMN.values()[columnIndex]);
    }

    public void deleteAllRows() {
        deviceRows.clear();
    }
    
    public void addDeviceRow(RowModel row) {
        this.deviceRows.add(row);
    }
    
    /**
     * The panel uses this to return the selected device; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public RowModel getRowModel(int index) {
        return deviceRows.get(index);
    }
    
    public static final class RowModel {
        
        public RowModel(String deviceName, String serialNumber, String unitId, String macAddress, boolean dhcp, String ipAddress, String netmask, String gatewayAddress) {
            this.deviceName = deviceName;
            this.serialNumber = serialNumber;
            this.unitId = unitId;
            this.macAddress = macAddress;
            this.dhcp = dhcp;
            this.ipAddress = ipAddress;
            this.netmask = netmask;
            this.gatewayAddress = gatewayAddress;
        }
        
        /**
         * Declaration order defines the column order and the ordinals used as column indexes. The
         * third argument is the preferred width that the panel applies, and the widths total 670
         * pixels.
         */
        public enum COLUMN {
            DEVICE_NAME(Bundle.CommunicationConfigurationEthernetDiscoveryController_Jtable_Column1(), String.class, 90),
            SERIAL_NUMBER(Bundle.CommunicationConfigurationEthernetDiscoveryController_Jtable_Column2(), String.class, 90),
            UNIT_ID(Bundle.CommunicationConfigurationEthernetDiscoveryController_Jtable_Column3(), String.class, 50),
            MAC_ADDRESS(Bundle.CommunicationConfigurationEthernetDiscoveryController_Jtable_Column4(), String.class, 100),
            DHCP(Bundle.CommunicationConfigurationEthernetDiscoveryController_Jtable_Column5(), Boolean.class, 40),
            IP_ADDRESS(Bundle.CommunicationConfigurationEthernetDiscoveryController_Jtable_Column6(), String.class, 100),
            NETMASK(Bundle.CommunicationConfigurationEthernetDiscoveryController_Jtable_Column7(), String.class, 100),
            DEFAULT_ADDRESS(Bundle.CommunicationConfigurationEthernetDiscoveryController_Jtable_Column8(), String.class, 100);
            

            private final String columnName;
            private final Class<?> clazz;
            private final int preferredWidth;

            private COLUMN(String name, Class<?> clazz, int preferredWidth) {
                this.columnName = name;
                this.clazz = clazz;
                this.preferredWidth = preferredWidth;
            }

            public String columnName() {
                return columnName;
            }

            public Class<?> clazz() {
                return clazz;
            }

            public int preferredWidth() {
                return preferredWidth;
            }
        }

        private String deviceName;
        private String serialNumber;
        private String unitId;
        private String macAddress;
        private boolean dhcp;
        private String ipAddress;
        private String netmask;
        private String gatewayAddress;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getSerialNumber() {
	    return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
	    this.serialNumber = serialNumber;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getMacAddress() {
            return macAddress;
        }

        public void setMacAddress(String macAddress) {
            this.macAddress = macAddress;
        }

        public boolean getDhcp() {
            return dhcp;
        }

        public void setDhcp(boolean dhcp) {
            this.dhcp = dhcp;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public String getNetmask() {
            return netmask;
        }

        public void setNetmask(String netmask) {
            this.netmask = netmask;
        }

        /**
         * The DEFAULT_ADDRESS column shows the gateway address through this getter;
         * setDefaultAddress writes the same field.
         */
        public String getDefaultAddress() {
            return gatewayAddress;
        }

        public void setDefaultAddress(String defaultAddress) {
            this.gatewayAddress = defaultAddress;
        }

        /**
         * Maps each COLUMN constant to its getter, and every constant has a case. DHCP returns the
         * boolean autoboxed as a Boolean, matching the class declared for that column.
         */
        public Object getValue(RowModel.COLUMN column) {
            switch (column) {
                case DEVICE_NAME:
                    return getDeviceName();
                case SERIAL_NUMBER:
                    return getSerialNumber();
                case UNIT_ID:
                    return getUnitId();
                case MAC_ADDRESS:
                    return getMacAddress();
                case DHCP:
                    return getDhcp();
                case IP_ADDRESS:
                    return getIpAddress();
                case NETMASK:
                    return getNetmask();
                case DEFAULT_ADDRESS:
                    return getDefaultAddress();
                default:
                    throw new IllegalAccessError("Invalid column");
            }
        }
    }
}
