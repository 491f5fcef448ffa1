package net.pelmevia.wps.wpsprojectapi;

/**
 * Implemented by resources that can stop program execution on the equipment.
 */
public interface StopProgramProvider {
    /**
     * Sends a package to stop execution and changes the status of the equipment to STOP
     */
    void stopProgram();
}
