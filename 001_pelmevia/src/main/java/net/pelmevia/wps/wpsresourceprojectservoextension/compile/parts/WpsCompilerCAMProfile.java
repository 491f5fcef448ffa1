/*
 * Builds the camprofiles_fix.bin image for a resource from its cam profile list. The constructor
 * finds profile_list.xpl in the data folder and takes its list provider and output link. Compile
 * then makes two passes over the list. The first counts fixed profiles and points to fill the
 * header's offset and calc-point tables; the second writes each fixed profile header followed by
 * its points. Both the header and the whole image get a CRC16, and errors found during compile are
 * read back through getNumberOfErrors.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlcamprofileapi.CamProfileListProvider;
import net.pelmevia.wps.xmlcamprofileapi.CamProfileProvider;
import net.pelmevia.wps.xmlcamprofileapi.TFLASHCAMFILE;
import net.pelmevia.wps.xmlcamprofileapi.TPROFILECAM;
import net.pelmevia.wps.xmlcamprofileapi.TSECTCAM;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.POINT;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILEFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILETYPE;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Classe usada quando recurso do projeto for compilado
 */
public class WpsCompilerCAMProfile {

    private Resource resource;
    private DataFolder dataFolder = null;
    private DataObject dataObject = null;
    /**
     * Stays null when profile_list.xpl is missing or cannot be loaded, which makes compile log
     * LBL_NOCAMPROFILELIST and write nothing.
     */
    private CamProfileListProvider listProvider = null;
    private OutputLinkProvider link = null;
    private int numOfErrors = 0;
    private int numOfWarnings = 0;
    /**
     * Upper limit on the summed point counts of all calculated entries; it is public and not
     * final, so other code can change it.
     */
    public static int MAX_CALC_POINTS = 100;

