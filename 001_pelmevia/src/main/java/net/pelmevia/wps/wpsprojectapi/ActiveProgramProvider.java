package net.pelmevia.wps.wpsprojectapi;

/**
 * Tells whether this Resource is the program that is active on the device.
 */
public interface ActiveProgramProvider {
    /**
     * Indica se o Resource é o programa atualmente ativo no equipamento.
     */
    boolean isActive();
}
