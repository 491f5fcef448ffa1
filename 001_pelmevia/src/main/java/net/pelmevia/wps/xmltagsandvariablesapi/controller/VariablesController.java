package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import net.pelmevia.wps.ladderpaletteitemapi.IecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.POUProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.enums.EnumField;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.StructWrapper;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesTableTab;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesTableTabPanel;

import org.openide.loaders.DataObject;

/**
 * Controller responsável por carregar informações de variável.
 */
public abstract class VariablesController implements PropertyChangeListener, VariableListProvider {

    /**
     * Property name fired after an undoable change to the variable list. The old and new values
     * are lists of the affected variables.
     */
    public static final String PROP_VARIABLE_CHANGED = "PropVariableChanged";
    /**
     * Property name fired after changes made without undo support. It always carries false to
     * true, so PropertyChangeSupport never drops it as an unchanged value.
     */
    public static final String PROP_VARIABLE_QUIETLY_CHANGED = "PropVariableQuietlyChanged";

    protected Resource resource = null;
    /**
     * Tela com todas as variáveis do sistema
     */
    private VariablesTableTabPanel variablesPanel = null;
    protected EqmtInfo.ActivePoe activePoe;
    protected List<EnumGroup> groups = null;
    protected EnumMap<EnumGroup, List<VARIABLE>> variablesMap = null;
    private EnumMap<EnumGroup, List<EnumField>> mapEnumGroups = null;
    /**
     * Fires property changes to the listeners of this class.
     */
    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
    protected List<VARIABLE> variables;
    private LadderItemListProvider lddItemListProvider = null;
    private StGlobalVariablesProvider stGlobalVariablesProvider = null;
    private UndoableEdit undoRedoSupport;

    public VariablesController(Resource resource, EqmtInfo.ActivePoe activePoe) {
        this.resource = resource;
        this.activePoe = activePoe;
    }

    /**
     * Add a PropertyChangeListener for a specific property.
     *
     * @param l the PropertyChangeListener to be added
     */
    public final void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * Remove a PropertyChangeListener for a specific property.
     *
     * @param l the PropertyChangeListener to be removed
     */
    public final void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    public final Resource getResource() {
        // Falls back to the currently selected main resource when none was passed in the
        // constructor. Later methods use the field directly and would fail if it stays null.
        if (resource == null) {
            resource = Resource.getSelectedMainResource(false);
        }
        return resource;
    }

    /**
     * Recupera a lista contendo as variáveis de {@link EqmtInfo.ActivePoe} do tipo INITIAL_VALUE
     *
     * @return a lista do tipo {@link VARIABLE}.
     */
    public abstract List<VARIABLE> getInitialvalueVARIABLE();

    /**
     * Recupera a lista contendo as variáveis de {@link EqmtInfo.ActivePoe}.
     *
     * @return a lista do tipo {@link VARIABLE}.
     */
    public abstract List<VARIABLE> getParameterVARIABLE();

    /**
     * Recupera a lista contendo as variáveis de {@link EqmtInfo.ActivePoe}.
     *
     * @param onlineMode um boolean que indica o modo atual
     *
     * @return a lista do tipo {@link VARIABLE}
     */
    public abstract List<VARIABLE> getParameterVARIABLE(boolean onlineMode);

    /**
     * Recupera a lista contendo as variáveis de {@link EqmtInfo.ActivePoe}.
     *
     * @param onlineMode um boolean que indica o modo atual
     *
     * @return a lista do tipo {@link VARIABLE}
     */
    public abstract List<VARIABLE> getParametersForceReloadVARIABLE(boolean onlineMode);

    @Override
    public abstract List<VARIABLE> getVARIABLE();

