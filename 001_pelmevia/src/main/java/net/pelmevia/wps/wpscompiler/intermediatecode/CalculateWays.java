/*
 * Splits a ladder rung into ways, each an ordered list of the elements met on one path through the
 * rung up to its output, and then reduces those ways around function blocks. calcRungWays walks
 * the rung tree, and each parallel group without an auxiliary-rung entry clones the current way
 * once per branch. The ways map and the nway counter are fields shared by all the walkers, and
 * calcRungWays resets both, so one instance handles one rung walk at a time. Later passes edit the
 * returned map in place: they cut ways to start at a function block, null out duplicates, find the
 * elements shared by ways and strip them. FBWays gathers, for each FUNCTION element, copies of the
 * ways passing through it, and these get the same passes per block.
 */
package net.pelmevia.wps.wpscompiler.intermediatecode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import net.pelmevia.wps.xmlladderapi.xmlclasses.GetLadderElements;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;

public class CalculateWays {
    
    // Function blocks and their ways, keyed in insertion order
    public class FBWays {
        /**
         * Kept beside the map so keySet can return a List in first-insertion order; put appends
         * here on every call, so a repeated key would be listed twice, which findFbWays avoids by
         * checking containsKey first.
         */
        List<ELEMENT> keys = new ArrayList<>();
        Map<ELEMENT,List<List<ELEMENT>>> fbways = new LinkedHashMap<>();

        public boolean containsKey(ELEMENT key){
            return fbways.containsKey(key);
        }

        public void put(ELEMENT key, List<List<ELEMENT>> value) {
            keys.add(key);
            fbways.put(key, value);
        }

        public List<List<ELEMENT>> get(ELEMENT key) {
            return fbways.get(key);
        }

        /**
         * Returns the keys field itself, not a copy.
         */
        public List<ELEMENT> keySet() {
            return keys;
        }

        public int size() {
            return fbways.size();
        }
    }

    /**
     * Ways of the current rung by number; a null entry is a way that was split into parallel
     * branches or dropped as a duplicate. Each calcRungWays call replaces the whole map.
     */
    private Map<Integer,List<ELEMENT>> ways = null;
    /**
     * Last way number handed out during a walk. The two intersection methods reset it to 1 and
     * reuse it as their own result counter.
     */
    private Integer nway = null;
    
    /**
     * Collects into pureGroupElements the SERIES and PARALLEL groups that hold no function block,
     * searching depth-first through the given container.
     */
    public void findPureGroupElements(GetLadderElements elm, List<ELEMENT> pureGroupElements) {
        for (ELEMENT intelm : elm.getELEMENT()) {
            String strElementType = getStrElementType(intelm);            
            switch (strElementType) 
                {
                // A group without a function block is taken whole and not searched further; a
                // group holding one is searched for smaller function-free groups inside it.
                case "SERIES": case "PARALLEL": {if(!hasFunction(intelm)) pureGroupElements.add(intelm); else findPureGroupElements(intelm, pureGroupElements); break;}
                case "OUTPUT": case "FAKEINPUT": case "FAKEOUTPUT": case "CONTACT": case "COIL": case "FUNCTION": break; 
                // Any other type, such as INPUT, is treated as a container and searched.
                default: findPureGroupElements(intelm, pureGroupElements);  
                }
        }
    }

    /**
     * A rung counts as empty only when it holds exactly a FAKEINPUT followed by a FAKEOUTPUT;
     * every other shape, including other two-element rungs, is reported as not empty.
     */
    public boolean notEmpty(RUNG rng) {
        List<ELEMENT> elms = rng.getELEMENT();
        if(elms.size() == 2) {
            String strElementType1 = getStrElementType(elms.get(0));
            String strElementType2 = getStrElementType(elms.get(1));
            if(strElementType1.contentEquals("FAKEINPUT") && strElementType2.contentEquals("FAKEOUTPUT")) return false;
        }
        return true;
    }

