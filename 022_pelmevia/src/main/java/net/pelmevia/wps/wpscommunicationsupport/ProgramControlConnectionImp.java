/*
 * While connected, keeps a run or a stop action published in the connection's onlineContent,
 * swapping one for the other. addStopProgram withdraws the last run entry and publishes a fresh
 * stop entry, and addRunProgram does the reverse. Each nested adapter class holds the connection
 * and forwards a single call to its runProgram, stopProgram or deleteResource method.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import net.pelmevia.wps.wpsprojectapi.DeleteResourceProvider;
import net.pelmevia.wps.wpsprojectapi.RunProgramProvider;
import net.pelmevia.wps.wpsprojectapi.StopProgramProvider;

public abstract class ProgramControlConnectionImp extends DefaultConnectionImp {

    /**
     * These hold the entries last added to onlineContent, so the opposite method can remove
     * exactly that instance; each is null when nothing of its kind is published.
     */
    private RunProgram runProgramEntry;
    private StopProgram stopProgramEntry;


    @Override
    protected final void addStopProgram() {
        // When disconnected, nothing is added or removed and both fields keep their values.
        if (isConnected()) {
            // The matching entry is the one this connection last published itself.
            RunProgram runProgramActionContent = this.runProgramEntry;
            if (runProgramActionContent != null) {
                this.onlineContent.remove(runProgramActionContent);
                this.runProgramEntry = null;
            }
            this.stopProgramEntry = new StopProgram(this);
            this.onlineContent.add(this.stopProgramEntry);
        }
    }

    @Override
    protected final void addRunProgram() {
        if (isConnected()) {
            StopProgram stopProgramActionContent = this.stopProgramEntry;
            if (stopProgramActionContent != null) {
                this.onlineContent.remove(stopProgramActionContent);
                this.stopProgramEntry = null;
            }
            this.runProgramEntry = new RunProgram(this);
            this.onlineContent.add(this.runProgramEntry);
        }
    }

    /**
     * Adapter published in onlineContent; each call goes to the connection that created it.
     */
    protected static final class RunProgram implements RunProgramProvider {

        private final ProgramControlConnectionImp connection;

        public RunProgram(ProgramControlConnectionImp connection) {
            this.connection = connection;
        }

        @Override
        public void runProgram() {
            connection.runProgram();
        }
    }

    protected static final class StopProgram implements StopProgramProvider {

        private final ProgramControlConnectionImp connection;

        public StopProgram(ProgramControlConnectionImp connection) {
            this.connection = connection;
        }

        @Override
        public void stopProgram() {
            connection.stopProgram();
        }
    }

    protected static final class DeleteResource implements DeleteResourceProvider {

        private final ProgramControlConnectionImp connection;

        public DeleteResource(ProgramControlConnectionImp connection) {
            this.connection = connection;
        }

        @Override
        public void deleteResource() {
            connection.deleteResource();
        }
    }
}
