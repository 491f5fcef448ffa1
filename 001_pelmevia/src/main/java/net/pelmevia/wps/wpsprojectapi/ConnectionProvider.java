/*
 * Declares a single operation that stops the current connection.
 */
package net.pelmevia.wps.wpsprojectapi;

public interface ConnectionProvider {
    public void stopConnection();
}
