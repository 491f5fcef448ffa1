/*
 * Holds one hit of a ladder search: the file, the rung and the position of the match, plus
 * optional block and argument names. Instances are created only through the nested Builder, which
 * starts from a result type and lets the caller fill in the other fields by chaining. toString
 * picks a bundle message by result type and shows the rung index one-based, so rngIndex 0 appears
 * as rung 1.
 */
package net.pelmevia.wps.xmlladderfilesupport.file;

import net.pelmevia.wps.wpsprojectapi.SearchProvider;

import org.openide.util.NbBundle;

public class LadderSearchResult {

    public final String fileName;
    public final String rngTitle;
    public final int rngIndex;
    public final int rngTextIndex;
    public final int elmIndex;
    public final int blockArgIndex;
    public final String blockArgName;
    /**
     * Private because only toString uses it, unlike the public fields read by callers.
     */
    private final String blockName;
    public final SearchProvider.Types resultType;

    private LadderSearchResult(Builder builder) {
        this.fileName       = builder.fileName;
        this.rngTitle       = builder.rngTitle;
        this.rngIndex       = builder.rngIndex;
        this.rngTextIndex   = builder.rngTextIndex;
        this.elmIndex       = builder.elmIndex;
        this.blockArgIndex  = builder.blockArgIndex;
        this.blockArgName   = builder.blockArgName;
        this.resultType     = builder.resultType;
        this.blockName      = builder.blockName;
    }

    @Override
    public String toString() {
        String text;

        // TEXT omits the block name; FUNCTION_BLOCKS and INSTANCE include it; any other type uses
        // the variable format with both block and argument names.
        if (resultType == SearchProvider.Types.TEXT) {
            text = NbBundle.getMessage(LadderSearchResult.class, "LadderSearchResult.searchText", fileName, rngIndex + 1, rngTitle);
        } else if (resultType == SearchProvider.Types.FUNCTION_BLOCKS) {
            text = NbBundle.getMessage(LadderSearchResult.class, "LadderSearchResult.searchFunctionBlock", blockName, fileName, rngIndex + 1, rngTitle);
        } else if (resultType == SearchProvider.Types.INSTANCE) {
            text = NbBundle.getMessage(LadderSearchResult.class, "LadderSearchResult.searchInstance", blockName, fileName, rngIndex + 1, rngTitle);
        } else {
            text = NbBundle.getMessage(LadderSearchResult.class, "LadderSearchResult.searchVariable", blockName, blockArgName, fileName, rngIndex + 1, rngTitle);
        }

        return text;
    }

    public static class Builder {

        public String fileName;
        public String rngTitle;
        /**
         * -1 marks an index that was never set; the string fields stay null when skipped.
         */
        private int rngIndex = -1;
        private int rngTextIndex = -1;
        private int elmIndex = -1;
        private int blockArgIndex = -1;
        private String blockArgName;
        private SearchProvider.Types resultType;
        private String blockName;

        /**
         * The result type is fixed here; every other field is optional.
         */
        public Builder(SearchProvider.Types resultType) {
            super();

            this.resultType = resultType;
        }

        public Builder withFileName(String fileName) {
            this.fileName = fileName;

            return this;
        }

        public Builder withRngTitle(String rngTitle) {
            this.rngTitle = rngTitle;

            return this;
        }

        public Builder withRngIndex(int rngIndex) {
            this.rngIndex = rngIndex;

            return this;
        }

        public Builder withRngTextIndex(int rngTextIndex) {
            this.rngTextIndex = rngTextIndex;

            return this;
        }

        public Builder withElmIndex(int elmIndex) {
            this.elmIndex = elmIndex;

            return this;
        }

        public Builder withBlockArgIndex(int blockArgIndex) {
            this.blockArgIndex = blockArgIndex;

            return this;
        }

        public Builder withBlockArgName(String elmArgName) {
            this.blockArgName = elmArgName;

            return this;
        }

        public Builder withBlockName(String blockName) {
            this.blockName = blockName;

            return this;
        }

        public LadderSearchResult build() {
            // Copies the builder's current values, so the builder can be changed and built again
            // without affecting earlier results.
            return new LadderSearchResult(this);
        }
    }
}
