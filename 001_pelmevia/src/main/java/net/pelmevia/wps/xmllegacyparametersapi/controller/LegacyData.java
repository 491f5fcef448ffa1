/*
 * Reads a legacy drive project, either from a zip archive or from a folder holding a ".project"
 * file, and exposes the drive type, firmware version, nominal voltage and current, and the raw
 * ".par" files stored alongside the project. The constructor loads the bytes, unmarshals the
 * project XML through JAXB and normalises the node fields. Both loaders fill the parameter-file
 * map as they read. A later call to setParameterModel matches each project reference to a loaded
 * ".par" file, parses it as user settings and turns each setting into a user parameter tied to the
 * given parameter model. The results are stored per reference name.
 */
package net.pelmevia.wps.xmllegacyparametersapi.controller;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.parameter.UserSettings;
import net.pelmevia.wps.xmllegacyparametersapi.xmlclasses.project.Project;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Class to provide information from legacy parameter files.
 */
public class LegacyData {

    private String strDevice;
    private String strFwVersion;
    private String strVoltage;
    private String strCurrent;
    private String strFrequency;
    /**
     * Keys are plain file names in folder mode and zip entry names, which may carry a path, in zip
     * mode; values are the raw file bytes.
     */
    private Map<String, byte[]> arrayParams = new HashMap<>();
    /**
     * Filled by convertParXpr and keyed by the reference text from the project, not by the file
     * name.
     */
    private Map<String, UserParameters> arrayXPRParams = new HashMap<>();
    /**
     * Kept after construction because convertParXpr walks its references later.
     */
    private Project xmlProj;


