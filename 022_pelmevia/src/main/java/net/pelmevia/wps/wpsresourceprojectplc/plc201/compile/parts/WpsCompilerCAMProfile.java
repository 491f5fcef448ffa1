/*
 * Builds camprofiles_fix.bin from the profile list profile_list.xpl in a members folder. compile()
 * makes two passes over the list. The first records, for each fixed profile with points, its byte
 * offset in the header table and tallies profiles and points, while non-fixed entries add their
 * point budget to a running total capped at MAX_CALC_POINTS. The second writes a profile record
 * followed by one section record per point into a buffer sized from the first pass's totals, which
 * ends with a CRC16 over everything before its last two bytes. The error count is kept in a field
 * for the caller to read after compile().
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts;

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
import net.pelmevia.wps.xmlcamprofileapi.TFLASHCAMFILE_v2;
import net.pelmevia.wps.xmlcamprofileapi.TPROFILECAM;
import net.pelmevia.wps.xmlcamprofileapi.TSECTCAM_v2;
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
 * The providers are found in the constructor; when the list file is missing or invalid they stay
 * null and compile() only logs that there is no list.
 */
public class WpsCompilerCAMProfile {
    private Resource resource;
    private DataFolder dataFolder;
    private DataObject dataObject = null;
    private CamProfileListProvider listProvider = null;
    private OutputLinkProvider link = null;
    private int numOfErrors = 0;
    private int numOfWarnings = 0;

    /**
     * Upper limit on the summed point counts of all non-fixed entries; the check fires only when
     * the running total goes above it, so exactly 100 is still accepted.
     */
    public static int MAX_CALC_POINTS = 100;

    /**
     * Looks up profile_list.xpl in the members folder and takes the list and output-link providers
     * from its node lookup; a DataObjectNotFoundException is printed and leaves both null.
     */
    public WpsCompilerCAMProfile(Resource res, DataFolder membersFolder) {
        this.resource = res;
        this.dataFolder = membersFolder;
        FileObject file = dataFolder.getPrimaryFile().getFileObject("profile_list.xpl");

        try {
            if (file != null && file.isValid()) {
                dataObject = DataObject.find(file);
                listProvider = dataObject.getNodeDelegate().getLookup().lookup(CamProfileListProvider.class);
                link = dataObject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
            }

        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
    }


    /**
     * item indexes list entries of both kinds, and the header table slots are written by that
     * index; nActiveProfiles and nTotalPoints carry the first pass's totals into the size
     * computation.
     */
    public void compile()  {
        Log.putTitle(NbBundle.getMessage(WpsCompilerCAMProfile.class, "LBL_CAMPROFILECOMPILEINIT"));
        OutputStream outputFixBinFile = null;

        if (listProvider != null) {
            try {
                int item = 0;
                int wOffset = 0;
                int nActiveProfiles = 0;
                int nTotalPoints = 0;
                int nCalcPoints = 0;

                TFLASHCAMFILE_v2 datCamFile = new TFLASHCAMFILE_v2();
                TPROFILECAM datProfileCam = new TPROFILECAM();
                TSECTCAM_v2 datSectCam = new TSECTCAM_v2();

                // The output file is created and opened before any entry is checked, so an early
                // return or exception still leaves camprofiles_fix.bin in place; the finally block
                // closes the stream.
                FileObject fixBinFile = FileUtil.createData(resource.getResourceWorkFolder(), "camprofiles_fix.bin");
                outputFixBinFile = fixBinFile.getOutputStream();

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

                                // Fixed entries whose file is missing or invalid, that have no
                                // provider, or that have no points take no offset and add nothing
                                // to the counts, though item still advances.
                                if (nPoints > 0) {
                                    // A profile's offset is the header size plus one profile
                                    // record for every earlier active profile plus one section
                                    // record for every earlier point. With header size H, profile
                                    // record P and section S, a first profile of 3 points sits at
                                    // H and a second at H + P + 3S.
                                    wOffset = datCamFile.size();
                                    wOffset += datProfileCam.size() * nActiveProfiles;
                                    wOffset += datSectCam.size() * nTotalPoints;

                                    datCamFile.arrwOffsetCamTable[item].set(wOffset);
                                    nActiveProfiles++;
                                    nTotalPoints += nPoints;
                                }
                            }
                        }
                    } else {
                        // Non-fixed entries store their configured point count and add it to
                        // nCalcPoints.
                        Integer camPoits = pf.getCamPoits();
                        datCamFile.arrwMaxPointsCamCalc[item - 10].set(camPoits);
                        nCalcPoints += camPoits;

                        // Exceeding the limit logs E8010 against the list's data object, counts
                        // one error and returns without writing any bytes to the file.
                        if (nCalcPoints > MAX_CALC_POINTS) {
                            CompilationAnaliser.Code.E8010.log(link, dataObject.getName());
                            numOfErrors++;
                            return;
                        }
                    }
                    item++;
                }

