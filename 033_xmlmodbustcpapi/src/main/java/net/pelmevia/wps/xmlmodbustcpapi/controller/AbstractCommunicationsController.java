/*
 * Holds only the shared communications folder name constant.
 */
package net.pelmevia.wps.xmlmodbustcpapi.controller;

public abstract class AbstractCommunicationsController {
    
    public static final String COMMUNICATIONS_FOLDER = "communications";
    
}
