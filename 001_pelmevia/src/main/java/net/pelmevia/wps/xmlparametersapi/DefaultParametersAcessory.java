/*
 * Builds an OptionsPanel from the acessory section of a parameters file, then turns the panel's
 * choices back into UserSlots. createParametersAcessory sets the file and the saved user slots.
 * load or loadFromRef drops the old panel and builds a new one: an optional backplane combo box,
 * plus one combo box per slot, with choices taken from the saved slots. store reads the panel's
 * selected ids back into the shared userSlots object. getUserSlots fills in missing defaults and
 * resets anything below revision 2.
 */
package net.pelmevia.wps.xmlparametersapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JComboBox;

import net.pelmevia.wps.xmlparametersapi.components.OptionsPanel;
import net.pelmevia.wps.xmlparametersapi.components.OptionsPanel.ComboBoxEntry;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.Backplane;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.Slot;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.UserSlots;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamAcessories;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamAcessory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamAcessoryRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamBackplane;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamBackplaneOption;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamBackplaneSlot;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamSlot;

import org.openide.filesystems.FileObject;

/**
 * Default class for parameter's information's editor.
 * Responsible for:
 * -Saving and loading user data containing information about installed parameters and acessories.
 * -Representing the user interface used for user to change their parameter data
 */
public class DefaultParametersAcessory extends AbstractParametersAcessory {

    protected FileObject parametersFile; //file containing factory parameters data
    /**
     * The user's saved choices. They may be null or incomplete until getUserSlots replaces or
     * upgrades them, and store rewrites them in place.
     */
    protected UserSlots userSlots;
    /**
     * Created lazily by getComponent; both load methods null it so that they get a fresh panel.
     */
    protected OptionsPanel component;

    /**
     * Must run before load(), which reads parametersFile; userSlots may be null here.
     */
    public void createParametersAcessory(FileObject parametersFile, UserSlots userSlots) {
        this.parametersFile = parametersFile;
        this.userSlots = userSlots;
    }

    @Override
    public OptionsPanel getComponent() {
        if (component == null) {
            component = new OptionsPanel();
        }
        return component;
    }
    
    @Override
    public UserSlots getUserSlots() {
        // A null or revision-less object becomes a fresh revision-1 object, which checkRevision
        // then lifts to revision 2 with backplane number 0.
        if (userSlots == null || userSlots.getRevision() == null) {
            userSlots = new UserSlots();
            userSlots.setRevision(1);
        }
        if(userSlots.getBackplane() == null){
            userSlots.setBackplane(new Backplane());
            userSlots.getBackplane().setBackplaneNumber(0);
        }
        checkRevision(userSlots);

        return userSlots;
    }

    /**
     * Any revision below 2 is set to 2 and its backplane is replaced with number 0, so older saves
     * lose their backplane choice but keep their slots.
     */
    protected final void checkRevision(UserSlots userSlots) {
        if (userSlots.getRevision() == null || userSlots.getRevision().intValue() < 2) {
            userSlots.setRevision(2);
            userSlots.setBackplane(new Backplane());
            userSlots.getBackplane().setBackplaneNumber(0);
        }
    }
    
    @Override
    public void load() {
        // Without this, getComponent would return the old panel and the new combo boxes would be
        // added to it.
        component = null;
        ParamParameters paramParameters = ParametersDataUtils.getParameters(parametersFile);
        load(paramParameters.getParamAcessories());
    }

    protected final void load(ParamAcessories paramAcessories) {
        // The backplane section is optional in the file; the slot list is used as given.
        load(paramAcessories.getParamSlot(), Optional.ofNullable(paramAcessories.getParamBackplane()));
    }    
    
    private void load(List<ParamSlot> slots, Optional<ParamBackplane> backplaneRoot){
        
        List<ComboBoxEntry> list = new ArrayList<>();
        @SuppressWarnings("unchecked") JComboBox comboBoxBackplane = null;
        ComboBoxEntry selectedbackplane = null;
        if(backplaneRoot.isPresent()){
            for (ParamBackplaneOption bpo : backplaneRoot.get().getParamBackplaneOption()) {
                String optionName = bpo.getVariableText().getText();
                ComboBoxEntry comboEntry = new ComboBoxEntry(bpo.getBackplaneNumber().toString(), optionName);
                List<String> slotRefs = new ArrayList<>();
                for (ParamBackplaneSlot option : bpo.getParamBackplaneSlot()) {
                    slotRefs.add(option.getSlotRef().toString());
                }
                comboEntry.putClientProperty("slotRefs", slotRefs);
                list.add(comboEntry);
            }
            // The saved backplane number is used as a list index, so options must be in file order
            // starting at 0. For example, a saved 1 selects the second option, and a number at or
            // past the option count throws IndexOutOfBoundsException.
            int backNum = getUserSlots().getBackplane().getBackplaneNumber();
            selectedbackplane = list.get(backNum);
            comboBoxBackplane = getComponent().addBackplane(backplaneRoot.get().getVariableText().getText(), list);
        }
        
        ComboBoxEntry selected = null;
        for (ParamSlot slot : slots) {
            list.clear();
            Slot currentSlot = null;
            // The file's own slot-selected flag gives a default only when the user has no saved
            // slots at all. Otherwise the default is null.
            selected = slot.isSlotSelected() && getUserSlots().getSlot().isEmpty() ? new ComboBoxEntry(slot.getSlotId(), slot.getVariableText().getText()): null;
            // Saved slots are matched by the slot's display text against the saved slot name, and
            // the first match wins.
            for(Slot s : getUserSlots().getSlot()) {
                if(s.getSlotName().equals(slot.getVariableText().getText())) {
                    currentSlot = s;
                    break;
                }
            }
            for (ParamAcessoryRef pa : slot.getParamSlotAcessory()) {
                ParamAcessory paramAcessory = (ParamAcessory) pa.getAcessoryRef();
                ComboBoxEntry comboEntry = new ComboBoxEntry(paramAcessory.getAcessoryId(), paramAcessory.getVariableText().getText());
                list.add(comboEntry);
                // A saved acessory id that matches one of this slot's acessories overrides the
                // default. If nothing matches, the default or null is kept.
                if (currentSlot != null && currentSlot.getAcessoryId().equals(paramAcessory.getAcessoryId())) {
                    selected = new ComboBoxEntry(paramAcessory.getAcessoryId(), paramAcessory.getVariableText().getText());
                }
            }
            getComponent().addSlot(slot.getSlotId(), slot.getVariableText().getText(), list, selected);
        }
        // The backplane is selected only after every slot combo box has been added.
        if (selectedbackplane != null) {
            getComponent().selectBackplane(comboBoxBackplane, selectedbackplane);
        }
    }
    
    @Override
    public UserSlots store() {
        userSlots = getUserSlots();
        userSlots.getSlot().clear();
        userSlots.setRevision(2);
        Backplane bp = userSlots.getBackplane();
        
        getComponent().getSelectedIds().entrySet().stream().forEach((e) -> {
            if(e.getValue() instanceof Integer){
                bp.setBackplaneNumber((Integer) e.getValue());
                userSlots.setBackplane(bp);
            } else {
                Slot slot = new Slot();
                slot.setAcessoryId((String) e.getValue());
                slot.setSlotName(e.getKey());
                userSlots.getSlot().add(slot);
            }
        });
        return userSlots;
    }
    
    @Override
    public void loadFromRef(FileObject fileRef) {
        component = null;
        ParamParameters paramParameters = ParametersDataUtils.getParameters(fileRef);
        load(paramParameters.getParamAcessories());
    }

}
