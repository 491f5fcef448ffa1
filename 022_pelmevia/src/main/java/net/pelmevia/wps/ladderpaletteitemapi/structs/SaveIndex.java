/*
 * Keeps an ordered list of entries, each pairing an index into a variable list with an optional
 * position, where a negative position means none. Positions are either left unset or set to the
 * list size at insertion, and offset can shift all of them at once, while pos reports unset ones
 * as null. IVarComparator orders entries by the datatype size of the variable each index points
 * to, largest first. createSorted merges several lists into one list sorted that way.
 */
package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

/**
 * Contains informations about index and positions of variables
 */
public class SaveIndex 
{   
    public class Data
    {
        private int index;
        private int pos;

        /**
         * 
         * @param i
         * @param p -1 para não usar a posição
         */
        public Data(int i, int p)
        {
            this.index = i;
            this.pos = p;
        }

        public int index(){return index;}
        public int pos(){return pos;}    
        public void offsetPos(int offset){pos = (pos + offset);}
    }
    
    private List<Data> listData;
    
    public SaveIndex()
    {
        listData = new ArrayList<>();
    }
    
    public List<Data> getDataList()
    {
        return listData;
    }
    
    /**
     * Inserts an index without position information
     * @param i 
     */
    public void add(int i)
    {
        this.add(i, false);
    }
    
    public void add(int i, boolean offsetAutomatic)
    {
        if(offsetAutomatic)
        {
            // The position is the current list size, for example 2 when two entries are already
            // present.
            listData.add(new Data(i, listData.size()));
        }
        else
        {
            listData.add(new Data(i, -1));
        }
    }
    
    public int index(int i)
    {
        return listData.get(i).index();
    }
    
    /**
     * @return the position, or null when no position is set
     */
    public Integer pos(int i)
    {
        Integer p = listData.get(i).pos();
        if(p < 0)
        {
            return null;
        }
        return p;
    }
    
    /**
     * Adds start to every position, unset ones included, so a -1 shifted by 3 becomes 2 and pos
     * then reports it.
     */
    public void offset(int start)
    {
        for(Data data : listData)
        {
            data.offsetPos(start);
        }
    }
    
    public int size()
    {
        return listData.size();
    }
    
    public static class IVarComparator implements Comparator<Data> 
    {
        private List<VARIABLE> listVar;
        
        public IVarComparator(List<VARIABLE> variableInputList)
        {
            this.listVar = variableInputList;
        }
        
        public List<VARIABLE> getVariables()
        {
            return listVar;
        }            
        
        @Override
        public int compare(Data a, Data b) 
        {
            // Returns sizeB minus sizeA, so larger types sort first, and a size of 0 counts as 32.
            // Collections.sort is stable, so equal sizes keep their order; each index must be
            // valid in the variable list.
            int sizeA = CodeStruct.getDataTypeSize(listVar.get(a.index()).getDatatype());
            if(sizeA == 0)
            {
                sizeA = 32;
            }
            int sizeB = CodeStruct.getDataTypeSize(listVar.get(b.index()).getDatatype());
            if(sizeB == 0)
            {
                sizeB = 32;
            }
            return (sizeB-sizeA);
        }
    }  
    
    public void sortByDataType(IVarComparator comp)
    {
        Collections.sort(listData, comp);
    }  
    
    public static SaveIndex createSorted(List<SaveIndex> listSaveIndex, IVarComparator comp)
    {
        SaveIndex allIndex = new SaveIndex();
        for(SaveIndex si:listSaveIndex)
        {
             // The merged list holds the same Data objects as the sources, so an offset on the
             // merged index also moves the positions in the sources.
             allIndex.getDataList().addAll(si.getDataList());
        }
        allIndex.sortByDataType(comp);
        return allIndex;
    }    
}