    public LegacyData(FileObject zipFile) {
        // A ".project" extension loads every sibling file in its folder; any other extension is
        // read as a zip. A null result from either loader is turned into an IOException, which
        // this catch logs.
        try (ByteArrayInputStream in = new ByteArrayInputStream(requireData(zipFile.getExt().equals("project") ? loadProj(zipFile) : unzip(zipFile, StandardCharsets.UTF_8)))) {
            JAXBContext context = JAXBContext.newInstance(Project.class);
            Unmarshaller unmarshal = context.createUnmarshaller();
            xmlProj = (Project) unmarshal.unmarshal(createReader(in));

            strDevice = xmlProj.getNetwork().getNodeConfiguration().getNode().getDriveType();
            strFwVersion = xmlProj.getNetwork().getNodeConfiguration().getNode().getFirmwareVersion();
            // Every "V" is removed before the lookup, so "V1.2" is passed as "1.2"; the value
            // returned by EqmtInfo replaces the raw version.
            strFwVersion = EqmtInfo.getValidVersion(strDevice, strFwVersion.replace("V", ""));
            strVoltage = xmlProj.getNetwork().getNodeConfiguration().getNode().getNominalVoltage().trim().replace(" ", "");
            // Spaces are removed, "/" becomes "-" and every "A" is dropped, so " 4.5 / 9 A"
            // becomes "4.5-9".
            strCurrent = xmlProj.getNetwork().getNodeConfiguration().getNode().getNominalCurrent().trim().replace(" ", "").replace("/", "-").replace("A", "");
            // Nothing in the project is read for frequency, so the getter returns null.
            strFrequency = null;

        } catch (JAXBException | IOException | XMLStreamException ex) {
            // On failure, fields assigned before the exception keep their values and the rest stay
            // null; the object is still constructed.
            Logger.getLogger(LegacyData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    // XML reader that does not resolve external entities
    private static XMLStreamReader createReader(InputStream in) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        // The stream is wrapped in a configured StAX reader so that this property governs what the
        // unmarshaller reads.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return factory.createXMLStreamReader(in);
    }


    // Returns the loaded project bytes, or throws if no project data was found
    private static byte[] requireData(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("No project data found");
        }
        return data;
    }


    public String getDevice() {
        return strDevice;
    }


    public String getFwVersion() {
        return strFwVersion;
    }


    public String getVoltage() {
        return strVoltage;
    }


    public String getCurrent() {
        return strCurrent;
    }


    public String getFrequency() {
        return strFrequency;
    }


    public Map<String, byte[]> getParameterFiles() {
        return arrayParams;
    }


    private byte[] loadProj(FileObject file) throws FileNotFoundException {
        byte[] projectInfo = null;
        // The file itself serves only to locate its folder; every sibling file is scanned.
        File directory = FileUtil.toFile(file).getParentFile();

        if (directory.isDirectory()) {
            try {
                File[] files = directory.listFiles();

                for (File entry : files) {

                    if (!entry.isDirectory()) {

                        // If several files end in ".project", the one read last wins; listFiles
                        // does not guarantee an order.
                        if (entry.getName().endsWith(".project")) {
                            projectInfo = Files.readAllBytes(entry.toPath());

                        } else if (entry.getName().endsWith(".par")) {
                            getParameterFiles().put(entry.getName(), Files.readAllBytes(entry.toPath()));

                        }
                    }
                }

            } catch (IOException e) {
                // A read failure discards any project bytes, but ".par" files already read stay in
                // the map.
                return null;
            }
        }
        return projectInfo;
    }


    private byte[] unzip(FileObject file, Charset charset) throws FileNotFoundException {
        byte[] projectInfo = null;
        InputStream input = file.getInputStream();

        try (ZipInputStream zis = new ZipInputStream(input, charset)) {
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {

                if (!entry.isDirectory()) {

                    if (entry.getName().endsWith(".project")) {
                        // readAllBytes stops at the end of the current entry, so the loop can
                        // continue with the next one.
                        projectInfo = zis.readAllBytes();

                    } else if (entry.getName().endsWith(".par")) {
                        getParameterFiles().put(entry.getName(), zis.readAllBytes());

                    }
                }
            }

        } catch (IOException e) {
            // Returns null on a read error, so the constructor logs an error.
            // Entries already read stay in the map.
            return null;
        }

        return projectInfo;
    }


    private UserParameters convertParXpr(ParamParameters paramParameters) throws JAXBException, IOException, XMLStreamException {
        UserParameters xprParams = null;

        // Walks the project parsed by the constructor, so it depends on xmlProj having been set
        // there.
        for (Project.References.Reference ref : xmlProj.getReferences().getReference()) {

            for (Map.Entry<String, byte[]> paramFile : arrayParams.entrySet()) {

                // Matching by suffix lets an entry such as "dir/a.par" match the reference
                // "a.par". Each match is parsed and stored, and the method returns the last
                // conversion made, or null if no reference matched.
                if (paramFile.getKey().endsWith(ref.getValue())) {
                    ByteArrayInputStream inParam = new ByteArrayInputStream(paramFile.getValue());
                    JAXBContext context = JAXBContext.newInstance(UserSettings.class);
                    Unmarshaller unmarshal = context.createUnmarshaller();
                    UserSettings xmlSettings = (UserSettings) unmarshal.unmarshal(createReader(inParam));
                    xprParams = getXprParameters(xmlSettings, paramParameters);
                    getArrayXPRParams().put(ref.getValue(), xprParams);
                    inParam.close();
                }
            }
        }

        return xprParams;
    }


    private UserParameters getXprParameters(UserSettings xmlSettings, ParamParameters paramParameters) {
        UserParameters xprParams = new UserParameters();
        xprParams.setRevision(0);
        Long oldVal;
        Long paramValue;

        for (UserSettings.Parameter legacyPar : xmlSettings.getParameter()) {
            UserParameter xprParam = new UserParameter();
            ParamParameter parameterFromRef = getParameterFromRef(legacyPar.getNumber(), paramParameters);

            // A legacy parameter with no counterpart in the model is left out rather than added
            // without a reference.
            if (!Objects.equals(parameterFromRef, null)) {
                xprParam.setParameterRef(parameterFromRef.getParameterId());
                oldVal = (long) legacyPar.getUserSetting().getValue();
                // Both bounds are inclusive. With minimum 0 and maximum 100, a value of 100 is
                // kept and 150 is stored as -1.
                paramValue = (oldVal >= parameterFromRef.getMinimum() && oldVal <= parameterFromRef.getMaximum()) ? oldVal : Long.valueOf(-1L);
                xprParam.setUserValue(paramValue);
                xprParams.getUserParameter().add(xprParam);
            }
        }

        return xprParams;
    }


    private ParamParameter getParameterFromRef(int number, ParamParameters paramParameters) {

        for (ParamParameter objPar : paramParameters.getParamParameter()) {

            // The legacy parameter number is compared with the Modbus address; the first match is
            // returned, or null if none matches.
            if (objPar.getModbusAddress() == number) {
                return objPar;
            }
        }

        return null;
    }


    public Map<String, UserParameters> getArrayXPRParams() {
        return arrayXPRParams;
    }


    public void setParameterModel(ParamParameters param) {
        try {
            // The return value is dropped, and callers read the results through getArrayXPRParams.
            // Entries converted before an exception stay in that map.
            convertParXpr(param);

        } catch (JAXBException | IOException | XMLStreamException ex) {
            Logger.getLogger(LegacyData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
