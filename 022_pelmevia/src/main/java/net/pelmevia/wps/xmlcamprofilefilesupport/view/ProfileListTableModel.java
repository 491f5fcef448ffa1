/*
 * Binds the PROFILEFILE entries of a PROFILELIST to the 20-row profile list table, one entry per
 * row by index. The superclass is seeded with placeholder rows that supply the row count and
 * column headers. getValueAt and setValueAt read and write the PROFILEFILE at the row's index, so
 * the list needs at least as many entries as there are rows shown. For Fixed entries, each read of
 * the Max Points column refreshes it from the point count of the referenced .xcp file.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.view;

import java.util.List;
import java.util.Objects;

import javax.swing.table.DefaultTableModel;

import net.pelmevia.wps.xmlcamprofileapi.CamProfileProvider;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILEFILE;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILETYPE;
import net.pelmevia.wps.xmlcamprofilefilesupport.XplDataObject;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

/**
 * This Model is used to bind the table data to the ProfileListTable
 * 
 * Each row is read from and written to the PROFILEFILE entry
 * at the same index of the PROFILELIST.
 * 
 */
public class ProfileListTableModel extends DefaultTableModel {

  /**
   * Column classes Integer, String, String, Integer let JTable choose renderers and editors by
   * type.
   */
  Class[] types = {java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class};
  /**
   * Only Max Points is editable by default; isCellEditable narrows it further.
   */
  boolean[] canEdit = {false, false, false, true};

  private XplDataObject dataObject;
  private PROFILELIST profile = null;

  public ProfileListTableModel(XplDataObject dataObject, PROFILELIST profile) {
    // Ten Fixed rows then ten Calculable rows, matching FIXED_COUNT and LIST_COUNT; their cell
    // values are only a fallback, since the four known columns are served from the profile in
    // getValueAt.
    super(
            new Object[][]{
              {1, "Fixed", "---", 0},
              {2, "Fixed", "---", 0},
              {3, "Fixed", "---", 0},
              {4, "Fixed", "---", 0},
              {5, "Fixed", "---", 0},
              {6, "Fixed", "---", 0},
              {7, "Fixed", "---", 0},
              {8, "Fixed", "---", 0},
              {9, "Fixed", "---", 0},
              {10, "Fixed", "---", 0},
              {11, "Calculable", "", 0},
              {12, "Calculable", "", 0},
              {13, "Calculable", "", 0},
              {14, "Calculable", "", 0},
              {15, "Calculable", "", 0},
              {16, "Calculable", "", 0},
              {17, "Calculable", "", 0},
              {18, "Calculable", "", 0},
              {19, "Calculable", "", 0},
              {20, "Calculable", "", 0}
            },
            new String[]{
              "Cam Table", "Cam Type", "Cam File", "Max Points"
            }
    );
    this.dataObject = dataObject;
    this.profile = profile;
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    return types[columnIndex];
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Max Points is locked on the first ten rows, the fixed ones: row 3 returns false, row 12
    // returns true.
    if (columnIndex == ProfileListTable.MAX_COLUMN) {
      if (rowIndex < ProfileListTable.FIXED_COUNT) {
        return false;
      }
    }
    return canEdit[columnIndex];
  }

  /**
   * This is getting the value prepares the value to all table renders be able
   * to show the correct information in each row.
   * For fixed profiles the point count is refreshed from the referenced .xcp file.
   */
  @Override
  public Object getValueAt(final int row, final int column) {
    List<PROFILEFILE> files = profile.getPROFILEFILE();
    // Throws IndexOutOfBoundsException when the list has no entry at this row index.
    PROFILEFILE pf = files.get(row);
    if (column == ProfileListTable.INDEX_COLUMN) {
      return pf.getCamTable();
    } else if (column == ProfileListTable.TYPE_COLUMN) {
      return pf.getCamType().toString();
    } else if (column == ProfileListTable.FILE_COLUMN) {
      return pf.getCamFile();
    } else if (column == ProfileListTable.MAX_COLUMN) {
      if (pf.getCamType() == PROFILETYPE.Fixed) {
        String camFile = pf.getCamFile();
        // "---" marks a fixed row with no file, and its count is reset to 0.
        if (!camFile.contentEquals("---")) {
          FileObject rootDirFileObject = dataObject.getRootDirFileObject();
          // The cam file name is given without extension and is looked up as a .xcp file
          // relative to the root directory.
          FileObject fileObject = rootDirFileObject.getFileObject(camFile + ".xcp");
          // If the file is absent or its node lookup has no CamProfileProvider, the stored count
          // is returned unchanged.
          if (fileObject != null) {
            try {
              DataObject camDataObject = DataObject.find(fileObject);
              CamProfileProvider camProfileProvider = camDataObject.getNodeDelegate().getLookup().lookup(CamProfileProvider.class);
              if (camProfileProvider != null) {
                int sizePoints = camProfileProvider.getProfile().getPOINT().size();
                // The entry is changed and marked modified only on a mismatch; for example, a
                // stored 0 and 12 points in the file gives 12.
                if (pf.getCamPoits() != sizePoints) {
                  pf.setCamPoits(sizePoints);
                  dataObject.setModified(true);
                }
              }
            } catch (DataObjectNotFoundException ex) {
              // A DataObject that cannot be found is reported, and the stored count is returned.
              Exceptions.printStackTrace(ex);
            }
          }
        } else {
          if (pf.getCamPoits() != 0) {
            pf.setCamPoits(0);
            dataObject.setModified(true);
          }
        }
      }
      // Calculable rows return the stored count without any file lookup.
      return pf.getCamPoits();
    } else {
      return super.getValueAt(row, column);
    }
  }

  @Override
  public void setValueAt(final Object aValue, final int row, final int column) {

    List<PROFILEFILE> files = profile.getPROFILEFILE();
    PROFILEFILE pf = files.get(row);

    if (column == ProfileListTable.INDEX_COLUMN) {
      // aValue must be an Integer for the index and Max Points columns and a String for type and
      // file, matching the types array.
      Integer value = (Integer) aValue;
      if (!Objects.equals(pf.getCamTable(), value)) {
        pf.setCamTable(value);
        dataObject.setModified(true);
      }
    } else if (column == ProfileListTable.TYPE_COLUMN) {
      String value = (String) aValue;
      // A name that is not a PROFILETYPE constant makes valueOf throw IllegalArgumentException
      // before anything changes.
      PROFILETYPE pft = PROFILETYPE.valueOf(value);
      if (pf.getCamType() != pft) {
        pf.setCamType(pft);
        dataObject.setModified(true);
      }
    } else if (column == ProfileListTable.FILE_COLUMN) {
      String value = (String) aValue;
      if (!pf.getCamFile().contentEquals(value)) {
        pf.setCamFile(value);
        dataObject.setModified(true);
      }
    } else if (column == ProfileListTable.MAX_COLUMN) {
      Integer value = (Integer) aValue;
      if (!Objects.equals(pf.getCamPoits(), value)) {
        pf.setCamPoits(value);
        dataObject.setModified(true);
      }

    }
    // The seeded row vector is updated too, and DefaultTableModel fires a cell update on every
    // call, even when the profile did not change.
    super.setValueAt(aValue, row, column);
  }
}
