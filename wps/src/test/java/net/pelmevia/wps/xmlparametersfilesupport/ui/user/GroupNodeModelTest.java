package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Marshaller;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;
import net.pelmevia.wps.xmlparametersfilesupport.file.support.ParameterSaveSupport;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel.COLUMN;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel.ParameterTextOptions;

import org.junit.Test;

/**
 * Rows of the parameter table: what the user types is kept as the raw device value and shown back
 * in the parameter's format, enumerations are edited by their texts, and edits and hiding are
 * reported the way the file controller expects.
 */
public class GroupNodeModelTest {

    /**
     * Limits and the default are raw device values: minimum 0, maximum 30000, default 50. The
     * decimal digits decide how they display, so with 1 digit 30000 shows as "3000.0" and 50 as
     * "5.0".
     */
    private static RowModel row(ParameterRegistry users, ParameterRegistry monitoring, String id, int digits,
            List<ParameterTextOptions> options) {
        RowModel row = new RowModel.Builder(id, id, id, "G1_" + id, "VAR_" + id, "", 100, "Speed reference",
                0, 30000, 50, "Hz", "INT", users.find(id, id), monitoring.find(id, id), true)
                .decimalDigits(digits)
                .textOptions(options)
                .build();
        // Every row starts with raw user value 50, as if read from the device.
        row.getUserValueImp().getUserValue().setDeviceUpdate(50);
        return row;
    }

    @Test
    public void typedValueIsStoredRawAndShownInParameterFormat() {
        ParameterRegistry users = new ParameterRegistry();
        RowModel row = row(users, new ParameterRegistry(), "P100", 1, List.of());

        row.setValue(COLUMN.USER, "12.5");

        // "12.5" with one decimal digit is stored raw as 125, in the user registry's entry for
        // P100.
        assertEquals(125, users.find("P100", "P100").getValue());
        assertEquals("12.5", row.getValue(COLUMN.USER));
        // The default 50 and the maximum 30000 are scaled the same way as the user value.
        assertEquals("5.0", row.getValue(COLUMN.DEFAULT_SETTINGS));
        assertEquals("3000.0", row.getValue(COLUMN.MAXIMUM));
        // Nothing was read from the device yet.
        assertEquals("", row.getValue(COLUMN.MONITORED));
    }

    @Test
    public void enumerationIsEditedByItsText() {
        ParameterRegistry users = new ParameterRegistry();
        RowModel row = row(users, new ParameterRegistry(), "P200", 0,
                List.of(new ParameterTextOptions(0, "Off"), new ParameterTextOptions(1, "On")));

        row.setValue(COLUMN.USER, "On");

        // The text "On" is stored as its option value 1, not as the text.
        assertEquals(1, users.find("P200", "P200").getValue());
        assertEquals("On", row.getUser());
    }

    @Test
    public void editsAndHidingReachTheListeners() {
        RowModel row = row(new ParameterRegistry(), new ParameterRegistry(), "P300", 0, List.of());
        GroupNodeModel group = new GroupNodeModel("G1", true, false, "Motor", "");
        group.getTable().add(row);
        // The group listens to the row. Only visibility is expected to pass on to the group's own
        // listeners.
        row.addPropertyChangeListener(group);
        List<Object> rowEvents = new ArrayList<>();
        List<String> groupEvents = new ArrayList<>();
        // Records whether each event names the row itself as source.
        row.addPropertyChangeListener(e -> rowEvents.add(e.getPropertyName() + ":" + (e.getSource() == row)));
        group.addPropertyChangeListener(e -> groupEvents.add(e.getPropertyName()));

        row.setValue(COLUMN.USER, "7");
        row.setUserVisible(false);

        // Value first, then visibility, in the order the calls were made.
        assertEquals(List.of("PropUserValue:true", "PropVisibility:true"), rowEvents);
        // The value edit is not re-fired by the group.
        assertEquals(List.of("PropVisibility"), groupEvents);
    }

    @Test
    public void userValueChangedInTheTableIsWrittenAndReadBack() throws Exception {
        String file = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<user_parameters revision=\"1\"><user_parameter parameter_ref=\"P100\" user_value=\"50\"/></user_parameters>";
        // Sets up the static marshal and unmarshal used below. They must not be used before this
        // call.
        ParameterSaveSupport.createJAXB();
        UserParameters read = (UserParameters) ParameterSaveSupport.unmarshal.unmarshal(
                new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));

        ParameterRegistry users = new ParameterRegistry();
        RowModel row = row(users, new ParameterRegistry(), "P100", 1, List.of());
        // The file's user_value 50 enters the row the way a device read does, so it shows as
        // "5.0".
        row.getUserValueImp().getUserValue().setDeviceUpdate(read.getUserParameter().get(0).getUserValue());
        assertEquals("5.0", row.getUser());
        row.setValue(COLUMN.USER, "7.3");

        UserParameters written = new UserParameters();
        UserParameter parameter = new UserParameter();
        parameter.setParameterRef(row.getParameterId());
        // "7.3" was stored raw as 73, and that raw value is what goes into the file.
        parameter.setUserValue(row.getUserValueImp().getUserValue().getValue());
        written.getUserParameter().add(parameter);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ParameterSaveSupport.marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        ParameterSaveSupport.marshal.marshal(written, output);

        UserParameters readBack = (UserParameters) ParameterSaveSupport.unmarshal.unmarshal(new ByteArrayInputStream(output.toByteArray()));
        assertEquals("P100", readBack.getUserParameter().get(0).getParameterRef());
        assertEquals(Long.valueOf(73), readBack.getUserParameter().get(0).getUserValue());
        // The row edits the registry's own value object, so the registry sees the edit.
        assertSame(users.find("P100", "P100"), row.getUserValueImp().getUserValue());
    }
}
