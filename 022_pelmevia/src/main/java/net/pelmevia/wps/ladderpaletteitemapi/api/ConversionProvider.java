/*
 * Defines the contract for converting a ladder item's data into a destination argument list, and
 * reports the outcome as a Result that carries a status, a message and the arguments.
 */
package net.pelmevia.wps.ladderpaletteitemapi.api;

import java.util.Collection;

public abstract class ConversionProvider {

    public static class Result {
        public enum Status { OK, ERROR }
        protected Status status;
        protected String message;
        protected Collection<String> arguments;

        public Result(Status status, String message, Collection<String> arguments) {
            this.status = status;
            this.message = message;
            this.arguments = arguments;
        }

        public Status getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public Collection<String> getArguments() {
            return arguments;
        }
    }

    /**
     * Shortcut for a successful Result with an empty message, so callers pass only the arguments.
     */
    public static final class ResultOk extends Result {

        public ResultOk(Collection<String> arguments) {
            super(Status.OK, "", arguments);
        }
        
    }

    public abstract Result convert(LadderItemData src, Collection<String> destArguments);

}
