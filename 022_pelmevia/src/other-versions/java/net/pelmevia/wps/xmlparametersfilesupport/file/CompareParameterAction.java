/*
 * Shows two selected parameter files side by side in a diff window, after turning each XML file
 * into sorted, labelled plain text. The constructor reads the project's parameter metadata once.
 * actionPerformed only logs a message unless exactly two files are selected. For two files,
 * buildSource renders each one through PlainTextBuilder into a temporary text file, and
 * openDiffAndCleanOnClose shows both sides on the Swing event thread and deletes the temporary
 * files when the window closes or cannot be built. PlainTextBuilder formats each stored value as a
 * bitfield, enum, structure or scalar, and NaturalOrderComparator orders the resulting rows by
 * label.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversion;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversionElementProvider;
import net.pelmevia.wps.xmleqmtapi.parameter.ParameterConversionProvider;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamBitfield;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameterGroupRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.netbeans.api.diff.Diff;
import org.netbeans.api.diff.DiffView;
import org.netbeans.api.diff.StreamSource;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Action for a selection of parameter data objects; only a selection of exactly two produces a
 * diff window, any other size produces a log message.
 */
public final class CompareParameterAction implements ActionListener {

	/**
	 * Files in selection order; the first is the left side of the diff and the second the right
	 * side.
	 */
	private final List< ParameterDataObject > selectedParameterFiles;
	/**
	 * Metadata of the project that owns the first file; both sides are labelled and formatted
	 * against this same tree, so labels in the two texts line up.
	 */
	private final ParamParameters parameterMetadata;
	/**
	 * JVM default language code, read once when the class loads and matched against
	 * VariableLanguage entries to pick localized enum and bitfield texts.
	 */
	private static final String LANGUAGE = System.getProperty( "user.language" );

	/**
	 * The list must hold at least one file, and its owning project must expose
	 * AbstractParametersData in its lookup.
	 */
	public CompareParameterAction( List< ParameterDataObject > selectedParameterFiles ) {
		this.selectedParameterFiles = selectedParameterFiles;
		Resource resource = Resource.fileOwnerQuery(
				this.selectedParameterFiles.get( 0 ).getPrimaryFile() );
		this.parameterMetadata = resource.getLookup().lookup( AbstractParametersData.class ).getParameters();
	}

	@Override
	public void actionPerformed( ActionEvent e ) {
		StringBuilder builder;
		// A single selection logs the hint message with the one file's name in parentheses, for
		// example "(a)", and opens nothing.
		if( this.selectedParameterFiles.size() < 2 ) {
			Log.info( NbBundle.getMessage( CompareParameterAction.class, "CTL_CompareParameterAction" )
					+ ":\n" + NbBundle.getMessage( CompareParameterAction.class,
							"CTL_CompareTwoFiles",
							"(" + this.selectedParameterFiles.get( 0 ).getPrimaryFile().getName()
									+ ")" ) );
		} else if( this.selectedParameterFiles.size() == 2 ) {
			FileObject left = this.selectedParameterFiles.get( 0 ).getPrimaryFile();
			FileObject right = this.selectedParameterFiles.get( 1 ).getPrimaryFile();

			File leftXmlFile = new File( left.getPath() );
			File rightXmlFile = new File( right.getPath() );

			// Each side is rendered on its own, so one side can fall back to raw XML while the
			// other shows plain text.
			SourceWithTemp leftSwt = buildSource( "fileLeft", left.getName(), leftXmlFile );
			SourceWithTemp rightSwt = buildSource( "fileRight", right.getName(), rightXmlFile );

			// Opening is deferred to the event thread, so this log entry is written before the
			// diff window appears.
			openDiffAndCleanOnClose( leftSwt, rightSwt );
			Log.info( NbBundle.getMessage( CompareParameterAction.class, "CTL_CompareParameterAction" )
					+ ": " + left.getNameExt() + "; " + right.getNameExt() );
		} else {
			// Three or more files are joined into the message, for example files A, B and C give
			// ": A; B; C.", with "." after the last name.
			builder = new StringBuilder( ": " );
			for( int i = 0; i < this.selectedParameterFiles.size(); ++i ) {
				builder
						.append( this.selectedParameterFiles.get( i ).getPrimaryFile().getName() )
						.append( (i < this.selectedParameterFiles.size() - 1 ? "; " : ".") );
			}
			Log.info( NbBundle.getMessage( CompareParameterAction.class, "CTL_CompareParameterAction" )
					+ ":\n" + NbBundle.getMessage( CompareParameterAction.class, "CTL_CompareTwoFiles",
							builder.toString() ) );
		}
	}

