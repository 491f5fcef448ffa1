/*
 * Implements save-as for a whole project: saveAs copies the project directory into a new folder
 * under a chosen parent, and open then opens that copy as the main project. isValid must run
 * before getLastMessage, since only isValid writes the message field. The folder chooser is built
 * on first request and reused.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class SaveAsConfiguration implements SaveAsProvider {

    private final Project project;

    /**
     * Creates a new {@code SaveAsConfiguration} object.
     *
     * @param project
     */
    public SaveAsConfiguration(Project project) {
        this.project = project;
    }

    @Override
    public void saveAs(String name, FileObject target) {
        try {
            File file = new File(FileUtil.toFile(target), name);
            file.mkdir();

            ConfigurationUtil.copy(FileUtil.toFile(getFileObject()), file);
            // The folder was made through java.io.File, outside the FileObject layer, so target is
            // refreshed for it to list the new child. An IOException from the copy is only logged,
            // and saveAs returns normally.
            target.refresh();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    /**
     * Windows device names, in any case, alone or with any extension: "con" and "COM1.txt" match,
     * but "CONFIG" does not, because only the end of the string or a dot may follow the name.
     */
    public static final Pattern WINDOWS_RESERVED_WORD = Pattern.compile("^(AUX|PRN|CON|NUL|COM[1-9]|LPT[1-9])(\\..*)?$", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean isValid(String name, String path) {
        boolean valid = true;
        
        // The first failing check decides the message. With an empty name the checked path is the
        // parent itself, so an existing parent reports Error1, not Error2.
        if (!checkName(name, path)) {
            valid = false;
            message = NbBundle.getMessage(getClass(), "SaveAsConfiguration.Error1");
        } else if (name.length() < 1) {
            valid = false;
            message = NbBundle.getMessage(getClass(), "SaveAsConfiguration.Error2");
        } else if (WINDOWS_RESERVED_WORD.matcher(name).matches()) {
            valid = false;
            message = NbBundle.getMessage(getClass(), "SaveAsConfiguration.Error3");
        } else {
            message = null;
        }

        return valid;
    }

    private boolean checkName(String name, String path) {
        boolean isNameValid = true;

        File file = new File(path + File.separator + name);

        // Only an existing directory blocks the name; a plain file with that name passes.
        if (file.isDirectory()) {
            if (file.exists()) {
                isNameValid = false;
            }
        }

        return isNameValid;
    }
    private String message = null;

    @Override
    public String getLastMessage() {
        return message;
    }

    @Override
    public void open(FileObject target) {
        if (target == null || !target.isValid()) {
            throw new IllegalArgumentException("Invalid target fileobject");
        }

        try {
            Project newProject = ProjectManager.getDefault().findProject(target);
            OpenProjects op = OpenProjects.getDefault();
            if (!op.isProjectOpen(newProject)) {
                op.open(new Project[]{newProject}, false);
                op.setMainProject(newProject);
            }
        } catch (IOException | IllegalArgumentException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private JFileChooser fileChooser;

    @Override
    public JFileChooser getFileChooser(String currentPath) {

        // currentPath counts only on the first call; later calls return the same chooser with
        // whatever folder it last showed.
        if (fileChooser == null) {
            fileChooser = new JFileChooser(currentPath);
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }

        return fileChooser;
    }

    @Override
    public FileObject getFileObject() {
        return this.project.getProjectDirectory();
    }
}
