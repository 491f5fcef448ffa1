package net.pelmevia.wps.xmlcanopenprotocolapi.exceptions;

/**
 * Exceção lançada na ocorrência do carregamento de arquivos pertencentes
 * aos devices, quando o arquivo A possui o mesmo device (vendorId e productId)
 * de outro arquivo B, e, ele também é relacionado por extensão (.eds , .dcf, .xdc, .xcn)
 *<p>
 */
public class DeviceMismatchException extends Exception {

    /**
     * Construtor default que gera uma nova instãncia de <code>DeviceMismatchException</code>
     * através da mensagem de descrição passada como parâmetro
     *
     * @param message Mensagem de descrição da exceção
     */
    public DeviceMismatchException(String message) {
        // Checked exception: callers loading device files must handle or declare it.
        super(message);
    }
}
