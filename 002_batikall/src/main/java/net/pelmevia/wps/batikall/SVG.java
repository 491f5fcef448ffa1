package net.pelmevia.wps.batikall;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.AbstractSVGPathSegList;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.anim.dom.SVGOMPathElement;
import org.apache.batik.anim.dom.SVGOMTextElement;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.util.XMLResourceDescriptor;
import org.openide.util.Exceptions;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGPathElement;
import org.w3c.dom.svg.SVGPathSeg;
import org.w3c.dom.svg.SVGPathSegList;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGRectElement;

/**
 * SVG - Class with implementation to Methods that can be used with SVG
 */
public class SVG
{
  /**
   * Create a SVGDocument based in the file name
   * @param file File to load
   * @return The SVGDocument created
   */
  public static SVGDocument createDocument(String file)
  {
    SVGDocument svgdoc = null;

    try
    {
      String parser = XMLResourceDescriptor.getXMLParserClassName();
      SAXSVGDocumentFactory svgfactory = new SAXSVGDocumentFactory(parser);
      // The file path is turned into a file URI because the factory takes a URI string.
      svgdoc = svgfactory.createSVGDocument(new File(file).toURI().toString());
    } catch (IOException ex)
    {
      Logger.getLogger(SVG.class.getName()).log(Level.SEVERE,
              null, ex);
    }
    // Null is returned when reading or parsing fails; the error is only logged.
    return svgdoc;
  }

  /**
   * Create a SVGDocument based in the file URL
   * @param url File oto load
   * @return The SVGDocument created
   */
  public static SVGDocument createDocument(URL url)
  {
    SVGDocument svgdoc = null;

    try
    {
      String parser = XMLResourceDescriptor.getXMLParserClassName();
      SAXSVGDocumentFactory svgfactory = new SAXSVGDocumentFactory(parser);
      svgdoc = svgfactory.createSVGDocument(url.toURI().toString());
    } catch (URISyntaxException ex)
    {
      Logger.getLogger(SVG.class.getName()).log(Level.SEVERE,
              null, ex);
    } catch (IOException ex)
    {
      Logger.getLogger(SVG.class.getName()).log(Level.SEVERE,
              null, ex);
    }
    // Null is returned when the URL is not a valid URI or loading fails.
    return svgdoc;
  }

  /**
   * Build a SVG GVTTree
   * @param svgdoc SVGDocument to be used in the build proccess
   */
  public static void buildGVTTree(SVGDocument svgdoc)
  {
    UserAgentAdapter userAgent = new UserAgentAdapter();
    DocumentLoader loader = new DocumentLoader(userAgent);
    BridgeContext ctx = new BridgeContext(userAgent, loader);

    // Dynamic state keeps the rendering tree tied to the document, so later DOM changes reach
    // layout results such as getBBox.
    ctx.setDynamicState(BridgeContext.DYNAMIC);
    GVTBuilder builder = new GVTBuilder();
    builder.build(ctx, svgdoc);
    // Only the loader is released; the bridge context stays so the built tree can still be used.
    loader.dispose();
  }

  public static void disposeSVG()
  {
    // This makes a new, empty context and disposes of it, so it has no effect on any context made
    // in buildGVTTree.
    UserAgentAdapter userAgent = new UserAgentAdapter();
    DocumentLoader loader = new DocumentLoader(userAgent);
    BridgeContext ctx = new BridgeContext(userAgent, loader);

    ctx.dispose();
  }

  public static String getNodeString(Element node)
  {

    String xmlString = "";
    try
    {
      TransformerFactory transfac = TransformerFactory.newInstance();
      Transformer trans = transfac.newTransformer();
      trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      trans.setOutputProperty(OutputKeys.INDENT, "yes");
      StringWriter sw = new StringWriter();
      StreamResult result = new StreamResult(sw);
      DOMSource source = new DOMSource(node);
      trans.transform(source, result);
      // An empty string is returned when the transform fails.
      xmlString = sw.toString();
    } catch (TransformerException e)
    {
      Exceptions.printStackTrace(e);
    }
    return xmlString;
  }