	/**
	 * Pairs a diff source with the temporary file behind it; temporaryFile is null when the source
	 * reads the original XML, so cleanup never deletes a user file.
	 */
	private static final class SourceWithTemp {
		final StreamSource streamSource;
		final File temporaryFile;

		SourceWithTemp( StreamSource streamSource, File temporaryFile ) {
			this.streamSource = streamSource;
			this.temporaryFile = temporaryFile;
		}
	}

	/**
	 * Returns a plain-text source when rendering succeeds, otherwise a source over the original
	 * XML file.
	 */
	private SourceWithTemp buildSource( String sourceId, String displayName, File originalXmlFile ) {
		try {
			String plainText = PlainTextBuilder.build( originalXmlFile, this.parameterMetadata );
			// The prefix is the display name plus "-"; a one-character name gives a two-character
			// prefix, which createTempFile rejects, and that side then falls back to XML.
			File temporaryTextFile = File.createTempFile( displayName + "-", ".txt" );
			// Backup removal at JVM exit in case the diff window is never closed.
			temporaryTextFile.deleteOnExit();
			Files.write( temporaryTextFile.toPath(), plainText.getBytes( StandardCharsets.UTF_8 ) );
			StreamSource streamSource = StreamSource.createSource( sourceId, displayName,
					"text/plain", temporaryTextFile );
			return new SourceWithTemp( streamSource, temporaryTextFile );
		} catch( Exception ex ) {
			StreamSource fallback = StreamSource.createSource( sourceId, displayName,
					"application/xml", originalXmlFile );
			return new SourceWithTemp( fallback, null );
		}
	}

	private void openDiffAndCleanOnClose( SourceWithTemp leftSwt, SourceWithTemp rightSwt ) {
		// Swing components must be created on the event thread, so the diff view and its window
		// are built inside invokeLater.
		SwingUtilities.invokeLater( () -> {
			try {
				DiffView view = Diff.getDefault().createDiff( leftSwt.streamSource, rightSwt.streamSource );
				final TopComponent tc = new TopComponent() {
					@Override
					protected void componentClosed() {
						if( leftSwt.temporaryFile != null ) {
							leftSwt.temporaryFile.delete();
						}
						if( rightSwt.temporaryFile != null ) {
							rightSwt.temporaryFile.delete();
						}
						super.componentClosed();
					}
				};
				tc.setDisplayName( NbBundle.getMessage( CompareParameterAction.class,
						"CTL_CompareParameterAction" ) );
				tc.setLayout( new BorderLayout() );

				tc.add( view.getComponent(), BorderLayout.CENTER );
				// Marks the new tab so it draws the user's attention once opened.
				tc.setAttentionHighlight( true );

				tc.open();
				tc.requestActive();
			} catch( IOException | MissingResourceException e ) {
				if( leftSwt.temporaryFile != null ) {
					leftSwt.temporaryFile.delete();
				}
				if( rightSwt.temporaryFile != null ) {
					rightSwt.temporaryFile.delete();
				}
			}
		} );
	}

	/**
	 * Renders one parameter file as lines of "label: value", sorted by label, so that a text diff
	 * compares values by parameter rather than by XML layout.
	 */
	private static final class PlainTextBuilder {

