/*
 * Drives a compile of one project resource for a target device, with subclasses supplying the
 * target-specific steps. buildAll and buildCloudServicesOnly each reset the shared analyser, clear
 * old output, look up the device and properties, and print a log header. They then call the
 * abstract build or buildCloudService, which in turn call the protected helpers here for
 * intermediate code, CANopen, cloud services, MQTT, source and varmap output. The helpers share
 * the analyser, which sums their error and warning counts, and the resource properties. Each
 * helper marks its key EDIT while it works and COMPILE once its output is produced.
 */
package net.pelmevia.wps.wpscompiler;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpscompiler.intermediatecode.WpsCompilerIntermediateCode;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerCANopen;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerCANopenUfal;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerCloudServices;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerMqtt;
import net.pelmevia.wps.wpscompiler.parts.WpsCompilerVerifyVariables;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceNode;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsprojectapi.ui.ConfigPasswordController;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlcanopenapi.controller.AbstractCanopenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Generic and basic actions for All targets
 *
 */
public abstract class AbstractCompiler implements CompileResourceProvider
{

    /**
     * Acts as a guard against reentry: it is false while a build runs, so a second call made
     * during that time does nothing and returns false.
     */
    private boolean canBuild = true;
    /**
     * Compilation analyser
     */
    protected CompilationAnaliser analyzer;
    /**
     * Never assigned in this class, so a subclass must set it before any build or helper method
     * runs.
     */
    protected Resource resource;
    /**
     * Looked up again at the start of each build, and may be null when the resource has no device.
     */
    protected ResourceDevice equipment;
    /**
     * Looked up at the start of each build. The helpers use it to record EDIT or COMPILE status
     * for each output key.
     */
    protected ResourceProperties properties;
    /**
     * Assigned only by buildIntermediateCode, so it is null until that method has run.
     */
    protected WpsCompilerIntermediateCode icodeCompiler;
    /**
     * Filled by buildAll as an unmodifiable list of .xdd files from the ladderdiagram folder.
     * buildIntermediateCode reads it.
     */
    protected List<FileObject> ladderFiles;
    /**
     * Filled by buildAll with the .xfb files from the userfunctionblock folder, which buildAll
     * creates if it is missing.
     */
    protected List<FileObject> userFbLadderFiles;
    protected List<FileObject> stFiles;
    protected List<FileObject> userFbStFiles;
    protected LadderIecStructProvider globalLaddeISProvider;
    protected LadderItemListProvider globalLadderItemListProvider;
    protected static final String YEAR = "2026";

    /**
     * Runs a full compile and returns true once done, or false at once if another build is
     * running. The order of steps matters. A fresh analyser is created first, so counts from an
     * earlier run are dropped. The work folder is then deleted, and the file lists are filled
     * before build() is called, because the helpers that build() uses read them.
     */
    public final boolean buildAll()
    {
        if (canBuild)
        {
            // Set before any work starts, so a call that arrives while this build runs sees false
            // and skips.
            canBuild = false;
            long startTime = System.currentTimeMillis();
            // A new analyser per run, so getAnaliser reports only this build's errors and
            // warnings.
            analyzer = new CompilationAnaliser();
            // Limpa pastas zipadas
            clean();
            // The device may be absent, as the project-name line below also checks.
            equipment = resource.getLookup().lookup(ResourceDevice.class);
            if (equipment != null)
            {
                equipment.getUserFunctionBlockLibList();
            }
            properties = resource.getLookup().lookup(ResourceProperties.class);
            // Abre a janela de output
            Log.show();
            try
            {
                Log.reset();
            } catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
            Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT", YEAR));
            // Imprime o nome do projeto no log
            if (equipment != null)
            {
                Log.putString("\n" + equipment.getDevice() + " " + equipment.getVersion() + " - " + resource.getName());
            }
            // Pega os blocos ladder
            globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
            globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
            // The ladder and structured-text file lists are read from the same ladderdiagram
            // folder and differ only in the extension filter.
            FileObject ladderFolder = resource.getResourceFolder().getFileObject("ladderdiagram");
            ladderFiles = Collections.unmodifiableList(ConfigurationUtil.getFilesByExtension(ladderFolder, ".xdd"));
            stFiles = Collections.unmodifiableList(ConfigurationUtil.getFilesByExtension(ladderFolder, "stp"));
            // Refreshes the resource folder so that the file system shows changes made on disk.
            resource.getResourceFolder().refresh();
            /**
             * User function blocks paths
             *
             */
            FileObject userfbLadderFolder = null;
            try
            {
                // createFolder returns the folder if it already exists. If it fails, the stack
                // trace is printed and the variable stays null.
                userfbLadderFolder = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock");
            } catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }

            userFbLadderFiles = ConfigurationUtil.getFilesByExtension(userfbLadderFolder, ".xfb");
            userFbStFiles = ConfigurationUtil.getFilesByExtension(userfbLadderFolder, ".stf");

            // Compila o projeto
            build();
            // The elapsed time covers the clean step, the setup and build(), in milliseconds.
            long executionTime = (System.currentTimeMillis() - startTime);
            // Imprime o tempo de execucao
            Log.putString("- " + executionTime + " ms");
            // Cleared only after build() returns, which reopens the guard for the next call.
            canBuild = true;
        }

