/*
 * Encodes every user error description into one binary file in the resource work folder. The
 * constructor logs the build step and fetches the user error controller and work folder. compile
 * converts each description, in list order, into a fixed 24-byte record through the device
 * character table, then hands the records to the description struct for writing. Characters that
 * cannot be encoded produce warnings and write failures produce errors, and both are counted for
 * the caller.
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
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wpsresourceprojectdrive.cfw500.Compiler_Drive_200;
import net.pelmevia.wpsresourceprojectdrive.cfw500.struct.UserErrorDescriptionStruct_CFW500;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerUserError_CFW500 {

    private final AbstractUserError controller;
    private final FileObject workFolder;
    protected int numOfWarnings = 0;
    protected int numOfErrors = 0;
    /**
     * Record length in bytes; longer descriptions are truncated, and shorter ones end in zero
     * padding.
     */
    public static final int DESCRIPTION_MAX_SIZE = 24;

    public WpsCompilerUserError_CFW500(Resource resource) {
        Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_USER_ERROR"));
        this.controller = resource.getLookup().lookup(AbstractUserError.class);
        this.workFolder = resource.getResourceWorkFolder();
    }

    public void compile() {
        try {
            List<byte[]> lines = new ArrayList<>();
            List<UserError> userErrorList = controller.getModel().getUserError();
            // Index-based iteration supplies the line number used in warnings.
            IntStream.range(0, userErrorList.size()).forEachOrdered(line -> {
                UserError ue = userErrorList.get(line);
                byte descriptionMaxSize[] = new byte[DESCRIPTION_MAX_SIZE];
                // Columns beyond the text length are not written and stay zero.
                IntStream.range(0, DESCRIPTION_MAX_SIZE).forEachOrdered(column -> {
                    String userParamText = ue.getUserErrorDescription().getVariableText().getText();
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
                lines.add(descriptionMaxSize);
            });
            //codifica o conteudo e grava o arquivo
            UserErrorDescriptionStruct_CFW500 userErrorStruct = new UserErrorDescriptionStruct_CFW500(lines);
            // An existing file with this name is reused, so the new records replace the previous
            // output.
            FileObject file = FileUtil.createData(workFolder, "userErrorDescription.bin");
            try (OutputStream out = file.getOutputStream()) {
                userErrorStruct.writeObject(out);
            }
        } catch (IOException ex) {
            // Failures are printed and counted as errors.
            Exceptions.printStackTrace(ex);
            numOfErrors++;
        }
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }
}
