/*
 * Writes the user-parameter binaries for a resource into its work folder: a parameter struct file,
 * a description-text file and a help-text file. Each file comes from a struct object that
 * serializes itself to an OutputStream. The constructor takes the parameter controller, the
 * parameter data and the user-error model from the resource's lookup and keeps the work folder;
 * compile then uses them in a fixed order. After the parameter file is written, compile records
 * that struct's unit-string size and a fixed maximum of 10, and returns whether the size is within
 * the maximum. Texts use the default locale's language when it is supported, and English
 * otherwise.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.HelpTextStruct_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.TextStruct_CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct.UserParameterStruct_CFW900;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Esta classe gera o arquivo binário final relacionado aos parâmetros de
 * usuário.
 *
 */
public class WpsCompilerConfigUserParameters_CFW900 {

    /**
     * Supplies the config user parameter list given to all three structs that compile builds.
     */
    private final AbstractConfigUserParameter controller;
    private final ParamParameters parameters;
    private final FileObject workFolder;
    private final AbstractUserError userErrModel;
    /**
     * unitsStr and maxUnitsStr are assigned only inside compile. Before the first call both are 0,
     * so the getters return 0.
     */
    private int unitsStr;
    private int maxUnitsStr;
    private final int maxUnitChars = 7;

    /**
     * Each constant wraps the USER_PARAMETERS_UNIT_OPTIONS constant of the same name, and its
     * display name is that option's toString.
     */
    public enum USER_PARAMETER_UNIT {
        NONE(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NONE),
        REF1(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.REF1),
        REF2(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.REF2),
        REF3(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.REF3),
        REF4(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.REF4),
        AMPERES(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.AMPERES),
        BARS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.BARS),
        CELSIUS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CELSIUS),
        CPM(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CPM),
        CHEVAL_VAPEUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CHEVAL_VAPEUR),
        CUBIC_FEET(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET),
        CUBIC_FEET_HOUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_HOUR),
        CUBIC_FEET_MIN(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_MIN),
        CUBIC_FEET_SEC(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_FEET_SEC),
        CUBIC_METERS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS),
        CUBIC_METERS_HOUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_HOUR),
        CUBIC_METERS_MIN(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_MIN),
        CUBIC_METERS_SEC(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.CUBIC_METERS_SEC),
        FAHRENHEIT(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FAHRENHEIT),
        FEET(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FEET),
        FEET_HOUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FEET_HOUR),
        FEET_MIN(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FEET_MIN),
        FEET_SEC(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.FEET_SEC),
        GALLONS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.GALLONS),
        GALLONS_HOUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.GALLONS_HOUR),
        GALLONS_MIN(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.GALLONS_MIN),
        GALLONS_SEC(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.GALLONS_SEC),
        HENRY(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HENRY),
        HERTZ(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HERTZ),
        HORSEPOWER(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HORSEPOWER),
        HOUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.HOUR),
        INCHES(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.INCHES),
        INWC(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.INWC),
        KELVIN(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KELVIN),
        KG(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KG),
        KGF(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KGF),
        KGF_CM2(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KGF_CM2),
        KGF_M2(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KGF_M2),
        KL_HOUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KL_HOUR),
        KPA(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KPA),
        KW(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KW),
        KWH(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.KWH),
        LITERS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LITERS),
        LITERS_HOUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LITERS_HOUR),
        LITERS_MIN(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LITERS_MIN),
        LITERS_SEC(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LITERS_SEC),
        LBF(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.LBF),
        MILIAMPERES(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILIAMPERES),
        MCA(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MCA),
        METERS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.METERS),
        METERS_HOUR(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.METERS_HOUR),
        METERS_MIN(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.METERS_MIN),
        METERS_SEC(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.METERS_SEC),
        MILIBARS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILIBARS),
        MILISECONDS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MILISECONDS),
        MINUTE(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MINUTE),
        MPA(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MPA),
        MWC(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.MWC),
        NEWTON(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NEWTON),
        NEWTON_METERS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NEWTON_METERS),
        PA(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PA),
        PERCENT(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PERCENT),
        PSI(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.PSI),
        RPM(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.RPM),
        SECONDS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.SECONDS),
        VOLTS(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.VOLTS),
        WATT(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.WATT),
        WATT_M2(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.WATT_M2),
        WATT_HOUR_M2(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.WATT_HOUR_M2);

        /**
         * The wrapped option is the only source of the display name used for lookups.
         */
        AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS unitOptions;

        private USER_PARAMETER_UNIT(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS unitOptions) {
            this.unitOptions = unitOptions;
        }

        public String getUnitDisplayName() {
            return unitOptions.toString();
        }

        /**
         * Returns the first constant, in declaration order, whose display name equals the argument
         * exactly; the match is case-sensitive. An unknown name or null yields an empty Optional,
         * because equals(null) is false.
         */
        public static Optional<USER_PARAMETER_UNIT> userParameterUnitStrByDisplayname(String displayName) {
            return Stream.of(values()).filter(u -> u.getUnitDisplayName().equals(displayName)).findFirst();
        }
    }

    /**
     * Número de unidades da string total.
     *
     * @return número de unidades
     */
    public int getUnits() {
        // Reflects the unit-string size of the last parameter struct built by compile.
        return unitsStr;
    }

    /**
     * Seta o número de unidades na string.
     *
     * @param getUnits número de unidades a ser setada
     */
    private void setUnits(int getUnits) {
        this.unitsStr = getUnits;
    }

    /**
     * Número máximo de unidades na string.
     *
     * @return número de unidades máxima
     */
    public int getMaxUnits() {
        // Holds the limit set by compile, which is always 10.
        return maxUnitsStr;
    }

    /**
     * Seta o número máximo de unidades na string.
     *
     * @param getMaxUnits número de unidades máxima a ser setada
     */
    private void setMaxUnits(int getMaxUnits) {
        this.maxUnitsStr = getMaxUnits;
    }

    /**
     * Verifica se o número de unidades é menor ou igual ao máximo
     * permitido.
     *
     * @return número de unidades é menor ou igual ao máximo
     */
    private boolean isUnitStrSizeValid() {
        // Equal values pass: 10 units against a maximum of 10 is valid, while 11 is not.
        return maxUnitsStr >= unitsStr;
    }

    /**
     * Cria um novo compilador de arquivo binário associado aos parâmetros de
     * usuário
     *
     * @param resource recurso que será compilado.
     */
    public WpsCompilerConfigUserParameters_CFW900(Resource resource) {
        // NetBeans Lookup.lookup returns null when no instance is registered. A missing
        // parameter-data entry therefore fails here with a NullPointerException, because
        // getParameters is called directly. A missing controller or error model fails later,
        // inside compile.
        controller = resource.getLookup().lookup(AbstractConfigUserParameter.class);
        parameters = resource.getLookup().lookup(AbstractParametersData.class).getParameters();
        userErrModel = resource.getLookup().lookup(AbstractUserError.class);
        // Every output file is created in this folder, so it has to exist before compile runs.
        workFolder = resource.getResourceWorkFolder();
    }

    /**
     * Método que compila o arquivo relacionado aos parâmetros de usuário
     *
     * @return se o número de unidades não excede o máximo
     */
    public boolean compile() {
        // The steps run in order: parameter file, unit bookkeeping, description texts, help texts.
        // An IOException skips every step after it. If it comes before the unit values are set,
        // the result uses the values left from the last run, which are 0 and 0 on a first call.
        try {
            // cria um struct de parâmetros de usuário a partir da lista de 
            // config user parameters
            UserParameterStruct_CFW900 propertiesStruct = new UserParameterStruct_CFW900(controller.getConfigUserParameters(), parameters);

            // grava o struct acima em um arquivo binario
            FileObject propertiesFile = FileUtil.createData(workFolder, "configUserParameter.bin");
            // try-with-resources closes the stream even when writeObject throws, and the exception
            // then goes to the outer catch.
            try (OutputStream output = propertiesFile.getOutputStream()) {
                propertiesStruct.writeObject(output);
            }

            //altera o valor do número máximo de unidades do arquivo. 
            setMaxUnits(10);

            // The unit count comes from the struct that was just written, so it matches the file's
            // contents.
            setUnits(propertiesStruct.getSizeUnitStr());

            // Each supported language code is turned into a Locale and compared only by language
            // with the default locale. For example, a default of pt_BR selects an entry whose
            // language is pt if the list has one, and otherwise falls back to en. findAny means
            // that when several entries share a language, any one of them may be picked.
            String lang = AbstractConfigUserParameter.LANGUAGES.stream()
                    .filter(l -> new Locale(l).getLanguage().equals(Locale.getDefault().getLanguage()))
                    .findAny().orElse("en");
            // The output file names are fixed. The chosen language changes only the text content,
            // not the name.
            String fileUsrLang = "configUserParameterDescription.bin";
            String fileHelpLang = "configUserParameterHelp.bin";

            // textos 
            TextStruct_CFW900 textStruct = new TextStruct_CFW900(
                    parameters, userErrModel.getModel(),
                    controller.getConfigUserParameters(),
                    lang);

            // FileUtil.createData returns the existing file when it is already in the folder, so
            // repeated compiles reuse the same file object.
            FileObject textFile = FileUtil.createData(workFolder, fileUsrLang);
            try (OutputStream output = textFile.getOutputStream()) {
                textStruct.writeObject(output);
            }

            // textos help
            HelpTextStruct_CFW900 helpTextStruct = new HelpTextStruct_CFW900(
                    parameters, userErrModel.getModel(),
                    controller.getConfigUserParameters(),
                    lang);

            // Help texts are built from the same inputs and language as the descriptions but
            // serialized by their own struct into a separate file.
            FileObject helpTextFile = FileUtil.createData(workFolder, fileHelpLang);
            try (OutputStream output = helpTextFile.getOutputStream()) {
                helpTextStruct.writeObject(output);
            }

        } catch (IOException ex) {
            // The error is only printed and then swallowed. The caller sees no exception and still
            // gets the unit check result.
            Exceptions.printStackTrace(ex);
        }
        // The result depends only on the unit counts, not on whether the text files were written.
        return isUnitStrSizeValid();
    }
}
