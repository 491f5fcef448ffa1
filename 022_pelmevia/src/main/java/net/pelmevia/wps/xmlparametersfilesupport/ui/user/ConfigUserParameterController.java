/*
 * Edits the user-parameter configuration of one Resource. The configuration is kept as JAXB-bound
 * XML in a file named "ConfigUserParameters" in the resource's properties folder.
 * getConfigUserParameters reads that file once, upgrades older revisions to revision 5 and matches
 * its entries to the user parameters of the resource's ParametersData. load turns the entries into
 * a table model for the panel, store copies edited rows back into the cached entries, and save
 * writes them to disk. The remaining methods report download status, memory address, section and
 * order from the resource's USER_PARAMETER memory area. setResource must run before any of these.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableLanguageNsFilter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.HelpText;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParametersData;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class ConfigUserParameterController extends AbstractConfigUserParameter implements ResourceLookup, PropertyChangeListener, DownloadProvider {

    /**
     * Built anew by each load(); selectIds and store dereference it, so load must have run first.
     */
    private ConfigUserParameterModel model;
    /**
     * Set only inside getConfigUserParameters; save and checkRevision read and write through it.
     */
    private FileObject fileObject;
    /**
     * Created lazily by getComponent, which also registers this controller as its property
     * listener.
     */
    private ConfigUserParameterPanel component;
    /**
     * Cached result of getConfigUserParameters; once non-null the file is not read again and edits
     * stay in memory until save().
     */
    private ConfigUserParameters configUserParameters;

    /**
     * Final and true, so isValid() returns true for every instance.
     */
    private final boolean isValid = true;

    public static final int DEFAULT_DESCRIPTION_TEXT_MAX_LENGTH = 20;
    public static final int DEFAULT_UNIT_MAX_LENGTH = 7;

    /**
     * Static, so the value is shared by every controller; when true, load builds the model but
     * does not hand it to the panel.
     */
    public static Boolean IS_FX = false;

    /**
     * The column, decimal-digit, datatype, unit and option lists given at construction are passed
     * unchanged to each model that load builds.
     */
    protected List<COLUMN> columns;
    /**
     * Entries in the XML store an index into this list, so its order must match the indices
     * already saved.
     */
    protected List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits;
    protected List<USER_PARAMETER_DATATYPE> datatypes;
    protected List<USER_PARAMETERS_UNIT_OPTIONS> units;
    protected List<USER_PARAMETERS_OPTIONS> options;
    /**
     * Keyed by parameter id; consulted only by specialDecimalDigits, never by load or store.
     */
    protected Map<String, String> parameterDecimalDigits;
    /**
     * Keyed by parameter id; consulted only by specialUnit.
     */
    protected Map<String, String> parameterUnits;

    // === Property ===
    protected int descriptionTextMaxSize;
    /**
     * Handed to the model together with descriptionTextMaxSize; the model, not this class, applies
     * the limit.
     */
    protected Charset descriptionTextCharset;
    protected int unitMaxSize;
    // =====

    protected Resource resource;

    /**
     * Creates a new instance of ConfigUserParameterController
     */
    public ConfigUserParameterController() {
        // All five lists are empty and both size limits are 0, so the controller offers no
        // columns, datatypes, units or options. The charset is the platform default, while the
        // shorter constructors use UTF-8.
        this(Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, Collections.EMPTY_LIST, 0, 0, Charset.defaultCharset());
    }

    /**
     * Unlike the other constructors, this one and the one that takes an int max size do not take
     * options and instead fill in the three default modify options.
     */
    protected ConfigUserParameterController(List<COLUMN> columns, List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits, List<USER_PARAMETER_DATATYPE> datatypes, List<USER_PARAMETERS_UNIT_OPTIONS> units) {
        this.columns = columns;
        this.decimalDigits = decimalDigits;
        this.datatypes = datatypes;
        this.units = units;
        this.options = Arrays.asList(USER_PARAMETERS_OPTIONS.SAVE_ONLY, USER_PARAMETERS_OPTIONS.STOP_MOTOR, USER_PARAMETERS_OPTIONS.WITHOUT_CONFIRMATION); // Defaults
        this.descriptionTextMaxSize = DEFAULT_DESCRIPTION_TEXT_MAX_LENGTH;
        this.unitMaxSize = DEFAULT_UNIT_MAX_LENGTH;
        this.descriptionTextCharset = Charset.forName("UTF-8");
        this.parameterDecimalDigits = Collections.EMPTY_MAP;
        this.parameterUnits = Collections.EMPTY_MAP;
    }

    /**
     * Same as the constructor above, except that the caller picks the options; both size limits
     * get their defaults.
     */
    protected ConfigUserParameterController(List<COLUMN> columns, List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits, List<USER_PARAMETER_DATATYPE> datatypes, List<USER_PARAMETERS_UNIT_OPTIONS> units, List<USER_PARAMETERS_OPTIONS> options) {
        this.columns = columns;
        this.decimalDigits = decimalDigits;
        this.datatypes = datatypes;
        this.units = units;
        this.options = options;
        this.descriptionTextMaxSize = DEFAULT_DESCRIPTION_TEXT_MAX_LENGTH;
        this.unitMaxSize = DEFAULT_UNIT_MAX_LENGTH;
        this.descriptionTextCharset = Charset.forName("UTF-8");
        this.parameterDecimalDigits = Collections.EMPTY_MAP;
        this.parameterUnits = Collections.EMPTY_MAP;
    }

    /**
     * @param columns                 Columns that will be available
     * @param decimalDigits           Decimal digits that will be available
     * @param datatypes               Data types that will be available
     * @param units                   Units that will be available
     * @param options                 Modify Option options that will be available
     * @param parameterDecimalDigits  Special decimal digits to parameters
     * @param parameterUnits          Special units to parameters
     * @param descriptionTextMaxSize  Max size for the description text
     * @param descriptionTextCharset  Charset of the Description Text
     * @param unitMaxSize      Max size for the unit
     */
    protected ConfigUserParameterController(List<COLUMN> columns, List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits, List<USER_PARAMETER_DATATYPE> datatypes, List<USER_PARAMETERS_UNIT_OPTIONS> units, List<USER_PARAMETERS_OPTIONS> options, Map<String, String> parameterDecimalDigits, Map<String, String> parameterUnits, Integer descriptionTextMaxSize, String descriptionTextCharset, Integer unitMaxSize) {
        this.columns = columns;
        this.decimalDigits = decimalDigits;
        this.datatypes = datatypes;
        this.units = units;
        this.options = options;
        this.parameterDecimalDigits = parameterDecimalDigits;
        this.parameterUnits = parameterUnits;
        // A null Integer falls back to the default, so a null descriptionTextMaxSize gives 20 and
        // a null unitMaxSize gives 7.
        this.descriptionTextMaxSize = Optional.ofNullable(descriptionTextMaxSize).map(Integer::intValue).orElse(DEFAULT_DESCRIPTION_TEXT_MAX_LENGTH);
        // A null name selects the platform default charset; an unknown or illegal name makes
        // Charset.forName throw, and construction fails.
        this.descriptionTextCharset = Optional.ofNullable(descriptionTextCharset).isPresent() ? Charset.forName(descriptionTextCharset) : Charset.defaultCharset();
        this.unitMaxSize = Optional.ofNullable(unitMaxSize).map(Integer::intValue).orElse(DEFAULT_UNIT_MAX_LENGTH);
    }

    /**
     * Both special-value maps stay empty, so specialUnit and specialDecimalDigits always return
     * empty for controllers built here.
     */
    protected ConfigUserParameterController(List<COLUMN> columns, List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits, List<USER_PARAMETER_DATATYPE> datatypes, List<USER_PARAMETERS_UNIT_OPTIONS> units, List<USER_PARAMETERS_OPTIONS> options, int descriptionTextMaxSize, int unitMaxSize, Charset descriptionTextCharset) {
        this.columns = columns;
        this.decimalDigits = decimalDigits;
        this.datatypes = datatypes;
        this.units = units;
        this.options = options;
        this.descriptionTextMaxSize = descriptionTextMaxSize;
        this.descriptionTextCharset = descriptionTextCharset;
        this.unitMaxSize = unitMaxSize;
        this.parameterDecimalDigits = Collections.EMPTY_MAP;
        this.parameterUnits = Collections.EMPTY_MAP;
    }

    protected ConfigUserParameterController(List<COLUMN> columns, List<USER_PARAMETER_DECIMAL_DIGITS> decimalDigits, List<USER_PARAMETER_DATATYPE> datatypes, List<USER_PARAMETERS_UNIT_OPTIONS> units, int descriptionTextMaxSize, Charset descriptionTextCharset) {
        this.columns = columns;
        this.decimalDigits = decimalDigits;
        this.datatypes = datatypes;
        this.units = units;
        this.options = Arrays.asList(USER_PARAMETERS_OPTIONS.SAVE_ONLY, USER_PARAMETERS_OPTIONS.STOP_MOTOR, USER_PARAMETERS_OPTIONS.WITHOUT_CONFIRMATION); // Defaults
        this.descriptionTextMaxSize = descriptionTextMaxSize;
        this.descriptionTextCharset = descriptionTextCharset;
        // This constructor sets unitMaxSize to 0 rather than to DEFAULT_UNIT_MAX_LENGTH.
        this.unitMaxSize = 0;
        this.parameterDecimalDigits = Collections.EMPTY_MAP;
        this.parameterUnits = Collections.EMPTY_MAP;
    }

    /**
     * The first call creates the panel and subscribes to it, and later calls return the same
     * panel, so propertyChange receives the panel's events only once it has been requested.
     */
    public ConfigUserParameterPanel getComponent() {
        if (component == null) {
            component = new ConfigUserParameterPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Reads the configUserParameters from the XML file, creating it when it cannot be read
     *
     * @return ConfigUserParameters
     */
    public ConfigUserParameters getConfigUserParameters() {
        // Reads the file, upgrades its revision and then reconciles it with the user parameters.
        // Unparsable content makes it rebuild and save a default configuration. An IOException is
        // only logged; the field stays null, this call returns null, and the next call tries
        // again.
        if (configUserParameters == null) {
            try {
                // FileUtil.createData returns the existing file or creates an empty one; an empty
                // file fails to unmarshal, which leads to the JAXBException branch that writes
                // defaults.
                fileObject = FileUtil.createData(resource.getResourcePropertiesFolder(), "ConfigUserParameters");
                JAXBContext jaxbContext = JAXBContext.newInstance(ConfigUserParameters.class);
                Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
                unmarshal.setAdapter(VariableTextAdapter.getDefault());       // A unmarshaller factory for VariableText
                try (InputStream input = fileObject.getInputStream()) {
                    configUserParameters = (ConfigUserParameters) unmarshal.unmarshal(input);
                }
                // Runs before reconciliation for two reasons. checkRevision pairs entries by index
                // with a second parse of the same file, so the list must still match the file's
                // order. Also, entries appended below are already complete and must not be touched
                // by the revision-3 step, which resets help texts.
                checkRevision(unmarshal, configUserParameters);
                // Verify Parameters
                ParametersData parametersData = resource.getLookup().lookup(ParametersData.class);
                // User parameters without an entry are appended with defaults, and entries whose
                // parameterRef matches no user parameter are dropped.
                long count = parametersData.getParameters().getParamParameter().stream().filter(pp -> pp.isUserParameter()).count();
                // Example: user parameters A and B plus non-user C, with the file holding B and X.
                // A is appended with defaults here and X is removed below, which leaves [B, A]; C
                // is never added.
                if (count > 0) {
                    parametersData.getParameters().getParamParameter().stream()
                            .filter(pp -> pp.isUserParameter())
                            .filter(pp -> configUserParameters.getConfigUserParameter().stream().noneMatch(cup -> cup.getParameterRef().equals(pp.getParameterId())))
                            .forEach(pp -> configUserParameters.getConfigUserParameter().add(createUserParameter(pp)));
                }
                if (!configUserParameters.getConfigUserParameter().isEmpty()) {
                    // Stale entries are collected into a separate list before removeAll, so the
                    // list is not changed while it is being streamed.
                    configUserParameters.getConfigUserParameter().removeAll(
                            configUserParameters.getConfigUserParameter().stream()
                                    .filter(cup -> parametersData.getParameters().getParamParameter().stream().filter(pp -> pp.isUserParameter()).noneMatch(pp -> pp.getParameterId().equals(cup.getParameterRef())))
                                    .collect(Collectors.toList())
                    );
                }

            } catch (JAXBException ex) {
                // Fallback when the XML cannot be parsed: one default entry per user parameter, in
                // ParametersData order, marked as revision 5 and written at once. save() calls
                // getConfigUserParameters again, but the field is already set, so the call returns
                // without reloading.
                configUserParameters = new ConfigUserParameters();
                configUserParameters.setRevision(5);
                ParametersData parametersData = resource.getLookup().lookup(ParametersData.class);
                parametersData.getParameters().getParamParameter().stream().filter(pp -> pp.isUserParameter()).forEach(pp -> configUserParameters.getConfigUserParameter().add(createUserParameter(pp)));
                save();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return configUserParameters;
    }

    /**
     * Builds a complete revision-5 entry from a parameter definition. Datatype, range, factory
     * setting, id, read-only and visibility are copied. Decimal digits index 0, password on at
     * level 0, unit NONE and modify option WITHOUT_CONFIRMATION are fixed defaults. The
     * parameter's VariableText must be non-null, while its ParamHelp may be null.
     */
    protected ConfigUserParameter createUserParameter(ParamParameter pp) {
        ConfigUserParameter cup = new ConfigUserParameter();
        cup.setDatatype(pp.getDatatype());
        cup.setDecimalDigits(0);
        cup.setMaximum(pp.getMaximum());
        cup.setMinimum(pp.getMinimum());
        cup.setDefaultValue(pp.getFactorySetting());
        cup.setModifyOptions(USER_PARAMETERS_OPTIONS.WITHOUT_CONFIRMATION.name());
        cup.setParameterRef(pp.getParameterId());
        cup.setPasswordLevel(0);
        cup.setPassword(true);
        cup.setReadOnly(pp.isReadOnly());
        cup.setDisplayHmi(pp.isVisible());
        cup.setHexadecimal(false);
        cup.setRetentive(false);
        cup.setMotorStopped(false);
        cup.setBreakline(false);
        cup.setEnumUnit(USER_PARAMETERS_UNIT_OPTIONS.NONE.name());
        cup.setUnit("");
        cup.setUnitStr("");
        cup.setVariableText(new VariableText());
        // Each language entry is copied into a new VariableLanguage, so the config entry holds its
        // own objects and does not hold references to the parameter's text list.
        pp.getVariableText().getVariableLanguage().stream().forEach(language -> {
            VariableLanguage variableLanguage = new VariableLanguage();
            variableLanguage.setLanguage(language.getLanguage());
            variableLanguage.setText(language.getText());
            cup.getVariableText().getVariableLanguage().add(variableLanguage);
        });
        cup.getVariableText().setText(pp.getVariableText().getText());
        cup.setHelpText(new HelpText());
        cup.getHelpText().setVariableText(new VariableText());
        // Without a ParamHelp the help text remains an empty VariableText, which gives load and
        // store a non-null VariableText to read and write.
        if (pp.getParamHelp() != null) {
            pp.getParamHelp().getVariableText().getVariableLanguage().stream().forEach(language -> {
                VariableLanguage variableLanguage = new VariableLanguage();
                variableLanguage.setLanguage(language.getLanguage());
                variableLanguage.setText(language.getText());
                cup.getHelpText().getVariableText().getVariableLanguage().add(variableLanguage);
            });
            cup.getHelpText().getVariableText().setText(pp.getParamHelp().getVariableText().getText());
        }
        return cup;
    }

    /**
     * Upgrades an unmarshalled configuration step by step. The steps are cumulative, so a file at
     * revision 2 gets the revision-3, revision-4 and revision-5 steps. The new revision is set
     * only in memory, and reaches disk only through save().
     */
    private void checkRevision(Unmarshaller unmarshal, ConfigUserParameters configUserParameters) {
        // Update Transformation
        if (configUserParameters.getRevision() < 5) {
            try {
                // The file is read again through the namespace filter and parsed a second time.
                // Only the text objects of that filtered copy are then moved into the first parse.
                String xmlText = VariableLanguageNsFilter.transform(fileObject);
                // Update Namespace
                List<ConfigUserParameter> configUserParameterList = configUserParameters.getConfigUserParameter();
                List<ConfigUserParameter> configUserParametersNsList = ((ConfigUserParameters) unmarshal.unmarshal(new StringReader(xmlText))).getConfigUserParameter();
                // Pairing is by position: entry i, and its enum j, must appear in the same order
                // and number in both parses of the same file.
                for (int i = 0; i < configUserParameterList.size(); i++) {
                    configUserParameterList.get(i).setVariableText(configUserParametersNsList.get(i).getVariableText());
                    // A missing help text is created first, so the copy below has an object to
                    // receive the VariableText.
                    if (Objects.equals(configUserParameterList.get(i).getHelpText(), null)) {
                        configUserParameterList.get(i).setHelpText(new HelpText());
                    }
                    // The help text receives its own VariableText from the filtered copy, when
                    // the file holds one.
                    if (configUserParametersNsList.get(i).getHelpText() != null) {
                        configUserParameterList.get(i).getHelpText().setVariableText(configUserParametersNsList.get(i).getHelpText().getVariableText());
                    }
                    List<ParamEnum> paramEnum = configUserParameterList.get(i).getParamEnum();
                    List<ParamEnum> paramEnumNs = configUserParametersNsList.get(i).getParamEnum();
                    for (int j = 0; j < paramEnum.size(); j++) {
                        paramEnum.get(j).setVariableText(paramEnumNs.get(j).getVariableText());
                    }
                }
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Files older than revision 1 get fixed values for the fields added in revision 1: default
        // value 0, no hexadecimal, no retentive and unit NONE.
        if (configUserParameters.getRevision() < 1) {
            configUserParameters.getConfigUserParameter().stream().forEach(cup -> {
                cup.setHexadecimal(false);
                cup.setRetentive(false);
                cup.setEnumUnit(USER_PARAMETERS_UNIT_OPTIONS.NONE.name());
                cup.setDefaultValue(0L);                // What's the default value?
                cup.setUnit("");   // what is used here?
            });
        }
        // Hexadecimal is reset only when the HEXADECIMAL column is not offered; otherwise
        // pre-revision-2 values are kept.
        if (configUserParameters.getRevision() < 2 && !columns.contains(COLUMN.HEXADECIMAL)) {
            configUserParameters.getConfigUserParameter().stream().forEach(cup -> cup.setHexadecimal(false));
        }
        // Replaces each help text with one blank entry per language in LANGUAGES. For files below
        // revision 3 this also overwrites any help text that the namespace step copied in.
        if (configUserParameters.getRevision() < 3) {
            configUserParameters.getConfigUserParameter().stream().forEach(cup -> {
                cup.setPasswordLevel(0);
                cup.setMotorStopped(false);
                cup.setHelpText(new HelpText());
                cup.getHelpText().setVariableText(new VariableText());
                LANGUAGES.stream().forEach(language -> {
                    VariableLanguage variableLanguage = new VariableLanguage();
                    variableLanguage.setLanguage(language);
                    variableLanguage.setText("");
                    cup.getHelpText().getVariableText().getVariableLanguage().add(variableLanguage);
                });
                cup.getHelpText().getVariableText().setText("");
            });
        }
        // Breakline and unit string did not exist before revision 4 and are initialised to false
        // and empty.
        if (configUserParameters.getRevision() < 4) {
            configUserParameters.getConfigUserParameter().stream().forEach(cup -> {
                cup.setBreakline(false);
                cup.setUnitStr("");
            });
        }
        configUserParameters.setRevision(5);
    }

    /**
     * Load the panel from configUserParameters (xml)
     */
    public void load() {
        // Each call replaces the model. Rows follow ParametersData order and hold user parameters
        // only. A parameter with a matching entry gets a row filled from that entry; one without
        // gets a row with only id, name and description, and the builder's defaults for everything
        // else.
        model = new ConfigUserParameterModel(columns, datatypes, units, options, decimalDigits, descriptionTextMaxSize, unitMaxSize, descriptionTextCharset);
        ParametersData parametersData = resource.getLookup().lookup(ParametersData.class);
        for (ParamParameter pp : parametersData.getParameters().getParamParameter()) {
            if (pp.isUserParameter()) {
                ConfigUserParameterModel.ConfigUserParametersRowModel rowModel = null;
                // The first pass reads the file through getConfigUserParameters; later passes
                // reuse the cached object.
                for (ConfigUserParameter cup : getConfigUserParameters().getConfigUserParameter()) {
                    if (pp.getParameterId().equals(cup.getParameterRef())) {
                        // Enum names are resolved with valueOf, which throws
                        // IllegalArgumentException when a stored name is not a constant. The
                        // stored decimal-digits index must also exist in decimalDigits.
                        rowModel = new ConfigUserParameterModel.ConfigUserParametersRowModel.Builder(
                                cup.getParameterRef(),
                                pp.getVariableName(),
                                cup.getVariableText().getText()
                        )
                                .minimum(cup.getMinimum())
                                .maximum(cup.getMaximum())
                                .enumUnit(USER_PARAMETERS_UNIT_OPTIONS.valueOf(cup.getEnumUnit()))
                                .displayHmi(cup.isDisplayHmi())
                                .password(cup.isPassword())
                                .readOnly(cup.isReadOnly())
                                .decimalDigits(decimalDigits.get(cup.getDecimalDigits()))
                                .motorStopped(cup.isMotorStopped())
                                .passwordLevel(cup.getPasswordLevel() >= USER_PARAMETER_PASSWORD_LEVEL.values().length ? USER_PARAMETER_PASSWORD_LEVEL.NONE : USER_PARAMETER_PASSWORD_LEVEL.values()[cup.getPasswordLevel()])
                                .userParameterDatatype(USER_PARAMETER_DATATYPE.valueOf(cup.getDatatype()))
                                .modifyOptions(USER_PARAMETERS_OPTIONS.valueOf(cup.getModifyOptions()))
                                .helpText(cup.getHelpText().getVariableText().getText())
                                .defaultValue(cup.getDefaultValue())
                                .retentive(cup.isRetentive())
                                .hexadecimal(cup.isHexadecimal())
                                .breakline(cup.isBreakline())
                                .unitStr(cup.getUnitStr())
                                .build();
                        break;
                    }
                }
                if (rowModel == null) {
                    rowModel = new ConfigUserParameterModel.ConfigUserParametersRowModel.Builder(
                            pp.getParameterId(),
                            pp.getParameterName(),
                            pp.getVariableText().getText()
                    ).build();
                }
                model.addRowModel(rowModel);
            }
        }
        // In FX mode the model is built but not set on the Swing panel, so the panel is never
        // created from here.
        if (!IS_FX) {
            getComponent().setModel(model);
        }
    }

    /**
     * Requires a loaded model. Matching rows are collected in model order, not argument order. Ids
     * with no row are ignored, and an id passed twice adds its row twice.
     */
    public void selectIds(String... ids) {
        List<ConfigUserParameterModel.ConfigUserParametersRowModel> rowModelSelectedIds = new ArrayList<>();
        model.rowModel().stream().forEach(cuprm -> {
            for (String id : ids) {
                if (cuprm.getParameterId().equals(id)) {
                    rowModelSelectedIds.add(cuprm);
                }
            }
        });
        getComponent().selectIds(rowModelSelectedIds);
    }

    /**
     * Store the panel in the configUserParameters
     */
    public void store() {
        // Only rows that already have an entry are written back; a row without one is not added to
        // the list. The change is kept in memory only and is marked as EDIT; nothing is written to
        // disk until save().
        List<ConfigUserParameter> configUserParameter = getConfigUserParameters().getConfigUserParameter();
        model.rowModel().stream().forEach(rowModel -> {
            Optional<ConfigUserParameter> result = configUserParameter.stream()
                    .filter(cup -> cup.getParameterRef().equals(rowModel.getParameterId()))
                    .findFirst();
            if (result.isPresent()) {
                ConfigUserParameter cup = result.get();
                cup.setParameterRef(rowModel.getParameterId());
                cup.setMaximum(rowModel.getMaximum());
                cup.setMinimum(rowModel.getMinimum());
                cup.setDefaultValue(rowModel.getDefaultValue());
                // Stores the position of the chosen value in decimalDigits; indexOf gives -1 when
                // the value is not in the list.
                cup.setDecimalDigits(decimalDigits.indexOf(rowModel.getDecimalDigits()));
                cup.setEnumUnit(rowModel.getEnumUnit().name());
                // EnumUnit keeps the constant's name() while Unit takes its toString(); the two
                // differ only if the unit enum overrides toString.
                cup.setUnit(rowModel.getEnumUnit().toString());
                cup.setUnitStr(rowModel.getUnitStr());
                cup.setPassword(rowModel.isPassword());
                cup.setMotorStopped(rowModel.isMotorStopped());
                cup.setPasswordLevel(rowModel.getPasswordLevel().ordinal());
                cup.setReadOnly(rowModel.isReadOnly());
                cup.setDisplayHmi(rowModel.isDisplayHmi());
                cup.setHexadecimal(rowModel.isHexadecimal());
                cup.setRetentive(rowModel.isRetentive());
                cup.setBreakline(rowModel.isBreakline());
                cup.setDatatype(rowModel.getUserParameterDatatype().name());
                cup.getVariableText().setText(rowModel.getDescription());
                cup.setModifyOptions(rowModel.getModifyOptions().name());
                cup.getHelpText().getVariableText().setText(rowModel.getHelpText());
            }
        });

        // Marks the user parameters as edited in the resource properties before listeners are
        // notified.
        resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.EDIT);       // Set user parameters as EDIT
        support.fireChange();
    }

    /**
     * Save the configUserParameters in the XML file
     */
    public void save() {
        // Marshals the cached configuration as formatted XML over the file's contents. fileObject
        // is dereferenced before getConfigUserParameters is called, so the configuration must
        // already have been read once. Failures are logged, not thrown.
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ConfigUserParameters.class);
            Marshaller marshal = jaxbContext.createMarshaller();
            try (OutputStream output = fileObject.getOutputStream()) {
                marshal.setAdapter(VariableTextAdapter.getDefault());
                marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                marshal.marshal(getConfigUserParameters(), output);
            }
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /** ResourceLookup */
    /**
     * @param resource
     */
    public void setResource(Resource resource) {
        // Every other operation looks up ParametersData, ResourceProperties or the memory area
        // through this resource, so it must be set first.
        this.resource = resource;
    }

    /**
     * Creates a new controller bound to the same Resource
     *
     * @return the new ResourceLookup
     */
    public ResourceLookup createResourceLookup() {
        // The new controller is built with the no-argument constructor, so it has empty lists and
        // default limits, not this controller's settings.
        ConfigUserParameterController controller = new ConfigUserParameterController();
        controller.setResource(resource);
        return controller;
    }

    /** PropertyChangeListener */
    /**
     * This listener receive change from model and send modified
     *
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the panel's "PropDataModified" event is forwarded, as a change on the inherited
        // modified support; other properties are ignored.
        if (evt.getPropertyName().equals("PropDataModified")) {
            modified.fireChange();
        }
    }

    /** DownloadProvider */

    /**
     * DownloadProvider
     * Can this Object Download the compiled data
     *
     * @return true if can download this resource
     */
    @Override
    public boolean canDownload() {
        // Requires the USER_PARAMETER key to satisfy verifyKeys for COMPILE and the compiled bin
        // file to exist in the work folder.
        return resource.getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.USER_PARAMETER) && getBinFile() != null;
    }

    /**
     * Call when download is init
     */
    @Override
    public void download() {
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        // Marks the key as COMPILE when a download starts; downloadResult then moves it to
        // DOWNLOAD on success.
        properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.COMPILE);
    }

    @Override
    public void downloadResult(boolean state) {
        // On failure the key is left as download() set it, COMPILE.
        if (state) {
            ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
            properties.setKey(ResourceProperties.KEY.USER_PARAMETER, ResourceProperties.STATUS.DOWNLOAD);
        }
    }

    @Override
    public int getAddress() {
        // The address comes from the USER_PARAMETER memory area of the resource; -1 means the
        // controller has no such area.
        if (resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.USER_PARAMETER) != null) {
            return resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.USER_PARAMETER).getAddress();
        }
        return -1;
    }

    @Override
    public byte getSection() {
        if (resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.USER_PARAMETER) != null) {
            // The section value is narrowed to a byte, and -1 again stands for a missing area.
            return (byte) resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.USER_PARAMETER).getSection();
        }
        return -1;
    }

    @Override
    public FileObject getBinFile() {
        // getFileObject returns null when the file is absent, which makes canDownload return
        // false.
        return resource.getResourceWorkFolder().getFileObject("configUserParameter.bin");
    }

    @Override
    public short getPouCallIndex() {
        // -1 is returned unconditionally.
        return -1;
    }

    @Override
    public Resource getResource() {
        return resource;
    }

    @Override
    public int getDownloadOrder() {
        if (resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.USER_PARAMETER) != null) {
            // The download order comes from the same memory area, or -1 when it is missing.
            return resource.getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.USER_PARAMETER).getDownloadOrder();
        }
        return -1;
    }

    @Override
    public ArrayList<int[]> getDownloadRanges() {
        // No ranges are supplied; callers receive null.
        return null;
    }

    /**
     * Compute the special unit for parameter with id = id
     *
     * @param parameterId The id of the parameter
     * @return The unit of the special unit of the parameter id, or Optional.empty() if do not exist?
     */
    public Optional<String> specialUnit(String parameterId) {
        // Triggers load(), and with it the file read and panel model, the first time a model is
        // missing. The answer itself comes only from the parameterUnits map given at construction,
        // so missing ids give empty.
        if (model == null) {
            load();
        }
        if (parameterUnits.containsKey(parameterId)) {
            return Optional.of(parameterUnits.get(parameterId));
        }
        return Optional.empty();
    }

    /**
     * Compute the special decimal digits for parameter with id = id
     *
     * @param parameterId The id of the parameter
     * @return The decimal digits of the special decimal digits of the parameter id, or Optional.empty() if do not exist?
     */
    public Optional<String> specialDecimalDigits(String parameterId) {
        // Same lazy load as specialUnit. A key mapped to a null value would make Optional.of throw
        // NullPointerException.
        if (model == null) {
            load();
        }
        if (parameterDecimalDigits.containsKey(parameterId)) {
            return Optional.of(parameterDecimalDigits.get(parameterId));
        }
        return Optional.empty();
    }

    /**
     * This instance method writes the static flag, so it switches FX mode for every controller,
     * not only this one.
     */
    public void setFx(Boolean fx) {
        ConfigUserParameterController.IS_FX = fx;
    }
}
