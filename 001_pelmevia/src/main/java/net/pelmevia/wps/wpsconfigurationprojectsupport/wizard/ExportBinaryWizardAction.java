/*
 * Runs the export wizard and, once the user presses Finish, packs the chosen configuration into a
 * .bbp archive. The wizard's DownloadParameters XML is first written to download.xml in the
 * selected resource's work folder. The same XML is then parsed, and its source flag decides
 * whether source.bin is exported. The export list is built from the files chosen in the wizard,
 * plus renamed copies of logEvents.bin and info.bin. Finally ConfigurationUtil.zipPaths writes the
 * archive, with a password if one was asked for. Each I/O or JAXB error is printed and the later
 * steps still run.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.ExportBinaryWizardAction")
@ActionRegistration(displayName = "#ExportBinaryWizardMenu.name")
@ActionReference(path = "Menu/File", position = 1410, separatorAfter = 1450)
public final class ExportBinaryWizardAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        ExportBinaryWizardDescriptor wizardDescriptor = new ExportBinaryWizardDescriptor();
        
        // Must come before createDialog, because setDefaultProperties installs the panels and the
        // initial property values the dialog shows.
        wizardDescriptor.setDefaultProperties();
        
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();
        // The result is read straight after setVisible, so any way of closing other than Finish,
        // such as Cancel or closing the window, counts as cancelled.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (!cancelled) {
            String sourcePathName = (String)wizardDescriptor.getProperty("SourcePathName");
            String destinationPathName = (String)wizardDescriptor.getProperty("DestinationPathName");
            //Guarda o cambia la ruta elegida por el usuario.
            NbPreferences.forModule(ExportBinaryWizardDescriptor.class).put("ExportConfigurationDestinationPath", destinationPathName);
            //Ruta donde se encuentra la configuracion seleccionada.
            String inputPath = sourcePathName + File.separator + (String)wizardDescriptor.getProperty("ConfigurationName");
            
            //Ruta y nombre completo donde se exportara el archivo.bbp
            String outputPath = (String)wizardDescriptor.getProperty("DestinationPathName") + File.separator
                    + (String)wizardDescriptor.getProperty("FileName") + ".bbp";
            
            //Copia el contenido de "DownloadParameters" al folder work del "SelectedResource".
            String downloadXML = ((FileObject)wizardDescriptor.getProperty("SelectedResource")).getFileObject("work").getPath() +
                    File.separator +"download.xml";
            try {                
                // The file is written as UTF-8 and replaces any earlier download.xml.
                BufferedWriter out = new BufferedWriter (new OutputStreamWriter (new FileOutputStream(downloadXML), "UTF-8"));
                out.write((String)wizardDescriptor.getProperty("DownloadParameters"));
                out.close();                
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
                        
            //Carpetas que se seleccionaron para exportar mas el .xml del download.
            ArrayList<File> folderFilter = new ArrayList<>();
            // download.xml is always the first entry, whatever the user picked.
            folderFilter.add(new File(downloadXML));
                        
            // Agrega al listado folderFilter los archivos que selecciono el usuario en el Filter
            Download downloadParam = new Download();
            
            
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(Download.class);
                Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();            
                // The same XML text that was written to disk is parsed here; if parsing fails,
                // downloadParam stays the freshly built Download.
                downloadParam = (Download) jaxbUnmarshaller.unmarshal(new StringReader((String)wizardDescriptor.getProperty("DownloadParameters")));
                
            } catch (JAXBException ex) {             
                Exceptions.printStackTrace(ex);
            }      
            
            // FolderFilter must have been stored by a panel as a File array. Each file is matched
            // by its bare name only, so a same-named file in any folder is treated alike.
            for (File f : (File[])wizardDescriptor.getProperty("FolderFilter")) {
                switch (f.getName()){
                    //Filtra si fue seleccionado exportar source.bin                           
                    case "source.bin":
                        // source.bin is the only file that depends on the parsed parameters; it is
                        // left out unless isSource is true.
                        if(downloadParam.isSource())
                            folderFilter.add(f);
                        break;
                    
                    //Exporta el logEvents.bin y copia logEvents.bin a logevent.bin
                    case "logEvents.bin":
                        folderFilter.add(f);
                        File f1 = new File(f.getParent(), "logevent.bin");
                        try {
                            // The copy replaces any existing logevent.bin. Any failure is
                            // ignored, and then only the original file is exported.
                            Files.copy(f.toPath(), f1.toPath(), StandardCopyOption.COPY_ATTRIBUTES,
                                    StandardCopyOption.REPLACE_EXISTING);
                            folderFilter.add(f1);
                        } catch (Exception ex) {
                        }
                        break;
                    
                    //Exporta el info.bin y copia info.bin a infofile.bin
                    case "info.bin":
                        folderFilter.add(f);
                        File f2 = new File(f.getParent(), "infofile.bin");
                        try {
                            // Same as above: an existing infofile.bin is replaced, and any copy
                            // error leaves only info.bin in the list.
                            Files.copy(f.toPath(), f2.toPath(), StandardCopyOption.COPY_ATTRIBUTES,
                                    StandardCopyOption.REPLACE_EXISTING);
                            folderFilter.add(f2);
                        } catch (Exception ex) {
                        }                        
                        break;
                    //Agrega los demas archivos por defecto.    
                    default:
                        folderFilter.add(f);                        
                        break;
                }
            }            
            // The flag is stored as a string, and Boolean.valueOf gives false for null or any text
            // other than "true" in any case.
            boolean isPasswordSelected = Boolean.valueOf((String)wizardDescriptor.getProperty("PasswordSelected"));
            String password = isPasswordSelected ? String.valueOf((String)wizardDescriptor.getProperty("Password")):null;
            
            try {
                //Creamos el .zip con extensión .bbp con el nombre obtenido anteriormente
                ConfigurationUtil.zipPaths(inputPath, outputPath, 
                        folderFilter.stream().distinct().toArray(File[]::new), password, true);
                // parseBoolean treats a missing property as false, so the folder opens only when
                // the panel stored "true".
                if(Boolean.parseBoolean((String) wizardDescriptor.getProperty("OpenDestinationFolderAfterFinished")))
                    Desktop.getDesktop().open(new File((String)wizardDescriptor.getProperty("DestinationPathName")));                
            } catch (IOException ex) {
                // A failure while zipping or while opening the folder is printed only; the wizard
                // has already closed.
                Exceptions.printStackTrace(ex);
            }            
        }
    }
}
