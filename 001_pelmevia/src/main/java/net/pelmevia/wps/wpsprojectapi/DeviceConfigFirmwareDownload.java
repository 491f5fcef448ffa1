package net.pelmevia.wps.wpsprojectapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Optional;
import java.util.stream.StreamSupport;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

public abstract class DeviceConfigFirmwareDownload<T> extends DeviceConfig<T> {

    public static DeviceConfigFirmwareDownload getDeviceConfig(String device) {
        // W30 codes are compared whole; other codes are compared by their first word, or by the
        // full string.
        String deviceFirst = device.startsWith("W30") ? device : device.split(" ")[0];
        Iterable<DeviceConfigFirmwareDownload> configs = new ArrayList<>(Lookup.getDefault().lookupAll(DeviceConfigFirmwareDownload.class));

        Optional<DeviceConfigFirmwareDownload> matchingConfig = StreamSupport.stream(configs.spliterator(), false)
                .filter(config -> device.equals(config.getDeviceIdentificationString())
                || deviceFirst.equals(config.getDeviceIdentificationString()))
                .findFirst();

        // Thrown when no registered config matches the device.
        return matchingConfig.orElseThrow(() -> new IllegalArgumentException("DeviceConfigFirmwareDownload not implemented! " + device));
    }

    /**
     * Pergunta ao usuário se deseja executar o download do Firmware.
     *
     * @param controller
     * @return true se o usuário confirmar
     */
    public boolean checkAgreeWithFirmwareDownload(Object controller) {

        boolean result = false;

        // Blocks until the user answers; closing the dialog counts as a refusal.
        Object value = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation
        (NbBundle.getMessage(DeviceConfigFirmwareDownload.class, "DoDownload"),  NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.QUESTION_MESSAGE));

        if (value == NotifyDescriptor.OK_OPTION) {
            result = true;
        }
        return result;
    }

    /**
     * Indica a situação do dispositivo quando o usuário for fazer download do
     * Firmware.
     *
     * @param controller
     * @return
     */
    public DEVICE checkDeviceToFirmwareDownload(Object controller) {
        // By default the device is reported as ready for the download.
        return DEVICE.DONE;
    }

    /**
     * Identificador do device (firmware download)
     *
     * @param cominication
     * @return
     */
    @Override
    public int getHardwareVersion(T cominication) {
        return 1;
    }

    public static enum DEVICE {
        DONE,
        PROGRAM_RUNNING,
        STATE_RUN
    }

    public abstract CheckFirmwareHeader createFirwareData(FileObject fileObject);

    /**
     * Loads the firmware file once when created and checks its header and contents.
     */
    public abstract static class CheckFirmwareHeader {

        protected final byte[] fileBytes;
        protected final FileObject fileObject;

        public static enum ERROR {
            NONE,
            FIRMWARE_CHECK_DEVICE,
            FIRMWARE_CHECK_VERSION,
            FIRMWARE_CHECK_FILE
        }

        public CheckFirmwareHeader(FileObject fileObject) {
            // The bytes are read before fileObject is assigned, so subclasses must not rely on
            // that field during construction.
            this.fileBytes = getFileObject(fileObject);
            this.fileObject = fileObject;
        }

        private byte[] getFileObject(FileObject fileObject){
            // On a read error the array stays empty, so the checks that index into it fail with an
            // exception.
            byte[]  fBytes = new byte[0];
            try {
                fBytes = fileObject.asBytes();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            return fBytes;
        }

        /**
         * Verifica o produto do firmware
         *
         * @param productCode
         * @return
         */
        public abstract boolean checkFirmwareDevice(String productCode);

        /**
         * Verifica a versão do firmware
         * @param version
         * @return true se a versão for compatível
         */
        public abstract boolean checkFirmwareVersion(int version);

        /**
         * Checa se os arquivos do Firmware são realmente válidos
         *
         * @return
         */
        public abstract boolean checkFirmwareFiles();

        /**
         * Obtém o endereço da memória em que o firmware será escrito
         *
         * @param productCode
         * @return
         */
        public abstract int checkDeviceMemoryAddress(String productCode);

        /**
         * Obtem o setor da memória em que o firmware será escrito
         *
         * @param productCode
         * @return
         */
        public abstract byte checkDeviceMemorySection(String productCode);

        /**
         * Obtém a versão do firmware no cabeçalho de validação
         *
         * @return * String versão do firmwware
         */
        public abstract String getFirmwareVersion();

        /**
         * Obtém o produto presente no Firmware
         *
         * @return * String id do dispositivo
         *
         */
        public abstract String getFirmwareDevice();
    }
}
