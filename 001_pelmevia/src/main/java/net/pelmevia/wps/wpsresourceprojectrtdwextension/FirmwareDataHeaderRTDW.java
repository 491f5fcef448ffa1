package net.pelmevia.wps.wpsresourceprojectrtdwextension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderRTDW extends FirmwareDataHeaderV2
{

    public FirmwareDataHeaderRTDW(FileObject fileObject)
    {
        super(fileObject);
    }

    @Override
    public boolean checkFirmwareVersion(int hardwareVersion)
    {
        //FIXME: comparar hardware do arquivo de firmware com o equipamento conectado
        byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2); 
        // True only when the two signed bytes sum to 2 and the hardware version is positive; the
        // connected hardware is not compared with the file.
        return ((headerVersion[0] + headerVersion[1]) == 2) && (hardwareVersion > 0);
    }
    
    

    /**
     * Lê a versão de firmware gravada nos bytes 19 a 26 do arquivo.
     * @return Versão do Firmware para o formato X.XX
     */
    @Override
    public String getFirmwareVersion()
    {
        // Bytes 19 to 26 (end index 27 is exclusive), eight bytes, parsed as text in the platform
        // charset; non-numeric text throws NumberFormatException.
        byte[] bytes = Arrays.copyOfRange(fileBytes, 19, 27);
        float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
        // Locale.US keeps the decimal point a dot, e.g. "1.5" gives "1.50".
        return String.format(Locale.US, "%.2f", versionFloat);
    }
    
}