  /**
   * Set the text for a given SVG element based in the elements id
   * @param doc SVGDocument to be a setText proccess
   * @param sId Element's ID that the Text will be changed
   * @param sText Text to use in the change proccess
   */
  public static void setText(SVGDocument doc, String sId, String sText)
  {
    Element element = doc.getElementById(sId);
    if (null != element)
    {
      Node _first = element.getFirstChild();
      if (null != _first)
      {
        // Only the first child node is changed, so the element is expected to hold its text as
        // that first node.
        _first.setNodeValue(sText);
      }
    }
  }

  /**
   * Get the text for a given SVG element based in the elements id
   * @param doc SVGDocument to read the text from
   * @param sId Element's ID whose Text will be read
   * @return The Text
   */
  public static String getText(SVGDocument doc, String sId)
  {
    Element element = doc.getElementById(sId);
    if (null != element)
    {
      Node _first = element.getFirstChild();
      if (null != _first)
      {
        // Null is returned both for a missing element and for one with no child.
        return _first.getNodeValue();
      }
    }
    return null;
  }

  /**
   * Set the properties for a given SVG element based in the elements id
   * @param doc SVGDocument to be a setText proccess
   * @param sId Element's ID that the Property will be changed
   * @param sProperty Property name
   * @param sValue Property value
   */
  public static void setProperty(SVGDocument doc,
          String sId,
          String sProperty,
          String sValue)
  {
    Element element = doc.getElementById(sId);
    if (null != element)
    {
      try
      {
        // An empty namespace URI sets a plain attribute; a DOMException, such as for an illegal
        // name, is swallowed, leaving the element as it was.
        element.setAttributeNS("", sProperty, sValue);
      } catch (DOMException _de)
      {
      }
    }
  }

