/*
 * Turns the project's configuration user parameters into three binary tables in the resource work
 * folder: a packed property word, a minimum/maximum pair and a default value for each parameter.
 * The constructor logs the build step and resolves the parameter controller and work folder from
 * the resource. compile then walks the parameters once, in list order, filling three parallel
 * lists, so entry n of every file describes the same parameter. Clamped ranges count as warnings
 * and failed file writes count as errors; callers read both counters after compile.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.DefaultValueUserParameterStruct;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.PropertiesUserParameterStruct;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.RangeUserParameterStruct;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerConfigUserParameters {

    public static enum USER_PARAMETERS_UNIT_OPTIONS {
        NONE,
        AMPERES,
        VOLTS,
        HERTZ,
        SECONDS,
        PERCENT,
        CELSIUS,
        RPM,
        ENGINEER_UNIT_1,
        ;
    }

    public static enum USER_PARAMETERS_COMPILE_OPTIONS {
        WITHOUT_CONFIRMATION,
        STOP_MOTOR,
        SAVE_ONLY,
        ;
    }

    private final AbstractConfigUserParameter controller;
    private final FileObject workFolder;

    /**
     * Incremented once per parameter whose HMI range had to be clamped; nothing here resets it, so
     * repeated compile calls accumulate.
     */
    protected int numOfWarnings = 0;
    /**
     * Raised by one when creating or writing a file throws IOException; the files after the
     * failing one are then not written.
     */
    protected int numOfErrors = 0;

    public WpsCompilerConfigUserParameters(Resource prjS) {
        Log.putString((NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USER_PARAMETERS")));
        controller = prjS.getLookup().lookup(AbstractConfigUserParameter.class);
        workFolder = prjS.getResourceWorkFolder();
    }

    public void compile() {
        try {
            List<ConfigUserParameter> configUserParameter = controller.getConfigUserParameters().getConfigUserParameter();
            List<Integer> properties = new ArrayList<>(configUserParameter.size());
            List<Short[]> ranges = new ArrayList<>(configUserParameter.size());
            List<Short> defaults = new ArrayList<>(configUserParameter.size());

            // forEachOrdered keeps the three lists in parameter order, so index n in each list
            // belongs to the same parameter.
            configUserParameter.stream().forEachOrdered(cup -> {
                // Pack the parameter attributes into a single bit field
                int prop = 0;
                // The unit ordinal fills the lowest bits, e.g. PERCENT gives 5. An unknown unit,
                // modify option or datatype name makes valueOf throw IllegalArgumentException,
                // which the IOException handler below does not catch.
                USER_PARAMETERS_UNIT_OPTIONS mr = USER_PARAMETERS_UNIT_OPTIONS.valueOf(cup.getEnumUnit());
                prop |= mr.ordinal();
                // Decimal digits start at bit 4; with 2 digits and unit PERCENT the word so far is
                // 0x25.
                prop |= (cup.getDecimalDigits().byteValue()) << 4;
                prop |= ((cup.isReadOnly()) ? 0x01 : 0x00) << 8;
                // Bit 10 is set only for STOP_MOTOR, while bit 16 below is set for both STOP_MOTOR
                // and SAVE_ONLY, so WITHOUT_CONFIRMATION leaves both bits clear.
                prop |= ((USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == USER_PARAMETERS_COMPILE_OPTIONS.valueOf(cup.getModifyOptions())) ? 0x01 : 0x00) << 10;
                Iec61131Constants.DATATYPES gt = Iec61131Constants.DATATYPES.valueOf(cup.getDatatype());
                prop |= (gt.isSigned() ? 0x01 : 0x00) << 11;
                // This bit is inverted: it is set when the parameter is not a password.
                prop |= ((cup.isPassword()) ? 0x00 : 0x01) << 12;
                prop |= ((cup.isRetentive()) ? 0x01 : 0x00) << 14;
                prop |= ((cup.isDisplayHmi()) ? 0x01 : 0x00) << 15;
                prop |= ((USER_PARAMETERS_COMPILE_OPTIONS.SAVE_ONLY == USER_PARAMETERS_COMPILE_OPTIONS.valueOf(cup.getModifyOptions()) || USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == USER_PARAMETERS_COMPILE_OPTIONS.valueOf(cup.getModifyOptions())) ? 0x01 : 0x00) << 16;
                prop |= ((cup.isHexadecimal()) ? 0x01 : 0x00) << 17;

                properties.add(prop);
                // shortValue keeps only the low 16 bits, and the clamp below tests the original
                // values, not these truncated ones.
                short min = cup.getMinimum().shortValue();
                short max = cup.getMaximum().shortValue();
                // Values shown on the HMI in decimal are limited to four digits
                if (!cup.isHexadecimal() && cup.isDisplayHmi()) {
                    boolean hasChanged = false;
                    // Example: a decimal parameter shown on the HMI with range -20000..500 becomes
                    // -9999..500. One W0201 warning is logged per parameter, even when both ends
                    // are clamped.
                    if (cup.getMinimum() < -9999) {
                        min = -9999;
                        hasChanged = true;
                    }
                    if (cup. getMaximum() > 9999) {
                        max = 9999;
                        hasChanged = true;
                    }
                    if (hasChanged) {
                        CompilationAnaliser.Code.W0201.log(new String[]{"-9999", "9999"});
                        numOfWarnings++;
                    }
                }
                ranges.add(new Short[]{min, max});
                defaults.add(cup.getDefaultValue().shortValue());
            });
            PropertiesUserParameterStruct pups = new PropertiesUserParameterStruct(properties);
            // createData makes the file if it is absent. Each table is written through its
            // struct's writeObject, and the stream is closed before the next file starts.
            FileObject propertiesFile = FileUtil.createData(workFolder, "configUserParameterProperties.bin");
            try (OutputStream output = propertiesFile.getOutputStream()) {
                pups.writeObject(output);
            }

            RangeUserParameterStruct rups = new RangeUserParameterStruct(ranges);
            FileObject rangeFile = FileUtil.createData(workFolder, "configUserParameterRange.bin");
            try (OutputStream output = rangeFile.getOutputStream()) {
                rups.writeObject(output);
            }

            DefaultValueUserParameterStruct dvups = new DefaultValueUserParameterStruct(defaults);
            FileObject defaultsFile = FileUtil.createData(workFolder, "configUserParameterDefaultValue.bin");
            try (OutputStream output = defaultsFile.getOutputStream()) {
                dvups.writeObject(output);
            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            numOfErrors++;
        }
    }

    /**
     * Counts failures to create or write the parameter files.
     */
    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }

}
