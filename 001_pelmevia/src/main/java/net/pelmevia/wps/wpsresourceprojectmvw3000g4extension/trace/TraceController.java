/*
 * Declares an abstract trace controller type with no members of its own.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.trace;

public abstract class TraceController {
}