		static String build( File xmlFile, ParamParameters meta ) throws Exception {
			// The comparator is used only for the final row sort.
			NaturalOrderComparator cmp = new NaturalOrderComparator();

			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware( false );
			// Any DOCTYPE makes parsing fail, which sends buildSource to its XML fallback.
			factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
			factory.setXIncludeAware( false );
			factory.setExpandEntityReferences( false );
			factory.setIgnoringComments( true );
			factory.setIgnoringElementContentWhitespace( true );
			final DocumentBuilder builder = factory.newDocumentBuilder();
			final Document doc = builder.parse( xmlFile );

			// Insertion order follows the document; a repeated parameter_ref keeps its first
			// position but takes its last value.
			final LinkedHashMap< String, String > values = new LinkedHashMap<>();
			final NodeList userParams = doc.getElementsByTagName( "user_parameter" );
			for( int i = 0; i < userParams.getLength(); i++ ) {
				final Element element = ( Element ) userParams.item( i );
				final String parameterRef = element.getAttribute( "parameter_ref" );
				final String userValue = element.getAttribute( "user_value" );
				values.put( parameterRef, userValue );
			}

			final Map< String, String > labelById = new HashMap<>();
			// Breadth-first walk of the group tree; a parameter referenced in several groups ends
			// up with the label from the last group visited.
			final Deque< ParamGroup > groupQueue = new ArrayDeque<>();
			groupQueue.addLast( meta.getParamGroup() );
			while( !groupQueue.isEmpty() ) {
				final ParamGroup currentGroup = groupQueue.removeFirst();
				final List< ParamParameterGroupRef > refs = currentGroup.getParamParameterGroup();
				if( refs != null ) {
					for( final ParamParameterGroupRef refItem : refs ) {
						final ParamParameter refParam = ( ParamParameter ) refItem.getParameterRef();
						final String id = refParam.getParameterId();
						// Label precedence is the reference's own text, then the parameter name,
						// then the id.
						final String label;
						if( refItem.getVariableText() != null && refItem.getVariableText().getText() != null
								&& !refItem.getVariableText().getText().isEmpty() ) {
							label = refItem.getVariableText().getText();
						} else if( refParam.getParameterName() != null && !refParam.getParameterName().isEmpty() ) {
							label = refParam.getParameterName();
						} else {
							label = id;
						}
						labelById.put( id, label );
					}
				}
				final List< ParamGroup > subgroups = currentGroup.getParamGroup();
				if( subgroups != null ) {
					for( final ParamGroup subgroup : subgroups ) {
						groupQueue.addLast( subgroup );
					}
				}
			}

			final Map< String, ParamParameter > paramById = new HashMap<>();
			final Map< String, List< ParamParameter > > childrenByParentId = new HashMap<>();

			// Breadth-first walk of the parameter tree; every visited parameter gets an entry in
			// childrenByParentId, with an empty list for a leaf.
			final Deque< ParamParameter > paramQueue = new ArrayDeque<>( meta.getParamParameter() );
			while( !paramQueue.isEmpty() ) {
				final ParamParameter current = paramQueue.removeFirst();
				final String currentId = current.getParameterId();
				paramById.put( currentId, current );

				final List< ParamParameter > children = current.getParamParameter();
				if( children == null || children.isEmpty() ) {
					childrenByParentId.computeIfAbsent( currentId, k -> new ArrayList<>() );
				} else {
					childrenByParentId.computeIfAbsent( currentId, k -> new ArrayList<>() ).addAll( children );
					for( final ParamParameter child : children ) {
						paramQueue.addLast( child );
					}
				}
			}

			// Ids of every parameter that appears as some parameter's child; their values are
			// shown, if at all, through their parent rather than as rows of their own.
			final Set< String > allDescendants = new HashSet<>();
			for( final List< ParamParameter > list : childrenByParentId.values() ) {
				for( final ParamParameter descendant : list ) {
					allDescendants.add( descendant.getParameterId() );
				}
			}

			final List< String[] > rows = new ArrayList<>();
			for( final Map.Entry< String, String > entry : values.entrySet() ) {
				final String parameterId = entry.getKey();
				if( allDescendants.contains( parameterId ) ) {
					continue;
				}

				final ParamParameter parameter = paramById.get( parameterId );
				// A reference the project's metadata lacks (an outdated or foreign file) is listed
				// by its id with its stored value, as the raw XML shows it.
				if( parameter == null ) {
					rows.add( new String[] { parameterId, entry.getValue() } );
					continue;
				}
				final String label = resolveDisplayName( parameterId, parameter, labelById );

				// The checks run in order, so a parameter with bitfield members is shown as a
				// bitfield even if it also has enums, a formatter or children.
				boolean formatter = parameter.getFormatter() != null && !parameter.getFormatter().isEmpty();
				List< ParamParameter > children = childrenByParentId.get( parameter.getParameterId() );
				boolean hasKids = children != null && !children.isEmpty();
				boolean isBitfield = parameter.getParamBitfield() != null && !parameter.getParamBitfield().isEmpty();
				boolean isEnum = parameter.getParamEnum() != null && !parameter.getParamEnum().isEmpty();

				final String valueText;
				if( isBitfield ) {
					// Bitfield values are read leniently, so "12.7" counts as 12 and non-numeric
					// text as 0.
					long raw = parseLongLenient( entry.getValue() );
					valueText = buildBitfieldBlockText( parameter, raw );
				} else if( isEnum ) {
					// Enum values must be integer text; anything else throws and the whole file
					// falls back to XML.
					int enumIndex = Integer.parseInt( entry.getValue() );
					valueText = formatEnumValue( parameter.getParamEnum(), enumIndex );
				} else if( formatter && hasKids ) {
					valueText = formatStructureWithParameterConversion( parameterId, parameter, children, values );
				} else {
					valueText = formatScalarWithParameterConversion( parameterId, parameter, entry.getValue() );
				}
				rows.add( new String[] { label, valueText } );
			}

			// Collections.sort is stable, so rows whose labels compare equal keep their document
			// order.
			Collections.sort( rows, ( left, right ) -> {
				String leftKey = left[0] == null ? "" : left[0];
				String rightKey = right[0] == null ? "" : right[0];
				return cmp.compare( leftKey, rightKey );
			} );

			final StringBuilder out = new StringBuilder();
			for( String[] row : rows ) {
				String key = row[0];
				String val = row[1];
				// Block values such as bitfields already start with a line break and end with one,
				// so only a colon is added, giving "Flags:" followed by the indented member lines.
				if( val != null && val.startsWith( "\n" ) ) {
					out.append( key == null ? "" : key ).append( ":" ).append( val );
				} else {
					out.append( key == null ? "" : key ).append( ": " )
							.append( val == null ? "" : val ).append( '\n' );
				}
			}

			return out.toString();
		}

