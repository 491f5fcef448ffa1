/*
 * Exports visible parameters to a CSV file and imports their values back from one, using Swing
 * file choosers and NetBeans dialogs, progress handles and logging. Export builds one
 * twelve-column row per tree row, sorted by display name. It writes each parameter's row once, and
 * collapses structure members into a single row whose Value cell reads like "[A==5, B==7]". Import
 * reads the header to locate the Id, Name and Value columns, then parses, range-checks and writes
 * each value into the matching row models. The row models it changed are collected in a shared
 * static list, which is returned once a background read finishes. Parameters and the root tree are
 * held in static fields set by create, so the latest instance determines what every instance
 * exports and imports.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

import net.pelmevia.wps.opencsv.ui.CSVFileChooserPanel;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlparametersfilesupport.ui.ParameterPrintController;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.ExportImportCsvConstants;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

//@formatter:off
/**
 * ExportParameter class is used to export and import the parameters in CSV file.
 * 
 */
//@formatter:on
public class ExportParameter
{
    /**
     * Static, so each call to create replaces the list seen by all instances; export iterates it
     * and import matches CSV rows against it.
     */
    private static List< ParameterVarmap > listVisibleParameters;
    /**
     * Result of the latest import, shared by all instances; it is cleared only when a read starts,
     * so a cancelled dialog returns whatever the previous import left here.
     */
    private static List< GroupNodeModel.RowModel > controllerImport = new ArrayList<>();
    private static GroupNodeModel rootParameters;
    /**
     * Scratch buffer that printChildren refills from the tree; callers clear it first because
     * printChildren only appends.
     */
    private final List< GroupNodeModel.RowModel > rowModelList = new ArrayList<>();
    private static ProgressHandle handle;
    /**
     * Opened by importParameters on the caller's thread and consumed, then closed, by
     * readDataRunnable.
     */
    private static FileInputStream csvFile;
    /**
     * Separator and quote character chosen in the import dialog, stored here so readDataRunnable
     * can use them on another thread.
     */
    private char separator;
    private char quotechar;
    /**
     * Volatile, so the waiting loop in importParameters sees the worker thread clear it when
     * reading ends.
     */
    private volatile boolean isUpdating;
    /**
     * Joins a member id to its value inside a structure cell, for example "A==5".
     */
    private final String STRUCT_EQUALS_STRING = "==";

    /**
     * Private, so instances come only from create; both arguments go into static fields rather
     * than instance fields.
     */
    private ExportParameter( List< ParameterVarmap > listVisibleParameters, GroupNodeModel rootParameters )
    {
        ExportParameter.listVisibleParameters = listVisibleParameters;
        ExportParameter.rootParameters = rootParameters;
    }

    public static ExportParameter create( List< ParameterVarmap > listVisibleParameters, GroupNodeModel rootParameters )
    {
        return new ExportParameter( listVisibleParameters, rootParameters );
    }

