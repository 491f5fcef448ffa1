package net.pelmevia.wps.xmlscreeneditorapi.controller;

import javax.swing.JComponent;

import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Screen;

public abstract class AbstractScreenController {

    public enum COMPONENT_TYPES {
        BARGRAPH, NUMERIC_INPUT, NUMERIC_OUTPUT, MESSAGE, TEXT_OUTPUT, TEXT_INPUT, TEXT
    }

    public enum BUTTON_TYPES {
        NONE, BIT, SCREEN
    }

    public enum INPUT_VALUE_OPTIONS {
        MOMENTARY_ON, TOGGLE, ON, OFF
    }
    /**
     * Screen format revisions; values are persisted, so keep existing numbers and add new ones at
     * the end.
     */
    public static final int REVISION_1 = 1;
    public static final int REVISION_2 = 2;
    public static final int REVISION_3 = 3;
    public static final int REVISION_4 = 4;
    public static final int REVISION_5 = 5;
    public static final int REVISION_6 = 6;
    public static final String BIN = "screen.bin";
    public static final String SCREENEDITOR_FOLDER = "screeneditor";
    public static final String MAINFILENAME = "Home";

    /**
     * Retorna o painel que representa a tela.
     *
     * @return
     */
    public abstract JComponent getComponent();

    /**
     * Método customizado para validar o modelo.
     *
     * @return
     */
    public boolean isValidModel() {
        // A screen counts as valid only once a model exists; subclasses may override this with
        // stricter checks.
        return getModel() != null;
    }

    /**
     * @return the model
     */
    public abstract Screen getModel();

    /**
     * Carrega a tela do projeto.
     *
     */
    public abstract void load();

    /**
     * Alimenta o disco com as mudanças num dado momento ou salva por completo a
     * tela.
     */
    public abstract void store();
}
