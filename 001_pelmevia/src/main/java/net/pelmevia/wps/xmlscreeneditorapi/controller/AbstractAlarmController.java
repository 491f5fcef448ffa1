package net.pelmevia.wps.xmlscreeneditorapi.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.Table;

/**
 * Base for the alarm table controller; listeners registered here receive the property change
 * events fired through the shared support object.
 */
public abstract class AbstractAlarmController {

    public static enum ALARM_FILE_TYPE {
        NONE, CSV, TXT
    }

    public static enum ALARM_FILE_INTERVAL {
        SINGLE, DAILY, MONTHLY, ANNUAL
    }

    public static enum ALARM_TYPE {
        INTERNAL_USER, INTERNAL
    }

    public static enum EDGE {
        RISING, FALLING
    }
    /**
     * Supporte para controlar o Bound.
     */
    protected final PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * Property name for the "modified" event; listeners compare the event name against this
     * constant, so renaming it breaks matching.
     */
    public static final String PROP_MODIFIED = "PropModified";

    /**
     * Bound.
     *
     * @param l o listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * Remove Bound.
     *
     * @param l o listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
    /**
     * Revision numbers for the stored alarm format; older files keep their number, so existing
     * values must not be renumbered.
     */
    public static final int REVISION_1 = 1;
    public static final int REVISION_2 = 2;
    public static final int REVISION_3 = 3;
    public static final int REVISION_4 = 4;
    /**
     * File name for the binary alarm data; load and save in subclasses rely on it staying fixed.
     */
    public static final String BIN = "alarm.bin";

    /**
     * Quantidade de linhas maxima de um controller do historico de alarmes
     *
     * @return
     */
    public abstract int getMaxAlarmHistoryRow();

    /**
     * Retorna o painel que representa a tabela de alarmes.
     *
     * @return
     */
    public abstract JComponent getComponent();

    /**
     * Retorna a tabela de alarmes.
     *
     * @return
     */
    public abstract Table getAlarm();

    /**
     * Carrega a tabela de alarmes do projeto.
     */
    public abstract void load();

    /**
     * Alimenta a tabela de alarmes do projeto.
     */
    public abstract void store();

    /**
     * Escreve as alterações no disco.
     */
    public abstract void save();

}
