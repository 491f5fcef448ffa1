/*
 * Searches a ladder model for a regular expression and serves the results to the SwingX find bar.
 * searchPrevNext walks every rung in order, checking the rung name and comment when TEXT is
 * requested and then each searchable element's instance, arguments and block display name
 * according to the requested types, building one LadderSearchResult per hit. The stepping search
 * rebuilds that list on every call, picks the entry one step from the start index and stores it as
 * the current result, which setLadderSelectedElement then selects on the canvas. searchAll returns
 * the full list without touching that state.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.find;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungCanvas;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderSearchResult;

import org.jdesktop.swingx.search.Searchable;
import org.openide.loaders.DataObject;

/* A Searchable to search LADDER -----------------------------------------------
*/
public class LadderSearchable implements Searchable {

    /**
     * Null when built from a LADDER directly; only the canvas constructor sets it, and
     * setLadderSelectedElement reads it.
     */
    private LadderCanvas lddCanvas = null;
    private LADDER ldd = null;
    private int patternFlags = 0;
    private boolean wrapping = false;
    /**
     * Kinds of match that are collected; the canvas constructor limits this to VARIABLE and
     * INSTANCE, so rung text and block names are not searched from the find bar.
     */
    private HashSet<SearchProvider.Types> types = new HashSet<SearchProvider.Types>();
    /**
     * Current hit chosen by the last in-range stepping search; it keeps its old value when a step
     * falls outside the result list.
     */
    private LadderSearchResult lsr;
    private final String fileName;
    /**
     * Cleared and refilled on every stepping search, so an index returned to the find bar refers
     * to the list built in that same call.
     */
    private final List<LadderSearchResult> allResults = new ArrayList<LadderSearchResult>();

    /**
     * Constructor using LadderCanvas as source.
     * @param lddCanvas
     */
    public LadderSearchable(LadderCanvas lddCanvas) {
        this.lddCanvas = lddCanvas;
        this.ldd = lddCanvas.getLadder();
        this.types.clear();
        this.types.add(SearchProvider.Types.VARIABLE);
        this.types.add(SearchProvider.Types.INSTANCE);
        this.fileName = "noname";
    }

    /**
     * Constructor using LADDER as source.
     */
    public LadderSearchable(String fileName, LADDER ldd, HashSet<SearchProvider.Types> types) {
        this.fileName = fileName;
        this.ldd = ldd;
        // The set is stored as passed, so later changes by the caller change what is searched.
        this.types = types;
        this.lddCanvas = null;
    }

    /**
     * Depth-first walk that appends each element before its children, so a parent always precedes
     * its nested elements. The starting node is only added if it is itself an ELEMENT, which lets
     * a RUNG be passed as the root; the six structural types are not added, but their children are
     * still visited. The position in this flat list is the element index stored in results.
     */
    public static void getLadderSearchableElements(GetLadderElements elm, List<ELEMENT> elms) {
        if (elm instanceof ELEMENT) {
            String elementType = ((ELEMENT) elm).getStrElementType();
            if (elementType.contentEquals("FAKEINPUT")
                    || elementType.contentEquals("FAKEOUTPUT")
                    || elementType.contentEquals("INPUT")
                    || elementType.contentEquals("OUTPUT")
                    || elementType.contentEquals("SERIES")
                    || elementType.contentEquals("PARALLEL")) {
                // These elements are not instances of any kind of function blocks
            } else {
                elms.add((ELEMENT) elm);
            }
        }
        List<ELEMENT> intelms = elm.getELEMENT();
        for (ELEMENT intelm : intelms) {
            getLadderSearchableElements(intelm, elms);
        }
    }

    // Implementation specific methods
    /**
     * Gets the flags used when searching for a result.
     */
    public int getPatternFlags() {
        return patternFlags;
    }

    /**
     * Sets the flags used when searching for a result.
     */
    public void setPatternFlags(int patternFlags) {
        this.patternFlags = patternFlags;
    }

    /**
     * Tells if the search should wrap.
     */
    public boolean isWrapping() {
        return wrapping;
    }

