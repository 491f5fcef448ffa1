/*
 * Converts IPv4 addresses between dotted strings and long values and tests them against the
 * private ranges 10/8, 172.16/12 and 192.168/16. The range bounds are built with the same
 * string-to-long conversion, so isPrivateIPv4 expects big-endian longs like those from
 * ipv4StringToLongBigEndian.
 */
package net.pelmevia.wps.wpsutilities.communication;

public class Ethernet {

    private static final long START_IP_RANGE_10 = ipv4StringToLongBigEndian("10.0.0.0");
    private static final long END_IP_RANGE_10 = ipv4StringToLongBigEndian("10.255.255.255");
    private static final long START_IP_RANGE_172 = ipv4StringToLongBigEndian("172.16.0.0");
    private static final long END_IP_RANGE_172 = ipv4StringToLongBigEndian("172.31.255.255");
    private static final long START_IP_RANGE_192 = ipv4StringToLongBigEndian("192.168.0.0");
    private static final long END_IP_RANGE_192 = ipv4StringToLongBigEndian("192.168.255.255");

    private Ethernet() {
        throw new IllegalStateException("Utility class");
    }

    public static boolean isPrivateIPv4(long ip) {
        return ip >= START_IP_RANGE_10 && ip <= END_IP_RANGE_10
                || ip >= START_IP_RANGE_172 && ip <= END_IP_RANGE_172
                || ip >= START_IP_RANGE_192 && ip <= END_IP_RANGE_192;
    }

    public static long ipv4StringToLongBigEndian(String ipAddress) {
        String[] ipAddressInArray = ipAddress.split("\\.");
        long result = 0;
        for (int i = 0; i < ipAddressInArray.length; i++) {
            int power = 3 - i;
            int ip = Integer.parseInt(ipAddressInArray[i]);
            result += ip * Math.pow(256, power);
        }
        return result;
    }

    public static String ipv4LongBigEndianToString(long ip) {
        return ((ip >> 24) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "."
                + ((ip >> 8) & 0xFF) + "."
                + (ip & 0xFF);
    }

    public static String ipv4LongLittleEndianToString(long ip) {
        return (ip & 0xFF & 0xFF) + "."
                + ((ip >> 8) & 0xFF) + "."
                + ((ip >> 16) & 0xFF) + "."
                + (ip >> 24);
    }
    
    public static boolean isValidStringIPv4(String ipAddress) {
        // The -1 limit keeps trailing empty parts, so "1.2.3." splits into four parts and then
        // fails on the empty one.
        String[] parts = ipAddress.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            try {
                int intPart = Integer.parseInt(part);
                if (intPart < 0 || intPart > 255) {
                    return false;
                }
                // Rejects parts that parse but are not written canonically, such as "01", "+1" or
                // "-0".
                if (!part.equals(String.valueOf(intPart))) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
