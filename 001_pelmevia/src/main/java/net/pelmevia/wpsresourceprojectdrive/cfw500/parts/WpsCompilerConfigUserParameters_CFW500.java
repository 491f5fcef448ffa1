/*
 * Compiles the project's configured user parameters into four binary files in the resource work
 * folder. The constructor logs the build step and fetches the parameter controller and work
 * folder. compile then walks the parameter list once, in order, and fills four parallel lists with
 * one entry per parameter: a packed properties word, a minimum/maximum pair, a default value and a
 * fixed-size encoded description. Each list is handed to its struct and written, so entry i of
 * every file describes the same parameter. Warnings for characters that cannot be encoded, and
 * errors for write failures, accumulate in counters that the caller reads afterwards.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw500.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.DefaultValueUserParameterStruct;
import net.pelmevia.wpsresourceprojectdrive.cfw300.struct.RangeUserParameterStruct;
import net.pelmevia.wpsresourceprojectdrive.cfw500.Compiler_Drive_200;
import net.pelmevia.wpsresourceprojectdrive.cfw500.struct.PropertiesUserParameterStruct_CFW500;
import net.pelmevia.wpsresourceprojectdrive.cfw500.struct.UserParameterTextStruct_CFW500;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerConfigUserParameters_CFW500 {

    private final AbstractConfigUserParameter controller;
    private final FileObject workFolder;
    /**
     * Incremented from inside the compile lambdas, once per character that cannot be encoded.
     */
    protected int numOfWarnings = 0;
    protected int numOfErrors = 0;

    public WpsCompilerConfigUserParameters_CFW500(Resource resource) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USER_PARAMETERS"));
        this.controller = resource.getLookup().lookup(AbstractConfigUserParameter.class);
        this.workFolder = resource.getResourceWorkFolder();
    }

    /**
     * Length in bytes of each encoded description; longer texts are cut at this length, and
     * shorter ones end in zero bytes because array slots that are never written stay zero.
     */
    private final int DESCRIPTION_MAX_SIZE = 21;
    
    public void compile() {
        try {
            List<ConfigUserParameter> userParameterList = controller.getConfigUserParameters().getConfigUserParameter();
            // Capacities are presized to the parameter count because each list receives one
            // element per parameter.
            List<Integer> properties = new ArrayList<>(userParameterList.size());
            List<Short[]> ranges = new ArrayList<>(userParameterList.size());
            List<Short> defaults = new ArrayList<>(userParameterList.size());
            List<byte[]> texts = new ArrayList<>(userParameterList.size());

            IntStream.range(0, userParameterList.size()).forEachOrdered(line -> {
                ConfigUserParameter ucp = userParameterList.get(line);
                
                // Bit flags are packed into one word. Worked example: unit ordinal 3, 2 decimal
                // digits, read only, not a password, unsigned, every other flag clear gives 3 |
                // 2<<6 | 1<<11 | 1<<23 = 3 + 128 + 2048 + 8388608 = 8390787.
                int union = 0;
                
                //6bits for unit
                PropertiesUserParameterStruct_CFW500.USER_PARAMETERS_UNIT_OPTIONS unitOption = PropertiesUserParameterStruct_CFW500.USER_PARAMETERS_UNIT_OPTIONS.valueOf(ucp.getEnumUnit());
                // The unit is stored as the enum's ordinal, so reordering the enum constants
                // changes the compiled files; valueOf throws IllegalArgumentException for a name
                // that is not a constant, and the IOException handler does not catch it.
                union |= unitOption.ordinal();
                
                //variable decimal digits
                union |= ((int) ucp.getDecimalDigits().byteValue()) << 6;
                
                //1bit is boolean (hexadecimal)
                union |= (ucp.isHexadecimal().booleanValue() ? 1 : 0) << 10;
                
                //1bit is boolean (read_only)
                union |= (ucp.isReadOnly().booleanValue() ? 1 : 0) << 11;
                
                //1bit is boolean (stop_motor)
                PropertiesUserParameterStruct_CFW500.USER_PARAMETERS_COMPILE_OPTIONS compileOption = PropertiesUserParameterStruct_CFW500.USER_PARAMETERS_COMPILE_OPTIONS.valueOf(ucp.getModifyOptions());
                // STOP_MOTOR sets both this bit and bit 26 below, while SAVE_ONLY sets only bit
                // 26.
                union |= ((PropertiesUserParameterStruct_CFW500.USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR == compileOption
                        ? 1 : 0)) << 14;
                
                //1bit is boolean (signed)
                Iec61131Constants.DATATYPES dt = Iec61131Constants.DATATYPES.valueOf(ucp.getDatatype());
                // Signedness comes from the IEC 61131 datatype rather than from a flag on the
                // parameter itself.
                union |= (dt.isSigned() ? 1 : 0) << 15;
                
                //3bits isnt important
                
                //1bit is boolean (retentive)
                union |= (ucp.isRetentive().booleanValue() ? 1 : 0) << 19;
                
                //3bits isnt important
                
                //1bit is boolean (password, inverted)
                union |= ((ucp.isPassword().booleanValue() ? 0 : 1)) << 23;
                
                //1bit is boolean (display_hmi)
                union |= (ucp.isDisplayHmi().booleanValue() ? 1 : 0) << 24;
                
                //1bit is boolean (save_only or stop_motor)
                union |= ((PropertiesUserParameterStruct_CFW500.USER_PARAMETERS_COMPILE_OPTIONS.SAVE_ONLY != compileOption
                        && PropertiesUserParameterStruct_CFW500.USER_PARAMETERS_COMPILE_OPTIONS.STOP_MOTOR != compileOption
                        ? 0 : 1)) << 26;
                
                //rest reserved
                
                properties.add(union);
                // Minimum and maximum are narrowed with shortValue, so they must fit the 16-bit
                // range to be stored unchanged.
                ranges.add(new Short[]{ucp.getMinimum().shortValue(), ucp.getMaximum().shortValue()});
                defaults.add(ucp.getDefaultValue().shortValue());
                byte descriptionMaxSize[] = new byte[DESCRIPTION_MAX_SIZE];
                // Each column maps one character through the device character table; columns past
                // the end of the text are left as zero.
                IntStream.range(0, DESCRIPTION_MAX_SIZE).forEachOrdered(column -> {
                    String userParamText = ucp.getVariableText().getText();
                    if (column < userParamText.length()) {
                        char c = userParamText.charAt(column);
                        if (Compiler_Drive_200.CFW500_VALID_CHARACTERS.keySet().contains(c)) {
                            descriptionMaxSize[column] = Compiler_Drive_200.CFW500_VALID_CHARACTERS.get(c).byteValue();
                        } else {
                            descriptionMaxSize[column] = '?';
                            CompilationAnaliser.Code.W0200.log(Character.toString(c), ("" + (line + 1)), ("" + (column + 1)));
                            numOfWarnings++;
                        }
                    }
                });
                texts.add(descriptionMaxSize);
            });
            
            // Files are written in this order; an IOException on any of them skips the remaining
            // ones, while files already written stay in place.
            UserParameterTextStruct_CFW500 text = new UserParameterTextStruct_CFW500(texts);
            // createData returns the existing file if one already has this name, so a new compile
            // overwrites the previous output through getOutputStream.
            FileObject file = FileUtil.createData(workFolder, "configUserParameterDescription.bin");
            try (OutputStream out = file.getOutputStream()) {
                text.writeObject(out);
            }
            
            PropertiesUserParameterStruct_CFW500 prop = new PropertiesUserParameterStruct_CFW500(properties);
            file = FileUtil.createData(workFolder, "configUserParameterProperties.bin");
            try (OutputStream out = file.getOutputStream()) {
                prop.writeObject(out);
            }
            
            RangeUserParameterStruct range = new RangeUserParameterStruct(ranges);
            file = FileUtil.createData(workFolder, "configUserParameterRange.bin");
            try (OutputStream out = file.getOutputStream()) {
                range.writeObject(out);
            }

            DefaultValueUserParameterStruct def = new DefaultValueUserParameterStruct(defaults);
            file = FileUtil.createData(workFolder, "configUserParameterDefaultValue.bin");
            try (OutputStream out = file.getOutputStream()) {
                def.writeObject(out);
            }
        } catch (IOException ex) {
            // Errors are printed and counted; getNumberOfErrors reports them to the caller.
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
