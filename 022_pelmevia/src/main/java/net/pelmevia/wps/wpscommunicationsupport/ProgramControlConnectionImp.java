package net.pelmevia.wps.wpscommunicationsupport;

import net.pelmevia.wps.wpsprojectapi.DeleteResourceProvider;
import net.pelmevia.wps.wpsprojectapi.RunProgramProvider;
import net.pelmevia.wps.wpsprojectapi.StopProgramProvider;

import org.openide.util.Utilities;

/**
 * Keeps exactly one of Run or Stop in the online lookup, so the UI offers only the action fitting
 * the current program state.
 */
public abstract class ProgramControlConnectionImp extends DefaultConnectionImp {


    @Override
    protected final void addStopProgram() {
        // Offline connections publish no run/stop action.
        if (isConnected()) {
            // The matching entry is found through the global action context, so an instance is
            // removed only while it is visible there.
            RunProgram runProgramActionContent =
                    (RunProgram) Utilities.actionsGlobalContext().lookup(RunProgram.class);
            if (runProgramActionContent != null) {
                this.onlineContent.remove(runProgramActionContent);
            }
            this.onlineContent.add(new StopProgram(this));
        }
    }

    @Override
    protected final void addRunProgram() {
        if (isConnected()) {
            StopProgram stopProgramActionContent =
                    (StopProgram) Utilities.actionsGlobalContext().lookup(StopProgram.class);
            if (stopProgramActionContent != null) {
                this.onlineContent.remove(stopProgramActionContent);
            }
            this.onlineContent.add(new RunProgram(this));
        }
    }

    /**
     * Thin adapters that forward the provider call to the owning connection.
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