		/**
		 * Same precedence as the group walk: a label from the groups wins, then the parameter
		 * name, then the id.
		 */
		private static String resolveDisplayName( String parameterId,
				ParamParameter parameter,
				Map< String, String > labelById ) {
			final String labelFromGroup = labelById.get( parameterId );
			if( labelFromGroup != null ) {
				return labelFromGroup;
			}
			final String byName = parameter.getParameterName();
			return ( byName != null && !byName.isEmpty() ) ? byName : parameterId;
		}

		/**
		 * Returns the first non-empty text whose language equals LANGUAGE, otherwise the default
		 * text; with LANGUAGE "de" and entries "en" and "de", the "de" text is returned.
		 */
		private static String resolveLocalizedText( VariableText variableText ) {
			final List< VariableLanguage > languages = variableText.getVariableLanguage();
			if( languages != null ) {
				for( final VariableLanguage language : languages ) {
					if( language == null || language.getLanguage() == null ) {
						continue;
					}
					if( language.getLanguage().equals( LANGUAGE ) ) {
						final String text = language.getText();
						if( text != null && !text.isEmpty() ) {
							return text;
						}
					}
				}
			}
			return variableText.getText();
		}

		/**
		 * Produces "index - label", for example "3 - Auto"; an index with no matching entry gives
		 * "3 - ".
		 */
		private static String formatEnumValue( List< ParamEnum > enumList, int enumIndex ) {
			ParamEnum entry = findEnumByIndex( enumList, enumIndex );
			String label = entry != null ? resolveLocalizedText( entry.getVariableText() ) : "";
			return String.format( "%d - %s", enumIndex, label );
		}

		/**
		 * Tries integer text first, then a float truncated toward zero, for example "-2.9" gives
		 * -2; text that is neither gives 0.
		 */
		private static long parseLongLenient( String value ) {
			try {
				return Long.parseLong( value.trim() );
			} catch( NumberFormatException ignore1 ) {
				try {
					return ( long ) Float.parseFloat( value.trim() );
				} catch( NumberFormatException ignore2 ) {
					return 0L;
				}
			}
		}

		/**
		 * Linear scan that returns the first entry whose index matches, or null when none does.
		 */
		private static ParamEnum findEnumByIndex( List< ParamEnum > list, int targetIndex ) {
			for( final ParamEnum item : list ) {
				final int current = Integer.parseInt( String.valueOf( item.getIndex() ) );
				if( current == targetIndex ) {
					return item;
				}
			}
			return null;
		}