    public WpsCompilerCAMProfile(Resource resource, DataFolder dataFolder) {
        this.resource = resource;
        this.dataFolder = dataFolder;

        // Only profile_list.xpl is read here; each cam file is found later by name in the same
        // folder, with the .xcp extension added.
        FileObject file = dataFolder.getPrimaryFile().getFileObject("profile_list.xpl");

        try {
            if (file != null && file.isValid()) {
                dataObject = DataObject.find(file);
                listProvider = dataObject.getNodeDelegate().getLookup().lookup(CamProfileListProvider.class);
                // The link is where compile reports E8010.
                link = dataObject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            }
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public void compile() {

        Log.putTitle(NbBundle.getMessage(WpsCompilerCAMProfile.class, "LBL_CAMPROFILECOMPILEINIT"));

        if (listProvider != null) {
            OutputStream outputFixBinFile = null;
            try {

                // item is the entry's position in the list and counts every entry, fixed or not,
                // so it also picks the table slot for that entry.
                int item = 0;
                int nActiveProfiles = 0;
                int nTotalPoints = 0;
                int nCalcPoints = 0;

                TFLASHCAMFILE datCamFile = new TFLASHCAMFILE();
                TPROFILECAM datProfileCam = new TPROFILECAM();
                TSECTCAM datSectCam = new TSECTCAM();

                // The stream opened below is closed in the finally block on every path, including
                // the early return on too many calc points.
                FileObject FixBinFile = FileUtil.createData(resource.getResourceWorkFolder(), "camprofiles_fix.bin");

                outputFixBinFile = FixBinFile.getOutputStream();

                PROFILELIST profileList = listProvider.getProfileList();

                for (PROFILEFILE pf : profileList.getPROFILEFILE()) {

                    if (pf.getCamType() == PROFILETYPE.Fixed) {

                        String camFile = pf.getCamFile();

                        FileObject file = dataFolder.getPrimaryFile().getFileObject(camFile + ".xcp");

                        if (file != null && file.isValid()) {
                            DataObject camDataObject = DataObject.find(file);

                            CamProfileProvider camProfileProvider = camDataObject.getNodeDelegate().getLookup().lookup(CamProfileProvider.class);

                            if (camProfileProvider != null) {
                                PROFILE profile = camProfileProvider.getProfile();

                                int nPoints = profile.getPOINT().size();

                                // A fixed profile with no points, or whose file or provider is
                                // missing, gets no offset and no space, but still uses up its item
                                // position.
                                if (nPoints > 0) {
                                    // This is the profile's offset in the image: the file
                                    // structure, then one profile header per earlier active
                                    // profile, then one section per earlier point. For example,
                                    // after one profile with 3 points the second gets
                                    // datCamFile.size() + datProfileCam.size() + 3 *
                                    // datSectCam.size(). That matches the write pass, which puts
                                    // each header just before its points.
                                    int wOffset = datCamFile.size();
                                    wOffset += datProfileCam.size() * nActiveProfiles;
                                    wOffset += datSectCam.size() * nTotalPoints;

                                    datCamFile.arrwOffsetCamTable[item].set(wOffset);
                                    nActiveProfiles++;
                                    nTotalPoints += nPoints;
                                }
                            }
                        }

                    } else {

                        Integer camPoits = pf.getCamPoits();
                        // Calculated entries fill arrwMaxPointsCamCalc at item - 10, so the entry
                        // at list position 10 goes to slot 0; this indexing needs them to sit at
                        // position 10 or later.
                        datCamFile.arrwMaxPointsCamCalc[item - 10].set(camPoits);
                        nCalcPoints += camPoits;
                        // Example: entries of 60 and 50 points sum to 110, above the limit of 100.
                        // E8010 is then logged with the list's name, and compile returns without
                        // writing the image.
                        if (nCalcPoints > MAX_CALC_POINTS) {
                            CompilationAnaliser.Code.E8010.log(link, new String[]{dataObject.getName()});
                            numOfErrors++;
                            return;
                        }
                    }

                    item++;
                }

                datCamFile.tHeaderFile.wRevision.set(2);
                datCamFile.tHeaderFile.dwIdFile.set(0x4D433653L);

                //Calculate the size
                int wNUSize = 2;
                int wCRCSize = 2;

                // wSize reserves two bytes of zero padding after the data and two for the final
                // CRC, then adds the structures counted in the first pass.
                int wSize = wNUSize + wCRCSize;

                wSize += datCamFile.size();
                wSize += datProfileCam.size() * nActiveProfiles;
                wSize += datSectCam.size() * nTotalPoints;

                datCamFile.tHeaderFile.dwSize.set(wSize);

                int headerSize = datCamFile.tHeaderFile.size();

                ByteBuffer binHeaderBuffer = ByteBuffer.allocate(datCamFile.size());

                binHeaderBuffer.put(datCamFile.getByteBuffer());

                // The header CRC covers the header minus its last two bytes, so wCRC is taken to
                // be the header's final field. It is computed before wCRC is set and so never
                // covers itself.
                short crc16 = (short) CRC.calculateCRC16(binHeaderBuffer.array(), 0, headerSize - wCRCSize, true);

                //Apply CRC
                datCamFile.tHeaderFile.wCRC.set(crc16);

                ByteBuffer binBuffer = ByteBuffer.allocate(wSize);
                // The earlier put advanced the position of the buffer it read; rewinding lets the
                // whole structure, now holding the CRC, be copied into the image.
                datCamFile.getByteBuffer().rewind();
                binBuffer.put(datCamFile.getByteBuffer());

                //write profiles
                if (nActiveProfiles > 0) {

                    // This pass breaks at the first non-fixed entry, so all fixed profiles must
                    // come before calculated ones for the written data to match the size and
                    // offsets counted above.
                    for (PROFILEFILE pf : profileList.getPROFILEFILE()) {

                        if (pf.getCamType() == PROFILETYPE.Fixed) {
                            String camFile = pf.getCamFile();

                            FileObject file = dataFolder.getPrimaryFile().getFileObject(camFile + ".xcp");

                            if (file != null && file.isValid()) {
                                DataObject camDataObject = DataObject.find(file);

                                CamProfileProvider camProfileProvider = camDataObject.getNodeDelegate().getLookup().lookup(CamProfileProvider.class);

                                if (camProfileProvider != null) {
                                    PROFILE profile = camProfileProvider.getProfile();

                                    int nPoints = profile.getPOINT().size();

                                    if (nPoints > 0) {
                                        // A new TPROFILECAM for each profile, so only wPoints is
                                        // set and other fields keep their defaults.
                                        datProfileCam = new TPROFILECAM();
                                        datProfileCam.wPoints.set(nPoints);
                                        binBuffer.put(datProfileCam.getByteBuffer());

                                        for (POINT pt : profile.getPOINT()) {
                                            datSectCam = new TSECTCAM();
                                            // positions scaled by 2^32
                                            datSectCam.llFinishMasterPos.set((long) (pt.getMASTER() * 4294967296.0));
                                            datSectCam.llFinishSlavePos.set((long) (pt.getSLAVE() * 4294967296.0));
                                            datSectCam.dA.set(pt.getINTERPOLATION().getA());
                                            datSectCam.dB.set(pt.getINTERPOLATION().getB());
                                            datSectCam.dC.set(pt.getINTERPOLATION().getC());
                                            binBuffer.put(datSectCam.getByteBuffer());
                                        }

                                    }
                                }
                            }
                        } else {
                            break;
                        }

                    }

                }

                // Two zero bytes follow the data, leaving the last two bytes for the CRC.
                binBuffer.put(new byte[2]);

                // This CRC covers everything before the last two bytes, including the header, the
                // profiles and the two zero bytes. putShort writes it at those last two bytes by
                // absolute index, without moving the position.
                crc16 = (short) CRC.calculateCRC16(binBuffer.array(), 0, binBuffer.capacity() - wCRCSize, true);

                binBuffer.putShort(binBuffer.capacity() - wCRCSize, crc16);

                // The whole backing array is written, and its length equals wSize.
                outputFixBinFile.write(binBuffer.array());
                outputFixBinFile.close();

                Log.Item.CREATED.putItem("camprofiles_fix.bin");

            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);;
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    if (outputFixBinFile != null) {
                        outputFixBinFile.close();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

        } else {
            Log.putString(NbBundle.getMessage(WpsCompilerCAMProfile.class, "LBL_NOCAMPROFILELIST"));
        }
    }

    /**
     * The count rises only when the calc-point limit is exceeded.
     */
    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }
}
