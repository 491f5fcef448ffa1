package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DATATYPE;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;

/**
 * Editing user parameters: the row editor is loaded from a row field by field (its
 * validation must not run before the decimal digits are chosen); once loaded, an edit in range is
 * valid and stored to the row (keeping its unit where the device offers none), a maximum beyond
 * what the datatype holds (65535 for an INT) is refused. A saved entry whose parameter is no longer
 * a user parameter gives way to the new user parameter when the file is read.
 */
public class ConfigUserParameterEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rowIsLoadedEditedAndOutOfRangeMaximumIsRefused() {
        ConfigUserParameterModel.ConfigUserParametersRowModel row =
                new ConfigUserParameterModel.ConfigUserParametersRowModel.Builder("P1010", "P1010", "Line speed").build();
        ConfigUserParameterEditorController controller = new ConfigUserParameterEditorController();
        // Loaded from the row field by field; validation must not run before the decimal digits
        // are set.
        controller.load(row, Arrays.asList(AbstractConfigUserParameter.COLUMN.values()),
                Arrays.asList(USER_PARAMETER_DECIMAL_DIGITS.values()), Arrays.asList(USER_PARAMETER_DATATYPE.values()),
                List.of(), // no unit column, as the servo drives
                List.of(AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS.values()), 20, 5, StandardCharsets.US_ASCII);

        // 1000 lies within the datatype's range, so the edit is valid.
        controller.getComponent().setMaximum("1000");
        assertTrue(controller.isValid());
        controller.store(row);
        assertEquals("1000", row.getUserMaximum());
        // With no unit offered by the device, the row's unit stays NONE.
        assertEquals(AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NONE, row.getEnumUnit());

        // 65535 is more than an INT can hold (its largest value is 32767), so this maximum is
        // refused.
        controller.getComponent().setMaximum("65535");
        assertFalse(controller.isValid());
    }

    @Test
    public void savedEntryOfARemovedUserParameterGivesWayToTheNewOne() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "D1", "CFW500", "1.00", "", "", "");
        ConfigurationUtil.createResourceFromTemplate(configuration, "D2", "CFW500", "1.00", "", "", "");
        Resource d1 = Resource.getDefault(configuration.getFileObject("D1"));
        // Reading D1's parameters writes its ConfigUserParameters file, which the next line takes
        // as the saved text.
        d1.getLookup().lookup(AbstractConfigUserParameter.class).getConfigUserParameters();
        // D2's file was saved when P1014 was not yet a user parameter and P0999 still was
        String saved = d1.getResourcePropertiesFolder().getFileObject("ConfigUserParameters").asText().replace("\"P1014\"", "\"P0999\"");
        Resource d2 = Resource.getDefault(configuration.getFileObject("D2"));
        // createData needs the file to be absent; D2's parameters have not been read yet, so it
        // has none.
        try (OutputStream out = d2.getResourcePropertiesFolder().createData("ConfigUserParameters").getOutputStream()) {
            out.write(saved.getBytes(StandardCharsets.UTF_8));
        }

        List<String> refs = d2.getLookup().lookup(AbstractConfigUserParameter.class).getConfigUserParameters()
                .getConfigUserParameter().stream().map(cup -> cup.getParameterRef()).collect(Collectors.toList());
        // Sorted, because only the set of parameters is checked: P0999 is dropped and P1014 comes
        // back.
        assertEquals(List.of("P1010", "P1011", "P1012", "P1013", "P1014"), refs.stream().sorted().collect(Collectors.toList()));
    }
}
