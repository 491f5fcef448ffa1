/*
 * Registered through the platform lookup as a project factory. It treats a directory as a
 * configuration project when the directory has a child named configuration. For such directories
 * loadProject builds a ConfigurationProject, and for any other directory it returns null.
 * saveProject writes the Properties object found in the project's lookup to
 * configuration/configuration.properties. It then tells the NotifyProperties object from the same
 * lookup that the project is closing.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import net.pelmevia.wps.wpsprojectapi.NotifyProperties;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ProjectFactory.class)
public class ConfigurationFactory implements ProjectFactory {

    public ConfigurationFactory() {
        
    }
    
    /**
     * Detection rests only on a child named configuration being present, whether that child is a
     * file or a folder.
     */
    public boolean isProject(FileObject projectDirectory) {
        return projectDirectory.getFileObject("configuration") != null;
    }

    public Project loadProject(FileObject dir, ProjectState state) throws IOException {
        return isProject(dir) ? new ConfigurationProject(dir, state) : null;
    }

    /**
     * Nothing is written when the configuration child is absent.
     */
    public void saveProject(Project project) throws IOException, ClassCastException {
        FileObject projectRoot = project.getProjectDirectory();
        if (projectRoot.getFileObject("configuration") != null) {
                String propsPath = "configuration/configuration.properties";
            // Write properties: 
                FileObject propertiesFile = projectRoot.getFileObject(propsPath, false);
                Properties properties = project.getLookup().lookup(Properties.class);
                File files = FileUtil.toFile(propertiesFile);
                // Try-with-resources closes the stream even if store fails. FileOutputStream
                // truncates the file, so store rewrites all of it, with the given text as its
                // header comment.
                try ( FileOutputStream propertiesFileOutputStream = new FileOutputStream(files)) {
                    properties.store(propertiesFileOutputStream, "Configuration Project Properties");
                }

                // projectClose runs only after the properties stream has been written and closed.
                NotifyProperties notifyProperties = project.getLookup().lookup(NotifyProperties.class);
                notifyProperties.projectClose();
        }
    }
}
