package net.pelmevia.wps.wpsresourceprojectplc.plc200;

/**
 *
 * Memory area support for PLC200 12X, same layout as PLC200
 *
 */
public class MemoryAreaSupport_PLC200_12X extends MemoryAreaSupport_PLC200 {

}