    /**
     * Depth-first search for a FUNCTION element. Meeting OUTPUT, FAKEINPUT or FAKEOUTPUT ends the
     * search of the current list with false, so later siblings at that level are not examined; a
     * false from a nested call only ends that nested search and the outer loop carries on.
     */
    public boolean hasFunction(GetLadderElements elm) {
        for (ELEMENT intelm : elm.getELEMENT()) {
            String strElementType = getStrElementType(intelm);            
            switch (strElementType) 
                {
                case "FUNCTION": return true;
                case "OUTPUT": case "FAKEINPUT": case "FAKEOUTPUT": return false;
                case "CONTACT": case "COIL": break; 
                default: if(hasFunction(intelm)) return true;
                }            
        }
        return false;
    }

    /**
     * Same search as hasFunction but for PARALLEL; a FUNCTION is treated as a leaf and not
     * searched inside.
     */
    public boolean hasParallel(GetLadderElements elm) {
        for (ELEMENT intelm : elm.getELEMENT()) {
            String strElementType = getStrElementType(intelm);            
            switch (strElementType) 
                {
                case "PARALLEL": return true;
                case "OUTPUT": case "FAKEINPUT": case "FAKEOUTPUT": return false;
                case "FUNCTION": case "CONTACT": case "COIL": break; 
                default: if(hasParallel(intelm)) return true;
                }            
        }
        return false;
    }

    /**
     * Starts a fresh ways map with way 1 empty and walks from the rung's first child. auxrungs
     * maps a group to the name of a contact that stands in for the whole group; auxelms caches the
     * contact built for each name and is filled here. The returned map is the ways field itself.
     */
    public Map<Integer,List<ELEMENT>> calcRungWays(RUNG rng, Map<ELEMENT,String> auxrungs, Map<String,ELEMENT> auxelms) {

        ways = new LinkedHashMap<>();
        nway = 1;
        ways.put(nway, new ArrayList<>());
        ELEMENT firstChild = getFirstChild(rng);            
        // Example: an INPUT holding C1, a parallel of C2 and C3, then C4 ends with way 1 null, way
        // 2 = [C1, C2, C4] and way 3 = [C1, C3, C4].
        walkMainElements(firstChild, ways.get(nway), auxrungs, auxelms);

        return ways;

    }

    /**
     * Each FUNCTION element becomes a key listing a copy of every non-null way it lies on; a way
     * with two function blocks is copied under both. The copies let later passes cut one block's
     * ways without touching the rung ways or another block's lists.
     */
    public FBWays findFbWays(Map<Integer,List<ELEMENT>> ways) {
        
        FBWays fbways = new FBWays();
        Set<Entry<Integer, List<ELEMENT>>> entrySet = ways.entrySet();
        for (Entry<Integer, List<ELEMENT>> entry : entrySet) {
            List<ELEMENT> way = entry.getValue();
            if(way != null){
                for (ELEMENT elm : way) {
                    String strElementType = elm.getStrElementType();
                    if(strElementType.contentEquals("FUNCTION")){
                        if(!fbways.containsKey(elm)) fbways.put(elm, new ArrayList<>());
                        fbways.get(elm).add(new ArrayList(way));
                    }
                }
            }
        }
        return fbways;

    }

    /**
     * Cuts each way so it starts at its last FUNCTION element, for example [C1, F1, C2, F2, C3]
     * becomes [F2, C3]; a way without one is stored back as the same list.
     */
    public void simplifyWays(Map<Integer,List<ELEMENT>> ways) {

        Set<Entry<Integer, List<ELEMENT>>> entrySet = ways.entrySet();
        for (Entry<Integer, List<ELEMENT>> entry : entrySet) {
            List<ELEMENT> way = entry.getValue();
            if(way == null || way.isEmpty()) continue;
            List<ELEMENT> simpleway = way;
            // The loop does not stop at the first FUNCTION, so each later one overwrites simpleway
            // and the last one wins.
            for (int i = 0; i < way.size(); i++) {
                ELEMENT elm = way.get(i); 
                String strElementType = getStrElementType(elm);
                if(strElementType.contentEquals("FUNCTION")) {
                    simpleway = new ArrayList<>(way.subList(i, way.size()));
                }
            }
            ways.put(entry.getKey(), simpleway);
        }

    }