  /**
   * Move the position of a path element using a given SVG element based
   * in the elements id
   * @param doc SVGDocument to be a setText proccess
   * @param sId Element's ID that the Path's Position will be changed
   * @param movex X delta
   * @param movey Y delta
   */
  public static void movePath(SVGDocument doc, String sId, int movex, int movey)
  {
    // The cast throws ClassCastException when the id names an element that is not a path.
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = null;
      int nlines = seglist.getNumberOfItems();
      for (int i = 0; i < nlines; i++)
      {
        SVGPathSeg segitem = seglist.getItem(i);
        // Other segment kinds such as curves are left as they are, so a path mixing them may come
        // out distorted.
        if (segitem instanceof AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem)
        {
          s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) segitem;
          // Only the absolute moveto and lineto segments are shifted
          if (s.getPathSegType() == SVGPathSeg.PATHSEG_MOVETO_ABS
                  || s.getPathSegType() == SVGPathSeg.PATHSEG_LINETO_ABS)
          {
            s.setX(s.getX() + movex);
            s.setY(s.getY() + movey);
          }
        }
      }
    }
  }

  /**
   * Move the position of a text element using a given SVG element based
   * in the elements id
   * @param doc SVGDocument to be a setText proccess
   * @param sId Element's ID that the Text's Position will be changed
   * @param movex X delta
   * @param movey Y delta
   */
  public static void moveText(SVGDocument doc, String sId, int movex, int movey)
  {
    Element element = doc.getElementById(sId);
    if (null != element)
    {
      int x = Integer.parseInt(element.getAttributeNS("", "x"));
      int y = Integer.parseInt(element.getAttributeNS("", "y"));
      // Only integer attribute text parses; a missing or fractional "x" or "y" (such as "10.5")
      // throws NumberFormatException, and the result is written back as a whole number.
      x += movex;
      y += movey;
      element.setAttributeNS("", "x", Integer.toString(x));
      element.setAttributeNS("", "y", Integer.toString(y));
    }
  }

  /**
   * Move the position of a rect element using a given SVG element based
   * in the elements id
   * @param doc SVGDocument to be a setText proccess
   * @param sId Element's ID that the Rect's Position will be changed
   * @param movex X delta
   * @param movey Y delta
   */
  public static void moveRect(SVGDocument doc, String sId, int movex, int movey)
  {
    Element element = doc.getElementById(sId);
    if (null != element)
    {
      int x = Integer.parseInt(element.getAttributeNS("", "x"));
      int y = Integer.parseInt(element.getAttributeNS("", "y"));
      x += movex;
      y += movey;
      element.setAttributeNS("", "x", Integer.toString(x));
      element.setAttributeNS("", "y", Integer.toString(y));
    }
  }

  /**
   * Move the position of a group of elements using an SVG g element ID
   * @param doc SVGDocument to be a setText proccess
   * @param sId Element's ID that the Group's Position will be changed
   * @param movex X delta
   * @param movey Y delta
   */
  public static void moveGroup(SVGDocument doc, String sId, int movex, int movey)
  {
    // Move each text, path and rect child of the group on its own
    Element group = doc.getElementById(sId);
    if (null != group)
    {
      NodeList childNodes = group.getChildNodes();
      int size = childNodes.getLength();
      for (int i = 0; i < size; i++)
      {
        Node nd = childNodes.item(i);
        if (nd instanceof Element)
        {
          Element intelm = (Element) nd;
          // Children without an id give an empty string, which the move methods look up and find
          // nothing for.
          String sIntId = intelm.getAttribute("id");
          // Only direct children are handled; nested groups and other element kinds are not moved.
          if (intelm instanceof SVGOMTextElement)
          {
            SVG.moveText(doc, sIntId, movex, movey);
          } else if (intelm instanceof SVGPathElement)
          {
            SVG.movePath(doc, sIntId, movex, movey);
          } else if (intelm instanceof SVGRectElement)
          {
            SVG.moveRect(doc, sIntId, movex, movey);
          }
        }
      }
    }
  }

  public static void increasePath(SVGDocument doc,
          String sId,
          int addx,
          int addy)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = null;
      int nlines = seglist.getNumberOfItems();
      for (int i = 0; i < nlines; i++)
      {
        SVGPathSeg segitem = seglist.getItem(i);
        // Other kinds of segment (a curve or close-path) are left as they are.
        if (!(segitem instanceof AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem))
        {
          continue;
        }
        s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) segitem;
        // Only the lineto segments (REL or ABS) are changed
        if (s.getPathSegType() == SVGPathSeg.PATHSEG_LINETO_ABS
                || s.getPathSegType() == SVGPathSeg.PATHSEG_LINETO_REL)
        {
          s.setX(s.getX() + addx);
          s.setY(s.getY() + addy);
        }
      }
    }
  }

  public static void increaseRect(SVGDocument doc,
          String sId,
          int addx,
          int addy)
  {
    Element element = doc.getElementById(sId);
    if (null != element)
    {
      // Only integer width and height parse; a missing or fractional attribute throws
      // NumberFormatException.
      int width = Integer.parseInt(element.getAttributeNS("", "width"));
      int height = Integer.parseInt(element.getAttributeNS("", "height"));
      width += addx;
      height += addy;
      element.setAttributeNS("", "width", Integer.toString(width));
      element.setAttributeNS("", "height", Integer.toString(height));
    }
  }

  public static void setBeginPositionPath(SVGDocument doc,
          String sId,
          int x,
          int y)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      // The first segment is set as stored, so this gives an absolute start only when it is an
      // absolute moveto.
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      s.setX(x);
      s.setY(y);
    }
  }

  public static void setBeginPositionXPath(SVGDocument doc,
          String sId,
          int x)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      s.setX(x);
    }
  }

  public static void setBeginPositionYPath(SVGDocument doc,
          String sId,
          int y)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      s.setY(y);
    }
  }

  public static void setPathHeight(SVGDocument doc, String sId, int height)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s0 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s1 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(1);
      // The first point's y is added, so this gives the wanted height only when the second segment
      // holds an absolute y: start y 20 with height 15 stores 35.
      s1.setY(s0.getY() + height);
    }
  }

  public static void setPathWidth(SVGDocument doc, String sId, int width)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s0 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s1 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(1);
      // The first point's x is added, so this gives the wanted width only when the second segment
      // holds an absolute x: start x 10 with width 30 stores 40.
      s1.setX(s0.getX() + width);
    }
  }

  public static void setEndPositionXPath(SVGDocument doc,
          String sId,
          int x)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s0 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s1 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(1);
      // The value stored is an offset from the first point, which matches a relative second
      // segment: start x 10 with target x 40 stores 30.
      s1.setX(x - s0.getX());
    }
  }

  public static void setEndPositionYPath(SVGDocument doc,
          String sId,
          int y)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s0 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s1 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(1);
      // The value stored is an offset from the first point, which matches a relative second
      // segment: start y 20 with target y 50 stores 30.
      s1.setY(y - s0.getY());
    }
  }

  public static void setSvgSize(SVGDocument doc, int width, int height)
  {
    // Set the SVG Document size
    Element root = doc.getDocumentElement();
    if (null != root)
    {
      root.setAttribute("width", Integer.toString(width));
      root.setAttribute("height", Integer.toString(height));
    }
  }

  public static Dimension getSvgSize(SVGDocument doc)
  {
    // Get the SVG Document size
    Element root = doc.getDocumentElement();
    if (null != root)
    {
      // Only integer width and height parse; units such as "100px" throw NumberFormatException.
      int width = Integer.parseInt(root.getAttributeNS("", "width"));
      int height = Integer.parseInt(root.getAttributeNS("", "height"));
      return new Dimension(width, height);
    }
    return new Dimension(0, 0);
  }

  public static Point getWireInBegin(SVGDocument doc)
  {
    // WIREIN's begin point
    SVGPathElement path = (SVGPathElement) doc.getElementById(
            "wirein");
    if (null != path)
    {
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) path.
              getPathSegList().
              getItem(0);
      // The wirein path's first segment is expected to be a moveto or lineto, since it is cast
      // without a check.
      return new Point((int) s.getX(), (int) s.getY());
    }
    return new Point(0, 0);
  }

  public static Point getWireOutEnd(SVGDocument doc)
  {
    // WIREOUT's second segment point
    SVGPathElement path = (SVGPathElement) doc.getElementById(
            "wireout");
    if (null != path)
    {
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) path.
              getPathSegList().
              getItem(1);
      // The second segment's values are returned as stored, so a relative lineto gives an offset,
      // not a point.
      return new Point((int) s.getX(), (int) s.getY());
    }
    return new Point(0, 0);
  }

  public static Dimension getRectSize(SVGDocument doc, String sId)
  {
    Element element = doc.getElementById(sId);
    if (null != element)
    {
      int width = Integer.parseInt(element.getAttributeNS("", "width"));
      int height = Integer.parseInt(element.getAttributeNS("", "height"));
      return new Dimension(width, height);
    }
    return new Dimension(0, 0);
  }

  public static Point getBegin(SVGDocument doc, String sId)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      // The begin point is the first segment
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      return new Point((int) s.getX(), (int) s.getY());
    }
    return new Point(0, 0);
  }

  public static Point getEnd(SVGDocument doc, String sId)
  {
    SVGPathElement path = (SVGPathElement) doc.getElementById(sId);
    if (null != path)
    {
      SVGPathSegList seglist = path.getPathSegList();
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s0 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(0);
      AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s1 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
              getItem(1);
      if (s1.getPathSegType() == SVGPathSeg.PATHSEG_LINETO_ABS)
      {
        return new Point((int) s1.getX(), (int) s1.getY());
      } else
      {
        // A relative second segment stores an offset from the first point, so the end is the sum:
        // start (10,20) with relative lineto (30,5) ends at (40,25).
        return new Point((int) (s0.getX() + s1.getX()), 
                         (int) (s0.getY() + s1.getY()));
      }
    }
    return new Point(0, 0);
  }

  public static Dimension getSize(SVGDocument doc, String sId)
  {
    SVGElement element = (SVGElement) doc.getElementById(sId);
    if (element instanceof SVGOMPathElement)
    {
      SVGPathElement path = (SVGPathElement) element;
      SVGPathSegList seglist = path.getPathSegList();
      // Width and height are the extents of the absolute moveto/lineto points
      int nlines = seglist.getNumberOfItems();
      // The extremes start at the opposite limits so the first point checked sets both minimum and
      // maximum.
      int minx = Integer.MAX_VALUE;
      int miny = Integer.MAX_VALUE;
      int maxx = Integer.MIN_VALUE;
      int maxy = Integer.MIN_VALUE;
      for (int i = 0; i < nlines; i++)
      {
        SVGPathSeg segitem = seglist.getItem(i);
        if (segitem instanceof AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem)
        {
          AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) segitem;
          if (s.getPathSegType() == SVGPathSeg.PATHSEG_MOVETO_ABS
                  || s.getPathSegType() == SVGPathSeg.PATHSEG_LINETO_ABS)
          {
            // Coordinates are cut to int before they are compared, so fractional extents lose
            // their fraction.
            minx = (int) Math.min(minx, s.getX());
            miny = (int) Math.min(miny, s.getY());
            maxx = (int) Math.max(maxx, s.getX());
            maxy = (int) Math.max(maxy, s.getY());
          }
        }
      }
      // With no absolute moveto or lineto points the extremes stay at their start values, so a
      // zero size is returned.
      if (minx > maxx)
      {
        return new Dimension(0, 0);
      }
      return new Dimension(maxx - minx, maxy - miny);
    } else if (element instanceof SVGLocatable)
    {
      SVGLocatable locatable = (SVGLocatable) element;
      SVGRect bbox = locatable.getBBox();
      if (bbox != null)
      {
        return new Dimension((int) bbox.getWidth(), (int) bbox.getHeight());
      }
    }
    return new Dimension(0, 0);
  }

  public static Rectangle getRectangle(SVGDocument doc, String sId)
  {
    SVGElement element = (SVGElement) doc.getElementById(sId);
    if (element instanceof SVGLocatable)
    {
      float x = (float) 0.0;
      float y = (float) 0.0;
      float width = (float) 0.0;
      float height = (float) 0.0;

      SVGLocatable locatable = (SVGLocatable) element;
      if (element instanceof SVGOMTextElement)
      {
        SVGRect bbox = locatable.getBBox();
        if (bbox != null)
        {
          // The box is widened by 2 on every side, so a 50 by 10 box at (100,40) becomes 54 by 14
          // at (98,38).
          width = bbox.getWidth();
          width += 4;
          height = bbox.getHeight();
          height += 4;
          x = bbox.getX();
          x -= 2;
          y = bbox.getY();
          y -= 2;
        } else
        {
          // Without a bounding box a fixed 54 by 11 box is used, centred near the text's x and y
          // attributes: x 100, y 50 gives a box from (73,43).
          width = 54;
          height = 11;
          x = Float.parseFloat(element.getAttributeNS("", "x")) - 27;
          y = Float.parseFloat(element.getAttributeNS("", "y")) - 7;
        }
      } else if (element instanceof SVGOMPathElement)
      {
        SVGPathElement path = (SVGPathElement) element;
        SVGPathSegList seglist = path.getPathSegList();
        if (seglist.getNumberOfItems() > 0)
        {
          AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s0 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
                  getItem(0);
          x = s0.getX();
          y = s0.getY();
          if (seglist.getNumberOfItems() > 1)
          {
            AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem s1 = (AbstractSVGPathSegList.SVGPathSegMovetoLinetoItem) seglist.
                    getItem(1);

            // An absolute second point gives width and height by subtracting the first point; a
            // relative one is already the width and height.
            if (s1.getPathSegType() == SVGPathSeg.PATHSEG_LINETO_ABS)
            {
              width = s1.getX() - x;
              height = s1.getY() - y;
            } else
            {
              width = s1.getX();
              height = s1.getY();
            }
          }
        }
      }

      // Elements that are neither text nor path come out with all four values at zero.
      return new Rectangle((int) x, (int) y, (int) width, (int) height);
    }
    return new Rectangle(0, 0, 0, 0);
  }

  public static Point getPoint(SVGDocument doc, String sId)
  {
    SVGElement element = (SVGElement) doc.getElementById(sId);
    if (element instanceof SVGLocatable)
    {
      // Float parsing allows fractional values, which are cut toward zero by the int cast.
      float x = Float.parseFloat(element.getAttributeNS("", "x"));
      float y = Float.parseFloat(element.getAttributeNS("", "y"));
      return new Point((int) x, (int) y);
    }
    return new Point(0, 0);
  }

  public static Rectangle getBounds(SVGLocatable svgElement)
  {

    // Both matrix and box come from the rendering tree, so buildGVTTree is expected to have run on
    // the document first.
    SVGMatrix screenCTM = svgElement.getScreenCTM();
    SVGRect bBox = svgElement.getBBox();

    AffineTransform paintingTransform = new AffineTransform(screenCTM.getA(),
            screenCTM.getB(),
            screenCTM.getC(),
            screenCTM.getD(),
            screenCTM.getE(),
            screenCTM.getF());


    Point2D startPoint = paintingTransform.transform(new Point2D.Float(bBox.getX(),
            bBox.getY()),
            null);
    float endX = bBox.getX() + bBox.getWidth();
    float endY = bBox.getY() + bBox.getHeight();
    Point2D endPoint = paintingTransform.transform(new Point2D.Float(endX,
            endY),
            null);

    // Only two corners are transformed, so under rotation or a flip the width or height can come
    // out negative.
    Rectangle boundingRectangle = new Rectangle((int) startPoint.getX(),
            (int) startPoint.getY(),
            (int) (endPoint.getX() - startPoint.getX()),
            (int) (endPoint.getY() - startPoint.getY()));
    return boundingRectangle;
  }

  /**
   * Clone an SVGElement using the elements ID
   * @param doc SVGDocument that has the Element
   * @param parent SVG' Element Parent
   * @param sId Current Element's ID
   * @param sNewId New Element's ID
   * @return The new Element
   */
  public static Element cloneById(SVGDocument doc,
          Element parent,
          String sId,
          String sNewId)
  {
    Element newElement = null;
    Element element = doc.getElementById(sId);
    // Same old and new id returns the existing element itself, without copying it.
    if (sId.contentEquals(sNewId))
    {
      // Clone with same id return actual element
      return element;
    }
    // Any element that already holds the new id is removed first, so the copy does not leave two
    // elements sharing that id.
    newElement = doc.getElementById(sNewId);
    if (null != newElement)
    {
      // Remove the element if its already there
      parent.removeChild(newElement);
    }
    if (null != element)
    {
      // A deep clone copies all descendants, so their own ids are duplicated in the document.
      newElement = (Element) element.cloneNode(true);
      newElement.setAttribute("id", sNewId);
      parent.appendChild(newElement);
    }
    // When the source id is not found the result is null, even after an element holding the new id
    // was removed.
    return newElement;
  }

  /**
   * Delete and SVGElement using its ID
   * @param doc SVGDocument that has the Element
   * @param parent SVG' Element Parent
   * @param sId Element's ID to be deleted
   */
  public static void deleteById(SVGDocument doc,
          Element parent,
          String sId)
  {
    Element element = doc.getElementById(sId);
    if (null != element)
    {
      // Remove the element if its there
      parent.removeChild(element);
    }
  }

  public static BufferedImage getImage(SVGDocument doc, Object key)
  {


    BufferedImage img = null;
    try
    {
      // The rasterizer is a shared instance, so the white background is set again before every
      // render.
      SVGRasterizerNoBuffer r = SVGRasterizerNoBuffer.getInstance();

      r.setBackgroundColor(Color.white);

      img = r.createBufferedImage(doc, key);
    } catch (TranscoderException ex)
    {
      Logger.getLogger(SVG.class.getName()).log(Level.SEVERE,
              null, ex);
    }
    // Null is returned when rendering fails; the error is only logged.
    return img;
  }
}