                datCamFile.tHeaderFile.revision.set((short) 0);
                datCamFile.tHeaderFile.id1.set((short) 0x53);
                datCamFile.tHeaderFile.id2.set((short) 0x37);
                datCamFile.tHeaderFile.id3.set((short) 0x43);

                int wNUSize = 2;
                int wCRCSize = 2;
                // Total size is the 2 bytes counted as wNUSize, the 2 CRC bytes, the header, the
                // profile records and the section records; for 2 active profiles with 5 points
                // overall that is 4 + H + 2P + 5S.
                int wSize = wNUSize + wCRCSize;

                wSize += datCamFile.size();
                wSize += datProfileCam.size() * nActiveProfiles;
                wSize += datSectCam.size() * nTotalPoints;

                datCamFile.tHeaderFile.size.set(wSize);

                ByteBuffer binHeaderBuffer = ByteBuffer.allocate(datCamFile.size());
                binHeaderBuffer.put(datCamFile.getByteBuffer());

                ByteBuffer binBuffer = ByteBuffer.allocate(wSize);

                // Rewinding makes sure the header is copied from its start, since the earlier put
                // into binHeaderBuffer reads the buffer from its current position.
                datCamFile.getByteBuffer().rewind();
                binBuffer.put(datCamFile.getByteBuffer());

                if (nActiveProfiles > 0) {
                    // The second pass repeats the first pass's filters in the same order, so the
                    // records land at the offsets recorded earlier; it stops at the first
                    // non-fixed entry.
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
                                        // Each profile record carries only its point count and is
                                        // followed directly by that profile's section records, one
                                        // per point, holding the finishing master and slave
                                        // positions and the A, B, C interpolation terms.
                                        datProfileCam = new TPROFILECAM();
                                        datProfileCam.wPoints.set(nPoints);
                                        binBuffer.put(datProfileCam.getByteBuffer());


                                        for (POINT pt : profile.getPOINT()) {
                                            datSectCam = new TSECTCAM_v2();

                                            datSectCam.llFinishMasterPos.set(pt.getMASTER());
                                            datSectCam.llFinishSlavePos.set(pt.getSLAVE());
                                            datSectCam.dA.set(pt.getINTERPOLATION().getA());
                                            datSectCam.dB.set(pt.getINTERPOLATION().getB());
                                            datSectCam.dC.set(pt.getINTERPOLATION().getC());

                                            binBuffer.put(datSectCam.getByteBuffer());
                                        }
                                    }
                                }
                            }
                        } else {break;}
                    }
                }

                binBuffer.put(new byte[2]); //Adding 2 bytes at file end for CRC byte insertion

                // CRC16 covers every byte except the last two, and the absolute putShort stores it
                // in those two bytes in the buffer's default big-endian order. For wSize 100,
                // bytes 0 to 97 are checked and the CRC goes into 98 and 99.
                short crc16 = (short) CRC.calculateCRC16(binBuffer.array(), 0, binBuffer.capacity() - wCRCSize, true);
                binBuffer.putShort(binBuffer.capacity() - wCRCSize, crc16);

                // The whole backing array is written, so the file length equals wSize.
                outputFixBinFile.write(binBuffer.array());
                outputFixBinFile.close();

                Log.Item.CREATED.putItem("camprofiles_fix.bin");

            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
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
     * Errors counted by compile(); only the point-limit check adds to it.
     */
    public int getNumberOfErrors(){
        return numOfErrors;
    }

    public int getNumberOfWarnings(){
        return numOfWarnings;
    }

}
