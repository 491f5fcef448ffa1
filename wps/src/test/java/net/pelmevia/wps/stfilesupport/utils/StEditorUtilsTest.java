/*
 * Writes a small structured-text program to a temporary .stp file, asks StEditorUtils to remove
 * two variables, and compares the whole file text afterwards. COUNTER is still used in the code
 * after END_VAR, so its declaration stays. SPARE appears only in its own declaration, so that line
 * goes entirely, with its indentation and newline.
 */
package net.pelmevia.wps.stfilesupport.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Removing variables from a structured-text program takes out the declarations of those the
 * program's code no longer uses and keeps the others.
 */
public class StEditorUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void declarationUsedInTheCodeBelowIsKept() throws Exception {
        File dir = tmp.newFolder("st");
        FileObject file = FileUtil.toFileObject(FileUtil.normalizeFile(dir)).createData("Main", "stp");
        try (OutputStream out = file.getOutputStream()) {
            out.write("VAR\n    COUNTER : INT;\n    SPARE : INT;\nEND_VAR\nCOUNTER := COUNTER + 1;\n".getBytes(StandardCharsets.UTF_8));
        }

        // Both variables are on the list, so the expected text shows that removal is decided per
        // variable by its use in the code, not by being named here.
        new StEditorUtils().removeVariablesFromLocal(DataObject.find(file), List.of(variable("COUNTER"), variable("SPARE")));

        assertEquals("VAR\n    COUNTER : INT;\nEND_VAR\nCOUNTER := COUNTER + 1;\n", file.asText());
    }

    /**
     * Only the tag is set, so declarations are expected to be matched by that name alone.
     */
    private static VARIABLE variable(String tag) {
        VARIABLE variable = new VARIABLE();
        variable.setTag(tag);
        return variable;
    }
}
