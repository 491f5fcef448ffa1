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
 * Classe base do compilador.
 */
public abstract class AbstractCompiler implements CompileResourceProvider {

    /**
     * Guarda se o build pode ser realizado.
     */
    private boolean canBuild = true;

    /**
     * Objeto que guarda os principais números do relatório de compilação.
     */
    protected CompilationAnaliser analyzer;
    /**
     * Objeto {@link net.pelmevia.wps.wpsprojectapi.Resource} que está sendo compilado.
     */
    protected Resource resource;
    /**
     * Objeto do equipamento.
     */
    protected ResourceDevice equipment;
    /**
     * Objeto com as propriedades do equipamento.
     */
    protected ResourceProperties properties;
    /**
     * Objeto que compilará as informações dos FB do ladder para o ICode.
     */
    protected WpsCompilerIntermediateCode icodeCompiler;
    /**
     * Objeto com a lista dos arquivos de extensão .xdd
     */
    protected List<FileObject> ladderFiles;
    /**
     * Objeto com a lista dos arquivos de extensão .xfb
     */
    protected List<FileObject> userFbLadderFiles;
    /**
     * Objeto com a lista dos arquivos de extensão .stp
     */
    protected List<FileObject> stFiles;
    /**
     * Objeto com a lista dos arquivos de extensão .stf
     */
    protected List<FileObject> userFbStFiles;
    /**
     * Objeto utilizado para obter dados da biblioteca de FB do Ladder.
     */
    protected LadderIecStructProvider globalLaddeISProvider;
    /**
     * Objeto utilizado para obter dados da biblioteca de FB do Ladder.
     */
    protected LadderItemListProvider globalLadderItemListProvider;

