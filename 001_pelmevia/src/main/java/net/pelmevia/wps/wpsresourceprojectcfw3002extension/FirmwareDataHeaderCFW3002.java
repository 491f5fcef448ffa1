package net.pelmevia.wps.wpsresourceprojectcfw3002extension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV1;

import org.openide.filesystems.FileObject;

/**
 * Implementação para a versão do cabeçalho da versao 3002 dos equipamentos CFW
 */
public class FirmwareDataHeaderCFW3002
    extends FirmwareDataHeaderV1 {

    public FirmwareDataHeaderCFW3002(FileObject firmwareFileObject) {
        super(firmwareFileObject);
    }

    /**
     * Método que soma os 2 primeiros bytes do cabeçalho e compara o resultado
     * com o hardware version.
     *
     * @param hardwareVersion
     * @return boolean
     */
    public boolean checkFirmwareVersion(int hardwareVersion) {
        byte[] hardwareArray = Arrays.copyOfRange(fileBytes, 0, 2);

        // Java bytes are signed and widen to int before adding, so the sum ranges from -256 to
        // 254; bytes 0x05 and 0x03 give 8, and 0xFF counts as -1.
        return hardwareArray[0] + hardwareArray[1] == hardwareVersion;
    }

    /**
     * Método que verifica os 8 bytes seguintes do cabeçalho e compara com a
     * string do produto.
     *
     * @param device String do produto.
     * @return boolean
     */
    public boolean checkFirmwareDevice(String device) {
        byte[] deviceArray = Arrays.copyOfRange(fileBytes, 2, 10);

        // Equal only when the device encodes to exactly 8 bytes in the platform default charset; a
        // shorter or longer string never matches.
        return Arrays.equals(deviceArray, device.getBytes());
    }

    /**
     * Método que lê a versão do firmware no cabeçalho e a formata com duas
     * casas decimais.
     *
     * @return {@link String}
     */
    public String getFirmwareVersion() {

        byte[] versionArray = Arrays.copyOfRange(fileBytes, 15, 17);

        // Only two characters are parsed, so "12" yields "12.00"; non-numeric bytes throw
        // NumberFormatException.
        float versionFloat = Float.parseFloat(new String(versionArray, Charset.defaultCharset()));
        // Locale.US forces a dot as decimal separator regardless of the system locale.
        return String.format(Locale.US, "%.2f", versionFloat);
    }

}
