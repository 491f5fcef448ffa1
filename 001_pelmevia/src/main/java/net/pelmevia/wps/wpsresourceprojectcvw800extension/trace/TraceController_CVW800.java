/*
 * Declares an empty class with no fields, constructors or methods.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800extension.trace;

public class TraceController_CVW800 {
}
