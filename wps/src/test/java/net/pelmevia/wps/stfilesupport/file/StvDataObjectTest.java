package net.pelmevia.wps.stfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * A global variables file (.stv) opens as the data object whose lookup holds the variables
 * table controller, and the table lists the variables declared in the file.
 */
public class StvDataObjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void globalsFileGivesTheTableItsVariables() throws Exception {
        // A PLC300 project as the wizard writes it: configuration, resource properties, globals.
        File root = tmp.newFolder("Plant");
        FileObject project = FileUtil.toFileObject(FileUtil.normalizeFile(root));
        project.createFolder("configuration").createData("configuration.properties");
        FileObject resource = project.createFolder("PLC1");
        // These are the resource properties a PLC300 project carries; the globals file below
        // belongs to this resource.
        write(resource.createFolder("resource").createData("resource.properties"),
                "device.name=PLC300\ndevice.version=1.00\nresource.type=resource\n");
        // This gives Text.stv, and the stv extension is what makes DataObject.find return an
        // StvDataObject.
        FileObject text = resource.createFolder("globals").createData("Text", "stv");
        // There are two declarations, one with an initial value, and the table must list them in
        // this order.
        write(text, "VAR_GLOBAL\n    MOTOR_ON : BOOL;\n    SPEED : INT := 10;\nEND_VAR\n");

        DataObject dataObject = DataObject.find(text);
        assertTrue(dataObject instanceof StvDataObject);
        GlobalVariables table = dataObject.getLookup().lookup(GlobalVariables.class);
        assertNotNull("the table view finds its controller in the data object", table);
        // Declaration order is kept, so the list compares equal only in file order.
        List<String> tags = table.getVARIABLE().stream().map(VARIABLE::getTag).collect(Collectors.toList());
        assertEquals(List.of("MOTOR_ON", "SPEED"), tags);
        // The edit dialog takes the comment as text; a variable read from the file has one.
        assertEquals("", table.getVARIABLE().get(0).getVariableText().getText());
    }

    /**
     * The stream is closed before returning, so the content is complete before the file is read as
     * a data object.
     */
    private static void write(FileObject file, String content) throws Exception {
        try (OutputStream out = file.getOutputStream()) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
