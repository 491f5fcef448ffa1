package net.pelmevia.wps.xmltaskapi;

import java.util.List;

/**
 * Provides the list of active POU paths assigned to this task.
 */
public interface ProgramActivePathsProvider {
    /**
     * Each entry is the subfolder, if any, joined directly to the file name, with no separator
     * added between them.
     */
    List<String> getProgramActivePaths();
}