    /**
     * Retorna a tela com uma aba de variáveis para cada grupo.
     *
     * @return a instância do objeto que representa a tela
     */
    public VariablesTableTabPanel getVariablesTabPanel() {
        if (variablesPanel == null) {
            variablesPanel = new VariablesTableTabPanel();
            variablesPanel.addPropertyChangeListener(this);
            // The panel is built once and its tabs follow the group order of getVariablesMap.
            // load() relies on the tab index matching that order.
            for (Map.Entry<EnumGroup, List<VARIABLE>> entry : getVariablesMap().entrySet()) {
                VariablesTableTab addTabPanel = variablesPanel.addTabPanel(
                        entry.getKey(),
                        entry.getKey().name(),
                        entry.getValue(),
                        getLadderISProvider(),
                        getEnumFields().get(entry.getKey()),
                        this.getResourceDevice().getDeviceInfo());
                addTabPanel.addPropertyChangeListener(this);
            }
        }
        return variablesPanel;
    }

    public List<EnumGroup> getEnumGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
            for (EnumGroup g : EnumGroup.values()) {
                // A group is added once for every device group entry with a matching name and the
                // same active POE. Duplicate entries in the device info therefore produce
                // duplicate groups. The outer loop over EnumGroup.values() keeps the result in
                // enum order.
                this.getResourceDevice().getDeviceInfo().getGroupList().stream()
                        .filter(eqGroup -> EqmtInfo.ActivePoe.valueOf(eqGroup.getActive()) ==  activePoe && g == EnumGroup.valueOf(eqGroup.getName()))
                        .forEach(_item -> groups.add(g));
            }
        }
        // Callers get a read-only view, but it reflects the cached list.
        return Collections.unmodifiableList(groups);
    }

    public final List<EnumGroup> getEditableEnumGroups() {
        return getEnumGroups().stream()
                .filter(g -> g.isEditable())
                .toList();
    }

    public final EnumMap<EnumGroup, List<VARIABLE>> getVariablesMap() {
        if (variablesMap == null) {
            List<EnumGroup> enumGroups = getEnumGroups();
            // An EnumMap iterates in enum order, which keeps tab indexes stable across rebuilds.
            // Every group gets a list first, so the get() calls below never return null.
            variablesMap = new EnumMap<>(EnumGroup.class);
            enumGroups.stream().forEach(group -> variablesMap.put(group, new ArrayList<>()));
            this.getInitialvalueVARIABLE().stream()
                    .forEach(variable -> enumGroups.stream()
                    .filter(group -> group.name().equals(variable.getGroup()))
                    .forEach(group -> variablesMap.get(group).add(variable)));
            this.getParameterVARIABLE().stream()
                    .forEach(variable -> enumGroups.stream()
                    .filter(group -> group.name().equals(variable.getGroup()))
                    .forEach(group -> variablesMap.get(group).add(variable)));
            // Tags starting with "$" are kept out of the tabs. Unlike the initial-value and
            // parameter lists, this list is filtered by that rule.
            this.getVARIABLE().stream()
                    .forEach(variable -> enumGroups.stream()
                    .filter(group -> group.name().equals(variable.getGroup()) && !variable.getTag().startsWith("$"))
                    .forEach(group -> variablesMap.get(group).add(variable)));
        }
        return variablesMap;
    }

    /**
     * Recupera uma lista de todos os datatypes de associados a função segundo o nome do bloco
     *
     * @return lista de todos os datatypes
     */
    public final String[] getFBDatatypeNames() {
        return this.getResourceDevice().getDeviceIecStructVersion(activePoe).stream()
                .map(iecStruct -> iecStruct.getName())
                .toList().toArray(String[]::new);
    }

    /**
     * Recupera uma lista de todos os datatypes de associados a estrutura.
     *
     * @return lista de todos os datatypes das estruturas.
     */
    public final String[] getStructDatatypeNames() {
        return getStructList().stream()
                .map(c -> c.getSTRUCT().getDatatype())
                .toList().toArray(String[]::new);
    }

    /**
     * Recupera uma lista de todos os nomes das funções criadas pelo usuário.
     *
     * @return lista dos nomes dos POUs que são blocos de função do usuário, com prefixo
     * {@link IecStructUtils#USERFB_PREFIX}
     */
    public final String[] getUserFbDatatypeNames() {
        return getPOUList().stream()
                .filter(lp -> lp.isUserFunctionBlock())
                .map(lp -> IecStructUtils.USERFB_PREFIX + lp.getDataObjectName())
                .toList().toArray(String[]::new);
    }

    /**
     * Recupera uma lista de todos os datatypes internos de associados a função segundo o nome do bloco
     *
     * @return lista de todos os datatypes
     */
    public final String[] getInternalFBDatatypeNames() {
        return this.getResourceDevice().getDeviceIecStructVersion(EqmtInfo.ActivePoe.INTERNAL).stream()
                .map(iecStruct -> iecStruct.getName())
                .toList().toArray(String[]::new);
    }

    public final List<VARIABLE> getVariablesList(final EnumGroup group) {
        // Returns null for a group the device does not enable.
        return getVariablesMap().get(group);
    }

    public EnumMap<EnumGroup, List<EnumField>> getEnumFields() {
        if (mapEnumGroups == null) {
            mapEnumGroups = new EnumMap<>(EnumGroup.class);
            getEnumGroups().stream().forEach(group -> {
                List<EnumField> listField = new ArrayList<>();
                for (EnumField f : EnumField.values()) {
                    // Keeps the enum order of EnumField, not the order the device lists the
                    // fields. A field name the device gives that has no enum constant is dropped.
                    this.getResourceDevice().getDeviceInfo().getGroupFieldList(group.name()).stream()
                            .filter(field -> f.name().equals(field))
                            .forEach(_item -> listField.add(f));
                }
                mapEnumGroups.put(group, listField);
            });
        }
        return mapEnumGroups;
    }

    /**
     * Carrega as abas da tela de variáveis.
     */
    public void load() {
        // Tab index and map entry advance together. A missing tab is skipped, but the index still
        // moves on.
        var iterator = getVariablesMap().entrySet().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            var entry = iterator.next();
            getVariablesTabPanel().getTabPanel(index++).ifPresent(tabPanel -> {
                tabPanel.setData(getVariablesList(entry.getKey()));
            });
        }
    }

    /**
     * Fires a property change event of type {@link #PROP_VARIABLE_CHANGED}, replacing
     * the oldVariable by the newVariable. Executes also CanUndo and CanRedo support.
     *
     * @param oldVariable Variable to be replaced in the variable list.
     * @param newVariable Variable to replace in the variable list.
     */
    public void replaceVariable(VARIABLE oldVariable, VARIABLE newVariable) {
        List<VARIABLE> oldVariables = new ArrayList<>(this.getVARIABLE());
        // indexOf and remove both use equals(). When equal duplicates exist, the first one is the
        // one replaced.
        int index = this.getVARIABLE().indexOf(oldVariable);
        if (index > -1) {
            this.getVARIABLE().remove(oldVariable);
            this.getVARIABLE().add(index, newVariable);

            // The edit captures the live list plus snapshots of the before and after states.
            // Resetting variablesMap forces the tabs to be regrouped on the next access.
            undoRedoSupport = new VariableControllerEdit(this, this.getVARIABLE(), oldVariables);
            variablesMap = null;
            support.firePropertyChange(
                    PROP_VARIABLE_CHANGED,
                    List.of(oldVariable),
                    List.of(newVariable));
        }
    }

    /**
     * This method swaps firstVariable by secondVariable. The result contains both variables in
     * inverted positions. Executes also CanUndo and CanRedo support.
     *
     * @param firstVariable  First element
     * @param secondVariable Second element
     */
    public void moveVariable(VARIABLE firstVariable, VARIABLE secondVariable) {
        List<VARIABLE> oldVariables = new ArrayList<>(this.getVARIABLE());
        int index1 = this.getVARIABLE().indexOf(firstVariable);
        int index2 = this.getVARIABLE().indexOf(secondVariable);
        if (index1 > -1 && index2 > -1) {
            // Removing the earlier element first shifts the later one down by one. Re-inserting at
            // the original indexes in ascending order restores both positions. Example: [a,b,c]
            // with a at 0 and c at 2 becomes [c,b,a].
            if (index1 < index2) {
                this.getVARIABLE().remove(firstVariable);
                this.getVARIABLE().remove(secondVariable);
                this.getVARIABLE().add(index1, secondVariable);
                this.getVARIABLE().add(index2, firstVariable);
            } else {
                this.getVARIABLE().remove(secondVariable);
                this.getVARIABLE().remove(firstVariable);
                this.getVARIABLE().add(index2, firstVariable);
                this.getVARIABLE().add(index1, secondVariable);
            }
            undoRedoSupport = new VariableControllerEdit(this, this.getVARIABLE(), oldVariables);
            variablesMap = null;

            support.firePropertyChange(
                    PROP_VARIABLE_CHANGED,
                    List.of(firstVariable, secondVariable),
                    List.of(secondVariable, firstVariable));
        }
    }

    /**
     * Fires a property change event of type {@link #PROP_VARIABLE_CHANGED}, adding all
     * new variables. Executes also CanUndo and CanRedo support.
     *
     * @param variables Variables to be added.
     */
    public void addVariableAll(List<VARIABLE> variables) {
        List<VARIABLE> oldVariables = new ArrayList<>(this.getVARIABLE());

        // No duplicate check is done here. Compare addVariableAllNoFirePropertyChange, which skips
        // existing tags.
        this.getVARIABLE().addAll(variables);

        undoRedoSupport = new VariableControllerEdit(this, this.getVARIABLE(), oldVariables);
        variablesMap = null;
        support.firePropertyChange(
                PROP_VARIABLE_CHANGED,
                null,
                new ArrayList<>(variables));
    }

    /**
     * Adds the new variables whose tags are not yet in the list, without firing any
     * property change event. Executes also CanUndo and CanRedo support.
     *
     * @param variables Variables to be added. Variables with an already existing tag are skipped.
     */
    public void addVariableAllNoFirePropertyChange(List<VARIABLE> variables) {
        List<VARIABLE> oldVariables = new ArrayList<>(getVARIABLE());
        Set<String> existingTags = getVARIABLE().stream()
                .map(VARIABLE::getTag)
                .collect(Collectors.toSet());

        // Only tags that already exist in the list are excluded. Duplicate tags inside the
        // incoming list are all added.
        List<VARIABLE> newVariables = variables.stream()
                .filter(newVariable -> !existingTags.contains(newVariable.getTag()))
                .collect(Collectors.toList());

        getVARIABLE().addAll(newVariables);

        undoRedoSupport = new VariableControllerEdit(this, getVARIABLE(), oldVariables);
        variablesMap = null;
    }

    /**
     * Fires quietly a property change event of type {@link #PROP_VARIABLE_QUIETLY_CHANGED}.
     * Adds all new variables and reloads the tabs. No CanUndo and CanRedo support executed.
     *
     * @param variables Variables to be added.
     */
    public void quietlyAddVariableAll(List<VARIABLE> variables) {
        // Creates no undo edit. The undo and redo operations call this method so they do not
        // record a new edit themselves.
        this.getVARIABLE().addAll(variables);
        variablesMap = null;
        this.load();
        support.firePropertyChange(PROP_VARIABLE_QUIETLY_CHANGED,
                false,
                true);
    }

    /**
     * Simply fires quietly a property change event when data updated.
     */
    public void quietlyTriggersChangedEvent() {
        support.firePropertyChange(PROP_VARIABLE_QUIETLY_CHANGED,
                false,
                true);
    }

    /**
     * Fires a property change event of type {@link #PROP_VARIABLE_CHANGED}, removing all
     * selected variables. Executes also CanUndo and CanRedo support.
     *
     * @param variables Variables to be removed.
     */
    public void removeVariableAll(List<VARIABLE> variables) {
        List<VARIABLE> oldVariables = new ArrayList<>(this.getVARIABLE());

        this.getVARIABLE().removeAll(variables);

        undoRedoSupport = new VariableControllerEdit(this, this.getVARIABLE(), oldVariables);
        variablesMap = null;
        support.firePropertyChange(
                PROP_VARIABLE_CHANGED,
                new ArrayList<>(variables),
                Collections.emptyList());
    }

    /**
     * Removes all selected variables and reloads the tabs, without firing any property
     * change event. Executes also CanUndo and CanRedo support.
     *
     * @param variables Variables to be removed.
     */
    public void removeVariableAllNoFirePropertyChange(List<VARIABLE> variables) {
        List<VARIABLE> oldVariables = new ArrayList<>(this.getVARIABLE());

        this.getVARIABLE().removeAll(variables);

        undoRedoSupport = new VariableControllerEdit(this, this.getVARIABLE(), oldVariables);
        variablesMap = null;
        // Reloads the tabs directly, because no event is fired for listeners to refresh them.
        load();
    }

    /**
     * Fires quietly a property change event of type {@link #PROP_VARIABLE_QUIETLY_CHANGED}.
     * Remove all variables.
     */
    public void quietlyClearVariableAll() {
        // Leaves the current undo edit in place and does not reload the tabs.
        this.getVARIABLE().clear();
        variablesMap = null;
        support.firePropertyChange(
                PROP_VARIABLE_QUIETLY_CHANGED,
                false,
                true);
    }

    public ResourceDevice getResourceDevice() {
        return getResource().getLookup().lookup(ResourceDevice.class);
    }

    private Collection<? extends AbstractStructController> getStructList() {
        return Resource.lookupResourceAll(resource.getNodeDelegate(), AbstractStructController.class);
    }

    private Collection<? extends POUProvider> getPOUList() {
        return Resource.lookupResourceAll(resource.getNodeDelegate(), POUProvider.class);
    }

    /**
     * Recupera um hashmap de StructWrapper, de todos os datatypes associados a
     * estrutura. A chave deste hashmap é o datatype.
     *
     * @return hashmap de StructWrapper.
     * @see StructWrapper
     */
    public Map<String, StructWrapper> getStructMap() {
        Map<String, StructWrapper> map = new HashMap<>();
        getStructList().stream()
                .forEach(c -> map.put(c.getSTRUCT().getDatatype(), new StructWrapper(c.getSTRUCT())));
        return map;
    }

    /**
     * Obtém o IecStruct referente ao datatype passado.
     *
     * @param datatype : nome do tipo de dados.
     * @return IecStruct : estrutura de argumento.
     */
    public IecStruct getIecStruct(String datatype) {

        // Nome dos blocos internos.
        for (IecStruct iecStruct : getResourceDevice().getDeviceIecStructVersion(activePoe)) {
            // The lookup order is device blocks for the active POE first, then structures compared
            // with STRUCT_PREFIX added, then user function blocks compared by plain name. The
            // first match wins. Returns null if nothing matches.
            if (iecStruct != null) {
                if (iecStruct.getName().contentEquals(datatype)) {
                    return iecStruct;
                }
            }
        }
        if (lddItemListProvider == null) {
            // The provider is cached after the first lookup. If the lookup finds none, the calls
            // below throw NullPointerException.
            lddItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        }

        // Nome dos blocos de estrutura: acrescenta o prefixo de estrutura
        // ao datatype e compara o nome.
        String isStructName = IecStructUtils.STRUCT_PREFIX + datatype;
        Collection<IecStructData> structIecStructDataList = lddItemListProvider.getStructIecStructDataList();
        for (IecStructData data : structIecStructDataList) {
            if (data.getIecStruct() != null) {
                if (data.getName().contentEquals(isStructName)) {
                    return data.getIecStruct();
                }
            }
        }

        // Utiliza o mesmo princípio anterior, mas sem prefixo.
        isStructName = datatype;
        Collection<IecStructData> userFbIecStructDataList = lddItemListProvider.getUserFbIecStructDataList();
        for (IecStructData data : userFbIecStructDataList) {
            if (data.getIecStruct() != null) {
                if (data.getName().contentEquals(isStructName)) {
                    return data.getIecStruct();
                }
            }
        }
        return null;
    }

    /**
     * Recupera todos os controllers de variáveis.
     *
     * @return lista de {@link LocalVariables}
     */
    public Collection<? extends LocalVariables> getVariablesControllers() {
        return Resource.lookupResourceAll(resource.getNodeDelegate(), LocalVariables.class);
    }

    public LadderIecStructProvider getLadderISProvider() {
        return resource.getLookup().lookup(LadderIecStructProvider.class);
    }

    public LadderItemListProvider getLadderItemListProvider() {
        return resource.getLookup().lookup(LadderItemListProvider.class);
    }

    /**
     * Retorna um objeto Search com todas as variáveis do projeto, incluindo as variáveis globais de ST.
     *
     * @return objeto do tipo Search.
     */
    public Search getSearch() {
        if (stGlobalVariablesProvider == null) {
            // The provider is looked up once and reused. Global ST variables are included only in
            // the search across all groups.
            stGlobalVariablesProvider = resource.getLookup().lookup(StGlobalVariablesProvider.class);
        }
        List<VARIABLE> list = Stream.of(
                this.getVARIABLE(),
                this.getInitialvalueVARIABLE(),
                this.getParameterVARIABLE(),
                stGlobalVariablesProvider.getVARIABLE())
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return new Search(list, getLadderISProvider());
    }

    public Search getSearch(EnumGroup group) {
        List<VARIABLE> variablesList = this.getVariablesList(group);
        return new Search(variablesList, getLadderISProvider());
    }

    /**
     * Remove as variáveis selecionadas na aba atual e recarrega as abas.
     */
    public void removeVariable() {
        getVariablesTabPanel().getSelectedTabPanel().ifPresent(tabPanel -> {
            List<VARIABLE> removeVariables = Stream.of(tabPanel.getSelectedNodes())
                    .filter(o -> o instanceof VARIABLE)
                    .map(o -> (VARIABLE) o)
                    .toList();
            // Removing records an undo edit and fires PROP_VARIABLE_CHANGED. The tabs are then
            // reloaded here.
            removeVariableAll(removeVariables);
            load();
        });
    }

    public void removeToOverwriteVariable(List<VARIABLE> removeVariables) {
        removeVariableAll(removeVariables);
    }

    public static void updateUserfbs(List<VARIABLE> variables, DataObject dataobject) {
        // Atualiza o datatype das UserFBs com o nome registrado no provider
        variables.stream()
                .filter(variable -> variable.getDatatype().startsWith(IecStructUtils.USERFB_PREFIX))
                .forEach(variable -> {
                    // The provider is looked up again for every matching variable.
                    LadderItemListProvider provider = Resource.fileOwnerQuery(dataobject.getPrimaryFile())
                            .getLookup().lookup(LadderItemListProvider.class);
                    // A variable's datatype is replaced by the registered function block name when
                    // that name, upper-cased, equals the current datatype. This restores the
                    // provider's letter case. If nothing matches, the datatype is kept.
                    variable.setDatatype(provider.getUserFbIecStructDataList()
                            .stream()
                            .map(fb -> fb.getName())
                            .filter(fbName -> fbName.toUpperCase().equals(variable.getDatatype()))
                            .findAny().orElse(variable.getDatatype())); // returns the new datatype or the same
                });
    }

    public UndoableEdit getUndoRedo() {
        // Only the most recent edit is kept. Each recorded change replaces the previous one.
        return undoRedoSupport;
    }

    public static final class VariableControllerEdit extends AbstractUndoableEdit {

        private final List<VARIABLE> variables;
        private final List<VARIABLE> oldVariables;
        private final List<VARIABLE> newVariables;
        private final VariablesController controller;

        public VariableControllerEdit(VariablesController controller, List<VARIABLE> newVariables, List<VARIABLE> oldVariables) {
            this.controller = controller;
            this.variables = newVariables;
            this.oldVariables = new ArrayList<>(oldVariables);
            this.newVariables = new ArrayList<>(newVariables);
        }

        @Override
        public void undo() throws CannotUndoException {
            // Clears the live list, then refills it through quietlyAddVariableAll so that no new
            // undo edit is recorded. The edit holds its own copies, so clearing the live list does
            // not empty them.
            variables.clear();
            controller.quietlyAddVariableAll(oldVariables);
            controller.load();
        }

        @Override
        public void redo() throws CannotRedoException {
            variables.clear();
            controller.quietlyAddVariableAll(newVariables);
            controller.load();
        }

        @Override
        public boolean canUndo() {
            // Always true, so undo and redo may be repeated. Each call simply restores the same
            // snapshot.
            return true;
        }

        @Override
        public boolean canRedo() {
            return true;
        }
    }
}
