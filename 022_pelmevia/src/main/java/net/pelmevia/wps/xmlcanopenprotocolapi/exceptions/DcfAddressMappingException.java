package net.pelmevia.wps.xmlcanopenprotocolapi.exceptions;

/**
 * Exceção lançada quando o endereço informado para indexar
 * um determinado item no arquivo DCF não possui um
 * mapeamento correto
 *<p>
 */
public class DcfAddressMappingException extends RuntimeException{
    /**
     * Exceção lançada quando o endereço informado para indexar
     * um determinado item no arquivo DCF não possui um
     * mapeamento correto
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     */
    public DcfAddressMappingException(String message) {
        // Unchecked, so callers are not forced to catch it.
        super(message);
    }

    /**
     * Exceção lançada quando o endereço informado para indexar
     * um determinado item no arquivo DCF não possui um
     * mapeamento correto
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).  (A <tt>null</tt> value is
     *              permitted, and indicates that the cause is nonexistent or
     *              unknown.)
     */
    public DcfAddressMappingException(String message, Throwable cause) {
        // The cause may be null.
        super(message, cause);
    }
}
