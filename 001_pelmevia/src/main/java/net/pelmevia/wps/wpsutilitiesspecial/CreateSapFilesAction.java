/*
 * Menu action that turns the selected resource into two zip archives in a user-chosen folder. One
 * archive holds tab-separated text exports of the resource's stored parameter values; the other
 * holds the download providers' binary files plus a generated download.xml that describes them.
 * actionPerformed runs a fixed sequence: find the selected Resource, make sure it is compiled
 * (offering to build it), collect options from a dialog, then write the parameter zip before the
 * application zip. Parameter lines come from walking the group tree for visible, non-read-only
 * parameters, sorting them by priority and pairing each with its persisted user value. Progress
 * goes to the shared Log, and an IOException stops the run.
 */
package net.pelmevia.wps.wpsutilitiesspecial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Provider;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.UserParameterProvider;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameterGroupRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;

/**
 * Registers this listener as an action in the Tools menu at position 1100, with its display name
 * taken from the CTL_CreateSapFiles bundle entry.
 */
@ActionID(category = "Wps", id = "net.pelmevia.wps.wpsutilitiesspecial.CreateSapFilesAction")
@ActionRegistration(displayName = "#CTL_CreateSapFiles")
@ActionReference(path = "Menu/Tools", position = 1100)
public final class CreateSapFilesAction implements ActionListener {

    /**
     * Language whose text is preferred for a parameter description; any other language falls back
     * to the variable's default text.
     */
    private static final String ENGLISH_LANGUAGE_CODE = "en";
    private static final String TEXT_FILE_EXTENSION = ".txt";
    private static final String ZIP_FILE_EXTENSION = ".zip";
    /**
     * Appended to the parameter file's base name without its extension, so params.xml yields
     * params-par.txt.
     */
    private static final String PARAMETER_FILE_SUFFIX = "-par";
    /**
     * Descriptor written into the resource work folder, added to the application zip and then
     * deleted again.
     */
    private static final String DOWNLOAD_XML_FILE_NAME = "download.xml";

    @Override
    public void actionPerformed(ActionEvent event) {
        // The resource comes from the global selection context. With nothing suitable selected, or
        // no ResourceProperties attached, the action does nothing and shows no message.
        Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);
        if (resource == null) {
            return;
        }

        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        if (properties == null) {
            return;
        }

        if (!ensureResourceIsCompiled(resource, properties)) {
            return;
        }

        CreateSapFilesModel model = showDialogAndStore(resource);
        if (model == null) {
            return;
        }

