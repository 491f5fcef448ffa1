/*
 * Context-menu action for x-xcb files that makes the selected file the resource's main CAN file.
 * For an .xcb file, the resource's AbstractCanBus controller loads the file first and then acts as
 * the provider. For any other file, the MainCanProvider from the global selection context is used.
 * `updateFiles` records the previous main file, sets the new one, and refreshes the display names
 * of both nodes.
 */
package net.pelmevia.wps.xmlcanopenfilesupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanbusapi.controller.AbstractCanBus;
import net.pelmevia.wps.xmlcanopenapi.MainCanProvider;
import net.pelmevia.wps.xmlcanopenfilesupport.file.CanbusDataNode;
import net.pelmevia.wps.xmlcanopenfilesupport.file.CanopenDataNode;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlcanopenfilesupport.SetAsMainCanAction")
@ActionRegistration(displayName = "net.pelmevia.wps.xmlcanopenfilesupport.file.Bundle#CTL_SetMainCanbus")
@ActionReference(path = "Loaders/text/x-xcb/Actions", position = 300)
public final class SetAsMainCanAction implements ActionListener {
	
	private final DataObject dataObject;
	
	public SetAsMainCanAction( DataObject canopen ) {
		this.dataObject = canopen;
	}
	
	@Override
	public void actionPerformed( ActionEvent e ) {
		// The owning resource is found from the file's location and supplies the controller for
		// this file.
		Resource resource = Resource.fileOwnerQuery( this.dataObject.getPrimaryFile() );
		AbstractCanBus controller = resource.getLookup().lookup( AbstractCanBus.class );
		// The comparison is exact and case-sensitive, so an extension such as "XCB" takes the
		// other branch.
		if( this.dataObject.getPrimaryFile().getExt().equals( "xcb" ) ) {
			controller.load( this.dataObject.getPrimaryFile() );
			updateFiles( controller );
		} else {
			updateFiles( Utilities.actionsGlobalContext().lookup( MainCanProvider.class ) );
		}
	}
	
	public void updateFiles( MainCanProvider provider ) {
		// Read before replacing, so the previous main file's node can also be refreshed
		// afterwards.
		FileObject oldMain = provider.getMainCan();
		
		provider.setMainCan( this.dataObject.getPrimaryFile() );
		
		// Update Novo arquivo
		Node n = this.dataObject.getNodeDelegate();
		// Each node's current display name is passed back to `updateDisplayName`, refreshing both
		// CAN node types; other node types are skipped.
		if( n instanceof CanbusDataNode ) {
			( (CanbusDataNode) n ).updateDisplayName( n.getDisplayName() );
		} else if( n instanceof CanopenDataNode ) {
			( (CanopenDataNode) n ).updateDisplayName( n.getDisplayName() );
		}
		
		// Null when no main file was set before, in which case only the new node is refreshed.
		if( oldMain != null ) {
			try {
				// Atualiza Antigo arquivo
				n = DataObject.find( oldMain ).getNodeDelegate();
				if( n instanceof CanbusDataNode ) {
					( (CanbusDataNode) n ).updateDisplayName( n.getDisplayName() );
				} else if( n instanceof CanopenDataNode ) {
					( (CanopenDataNode) n ).updateDisplayName( n.getDisplayName() );
				}
			} catch( DataObjectNotFoundException ex ) {
				// If the old file can no longer be resolved, the error is logged; the new main
				// file has already been set.
				Exceptions.printStackTrace( ex );
			}
		}
	}
}
