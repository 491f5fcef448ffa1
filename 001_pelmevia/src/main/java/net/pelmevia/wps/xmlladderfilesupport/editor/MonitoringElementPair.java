/*
 * Pairs an argument string with the VARIABLE it resolved to, so it can serve as a key in
 * hash-based collections.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public class MonitoringElementPair {

      final public String strArg;
      final public VARIABLE var;
      
      public MonitoringElementPair(String strArg, VARIABLE var) {
         this.strArg = strArg;
         this.var = var;
      }

      public String getStrArg() {
         return strArg;
      }

      public VARIABLE getVar() {
         return var;
      }      
      
      /**
       * Two pairs are equal only when both fields of both pairs are non-null, the strings have the
       * same content and both refer to the very same VARIABLE instance.
       */
      @Override
      public boolean equals(Object obj) {
        if (!(obj instanceof MonitoringElementPair)) return false;
        MonitoringElementPair ep = (MonitoringElementPair)obj;
        if (ep.strArg == null) return false;
        if (ep.var == null) return false;
        if (this.strArg == null) return false;
        if (this.var == null) return false;
        if (ep.strArg.getClass() != this.strArg.getClass()) return false;
        if (ep.var.getClass() != this.var.getClass()) return false;
        if(ep.strArg.contentEquals(this.strArg) == false) return false;
        if (ep.var != this.var) return false;
        return true;
      } 
      
      @Override
      public int hashCode() {
          // Uses the identity hash of var, matching the identity test on var in equals; a null var
          // contributes 0.
          return 31 * (strArg == null ? 0 : strArg.hashCode()) + System.identityHashCode(var);
      }
}
