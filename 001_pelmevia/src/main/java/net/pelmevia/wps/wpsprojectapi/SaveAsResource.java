/*
 * Implements save-as for one resource: its resource folder is copied into a new folder under a
 * parent that must itself hold a readable configuration folder, and open then makes the copy the
 * main resource of its project. isValid writes the message that getLastMessage returns, so it has
 * to be called first. The chooser it hands out marks candidate parent folders with a custom icon.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileView;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * SaveAsResource provider class. This is to enable getting a copy of the
 * selected resource.
 */
public class SaveAsResource implements SaveAsProvider {

    private String message;
    private final Resource resource;

    /**
     * Creates a new instance of {@code SaveAsResource} object.
     *
     * @param resource
     */
    public SaveAsResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public void saveAs(String name, FileObject target) {
        try {
            File file = new File(FileUtil.toFile(target), name);
            file.mkdir();

            // The source is the resource folder from getFileObject, not the whole project
            // directory; an IOException is logged and not passed on.
            ConfigurationUtil.copy(FileUtil.toFile(getFileObject()), file);
            target.refresh();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    public static final Pattern WINDOWS_RESERVED_WORD = Pattern.compile("^(AUX|PRN|CON|NUL|COM[1-9]|LPT[1-9])(\\..*)?$", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean isValid(String name, String path) {
        boolean valid = true;
        if (!checkName(name, path)) {
            valid = false;
            message = NbBundle.getMessage(getClass(), "SaveAsResource.Error1");
        } else if (!checkConfiguration(path)) {
            valid = false;
            message = NbBundle.getMessage(getClass(), "SaveAsResource.Error2");
        } else if (name.length() < 1) {
            valid = false;
            message = NbBundle.getMessage(getClass(), "SaveAsResource.Error3");
        } else if (WINDOWS_RESERVED_WORD.matcher(name).matches()) {
            valid = false;
            message = NbBundle.getMessage(getClass(), "SaveAsResource.Error4");
        } else {
            message = null;
        }

        return valid;
    }

    /**
     * This method verifies whether a folder contains a readable configuration
     * folder
     *
     * @param path
     * @return
     */
    private boolean checkConfiguration(String path) {

        boolean valid = false;
        File file = new File(path + File.separator + "configuration");

        if (file.isDirectory()) {

            if (file.exists() && file.canRead()) {
                valid = true;
            }
        }

        return valid;
    }

    private boolean checkName(String name, String path) {
        boolean isNameValid = true;
        File file = new File(path + File.separator + name);

        if (file.isDirectory()) {
            if (file.exists()) {
                isNameValid = false;
            }
        }

        return isNameValid;
    }

    @Override
    public String getLastMessage() {
        return message;
    }

    @Override
    public void open(FileObject newFile) {

        Resource newResource = Resource.getDefault(newFile);
        MainResourceProvider provider = newResource.getLookup().lookup(MainResourceProvider.class);

        // The previous main resource is read before it is replaced, so that after the switch both
        // the new and the old main resource can recompute their display names.
        FileObject oldMain = provider.getMainResource();
        provider.setMainResource(newResource.getResourceFolder());
        newResource.updateDisplayName();

        // A project that had no main resource before skips the second update.
        if (oldMain != null) {
            Resource oldResource = Resource.fileOwnerQuery(oldMain);
            oldResource.updateDisplayName();
        }

        Project project = newResource.getLookup().lookup(Project.class);

        // As with a whole project, an already open project is left alone; otherwise it is opened
        // without its subprojects and set as the main project.
        if (project != null) {
            OpenProjects op = OpenProjects.getDefault();

            if (!op.isProjectOpen(project)) {
                op.open(new Project[]{project}, false);
                op.setMainProject(project);
            }

        }
    }

    private JFileChooser fileChooser;

    @Override
    public JFileChooser getFileChooser(String currentPath) {

        // currentPath only matters on the first call, since the chooser is then kept and returned
        // again.
        if (fileChooser == null) {
            fileChooser = new JFileChooser(currentPath);
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Folders with a child named configuration, whether that child is a file or a
            // directory, get the configuration icon; anything else falls back to the default view.
            // The icon is loaded once, when this view is created.
            fileChooser.setFileView(new FileView() {
                // custom icon for folders holding a configuration folder
                private final ImageIcon icon = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsconfigurationprojectsupport/resources/wps_configuration_project_node_icon_16.PNG"));

                @Override
                public Icon getIcon(File f) {
                    if (f.isDirectory()) {
                        File child = new File(f.getPath() + File.separator + "configuration");

                        if (child.exists()) {
                            return icon;
                        }
                    }
                    return super.getIcon(f);
                }
            });
        }

        return fileChooser;
    }

    @Override
    public FileObject getFileObject() {
        return this.resource.getResourceFolder();
    }
}
