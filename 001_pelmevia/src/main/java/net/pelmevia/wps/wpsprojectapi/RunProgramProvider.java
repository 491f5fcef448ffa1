package net.pelmevia.wps.wpsprojectapi;

/**
 * Implemented by resources that can start their program on the equipment.
 */
public interface RunProgramProvider {
    /**
     * Sends the program to run and changes the status of the equipment to RUNNING
     */
    void runProgram();
}