    /**
     * Sets to null every way whose element set equals that of an earlier live way, ignoring order
     * and repeats, so the first copy survives. A way nulled here is skipped afterwards, both as
     * the reference and as a candidate.
     */
    public void verifyRepeatedWays(Map<Integer,List<ELEMENT>> ways) {

        Set<Entry<Integer, List<ELEMENT>>> entrySet1 = ways.entrySet();
        for (Entry<Integer, List<ELEMENT>> key : entrySet1) {
            List<ELEMENT> way = key.getValue();
            if(way == null || way.isEmpty()) continue;
            Set<ELEMENT> s1 = new HashSet<>(way);
            Set<Entry<Integer, List<ELEMENT>>> entrySet2 = ways.entrySet();
            for (Entry<Integer, List<ELEMENT>> otherkey : entrySet2) {
                if(otherkey.getKey() == key.getKey()) continue;
                List<ELEMENT> otherway = otherkey.getValue();
                if(otherway == null || otherway.isEmpty()) continue;
                Set<ELEMENT> s2 = new HashSet<>(otherway);
                if(s1.equals(s2)){
                    ways.put(otherkey.getKey(), null);
                }
            }
            
        }

    }

    /**
     * For each live way, keeps the elements it shares with every other live way, in the way's own
     * order, and stores the non-empty results under new numbers from 1. A way with no other live
     * way gives no entry.
     */
    public Map<Integer,List<ELEMENT>> calculateIntersectionsWays(Map<Integer,List<ELEMENT>> ways) {

        nway = 1;
        Map<Integer,List<ELEMENT>> intersections = new LinkedHashMap<>();

        Set<Entry<Integer, List<ELEMENT>>> entrySet1 = ways.entrySet();
        for (Entry<Integer, List<ELEMENT>> key : entrySet1) {
            List<ELEMENT> way = key.getValue();
            if(way == null || way.isEmpty()) continue;
            Set<ELEMENT> s1 = new HashSet<>(way);
            List<ELEMENT> intersection = null;
            Set<Entry<Integer, List<ELEMENT>>> entrySet2 = ways.entrySet();
            for (Entry<Integer, List<ELEMENT>> otherkey : entrySet2) {
                if(otherkey.getKey() == key.getKey()) continue;
                List<ELEMENT> otherway = otherkey.getValue();
                if(otherway == null || otherway.isEmpty()) continue;
                Set<ELEMENT> s2 = new HashSet<>(otherway);
                // s1 shrinks with each retainAll, so after the inner loop it is the part common to
                // all ways; for [A, B, C], [A, B, D], [A, E] each of the three ways yields [A].
                s1.retainAll(s2);
                // Rebuilt on every pass, so only the list from the last other way survives, which
                // already reflects every earlier retainAll.
                intersection = new ArrayList<>();
                for (ELEMENT elm : way) {
                    if(s1.contains(elm)) intersection.add(elm);    
                }                
            }
            if(intersection != null && !intersection.isEmpty()) {
                intersections.put(nway, intersection); 
                nway++;
            }
        }
        return intersections;

    }

    /**
     * Same duplicate removal as verifyRepeatedWays, applied to intersections; in the example above
     * the three [A] lists become one [A] and two nulls.
     */
    public void removeRepeatedIntersections(Map<Integer,List<ELEMENT>> intersections) {

        Set<Entry<Integer, List<ELEMENT>>> entrySet1 = intersections.entrySet();
        for (Entry<Integer, List<ELEMENT>> key : entrySet1) {
            List<ELEMENT> intersection = key.getValue();
            if(intersection == null || intersection.isEmpty()) continue;
            Set<ELEMENT> s1 = new HashSet<>(intersection);
            Set<Entry<Integer, List<ELEMENT>>> entrySet2 = intersections.entrySet();
            for (Entry<Integer, List<ELEMENT>> otherkey : entrySet2) {
                if(otherkey.getKey() == key.getKey()) continue;
                List<ELEMENT> otherintersection = otherkey.getValue();
                if(otherintersection == null || otherintersection.isEmpty()) continue;
                Set<ELEMENT> s2 = new HashSet<>(otherintersection);
                if(s1.equals(s2)){
                    intersections.put(otherkey.getKey(), null);
                }
            }            
        }

    }

