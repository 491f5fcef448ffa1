/*
 * Declares an empty trace controller type with no fields or methods.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000extension.trace;

public class TraceController_MVW3000 {
}
