package net.pelmevia.wps.xmlscreeneditorapi.controller;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password.Table;

import org.openide.util.ChangeSupport;

/**
 * Controller para a tabela de senha.
 *
 */
public abstract class AbstractPasswordController {

    /**
     * Fixed dimensions of the password table used by subclasses; changing them alters the table
     * layout that is stored.
     */
    public static final int ROW_COUNT = 9;
    public static final int SIZE = 6;

    /**
     * Supporte para controlar o Bound.
     */
    protected final ChangeSupport support = new ChangeSupport(this);

    /**
     * Bound.
     *
     * @param l o listener.
     */
    public final void addPropertyChangeListener(ChangeListener l) {
        // Final so subclasses cannot bypass the shared ChangeSupport; the method name says
        // property, but it takes a plain ChangeListener.
        support.addChangeListener(l);
    }

    /**
     * Remove Bound.
     *
     * @param l o listener.
     */
    public final void removePropertyChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Retorna Panel do controller.
     *
     * @return
     */
    public abstract JPanel getComponent();

    /**
     * Retorna a tabela de senha.
     *
     * @return
     */
    public abstract Table getPasswordTable();

    /**
     * Carrega a tabela de senha do projeto.
     */
    public abstract void load();

    /**
     * Salva a tabela no projeto.
     */
    public abstract void store();

    /**
     * Verifica se é valido.
     * @return
     */
    public abstract boolean isValid();
}
