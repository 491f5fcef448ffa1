/*
 * Move-or-rename support for configuration projects that reports no metadata files and no data
 * files, returning a new empty list on each call. Its four notification callbacks do nothing, so
 * the project infrastructure gets nothing of its own to move or update.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.MoveOrRenameOperationImplementation;
import org.openide.filesystems.FileObject;

public final class ConfigurationMoveOrRenameOperation implements MoveOrRenameOperationImplementation {

    public List<FileObject> getMetadataFiles() {
        return new ArrayList<FileObject>();
    }

    public List<FileObject> getDataFiles() {
        return new ArrayList<FileObject>();
    }

    public void notifyRenaming() throws IOException {
    }

    public void notifyRenamed(String nueName) throws IOException {
    }

    public void notifyMoving() throws IOException {
    }

    public void notifyMoved(Project original, File originalPath, String nueName) throws IOException {
    }
}