		/*
		 * Lists each bitfield member on its own indented line, starting with a line break
		 */
		private static String buildBitfieldBlockText( ParamParameter parameter, long rawValue ) {
			// Copies before sorting so the metadata's own list order is left unchanged; members
			// are then laid out by ascending index.
			final List< ParamBitfield > children = new ArrayList<>( parameter.getParamBitfield() );
			children.sort( Comparator.comparingInt( ParamBitfield::getIndex ) );
			final StringBuilder builder = new StringBuilder();
			builder.append( '\n' );
			for( final ParamBitfield child : children ) {
				final int size = child.getBits();
				final String label = resolveLocalizedText( child.getVariableText() );
				final String childValueText;
				if( child.getParamEnum() != null && !child.getParamEnum().isEmpty() ) {
					// The bit offset of a multi-bit member comes from
					// ParameterConversion.ordinalOffset over all members' index and bit widths.
					int shift = ParameterConversion.ordinalOffset( children, child, ParamBitfield::getIndex,
							ParamBitfield::getBits );
					int enumCode = ( int ) ParameterConversion.extractBits( rawValue, shift, size );
					childValueText = formatEnumValue( child.getParamEnum(), enumCode );
				} else if( size == 1 ) {
					// A one-bit member is tested at its index value itself rather than at a
					// computed offset.
					boolean state = ParameterConversion.isBitSet( rawValue, child.getIndex() );
					childValueText = state ? Bundle.COMPARE_ENABLED() : Bundle.COMPARE_DISABLED();
				} else {
					int shift = ParameterConversion.ordinalOffset( children, child, ParamBitfield::getIndex,
							ParamBitfield::getBits );
					long value = ParameterConversion.extractBits( rawValue, shift, size );
					childValueText = Long.toString( value );
				}
				// Each member becomes one line indented by four spaces, for example "    Mode: 2 -
				// Auto".
				builder.append( "    " ).append( label ).append( ": " ).append( childValueText ).append( '\n' );
			}
			return builder.toString();
		}

		// Structure formatter via ParameterConversion
		private static String formatStructureWithParameterConversion( String anchorId,
				ParamParameter anchorParameter,
				List< ParamParameter > children,
				Map< String, String > values ) {
			// Stored child values are collected in the same order as the provider's structure
			// elements, so position i in rawValues belongs to child i.
			final ParameterConversion conversion = new ParameterConversion(
					new CompareParameterConversionProvider( anchorId, anchorParameter, true, children ) );
			final List< Long > rawValues = new ArrayList<>( children.size() );
			for( final ParamParameter child : children ) {
				// Each child needs an integer value in the file; a missing or non-integer value
				// throws and the whole file falls back to XML.
				rawValues.add( Long.valueOf( values.get( child.getParameterId() ) ) );
			}
			return conversion.convertDecimalStructureToString( rawValues );
		}

		private static String formatScalarWithParameterConversion( String parameterId,
				ParamParameter parameter,
				String rawValue ) {
			// An empty stored value is shown as empty without consulting the metadata.
			if( rawValue == null || rawValue.isEmpty() ) {
				return "";
			}
			final CompareParameterConversionProvider provider =
					new CompareParameterConversionProvider( parameterId, parameter, false, Collections.emptyList() );
			final String datatype = provider.getDatatype();
			// Only datatypes listed in Iec61131Constants.DATATYPES are converted; any other or
			// missing datatype shows the stored text unchanged.
			if( datatype == null || datatype.isEmpty() || !Iec61131Constants.DATATYPES.contains( datatype ) ) {
				return rawValue;
			}
			final ParameterConversion conversion = new ParameterConversion( provider );
			// The stored value must be integer text here; "1.5" throws and sends the whole file to
			// the XML fallback.
			return conversion.convertDecimalToString( datatype, Long.parseLong( rawValue ) );
		}

		/**
		 * Adapts a ParamParameter to ParameterConversionProvider by calling its getters by name
		 * through reflection, with a fixed default for each value that cannot be read.
		 */
		private static final class CompareParameterConversionProvider implements ParameterConversionProvider {

			private final String parameterId;
			private final ParamParameter parameter;
			private final boolean structure;
			private final List< ParameterConversionElementProvider > structureElements;