    /**
     * Método responsável por realizar a compilação em todos os recursos tipicamente utilizados por equipamentos.
     *
     * @return A confirmação de se o compilador terminou ou não de compilar.
     */
    public final boolean buildAll() {
        // The flag makes both build entry points mutually exclusive, so a call that arrives while
        // another build is running does nothing and returns false, because the flag is still
        // cleared.
        if (canBuild) {
            // The flag is cleared before any work starts and is set again however the build ends,
            // which is also what the method returns after a normal return.
            canBuild = false;
            try {
                long startTime = System.currentTimeMillis();
                analyzer = new CompilationAnaliser();
                // The work folder is deleted before any lookups or file lists are made, so everything
                // generated later starts from an empty folder.
                clean();
                equipment = resource.getLookup().lookup(ResourceDevice.class);
                if (equipment != null) {
                    equipment.getUserFunctionBlockLibList();
                }
                properties = resource.getLookup().lookup(ResourceProperties.class);
                Log.show();
                try {
                    Log.reset();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                if (equipment != null) {
                    Log.putString("\n" + equipment.getDevice() + " " + equipment.getVersion() + " - " + resource.getName());
                }
                // Ponteiro para IEC
                globalLaddeISProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
                globalLadderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
                // Obtem lista dos arquivos Xdd e Stp
                FileObject ladderFolder = resource.getResourceFolder().getFileObject("ladderdiagram");
                // The lists are wrapped as unmodifiable so that the subclass build cannot add or
                // remove ladder or ST sources from what was collected here.
                ladderFiles = Collections.unmodifiableList(ConfigurationUtil.getFilesByExtension(ladderFolder, ".xdd"));
                stFiles = Collections.unmodifiableList(ConfigurationUtil.getFilesByExtension(ladderFolder, "stp"));
                // The resource folder is refreshed after the ladder folder has been listed, so the
                // lists above reflect the state seen before the refresh.
                resource.getResourceFolder().refresh();
                // Obtem lista dos arquivos Xfb e Stf
                FileObject userfbLadderFolder = null;
                try {
                    // The user function block folder is created when absent, so a project without user
                    // blocks still yields a folder to list; if creation fails the folder stays null
                    // and the listings run with it.
                    userfbLadderFolder = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock");
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                // These two lists are kept modifiable, unlike the ladder and ST lists above.
                userFbLadderFiles = ConfigurationUtil.getFilesByExtension(userfbLadderFolder, ".xfb");
                userFbStFiles = ConfigurationUtil.getFilesByExtension(userfbLadderFolder, ".stf");
                // Compila
                build();
                // The elapsed time is logged in milliseconds, for example a start at 1000 and an end
                // at 3500 logs "- 2500 ms".
                Log.putString("- " + (System.currentTimeMillis() - startTime) + " ms");
            } finally {
                canBuild = true;
            }
        }
        return canBuild;
    }

    /**
     * Método responsável por realizar a compilação para atualização do driveScan.bin
     * para cloudServices no equipamento.
     *
     * @return A confirmação de se o compilador terminou ou não de compilar.
     */
    public final boolean buildCloudServicesOnly() {
        if (canBuild) {
            canBuild = false;
            try {
                long tempoInicio = System.currentTimeMillis();
                analyzer = new CompilationAnaliser();
                // Only driveScan.bin is removed here, unlike a full build, which deletes the whole
                // work folder, so the other generated binaries are kept.
                deleteBinFile("driveScan.bin");
                equipment = resource.getLookup().lookup(ResourceDevice.class);
                properties = resource.getLookup().lookup(ResourceProperties.class);
                Log.show();
                try {
                    Log.reset();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                Log.putString(NbBundle.getBundle("org/netbeans/core/startup/Bundle").getString("currentVersion"));
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_MSG_COPYRIGHT"));
                if (equipment != null) {
                    Log.putString("\n" + equipment.getDevice() + " " + equipment.getVersion() + " - " + resource.getName());
                }
                // This path sets no providers or file lists, so the cloud service build must not rely
                // on them being current.
                buildCloudService();
                Log.putString("- " + (System.currentTimeMillis() - tempoInicio) + " ms");
            } finally {
                canBuild = true;
            }
        }
        return canBuild;
    }

    /**
     * Método para compilar todos os parâmetros do equipamento, como
     * códigos de CANOpen e modbus, além de outros.
     */
    protected abstract void build();

    /**
     * Método que gera somente o arquivo "driveScan.bin" dos serviços em nuvem.
     */
    protected abstract void buildCloudService();

    /**
     * Método onde será realizada a compilação e geração dos binários dos
     * protocolos de comunicação.
     *
     * @param variables Classe {@link net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables} com as
     *                  variáveis do equipamento.
     * @param varMap    Todas as variáveis que compõe o mapeamento.
     */
    protected abstract void buildCommunicationProtocols(AbstractCompilerVariables variables,
                                                        Map<VARIABLE, Map.Entry<String, FileObject>> varMap);

    /**
     * Método para obter o objeto que fornecerá o relatório de compilação.
     *
     * @return Objeto da análise do relatório de compilação.
     */
    public final CompilationAnaliser getAnaliser() {
        // The analyser is replaced at the start of each build, so this returns the report of the
        // latest build, or null before any build has run.
        return analyzer;
    }

    /**
     * A missing work folder or a missing file is not an error; a failed delete is only printed.
     */
    private void deleteBinFile(String name) {
        try {
            FileObject workFolder = resource.getResourceWorkFolder();
            if (workFolder != null) {
                FileObject file = workFolder.getFileObject(name);
                if (file != null) {
                    // The delete call is reached only when both the work folder and the named file
                    // exist.
                    file.delete();
                }
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Método responsável por realizar a limpeza da pasta que é utilizada pela compilação.
     */
    public final void clean() {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_CLEANING"));
        try {
            FileObject workFolder = resource.getResourceWorkFolder();
            if (workFolder != null) {
                // The whole work folder is deleted, not only its contents; when it does not exist,
                // nothing is done.
                workFolder.delete();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Método que faz o build do Ladder e ST e aciona o compilador de ladder/ST -> ICode.
     *
     * @throws WpsCompilerException Pode ocasionar exceção na verificação das variáveis.
     */
    public void buildIntermediateCode() throws WpsCompilerException {
        // Only ladder diagram and user ladder block files are verified for variables; ST files are
        // passed to the intermediate code compiler without this check.
        List<FileObject> verifyFiles = new ArrayList<>();
        verifyFiles.addAll(ladderFiles);
        verifyFiles.addAll(userFbLadderFiles);

        WpsCompilerVerifyVariables variablesVerifier = new WpsCompilerVerifyVariables(resource, verifyFiles);
        variablesVerifier.verify();
        // The verifier's counts are merged into this build's report before the intermediate code
        // is built, so verification results appear even if the later step throws.
        getAnaliser().append(variablesVerifier.getAnaliser());

        icodeCompiler = new WpsCompilerIntermediateCode(
                resource,
                globalLaddeISProvider,
                resource.getResourceWorkFolder(),
                ladderFiles,
                userFbLadderFiles,
                stFiles,
                userFbStFiles
        );
        icodeCompiler.buildICode();
    }

    /**
     * Método que salva os arquivos do projeto que estão dentro da pasta do equipamento.
     */
    public final void saveAll() {
        try {
            Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_SAVING"));
            List<FileObject> files = new ArrayList<>();
            // Creating the folder when absent keeps the enumeration below from working on a null
            // folder.
            FileObject userfunctionBlockFolder = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock");
            // The recursive enumeration includes files in nested folders.
            Enumeration<? extends FileObject> userFunctionBlockEnum = userfunctionBlockFolder.getData(true);
            while (userFunctionBlockEnum.hasMoreElements()) {
                files.add(userFunctionBlockEnum.nextElement());
            }
            if (resource.getResourceFolder().getFileObject("camprofile") != null) {
                // The cam profile folder is optional and only its direct children are added.
                files.addAll(Arrays.asList(resource.getResourceFolder().getFileObject("camprofile").getChildren()));
            }
            // Only data files are kept; folders found by the recursive walk are skipped.
            resource.getResourceFolder().getFileObject("ladderdiagram").getChildren(true).asIterator().forEachRemaining(f -> {
                if (f.isData()) {
                    files.add(f);
                }
            });
            resource.getResourceFolder().getFileObject("globals").getChildren(true).asIterator().forEachRemaining(f -> {
                if (f.isData()) {
                    files.add(f);
                }
            });
            // The setup file is optional and added only when present.
            FileObject setupFile = resource.getResourcePropertiesFolder().getFileObject("Setup Configuration.xsc");
            if (setupFile != null) {
                files.add(setupFile);
            }

            for (FileObject file : files) {
                // Files without a save cookie have no unsaved changes and are left alone.
                DataObject dataObject = DataObject.find(file);
                SaveCookie cookie = dataObject.getLookup().lookup(SaveCookie.class);
                if (cookie != null) {
                    cookie.save();
                }
            }
        } catch (IOException ex) {
            // The first input or output failure stops the loop, so files after it are not saved.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Método que irá preparar os binários do CANOpen.
     *
     * @throws WpsCompilerException Pode ocasionar exceção a interpolação dos arquivos do CANOpen
     */
    protected void buildCANopen() throws WpsCompilerException {
        // The J1939 and CAN bus keys are marked compiled at once, while CANopen is marked as being
        // edited until its compile succeeds.
        properties.setKey(ResourceProperties.KEY.CANJ1939, ResourceProperties.STATUS.COMPILE);
        properties.setKey(ResourceProperties.KEY.CANBUS, ResourceProperties.STATUS.COMPILE);
        properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.EDIT);
        FileObject file = resource.getMainCan();
        // When no valid main CAN file is stored, the first CANopen controller found under the
        // resource node becomes the main file and is stored.
        if (file == null || !file.isValid()) {
            final Collection<? extends AbstractCanopenController> nodes = Resource.lookupResourceAll(
                    resource.getNodeDelegate(), AbstractCanopenController.class
            );
            Iterator iterator = nodes.iterator();
            if (iterator.hasNext()) {
                AbstractCanopenController controller = (AbstractCanopenController) iterator.next();
                file = controller.getDataObject().getPrimaryFile();
                resource.setMainCan(file);
                controller.store();
            }
        }

        // With no CANopen file at all there is nothing to compile, so CANopen is marked compiled.
        if (file == null) {
            properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
        } else {
            WpsCompilerCANopen CANopenCompiler = new WpsCompilerCANopen(file);
            CANopenCompiler.compile();
            // CANopen is marked compiled only on zero errors; otherwise it stays in the edit state
            // set above.
            if (CANopenCompiler.getNumberOfErrors() == 0) {
                properties.setKey(ResourceProperties.KEY.CANOPEN, ResourceProperties.STATUS.COMPILE);
            }
            // Errors and warnings are added to the report whether or not the compile succeeded.
            getAnaliser().increment(CANopenCompiler.getNumberOfErrors(), CANopenCompiler.getNumberOfWarnings());
        }
    }

    /**
     * Compiles the main CANopen protocol file (.xcn) into its binary. With no valid main file, the
     * controller that reports itself as main becomes the resource's main CANopen file.
     */
    protected void buildCANopenUfal() {
        try {
            FileObject file = resource.getMainCanOpen();
            if (file == null || !file.isValid()) {
                Collection<? extends AbstractCanOpenController> nodes
                        = Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractCanOpenController.class);
                for (AbstractCanOpenController controller : nodes) {
                    DataObject dt = controller.getDataObject();
                    if (controller.isMain(dt.getPrimaryFile())) {
                        resource.setMainCanOpen(controller.getMain());
                    }
                }
            }
            WpsCompilerCANopenUfal compilerCANopen = new WpsCompilerCANopenUfal(resource);
            // The constructor may already record errors; code is generated only when it has none.
            if (compilerCANopen.getNumberOfErrors() < 1) {
                compilerCANopen.compiler();
            }
            getAnaliser().increment(compilerCANopen.getNumberOfErrors(), compilerCANopen.getNumberOfWarnings());
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Builds the source code area. Devices that keep their sources on the device override this
     * and pass their {@link SourceCodeStruct} to {@link #buildSource(SourceCodeStruct)}.
     */
    protected void buildSource() {
    }

    /**
     * Builds the variable map area. Devices that keep a varmap override this and pass their
     * {@link VarmapStruct} to {@link #buildVarmap(VarmapStruct)}.
     */
    protected void buildVarmap() {
    }

    /**
     * Compiles the CAM profiles. Devices with a camprofile folder override this with their own
     * CAM profile compiler.
     */
    protected void buildCAMProfile() {
    }

    /**
     * Método responsável por juntar todos os binários provenientes da compilação e gerar o arquivo único que será
     * utilizado para enviar para o equipamento.
     *
     * @param data     Vetor com todos os byte arrays que serão utilizados para criação do arquivo único.
     * @param filename Nome do arquivo que será gerado pela união dos elementos do vetor.
     * @param dir      Caminho onde o arquivo será inserido.
     * @return Arquivo gerado.
     */
    public static FileObject concatAllToFile(List<byte[]> data, String filename, FileObject dir) {
        FileObject outputFile = null;
        try {
            // The output file is created in the given folder; on any input or output failure the
            // returned file may be null or only partly written.
            outputFile = FileUtil.createData(dir, filename);
            try (OutputStream output = outputFile.getOutputStream()) {
                // The arrays are written in list order with nothing between them, so two arrays of
                // 10 and 20 bytes give a 30 byte file.
                for (byte[] datum : data) {
                    output.write(datum);
                }
            }

            Log.Item.CREATED.putItem(filename);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return outputFile;
    }

    /**
     * Método utilizado para gerar o binário de código fonte.
     *
     * @param struct Descritor com todos os códigos fontes.
     */
    protected final void buildSource(SourceCodeStruct struct) {
        try {
            try {
                // The resource is saved first so the packed source reflects the current project
                // state; a failed save is only printed and packing continues.
                resource.save();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // The password dialog is shown only when the encryption choice has never been stored;
            // the choice is stored only when the user confirms with OK.
            if (properties.get("resource.sourceCodeEncryptSelected") == null) {
                ConfigPasswordController controller = new ConfigPasswordController();
                controller.load(properties);
                controller.getComponent().setBorder(null);
                final DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(ResourceNode.class, "Password"));
                controller.addPropertyChangeListener((PropertyChangeEvent evt) -> {
                    // The OK button is enabled only while the controller reports valid input.
                    descriptor.setValid(controller.isValid());
                });
                Object result = DialogDisplayer.getDefault().notify(descriptor);
                if (result == DialogDescriptor.OK_OPTION) {
                    controller.store();
                }
            }

            String password = null;
            // A password is used only when encryption is set to true; a missing value parses as
            // false and the source is packed without a password.
            if (Boolean.parseBoolean((String) properties.get("resource.sourceCodeEncryptSelected"))) {
                password = (String) properties.get("resource.sourceCodeBinPassword");
            }
            FileObject sourceFile = ConfigurationUtil.packSourceCodeBin(resource.getResourceFolder(), resource.getResourceWorkFolder().getPath(), "source.zip", password);
            struct.writeZipFile(sourceFile);
            try (OutputStream sourceBinOutputStream = resource.getResourceWorkFolder().createAndOpen("source.bin")) {
                struct.writeObject(sourceBinOutputStream);
            }
            // The source key is marked compiled only when packing and both writes finish without
            // an input or output failure.
            properties.setKey(ResourceProperties.KEY.SOURCE, ResourceProperties.STATUS.COMPILE);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Método responsável por gerar o binário de varmap.
     *
     * @param struct Descritor com todos os códigos de mapeamento.
     */
    protected final void buildVarmap(VarmapStruct struct) {
        try {
            ResourceProperties resourceProperties = resource.getLookup().lookup(ResourceProperties.class);
            FileObject varmapZipFile = ConfigurationUtil.packVarmapBin(resource.getResourceFolder(),
                    resource.getResourceWorkFolder().getPath(), "varmap.zip");
            struct.writeZipFile(varmapZipFile);
            try (OutputStream varmapBinOutputStream = resource.getResourceWorkFolder().createAndOpen("varmap.bin")) {
                struct.writeObject(varmapBinOutputStream);
            }

            // The varmap key is marked compiled only after the zip and the bin are both written.
            resourceProperties.setKey(ResourceProperties.KEY.VARMAP, ResourceProperties.STATUS.COMPILE);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Método utilizado para gerar o binário referente aos serviços em nuvem.
     *
     * @param headerId       ID da unidade
     * @param headerRevision Revisão da unidade
     * @throws WpsCompilerException Pode ocasionar exceção no compilador de serviços em nuvem
     */
    protected final void buildCloudServicesCode(String headerId, byte headerRevision) throws WpsCompilerException {
        // Cloud services stay in the edit state unless the compile reports no errors.
        properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.EDIT);
        WpsCompilerCloudServices cloudServicesCompiler = new WpsCompilerCloudServices(resource);
        cloudServicesCompiler.compile(headerId, headerRevision);

        if (cloudServicesCompiler.getNumberOfErrors() == 0) {
            properties.setKey(ResourceProperties.KEY.CLOUD_SERVICES, ResourceProperties.STATUS.COMPILE);
        }

        // The counts are added to the report in both the success and the failure case.
        getAnaliser().increment(cloudServicesCompiler.getNumberOfErrors(), cloudServicesCompiler.getNumberOfWarnings());
    }

    /**
     * Método que faz a geração do modbusTcp utilizado no equipamento.
     *
     * @param variables   Objeto com as variáveis do equipamento.
     * @param mapVarNames Lista das variáveis que contém todos os comandos do mapeamento.
     * @param headerId    Número de ID da unidade.
     * @param headerRev   Número de revisão da unidade.
     */
    protected abstract int buildModbusTcpCode(AbstractCompilerVariables variables, Map<VARIABLE,
            Map.Entry<String, FileObject>> mapVarNames, int headerId, short headerRev);

    /**
     * Método que faz a geração do modbusRtu utilizado no equipamento.
     *
     * @param variables   Objeto com as variáveis do equipamento.
     * @param mapVarNames Lista das variáveis que contém todos os comandos do mapeamento.
     * @param headerId    Número de ID da unidade.
     * @param headerRev   Número de revisão da unidade.
     */
    protected abstract int buildModbusRtuCode(AbstractCompilerVariables variables, Map<VARIABLE,
            Map.Entry<String, FileObject>> mapVarNames, int headerId, short headerRev) throws Exception;

    /**
     * Método que faz a geração do modbusTcp utilizado no equipamento, mas sem os comandos de mapeamentos.
     *
     * @param variables   Objeto com as variáveis do equipamento.
     * @param mapVarNames Lista das variáveis que contém todos os comandos do mapeamento.
     * @param headerId    Número de ID da unidade.
     * @param headerRev   Número de revisão da unidade.
     */
    protected abstract int buildEmptyModbusTcpCode(AbstractCompilerVariables variables, Map<VARIABLE,
            Map.Entry<String, FileObject>> mapVarNames, int headerId, short headerRev);

    /**
     * Método que faz a geração do modbusRtu utilizado no equipamento, mas sem os comandos de mapeamentos.
     *
     * @param variables   Objeto com as variáveis do equipamento.
     * @param mapVarNames Lista das variáveis que contém todos os comandos do mapeamento.
     * @param headerId    Número de ID da unidade.
     * @param headerRev   Número de revisão da unidade.
     */
    protected abstract int buildEmptyModbusRtuCode(AbstractCompilerVariables variables, Map<VARIABLE,
            Map.Entry<String, FileObject>> mapVarNames, int headerId, short headerRev) throws Exception;


    protected final int buildMqttCode(int headerId, short headerRev) {
        WpsCompilerMqtt compilerMqtt = new WpsCompilerMqtt(resource);
        // The compile runs only when the compiler reports no errors right after construction.
        if (compilerMqtt.getNumberOfErrors() < 1) {
            compilerMqtt.compile(headerId, headerRev);
        }
        getAnaliser().increment(compilerMqtt.getNumberOfErrors(), compilerMqtt.getNumberOfWarnings());
        // The returned error count includes errors from construction as well as from the compile.
        return compilerMqtt.getNumberOfErrors();
    }
}