    /**
     * Deletes every element of every live intersection from every live way, editing the way lists
     * in place; remove(Object) takes out one occurrence per element per intersection. Continuing
     * the example, the ways become [B, C], [B, D] and [E].
     */
    public void removeIntersectionsInWays(Map<Integer,List<ELEMENT>> ways,Map<Integer,List<ELEMENT>> intersections) {

        Set<Entry<Integer, List<ELEMENT>>> entrySet1 = intersections.entrySet();
        for (Entry<Integer, List<ELEMENT>> key1 : entrySet1) {
            List<ELEMENT> intersection = key1.getValue();
            if(intersection == null || intersection.isEmpty()) continue;
            for (ELEMENT elm : intersection) {
                if(elm == null) continue;
                Set<Entry<Integer, List<ELEMENT>>> entrySet2 = ways.entrySet();
                for (Entry<Integer, List<ELEMENT>> key2 : entrySet2) {
                    List<ELEMENT> way = key2.getValue();
                    if(way == null || way.isEmpty()) continue;
                    if(way.contains(elm)) way.remove(elm);
                }
            }            
        }

    }

    /**
     * Replaces each way stored under a function block with the part of it that leads into that
     * block, as worked out by simplifyFbWay. Only list slots are set, so the index loop is
     * unaffected.
     */
    public void simplifyFbWays(FBWays fbways) {

        List<ELEMENT> keySet1 = fbways.keySet();
        for (ELEMENT fb : keySet1) {
            List<List<ELEMENT>> wayslist = fbways.get(fb);
            if(wayslist == null || wayslist.isEmpty()) continue;
            for (int i = 0; i < wayslist.size(); i++) {
                List<ELEMENT> way = wayslist.get(i);
                if(way == null || way.isEmpty()) continue;
                List<ELEMENT> simpleway = simplifyFbWay(way, fb, null);
                wayslist.set(i, simpleway);    
            }            
        }

    }

    // Cuts the way before fb, restarting it at any other function block found on the way
    private List<ELEMENT> simplifyFbWay(List<ELEMENT> way, ELEMENT fb, ELEMENT ignoreFb) {

        // Returned unchanged, as the same list, when neither fb nor another function block is met.
        List<ELEMENT> simpleway = way;
        for (int i = 0; i < way.size(); i++) {
            ELEMENT elm = way.get(i);
            // Reaching fb returns everything before it, so fb itself is dropped. Example for fb F2
            // on [C1, F1, C2, F2, C3]: F1 at index 1 restarts the search on [F1, C2, F2, C3] with
            // F1 ignored, which then returns [F1, C2].
            if(elm == fb) { 
                simpleway = new ArrayList<>(way.subList(0, i));
                return simpleway;
            }
            // ignoreFb keeps the block that the restarted list begins with from causing another
            // restart at index 0, which would recurse on the same list without end.
            if(elm != ignoreFb) {          
                String strElementType = getStrElementType(elm);
                if(strElementType.contentEquals("FUNCTION")) {
                    simpleway = new ArrayList<>(way.subList(i, way.size()));
                    return simplifyFbWay(simpleway, fb, elm);
                }    
            }        
        }
        return simpleway;

    }

    /**
     * Within each block's list, sets to null any other way with the same element set as a live
     * way; ways are told apart by list identity, so a way never nulls itself and the earliest copy
     * is kept. ArrayList.set is not a structural change, so the for-each carries on and skips the
     * nulled slots.
     */
    public void verifyRepeatedFbWays(FBWays fbways) {

        List<ELEMENT> keySet1 = fbways.keySet();
        for (ELEMENT fb : keySet1) {
            List<List<ELEMENT>> wayslist = fbways.get(fb);
            if(wayslist == null || wayslist.isEmpty()) continue;
            for (List<ELEMENT> way : wayslist) {
                if(way == null || way.isEmpty()) continue;
                Set<ELEMENT> s1 = new HashSet<>(way);
                for (int i = 0; i < wayslist.size(); i++) {
                    List<ELEMENT> otherway = wayslist.get(i);
                    if(way != otherway && otherway != null && !otherway.isEmpty()){
                        Set<ELEMENT> s2 = new HashSet<>(otherway);
                        if(s1.equals(s2)){
                            wayslist.set(i, null);
                        }
                    }
                }
            }            
        }

    }

