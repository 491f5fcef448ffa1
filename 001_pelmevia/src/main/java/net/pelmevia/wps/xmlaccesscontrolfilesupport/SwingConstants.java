/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

class SwingConstants {
}
