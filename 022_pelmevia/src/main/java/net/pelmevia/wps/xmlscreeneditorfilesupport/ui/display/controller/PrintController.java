/*
 * Turns one screen of the screen editor into paged printed output. load draws the display's cells
 * and components into an image held by screenLabel. It also builds attribute-table panels for both
 * functions of each function key and for each screen component. componentsInLine groups the
 * heading labels, the image and those panels into width-bounded lines in which every panel shares
 * one height. getNumberOfPages and print walk those lines with the same height accumulation to
 * place page breaks, and print paints one page's lines below an optional header. Page size,
 * margins and orientation come from stored preferences through getPageFormat, and load must run
 * before any page is counted or printed.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.controller;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.print.CustomPageable;
import net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.BargraphComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.ButtonComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.Display;
import net.pelmevia.wps.xmlscreeneditorapi.component.MessageComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericInputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.NumericOutputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextComponent;
import net.pelmevia.wps.xmlscreeneditorapi.component.TextOutputComponent;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.Plc300Constants;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons.BitPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.buttons.ButtonPanel;
import net.pelmevia.wps.xmlscreeneditorfilesupport.ui.display.panel.PrintPanelsFactory;

import org.netbeans.api.print.PrintManager;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * {@link CustomPageable} class is driver to print screen.
 */
public class PrintController extends CustomPageable implements Printable {
	
	/**
	 * Small plain font applied only to the three section-heading labels that componentsInLine
	 * creates; those heading lines are fixed at 16 pixels high.
	 */
	private static final Font FONT = new Font("Verdana", Font.PLAIN, 8);
	/**
	 * Keys under which getPageFormat looks up stored page settings in the print module's
	 * preferences; a missing key falls back to the default of a freshly created Paper or
	 * PageFormat.
	 */
	private static final String PAGE_ORIENTATION = "print.page.orientation";
	private static final String PAPER_WIDTH = "print.paper.width";
	private static final String PAPER_HEIGHT = "print.paper.height";
	private static final String AREA_X = "print.area.x";
	private static final String AREA_Y = "print.area.y";
	private static final String AREA_WIDTH = "print.area.width";
	private static final String AREA_HEIGHT = "print.area.height";
	
    /**
     * Holds the rendered display image set by load; componentsInLine reuses this one instance on
     * every call, widening it to the page width while keeping the image height.
     */
    private final JLabel screenLabel = new JLabel();
    /**
     * Attribute panels for the screen components, appended by load in row-then-column order and
     * laid into lines by componentsInLine.
     */
    private final List<JComponent> componentPanels = new ArrayList<>();
    /**
     * Attribute panels for the function keys: all first-function panels in index order, followed
     * by all second-function panels in the same order.
     */
    private final List<JComponent> functionKeysPanels = new ArrayList<>();
        
    private final String header = "";
    