    /**
     * Same common-element calculation as calculateIntersectionsWays, run on one block's list of
     * ways with other ways recognised by list identity; it resets the shared nway counter to
     * number its results from 1.
     */
    public Map<Integer,List<ELEMENT>> calculateIntersectionsFbWays(List<List<ELEMENT>> wayslist) {

        nway = 1;
        Map<Integer,List<ELEMENT>> intersectionsFbWay = new LinkedHashMap<>();

        for (List<ELEMENT> way : wayslist) {
            if(way == null || way.isEmpty()) continue;
            Set<ELEMENT> s1 = new HashSet<>(way);
            List<ELEMENT> intersection = null;
            for (List<ELEMENT> otherway : wayslist) {
                if(otherway == null || otherway.isEmpty() || way == otherway) continue;
                Set<ELEMENT> s2 = new HashSet<>(otherway);
                s1.retainAll(s2);
                intersection = new ArrayList<>();
                for (ELEMENT elm : way) {
                    if(s1.contains(elm)) intersection.add(elm);    
                }                
            }
            if(intersection != null && !intersection.isEmpty()) {
                intersectionsFbWay.put(nway, intersection); 
                nway++;
            }
        }

        return intersectionsFbWay;

    }

    /**
     * Same in-place deletion as removeIntersectionsInWays, applied to one block's ways.
     */
    public void removeIntersectionsInFbWays(List<List<ELEMENT>> wayslist,Map<Integer,List<ELEMENT>> intersectionsFbWay) {

        Set<Entry<Integer, List<ELEMENT>>> entrySet1 = intersectionsFbWay.entrySet();
        for (Entry<Integer, List<ELEMENT>> key1 : entrySet1) {
            List<ELEMENT> intersection = key1.getValue();
            if(intersection == null || intersection.isEmpty()) continue;
            for (ELEMENT elm : intersection) {
                if(elm == null) continue;
                for (List<ELEMENT> way : wayslist) {
                    if(way == null || way.isEmpty()) continue;
                    if(way.contains(elm)) way.remove(elm);
                }
            }            
        }

    }

    private String getStrElementType(ELEMENT elm) {
        return elm.getStrElementType();
    }

    /**
     * Precondition: the container has at least one child, otherwise List.get(0) throws
     * IndexOutOfBoundsException.
     */
    private ELEMENT getFirstChild(GetLadderElements elm) {
        return elm.getELEMENT().get(0);
    }

    /**
     * Next sibling in the parent's child list, or null for the last child or an element without a
     * parent. The parent is cast to GetLadderElements, so it has to be a container.
     */
    private ELEMENT getNextElement(ELEMENT elm) {
        GetLadderElements parent = (GetLadderElements)elm.getParent();
        if(parent != null) {
            int next = parent.getELEMENT().indexOf(elm)+1;
            if(next < parent.getELEMENT().size()) 
                return parent.getELEMENT().get(next);
        }
        return null;
    }

    // Next element in series, climbing out of enclosing groups that are not parallel branches
    private ELEMENT getNextSeriesElement(ELEMENT elm) {
        ELEMENT nextSeriesElement = null;
        Object parent = elm.getParent();
        if(parent instanceof ELEMENT){
            String strParentElementType = ((ELEMENT)parent).getStrElementType();
            // Siblings inside a PARALLEL are alternative branches, not what follows in series, so
            // none is taken here.
            if(!strParentElementType.contentEquals("PARALLEL")) {
                nextSeriesElement = getNextElement(elm);
            }
        } else {
            nextSeriesElement = getNextElement(elm);
        }
        // No successor at this level: climb the ancestors and take the first next sibling found; a
        // sibling lying under a PARALLEL belongs to another branch, so the climb goes one level
        // further.
        if(nextSeriesElement == null) {
            while (parent instanceof ELEMENT) {
                nextSeriesElement = getNextElement((ELEMENT)parent);
                if(nextSeriesElement != null) {
                    Object nextSeriesElementParent = nextSeriesElement.getParent();
                    if(nextSeriesElementParent instanceof ELEMENT) {
                        String strElementType = ((ELEMENT)nextSeriesElementParent).getStrElementType();
                        if(strElementType.contentEquals("PARALLEL")) {
                            parent = ((ELEMENT)parent).getParent();
                            continue;
                        }
                    }
                    break;
                }
                // This ancestor was the last child; keep climbing while the parent is an ELEMENT.
                parent = ((ELEMENT)parent).getParent();
            }
        }
        return nextSeriesElement;
    }

