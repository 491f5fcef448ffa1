/*
 * Keeps an OCV/SOC curve table in sync across an XML file, an editing panel and a device. `load`
 * parses the XML through JAXB into a cached model and fills a 101-by-6 int table shown in a lazily
 * built panel. The panel's save, export and upload buttons call back into this controller.
 * `updateModelFromTable` copies the panel back into the model before saving or exporting. Upload
 * reads a binary image from the device, fills the table and model, then saves the XML. As a
 * download provider, it resolves section, order and address for the OCV_SOC_CHARGE memory area and
 * tracks the resource's COMMUNICATIONS status.
 */
package net.pelmevia.wps.xmlcanopenfilesupport;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.opencsv.ui.CSVFileChooserPanel;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileReader;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractSOCOCV;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc.OCVSOCConfig;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.ocvsoc.Tmsg;
import net.pelmevia.wps.xmlcanopenfilesupport.ui.OCVSOCPanel;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class ControllerSOCOCVCharge extends AbstractSOCOCV implements DownloadProvider, ResourceLookup {
	
	/**
	 * XML source and save target. Set by `load`, or by `save` from the resource folder. `getModel`
	 * reads it without a null check, so it must be set before the model is first loaded.
	 */
	private FileObject file;
	/**
	 * Built on the first `getComponent` call. `load` clears it so the next call builds a fresh
	 * panel.
	 */
	private OCVSOCPanel component;
	protected Resource resource;
	/**
	 * Parsed config cache. It stays null until a parse succeeds, so every reader checks for null
	 * after calling `getModel`.
	 */
	private OCVSOCConfig model;
	
	/**
	 * Creates the panel once and wires its three buttons to this instance. Later calls return the
	 * same panel until `load` clears it.
	 */
	public OCVSOCPanel getComponent() {
		if( this.component == null ) {
			this.component = new OCVSOCPanel();
			this.component.setSaveCallback( () -> save() );
			this.component.setExportCallback( () -> export() );
			this.component.setUploadCallback( () -> upload() );
		}
		return this.component;
	}
	
	@Override
	public OCVSOCConfig getModel() {
		// Parses only when nothing is cached. After a failed parse the model stays null and the
		// next call tries again.
		if( this.model == null ) {
			try( InputStream input = this.file.getInputStream(); ) {
				JAXBContext jaxbContext = JAXBContext.newInstance( OCVSOCConfig.class );
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				this.model = (OCVSOCConfig) unmarshaller.unmarshal( input );
				
			} catch( JAXBException | IOException ex ) {
				// Only JAXB and IO failures are caught here. They are logged and the method
				// returns null instead of throwing.
				Exceptions.printStackTrace( ex );
			}
		}
		return this.model;
	}
	
	@Override
	public void load( FileObject file ) {
		// All three fields are reset so a different file is parsed fresh and shown in a new panel,
		// instead of reusing the old cache.
		this.file = file;
		this.model = null;
		this.component = null;
		
		OCVSOCConfig config = getModel();
		if( config == null ) return;
		
		// Convert XML data to table format (101 rows, 6 columns)
		int[][] data = new int[101][6];
		int row = 0;
		// Rows are capped at 101. If the XML has fewer messages, the remaining rows stay all zero,
		// column 0 included. For example, 50 messages leave rows 50 to 100 as zeros.
		for( Tmsg msg : config.getMsg() ) {
			if( row >= 101 ) break;
			data[row][0] = row; // SOC percentage (0-100)
			data[row][1] = msg.getT1();
			data[row][2] = msg.getT2();
			data[row][3] = msg.getT3();
			data[row][4] = msg.getT4();
			data[row][5] = msg.getT5();
			row++;
		}
		// Because `component` was cleared above, this builds a new panel and gives it the table.
		getComponent().setTableData( data );
	}
	
	/**
	 * Updates the model (Java object) from the current table data (View)
	 */
	public void updateModelFromTable() {
		// Without a panel there is no edited data, so the model is left as parsed.
		if( this.component == null ) return;
		// Loading can still fail and leave the model null, hence the second check.
		if( this.model == null ) getModel(); // Ensure model is loaded
		if( this.model == null ) return;
		
		int[][] data = getComponent().getTableData();
		
		// Ensure model has at least one message per table row
		while( this.model.getMsg().size() < data.length ) {
			Tmsg newMsg = new Tmsg();
			newMsg.setT1( 0 );
			newMsg.setT2( 0 );
			newMsg.setT3( 0 );
			newMsg.setT4( 0 );
			newMsg.setT5( 0 );
			this.model.getMsg().add( newMsg );
		}
		
		// Update values (column 0 is SOC index, skip it)
		for( int i = 0; i < data.length && i < this.model.getMsg().size(); i++ ) {
			Tmsg msg = this.model.getMsg().get( i );
			msg.setT1( data[i][1] );
			msg.setT2( data[i][2] );
			msg.setT3( data[i][3] );
			msg.setT4( data[i][4] );
			msg.setT5( data[i][5] );
		}
	}
	
	public void save() {
		// Try to get BMS file if not already set
		FileObject fileToSave = this.file;
		
		// When `load` was never called, saving falls back to a fixed path under the resource
		// folder. The found file is remembered so later export and upload use it too.
		if( fileToSave == null && this.resource != null ) {
			// Try to find default BMS file in resource folder
			fileToSave = this.resource.getResourceFolder().getFileObject( "cellconfig/OCVSOCChargeConfig.xcs" );
			this.file = fileToSave;
		}
		
		// No file to save to
		if( fileToSave == null ) {
			// The failure is only logged, so the caller gets no return value or exception to act
			// on.
			Exceptions.printStackTrace( new IOException( "BMS file not found" ) );
			return;
		}
		
		// Ensure model is updated from current table data
		if( this.model == null ) getModel();
		updateModelFromTable();
		if( this.model == null ) return;
		
		// Overwrites the whole file with formatted XML of the current model.
		try( OutputStream output = fileToSave.getOutputStream(); ) {
			JAXBContext jaxbContext = JAXBContext.newInstance( OCVSOCConfig.class );
			Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true );
			marshaller.marshal( this.model, output );
		} catch( JAXBException | IOException ex ) {
			Exceptions.printStackTrace( ex );
		}
	}
	
	public void export() {
		// Syncs the model first. The CSV below, though, is built from the panel's flat string
		// list, and `getComponent` creates an empty panel if none exists.
		updateModelFromTable();
		
		ArrayList<String> table = getComponent().getTableDataForExport();
		
		CSVFileChooserPanel csvFileChooser = new CSVFileChooserPanel();
		
		// The default file name and, below, the metadata table name both switch to discharge when
		// the current file name contains "discharge", ignoring case.
		String strExportFileName = "OCV_SOC_Charge.csv";
		if( this.file != null ) {
			String fileName = this.file.getName().toLowerCase();
			if( fileName.contains( "discharge" ) ) {
				strExportFileName = "OCV_SOC_Discharge.csv";
			}
		}
		
		csvFileChooser.getFileChooser().setDialogTitle( NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.export" ) );
		try {
			// Pre-selects a file in the user's home directory. If building the canonical path
			// throws, an error dialog is shown and the export stops.
			File f = new File( new File( System.getProperty( "user.home" ) + "\\" + strExportFileName ).getCanonicalPath() );
			csvFileChooser.getFileChooser().setSelectedFile( f );
		} catch( IOException ex ) {
			DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.export_error" ), NotifyDescriptor.ERROR_MESSAGE ) );
			return;
		}
		
		// Presets semicolon separator and double quotes, and locks the no-quote option so the user
		// cannot pick it.
		csvFileChooser.getBtnComma1().setSelected( false );
		csvFileChooser.getBtnSemiColon1().setSelected( true );
		csvFileChooser.getBtnDoubleQuote1().setSelected( true );
		csvFileChooser.getBtnNoQuote1().setSelected( false );
		csvFileChooser.getBtnNoQuote1().setEnabled( false );
		
		final int returnVal = csvFileChooser.getFileChooser().showSaveDialog( WindowManager.getDefault().getMainWindow() );
		if( returnVal == JFileChooser.APPROVE_OPTION ) {
			final File selectedFile = csvFileChooser.getFileChooser().getSelectedFile();
			String strSavePathFileName = selectedFile.getPath();
			
			// Comma is used only when the user selects that button; any other choice gives a
			// semicolon. The quote buttons are not read.
			char separator = csvFileChooser.getBtnComma1().isSelected() ? ',' : ';';
			char quotechar = (char) 0; // No quote - CSVWriter with NO_QUOTE_CHARACTER
			
			// Rejects a chosen file that the chooser's own filter does not accept, and shows an
			// error instead of writing.
			if( !csvFileChooser.getFileChooser().accept( selectedFile ) ) {
				DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.export_error_2" ), NotifyDescriptor.ERROR_MESSAGE ) );
				return;
			}
			
			try {
				// Write the file with CSVWriter
				OutputStream outputStream = new FileOutputStream( strSavePathFileName );
				Writer outputWriter = new OutputStreamWriter( outputStream, Charset.forName( "UTF-8" ) );
				
				// Use quotechar = 0 which means NO_QUOTE_CHARACTER in CSVWriter
				CSVWriter csvWriter = new CSVWriter( outputWriter, separator, quotechar );
				
				// Get table name based on file type
				String tableName = "ocv_soc_charge";
				if( this.file != null ) {
					String fileName = this.file.getName().toLowerCase();
					if( fileName.contains( "discharge" ) ) {
						tableName = "ocv_soc_discharge";
					}
				}
				
				// Write metadata line
				csvWriter.writeNext( new String[]{ "# cell-config table=" + tableName + " version=1" } );
				
				// Write header
				String[] header = { "SOC (%)", "OCV (mV) - T1 °C", "OCV (mV) - T2 °C", "OCV (mV) - T3 °C", "OCV (mV) - T4 °C", "OCV (mV) - T5 °C" };
				csvWriter.writeNext( header );
				
				// Write all rows from table
				if( table != null && !table.isEmpty() ) {
					int colCount = 6;
					// The flat list is consumed six entries per row. A trailing group shorter than
					// six is dropped; for example, 608 entries give 101 rows and 2 ignored values.
					for( int i = 0; i < table.size(); i += colCount ) {
						if( i + colCount <= table.size() ) {
							String[] row = new String[colCount];
							for( int j = 0; j < colCount; j++ ) {
								String value = table.get( i + j );
								// Remove trailing semicolon if present
								if( value.endsWith( ";" ) ) {
									value = value.substring( 0, value.length() - 1 );
								}
								// Replace "null" strings with "0"
								if( value.equals( "null" ) ) {
									value = "0";
								}
								row[j] = value;
							}
							csvWriter.writeNext( row );
						}
					}
				}
				
				// Closing the CSV writer flushes buffered rows to the file.
				csvWriter.close();
				outputWriter.close();
			} catch( IOException ex ) {
				DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.export_error" ), NotifyDescriptor.ERROR_MESSAGE ) );
			}
		}
	}
	
	/**
	 * Delegates to the resource, so `setResource` must have been called first.
	 */
	@Override
	public FileObject getMainCan() {
		return this.resource.getMainCan();
	}
	
	@Override
	public void setMainCan( FileObject file ) {
		// Changing the main CAN file also saves this table to its XML file.
		this.resource.setMainCan( file );
		save();
	}
	
	@Override
	public boolean isMainCan( FileObject obj ) {
		// Calls `equals` on the argument, so the argument must not be null.
		return obj.equals( getMainCan() );
	}
	
	@Override
	public boolean canDownload() {
		// True only when the COMMUNICATIONS key has COMPILE status and the compiled binary exists
		// in the work folder.
		return this.getResource().getLookup().lookup( ResourceProperties.class ).verifyKeys( ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ ResourceProperties.KEY.COMMUNICATIONS } ) && this.getBinFile() != null;
	}
	
	@Override
	public void download() {
		// Marks communications as compiled. Only a successful `downloadResult` advances it to
		// DOWNLOAD; a failure leaves it at COMPILE.
		this.getResource().getLookup().lookup( ResourceProperties.class ).setKey( ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.COMPILE );
	}
	
	@Override
	public void downloadResult( boolean state ) {
		if( state ) this.getResource().getLookup().lookup( ResourceProperties.class ).setKey( ResourceProperties.KEY.COMMUNICATIONS, ResourceProperties.STATUS.DOWNLOAD );
	}
	
	@Override
	public byte getSection() {
		// Section, download order and address all come from the device config, keyed by the memory
		// area mapped to OCV_SOC_CHARGE.
		return DeviceConfig.getDeviceConfig( this.resource.getProperties().getDeviceName() ).getCanSection( this.resource.getLookup().lookup( AbstractControllerMemoryArea.class ).getMapMemoryArea().get( AbstractControllerMemoryArea.AREAS.OCV_SOC_CHARGE ) );
	}
	
	@Override
	public int getDownloadOrder() {
		return DeviceConfig.getDeviceConfig( this.resource.getProperties().getDeviceName() ).getCanDownloadOrder( this.resource.getLookup().lookup( AbstractControllerMemoryArea.class ).getMapMemoryArea().get( AbstractControllerMemoryArea.AREAS.OCV_SOC_CHARGE ) );
	}
	
	@Override
	public int getAddress() {
		return DeviceConfig.getDeviceConfig( this.resource.getProperties().getDeviceName() ).getCanAddress( this.resource.getLookup().lookup( AbstractControllerMemoryArea.class ).getMapMemoryArea().get( AbstractControllerMemoryArea.AREAS.OCV_SOC_CHARGE ) );
	}
	
	@Override
	public short getPouCallIndex() {
		return -1;
	}
	
	@Override
	public FileObject getBinFile() {
		// `FileObject.getFileObject` returns null when the binary does not exist yet, which makes
		// `canDownload` return false.
		return this.resource.getResourceWorkFolder().getFileObject( "ocv_soc_charge.bin" );
	}
	
	@Override
	public Resource getResource() {
		return resource;
	}
	
	@Override
	public ResourceLookup createResourceLookup() {
		// A new instance carrying this resource, as each resource's tables have their own controller.
		ControllerSOCOCVCharge controller = new ControllerSOCOCVCharge();
		controller.setResource( this.resource );
		return controller;
	}
	
	@Override
	public void setResource( Resource resource ) {
		this.resource = resource;
	}
	
	@Override
	public ArrayList<int[]> getDownloadRanges() {
		// Return null to use normal full file download
		return null;
	}
	
	/**
	 * Reads the stored image from the device, checks its header and marker, then rebuilds the
	 * table from it. Any exception, including a null `file`, is caught at the end and shown as an
	 * error dialog.
	 */
	public void upload() {
		try {
			// Determine which memory area to use based on file type
			AbstractControllerMemoryArea.AREAS areaKey;
			String fileName = this.file.getName().toLowerCase();
			String expectedMagicStr;
			int expectedMagic;
			// The memory area and expected marker depend on whether the current file name contains
			// "discharge", ignoring case.
			if( fileName.contains( "discharge" ) ) {
				areaKey = AbstractControllerMemoryArea.AREAS.OCV_SOC_DISCHARGE;
				expectedMagic = 0x4456434F; // "OCVD" in little-endian byte order
				expectedMagicStr = "OCVD";
			} else {
				areaKey = AbstractControllerMemoryArea.AREAS.OCV_SOC_CHARGE;
				expectedMagic = 0x4356434F; // "OCVC" in little-endian byte order
				expectedMagicStr = "OCVC";
			}
			
			// Get memory area configuration
			AbstractControllerMemoryArea.MemoryArea memArea = this.resource.getLookup().lookup( AbstractControllerMemoryArea.class ).getMapMemoryArea().get( areaKey );
			
			// An area missing from the memory map aborts the upload before any communication
			// happens.
			if( memArea == null ) {
				DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message(
					NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.upload_error" ) + ": Memory area not configured",
					NotifyDescriptor.ERROR_MESSAGE ) );
				return;
			}
			
			byte section = (byte) memArea.getSection();
			int address = memArea.getAddress();
			
			// Use FileReader to read directly from device
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			CommunicationSupportProvider commProvider = this.resource.getLookup().lookup( CommunicationSupportProvider.class );
			
			if( commProvider == null ) {
				DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message(
					NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.upload_error" ) + ": Not connected to device",
					NotifyDescriptor.ERROR_MESSAGE ) );
				return;
			}
			
			FileReader fileReader = new FileReader( commProvider );
			int expectedSize = 1129; // Expected size of the binary image in bytes
			fileReader.read( section, address, "ocv_soc_charge.bin", baos );
			
			// A failed read stops here, before any bytes are parsed.
			if( fileReader.getCommStatus() != FileReader.STATUS_OK ) {
				DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message(
					NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.upload_error" ),
					NotifyDescriptor.ERROR_MESSAGE ) );
				return;
			}
			
			// Get the read file data
			byte[] binaryData = baos.toByteArray();
			
			// Check if we have at least the header (version, magic number, reserved)
			if( binaryData.length < 16 ) {
				DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message(
					NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.upload_error" ) + ":\nNo valid data found in device. Please download the file to device first.",
					NotifyDescriptor.WARNING_MESSAGE ) );
				return;
			}
			
			// Binary layout:
			// - Version (8 bytes)
			// - Magic number (4 bytes)
			// - Reserved (4 bytes)
			// - SOC curve (101 bytes)
			// - OCV curves: 5 temperature columns, each 101 unsigned 16-bit values
			
			ByteBuffer buffer = ByteBuffer.wrap( binaryData );
			// Little-endian order makes the 4 bytes at offsets 8 to 11 compare directly with the
			// expected constant.
			buffer.order( ByteOrder.LITTLE_ENDIAN );
			
			// Magic number follows the version field
			buffer.position( 8 );
			int magicNumber = buffer.getInt();
			
			if( magicNumber != expectedMagic ) {
				DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message(
					NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.upload_error" ) + ":\nInvalid or empty data in device.\n" +
					String.format( "Expected magic number: 0x%08X (%s)\nReceived: 0x%08X\n\nPlease download the file to device first.",
						expectedMagic, expectedMagicStr, magicNumber ),
					NotifyDescriptor.WARNING_MESSAGE ) );
				return;
			}
			
			// Skip magic and reserved
			buffer.position( 16 );
			// The 101-byte SOC curve must be fully present; the OCV values after it may be partly
			// missing.
			if( buffer.remaining() < 101 ) {
				DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message(
					NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.upload_error" ) + ":\nIncomplete data in device. Please download the file to device first.",
					NotifyDescriptor.WARNING_MESSAGE ) );
				return;
			}
			// Skip SOC curve - not used for table
			buffer.position( buffer.position() + 101 );
			
			// Create table data array (101 rows, 6 columns)
			int[][] tableData = new int[101][6];
			
			// Set SOC index (column 0)
			for( int row = 0; row < 101; row++ ) {
				tableData[row][0] = row;
			}
			
			// Read OCV curves column by column (T1..T5), missing values default to 0
			for( int col = 1; col <= 5; col++ ) {
				for( int row = 0; row < 101; row++ ) {
					if( buffer.remaining() >= 2 ) {
						// The mask keeps values above 32767 positive. For example, raw 0xFFFF
						// gives 65535 instead of -1.
						tableData[row][col] = buffer.getShort() & 0xFFFF; // Read as unsigned short
					} else {
						tableData[row][col] = 0;
					}
				}
			}
			
			// Update table view
			getComponent().setTableData( tableData );
			
			// Also update the model
			updateModelFromTable();
			
			// Save to local file
			save();
			
			// Show success message
			DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message(
				NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.upload_success" ),
				NotifyDescriptor.INFORMATION_MESSAGE ) );
			
		} catch( Exception ex ) {
			System.out.println( "=== OCV SOC Upload EXCEPTION ===" );
			System.out.println( "Exception type: " + ex.getClass().getName() );
			System.out.println( "Exception message: " + ex.getMessage() );
			ex.printStackTrace();
			Exceptions.printStackTrace( ex );
			DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message(
				NbBundle.getMessage( OCVSOCPanel.class, "OCVSOCPanel.upload_error" ) + ": " + ex.getMessage(),
				NotifyDescriptor.ERROR_MESSAGE ) );
		}
	}
}
