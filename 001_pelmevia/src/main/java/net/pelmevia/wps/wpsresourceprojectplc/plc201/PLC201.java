package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Registered as a DeviceConfig service, so the platform lookup finds it by its device
 * identification string.
 */
@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class PLC201 extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    /**
     * Identificador do dispositivo
     */
    public final static String DEVICE_NAME = "PLC201";
    /**
     * Versões do firmware do dispositivo
     */
    public final static int[] V100 = {1, 0, 0};
    /**
     * Firmware versions are stored as {major, minor, patch} arrays. They are public and mutable,
     * so a caller that writes to one changes it for every user.
     */
    public final static int[] V120 = {1, 2, 0};
    public final static int[] V150 = {1, 5, 0};
    public final static int[] V170 = {1, 7, 0};
    /**
     * Revisão do Ladder do dispositivo
     */
    public final static short FILELADDER_REVISION_V100 = 20;
    /**
     * Each ladder revision pairs with the firmware constant of the same suffix.
     */
    public final static short FILELADDER_REVISION_V120 = 21;
    public final static short FILELADDER_REVISION_V150 = 22;
    public final static short FILELADDER_REVISION_V170 = 23;
    /**
     * File type identifiers are fixed values that the binaries must carry; changing one breaks
     * compatibility with existing files.
     */
    public final static int FILELADDER_ID = 1145844304;

    public final static int FILEINFO_ID = 1179202128;
    
    public final static int FILEMODBUS_TCP_ID = 1414345296;
    public final static short FILEMODBUS_TCP_REVISION_V100 = 1;
    public final static int FILEMODBUS_RTU_ID = 1380790864;
    public final static short FILEMODBUS_RTU_REVISION_V100 = 1;
    
    public final static int FILEMQTT_ID = 1364013648;
    public final static short FILEMQTT_REVISION_V100 = 1;
    
    
    /**
     * The V230 suffix does not match any firmware constant declared in this class.
     */
    public final static short SOURCE_FILE_REVISION_V230 = 2;

    public final static short VARMAP_FILE_REVISION_V230 = 2;

    /**
     * Identificador do dispositivo para configuração da Ipmlementação.
     * Obrigatório para que o dispositivo possa ser utilizado no WPSStudio.
     *
     * @return
     * @see DeviceConfig
     */
    public String getDeviceIdentificationString() {
        // This string identifies the device in WPSStudio and must stay equal to DEVICE_NAME.
        return DEVICE_NAME;
    }

    @Override
    public boolean isInitializeVarEnable() {
        return true;
    }

    /**
     * Retorna um valor que informada a versão do firmware que o dispositivo
     * está rodando.
     *
     * @param communicationSupportProvider
     * @return
     */
    @Override
    public int getHardwareVersion(CommunicationSupportProvider communicationSupportProvider) {
        /*
                Conexão WEGSoft
         */
        //<editor-fold  defaultstate="collapsed" desc="Conexão WEGSoft">
        return 1;
        //</editor-fold>
    }

    @Override
    public List<int[]> getDownloadRanges(float firmwareVersion) {
        /**
         * @return valor da faixa de firmware a serem baixados. Não onuseado
         */
        return null;
    }

    /**
     * @param memoryArea
     * @return ordem de download da memória. Quanto menor mais cedo será
     * baixado. Retorna o valor de acordo com a memória passada como parâmetro.
     */
    @Override
    public int getCanDownloadOrder(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        // The same order is returned for every memory area.
        return 340;
    }

    /**
     * Área da memória para onde será baixada ela independe da área da memória
     * passada como partâmetro.
     *
     * @param memoryArea
     * @return área de memória
     */
    @Override
    public byte getCanSection(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        // Section 8 is returned whatever memory area is passed.
        return 8;
    }

    /**
     * Endereço na memória. Dependendo da área da memória passada como
     * parâmetro. // Contudo depende do endereço passsado no parametro.
     *
     * @param memoryArea
     * @return
     * @return
     */
    public int getCanAddress(AbstractControllerMemoryArea.MemoryArea memoryArea) {
        // Address 6 is returned whatever memory area is passed.
        return 6;
    }

    /* (non-Javadoc)
     * @see net.pelmevia.wps.wpsprojectapi.DeviceConfig#isTaskConfigurable()
     */
    @Override
    public boolean isTaskConfigurable() {
        return true;
    }

    @Override
    public boolean isLogEventMemoryAreaAvailable(int[] currentVersion) {
        return false;
    }

    @Override
    public boolean updateDeviceFunctionBlocks(LADDER ladder, int[] currentVersion) {
        // Any call throws, so callers must not reach this for the PLC201.
        throw new IllegalStateException("Not implemented");
    }

    private List<ELEMENT> getElementsByLadderType(List<ELEMENT> elms, String type) {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public int getLadderBinaryID(){
        // Returns FILELADDER_ID.
        return FILELADDER_ID;
    }

    /**
    * Cria referência interna para as {@link Bit}, {@link Word} e {@link DoubleWord} que são
    * utilizadas no Ladder.
     * @param ladderFile
     * @param localVariables Lista com objectos da classe:
    * {@link newelements.newelements.LocalVariableElement}
     * @param ladderISProvider
    * @return 
    */
    @Override
    public IecStruct createIecStructPublic(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider) {
        /**
         * @param <code>struct é um objeto que contem a definição dos dados utilizados no Ladder pela FB do usuário.</code>
         */
        IecStruct struct;
        // The same helper is used as in createUserFbIecStructPublic, so both methods build
        // identical structs.
        struct = IecStructUtils.createUserFbIecStructPublic3(ladderFile, localVariables, ladderISProvider);
        return struct;
    }

    /**
     * Cria referência interna para as {@link Bit}, {@link Word} e {@link DoubleWord} que são
     * utilizadas no Ladder.
     * @param ladderFile
     * @param localVariables Lista com objectos da classe:
     * {@link newelements.newelements.LocalVariableElement}
     * @param ladderISProvider
     * @return
     */
    @Override
    public IecStruct createUserFbIecStructPublic(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider) {
        /**
         * @param <code>struct é um objeto que contem a definição dos dados utilizados no Ladder</code>
         */
        IecStruct struct;
        struct = IecStructUtils.createUserFbIecStructPublic3(ladderFile, localVariables, ladderISProvider) ;
        return struct;
    }

    /**
     * Cria referência interna para as {@link Bit}, {@link Word} e {@link DoubleWord} que são
     * utilizadas no Ladder de uma DL. Separar as bobinas locais das demais usadas no ladder
     * principal.
     * @param ladderFile
     * @param localVariables Lista com objectos da classe {@link newelements.newelements.LocalVariableElement}
     * @param ladderISProvider
     * @param maxVx
     * @param maxStack
     * @return
     */
    public IecStruct createUserFbIecStructLocal(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider, int maxVx, int maxStack) {
        /**
         * @param <code>struct é um objeto que contem a definição dos dados utilizados no Ladder da Dl</code>
         */
        IecStruct struct;
        // maxVx and maxStack are passed unchanged to the local-struct helper.
        struct = IecStructUtils.createUserFbIecStructLocal3(ladderFile, localVariables, ladderISProvider, maxVx, maxStack);
        return (struct);
    }

    @Override
    public IecStruct createUserFbIecStruct(FileObject ladderFile, List localVariables, LadderIecStructProvider ladderISProvider, int maxVx, int maxStack, boolean split) {
        IecStruct struct;
        // The split argument is ignored; false is always passed on.
        struct = IecStructUtils.createUserFbIecStruct3(ladderFile, localVariables, ladderISProvider, maxVx, maxStack, false);
        return struct;
    }

    @Override
    public CheckFirmwareHeader createFirwareData(FileObject binFile){
        // The header checker is built from the given binary file.
        return new FirmwareDataHeaderPLC201(binFile);
    }
    
    public int getMonitoringAreaSize(){
        // The monitoring area is a fixed 1024.
        return 1024;
    }
    


}