    /**
     * Walks the rung's top-level elements: an INPUT group is walked by walkInputElements,
     * FAKEINPUT adds nothing, an output ends the walk and any other element is added once.
     */
    private void walkMainElements(ELEMENT child, List<ELEMENT> way, Map<ELEMENT,String> auxrungs, Map<String,ELEMENT> auxelms) {
        while (child != null) {            
            String strElementType = getStrElementType(child);                
            switch (strElementType) 
                {    
                // If the input split into parallel ways, way has been cleared and its map entry
                // set to null; the branch ways were completed inside that call.
                case "INPUT": walkInputElements(getFirstChild(child), way,  auxrungs, auxelms); break;                                                    
                case "FAKEINPUT": break;
                case "OUTPUT": case "FAKEOUTPUT": return;
                default: if(!way.contains(child)) way.add(child); break;
                } 
            child = getNextElement(child);
        }
    }

    /**
     * Walks the children of an INPUT group in series into way until an output or the last child.
     */
    private void walkInputElements(ELEMENT child, List<ELEMENT> way, Map<ELEMENT,String> auxrungs, Map<String,ELEMENT> auxelms) {
        while (child != null) {            
            String strElementType = getStrElementType(child);                
            switch (strElementType) 
                {    
                case "PARALLEL": {
                    // A parallel group with an auxiliary rung is replaced by its auxiliary contact
                    if(auxrungs.containsKey(child)) {
                        String strVX = auxrungs.get(child);
                        // The contact is built once per name and kept in auxelms, so every way
                        // holds the same object for that name and the set comparisons and
                        // intersections treat it as one element.
                        if(auxelms.containsKey(strVX)) way.add(auxelms.get(strVX));
                        else {
                            ELEMENT vxElm = new ELEMENT();
                            vxElm.setStrElementType("CONTACT");
                            vxElm.setStrLadderType("FB_NOCONTACT");
                            vxElm.getStrArguments().add(strVX);
                            auxelms.put(strVX, vxElm);
                            way.add(vxElm);
                        }
                    } else {
                        // The branches carry the walk past the group themselves, so this way ends
                        // here.
                        createParallelWays(child, way, auxrungs, auxelms);
                        return;
                    }   
                } break;
                case "OUTPUT": case "FAKEOUTPUT": return;
                default: if(!way.contains(child)) way.add(child); break;
                } 
            child = getNextElement(child);            
        }
    }

    /**
     * Walks a SERIES group's children into way. Returns true when the group is used up or an
     * output is met, telling the caller to go on after the group; returns false when a parallel
     * group was split, because the branch ways have already been walked to the end.
     */
    private boolean walkSeriesElements(ELEMENT child, List<ELEMENT> way, Map<ELEMENT,String> auxrungs, Map<String,ELEMENT> auxelms) {
        while (child != null) {            
            String strElementType = getStrElementType(child); 
            switch (strElementType) 
                {  
                case "OUTPUT": case "FAKEOUTPUT": return true;
            case "PARALLEL": {
                    if(auxrungs.containsKey(child)) {
                        String strVX = auxrungs.get(child);
                        if(auxelms.containsKey(strVX)) way.add(auxelms.get(strVX));
                        else {
                            ELEMENT vxElm = new ELEMENT();
                            vxElm.setStrElementType("CONTACT");
                            vxElm.setStrLadderType("FB_NOCONTACT");
                            vxElm.getStrArguments().add(strVX);
                            auxelms.put(strVX, vxElm);
                            way.add(vxElm);
                        }
                    } else {
                        createParallelWays(child, way, auxrungs, auxelms);
                        return false;
                    }   
                } break;
                default: if(!way.contains(child)) way.add(child); break;
                } 
            child = getNextElement(child);            
        }
        return true;
    }

    /**
     * Adds one branch of a parallel group to way: a SERIES branch becomes its auxiliary contact or
     * is walked by walkSeriesElements, any other element is added once. The result tells
     * createParallelWays whether to continue the way after the group.
     */
    private boolean walkParallelElements(ELEMENT child, List<ELEMENT> way, Map<ELEMENT,String> auxrungs, Map<String,ELEMENT> auxelms) {
        
            String strElementType = getStrElementType(child);            
            switch (strElementType) 
                {  
                case "SERIES": {
                    if(auxrungs.containsKey(child)) {
                        String strVX = auxrungs.get(child);
                        if(auxelms.containsKey(strVX)) way.add(auxelms.get(strVX));
                        else {
                            ELEMENT vxElm = new ELEMENT();
                            vxElm.setStrElementType("CONTACT");
                            vxElm.setStrLadderType("FB_NOCONTACT");
                            vxElm.getStrArguments().add(strVX);
                            auxelms.put(strVX, vxElm);
                            way.add(vxElm);
                        }
                        return true;
                    } else {
                        return walkSeriesElements(getFirstChild(child), way, auxrungs, auxelms);  
                    }   
                    } 
                default: if(!way.contains(child)) way.add(child); break;
                } 
            return true;            
    }