    /**
	 * Method to divide {@link JPanel} components in lines to print.
	 * 
	 * @param pageWidth Page width
	 * @param pageHeight Page height
	 * @return List of lines with components
	 */
    public List<List<JComponent>> componentsInLine(int pageWidth, int pageHeight) {
    		// List with line of components
    		List<List<JComponent>> components = new ArrayList<>();
    		
		/* -- SCREEN INFORMATION -- */
        // Screen
    		List<JComponent> list1 = new ArrayList<>();
        // Every heading line is one label spanning the full printable width at a fixed 16-pixel
        // height. It therefore always fills a line of its own and adds 16 to the running page
        // height in print and getNumberOfPages.
        Dimension labelSize = new Dimension(pageWidth, 16);
        JLabel labelScreen = new JLabel(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.label.ScreenView"));
        labelScreen.setFont(FONT);
        labelScreen.setSize(labelSize);
        labelScreen.setPreferredSize(labelSize);
        list1.add(labelScreen);
        components.add(list1);
        
        List<JComponent> list2 = new ArrayList<>();
        // Only the width changes here. The height comes from the label's current size, which load
        // sets to the image height, so before load runs this line is zero pixels high.
        Dimension screenSize = new Dimension(pageWidth, screenLabel.getHeight());
        screenLabel.setSize(screenSize);
        screenLabel.setPreferredSize(screenSize);
        list2.add(screenLabel);
        components.add(list2);
        
        /* -- FUNCTION KEYS -- */
        // Function keys
        List<JComponent> list3 = new ArrayList<>();
        JLabel functionKeysLabel = new JLabel(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.label.FunctionKeys"));
        functionKeysLabel.setFont(FONT);
        functionKeysLabel.setSize(labelSize);
        functionKeysLabel.setPreferredSize(labelSize);
        list3.add(functionKeysLabel);
        components.add(list3);
        
        List<JComponent> list4 = new ArrayList<>();
        int lineWidth = 0, lineHeight = 0;
        // Greedy line filling: panels are taken in list order, and a new line starts when the next
        // panel would push the summed width past pageWidth. Example with pageWidth 500 and three
        // panels 220 wide: widths run 220, then 440, then 440 + 220 = 660 > 500. The first two
        // panels form one line and the third starts the next.
        for(int i = 0; i < functionKeysPanels.size(); i++) {
        		JComponent c = functionKeysPanels.get(i);
        		// Check if add next component exceeds page width
        		if((lineWidth + c.getWidth()) > pageWidth) {
        			// Resize components to max line height
        			for(JComponent component : list4) {
        				// Before a line is closed, every panel in it is resized to the tallest
        				// height seen in that line, because the page-splitting code reads only the
        				// first panel's height as the height of the whole line. Function-key
        				// panels are also forced to a width of 220 here.
        				Dimension d = new Dimension(220, lineHeight);
        				component.setSize(d);
        				component.setPreferredSize(d);
        			}
        			components.add(list4);
        			list4 = new ArrayList<>();
        			lineWidth = 0;
        			lineHeight = 0;
        		}
        		list4.add(c);
        		// Running maximum of panel heights in the current line; with heights 80 and then
        		// 120 the line height becomes 120.
        		lineHeight = (c.getHeight() > lineHeight) ? c.getHeight() : lineHeight;
        		lineWidth += c.getWidth();
        		// Check if last component and add to list
        		if(i >= functionKeysPanels.size() - 1) {
        			// Resize components to max line height
        			for(JComponent component : list4) {
        				// The final panel closes the last, possibly partial, line; without this
        				// block that line would be dropped. With no panels at all the loop body
        				// never runs, and this section adds no line after its heading.
        				Dimension d = new Dimension(220, lineHeight);
        				component.setSize(d);
        				component.setPreferredSize(d);
        			}
        			components.add(list4);
        		}
        }
        
        /* -- SCREEN COMPONENTS -- */
        // Components information
        List<JComponent> list5 = new ArrayList<>();
        JLabel componentsLabel = new JLabel(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.label.ScreenComponents"));
        componentsLabel.setFont(FONT);
        componentsLabel.setSize(labelSize);
        componentsLabel.setPreferredSize(labelSize);
        list5.add(componentsLabel);
        components.add(list5);
        
        List<JComponent> list6 = new ArrayList<>();
        lineWidth = 0; lineHeight = 0;
        for(int i = 0; i < componentPanels.size(); i++) {
        		JComponent c = componentPanels.get(i);
        		// Check if add next component exceeds page width
        		if((lineWidth + c.getWidth()) > pageWidth) {
        			// Resize components to max line height
        			for(JComponent component : list6) {
        				// Same wrapping as for function keys, except each component panel keeps
        				// its own width and only its height is raised to the line maximum.
        				Dimension d = new Dimension(component.getWidth(), lineHeight);
        				component.setSize(d);
        				component.setPreferredSize(d);
        			}
        			components.add(list6);
        			list6 = new ArrayList<>();
        			lineWidth = 0;
        			lineHeight = 0;
        		}
        		list6.add(c);
        		lineHeight = (c.getHeight() > lineHeight) ? c.getHeight() : lineHeight;
        		lineWidth += c.getWidth();
        		// Check if last component and add to list
        		if(i >= componentPanels.size() - 1) {
        			// Resize components to max line height
        			for(JComponent component : list6) {
        				Dimension d = new Dimension(component.getWidth(), lineHeight);
        				component.setSize(d);
        				component.setPreferredSize(d);
        			}
        			components.add(list6);
        		}
        }
        
        // Lines come in a fixed order: screen heading, screen image, function-key heading,
        // function-key lines, component heading, component lines. The sizes set here are written
        // onto the shared panel instances, so each call overwrites the sizes left by the previous
        // one.
        return components;
    }
    
    /**
     * Prepares all printable content from one screen. It passes the project, resource and file
     * display names to setInfo, draws the display into an image, then appends one panel per
     * function-key function and one per screen component. Panels are appended to the existing
     * lists, and componentsInLine reads them on every page count and page print.
     */
    public void load(DataObject dataObject, Display display, List<ButtonComponent> functionKeys) {
    		// Looks up the resource that owns the file and the Project in that resource's lookup;
    		// the display names of these objects go to setInfo.
    		Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        Project configuration = resource.getLookup().lookup(Project.class);
        ProjectInformation projectInfo = ProjectUtils.getInformation(configuration);
        
        setInfo(projectInfo.getDisplayName(), resource.getNodeDelegate().getDisplayName(), dataObject.getNodeDelegate().getDisplayName());

    		// The image matches the display's own size in pixels. Every drawn coordinate below is
    		// made relative to the display's top-left coordinate, so a cell at the display origin
    		// lands at image position (0, 0).
    		BufferedImage image = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setBackground(display.getBackgroundColor());
        
        // One colour, taken from the display's cell template, is set once and used for every cell
        // rectangle. Cells are filled first so the screen components drawn afterwards cover them.
        g2d.setColor(display.getCell().getCellColor());
        display.getCells().stream().forEach(cells -> cells.stream().forEach(cell -> {
        		Point coordinate = cell.getCoordinate();
        		g2d.fillRect(coordinate.x - display.getCoordinate().x, coordinate.y - display.getCoordinate().y, cell.getWidth(), cell.getHeight());
        }));
        
        display.getScreenComponents().stream().forEach(screenComponent -> {
        		// Example: a component at (150, 90) on a display at (100, 50) is drawn at (50, 40)
        		// in the image.
        		Point coordinate = new Point(screenComponent.getCoordinate().x - display.getCoordinate().x, screenComponent.getCoordinate().y - display.getCoordinate().y);
        		
        		// Vertical gradient running from light grey at the component's top edge to the
        		// component's own colour at its bottom edge.
        		g2d.setPaint(new GradientPaint(coordinate.x, coordinate.y, Color.LIGHT_GRAY, coordinate.x, coordinate.y + screenComponent.getHeight(), screenComponent.getComponentColor()));
        		g2d.fill(new Rectangle2D.Double(coordinate.x, coordinate.y, screenComponent.getWidth(), screenComponent.getHeight()));
        		
        		g2d.setColor(Color.BLACK);
        		g2d.setFont(Plc300Constants.PLC300_FONT);
        		// The text baseline is inset from the left edge by one twelfth of a cell width and
        		// raised from the bottom edge by one eighth of a cell height, using integer
        		// division. For a 24 by 32 cell that is 2 pixels in and 4 pixels up.
        		g2d.drawString(screenComponent.getComponentText(), coordinate.x + display.getCell().getWidth() / 12, coordinate.y + screenComponent.getHeight() - display.getCell().getHeight() / 8);
        		
        		// The border is drawn last so it sits on top of the gradient and the text.
        		if(screenComponent.isBorder()) {
        			g2d.setColor(screenComponent.getComponentBorderColor());
        			g2d.drawRect(coordinate.x, coordinate.y, screenComponent.getWidth(), screenComponent.getHeight());
        		}
        }	);
        g2d.dispose();
        
        // The label takes exactly the image size here. componentsInLine later widens it to the
        // page width, and the centred alignment keeps the image in the middle of that wider label.
        Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
        screenLabel.setSize(imageSize);
        screenLabel.setPreferredSize(imageSize);
        screenLabel.setIcon(new ImageIcon(image));
        screenLabel.setHorizontalAlignment(JLabel.CENTER);
    		
		/* -- Function keys ordered by index -- */
		List<ButtonComponent> orderedFunctionKeys = new ArrayList<>(functionKeys);
		// Ascending by index. Equal indexes keep their original relative order because
		// Collections.sort is stable.
		Collections.sort(orderedFunctionKeys, (o1, o2) -> {
			return (o1.getIndex() < o2.getIndex()) ? -1 : ((o1.getIndex() == o2.getIndex()) ? 0 : 1);
		});
		
		// Panel for function F1 keys
		for(ButtonComponent b : orderedFunctionKeys) {
			// Button attributes
			Vector<Vector<String>> buttonF1Data = new Vector<>();
			Vector<String> buttonF1Row1Data = new Vector<>();
	    		buttonF1Row1Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.buttonTable.Function"));
	    		// Enum valueOf throws IllegalArgumentException when the stored type string names
	    		// no constant, which stops load for the whole screen.
	    		ButtonPanel.BUTTON_TYPES buttonType  = ButtonPanel.BUTTON_TYPES.valueOf(b.getTypeF1());
	    		buttonF1Row1Data.add(buttonType.displayName());
	    		buttonF1Data.add(buttonF1Row1Data);

    			// Rows after the function type depend on the type: BIT adds input-value and
    			// variable rows, SCREEN adds the target screen number, and any other type keeps
    			// only the first row.
    			switch(buttonType) {
					case BIT:
						// Row 2
						Vector<String> buttonF1Row2Data = new Vector<>();
				    		buttonF1Row2Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.buttonTable.InputValue"));
				    		buttonF1Row2Data.add(BitPanel.INPUT_VALUE_OPTIONS.valueOf(b.getBitInputValueF1()).toString());
				    		buttonF1Data.add(buttonF1Row2Data);
				    		// Row 3
				    		Vector<String> buttonF1Row3Data = new Vector<>();
				    		buttonF1Row3Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.buttonTable.Variable"));
				    		buttonF1Row3Data.add(b.getBitVariableF1());
				    		buttonF1Data.add(buttonF1Row3Data);
						break;
					case SCREEN:
						// Row 2
						Vector<String> buttonF1Row2Data2 = new Vector<>();
				    		buttonF1Row2Data2.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.buttonTable.Screen"));
				    		buttonF1Row2Data2.add(String.valueOf(b.getScreenNumberF1()));
				    		buttonF1Data.add(buttonF1Row2Data2);
				    	default:
				    		break;
				}
    			
    			// The panel title numbers the first function as the key index plus one, so index 0
    			// is titled F1.
    			PrintPanelsFactory functionKeyPanel = new PrintPanelsFactory.Builder("F" + (b.getIndex() + 1), buttonF1Data).build();
    			functionKeysPanels.add(functionKeyPanel.createComponent());
    	}
		
		// Panel for function F2 keys
		for(ButtonComponent b : orderedFunctionKeys) {
			// Button attributes
			Vector<Vector<String>> buttonF2Data = new Vector<>();
			Vector<String> buttonF2Row1Data = new Vector<>();
			buttonF2Row1Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.buttonTable.Function"));
	    		// This second pass builds the same table from each key's F2 attributes; its panels
	    		// are appended after all first-function panels.
	    		ButtonPanel.BUTTON_TYPES buttonType  = ButtonPanel.BUTTON_TYPES.valueOf(b.getTypeF2());
	    		buttonF2Row1Data.add(buttonType.displayName());
	    		buttonF2Data.add(buttonF2Row1Data);

    			switch(buttonType) {
					case BIT:
						// Row 2
						Vector<String> buttonF2Row2Data = new Vector<>();
						buttonF2Row2Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.buttonTable.InputValue"));
						buttonF2Row2Data.add(BitPanel.INPUT_VALUE_OPTIONS.valueOf(b.getBitInputValueF2()).toString());
				    		buttonF2Data.add(buttonF2Row2Data);
				    		// Row 3
				    		Vector<String> buttonF2Row3Data = new Vector<>();
				    		buttonF2Row3Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.buttonTable.Variable"));
				    		buttonF2Row3Data.add(b.getBitVariableF2());
				    		buttonF2Data.add(buttonF2Row3Data);
						break;
					case SCREEN:
						// Row 2
						Vector<String> buttonF2Row2Data2 = new Vector<>();
						buttonF2Row2Data2.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.buttonTable.Screen"));
						buttonF2Row2Data2.add(String.valueOf(b.getScreenNumberF2()));
				    		buttonF2Data.add(buttonF2Row2Data2);
				    	default:
				    		break;
				}
    			
    			// Second functions are titled with the index plus seven, so index 0 gives F7 and
    			// index 5 gives F12.
    			PrintPanelsFactory functionKeyPanel = new PrintPanelsFactory.Builder("F" + (b.getIndex() + 7), buttonF2Data).build();
    			functionKeysPanels.add(functionKeyPanel.createComponent());
		}
		
		// Screen components
		/* -- Components ordered by row, then column -- */
		List<AbstractComponent> orderedScreenComponents = new ArrayList<>(display.getScreenComponents());
		// Orders by cell row (y) first, then by column (x). It returns 0 only for the same cell
		// and 1 whenever o1 lies in a later row, or later in the same row. Example: cells (3,1),
		// (0,2) and (1,1) sort to (1,1), (3,1), (0,2).
		Collections.sort(orderedScreenComponents, (o1, o2) -> {
			int comparison = 1;
			if(o1.getCellCoordinate().y < o2.getCellCoordinate().y) { // Compare rows (Y coordinate)
				comparison = -1; // Less Row
			} else if(o1.getCellCoordinate().y == o2.getCellCoordinate().y) { // Same row
				// Compare columns (X coordinate)
				if(o1.getCellCoordinate().x < o2.getCellCoordinate().x) {
					comparison = -1; // Less Column
				} else if(o1.getCellCoordinate().x == o2.getCellCoordinate().x) {
					comparison = 0; // Same Column (Same Position)
				}
			}
			return comparison;
		});
		
		for(AbstractComponent c : orderedScreenComponents) {
			// Component attributes
			Vector<Vector<String>> componentData = new Vector<>();
			// The first four rows are common to every component type: column, row, width in cells
			// and height in cells.
			Vector<String> componentRow1Data = new Vector<>();
	    		componentRow1Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Column"));
	    		componentRow1Data.add(String.valueOf(c.getCellCoordinate().x));
	    		componentData.add(componentRow1Data);
	    		Vector<String> componentRow2Data = new Vector<>();
	    		componentRow2Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Row"));
	    		componentRow2Data.add(String.valueOf(c.getCellCoordinate().y));
	    		componentData.add(componentRow2Data);
	    		Vector<String> componentRow3Data = new Vector<>();
	    		componentRow3Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Width"));
	    		componentRow3Data.add(String.valueOf(c.getXCells()));
	    		componentData.add(componentRow3Data);
	    		Vector<String> componentRow4Data = new Vector<>();
	    		componentRow4Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Height"));
	    		componentRow4Data.add(String.valueOf(c.getYCells()));
	    		componentData.add(componentRow4Data);
	    		
	    		// Type-specific rows follow, chosen by the first matching instanceof branch. A
	    		// component of a type not listed here gets no panel at all, so it is absent from
	    		// the printout.
	    		if(c instanceof BargraphComponent) {
	    			BargraphComponent bc = (BargraphComponent) c;
	    			Vector<String> componentRow5Data = new Vector<>();
				componentRow5Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Variable"));
				componentRow5Data.add(bc.getVariable());
				componentData.add(componentRow5Data);
				Vector<String> componentRow6Data = new Vector<>();
				componentRow6Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Minimum"));
				componentRow6Data.add(String.valueOf(bc.getMinimum()));
				componentData.add(componentRow6Data);
				Vector<String> componentRow7Data = new Vector<>();
				componentRow7Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Maximum"));
				componentRow7Data.add(String.valueOf(bc.getMaximum()));
				componentData.add(componentRow7Data);
				
				// Each panel is titled with the display name of the matching component type and
				// built from the rows gathered so far.
				PrintPanelsFactory functionKeyPanel = new PrintPanelsFactory.Builder(AbstractComponentController.COMPONENT_TYPES.BARGRAPH.displayName(), componentData).build();
				componentPanels.add(functionKeyPanel.createComponent());
	    			
	    		} else if(c instanceof NumericInputComponent) {
	    			NumericInputComponent nic = (NumericInputComponent) c;
	    			Vector<String> componentRow5Data = new Vector<>();
				componentRow5Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Variable"));
				componentRow5Data.add(nic.getVariable());
				componentData.add(componentRow5Data);
				Vector<String> componentRow6Data = new Vector<>();
				componentRow6Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Minimum"));
				componentRow6Data.add(String.valueOf(nic.getMinimum()));
				componentData.add(componentRow6Data);
				Vector<String> componentRow7Data = new Vector<>();
				componentRow7Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Maximum"));
				componentRow7Data.add(String.valueOf(nic.getMaximum()));
				componentData.add(componentRow7Data);
				Vector<String> componentRow8Data = new Vector<>();
				componentRow8Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.DecimalDigits"));
				componentRow8Data.add(String.valueOf(nic.getDecimalDigits()));
				componentData.add(componentRow8Data);
				Vector<String> componentRow9Data = new Vector<>();
				componentRow9Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.LeadingZeros"));
				componentRow9Data.add(String.valueOf(nic.isLeadingZeros()));
				componentData.add(componentRow9Data);
				
				PrintPanelsFactory functionKeyPanel = new PrintPanelsFactory.Builder(AbstractComponentController.COMPONENT_TYPES.NUMERIC_INPUT.displayName(), componentData).build();
				componentPanels.add(functionKeyPanel.createComponent());
	    			
	    		} else if(c instanceof NumericOutputComponent) {
	    			NumericOutputComponent noc = (NumericOutputComponent) c;
	    			Vector<String> componentRow5Data = new Vector<>();
				componentRow5Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Variable"));
				componentRow5Data.add(noc.getVariable());
				componentData.add(componentRow5Data);
				Vector<String> componentRow6Data = new Vector<>();
				componentRow6Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.DecimalDigits"));
				componentRow6Data.add(String.valueOf(noc.getDecimalDigits()));
				componentData.add(componentRow6Data);
				Vector<String> componentRow7Data = new Vector<>();
				componentRow7Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Update"));
				componentRow7Data.add(String.valueOf(noc.getUpdate()));
				componentData.add(componentRow7Data);
				Vector<String> componentRow8Data = new Vector<>();
				componentRow8Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.LeadingZeros"));
				componentRow8Data.add(String.valueOf(noc.isLeadingZeros()));
				componentData.add(componentRow8Data);
				Vector<String> componentRow9Data = new Vector<>();
				componentRow9Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Blink"));
				componentRow9Data.add(String.valueOf(noc.isBlink()));
				componentData.add(componentRow9Data);
				
				PrintPanelsFactory functionKeyPanel = new PrintPanelsFactory.Builder(AbstractComponentController.COMPONENT_TYPES.NUMERIC_OUTPUT.displayName(), componentData).build();
				componentPanels.add(functionKeyPanel.createComponent());
				
	    		} else if(c instanceof TextComponent) {
	    			TextComponent tc = (TextComponent) c;
	    			Vector<String> componentRow5Data = new Vector<>();
				componentRow5Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Text"));
				componentRow5Data.add(tc.getText());
				componentData.add(componentRow5Data);
				Vector<String> componentRow6Data = new Vector<>();
				componentRow6Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Blink"));
				componentRow6Data.add(String.valueOf(tc.isBlink()));
				componentData.add(componentRow6Data);
				
				PrintPanelsFactory functionKeyPanel = new PrintPanelsFactory.Builder(AbstractComponentController.COMPONENT_TYPES.TEXT.displayName(), componentData).build();
				componentPanels.add(functionKeyPanel.createComponent());
	    			
	    		} else if(c instanceof TextOutputComponent) {
	    			TextOutputComponent toc = (TextOutputComponent) c;
	    			Vector<String> componentRow5Data = new Vector<>();
				componentRow5Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Variable"));
				componentRow5Data.add(toc.getVariable());
				componentData.add(componentRow5Data);
				Vector<String> componentRow6Data = new Vector<>();
				componentRow6Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Update"));
				componentRow6Data.add(String.valueOf(toc.getUpdate()));
				componentData.add(componentRow6Data);
				Vector<String> componentRow7Data = new Vector<>();
				componentRow7Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Blink"));
				componentRow7Data.add(String.valueOf(toc.isBlink()));
				componentData.add(componentRow7Data);
				
				PrintPanelsFactory functionKeyPanel = new PrintPanelsFactory.Builder(AbstractComponentController.COMPONENT_TYPES.TEXT_OUTPUT.displayName(), componentData).build();
				componentPanels.add(functionKeyPanel.createComponent());
	    			
	    		} else if(c instanceof MessageComponent) {
	    			MessageComponent mc = (MessageComponent) c;
	    			Vector<String> componentRow5Data = new Vector<>();
	    			componentRow5Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Variable"));
	    			componentRow5Data.add(mc.getVariable());
	    			componentData.add(componentRow5Data);
	    			Vector<String> componentRow6Data = new Vector<>();
	    			componentRow6Data.add(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.Update"));
	    			componentRow6Data.add(String.valueOf(mc.getUpdate()));
	    			componentData.add(componentRow6Data);
	    			Vector<Vector<String>> tableData = new Vector<>();
	    			// Each entry of the message table becomes a two-cell row of key and value,
	    			// both converted with String.valueOf; rows follow the map's own iteration
	    			// order.
	    			mc.getTable().entrySet().stream().map(row -> {
	    				Vector<String> tableRow = new Vector<>();
	    				tableRow.add(String.valueOf(row.getKey()));
		    			tableRow.add(String.valueOf(row.getValue()));
		    			return tableRow;
	    			}).forEach(tableRow -> tableData.add(tableRow));
			
	    			// Message panels carry the attribute rows plus this second table under its own
	    			// header, added through the builder's table step.
	    			PrintPanelsFactory functionKeyPanel = new PrintPanelsFactory.Builder(AbstractComponentController.COMPONENT_TYPES.MESSAGE.displayName(), componentData).table(NbBundle.getMessage(PrintPanelsFactory.class, "PrintController.component.messageTableHeader"), tableData).build();
	    			componentPanels.add(functionKeyPanel.createComponent());
	    		}
		}
    }

    /**
	 * Method to draw {@link JPanel} components and to print in the current page.
	 * @return Printable.PAGE_EXISTS if the page was drawn, otherwise Printable.NO_SUCH_PAGE
	 * 
	 * @throws PrinterException Exception on error while printing
	 */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
    		// Printable.PAGE_EXISTS or Printable.NO_SUCH_PAGE
        int pageStatus = Printable.NO_SUCH_PAGE;
		// Header height if used
        int headerSize = 12;
        // The total is computed once, on the first call that finds it at zero, and kept for later
        // pages.
        if(this.getTotalPages() == 0) {
        		this.setTotalPages(getNumberOfPages());
		}
        
        // A negative index returns NO_SUCH_PAGE without drawing anything.
        if(pageIndex >= 0) {
        		pageStatus = Printable.PAGE_EXISTS;
                // The format passed in is replaced by the one built from stored preferences, so
                // the stored settings, not the caller's, decide the printable area.
                pageFormat = getPageFormat(pageIndex);
                
                int pageHeight = (int) pageFormat.getImageableHeight();
                int pageWidth = (int) pageFormat.getImageableWidth();
                
                // A header is drawn only when the imageable area starts more than headerSize (12)
                // points below the top of the page. With a top margin of 72 the header is drawn;
                // with 10 it is not.
                boolean isHeader = (pageFormat.getImageableY() > headerSize);
                // Adjust header and footer size
                if(isHeader) {
                		Paper paper = pageFormat.getPaper();
                		paper.setImageableArea(paper.getImageableX(), paper.getImageableY() - headerSize, paper.getImageableWidth() + headerSize, paper.getImageableHeight());
                }

                // Create main panel
                JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
                // White background and a left-aligned FlowLayout with zero gaps. Panels pack side
                // by side in list order and wrap at the page width, as componentsInLine grouped
                // them.
                mainPanel.setBackground(Color.WHITE);
                Dimension pageSize = new Dimension(pageWidth, pageHeight);
                mainPanel.setSize(pageSize);
                mainPanel.setPreferredSize(pageSize);
                
        		/* -- DIVIDE PANELS IN PAGES -- */
                // Start at page 0
                int height = 0, pageNumber = 0;
                // Components in a line
                List<List<JComponent>> componentsInLine = componentsInLine(pageWidth, pageHeight);
                // Components in this page
                List<List<JComponent>> componentsPerPage = new ArrayList<>();;

                // Uses the same height accumulation as getNumberOfPages, so page boundaries match
                // the computed total. Only lines that fall on the requested page, after
                // subtracting the page offset, are kept.
                for(List<JComponent> list : componentsInLine) {
                    // At least one component in each list
                	if(list.isEmpty())
                		throw new IndexOutOfBoundsException("Components list cannot be empty");
                	
                	// The first component's height stands for the whole line; this holds because
                	// componentsInLine gives every panel in a line the same height.
                	int componentHeight = list.get(0).getHeight();

                    // Update page number if component fit above page height
                    if(height + componentHeight > pageHeight) {
                    		// A line that does not fit starts the next page and becomes that
                    		// page's first height. Example with pageHeight 700 and line heights
                    		// 16, 300, 16, 400: running heights go 16, 316, 332, then 332 + 400 =
                    		// 732 > 700, so the 400 line moves to page 1 with height 400.
                    		pageNumber++;
                    		height = componentHeight;
                    } else {
                    		height += componentHeight;
                    }
                    
                    // Add panels at this page
                    if(pageNumber == (pageIndex - this.getPageOffset())) {
                    		// Example: with a page offset of 2, pageIndex 3 collects the lines
                    		// that fell on page number 1.
                    		componentsPerPage.add(list);
                    }
                }
                
                // Adding a Swing component to this new panel detaches it from any panel built for
                // an earlier page, since a component has one parent at a time.
                componentsPerPage.stream().forEach(list -> {
                		list.stream().forEach(c -> {
                			mainPanel.add(c);
                		});
                });
                
                // Create page graphics
                Graphics2D g2d = (Graphics2D) graphics;
                if(isHeader) {
    				g2d.setColor(Color.BLACK);
    				g2d.setFont(HEADER_FONT);
    				// The header text baseline sits 4 points above the bottom of the 12-point
    				// header band. The rule below it sits 1 point above that bottom and spans the
    				// printable width.
    				g2d.drawString(getHeaderText(pageIndex), (float) pageFormat.getImageableX(), (float) (pageFormat.getImageableY() + headerSize - 4.0));
    				// A stroke width of 0 asks for the thinnest line the device can draw.
    				g2d.setStroke(new BasicStroke(0.0F));
    				g2d.drawLine((int) pageFormat.getImageableX(), (int) (pageFormat.getImageableY() + headerSize - 1.0), (int) pageFormat.getImageableX() + pageWidth, (int) (pageFormat.getImageableY() + headerSize - 1.0));
                    // Shifts past the header band first, then to the imageable origin, so the
                    // panels start just below the rule.
                    g2d.translate(0, headerSize);
                }
                g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                
                // Print the components
                JDialog dialog = new JDialog();
                // Packing the panel inside a dialog that is never shown makes it displayable and
                // lays out its children at their set sizes, which printAll needs in order to paint
                // them.
                dialog.add(mainPanel);
                dialog.pack();
                // printAll paints the panel and all its children into the page graphics, already
                // translated to the imageable origin.
                mainPanel.printAll(g2d);
        }
        
		return pageStatus;
    }

    /**
	 * Method to get/calculate number of pages to print
	 * 
	 * @see Pageable#getNumberOfPages()
	 * 
	 * @return Number of pages
	 */
    @Override
    public int getNumberOfPages() {
    	// Counting starts at one, so even with no lines the job reports one page.
    	int numberOfPages = 1;
        
        // Uses the format of page 0 for the whole count; this matches every page because
        // getPageFormat ignores its index.
        PageFormat pageFormat = getPageFormat(0);
        int pageHeight = (int) pageFormat.getImageableHeight();
        
        // Height used on the current page
        int height = 0;
        // Components in a line
        List<List<JComponent>> componentsInLine = componentsInLine((int) pageFormat.getImageableWidth(), pageHeight);

        // Lines are assigned to pages exactly as in print, and an empty line raises
        // IndexOutOfBoundsException here too.
        for(List<JComponent> list : componentsInLine) {
            // At least one component in each list
        	if(list.isEmpty())
        		throw new IndexOutOfBoundsException("Components list cannot be empty");
        	
        	int componentHeight = list.get(0).getHeight();

            // Update page number if component fit above page height
            if(height + componentHeight > pageHeight) {
            		// A line taller than the whole page still gets a page to itself, because the
            		// next line always overflows after it.
            		numberOfPages++;
            		height = componentHeight;
            } else {
            		height += componentHeight;
            }
        }
                
        return numberOfPages;
    }
    
    /**
	 * Method to get {@link PageFormat} for the current page
	 * 
	 * @see Pageable#getPageFormat(int)
	 * 
	 * @param pageIndex Current page
	 * @return Page properties
	 * 
	 * @throws IndexOutOfBoundsException Exception thrown while getting current page
	 */
	@Override
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		// A fresh Paper supplies the defaults for any setting missing from the preferences.
		Paper paper = new Paper();
		// Settings are read from the preferences node of the NetBeans print module, keyed by the
		// constants above.
		Preferences preferences = NbPreferences.forModule(PrintManager.class);
		paper.setSize(preferences.getDouble(PAPER_WIDTH, paper.getWidth()),
					  preferences.getDouble(PAPER_HEIGHT, paper.getHeight()));
		// The imageable area is set after the paper size, and each coordinate falls back to the
		// default Paper's value.
		paper.setImageableArea(preferences.getDouble(AREA_X, paper.getImageableX()),
							   preferences.getDouble(AREA_Y, paper.getImageableY()),
							   preferences.getDouble(AREA_WIDTH, paper.getImageableWidth()),
							   preferences.getDouble(AREA_HEIGHT, paper.getImageableHeight()));
		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		// Orientation is stored as a double and cast back to the int PageFormat constant. The
		// index argument is never consulted, so every page shares this format.
		pageFormat.setOrientation((int) preferences.getDouble(PAGE_ORIENTATION, pageFormat.getOrientation()));
        return pageFormat;
	}

	/**
	 * Method to get {@link Printable} for the current page
	 * 
	 * @see Pageable#getPrintable(int)
	 * 
	 * @param pageIndex Current page
	 * @return Object implementing Printable
	 * 
	 * @throws IndexOutOfBoundsException Exception thrown while getting current page
	 */
	@Override
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		// Every page is rendered by this same object, which picks the page's lines from the index
		// passed to print.
		return this;
	}
	
}