    //@formatter:off
    /**
    *  Import the parameters in CSV File.
    * 
    * @param isOnline true if is online mode, otherwise false.
    * 
    * @return controllerImport List Row Model     
    */
    //@formatter:on
    public List< RowModel > importParameters( boolean isOnline )
    {
        // Semicolon and double quote are preselected, and "no quote" is disabled, before the open
        // dialog is shown.
        CSVFileChooserPanel csvFileChooser = new CSVFileChooserPanel();
        csvFileChooser.getBtnComma1().setSelected( false );
        csvFileChooser.getBtnSemiColon1().setSelected( true );
        csvFileChooser.getBtnDoubleQuote1().setSelected( true );
        csvFileChooser.getBtnNoQuote1().setSelected( false );
        csvFileChooser.getBtnNoQuote1().setEnabled( false );
        csvFileChooser.getFileChooser().setDialogTitle( NbBundle.getMessage( ExportParameter.class, "ExportParameter.csvFileChooser.importTitle" ) );
        final int returnVal = csvFileChooser.getFileChooser().showOpenDialog( WindowManager.getDefault().getMainWindow() );
        if ( returnVal == JFileChooser.APPROVE_OPTION )
        {
            File selectedFile = csvFileChooser.getFileChooser().getSelectedFile();
            // Comma is used only when the comma button is selected; every other state means
            // semicolon. The quote character becomes '\0' when double quote is not selected.
            separator = csvFileChooser.getBtnComma1().isSelected() ? ',' : ';';
            quotechar = csvFileChooser.getBtnDoubleQuote1().isSelected() ? '"' : '\0';
            // A file the chooser's filter rejects gets an error dialog, and nothing is read.
            if ( !csvFileChooser.getFileChooser().accept( selectedFile ) )
            {
                DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( ExportParameter.class, "ERROR_IMPORT_VARIABLES_2" ), NotifyDescriptor.ERROR_MESSAGE ) );
            }
            else
            {
                try
                {
                    // If opening fails, an error is shown and nothing is read.
                    csvFile = new FileInputStream( selectedFile.getPath() );
                }
                catch ( FileNotFoundException ex )
                {
                    DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( ExportParameter.class, "FAIL_READING", selectedFile.getName(), ex.getLocalizedMessage() ), NotifyDescriptor.ERROR_MESSAGE ) );
                    return controllerImport;
                }
                // On the event dispatch thread the read runs in a new thread. isUpdating is set
                // before start(), so the wait loop below cannot slip past before the worker sets
                // it. On any other thread the read runs inline.
                if ( java.awt.EventQueue.isDispatchThread() )
                {
                    isUpdating = true;
                    new Thread( readDataRunnable ).start();
                }
                else
                {
                    readDataRunnable.run();
                }
            }
        }
        // Spins until readDataRunnable's finally block clears isUpdating, so the returned list is
        // complete; if no read was started it falls through at once.
        while ( isUpdating )
        {
        }
        return controllerImport;
    }

    /**
     * Reads the CSV opened in importParameters and fills controllerImport. It counts rejected
     * values in errorCount and logs a summary in the finally block, which also releases the
     * waiting caller.
     */
    private final Runnable readDataRunnable = () ->
    {
        isUpdating = true;
        handle = ProgressHandle.createHandle( NbBundle.getMessage( ExportParameter.class, "ExportParameter.csvFileChooser.importTitle" ) );
        handle.start();
        handle.switchToIndeterminate();
        // Snapshot of the visible parameters; below, only elements that are RowModel instances
        // take part in name matching, and its length is reported when nothing was imported.
        Object[] readIds = listVisibleParameters.toArray();
        int errorCount = 0;
        // Closing the reader in try-with-resources also closes csvFile; an IOException is logged
        // rather than shown as a dialog.
        try (Reader inputReader = new InputStreamReader( csvFile, Charset.forName( "ISO-8859-1" ) ); CSVReader csvReader = new CSVReader( inputReader, separator, quotechar ))
        {
            controllerImport.clear();
            Log.reset();
            String[] nextLine;
            // The first line is the header. Columns are found by their localized titles, and a
            // title that is missing gives index -1.
            if ( (nextLine = csvReader.readNext()) != null )
            {
                String[] headerLine = ExportImportCsvConstants.CSV_PARAMETER_HEADER_LINE;
                List< String > csvHeaderLine = Arrays.asList( nextLine );
                int indexId = csvHeaderLine.indexOf( NbBundle.getMessage( ParameterPrintController.class, headerLine[0] ) );
                int indexName = csvHeaderLine.indexOf( NbBundle.getMessage( ParameterPrintController.class, headerLine[1] ) );
                int indexValue = csvHeaderLine.indexOf( NbBundle.getMessage( ParameterPrintController.class, headerLine[8] ) );
                while ( (nextLine = csvReader.readNext()) != null )
                {
                    // A missing or too-short column gives "" for id and name but null for value,
                    // which later tells "no value column" apart from an empty cell.
                    String strId = indexId != -1 && indexId < nextLine.length ? nextLine[indexId] : "";
                    String strName = indexName != -1 && indexName < nextLine.length ? nextLine[indexName] : "";
                    String strValue = indexValue != -1 && indexValue < nextLine.length ? nextLine[indexValue] : null;
                    // Rows with both id and name are processed and then skipped by the continue
                    // below; any other row reaches Log.show and logs an error. A file without Id
                    // or Name headers therefore logs an error for every data row.
                    if ( !Objects.equals( strId, "" ) && !Objects.equals( strName, "" ) )
                    {
                        for ( ParameterVarmap paramVarmap : listVisibleParameters )
                        {
                            // Cleared per parameter because the structure branch refills it
                            // through printChildren.
                            rowModelList.clear();
                            // Structure cell, e.g. "[A==5, B==7]": split on "," gives "[A==5" and
                            // " B==7]"; brackets are stripped, the text is trimmed and split on
                            // "==" into ["A","5"] and ["B","7"].
                            if ( paramVarmap.isStructure() && strValue != null && strValue.contains( STRUCT_EQUALS_STRING ) )
                            {
                                for ( String strArray : Arrays.asList( strValue.split( "," ) ) )
                                {
                                    String[] strVal = strArray.replace( "[", "" ).replace( "]", "" ).trim().split( STRUCT_EQUALS_STRING );
                                    
                                    // A member counts as an error unless it has both parts and its
                                    // value is digits only, so "B==-3" or "B==x" is rejected and
                                    // skipped.
                                    if( strValue.isEmpty() || strVal.length < 2 || !strVal[1].matches( "[0-9]+" ) )
                                    {
                                        errorCount++;
                                        Log.info( paramVarmap.getParentVariableName().concat( ": " ).concat( " " ).concat( NbBundle.getMessage( ExportParameter.class, "ERROR_IMPORT_VARIABLES_1" ) ) );
                                        continue;
                                    }
                                    
                                    long lVal = Long.parseLong( strVal[1] );
                                    // The value is stored on this parameter only when the member
                                    // id matches its parameter id.
                                    if( paramVarmap.getParameterId().equals( strVal[0] ) )
                                        paramVarmap.userValueImp.getUserValue().setValue( lVal );
                                    
                                    // Uses the outer printChildren, which collects rows from every
                                    // node regardless of visibility. Each row whose parameter id
                                    // matches receives the value and is added to the result.
                                    printChildren( rootParameters );                                    
                                    for ( GroupNodeModel.RowModel currentRow : rowModelList )
                                    {
                                        if ( currentRow.userValueImp.getUserValue().getParamterId().equals( paramVarmap.getParameterId() ) )
                                        {
                                            currentRow.userValueImp.userValue.setValue( paramVarmap.userValueImp.getUserValue().getValue() );                            
                                            controllerImport.add( currentRow );
                                            Log.info( paramVarmap.getParentVariableName().concat( " - " ).concat( strName ).concat( ": " ).concat( strValue ) );
                                        }
                                    }
                                                                        
                                }
                            }
                            // Plain values: a RowModel counts only when its variable name equals
                            // both this parameter's variable name and the Name cell.
                            for ( Object readId : readIds )
                            {
                                RowModel newLine = null;
                                if ( readId instanceof GroupNodeModel.RowModel )
                                {
                                    newLine = (GroupNodeModel.RowModel) readId;
                                }
                                
                                if ( !Objects.equals( newLine, null ) && Objects.equals( paramVarmap.getVariableName(), newLine.getVariableName() ) && Objects.equals( strName, newLine.getVariableName() ) )
                                {
                                    if ( strValue == null )
                                        strValue = "";
                                    // REAL values without a colon become the decimal form of their
                                    // float bit pattern, e.g. "1.5" gives
                                    // Float.floatToIntBits(1.5f) = 1069547520. Unparseable text
                                    // becomes "" and is then counted as an error.
                                    if ( newLine.getDatatype().equals( "REAL" ) && !strValue.contains( ":" ) )
                                    {
                                        try
                                        {
                                            strValue = String.valueOf( Float.floatToIntBits( Float.valueOf( strValue ) ) );
                                        }
                                        catch ( NumberFormatException ex )
                                        {
                                            strValue = "";
                                        }
                                    }
                                    
                                    // Three cases. Text with a colon that is not date-like keeps
                                    // the part before the first colon, so "3:High" gives "3". Text
                                    // matching the whole digits-dash-digits-dash-digits pattern,
                                    // such as "1-2-3 x", becomes "" and fails. Anything else keeps
                                    // only digits and '-', so "12 ms" gives "12".
                                    strValue = strValue.contains( ":" ) && !strValue.matches( ("(\\d+-\\d+-\\d+)+.*(\\d+:\\d+:\\d+)*") ) ? strValue.split( ":" )[0] : strValue.matches( ("(\\d+-\\d+-\\d+)+.*(\\d+:\\d+:\\d+)*") ) ? "" : strValue.replaceAll( "[^\\d-]", "" );
                                    // Only unsigned digit strings pass, so a negative value,
                                    // including a negative float bit pattern, is counted as an
                                    // error. The comparison with Long.MAX_VALUE as a double
                                    // rejects strings too long for parseLong, such as 25 digits.
                                    if ( !strValue.isEmpty() && strValue.matches( "[0-9]+" ) && Double.parseDouble( strValue ) < Double.parseDouble( "9223372036854775807" ) )
                                    {
                                        long lVal = Long.parseLong( strValue );
                                        // Values outside the row's minimum..maximum are logged and
                                        // skipped; continue moves on to the next snapshot element.
                                        if ( lVal > newLine.maximum || lVal < newLine.minimum )
                                        {
                                            errorCount++;
                                            Log.info( strName.concat( ": " ).concat( " " ).concat( NbBundle.getMessage( ExportParameter.class, "ERROR_IMPORT_VARIABLES_1" ) ) );
                                            continue;
                                        }
                                        newLine.userValueImp.getUserValue().setValue( lVal );
                                        controllerImport.add( newLine );
                                        Log.info( strName.concat( ": " ).concat( strValue ) );
                                    }
                                    else
                                    {
                                        errorCount++;
                                        Log.info( strName.concat( ": " ).concat( " " ).concat( NbBundle.getMessage( ExportParameter.class, "ERROR_IMPORT_VARIABLES_1" ) ) );
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    Log.show();
                    Log.error( NbBundle.getMessage( ExportParameter.class, "ERROR_IMPORT_VARIABLES_1" ) );
                }
            }
        }
        catch ( IOException ex )
        {
            Log.info( NbBundle.getMessage( ExportParameter.class, "INFO_IMPORT_VARIABLES_2" ) );
        }
        finally
        {
            handle.finish();
            // With errors the message reports errorCount; with no errors and nothing imported, the
            // same message reports the snapshot size; otherwise a success message is logged.
            if ( errorCount > 0 )
            {
                Log.info( NbBundle.getMessage( ExportParameter.class, "ERROR_IMPORT_VARIABLES_2", errorCount ) );
            }
            else if ( controllerImport.isEmpty() )
            {
                Log.info( NbBundle.getMessage( ExportParameter.class, "ERROR_IMPORT_VARIABLES_2", readIds.length ) );
            }
            else
            {
                Log.info( NbBundle.getMessage( ExportParameter.class, "INFO_IMPORT_VARIABLES_1" ) );
            }
            // Cleared last, after all logging, so the caller waiting in importParameters returns
            // only after the summary.
            isUpdating = false;
        }
    };

    //@formatter:off
    /**
    *  Export the parameters in CSV File.
    * 
    * @param isOnline true if is online mode, otherwise false.
    * 
    */    
    //@formatter:on
    public void export( boolean isOnline )
    {
        
        CSVFileChooserPanel csvFileChooser = new CSVFileChooserPanel();
        // The default file is Export.csv in the user's home directory, joined with a backslash and
        // then made canonical; failing to resolve it shows an error and stops the export.
        String strExportFileName = "Export.csv";
        csvFileChooser.getFileChooser().setDialogTitle( NbBundle.getMessage( ExportParameter.class, "ExportParameter.csvFileChooser.exportTitle" ) );
        try
        {
            File f = new File( new File( System.getProperty( "user.home" ) + "\\" + strExportFileName ).getCanonicalPath() );
            csvFileChooser.getFileChooser().setSelectedFile( f );
        }
        catch ( IOException ex )
        {
            DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( ExportParameter.class, "ERROR_EXPORT_VARIABLES_1" ), NotifyDescriptor.ERROR_MESSAGE ) );
            return;
        }
        csvFileChooser.getBtnComma1().setSelected( false );
        csvFileChooser.getBtnSemiColon1().setSelected( true );
        csvFileChooser.getBtnDoubleQuote1().setSelected( true );
        csvFileChooser.getBtnNoQuote1().setSelected( false );
        csvFileChooser.getBtnNoQuote1().setEnabled( false );
        final int returnVal = csvFileChooser.getFileChooser().showSaveDialog( WindowManager.getDefault().getMainWindow() );
        if ( returnVal == JFileChooser.APPROVE_OPTION )
        {
             File selectedFile = csvFileChooser.getFileChooser().getSelectedFile();
             String strSavePathFileName = selectedFile.getPath();
            // Same choice rules as import: comma only when selected, otherwise semicolon; quote
            // '\0' unless double quote is selected.
            char separator = csvFileChooser.getBtnComma1().isSelected() ? ',' : ';';
            char quotechar = csvFileChooser.getBtnDoubleQuote1().isSelected() ? '"' : '\0';
            if ( !csvFileChooser.getFileChooser().accept( selectedFile ) )
            {
                DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( ExportParameter.class, "ERROR_EXPORT_VARIABLES_2" ), NotifyDescriptor.ERROR_MESSAGE ) );
                return;
            }
            ArrayList< String > strList = new ArrayList<>();
            try
            {
                OutputStream outputStream = new FileOutputStream( strSavePathFileName );
                Writer outputWriter = new OutputStreamWriter( outputStream, Charset.forName( "ISO-8859-1" ) );
                CSVWriter csvWriter = new CSVWriter( outputWriter, separator, quotechar );
                // Twelve header titles, in the same order as the columns built by sortParameters.
                // Import finds Id, Name and Value by these localized titles.
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Id" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Name" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Type" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Unit" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Min" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Max" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Default" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Digits" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Value" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "ReadOnly" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Compare" ) );
                strList.add( NbBundle.getMessage( ParameterPrintController.class, "Description" ) );
                String[] varLine = strList.toArray( new String[strList.size()] );
                csvWriter.writeNext( varLine );
                // Shared across all parameters, so each structure parent is written only once.
                List< String > readStructIds = new ArrayList<>();
                listVisibleParameters.forEach( new Consumer< ParameterVarmap >()
                {
                    @Override
                    public void accept( ParameterVarmap visibleParam )
                    {
                        // For every visible parameter the rows are gathered again and sorted.
                        // printChildren here resolves to the anonymous class's own method, which
                        // descends only into user-visible children.
                        rowModelList.clear();
                        printChildren( rootParameters );
                        List< String > readIds = new ArrayList<>();
                        for ( Object line : sortParameters().toArray() )
                        {
                            String[] newLine = (String[]) line;
                            // Column 1 holds the variable name. A row matching the parameter
                            // itself is written once per parameter, since readIds is local to this
                            // call.
                            if ( Objects.equals( visibleParam.getVariableName(), newLine[1] ) )
                            {
                                if ( !readIds.contains( visibleParam.getParameterId() ) )
                                {
                                    csvWriter.writeNext( newLine );
                                    readIds.add( visibleParam.getParameterId() );
                                }
                            }
                            else if ( Objects.equals( visibleParam.getParentVariableName(), newLine[1] ) && !readStructIds.contains( visibleParam.getParentVariableName() ) )
                            {
                                csvWriter.writeNext( structToString( visibleParam, newLine ) );
                                readStructIds.add( visibleParam.getParentVariableName() );
                            }

                        }
                    }

                    // Adds the node's own rows, then recurses only into children marked
                    // user-visible; the root's rows are always included.
                    private void printChildren( GroupNodeModel node )
                    {
                        Object[] lines = node.getTable().toArray();
                        for ( Object line : lines )
                        {
                            rowModelList.add( (RowModel) line );
                        }
                        List< GroupNodeModel > nodeList = node.getChildren();
                        nodeList.stream().forEach( child ->
                        {
                            if ( child.isUserVisible() )
                            {
                                printChildren( child );
                            }
                        } );
                    }

                    // Gathers "id==value" for every visible parameter with the same parent.
                    // Arrays.toString renders them as "[A==5, B==7]", the form import splits
                    // apart. The Value cell (index 8) of the passed row is overwritten in place;
                    // that array is built fresh by sortParameters.
                    private String[] structToString( ParameterVarmap visibleParam, String[] line )
                    {
                        List< String > readValues = new ArrayList<>();
                        String parVarName = visibleParam.getParentVariableName();
                        for ( Object parObj : listVisibleParameters.toArray() )
                        {
                            if ( parObj instanceof ParameterVarmap )
                            {
                                ParameterVarmap varmapObj = (ParameterVarmap) parObj;
                                if ( varmapObj.getParentVariableName().equals( parVarName ) )
                                {
                                    readValues.add( varmapObj.getParameterId() + STRUCT_EQUALS_STRING + varmapObj.userValueImp.userValue.getValue() );
                                }
                            }
                        }
                        line[8] = Arrays.toString( readValues.toArray() );
                        return line;
                    }
                } );

                // Closed before the open prompt, so the file on disk is complete if the user
                // chooses to open it.
                csvWriter.close();
                outputWriter.close();
                NotifyDescriptor.Confirmation question = new NotifyDescriptor.Confirmation( NbBundle.getMessage( ExportParameter.class, "INFO_EXPORT_VARIABLES_1" ), NbBundle.getMessage( ExportParameter.class, "INFO_EXPORT_VARIABLES_2" ), NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE );
                if ( DialogDisplayer.getDefault().notify( question ) == NotifyDescriptor.YES_OPTION )
                {
                    try
                    {
                        Desktop desktop = Desktop.getDesktop();
                        // The file is opened only when the platform supports Desktop OPEN;
                        // otherwise answering yes does nothing.
                        if ( desktop.isSupported( Desktop.Action.OPEN ) )
                            desktop.open( new File( selectedFile.getPath() ) );
                    }
                    catch ( IOException ex )
                    {
                        DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( ExportParameter.class, "ERROR_EXPORT_VARIABLES_1" ), NotifyDescriptor.ERROR_MESSAGE ) );
                    }
                }
            }
            catch ( IOException ex )
            {
                DialogDisplayer.getDefault().notify( new NotifyDescriptor.Message( NbBundle.getMessage( ExportParameter.class, "ERROR_EXPORT_VARIABLES_1" ), NotifyDescriptor.ERROR_MESSAGE ) );
            }
        }
    }

    //@formatter:off
    /**
    *  Sort Parameters
    * 
    */        
    //@formatter:on       
    public List< String[] > sortParameters()
    {
        List< String[] > lines = new ArrayList<>();
        // Sorts rowModelList in place by BY_DISPLAY_NAME, so the rows printChildren collected are
        // left in display-name order too.
        Collections.sort( rowModelList, GroupNodeModel.RowModel.BY_DISPLAY_NAME );
        rowModelList.forEach( rowModel ->
        {
            ArrayList< String > strListData = new ArrayList<>();
            strListData.add( rowModel.getParameterDisplayName() );
            strListData.add( rowModel.getVariableName() );
            strListData.add( rowModel.getDatatype() );
            strListData.add( rowModel.getUnit() );
            strListData.add( rowModel.getMinimum() );
            strListData.add( rowModel.getMaximum() );
            strListData.add( rowModel.getDefaultSettings() );
            // Builds one twelve-cell row per model, in header order; Value holds getUser() and
            // Default holds getDefaultSettings().
            strListData.add( String.valueOf( rowModel.getDecimalDigits() ) );
            strListData.add( rowModel.getUser() );
            // ReadOnly is "X" for read-only rows. Compare is "X" whenever the user value differs
            // from the default, and Objects.equals treats two nulls as equal.
            strListData.add( rowModel.isReadOnly() ? "X" : "" );
            strListData.add( Objects.equals( rowModel.getUser(), rowModel.getDefaultSettings() ) ? "" : "X" );
            strListData.add( rowModel.getFunction() );

            lines.add( strListData.toArray( new String[strListData.size()] ) );
        } );
        return lines;
    }

    /**
     * Appends the node's rows, then recurses into every child regardless of visibility, unlike the
     * export's own variant; callers clear rowModelList first.
     */
    private void printChildren( GroupNodeModel node )
    {
        Object[] lines = node.getTable().toArray();
        for ( Object line : lines )
        {
            rowModelList.add( (RowModel) line );
        }
        List< GroupNodeModel > nodeList = node.getChildren();
        nodeList.stream().forEach( child -> printChildren( child ) );
    }
}
