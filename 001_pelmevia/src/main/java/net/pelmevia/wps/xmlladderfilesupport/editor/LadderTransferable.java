/*
 * Carries ladder content as text for the clipboard and drag and drop, in one of two custom
 * flavors: serialized elements or serialized rungs. Each constructor fills only one of the two
 * strings and sets the single matching flavor, so a given instance offers elements or rungs, never
 * both. Serialization is delegated to RungController, and getTransferData serves the chosen string
 * either as a byte stream or directly.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;

public class LadderTransferable implements Transferable, ClipboardOwner {

   /**
    * Only the field that matches the chosen flavor is filled; the other stays null.
    */
   String strElement = null;
   String strRung = null;
   DataFlavor[] flavors;
   public static final DataFlavor elementFlavor
           = new DataFlavor("application/wps-elm",
                   "WPS LADDER ELEMENT");
   
   public static final DataFlavor rungFlavor
           = new DataFlavor("application/wps-rng",
                   "WPS LADDER RUNG");
                   

   /**
    * Single element: its serialized form is stored with no trailing newline.
    */
   public LadderTransferable(ELEMENT elm) {
      strElement = RungController.getStrElement(elm);
      flavors = new DataFlavor[]{elementFlavor};
   }

   /**
    * Concatenates every dragged element, each followed by a newline. When the selection contains a
    * RUNG, all of that rung's elements are added and the loop then stops, so anything listed after
    * the first rung is dropped.
    */
   public LadderTransferable(RungCanvas rngCanvas) {
      strElement = "";
      for (GetLadderElements gElm : rngCanvas.getMouseDraggedSelectedElements()) {
        if(gElm instanceof ELEMENT) {
          String strDraggedElement = RungController.getStrElement((ELEMENT) gElm);
          strElement = strElement + strDraggedElement + "\n";
        }
        else if (gElm instanceof RUNG) {
           for(ELEMENT elm : gElm.getELEMENT() ) {
              String strDraggedElement = RungController.getStrElement(elm);
              strElement = strElement + strDraggedElement + "\n";
           }
           break;
      }
     }
     flavors = new DataFlavor[]{elementFlavor};
   }
   
   public LadderTransferable(RUNG rng) {
      strRung = RungController.getStrRung(rng);
      flavors = new DataFlavor[]{rungFlavor};
   }
   
   /**
    * Concatenates every dragged rung of the canvas, each followed by a newline; with no rungs
    * selected, the payload is an empty string.
    */
   public LadderTransferable(LadderCanvas lddCanvas) {
      strRung = "";
      for (RungCanvas rngCanvas : lddCanvas.getMouseDraggedSelectedRungs()) {
        String strDraggedRung = RungController.getStrRung(rngCanvas.getRng());
        strRung = strRung + strDraggedRung + "\n";
     }
     flavors = new DataFlavor[]{rungFlavor};
   }
   
   

   @Override
   public DataFlavor[] getTransferDataFlavors() {
      return flavors;
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor) {
      for (DataFlavor flavor1 : flavors) {
         if (flavor1.equals(flavor)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns a stream over the string's bytes in the platform default charset. An unsupported
    * flavor yields null instead of an UnsupportedFlavorException.
    */
   @Override
   public Object getTransferData(DataFlavor flavor)
           throws UnsupportedFlavorException, IOException {

      if (isDataFlavorSupported(flavor)) {
         if (flavor == elementFlavor) {
            return new ByteArrayInputStream(strElement.getBytes());
         }
         if (flavor == rungFlavor) {
            return new ByteArrayInputStream(strRung.getBytes());
         }
      }
      return null;
   }
   
   /**
    * Returns the string directly, choosing by the first flavor; every constructor sets exactly one
    * flavor.
    */
   public String getTransferData() {
      if(flavors[0] == elementFlavor) {
         return strElement;
      }
      else if(flavors[0] == rungFlavor) {
         return strRung;
      }
      return null;
   }

   /**
    * Only logs to standard output; no state is released when ownership is lost.
    */
   @Override
   public void lostOwnership(Clipboard clipboard, Transferable contents) {
      System.out.println("Clipboard contents replaced");
   }
}
