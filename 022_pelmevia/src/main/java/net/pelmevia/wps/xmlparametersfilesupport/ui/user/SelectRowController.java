/*
 * Offers hidden rows for selection in a SelectRowPanel, listing each by group parameter id and
 * function text, and maps the chosen entries back to their RowModel objects. Selection events are
 * passed on as change events so listeners can re-read isValid, which is true once anything is
 * selected.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;

import org.openide.util.ChangeSupport;

public class SelectRowController implements PropertyChangeListener {

    private SelectRowPanel component;
    private final ChangeSupport support = new ChangeSupport(this);
    private List<RowModel> hiddenParameters;

    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    public SelectRowPanel getComponent() {
        if (component == null) {
            component = new SelectRowPanel();
        }
        return component;
    }

    /**
     * Entries are appended to the panel while the stored list is replaced, so a second call lists
     * both old and new rows, but store can match only the new ones.
     */
    public void load(List<RowModel> hiddenParameters) {
        this.hiddenParameters = hiddenParameters;
        hiddenParameters.stream().forEach((rm) -> {
            getComponent().addParameter(new SelectRowPanel.ListEntry(rm.getGroupParameterId(), rm.getFunction()));
        });
    }

    /**
     * The result follows selection order; for each entry the first row with an equal id wins, and
     * an entry with no matching row is skipped.
     */
    public List<RowModel> store() {
        List<RowModel> list = new ArrayList<>();
        for (SelectRowPanel.ListEntry entry : getComponent().getSelectedParameters()) {
            for (RowModel model : hiddenParameters) {
                if (entry.getId().equals(model.getGroupParameterId())) {
                    list.add(model);
                    break;
                }
            }
        }
        return list;
    }

    public boolean isValid() {
        return !getComponent().isSelectionEmpty();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropListSelection")) {
            support.fireChange();
        }
    }

}