			CompareParameterConversionProvider( String parameterId,
					ParamParameter parameter,
					boolean structure,
					List< ParamParameter > children ) {
				this.parameterId = parameterId;
				this.parameter = parameter;
				this.structure = structure;
				// Children are wrapped in the order given, matching the order of the raw values
				// passed to the conversion.
				this.structureElements = children == null
						? Collections.emptyList()
						: children.stream()
								.map( CompareParameterElementProvider::new )
								.map( e -> ( ParameterConversionElementProvider ) e )
								.toList();
			}

			@Override
			public String getId() {
				return parameterId;
			}

			@Override
			public boolean isStructure() {
				return structure;
			}

			@Override
			public String getScanner() {
				return invokeString( parameter, "", "getScanner" );
			}

			@Override
			public String getFormatter() {
				return invokeString( parameter, "", "getFormatter" );
			}

			@Override
			public String getRowToModelEquation() {
				return invokeString( parameter, "", "getRowToModelEquation" );
			}

			@Override
			public String getModelToRowEquation() {
				// The model-to-row equation is reported only when a non-blank formatter exists,
				// otherwise it is empty.
				final String formatter = getFormatter();
				if( formatter == null || formatter.isBlank() ) {
					return "";
				}
				return invokeString( parameter, "", "getModelToRowEquation" );
			}

			@Override
			public int getDecimalDigits() {
				return invokeInt( parameter, 0, "getDecimalDigits" );
			}

			@Override
			public int getDecimalBase() {
				// Base 10 is the default when the getter is absent or returns null.
				return invokeInt( parameter, 10, "getDecimalBase" );
			}

			@Override
			public List< ? extends ParameterConversionElementProvider > getStructureElements() {
				return structureElements;
			}

			@Override
			public String getDatatype() {
				return invokeString( parameter, "", "getDatatype" );
			}

			@Override
			public long getDecimalMaximum() {
				// Tries getDecimalMaximum first, then getMaximum, and reports Long.MAX_VALUE when
				// neither yields a value, so no upper bound applies.
				return invokeLong( parameter, Long.MAX_VALUE, "getDecimalMaximum", "getMaximum" );
			}

			@Override
			public long getDecimalMinimum() {
				return invokeLong( parameter, Long.MIN_VALUE, "getDecimalMinimum", "getMinimum" );
			}

			/**
			 * Calls each named public no-argument method in turn; a null result or a reflection
			 * failure moves on to the next name, and the default is returned when all fail.
			 */
			private static String invokeString( Object target, String defaultValue, String... candidates ) {
				for( final String candidate : candidates ) {
					try {
						final Method method = target.getClass().getMethod( candidate );
						final Object value = method.invoke( target );
						if( value == null ) {
							continue;
						}
						return String.valueOf( value );
					} catch( IllegalAccessException | IllegalArgumentException | NoSuchMethodException | SecurityException | InvocationTargetException ignore ) {
						// Tries next candidate
					}
				}
				return defaultValue;
			}

			private static int invokeInt( Object target, int defaultValue, String... candidates ) {
				for( final String candidate : candidates ) {
					try {
						final Method method = target.getClass().getMethod( candidate );
						final Object value = method.invoke( target );
						// Numbers are narrowed with intValue; other results are parsed as text,
						// and non-numeric text throws NumberFormatException out of this method.
						if( value instanceof Number number ) {
							return number.intValue();
						}
						if( value == null ) {
							continue;
						}
						return Integer.parseInt( String.valueOf( value ) );
					} catch( IllegalAccessException | IllegalArgumentException | NoSuchMethodException | SecurityException | InvocationTargetException ignore ) {
						// Tries next candidate
					}
				}
				return defaultValue;
			}

			private static long invokeLong( Object target, long defaultValue, String... candidates ) {
				for( final String candidate : candidates ) {
					try {
						final Method method = target.getClass().getMethod( candidate );
						final Object value = method.invoke( target );
						// Same lookup as invokeInt but widened to long, so large bounds keep their
						// full value.
						if( value instanceof Number number ) {
							return number.longValue();
						}
						if( value == null ) {
							continue;
						}
						return Long.parseLong( String.valueOf( value ) );
					} catch( IllegalAccessException | IllegalArgumentException | NoSuchMethodException | SecurityException | InvocationTargetException ignore ) {
						// Tries next candidate
					}
				}
				return defaultValue;
			}
		}

		/**
		 * Exposes one structure member's datatype and range to the conversion, using the same
		 * reflective helpers and defaults as the main provider.
		 */
		private static final class CompareParameterElementProvider implements ParameterConversionElementProvider {

