/*
 * Declares full and cloud-services-only builds, each returning a boolean result.
 */
package net.pelmevia.wps.wpsprojectapi;

public interface CompileResourceProvider {
    
    public boolean buildAll();
    
    public boolean buildCloudServicesOnly();
}