    /**
     * Sets whether the search should wrap.
     *
     * The default if not set to true is false.
     */
    public void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    /**
     * Selects the rung of the current hit, then either the single element given by its rung and
     * element indexes or, when the element index is negative, every element of the rung. Does
     * nothing before the first in-range search.
     */
    public void setLadderSelectedElement() {
        if (lsr != null) {
            RungCanvas rng = lddCanvas.getRungs().get(lsr.rngIndex);
            lddCanvas.selectRung(rng);
            if (lsr.elmIndex >= 0) {
                rng.externalSetSelectedElementByXY(Short.valueOf((short) lsr.rngIndex), Short.valueOf((short) lsr.elmIndex));
            } else {
                rng.selectAllElements();
            }
        }
    }

    public void unsetLadderSelectedElement() {
        if (lddCanvas != null) {
            lddCanvas.deselectRung();
        }
    }

    /**
     * Collects all matches of the given regular expression in the ladder,
     * in rung and element order.
     */
    private List<LadderSearchResult> searchPrevNext(String pattern) {
        List<LadderSearchResult> results = new ArrayList<LadderSearchResult>();
        List<RUNG> rngs = ldd.getRUNG();
        // Within one rung the results come in this order: name, comment, then for each element its
        // instance, its matching arguments by argument index and its block display name, so one
        // element can yield several results.
        for (int rngIndex = 0; rngIndex < rngs.size(); rngIndex++) {
            RUNG rng = rngs.get(rngIndex);
            List<ELEMENT> elms = new ArrayList<ELEMENT>();
            getLadderSearchableElements(rng, elms);
            // Search text
            if (types.contains(SearchProvider.Types.TEXT)) {
                // The pattern is compiled as a regular expression, so characters like '.' or '['
                // keep their regex meaning and an invalid pattern throws PatternSyntaxException
                // here; find() lets a match start anywhere in the text.
                Pattern p = Pattern.compile(pattern, getPatternFlags());
                Matcher m = p.matcher(rng.getStrName());
                if (m.find()) {
                    // Text index 0 marks a hit in the rung name and 1 a hit in the comment; a rung
                    // matching in both yields two results.
                    LadderSearchResult lsrTmp = new LadderSearchResult.Builder(SearchProvider.Types.TEXT)
                            .withFileName(fileName)
                            .withRngTitle(rng.getStrName())
                            .withRngIndex(rngIndex)
                            .withRngTextIndex(0)
                            .build();
                    results.add(lsrTmp);
                }
                m = p.matcher(rng.getStrComment());
                if (m.find()) {
                    LadderSearchResult lsrTmp = new LadderSearchResult.Builder(SearchProvider.Types.TEXT)
                            .withFileName(fileName)
                            .withRngTitle(rng.getStrName())
                            .withRngIndex(rngIndex)
                            .withRngTextIndex(1)
                            .build();
                    results.add(lsrTmp);
                }
            }
            // Search instance and variables
            for (int elmIndex = 0; elmIndex < elms.size(); elmIndex++) {
                ELEMENT elm = elms.get(elmIndex);
                String elementType = elm.getStrElementType();
                if (elementType.contentEquals("FAKEINPUT")
                        || elementType.contentEquals("FAKEOUTPUT")
                        || elementType.contentEquals("INPUT")
                        || elementType.contentEquals("OUPUT")
                        || elementType.contentEquals("SERIES")
                        || elementType.contentEquals("PARALLEL")) {
                    // These elements are not instances of any kind of function blocks
                } else {
                    Pattern p = Pattern.compile(pattern, getPatternFlags());
                    // Instance
                    if (types.contains(SearchProvider.Types.INSTANCE)) {
                        String strInstance = elm.getStrInstance();
                        // Elements without an instance name take no part in INSTANCE matching.
                        if (strInstance != null) {
                            Matcher m = p.matcher(strInstance);
                            if (m.find()) {
                                // The block name in the result falls back to the raw ladder type
                                // when the lookup holds no LadderItemData.
                                LadderItemData fb = LadderItemData.getFunctionBlockData().get(elm.getStrLadderType()).getLookup().lookup(LadderItemData.class);
                                LadderSearchResult lsrTmp = new LadderSearchResult.Builder(SearchProvider.Types.INSTANCE)
                                        .withFileName(fileName)
                                        .withRngTitle(rng.getStrName())
                                        .withRngIndex(rngIndex)
                                        .withElmIndex(elmIndex)
                                        .withBlockName(fb != null ? fb.getDisplayName() : elm.getStrLadderType())
                                        .build();
                                results.add(lsrTmp);
                            }
                        }
                    }
                    // Variable
                    if (types.contains(SearchProvider.Types.VARIABLE)) {
                        List<String> strArguments = elm.getStrArguments();
                        // Each matching argument gives its own result, carrying its argument index
                        // and the argument name taken from the block's CodeStruct; null arguments
                        // are skipped.
                        for (int argIndex = 0; argIndex < strArguments.size(); argIndex++) {
                            String strArg = strArguments.get(argIndex);
                            if (strArg == null) {
                                continue;
                            }
                            Matcher m = p.matcher(strArg);
                            if (m.find()) {
                                LadderItemData fb = LadderItemData.getFunctionBlockData().get(elm.getStrLadderType()).getLookup().lookup(LadderItemData.class);
                                CodeStruct cs = LadderItemData.getFunctionBlockData().get(elm.getStrLadderType()).getLookup().lookup(CodeStruct.class);
                                LadderSearchResult lsrTmp = new LadderSearchResult.Builder(SearchProvider.Types.VARIABLE)
                                        .withFileName(fileName)
                                        .withRngTitle(rng.getStrName())
                                        .withRngIndex(rngIndex)
                                        .withElmIndex(elmIndex)
                                        .withBlockName(fb != null ? fb.getDisplayName() : elm.getStrLadderType())
                                        .withBlockArgIndex(argIndex)
                                        .withBlockArgName(cs.getArgumentName(argIndex))
                                        .build();
                                results.add(lsrTmp);
                            }
                        }
                    }
                    // Function block DisplayName
                    if (types.contains(SearchProvider.Types.FUNCTION_BLOCKS)) {
                        LadderItemData data = LadderItemData.getFunctionBlockData().get(elm.getStrLadderType()).getLookup().lookup(LadderItemData.class);
                        // Matches the block type's display name rather than anything stored in the
                        // element, so all elements of the same block type match or fail together.
                        if (data != null && (data.getDisplayName() != null)) {
                            Matcher m = p.matcher(data.getDisplayName());
                            if (m.find()) {
                                LadderItemData fb = LadderItemData.getFunctionBlockData().get(elm.getStrLadderType()).getLookup().lookup(LadderItemData.class);
                                LadderSearchResult lsrTmp = new LadderSearchResult.Builder(SearchProvider.Types.FUNCTION_BLOCKS)
                                        .withFileName(fileName)
                                        .withRngTitle(rng.getStrName())
                                        .withRngIndex(rngIndex)
                                        .withBlockName(fb != null ? fb.getDisplayName() : elm.getStrLadderType())
                                        .withElmIndex(elmIndex)
                                        .build();
                                results.add(lsrTmp);
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Delegates to the string search using the pattern's source.
     */
    @Override
    public int search(Pattern pattern, int startIndex, boolean isBack) {
        // Only the pattern's source text is passed on; flags compiled into the Pattern are dropped
        // and patternFlags is used instead.
        if (pattern != null) {
            return search(pattern.pattern(), startIndex, isBack);
        }
        return -1;
    }

    @Override
    public int search(String pattern, int startIndex, boolean isBack) {
        // Every call searches the whole ladder again, so results reflect edits made since the
        // previous step. Example with three results: start -1 forward gives 0, start 2 forward
        // gives -1, and start 0 backward gives 3, the result count; in the last two cases lsr
        // keeps its earlier value.
        allResults.clear();
        allResults.addAll(searchPrevNext(pattern));
        int size = allResults.size();
        int nextIndex = isBack ? startIndex - 1 : startIndex + 1;
        if ((nextIndex >= 0) && (nextIndex < size)) {
            lsr = allResults.get(nextIndex);
            return nextIndex;
        }
        if (isBack) {
            return size;
        }
        return -1;
    }

    public List<LadderSearchResult> searchAll(String pattern) {
        // Builds a fresh list on each call and leaves the stepping state, allResults and lsr,
        // untouched.
        return searchPrevNext(pattern);
    }

    public LadderSearchResult getLadderSearchResult() {
        return lsr;
    }

    @Override
    public int search(Pattern ptrn) {
        // Only the three-argument search overloads are implemented; this one and the remaining
        // overloads throw.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int search(String string) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int search(String string, int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int search(Pattern ptrn, int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
