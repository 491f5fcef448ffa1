/*
 * Exposes the CommunicationSupportProvider that an implementation works with.
 */
package net.pelmevia.wps.wpscommunicationsupport;

public interface ModbusFileManagerProvider {

    CommunicationSupportProvider getCommunicationSupportProvider();

}
