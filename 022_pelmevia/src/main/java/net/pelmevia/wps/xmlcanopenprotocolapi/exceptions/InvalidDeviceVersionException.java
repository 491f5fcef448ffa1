package net.pelmevia.wps.xmlcanopenprotocolapi.exceptions;

/**
 * Exceção lançada na ocorrência do carregamento de arquivos pertencentes
 * aos devices, quando o arquivo A possui o mesmo device (vendorId e productId)
 * de outro arquivo B, mas a versão do produto é menor que a versão do arquivo B
 *<p>
 */
public class InvalidDeviceVersionException extends Exception {
    /**
     * Construtor default que gera uma nova instãncia de <code>InvalidDeviceVersionException</code> através
     * da mensagem de descrição passada como parâmetro
     *
     * @param message Mensagem de descrição da exceção
     */
    public InvalidDeviceVersionException(String message) {
        // Checked exception: callers loading device files must handle or declare the version
        // conflict.
        super(message);
    }
}
