/*
 * Maps each PLC300 setup version constant to its revision number, counting from 1 to 4.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300;

public class SetupConfiguration_PLC300 {

    public static int SETUP_PLC300_V130_REV = 1;
    public static int SETUP_PLC300_V140_REV = 2;
    public static int SETUP_PLC300_V230_REV = 3;
    public static int SETUP_PLC300_V240_REV = 4;

}
