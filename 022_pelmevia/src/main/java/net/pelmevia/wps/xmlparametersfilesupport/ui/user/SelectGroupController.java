package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 * Lets the user pick hidden groups to show again; panel entries are matched back to groups by
 * group id.
 */
public class SelectGroupController implements PropertyChangeListener {

    /**
     * Componente gráfico
     */
    private SelectRowPanel component;

    /**
     * Listeners de mudanças de validez do painel
     */
    private final ChangeSupport support = new ChangeSupport(this);

    /**
     * Lista de grupos que podem ser exibidos
     */
    private List<GroupNodeModel> hiddenParameters;

    /**
     * Adiciona um listener de mudanças de validade do painel
     */
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    /**
     * Remove um listener de mudanças de validade do painel
     */
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    /**
     * Obtém o componente gráfico
     */
    public SelectRowPanel getComponent() {
        // Created on first use. No property listener is attached here, so propertyChange only
        // receives selection events if the caller registers this controller.
        if (component == null) {
            component = new SelectRowPanel();
        }
        return component;
    }

    /**
     * Carrega grupos ocultos
     */
    public void load(List<GroupNodeModel> hiddenParameters) {
        // Adds entries without clearing the panel, so a second call lists the groups again.
        this.hiddenParameters = hiddenParameters;
        hiddenParameters.stream().forEach((rm) -> {
            getComponent().addParameter(new SelectRowPanel.ListEntry(rm.getGroupId(), rm.getDisplayName()));
        });
    }

    /**
     * Armazena grupos selecionados
     */
    public List<GroupNodeModel> store() {
        // Follows the panel's selection order. The first group with a matching id is taken, and
        // ids with no match are dropped.
        List<GroupNodeModel> list = new ArrayList<>();
        for (SelectRowPanel.ListEntry entry : getComponent().getSelectedParameters()) {
            for (GroupNodeModel model : hiddenParameters) {
                if (entry.getId().equals(model.getGroupId())) {
                    list.add(model);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Determina se o painel é válido, ou seja, se uma seleção foi feita
     */
    public boolean isValid() {
        // Valid means at least one entry is selected.
        return !getComponent().isSelectionEmpty();
    }

    /**
     * Trata eventos de alterações de propriedades
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropListSelection")) {
            support.fireChange();
        }
    }

}