    // Each branch of the parallel group gets its own way, copied from the current one
    private void createParallelWays(ELEMENT child, List<ELEMENT> way, Map<ELEMENT,String> auxrungs, Map<String,ELEMENT> auxelms) {
        // Read before any branch is numbered, so it is the number last stored, the way that is
        // cleared at the end.
        Integer oldway = nway;   
        ELEMENT childchild = getFirstChild(child );
        // Computed once, since every branch goes on with the same elements after the group.
        ELEMENT nextSeriesElement = getNextSeriesElement(child);
        while (childchild != null) {
            nway++;            
            ways.put(nway, new ArrayList<>());
            // Each branch starts from a copy of the elements gathered so far; nested groups in the
            // branch may take further numbers before the next branch is made.
            ways.get(nway).addAll(way);            
            // A false result means the branch split again and its ways are already complete, so
            // nothing is appended after the group.
            if(walkParallelElements(childchild, ways.get(nway), auxrungs, auxelms)) 
                if(nextSeriesElement != null) walkParallelNextElements(nextSeriesElement, ways.get(nway), auxrungs, auxelms);
            childchild = getNextElement(childchild);
        }
        // The split way is emptied and its entry set to null so later passes skip it; clearing
        // also empties the list for callers still holding it.
        List<ELEMENT> getway = ways.get(oldway);
        if(getway != null) {
            getway.clear();        
            ways.put(oldway,null);
        }
    }

    /**
     * Continues a branch way after its parallel group, moving by getNextSeriesElement so the walk
     * can leave enclosing groups, until an output or no next element. A further parallel split
     * ends this walk, since the new branches finish themselves.
     */
    private void walkParallelNextElements(ELEMENT child, List<ELEMENT> way, Map<ELEMENT,String> auxrungs, Map<String,ELEMENT> auxelms) {
        while (child != null) {            
            String strElementType = getStrElementType(child); 
            switch (strElementType) 
                {  
                    case "OUTPUT": case "FAKEOUTPUT": return;
                    case "INPUT": 
                        walkInputElements(getFirstChild(child), way, auxrungs, auxelms);
                        break;                           
                    case "SERIES":
                        if(auxrungs.containsKey(child)) {
                            String strVX = auxrungs.get(child);
                            if(auxelms.containsKey(strVX)) {
                                way.add(auxelms.get(strVX));
                            } else {
                                ELEMENT vxElm = new ELEMENT();
                                vxElm.setStrElementType("CONTACT");
                                vxElm.setStrLadderType("FB_NOCONTACT");
                                vxElm.getStrArguments().add(strVX);
                                auxelms.put(strVX, vxElm);
                                way.add(vxElm);
                            }
                        } else {
                            // Stop when the series split into parallel ways, whose walks are
                            // already complete.
                            if(!walkSeriesElements(getFirstChild(child), way, auxrungs, auxelms)) return;
                        }
                            break;
                    case "PARALLEL": 
                        if(auxrungs.containsKey(child)) {
                            String strVX = auxrungs.get(child);
                            if(auxelms.containsKey(strVX)) {
                                way.add(auxelms.get(strVX));
                            } else {
                                ELEMENT vxElm = new ELEMENT();
                                vxElm.setStrElementType("CONTACT");
                                vxElm.setStrLadderType("FB_NOCONTACT");
                                vxElm.getStrArguments().add(strVX);
                                auxelms.put(strVX, vxElm);
                                way.add(vxElm);
                            }
                            break;
                        }
                        createParallelWays(child, way, auxrungs, auxelms);  
                        return;
                    default: if(!way.contains(child)) way.add(child); break;
                    } 
            child = getNextSeriesElement(child);
        }
    }
}
