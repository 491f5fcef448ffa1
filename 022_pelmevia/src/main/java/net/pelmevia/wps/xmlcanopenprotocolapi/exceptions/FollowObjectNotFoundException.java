package net.pelmevia.wps.xmlcanopenprotocolapi.exceptions;

/**
 * Exceção lançada quando o controlador de um modo follow (encoder
 * ou eixo) não encontra um pré-requisito para o funcionamento daquele
 * serviço
 *<p>
 */
public class FollowObjectNotFoundException extends RuntimeException{
    /**
     * Exceção lançada quando o controlador de um modo follow (encoder
     * ou eixo) não encontra um pré-requisito para o funcionamento daquele
     * serviço
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     */
    public FollowObjectNotFoundException(String message) {
        // Unchecked, so it can propagate out of follow-mode setup without being declared.
        super(message);
    }

    /**
     * Exceção lançada quando o controlador de um modo follow (encoder
     * ou eixo) não encontra um pré-requisito para o funcionamento daquele
     * serviço
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).  (A <tt>null</tt> value is
     *              permitted, and indicates that the cause is nonexistent or
     *              unknown.)
     */
    public FollowObjectNotFoundException(String message, Throwable cause) {
        // Use this form when wrapping a lower-level failure so its stack trace is kept; the cause
        // may be null.
        super(message, cause);
    }
}
