package net.pelmevia.wps.engineeringscope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeSampling;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;
import net.pelmevia.wps.engineeringscope.xmlclasses.VariableName;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

import org.junit.Test;

/**
 * What the scope asks a device for (processor and index of each channel, zeros for unused
 * channels, then the sampling period) and how the received words become values.
 */
public class ScopeProtocolTest {

    private static ScopeVariable variable(int processor, int index, String datatype, int decimalDigits) {
        ScopeVariable variable = new ScopeVariable();
        VariableText text = new VariableText();
        text.setText("Motor current");
        variable.setVariableName(new VariableName());
        variable.getVariableName().setVariableText(text);
        variable.setDatatype(datatype);
        variable.setDecimalDigits(decimalDigits);
        variable.setId(3);
        variable.setIndex(index);
        variable.setProcessor(processor);
        variable.setUnit("A");
        return variable;
    }

    @Test
    public void requestNamesTheSelectedVariablesAndTheSamplingPeriod() {
        ScopeSampling sampling = new ScopeSampling();
        sampling.setValue("500");
        ScopeVariable current = variable(1, 0x1A2, "INT", 1);
        Device device = new Device(1, "DEV", "1.00", "127.0.0.1", 63000, 4, List.of(current), List.of(current), List.of(sampling));
        device.setSamplingRate(500);

        ByteBuffer expected = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN);
        expected.putInt(1).putInt(0x1A2);
        for (int i = 0; i < 3; i++) {
            expected.putInt(0).putInt(0);
        }
        expected.putInt(500);
        assertArrayEquals(expected.array(), Scope.request(device));
        assertEquals(Integer.valueOf(500), device.getSamplingMap().get("500 \u03BCs"));
    }

    @Test
    public void wordsAreReadByDatatypeAndScaledByDecimalDigits() {
        Channel signed = new Channel(0, 1, "DEV", "127.0.0.1", variable(1, 1, "INT", 1));
        Channel unsigned = new Channel(1, 1, "DEV", "127.0.0.1", variable(1, 2, "UINT", 0));
        Channel real = new Channel(2, 1, "DEV", "127.0.0.1", variable(1, 3, "REAL", 2));

        assertEquals(-12.5, Scope.decode(signed, 0xFFFFFF83), 1e-9);
        assertEquals(65535.0, Scope.decode(unsigned, 0x0000FFFF), 1e-9);
        assertEquals(1.5, Scope.decode(real, Float.floatToIntBits(1.5f)), 1e-9);
    }
}
