/*
 * Holds seven boolean flags and a list of entries derived from them, and cannot be changed once
 * built. Callers fill a Builder through chained setters. build() hands the Builder to the private
 * constructor, which copies the flags and then computes the entry list once. The getters return
 * those stored values.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.DummyEntry;

public class DummyUsage {

    private final boolean dummy0001;
    private final boolean dummy0002;
    private final boolean dummy0003;
    private final boolean dummy0004;
    private final boolean dummy0005;
    private final boolean dummy0006;
    private final boolean dummy0007;

    /**
     * Computed once in the constructor; getDummyEntries returns this same list reference on every
     * call.
     */
    private final List<DummyEntry> dummyEntries;

    private DummyUsage(Builder builder) {
        this.dummy0001 = builder.dummy0001;
        this.dummy0002 = builder.dummy0002;
        this.dummy0003 = builder.dummy0003;
        this.dummy0004 = builder.dummy0004;
        this.dummy0005 = builder.dummy0005;
        this.dummy0006 = builder.dummy0006;
        this.dummy0007 = builder.dummy0007;
        // This runs last because it receives this half-built instance; if it ran before the seven
        // assignments, any flag it read would still be false.
        this.dummyEntries = DummyEntry.createDummyEntries(this);
    }

    public List<DummyEntry> getDummyEntries() {
        return dummyEntries;
    }

    public boolean isDummy0001() {
        return dummy0001;
    }

    public boolean isDummy0002() {
        return dummy0002;
    }

    public boolean isDummy0003() {
        return dummy0003;
    }

    public boolean isDummy0004() {
        return dummy0004;
    }

    public boolean isDummy0005() {
        return dummy0005;
    }

    public boolean isDummy0006() {
        return dummy0006;
    }

    public boolean isDummy0007() {
        return dummy0007;
    }

    /**
     * Any flag that is never set stays false. Each setter returns the same Builder for chaining.
     * Every build() call makes a new DummyUsage with its own entry list.
     */
    public static class Builder {
        private boolean dummy0001;
        private boolean dummy0002;
        private boolean dummy0003;
        private boolean dummy0004;
        private boolean dummy0005;
        private boolean dummy0006;
        private boolean dummy0007;

        public Builder setDummy0001(boolean dummy0001) {
            this.dummy0001 = dummy0001;
            return this;
        }

        public Builder setDummy0002(boolean dummy0002) {
            this.dummy0002 = dummy0002;
            return this;
        }

        public Builder setDummy0003(boolean dummy0003) {
            this.dummy0003 = dummy0003;
            return this;
        }

        public Builder setDummy0004(boolean dummy0004) {
            this.dummy0004 = dummy0004;
            return this;
        }

        public Builder setDummy0005(boolean dummy0005) {
            this.dummy0005 = dummy0005;
            return this;
        }

        public Builder setDummy0006(boolean dummy0006) {
            this.dummy0006 = dummy0006;
            return this;
        }

        public Builder setDummy0007(boolean dummy0007) {
            this.dummy0007 = dummy0007;
            return this;
        }

        public DummyUsage build() {
            return new DummyUsage(this);
        }
    }

    /**
     * Returns a new Builder each time, so separate builds share no state.
     */
    public static Builder builder() {
        return new Builder();
    }

}
