/*
 * Holds one ProcessListForModel per effect model, positioned by model index, filled and read by
 * ProcessCmdManager.
 */
package com.miribex.face.sggl.power.preprocess;

import java.util.ArrayList;

public class ProcessListForEffect {
    private ArrayList<ProcessListForModel> mProcessList = new ArrayList<>();

    public ProcessListForEffect() {

    }

    public void addEffectProcessList(int index, ProcessListForModel processList){
        // Insert shifts later entries; the index must lie between 0 and the current size, which
        // holds when callers add ascending from an emptied list.
        mProcessList.add(index, processList);
    }

    public void clearList(){
        if(mProcessList != null){
            mProcessList.clear();
        }
    }

    public ProcessListForModel getProcessBeanFromProcessList(int index){
        return mProcessList.get(index);
    }

    public int getSize(){
        if(mProcessList != null){
            return mProcessList.size();
        }
        return 0;
    }

    public ArrayList<ProcessListForModel> getProcessList() {
        return mProcessList;
    }

    public void setProcessList(ArrayList<ProcessListForModel> processList) {
        mProcessList = processList;
    }
}
