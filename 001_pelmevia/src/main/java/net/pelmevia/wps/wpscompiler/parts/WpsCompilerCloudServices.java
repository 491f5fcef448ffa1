/*
 * Compiles the resource's DriveScan cloud service settings into driveScan.bin in the work folder.
 * compile reads the DriveScan XML file from the resource properties folder through getModel, which
 * unmarshals it inside a CryptoString encryptor session and caches a successfully parsed result.
 * The recipe items are packed first into a recipe byte block. That block seeds a
 * CloudServiceStruct together with the caller's header id and revision, and the connection and
 * recipe settings are then copied onto the struct. The file is written only when neither the
 * recipe step nor the struct reports errors.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscompiler.struct.CloudServiceStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.struct.CloudServiceRecipeStruct;
import net.pelmevia.wps.wpsdatacollector.CloudService;
import net.pelmevia.wps.wpsdatacollector.xmlclasses.RecipeData;
import net.pelmevia.wps.wpsdatacollector.xmlclasses.Service;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.CryptoString;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerCloudServices {

    private int numOfErrors;
    private int numOfWarnings;
    private Service model;
    private final FileObject workFolder;
    private final FileObject resourceFolder;

    public WpsCompilerCloudServices(Resource resource) {
        this.numOfErrors = 0;
        this.numOfWarnings = 0;

        this.workFolder = resource.getResourceWorkFolder();
        this.resourceFolder = resource.getResourcePropertiesFolder();
    }

    public void compile(String headerId, byte headerRevision) {

        try {
            File file = new File(resourceFolder.getPath(), "DriveScan");
            // Without a DriveScan file the resource has no cloud services, and compile does
            // nothing.
            if (file.exists()) {
                Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_CLOUD_SERVICES"));

                FileObject driveScanFile;
                // createData returns the existing file here, since its presence was just checked.
                driveScanFile = FileUtil.createData(resourceFolder, "DriveScan");
                CloudServiceRecipeStruct recipeStruc = new CloudServiceRecipeStruct();
                // All text fields are encoded as US-ASCII; String.getBytes replaces characters
                // outside that set with '?'.
                Charset charset = StandardCharsets.US_ASCII;

                // Each item's data type, decimal and acquisition names are mapped through the
                // CloudService enums. valueOf throws IllegalArgumentException for a name with no
                // matching constant, and that exception propagates out of compile.
                for (RecipeData recipeData : getModel(driveScanFile).getRecipe().getRecipeData()) {
                    // The first item the recipe rejects is reported as E0127 and stops the loop,
                    // so the remaining items are not read.
                    if (!recipeStruc.addRecipeData(recipeData.getRegAddr().shortValue(),
                             CloudService.DSCAN_DATA_TYPE.valueOf(recipeData.getDataType()).getValue,
                             CloudService.DSCAN_DATA_DECIMAL.valueOf(recipeData.getDataDecimal()).getValue,
                             CloudService.DSCAN_DATA_ACQUISITION.valueOf(recipeData.getDataProp()).getValue,
                             recipeData.getDescription().getBytes(charset))) {
                        numOfErrors++;
                        CompilationAnaliser.Code.E0127.log(new String[]{Bundle.WpsCompilerCloudServices_attribute(), "DriveScan"});
                        break;
                    }
                }

                if (numOfErrors == 0) {
                    CloudServiceStruct cloudServiceStruct;
                    // The stream starts with the recipe's size as its capacity. The packed bytes
                    // and the recipe's maximum item count, cast to short, go into the struct's
                    // constructor.
                    try ( ByteArrayOutputStream recipeListBuffer = new ByteArrayOutputStream(recipeStruc.size())) {
                        recipeStruc.writeObject(recipeListBuffer);
                        cloudServiceStruct = new CloudServiceStruct(recipeListBuffer.toByteArray(), 
                                (short) recipeStruc.getMaxNumberOfItems(), 
                                headerId, 
                                headerRevision);
                    }
                    // Each getModel call here returns the cached model, so the file is parsed only
                    // once for all these fields.
                    cloudServiceStruct.setSerialNumber(getModel(driveScanFile).getSerialNumber());

                    cloudServiceStruct.setPrimaryDns(getModel(driveScanFile).getOptionalConfig().getPrimaryDns().getBytes(charset));
                    cloudServiceStruct.setMqttBrokerURL(getModel(driveScanFile).getConnectionConfig().getMqttBrokerUrl().getBytes(charset));
                    cloudServiceStruct.setMqttBrokerPort(getModel(driveScanFile).getConnectionConfig().getMqttBrokerPort().shortValue());
                    cloudServiceStruct.setMqttKeyValueMinPubInterval(getModel(driveScanFile).getConnectionConfig().getMqttMinPubInterval().shortValue());
                    cloudServiceStruct.setMqttClientId(getModel(driveScanFile).getConnectionConfig().getMqttClientId().getBytes(charset));
                    cloudServiceStruct.setMqttTopic(getModel(driveScanFile).getConnectionConfig().getMqttTopic().getBytes(charset));
                    cloudServiceStruct.setMqttUsername(getModel(driveScanFile).getConnectionConfig().getMqttUsername().getBytes(charset));
                    cloudServiceStruct.setMqttPassword(getModel(driveScanFile).getConnectionConfig().getMqttPassword().getBytes(charset));
                    cloudServiceStruct.setMqttEnableTLS(getModel(driveScanFile).getConnectionConfig().isMqttEnableTls());
                    if (getModel(driveScanFile).getConnectionConfig().isMqttEnableTls()) {
                        cloudServiceStruct.setMqttBrokerCertificate(getModel(driveScanFile).getConnectionConfig().getMqttBrokerCertificate().getBytes(charset));
                    }

                    cloudServiceStruct.setRecipeSampleTime(getModel(driveScanFile).getRecipe().getRecipeConfig().getSampleTime().shortValue());
                    cloudServiceStruct.setRecipePublishTime(getModel(driveScanFile).getRecipe().getRecipeConfig().getPublishTime().shortValue());
                    cloudServiceStruct.setRecipeEnableConfig(getModel(driveScanFile).getRecipe().getRecipeConfig().isEnableConfig());

                    // The struct's own counts replace the local ones, so its validation decides
                    // whether the file is written.
                    numOfErrors = cloudServiceStruct.getNumberOfErrors();
                    numOfWarnings = cloudServiceStruct.getNumberOfWarnings();

                    if (numOfErrors == 0) {
                        // An existing driveScan.bin is reused, and its output stream overwrites
                        // it.
                        FileObject defaultsFile = FileUtil.createData(workFolder, "driveScan.bin");

                        try (OutputStream output = defaultsFile.getOutputStream()) {
                            cloudServiceStruct.writeObject(output);
                        }
                    }
                }

            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    private Service getModel(FileObject driveScanFile) {
        // Only the first successful call parses. If parsing fails, model stays null and the next
        // call tries again.
        if (this.model == null) {
            try {
                // The encryptor session wraps the unmarshalling and is finished after the catch,
                // so it ends whether or not parsing succeeded.
                CryptoString.startEncryptor("<ENCRYPTION_KEY>");
                InputStream in = driveScanFile.getInputStream();
                JAXBContext context = JAXBContext.newInstance(Service.class);
                Unmarshaller unmarshal = context.createUnmarshaller();
                this.model = (Service) unmarshal.unmarshal(in);
            } catch (JAXBException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            CryptoString.finishEncryptor();

        }

        return model;
    }

    public int getNumberOfErrors() {
        return this.numOfErrors;
    }

    public int getNumberOfWarnings() {
        return this.numOfWarnings;
    }

}
