/*
 * An empty placeholder class in the project package.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.project;

public class CommunicationsResourceNode {}
