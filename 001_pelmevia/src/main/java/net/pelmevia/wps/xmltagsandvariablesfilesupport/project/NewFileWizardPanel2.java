/*
 * Wizard panel that edits a list of struct members, each held as a "name:datatype" string with an
 * optional "[size]" suffix. readSettings loads the list from the wizard property
 * PROP_ELEMENT_LIST, and storeSettings writes it back. readSettings must therefore run before the
 * add and edit handlers, because they read the saved wizard model. The handlers respond to
 * property changes fired by the StructMainPanel, open a member editor dialog backed by the
 * StructElementController instance, and change the list only when the user confirms with OK.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmltagsandvariablesapi.controller.StructElementController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.StructMainPanel;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.StructDataNode;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NewFileWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Wizard property holding the member strings as a String array.
     */
    public static final String PROP_ELEMENT_LIST = "PropElementList";
    /**
     * Wizard property holding the selectable datatypes as a String array. Until a datatype has
     * been chosen, the add handler reads the array's first entry, so the array must not be empty
     * at that point.
     */
    public static final String PROP_DATATYPES = "PropDatatypes";

    private StructMainPanel component = null;
    private final Set<ChangeListener> listeners = new HashSet<>(1);
    private WizardDescriptor model;
    /**
     * Datatype of the last member added with OK. It is empty until the first confirmed add and is
     * offered as the default in later add dialogs.
     */
    private String LAST_DATA_TYPE = "";

    private DialogDescriptor descriptor;
    private StructElementController controller;

    @Override
    public StructMainPanel getComponent() {
        // The component is created lazily on first use, and this panel is registered for the
        // property changes that carry add and edit requests.
        if (component == null) {
            component = new StructMainPanel(true);
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // The panel never reports invalid input to the wizard.
        return true;
    }

    @Override
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        // Listeners are notified only when the state actually changes. A copy of the set is
        // iterated outside the lock, so a listener may add or remove listeners while it is being
        // notified.
        if (oldState != newState) {
            Iterator<ChangeListener> it;
            synchronized (listeners) {
                it = new HashSet<>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while (it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;
        getComponent().setElements((String[]) model.getProperty(PROP_ELEMENT_LIST));
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty(PROP_ELEMENT_LIST, getComponent().getElements());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "PropAddElement" ->
                addElement();
            case "PropEditElement" ->
                editElement();
            default -> {
            }
        }
    }

    private void addElement() {
        controller = StructElementController.getInstance();

        descriptor = new DialogDescriptor(
                controller.getComponent(),
                NbBundle.getMessage(StructDataNode.class, "StructMemberEditor.title"));

        // The existing member names are passed to the controller. For an entry such as
        // "count:INT[4]", the text before the first colon, "count", is taken.
        List<String> tags = new ArrayList<>(getComponent().getElements().length);

        for (String element : getComponent().getElements()) {
            String[] parts = element.split(":");
            tags.add(parts[0]);
        }

        // Keeps the dialog's OK button enabled only while the controller reports valid input.
        controller.addPropertyChangeListener(changeEvent -> {
            descriptor.setValid(controller.isValid());
        });

        String[] datatypes = (String[]) model.getProperty(PROP_DATATYPES);
        //The last datatype used is offered as default
        controller.load(
                datatypes,
                LAST_DATA_TYPE.isEmpty() ? datatypes[0] : LAST_DATA_TYPE,
                tags.toArray(new String[tags.size()]));

        Object value = DialogDisplayer.getDefault().notify(descriptor);

        if (value == NotifyDescriptor.OK_OPTION) {
            // A size of zero or less adds no suffix. For name "x" and datatype "INT", size 0 gives
            // "x:INT", while size 10 gives "x:INT[10]".
            int size = Integer.valueOf(controller.getComponent().getElementSize());
            //Name:Datatype with optional size
            String element = controller.getComponent().getElementName() + ":" + controller.getComponent().getDatatype()
                    //Append the size of string or array
                    + (size > 0 ? "[" + size + "]" : "");
            //Add the entry to the list and remember the datatype
            getComponent().addElement(element);
            LAST_DATA_TYPE = controller.getComponent().getDatatype();
        }

    }

    private void editElement() {
        controller = StructElementController.getInstance();

        descriptor = new DialogDescriptor(
                controller.getComponent(),
                NbBundle.getMessage(StructDataNode.class, "StructMemberEditor.title"));

        controller.addPropertyChangeListener(changeEvent -> {
            descriptor.setValid(controller.isValid());
        });

        String element = getComponent().getSelectedElement();

        //Split the selected name:datatype pair
        String[] parts = element.split(":");

        String name = parts[0];
        String datatype = parts[1];

        int size = 0;

        //Strip an optional size suffix from the datatype
        int bracketIndex = datatype.indexOf('[');
        // For "buf:STRING[80]", the bracket in "STRING[80]" is at index 6, which gives size 80 and
        // datatype "STRING". Without a bracket, the size stays 0.
        if (bracketIndex > -1) {
            //datatype[size]
            size = Integer.valueOf(datatype.substring(bracketIndex + 1, datatype.indexOf(']')));
            datatype = datatype.substring(0, bracketIndex);
        }

        List<String> tags = new ArrayList<>(getComponent().getElements().length);

        for (String item : getComponent().getElements()) {
            String[] tagParts = item.split(":");
            // The member being edited is left out, so only the other members' names reach the
            // controller.
            if (!tagParts[0].equals(name)) {
                tags.add(tagParts[0]);
            }
        }

        String[] datatypes = (String[]) model.getProperty(PROP_DATATYPES);
        controller.load(
                name,
                size,
                datatypes,
                datatype,
                tags.toArray(new String[tags.size()]));

        Object value = DialogDisplayer.getDefault().notify(descriptor);

        // On OK, the member string is rebuilt in the same format and replaces the selected entry
        // in place instead of being appended; LAST_DATA_TYPE is not updated on edits.
        if (value == NotifyDescriptor.OK_OPTION) {
            size = Integer.valueOf(controller.getComponent().getElementSize());
            //Name:Datatype with optional size
            element = controller.getComponent().getElementName() + ":" + controller.getComponent().getDatatype()
                    //Append the size of string or array
                    + (size > 0 ? "[" + size + "]" : "");
            //Replace the entry in the list
            getComponent().replaceSelectedElement(element);
        }

    }

}
