/*
 * Holds one startup stage as read from JSON: its id, localized texts, inputs, the parameter ids it
 * reads and writes, a validity string and the raw next-stage value.
 */
package net.pelmevia.wps.jsonstartupapi;

import java.util.ArrayList;
import java.util.List;

public class StartupStage {
    private final long stageId;
    private final String title;
    private final String description;
    private final List<StartupInput> input;

    /**
     * This is not final and may be null; the getter then creates an empty list, so callers always
     * receive a list they can add to.
     */
    private List<String> readParameter;

    private List<String> writeParameter;

    private String valid;
    private final String next;

    public StartupStage(long stageId, String title, String description, List<StartupInput> input, List<String> readParameter, List<String> writeParameter, String valid, String next) {
        this.stageId = stageId;
        this.title = title;
        this.description = description;
        this.input = input;
        this.readParameter = readParameter;
        this.writeParameter = writeParameter;
        this.valid = valid;
        this.next = next;
    }

    public long getStageId() {
        return stageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<StartupInput> getInput() {
        return input;
    }

    public List<String> getReadParameter() {
        if (readParameter == null) {
            readParameter = new ArrayList<>();
        }
        return readParameter;
    }

    public List<String> getWriteParameter() {
        if (writeParameter == null) {
            writeParameter = new ArrayList<>();
        }
        return writeParameter;
    }

    public String getValid() {
        return valid;
    }

    /**
     * Stores "true" or "false", replacing the text parsed from JSON; a null argument throws
     * NullPointerException.
     */
    public void setValid(Boolean v) {
        this.valid = v.toString();
    }

    public String getNext() {
        return next;
    }

    /**
     * Tests only the argument, with -1 marking the end of the flow; isFinishStage(-1) is true for
     * any stage.
     */
    public boolean isFinishStage(long nextStage) {
        return nextStage == -1;
    }

    /**
     * Stage 0 is the start, and once the stages are sorted by id it comes first.
     */
    public boolean isInitialStage() {
        return stageId == 0;
    }
}
