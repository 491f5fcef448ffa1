/*
 * Registers files with the xtg extension as editable tables of global variables and backs each one
 * with a nested controller that reads the table lazily. The controller unmarshals the LADDER XML
 * with JAXB, upgrades older revisions, and appends the structured-text globals from
 * st_variable/global.stv. It also builds variable rows on demand from the parameter, user-config
 * and initial-value data found through the owning resource. Property changes from the controller
 * mark the object modified, which adds the save cookie and flags the resource's retain and
 * volatile data as edited. Clearing the modified flag removes the cookie again.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.UpdateDeviceProvider;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableLanguageNsFilter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.Initialvariable;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.support.VariablesOpenSupport;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.support.VariablesSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Tags_LOADER",
        mimeType = "text/x-xtg",
        extension = {"xtg"})
@DataObject.Registration(
        mimeType = "text/x-xtg",
        iconBase = "net/pelmevia/wps/xmltagsandvariablesfilesupport/resources/tags_icon_16.png",
        displayName = "#LBL_Tags_LOADER",
        position = 300)
public class TagsDataObject extends MultiDataObject implements PropertyChangeListener {

    // Created once and reused: setModified adds this same instance to the cookie set and removes
    // it again, so it is never rebuilt per edit.
    private final VariablesSaveSupport tagsSaveCookie;
    // Lives as long as this object, is exposed through getLookup, and reports its edits back
    // through propertyChange.
    private final GlobalVariablesController controller;

    // Only the open support goes into the cookie set here; the save support waits until the object
    // is first marked modified. The controller needs the primary file, so it must be built after
    // the super call.
    public TagsDataObject(FileObject primaryFile, MultiFileLoader loader) throws DataObjectExistsException, IOException, JAXBException {
        super(primaryFile, loader);
        CookieSet cookies = getCookieSet();
        cookies.add(new VariablesOpenSupport(getPrimaryEntry()));
        tagsSaveCookie = new VariablesSaveSupport(this);
        controller = new GlobalVariablesController(this);
        controller.addPropertyChangeListener(this);
    }

    public <T> T getResourceLookup(Class<T> clazz) {
        // Returns null when the primary file belongs to no resource, so callers must handle a null
        // result for any class asked for.
        Resource resource = Resource.fileOwnerQuery(getPrimaryFile());
        return resource == null ? null : resource.getLookup().lookup(clazz);
    }

    @Override
    public void setModified(boolean modified) {
        // The superclass state is updated first, so the modified flag is already current when the
        // cookies change.
        super.setModified(modified);
        if (modified) {
            // Each edit flags both the retain and volatile keys of the owning resource as EDIT;
            // without an owning resource or its properties, only the cookie changes.
            ResourceProperties p = getResourceLookup(ResourceProperties.class);
            if (p != null) {
                p.setKey(ResourceProperties.KEY.RETAIN, ResourceProperties.STATUS.EDIT);
                p.setKey(ResourceProperties.KEY.VOLATILE, ResourceProperties.STATUS.EDIT);
            }
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // Checking the lookup first keeps the save cookie from being added twice. A table whose
        // file could not be read gets none, so no save overwrites that file.
        if (getLookup().lookup(SaveCookie.class) == null && !controller.unreadable) {
            getCookieSet().add(tagsSaveCookie);
        }
    }

    private void removeSaveCookie() {
        // Removes whatever save cookie the lookup holds, not only the one this object added.
        SaveCookie save = getLookup().lookup(SaveCookie.class);
        if (save != null) {
            getCookieSet().remove(save);
        }
    }

    @Override
    protected Node createNodeDelegate() {
        return new TagsDataNode(this, Lookup.EMPTY);
    }

    @Override
    public Lookup getLookup() {
        // A fresh proxy is built on every call, so it always reflects the current cookie set,
        // while the controller is always present alongside it.
        return new ProxyLookup(getCookieSet().getLookup(), Lookups.singleton(controller));
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every event the controller delivers marks the object modified, whatever its property
        // name.
        setModified(true);
    }

    // Caches several derived variable lists in fields that start as null and are rebuilt on the
    // next getter call after being reset to null.
    private static final class GlobalVariablesController extends GlobalVariables implements UpdateDeviceProvider {

        private final TagsDataObject dataObject;
        /**
         * Kept so that the structured-text entries can be taken out of the merged list again on
         * change and left out of the writable view.
         */
        private List<VARIABLE> stVariables;
        public List<VARIABLE> initialvalueVariables;
        private List<VARIABLE> parametersVariables;
        private List<VARIABLE> filteredParametersVariables;
        private List<VARIABLE> parametersVariablesList;
        /**
         * Guards against registering the config change listener more than once across reloads.
         */
        private boolean configListenerAdded;
        /**
         * Set only when a non-empty file failed to load; addSaveCookie reads it to withhold
         * saving.
         */
        private boolean unreadable;

        public GlobalVariablesController(TagsDataObject dataObject) {
            super(Resource.fileOwnerQuery(dataObject.getPrimaryFile()), EqmtInfo.ActivePoe.GLOBAL);
            this.dataObject = dataObject;
        }

        public List<VARIABLE> getInitialvalueVARIABLE() {
            if (initialvalueVariables == null) {
                // Built once from the device's initial-variable list and kept until updateDevice
                // clears it.
                List<Initialvariable> initialvalueList = getResourceDevice().initialVariableVersion(EqmtInfo.InitialVariableFolder.INITIALVARIABLE_FOLDER);
                initialvalueVariables = new ArrayList<>(initialvalueList.size());
                initialvalueList.stream().forEach((i) -> {
                    initialvalueVariables.add(createInitialvalueVariable(i));
                });
            }
            return initialvalueVariables;
        }

        public List<VARIABLE> getParameterVARIABLE() {
            // Always asks for the filtered list, so this cache holds only parameters marked
            // visible as variables.
            if (filteredParametersVariables == null) {
                List<VARIABLE> parametersForceReloadVARIABLE = getParametersForceReloadVARIABLE(true);
                filteredParametersVariables = parametersForceReloadVARIABLE;
            }
            return filteredParametersVariables;
        }

        public List<VARIABLE> getParameterVARIABLE(boolean filter) {
            // Caches the result of the first call, so a later call with the other filter value
            // returns that same cached list until a config change or updateDevice clears it.
            if (parametersVariables == null) {
                parametersVariables = getParametersForceReloadVARIABLE(filter);
            }
            return parametersVariables;
        }

        /**
         * Never reads a cache and always rebuilds; it needs a non-null resource to query the
         * parameter and config data.
         */
        public List<VARIABLE> getParametersForceReloadVARIABLE(boolean filter) {
            AbstractParametersData parametersData = getResource().getLookup().lookup(AbstractParametersData.class);
            AbstractConfigUserParameter configUserParameter = getResource().getLookup().lookup(AbstractConfigUserParameter.class);
            if (configUserParameter != null && !configListenerAdded) {
                // The listener is registered once, on the first reload that finds the config.
                // Every config change clears the cached parameter lists and the
                // map, then rebuilds them through load().
                configListenerAdded = true;
                configUserParameter.addChangeListener(e -> {
                    parametersVariablesList = null;
                    parametersVariables = null;
                    filteredParametersVariables = null;
                    variablesMap = null;
                    load();
                });
            }
            // A new list is made on each call, so lists handed out earlier are not changed by a
            // reload.
            parametersVariablesList = new ArrayList<>();

            // Without parameter data the result is an empty list.
            if (parametersData != null) {
                parametersData.getParameters().getParamParameter().stream().forEach((p) -> {
                    // User parameters need the config: each config entry whose parameter reference
                    // equals this parameter's id gives one variable, and entries equal to one
                    // already present are skipped. Without a config, user parameters are left out
                    // entirely.
                    if (configUserParameter != null && p.isUserParameter()) {
                        configUserParameter.getConfigUserParameters().getConfigUserParameter().stream().filter(cup -> (p.getParameterId().equals(cup.getParameterRef()))).forEach(cup -> {
                            VARIABLE createParameterVariable = createParameterVariable(p, cup);
                            if (filter) {
                                if (p.isVisibleAsVar() && createParameterVariable instanceof VARIABLE) {
                                    if (!parametersVariablesList.contains(createParameterVariable)) {
                                        parametersVariablesList.add(createParameterVariable);
                                    }
                                }
                            } else {
                                if (!parametersVariablesList.contains(createParameterVariable)) {
                                    parametersVariablesList.add(createParameterVariable);
                                }
                            }
                        });
                    } else if (!p.isUserParameter() && !p.getDatatype().equals("STRING_NUMERIC")) {
                        if (filter) {
                            if (p.isVisibleAsVar()) {
                                parametersVariablesList.add(createParameterVariable(p));
                            }
                        } else {
                            parametersVariablesList.add(createParameterVariable(p));
                        }
                    }
                });
            }
            return parametersVariablesList;
        }

        private VARIABLE createParameterVariable(ParamParameter p) {
            return createParameterVariable(p, null);
        }

        /**
         * For a user parameter the config entry must be non-null, since its datatype and text are
         * read; for other parameters it is ignored.
         */
        private VARIABLE createParameterVariable(ParamParameter p, ConfigUserParameter cup) {
            VARIABLE v = new VARIABLE();
            v.setAddress(String.valueOf(p.getMemoryAddress()));
            v.setModbusAddress(p.getModbusAddress());
            v.setBit("0");
            v.setVarStruct(false);
            v.setGroup(EnumGroup.GLOBAL_PARAMETER.name());
            v.setInitialvalue(String.valueOf(p.getFactorySetting()));
            v.setTag(p.getVariableName());
            v.setParameterId(p.getParameterId());
            // The tooltip falls back to an empty string when the parameter has no help text.
            v.setVariableTooltip(p.getParamHelp() != null ? p.getParamHelp().getVariableText().getText() : "");
            v.setValue("");
            v.setSize("0");
            // A user parameter takes its datatype from the config entry, so two config entries for
            // the same parameter can give different types.
            String strDatatype = p.isUserParameter() ? cup.getDatatype() : p.getDatatype();
            v.setDatatype(strDatatype);
            // Datatypes listed in the constants get a direct address; any other datatype is
            // treated as an instance whose text is built from its child parameters.
            if (Iec61131Constants.DATATYPES.contains(strDatatype)) {
                if (v.getDatatype().equals("STRING")) {
                    // Size is the maximum plus one; a maximum of 20 gives "21".
                    v.setSize(String.valueOf(p.getMaximum() + 1L));
                }
                v.setVarInstance(false);
                // The prefix is %S for read-only non-user parameters and %C otherwise; the byte
                // size adds B, W, D or L for 1, 2, 4 or 8, so a read-only two-byte parameter gives
                // "%SW". Any other byte size leaves only the prefix.
                String directtype = !p.isUserParameter() && p.isReadOnly() ? "%S" : "%C";
                Iec61131Constants.DATATYPES datatype = Iec61131Constants.DATATYPES.valueOf(strDatatype);
                switch (datatype.getBytesize()) {
                    case 1:
                        directtype += "B";
                        break;
                    case 2:
                        directtype += "W";
                        break;
                    case 4:
                        directtype += "D";
                        break;
                    case 8:
                        directtype += "L";
                        break;
                }
                v.setAt(directtype);
                String pComment = p.getParamComment() != null ? p.getParamComment().getVariableText().getText() : "";
                if (p.isUserParameter()) {
                    // With a comment "Speed of Motor", a parameter text "Motor" and a user text
                    // "Fan", the result is "Speed of Fan".
                    if (!pComment.isEmpty()) {
                        // For user parameters, the parameter's own text inside the comment, if any,
                        // is replaced by the user's text. With no comment, the user's text is used
                        // directly.
                        v.getVariableText().setText(p.getVariableText().getText().isEmpty() ? pComment : pComment.replace(p.getVariableText().getText(), cup.getVariableText().getText()));
                    } else {
                        v.getVariableText().setText(cup.getVariableText().getText());
                    }
                } else if (!pComment.isEmpty()) {
                    v.getVariableText().setText(pComment);
                } else {
                    v.getVariableText().setText(p.getVariableText().getText());
                }
            } else {
                // Child texts are joined with semicolons, each child's comment taking precedence
                // over its own text, so children "A" and "B" give "A;B"; the direct address stays
                // empty.
                v.setVarInstance(true);
                // Checked only when assertions are enabled; otherwise an empty child list gives an
                // empty text.
                assert !p.getParamParameter().isEmpty();
                p.getParamParameter().stream().forEach(pChild -> {
                    String pComment = pChild.getParamComment() != null ? pChild.getParamComment().getVariableText().getText() : "";
                    if (pComment.isEmpty()) {
                        v.getVariableText().setText(v.getVariableText().getText() + (v.getVariableText().getText().isEmpty() ? "" : ";") + pChild.getVariableText().getText());
                    } else {
                        v.getVariableText().setText(v.getVariableText().getText() + (v.getVariableText().getText().isEmpty() ? "" : ";") + pComment);
                    }
                });
                v.setAt("");
            }
            return v;
        }

        /**
         * Missing fields get defaults: empty strings for text fields, "0" for bit, initial value
         * and size, and false for the instance flag.
         */
        private VARIABLE createInitialvalueVariable(Initialvariable i) {
            VARIABLE v = new VARIABLE();
            v.setAddress(i.getAddress() == null ? "" : i.getAddress() + "");
            v.setAt(i.getAt() == null ? "" : i.getAt());
            v.setBit(i.getBit() == null ? "0" : String.valueOf(i.getBit()));
            v.setDatatype(i.getDatatype() == null ? "" : i.getDatatype());
            v.setVarStruct(false);
            v.setGroup(i.getGroup() == null ? "" : i.getGroup());
            v.setInitialvalue(i.getInitialvalue() == null ? "0" : i.getInitialvalue());
            // Boolean.parseBoolean yields true only for "true" in any letter case; every other
            // value gives false.
            v.setVarInstance(i.getVarInstance() == null ? false : Boolean.parseBoolean(i.getVarInstance()));
            v.setSize(i.getSize() == null ? "0" : String.valueOf(i.getSize()));
            v.setTag(i.getTag() == null ? "" : i.getTag());
            v.setValue(i.getValue() == null ? "" : i.getValue());
            v.getVariableText().setText(i.getVariableText() == null ? "" : i.getVariableText().getText());
            // The Modbus address is copied only when present; otherwise the VARIABLE keeps its own
            // default.
            if (i.getModbusAddress() != null) {
                v.setModbusAddress(i.getModbusAddress());
            }
            return v;
        }

        @Override
        public List<VARIABLE> getVARIABLE() {
            // A null inherited list means the file has not been read yet, so parsing happens once
            // per cache reset.
            if (variables == null) {
                try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                    JAXBContext jaxbContext = JAXBContext.newInstance(LADDER.class);
                    Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
                    // The adapter must be set before unmarshalling; the same unmarshaller is
                    // reused by checkCompatibility for the re-read.
                    unmarshal.setAdapter(VariableTextAdapter.getDefault());
                    LADDER ladder = (LADDER) unmarshal.unmarshal(input);
                    variables = ladder.getVARIABLE();
                    // Runs before the structured-text globals are appended, so the list holds only
                    // the file's own entries when their texts are replaced by index.
                    checkCompatibility(ladder.getRevision(), dataObject, variables, unmarshal);
                } catch (JAXBException | IOException ex) {
                    // An unreadable or malformed file starts from an empty LADDER rather than
                    // failing. Unless the file is empty (a new table), the error is reported and
                    // no save is offered, so the original content is kept.
                    LADDER ladder = LadderProvider.factory.createLADDER();
                    variables = ladder.getVARIABLE();
                    // An empty file counts as a new table: no error is shown and saving stays
                    // allowed.
                    if (dataObject.getPrimaryFile().getSize() > 0) {
                        unreadable = true;
                        Exceptions.printStackTrace(ex);
                    }
                }
                // Without the st_variable folder the list holds only the file's variables, and
                // stVariables stays null.
                FileObject stFolder = resource.getResourceFolder().getFileObject("st_variable"); //NOI18N
                if (stFolder != null) {
                    FileObject stFile = stFolder.getFileObject("global.stv"); //NOI18N
                    try {
                        StGlobalVariablesProvider provider = DataObject.find(stFile).getNodeDelegate().getLookup().lookup(StGlobalVariablesProvider.class);
                        stVariables = provider.getVARIABLE();
                        variables.addAll(stVariables);
                        // On each change, the previous structured-text entries are removed, the
                        // fresh ones are appended at the end, and the map is reset before load()
                        // runs again.
                        provider.addChangeListener(e -> {
                            variables.removeAll(stVariables);
                            stVariables = provider.getVARIABLE();
                            variables.addAll(stVariables);
                            variablesMap = null;
                            load();
                            support.firePropertyChange("PropVariableQuietlyChanged", false, true);
                        });
                    } catch (DataObjectNotFoundException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
            return variables;
        }

        // Older file revisions need their variable texts reread with the language namespace and their user FBs updated
        private void checkCompatibility(int revision, DataObject dataobject, List<VARIABLE> variables, Unmarshaller unmarshaller) {
            if (revision < 5) {
                try {
                    String xmlText = VariableLanguageNsFilter.transform(dataObject.getPrimaryFile());
                    LADDER ladderNs = (LADDER) unmarshaller.unmarshal(new StringReader(xmlText));
                    List<VARIABLE> variablesNs = ladderNs.getVARIABLE();
                    // Texts are matched by position, which relies on the filtered document
                    // yielding the same variables in the same order.
                    for (int i = 0; i < variables.size(); i++) {
                        variables.get(i).setVariableText(variablesNs.get(i).getVariableText());
                    }
                } catch (JAXBException ex) {
                    Exceptions.printStackTrace(ex);
                }

            }
            if (revision < 4) {
                VariablesController.updateUserfbs(variables, dataobject);
            }
        }

        @Override
        public void updateDevice(String oldDevice, String newDevice, int[] oldVersion, int[] newVersion) {
            // Clears only the device-dependent caches; the file's variables and the
            // structured-text entries are kept.
            initialvalueVariables = null;
            parametersVariables = null;
            filteredParametersVariables = null;
            variablesMap = null;
        }

        /**
         * Events delivered here are ignored.
         */
        public void propertyChange(PropertyChangeEvent evt) {
        }

        @Override
        @SuppressWarnings("AssignmentToMethodParameter")
        public List<VARIABLE> getWritableVARIABLE() {
            // Structured-text entries belong to global.stv, so they are filtered out; when none
            // were loaded, the full list is returned as is.
            return stVariables == null ? getVARIABLE() : getVARIABLE().stream().filter(v -> !stVariables.contains(v)).collect(Collectors.toList());
        }

    }

    public static JAXBContext jaxbContext;
    public static Marshaller marshal;
    public static Unmarshaller unmarshal;

}
