/*
 * Contract for a file-backed object with a settable active flag and a relative program path.
 */
package net.pelmevia.wps.wpsprojectapi;

import org.openide.filesystems.FileObject;

public interface ProgramActiveProvider {
    boolean isActiveStatus();

    void setActiveStatus(boolean active);

    FileObject getFileObject();

    String getProgramRelativePath();
}
