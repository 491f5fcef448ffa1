package net.pelmevia.wps.xmlladderapi.xmlclasses.ladder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableLanguageNsFilter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.UnMarshalListenerImpl;
import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * A ladder saved and loaded the way the ladder editor does it (context on LADDER, the
 * VariableText adapter, the parent-setting listener) comes back with the same content.
 */
public class LadderXmlTest {

    /**
     * The factory the ladder provider itself uses.
     */
    private static final ObjectFactory factory = LadderProvider.factory;

    private static Unmarshaller unmarshaller() throws Exception {
        // Built on LADDER, as the editor builds its context.
        Unmarshaller unmarshaller = JAXBContext.newInstance(LADDER.class).createUnmarshaller();
        // The unmarshaller uses this adapter instance for VariableText.
        unmarshaller.setAdapter(VariableTextAdapter.getDefault());
        // Sets each element's parent while reading; the assertSame checks below rely on it.
        unmarshaller.setListener(new UnMarshalListenerImpl());
        return unmarshaller;
    }

    @Test
    public void ladderWrittenAndReadBackKeepsRungsElementsAndVariables() throws Exception {
        LADDER ladder = factory.createLADDER();
        ladder.setRevision(LadderProvider.LADDER_REVISION_5);
        VARIABLE variable = factory.createVARIABLE();
        variable.setTag("START");
        variable.setDatatype("BOOL");
        variable.setGroup("GLOBAL");
        variable.setAddress("10");
        variable.setBit("3");
        variable.setAt("%MB");
        variable.setSize("0");
        variable.setInitialvalue("FALSE");
        // Set explicitly to false, so it is written and read back as set, unlike an attribute
        // never set.
        variable.setVarInstance(false);
        variable.setModbusAddress(1083);
        variable.getVariableText().setText("start button");
        VariableLanguage pt = new VariableLanguage();
        pt.setLanguage("pt");
        pt.setText("botao de partida");
        variable.getVariableText().getVariableLanguage().add(pt);
        ladder.getVARIABLE().add(variable);

        RUNG rung = factory.createRUNG();
        rung.setStrName("rung 1");
        rung.setStrComment("");
        rung.setBooleanCommented(true);
        ELEMENT parallel = factory.createELEMENT();
        parallel.setStrElementType("PARALLEL");
        ELEMENT contact = factory.createELEMENT();
        contact.setStrElementType("CONTACT");
        contact.setStrLadderType("NO_CONTACT");
        contact.getStrArguments().add("START");
        // An argument with a space and quotes has to come back unchanged.
        contact.getStrArguments().add("STRING#'a b'");
        // Separators are a list of their own, apart from the arguments.
        contact.getStrArgSeparator().addAll(Arrays.asList("1", "2"));
        parallel.getELEMENT().add(contact);
        rung.getELEMENT().add(parallel);
        ladder.getRUNG().add(rung);

        Marshaller marshaller = JAXBContext.newInstance(LADDER.class).createMarshaller();
        // Formatting adds only whitespace; the content read back must still match.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        StringWriter xml = new StringWriter();
        marshaller.marshal(ladder, xml);

        LADDER read = (LADDER) unmarshaller().unmarshal(new StringReader(xml.toString()));

        assertEquals(5, read.getRevision());
        VARIABLE v = read.getVARIABLE().get(0);
        assertEquals("START", v.getTag());
        assertEquals("BOOL", v.getDatatype());
        assertEquals("GLOBAL", v.getGroup());
        assertEquals("10", v.getAddress());
        assertEquals("3", v.getBit());
        assertEquals("%MB", v.getAt());
        assertEquals("0", v.getSize());
        assertEquals("FALSE", v.getInitialvalue());
        assertTrue(v.isSetVarInstance());
        assertEquals(1083, v.getModbusAddress());
        assertEquals("start button", v.getVariableText().getText());
        assertEquals("pt", v.getVariableText().getVariableLanguage().get(0).getLanguage());
        assertEquals("botao de partida", v.getVariableText().getVariableLanguage().get(0).getText());

        RUNG r = read.getRUNG().get(0);
        assertEquals("rung 1", r.getStrName());
        assertTrue(r.isBooleanCommented());
        ELEMENT p = r.getELEMENT().get(0);
        assertEquals("PARALLEL", p.getStrElementType());
        // A top-level element's parent is its rung; a nested one's is its enclosing element.
        assertSame(r, p.getParent());
        ELEMENT c = p.getELEMENT().get(0);
        assertEquals("NO_CONTACT", c.getStrLadderType());
        assertEquals(Arrays.asList("START", "STRING#'a b'"), c.getStrArguments());
        assertEquals(Arrays.asList("1", "2"), c.getStrArgSeparator());
        assertSame(p, c.getParent());
    }

    @Test
    public void textsOfFilesWithoutTheTextNamespaceAreReadAfterTheFilter() throws Exception {
        // A file whose variable_text and variable_language carry no namespace.
        String old = "<LADDER><VARIABLE tag=\"A\" datatype=\"INT\">"
                + "<variable_text text=\"speed\"><variable_language language=\"en\" text=\"speed\"/></variable_text>"
                + "</VARIABLE></LADDER>";
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData("old.xdd");
        try (OutputStream out = file.getOutputStream()) {
            out.write(old.getBytes(StandardCharsets.UTF_8));
        }
        // One unmarshaller for both reads, so only the filter makes the difference.
        Unmarshaller unmarshaller = unmarshaller();

        LADDER plain = (LADDER) unmarshaller.unmarshal(file.getInputStream());
        // Unfiltered, the text attributes are not bound and the text stays null.
        assertNull(plain.getVARIABLE().get(0).getVariableText().getText());

        // transform reads the file and returns the rewritten XML as a string.
        LADDER filtered = (LADDER) unmarshaller.unmarshal(new StringReader(VariableLanguageNsFilter.transform(file)));
        VARIABLE v = filtered.getVARIABLE().get(0);
        assertEquals("A", v.getTag());
        assertEquals("speed", v.getVariableText().getText());
        assertEquals("en", v.getVariableText().getVariableLanguage().get(0).getLanguage());
    }
}