        return canBuild;
    }
    /*
     * Compila apenas aplicação cloudservices
     */

    public final boolean buildCloudServicesOnly()
    {
        // Uses the same reentry guard as buildAll. Unlike buildAll, it deletes only driveScan.bin
        // rather than the whole work folder. It also leaves the ladder and ST file lists and the
        // global providers untouched, so they keep the values from an earlier buildAll, or stay
        // null if there was none.
        if (canBuild)
        {
            canBuild = false;
            long tempoInicio = System.currentTimeMillis();
            analyzer = new CompilationAnaliser();
            deleteBinFile("driveScan.bin");
            equipment = resource.getLookup().lookup(ResourceDevice.class);
            properties = resource.getLookup().lookup(ResourceProperties.class);
            // Abre a janela de output
            Log.show();
            try
            {
                Log.reset();
            } catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }
            Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT", "2026"));
            // Imprime o nome do projeto no log
            if (equipment != null)
            {
                Log.putString("\n" + equipment.getDevice() + " " + equipment.getVersion() + " - " + resource.getName());
            }

            // Compila o projeto
            buildCloudService();

            long executionTime = (System.currentTimeMillis() - tempoInicio);
            // Imprime o tempo de execucao
            Log.putString("- " + executionTime + " ms");
            canBuild = true;
        }

        return canBuild;
    }

    /**
     * Target-specific full compile, called by buildAll after the analyser, device, properties,
     * providers and file lists are set.
     */
    protected abstract void build();

    /**
     * Target-specific cloud-services compile, called by buildCloudServicesOnly, where the file
     * lists are not refreshed.
     */
    protected abstract void buildCloudService();

    protected abstract void buildCommunicationProtocols(AbstractCompilerVariables variables, Map<VARIABLE, Map.Entry<String, FileObject>> variableEntries);

    /**
     * Returns the analyser of the latest build run, or null if no build has started on this
     * instance.
     */
    public final CompilationAnaliser getAnaliser()
    {
        return analyzer;
    }

    /**
     * Deletes one file by name from the work folder. It does nothing if either the folder or the
     * file is missing, and it prints rather than throws an I/O error.
     */
    private void deleteBinFile(String name)
    {
        try
        {
            FileObject workFolder = resource.getResourceWorkFolder();
            if (workFolder != null)
            {
                FileObject file = workFolder.getFileObject(name);
                if (file != null)
                {
                    file.delete();
                }
            }
        } catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Deletes the entire work folder with all earlier build output. A missing folder is skipped,
     * and delete errors are only printed.
     */
    public final void clean()
    {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_CLEANING"));
        try
        {
            FileObject workFolder = resource.getResourceWorkFolder();
            if (workFolder != null)
            {
                workFolder.delete();
            }
        } catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Needs buildAll to have filled the file lists first, because ArrayList.addAll throws
     * NullPointerException on a null list. Variables are checked only in the ladder files, from
     * the project and from user function blocks. The checker's analyser is merged into the main
     * one before the intermediate code is generated from all four file lists.
     */
    public void buildIntermediateCode() throws WpsCompilerException
    {
        List<FileObject> verifyFiles = new ArrayList<>();

        verifyFiles.addAll(ladderFiles);
        verifyFiles.addAll(userFbLadderFiles);

        WpsCompilerVerifyVariables variablesVerifier = new WpsCompilerVerifyVariables(resource, verifyFiles);
        variablesVerifier.verify();
        getAnaliser().append(variablesVerifier.getAnaliser());

        icodeCompiler = new WpsCompilerIntermediateCode(resource, globalLaddeISProvider, resource.getResourceWorkFolder(), ladderFiles, userFbLadderFiles, stFiles, userFbStFiles);
        icodeCompiler.buildICode();
    }

    /**
     * Saves every open, modified project file before a build. It gathers the user function block
     * files recursively, the direct children of camprofile, the data files found recursively under
     * ladderdiagram and globals, and the setup configuration file. The ladderdiagram and globals
     * folders must exist, because their lookups are not null-checked.
     */
    public final void saveAll()
    {
        try
        {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_SAVING"));
            List<FileObject> files = new ArrayList<>();
            FileObject userfunctionBlockFolder = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock");
            Enumeration<? extends FileObject> userFunctionBlockEnum = userfunctionBlockFolder.getData(true);
            while (userFunctionBlockEnum.hasMoreElements())
            {
                files.add(userFunctionBlockEnum.nextElement());
            }
            if (resource.getResourceFolder().getFileObject("camprofile") != null)
            {
                files.addAll(Arrays.asList(resource.getResourceFolder().getFileObject("camprofile").getChildren()));
            }
            resource.getResourceFolder().getFileObject("ladderdiagram").getChildren(true).asIterator().forEachRemaining(f ->
            {
                if (f.isData())
                {
                    files.add(f);
                }
            });
            resource.getResourceFolder().getFileObject("globals").getChildren(true).asIterator().forEachRemaining(f ->
            {
                if (f.isData())
                {
                    files.add(f);
                }
            });
            FileObject setupFile = resource.getResourcePropertiesFolder().getFileObject("Setup Configuration.xsc");
            if (setupFile != null)
            {
                files.add(setupFile);
            }
            for (FileObject file : files)
            {
                // A DataObject usually offers a SaveCookie only while it has unsaved changes, so
                // unchanged files are skipped. An IOException on any file ends the loop for all
                // remaining files.
                DataObject dataObject = DataObject.find(file);
                SaveCookie cookie = dataObject.getLookup().lookup(SaveCookie.class);
                if (cookie != null)
                {
                    cookie.save();
                }
            }
        } catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * The J1939 and CAN bus keys are marked compiled at once, while CANopen stays EDIT until this
     * step succeeds. CANopen becomes COMPILE either when no CANopen file exists or when the
     * compile reports zero errors. The compiler's errors and warnings are always added to the
     * analyser.
     */
    protected void buildCANopen() throws WpsCompilerException
    {
        properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
        properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
        properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.EDIT);

        FileObject file = resource.getMainCan();
        // With no valid main CAN file, the first CANopen controller found becomes the main one and
        // is stored. This pass then compiles the newly chosen file.
        if (file == null || !file.isValid())
        {
            Collection<? extends AbstractCanopenController> nodes
                    = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractCanopenController.class);
            // Only the first controller is taken. If the collection is empty, file stays null and
            // the step is treated as done with nothing to compile.
            Iterator iterator = nodes.iterator();
            if (iterator.hasNext())
            {
                AbstractCanopenController tmp = (AbstractCanopenController) iterator.next();
                resource.setMainCan(tmp.getDataObject().getPrimaryFile());
                tmp.store();
                file = tmp.getDataObject().getPrimaryFile();
            }
        }

        if (file == null)
        {
            properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
        } else
        {
            WpsCompilerCANopen CANopenCompiler = new WpsCompilerCANopen(file);
            CANopenCompiler.compile();
            if (CANopenCompiler.getNumberOfErrors() == 0)
            {
                properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
            }
            getAnaliser().increment(CANopenCompiler.getNumberOfErrors(), CANopenCompiler.getNumberOfWarnings());
        }

    }

    /**
     * Restores the main CANopen file if it is missing or invalid. Every controller whose primary
     * file reports itself as main is applied in turn, so the last match wins. The compile runs
     * only if the compiler found no errors while it was being set up, and its counts are added to
     * the analyser either way.
     */
    protected void buildCANopenUfal()
    {
        try
        {
            // Lógica para efetuar a aplicação do mainCan ao recompilar um projeto
            // Caso o mainCan não esteja setado
            FileObject file = resource.getMainCanOpen();
            if (file == null || !file.isValid())
            {
                Collection<? extends AbstractCanOpenController> nodes
                        = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractCanOpenController.class);
                for (AbstractCanOpenController tmp : nodes)
                {
                    DataObject dt = tmp.getDataObject();
                    if (tmp.isMain(dt.getPrimaryFile()))
                    {
                        resource.setMainCanOpen(tmp.getMain());
                    }
                }
            }
            WpsCompilerCANopenUfal compilerCANopen = new WpsCompilerCANopenUfal(resource);
            if (compilerCANopen.getNumberOfErrors() < 1)
            {
                compilerCANopen.compiler();
            }
            getAnaliser().increment(compilerCANopen.getNumberOfErrors(), compilerCANopen.getNumberOfWarnings());
        } catch (DataObjectNotFoundException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Compiles an empty CANopen configuration without looking for a main file, and adds its error
     * and warning counts to the analyser.
     */
    protected void buildCanOpenEmpty()
    {
        try
        {
            WpsCompilerCANopenUfal compilerCANopen = new WpsCompilerCANopenUfal(resource);
            compilerCANopen.compilerEmpty();
            getAnaliser().increment(compilerCANopen.getNumberOfErrors(),compilerCANopen.getNumberOfWarnings());
        } catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Writes the byte arrays one after another into a single file in dir. For example, arrays of 4
     * and 2 bytes give a 6-byte file. It returns null if the file cannot be created. If only the
     * write fails, it still returns the file, but the CREATED log line is skipped.
     */
    public static FileObject concatAllToFile(List<byte[]> data, String filename, FileObject dir)
    {
        FileObject outputFile = null;
        try
        {
            outputFile = FileUtil.createData(dir, filename);
            try (OutputStream output = outputFile.getOutputStream())
            {
                for (byte[] datum : data)
                {
                    output.write(datum);
                }
            }
            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }

        return outputFile;
    }

    /**
     * Saves the resource first so the packed sources include unsaved edits. If the encryption
     * choice has never been stored, it asks for it in a password dialog. The sources are then
     * packed into source.zip in the work folder, the struct writes that zip and source.bin, and
     * SOURCE is marked compiled only when no IOException occurred.
     */
    protected final void buildSource(SourceCodeStruct struct)
    {
        try
        {
            try
            {
                resource.save();
            } catch (IOException ex)
            {
                Exceptions.printStackTrace(ex);
            }

            if (properties.get("resource.sourceCodeEncryptSelected") == null)
            {
                ConfigPasswordController controller = new ConfigPasswordController();
                controller.load(properties);
                controller.getComponent().setBorder(null);
                DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(ResourceNode.class, "Password"));
                // Lets the dialog's OK button be pressed only while the entered password settings
                // are valid.
                controller.addPropertyChangeListener((PropertyChangeEvent evt) ->
                {
                    descriptor.setValid(controller.isValid());
                });
                Object result = DialogDisplayer.getDefault().notify(descriptor);
                if (result == DialogDescriptor.OK_OPTION)
                {
                    controller.store();
                }
            }

            // When the dialog was cancelled the property stays null, and parseBoolean(null) is
            // false. In that case the password is null and the source zip is packed without a
            // password.
            String password = Boolean.parseBoolean((String) properties.get("resource.sourceCodeEncryptSelected"))
                    ? (String) properties.get("resource.sourceCodeBinPassword")
                    : null;

            FileObject sourceFile = ConfigurationUtil.packSourceCodeBin(resource.getResourceFolder(), resource.getResourceWorkFolder().getPath(), "source.zip", password);
            struct.writeZipFile(sourceFile);
            try (OutputStream sourceBinOutputStream = resource.getResourceWorkFolder().createAndOpen("source.bin"))
            {
                struct.writeObject(sourceBinOutputStream);
            }
            properties.setKey(ResourceProperties.KEY.SOURCE, ResourceProperties.STATUS.COMPILE);
        } catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Works like buildSource for the variable map, but with no password. It reads the properties
     * from the resource lookup again instead of using the field, so it does not depend on a build
     * having set that field.
     */
    protected final void buildVarmap(VarmapStruct struct)
    {
        try
        {
            ResourceProperties resourceProperties = resource.getLookup().lookup(ResourceProperties.class);
            FileObject varmapZipFile = ConfigurationUtil.packVarmapBin(resource.getResourceFolder(), resource.getResourceWorkFolder().getPath(), "varmap.zip");
            struct.writeZipFile(varmapZipFile);
            try (OutputStream varmapBinOutputStream = resource.getResourceWorkFolder().createAndOpen("varmap.bin"))
            {
                struct.writeObject(varmapBinOutputStream);
            }
            resourceProperties.setKey(ResourceProperties.KEY.VARMAP, ResourceProperties.STATUS.COMPILE);
        } catch (IOException ex)
        {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * CLOUD_SERVICES stays EDIT unless this compile reports zero errors. The counts are added to
     * the analyser in every case.
     */
    protected final void buildCloudServicesCode(String headerId, byte headerRevision) throws WpsCompilerException
    {
        properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.EDIT);
        var cloudServicesCompiler = new WpsCompilerCloudServices(resource);
        cloudServicesCompiler.compile(headerId, headerRevision);
        if (cloudServicesCompiler.getNumberOfErrors() == 0)
        {
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
        }

        getAnaliser().increment(cloudServicesCompiler.getNumberOfErrors(), cloudServicesCompiler.getNumberOfWarnings());
    }

    // revisar abstraçoes
    protected abstract int buildModbusTcpCode(AbstractCompilerVariables variables, Map<VARIABLE, Map.Entry<String, FileObject>> variableEntries, int headerId, short headerRevision);

    /**
     * Declares an Exception, unlike the TCP variant, so callers must handle failures that the RTU
     * build raises.
     */
    protected abstract int buildModbusRtuCode(AbstractCompilerVariables variables, Map<VARIABLE, Map.Entry<String, FileObject>> variableEntries, int headerId, short headerRevision) throws Exception;
    
    protected abstract int buildEmptyModbusTcpCode(AbstractCompilerVariables variables, Map<VARIABLE, Map.Entry<String, FileObject>> variableEntries, int headerId, short headerRevision);
    
    protected abstract int buildEmptyModbusRtuCode(AbstractCompilerVariables variables, Map<VARIABLE, Map.Entry<String, FileObject>> variableEntries, int headerId, short headerRevision) throws Exception;

    /**
     * Skips compiling when the MQTT compiler already reports errors after it is built. It returns
     * the total error count, so for example a result of 0 means no errors occurred in either
     * stage.
     */
    protected final int buildMqttCode(int headerId, short headerRevision)
    {
        WpsCompilerMqtt compilerMqtt = new WpsCompilerMqtt(resource);
        if (compilerMqtt.getNumberOfErrors() < 1)
        {
            compilerMqtt.compile(headerId, headerRevision);
        }
        getAnaliser().increment(compilerMqtt.getNumberOfErrors(), compilerMqtt.getNumberOfWarnings());
        return compilerMqtt.getNumberOfErrors();
    }

}
