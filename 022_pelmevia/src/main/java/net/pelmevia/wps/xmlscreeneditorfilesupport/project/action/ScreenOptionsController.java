/*
 * Backs the screen options dialog: load copies auto logoff, password level and screen number from
 * a screen controller's model into a lazily created NewFileVisualPanel2, and store copies them
 * back. It listens to the panel's property changes, becomes valid on the first PROP_MODIFIED event
 * and notifies its change listeners.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.project.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenSupport;

import org.openide.util.ChangeSupport;

/**
 * Controller da janela modal ds opções da Screen
 *
 */
public class ScreenOptionsController implements PropertyChangeListener {

    private NewFileVisualPanel2 component;
    private AbstractScreenController controller;
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Starts false and, once set to true in propertyChange, is never reset.
     */
    private boolean isValid = false;

    /**
     * Passa o panel.
     *
     * @return panel
     */
    public NewFileVisualPanel2 getComponent() {
        if (component == null) {
            component = new NewFileVisualPanel2();
            // Registered once, when the panel is created, so every later edit reaches
            // propertyChange.
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Adiciona o listener da mudança de estado.
     *
     * @param l listener
     */
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    /**
     * Remove o listener.
     *
     * @param l listener
     */
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Passa o valor da validade.
     *
     * @return validade
     */
    public boolean isValid() {
        return isValid;
    }

    /**
     * Define os valores dos campos com os dados.
     *
     * @param controller controller da tela
     *
     */
    public void load(AbstractScreenController controller, ScreenSupport screenSupport, boolean isHome) {
        this.controller = controller;
        //opções
        getComponent().setAutoLogoff(controller.getModel().isAutoLogoff());
        // The password choices follow the iteration order of the support's set.
        Set<Integer> passwordRange = screenSupport.getPasswordRange();
        getComponent().setPasswordLevel(passwordRange.toArray(new Integer[passwordRange.size()]));
        List<Integer> screenNumbers = new ArrayList<>(
                screenSupport.getAvailableScreenNumbers());
        // The current number is added so it can be selected: free numbers 3 and 7 with current 5
        // give the sorted list 3, 5, 7 with 5 selected.
        screenNumbers.add(controller.getModel().getNumber());
        Collections.sort(screenNumbers);
        // Runs after the level list is set, because the combo ignores a value that is not in its
        // current model.
        getComponent().setPasswordLevel(controller.getModel().getPasswordLevel());
        getComponent().setScreenNumber(
                screenNumbers.toArray(new Integer[screenNumbers.size()]));
        getComponent().setScreenNumber(controller.getModel().getNumber());
        // Home screens show their values but with the controls disabled.
        getComponent().setEditable(!isHome);
    }

    /**
     * Salva os dados do painel.
     */
    public void store() {
        //Opções
        controller.getModel().setAutoLogoff(getComponent().isAutoLogoff());
        // Receives -1 when the number list had no selection.
        controller.getModel().setNumber(getComponent().getScreenNumber());
        controller.getModel().setPasswordLevel(getComponent().getPasswordLevel());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(NewFileVisualPanel2.PROP_MODIFIED)) {
            // Any modification marks the dialog valid, including one raised by load's own
            // selection calls.
            isValid = true;
            support.fireChange();
        }
    }
}