			private final ParamParameter parameter;

			CompareParameterElementProvider( ParamParameter parameter ) {
				this.parameter = parameter;
			}

			@Override
			public String getDatatype() {
				return CompareParameterConversionProvider.invokeString( parameter, "", "getDatatype" );
			}

			@Override
			public long getDecimalMaximum() {
				return CompareParameterConversionProvider.invokeLong( parameter,
						Long.MAX_VALUE,
						"getDecimalMaximum",
						"getMaximum" );
			}

			@Override
			public long getDecimalMinimum() {
				return CompareParameterConversionProvider.invokeLong( parameter,
						Long.MIN_VALUE,
						"getDecimalMinimum",
						"getMinimum" );
			}
		}
	}

	/*
	 * Ordering rules:
	 * 1) Digits are compared numerically (2 < 10; "item2" < "item10");
	 * - Leading zeros do not change order (02 == 2);
	 * 2) Letters compare case-insensitively (A == a);
	 * - Fold accents before comparing ('á' == 'a');
	 * 3) Separators/special characters participate by Unicode order as fallback.
	 */
	private static final class NaturalOrderComparator implements Comparator< String > {
		@Override
		public int compare( String left, String right ) {
			// Accents are stripped first, so "é" and "e" compare as the same letter.
			String sa = normalizeToAscii( left );
			String sb = normalizeToAscii( right );

			int i = 0;
			int j = 0;
			final int na = sa.length();
			final int nb = sb.length();

			while( i < na && j < nb ) {
				char ca = sa.charAt( i );
				char cb = sb.charAt( j );

				boolean da = Character.isDigit( ca );
				boolean db = Character.isDigit( cb );

				// Whole runs of digits are compared as numbers: "item2" against "item10" compares
				// the runs 2 and 10 and puts "item2" first.
				if( da && db ) {
					// Captures full blocks of digits
					int ia = i;
					while( ia < na && Character.isDigit( sa.charAt( ia ) ) ) {
						ia++;
					}
					int ib = j;
					while( ib < nb && Character.isDigit( sb.charAt( ib ) ) ) {
						ib++;
					}

					String pa = sa.substring( i, ia );
					String pb = sb.substring( j, ib );

					// Numeric compare without BigInteger-like libs
					int zeroA = countLeadingZeros( pa );
					int zeroB = countLeadingZeros( pb );
					int magA = pa.length() - zeroA;
					int magB = pb.length() - zeroB;

					if( magA != magB ) {
						// Digit counts after dropping leading zeros decide first, so "99" has two
						// digits against three for "100" and sorts first.
						return magA - magB; // shorter (without leading zeros) is smaller
					}

					String coreA = pa.substring( zeroA );
					String coreB = pb.substring( zeroB );
					// With equal digit counts, character order matches numeric order; equal runs
					// such as "007" and "7" let the scan continue after both runs.
					int cmp = coreA.compareTo( coreB );
					if( cmp != 0 ) {
						return cmp;
					}
					// numeric equal; continue
					i = ia;
					j = ib;
					continue;
				}

				// If one is digit and other is not, the non-digit goes first
				if( da != db ) {
					// A digit sorts after any non-digit at the same position, so "xa" comes before
					// "x1".
					return da ? 1 : -1;
				}

				// Both are not digits: compare case-insensitively
				int lcmp = Character.toLowerCase( ca ) - Character.toLowerCase( cb );
				if( lcmp != 0 ) {
					return lcmp;
				}
				i++;
				j++;
			}

			// Remaining characters decide: shorter remainder first
			return ( na - i ) - ( nb - j );
		}

		/**
		 * Counts leading '0' characters; an all-zero run such as "000" gives 3, which leaves it
		 * zero digits long and empty at its core.
		 */
		private static int countLeadingZeros( String s ) {
			int c = 0;
			while( c < s.length() && s.charAt( c ) == '0' ) {
				c++;
			}
			return c;
		}

		// Individual (small) normalization: remove accents via Normalizer.
		private static String normalizeToAscii( String s ) {
			try {
				String nfd = Normalizer.normalize( s, Normalizer.Form.NFD );
				return nfd.replaceAll( "\\p{M}+", "" ); // strips combining marks
			} catch( Exception e ) {
				return s;
			}
		}
	}
}