        // The log is shown and cleared again here, so output from a build just triggered by
        // ensureResourceIsCompiled is not kept next to the export output.
        try {
            resetAndShowLog();
            generateSapFiles(resource, model);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Returns true at once when the compile status already verifies. Otherwise it asks the user to
     * confirm a build, runs buildAll and returns the re-checked status, so a failed build still
     * yields false. Cancelling the prompt, or a resource without a CompileResourceProvider, also
     * yields false.
     */
    private boolean ensureResourceIsCompiled(Resource resource, ResourceProperties properties) {
        if (properties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            return true;
        }
        
        NotifyDescriptor descriptor = new NotifyDescriptor.Confirmation(NbBundle.getMessage(CreateSapFilesAction.class, "DowloadAllAction_nd_edit"), NotifyDescriptor.OK_CANCEL_OPTION);
        if (DialogDisplayer.getDefault().notify(descriptor) != NotifyDescriptor.OK_OPTION) {
            return false;
        }

        // A failure to show or reset the log is only reported and does not prevent the build.
        try {
            resetAndShowLog();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        
        CompileResourceProvider compileProvider = resource.getLookup().lookup(CompileResourceProvider.class);
        if (compileProvider == null) {
            return false;
        }
        
        compileProvider.buildAll();
        return properties.verifyKeys(ResourceProperties.STATUS.COMPILE);
    }

    private CreateSapFilesModel showDialogAndStore(Resource resource) {
        CreateSapFilesController controller = new CreateSapFilesController();
        DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(CreateSapFilesAction.class, "CTL_CreateSapFiles"));
        // The listener is attached before load, so any change fired while loading already enables
        // or disables OK according to the controller's validity.
        controller.addChangeListener(event -> descriptor.setValid(controller.isValid()));
        controller.load(resource);

        Object result = DialogDisplayer.getDefault().notify(descriptor);
        // Cancelling or closing the dialog returns null, which actionPerformed treats as an abort.
        // store is only called on OK.
        if (result != DialogDescriptor.OK_OPTION) {
            return null;
        }
        
        return controller.store();
    }

    private void generateSapFiles(Resource resource, CreateSapFilesModel model) throws IOException {
        ParamParameters parameters = getParameterDefinitions(resource);
        
        // FileUtil.toFileObject yields null for a path that does not exist, so the chosen output
        // folder must already exist; this code does not create it.
        FileObject outputFolder = FileUtil.toFileObject(new File(model.getOutputFolder()));
        if (outputFolder == null) {
            throw new IOException(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.error.outputFolderNotResolved"));
        }
        
        // The parameter zip is written first; if it throws, the application zip is never
        // attempted.
        String parameterZipFilePath = createParameterZipFile(outputFolder, model, resource, parameters);
        String applicationZipFilePath = createApplicationZipFile(resource, outputFolder, model);
        
        Log.putTitle(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.log.outputFilesTitle"));
        Log.putString(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.log.parameterOutput", parameterZipFilePath));
        Log.putString(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.log.applicationOutput", applicationZipFilePath));
    }

    /**
     * Parameter definitions come from the resource's AbstractParametersData. Without it the export
     * stops with an IOException.
     */
    private ParamParameters getParameterDefinitions(Resource resource) throws IOException {
        AbstractParametersData parametersData = resource.getLookup().lookup(AbstractParametersData.class);
        if (parametersData == null) {
            throw new IOException(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.error.parameterDataNotAvailable"));
        }
        return parametersData.getParameters();
    }

    /**
     * Values are read through the UserParameterProvider on the node of the file's DataObject.
     * DataObject.find throws an IOException subtype when no DataObject exists for the file, and
     * that also ends the run.
     */
    private UserParameters getPersistedUserParameters(FileObject mainParameterFile) throws IOException {
        DataObject dataObject = DataObject.find(mainParameterFile);
        UserParameterProvider userParameterProvider = dataObject.getNodeDelegate().getLookup().lookup(UserParameterProvider.class);
        if (userParameterProvider == null) {
            throw new IOException(NbBundle.getMessage(
                    CreateSapFilesAction.class,
                    "CreateSapFilesAction.error.userParameterProviderNotAvailable",
                    mainParameterFile.getNameExt()));
        }
        
        return userParameterProvider.getUserParameters();
    }

    /**
     * With the option off, only the main parameter file is returned. With it on, every plain file
     * directly inside that file's folder is taken, whatever its extension. Subfolders are skipped,
     * and the order is the one getChildren returns.
     */
    private List<FileObject> resolveParameterFiles(Resource resource, boolean useAllParameterFiles) throws IOException {
        FileObject mainParameterFile = resource.getMainParameter();
        if (mainParameterFile == null || !mainParameterFile.isValid()) {
            throw new IOException(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.error.mainParameterFileNotResolved"));
        }

        if (!useAllParameterFiles) {
            return List.of(mainParameterFile);
        }

        FileObject parameterFolder = mainParameterFile.getParent();
        if (parameterFolder == null || !parameterFolder.isFolder()) {
            throw new IOException(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.error.parameterFolderNotResolved"));
        }

        List<FileObject> parameterFiles = new ArrayList<>();
        for (FileObject child : parameterFolder.getChildren()) {
            if (child.isData()) {
                parameterFiles.add(child);
            }
        }

        if (parameterFiles.isEmpty()) {
            throw new IOException(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.error.noParameterFilesFound"));
        }

        return parameterFiles;
    }

    private String createParameterZipFile(FileObject outputFolder, CreateSapFilesModel model, Resource resource, ParamParameters parameters) throws IOException {
        Log.putTitle(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.log.parameterFileTitle"));
        
        List<FileObject> parameterFiles = resolveParameterFiles(resource, model.isUseAllParameterFiles());
        List<File> generatedTextFiles = new ArrayList<>();

        // Each parameter file gets its own text file in the output folder. It is filled from the
        // values persisted in that file, combined with the shared definitions.
        for (FileObject mainParameterFile : parameterFiles) {
            UserParameters userParameters = getPersistedUserParameters(mainParameterFile);

            FileObject parameterTextFile = FileUtil.createData(outputFolder, buildParameterOutputFileName(mainParameterFile));
            writeParameterFile(parameterTextFile, parameters, userParameters, model);
            generatedTextFiles.add(FileUtil.toFile(parameterTextFile));
        }

        // The archive name is the dialog's parameter file name plus .zip, placed in the same
        // output folder as the text files.
        FileObject parameterZipFile = FileUtil.createData(outputFolder, model.getParameterFileName() + ZIP_FILE_EXTENSION);
        ConfigurationUtil.zipPaths(outputFolder.getPath(), parameterZipFile.getPath(), generatedTextFiles.toArray(File[]::new), null, true);

        // The intermediate text files are only needed inside the zip
        for (File generatedTextFile : generatedTextFiles) {
            // Deletion runs only after zipping returned. If an earlier step throws, the text files
            // remain in the output folder.
            FileObject generatedTextFileObject = FileUtil.toFileObject(generatedTextFile);
            if (generatedTextFileObject != null && generatedTextFileObject.isValid()) {
                generatedTextFileObject.delete();
            }
        }

        return parameterZipFile.getPath();
    }

    private void writeParameterFile(FileObject parameterTextFile, ParamParameters parameters, UserParameters userParameters, CreateSapFilesModel model) throws IOException {
        List<ParamParameter> parameterInfoList = collectVisibleParameters(parameters.getParamGroup(), userParameters);
        
        // With append set to false, any existing file of this name is truncated, so a repeated run
        // replaces the content instead of extending it. Lines are written as UTF-8 with CRLF
        // endings.
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(parameterTextFile.getPath(), false), "UTF-8"))) {
            for (ParamParameter parameterInfo : parameterInfoList) {
                if (shouldSkipParameter(parameterInfo, model)) {
                    continue;
                }
                
                // A null line means no persisted value matched or formatting failed; the parameter
                // is then left out of the file.
                String line = buildParameterLine(parameterInfo, userParameters);
                if (line == null) {
                    continue;
                }
                
                // Each written line is also logged, prefixed with the text file name.
                Log.putString(parameterTextFile.getNameExt() + ": " + line);
                writer.write(line);
                writer.write("\r\n");
            }
        }
    }

    private String buildParameterOutputFileName(FileObject mainParameterFile) {
        return mainParameterFile.getName() + PARAMETER_FILE_SUFFIX + TEXT_FILE_EXTENSION;
    }

    private String createApplicationZipFile(Resource resource, FileObject outputFolder, CreateSapFilesModel model) throws IOException {
        Log.putTitle(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.log.applicationFileTitle"));
        
        // download.xml is created in the resource work folder, not in the output folder.
        FileObject downloadXmlFile = FileUtil.createData(resource.getResourceWorkFolder(), DOWNLOAD_XML_FILE_NAME);
        Collection<? extends DownloadProvider> downloadAdapters = Resource.lookupResource(resource.getNodeDelegate(), DownloadProvider.class);
        // The application zip is created empty up front so its path can be handed to the zip call.
        String applicationZipPath = FileUtil.createData(outputFolder, model.getApplicationFileName() + ZIP_FILE_EXTENSION).getPath();
        
        List<File> filesToZip = new ArrayList<>();
        // Besides building the descriptor, this call adds each provider's binary file to
        // filesToZip. download.xml is appended after those binaries.
        Download download = createDownloadDescriptor(downloadAdapters, filesToZip);

        writeDownloadXml(downloadXmlFile, download);
        filesToZip.add(FileUtil.toFile(downloadXmlFile));
        
        ConfigurationUtil.zipPaths(resource.getResourceWorkFolder().getPath(), applicationZipPath, filesToZip.toArray(File[]::new), null, true);
        // Deleted only once zipping returned; an exception leaves download.xml in the work folder.
        downloadXmlFile.delete();
        
        return applicationZipPath;
    }

    /**
     * Builds one Provider entry per DownloadProvider in lookup order, copying address, call index,
     * section, download order and download flag. A provider without a bin file gets an empty
     * binfile name and adds nothing to filesToZip. Otherwise the file's name with extension goes
     * into the XML and the file itself into the zip list.
     */
    private Download createDownloadDescriptor(Collection<? extends DownloadProvider> downloadProviders, List<File> filesToZip) {
        Download download = new Download();
        
        for (DownloadProvider downloadProvider : downloadProviders) {
            Provider provider = new Provider();
            provider.setAddress(downloadProvider.getAddress());
            provider.setPoucallindex(downloadProvider.getPouCallIndex());
            provider.setSection(downloadProvider.getSection());
            provider.setDownloadorder(downloadProvider.getDownloadOrder());
            provider.setCandownload(downloadProvider.canDownload());

            FileObject binFile = downloadProvider.getBinFile();
            if (binFile != null) {
                provider.setBinfile(binFile.getNameExt());
                filesToZip.add(FileUtil.toFile(binFile));
            } else {
                provider.setBinfile("");
            }
            download.getProviders().add(provider);
        }

        return download;
    }

    private void writeDownloadXml(FileObject downloadXmlFile, Download download) throws IOException {
        // Formatted output indents the XML. A JAXBException is wrapped in an IOException that
        // keeps the cause, and try-with-resources closes the stream either way.
        try (OutputStream outputStream = downloadXmlFile.getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(Download.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(download, outputStream);
        } catch (JAXBException ex) {
            throw new IOException(NbBundle.getMessage(CreateSapFilesAction.class, "CreateSapFilesAction.error.downloadXmlWriteFailed"), ex);
        }
    }

    /**
     * Hidden group ids and hidden group-parameter ids from the user data are gathered into sets
     * for quick checks during the walk. The result is then sorted by priority. List.sort is
     * stable, so parameters with equal priority keep their traversal order.
     */
    private List<ParamParameter> collectVisibleParameters(ParamGroup rootGroup, UserParameters userParameters) {
        List<ParamParameter> parameterInfoList = new ArrayList<>();
        
        Set<String> hiddenGroups = new HashSet<>();
        userParameters.getUserHiddenGroup().forEach(g -> hiddenGroups.add(g.getGroupId()));
        
        Set<String> hiddenGroupParameters = new HashSet<>();
        userParameters.getUserHiddenGroupParameter().forEach(p -> hiddenGroupParameters.add(p.getGroupParameterId()));
        
        Set<String> addedParameterIds = new HashSet<>();
        
        collectVisibleParametersRecursively(rootGroup, hiddenGroups, hiddenGroupParameters, addedParameterIds, parameterInfoList);
        
        parameterInfoList.sort(Comparator.comparingInt(ParamParameter::getPriority));
        
        return parameterInfoList;
    }

    /**
     * Pre-order walk over the children of currentGroup: a visible child's parameter references
     * come first, then its subgroups, then the next sibling. The root group's own references are
     * never examined. A hidden group skips its whole subtree, because continue comes before the
     * recursive call. A parameter id seen before is not added again, so the first occurrence wins.
     * References without an id, or not resolving to a ParamParameter, are dropped.
     */
    private void collectVisibleParametersRecursively(ParamGroup currentGroup, Set<String> hiddenGroups, Set<String> hiddenGroupParameters, Set<String> addedParameterIds, List<ParamParameter> parameterInfoList) {
        for (ParamGroup childGroup : currentGroup.getParamGroup()) {
            if (hiddenGroups.contains(childGroup.getGroupId())) {
                continue;
            }
            
            for (ParamParameterGroupRef parameterGroupRef : childGroup.getParamParameterGroup()) {
                if (hiddenGroupParameters.contains(parameterGroupRef.getParameterGroupId())) {
                    continue;
                }
                
                Object parameterObject = parameterGroupRef.getParameterRef();
                if (parameterObject instanceof ParamParameter parameterInfo) {
                    String parameterId = parameterInfo.getParameterId();
                    if (parameterId != null && addedParameterIds.add(parameterId)) {
                        parameterInfoList.add(parameterInfo);
                    }
                }
            }
            
            collectVisibleParametersRecursively(childGroup, hiddenGroups, hiddenGroupParameters, addedParameterIds, parameterInfoList);
        }
    }

    /**
     * A parameter is left out of the export exactly when it is read-only.
     */
    private boolean shouldSkipParameter(ParamParameter parameterInfo, CreateSapFilesModel model) {
        return parameterInfo.isReadOnly();
    }

    private String buildParameterLine(ParamParameter parameterInfo, UserParameters userParameters) {
        // Uses the first user parameter whose parameterRef equals the definition's id; with no
        // match there is no line.
        UserParameter userParameter = userParameters.getUserParameter().stream()
                .filter(candidate -> Objects.equals(candidate.getParameterRef(), parameterInfo.getParameterId()))
                .findFirst()
                .orElse(null);
        
        if (userParameter == null) {
            return null;
        }
        
        // The raw stored value is printed unchanged, then divided by 10 to the power decimalDigits
        // and printed with that many decimals. For example, raw 1234 with 2 digits gives divisor
        // 100.0 and 12.34, so the line reads address, tab, 1234, tab, id = 12.34 followed directly
        // by the unit, a space and the description. Locale.US keeps a point as the decimal
        // separator whatever the default locale is.
        try {
            int decimalDigits = parameterInfo.getDecimalDigits();
            double divisor = Math.pow(10.0d, decimalDigits);
            double formattedValue = userParameter.getUserValue().doubleValue() / divisor;
            
            return parameterInfo.getModbusAddress()
                    + "\t"
                    + userParameter.getUserValue()
                    + "\t"
                    + parameterInfo.getParameterId()
                    + " = "
                    + String.format(Locale.US, "%." + decimalDigits + "f", formattedValue)
                    + parameterInfo.getUnit()
                    + " "
                    + resolveDescription(parameterInfo);
        } catch (RuntimeException ex) {
            // Any runtime failure while building the line, including one inside
            // resolveDescription, is logged and the parameter is skipped instead of aborting the
            // whole file.
            Log.putErrorString(ex.getMessage());
            return null;
        }
    }

    /**
     * Picks the first English text among the variable's languages, otherwise the variable's
     * default text.
     */
    private String resolveDescription(ParamParameter parameterInfo) {
        return parameterInfo.getVariableText().getVariableLanguage().stream()
                .filter(language -> ENGLISH_LANGUAGE_CODE.equals(language.getLanguage()))
                .map(VariableLanguage::getText)
                .findFirst()
                .orElse(parameterInfo.getVariableText().getText());
    }

    /**
     * Shows the shared log and clears its earlier content before new output is added.
     */
    private void resetAndShowLog() throws IOException {
        Log.show();
        Log.reset();
    }
}
