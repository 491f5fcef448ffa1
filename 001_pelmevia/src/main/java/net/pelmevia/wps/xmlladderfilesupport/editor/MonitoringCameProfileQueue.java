/*
 * Collects, in a thread-safe queue, one record per monitored profile element, with the element's
 * argument strings resolved to project variables. Adding an element builds a
 * MonitoringCameProfile, which reads arguments 3 to 6 and the instance name, then matches each
 * argument against the local, global and variable-list variables. Consumers take records one at a
 * time from the head of the queue.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;

public class MonitoringCameProfileQueue {
        
        /**
         * Reads arguments at indexes 3 to 6, so the element must have at least seven arguments, or
         * List.get throws. A VARIABLE field stays null when its argument is a literal or matches
         * no variable tag.
         */
        public class MonitoringCameProfile {
                private String strNumberOfPoints;
                final private String strMasterPoints, strSlavePoints, strCurveTypes;
                private VARIABLE varNumberOfPoints, varMasterPoints, varSlavePoints, varCurveTypes;
                final private String strInstance;

                public MonitoringCameProfile(ELEMENT elm, LocalVariables localVariablesController, GlobalVariables globalVariablesController, VariableListProvider stVariableList) {

                        List<String> strArguments = elm.getStrArguments();
                        strNumberOfPoints = strArguments.get(3);
                        strMasterPoints = strArguments.get(4);
                        strSlavePoints = strArguments.get(5);
                        strCurveTypes = strArguments.get(6);
                        strInstance = elm.getStrInstance();

                        // make a combined stream of local, global and variable-list variables
                        Supplier<Stream<VARIABLE>> variablesStream = () -> Stream.of(localVariablesController.getVARIABLE().stream(),
                        globalVariablesController.getVARIABLE().stream(),
                        stVariableList.getVARIABLE().stream())
                        .flatMap(e -> e);

                        // connect VARIABLE and ARGUMENT if argument is a variable
                        if (strNumberOfPoints.matches("^[0-9].*")) {
                                // this is a hardcoded number so keep it
                                varNumberOfPoints = null;
                        } else if (strNumberOfPoints.matches("^[a-zA-Z]+#.*")) {
                                // typed literal, keep only the value after '#'
                                int n = strNumberOfPoints.indexOf('#');
                                strNumberOfPoints = strNumberOfPoints.substring(n + 1);
                                varNumberOfPoints = null;
                        } else {
                                // Matching ignores case and compares against the normalized tag;
                                // only the first match is kept.
                                variablesStream.get().filter(e -> strNumberOfPoints.equalsIgnoreCase(Search.normalizeName(e.getTag()))
                                ).findFirst().ifPresent(e -> varNumberOfPoints = e);
                        }

                        // The master, slave and curve-type arguments skip the literal check and
                        // are always looked up as variable names.
                        variablesStream.get().filter(e -> strMasterPoints.equalsIgnoreCase(Search.normalizeName(e.getTag()))
                        ).findFirst().ifPresent(e -> varMasterPoints = e);

                        variablesStream.get().filter(e -> strSlavePoints.equalsIgnoreCase(Search.normalizeName(e.getTag()))
                        ).findFirst().ifPresent(e -> varSlavePoints = e);

                        variablesStream.get().filter(e -> strCurveTypes.equalsIgnoreCase(Search.normalizeName(e.getTag()))
                        ).findFirst().ifPresent(e -> varCurveTypes = e);

                }
                
                /**
                 * May differ from the raw argument, because a typed literal has already been
                 * reduced to its value after '#'.
                 */
                public String getStrNumberOfPoints() {
                   return strNumberOfPoints;
                }

                public String getStrMasterPoints() {
                   return strMasterPoints;
                }

                public String getStrSlavePoints() {
                   return strSlavePoints;
                }

                public String getStrCurveTypes() {
                   return strCurveTypes;
                }

                public VARIABLE getVarNumberOfPoints() {
                   return varNumberOfPoints;
                }

                public VARIABLE getVarMasterPoints() {
                   return varMasterPoints;
                }

                public VARIABLE getVarSlavePoints() {
                   return varSlavePoints;
                }

                public VARIABLE getVarCurveTypes() {
                   return varCurveTypes;
                }

                public String getStrInstance() {
                   return strInstance;
                }
                
                
        }
        /**
         * Concurrent queue, so add and pool may be called from different threads without extra
         * locking.
         */
        ConcurrentLinkedQueue<MonitoringCameProfile> q = new ConcurrentLinkedQueue<>();

        public void add(ELEMENT elm, LocalVariables localVariablesController, GlobalVariables globalVariablesController, VariableListProvider stVariableList) {
           MonitoringCameProfile mcp = new MonitoringCameProfile(elm, localVariablesController, globalVariablesController, stVariableList);
           q.add(mcp);
        }
        
        /**
         * Removes and returns the oldest record, or null when the queue is empty.
         */
        public MonitoringCameProfile pool() {
            return q.poll();
        }
        
        public int size() {
            return q.size();
        }
        
        public void clear() {
            q.clear();
        }
}
