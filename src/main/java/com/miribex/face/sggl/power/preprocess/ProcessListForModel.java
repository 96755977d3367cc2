/*
 * Ordered list of ProcessBean steps for one model, in the order they appear in the JSON
 * "process_list" array.
 */
package com.miribex.face.sggl.power.preprocess;

import java.util.ArrayList;

public class ProcessListForModel {
    ArrayList<ProcessBean> mProcessList = new ArrayList<>();

    public ProcessListForModel() {

    }

    public void addProcessBeanForProcessList(int index, ProcessBean processBean){
        // Index must not exceed the current size; sequential indices from 0 simply append.
        mProcessList.add(index, processBean);
    }

    public ProcessBean getProcessBeanFromProcessList(int index){
        return mProcessList.get(index);
    }

    public int getSize(){
        if(mProcessList != null){
            return mProcessList.size();
        }

        return 0;
    }

    public ArrayList<ProcessBean> getProcessList() {
        return mProcessList;
    }

    public void setProcessList(ArrayList<ProcessBean> processList) {
        mProcessList = processList;
    }
}
