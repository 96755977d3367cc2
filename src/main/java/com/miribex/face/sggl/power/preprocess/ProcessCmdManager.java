/*
 * Parses each model's pre-process JSON from an EffectModelList into per-model lists of ProcessBean
 * entries. It keeps them, indexed by model position, in one ProcessListForEffect held by a lazily
 * created singleton. setEffectProcessList must run before getModelProcessList can return anything.
 * Each call clears the previous lists and rebuilds them from index 0 upward, so positions in the
 * effect list match model indices.
 */
package com.miribex.face.sggl.power.preprocess;

import app.render.EffectModelList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessCmdManager {
    private static ProcessCmdManager instance;

    private ProcessListForEffect mProcessListForEffect = new ProcessListForEffect();

    public static ProcessCmdManager getInstance() {
        if (instance == null) {
            synchronized (ProcessCmdManager.class) {
                if (instance == null) {
                    instance = new ProcessCmdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the "process_list" array. Each item must have "type" and "name"; "value" is optional
     * and stays unset when absent. Any parse failure is caught and printed, so the result holds
     * only the items read before the failure, or none at all.
     */
    private ProcessListForModel parsePreProcessJson(String content) {
        ProcessListForModel modelProcessList = new ProcessListForModel();
        try {
            JSONObject jsonObject = new JSONObject(content);

            JSONArray processListJson = jsonObject.getJSONArray("process_list");
            for (int j = 0; j < processListJson.length(); j++) {
                JSONObject processItem = (JSONObject) processListJson.get(j);
                ProcessBean processBean = new ProcessBean();
                processBean.setType(processItem.getString("type"));
                processBean.setName(processItem.getString("name"));
                if (processItem.has("value")) {
                    processBean.setValue(processItem.getString("value"));
                }
                // Indices run 0, 1, 2… into an initially empty list, so each insert appends and
                // JSON order is preserved.
                modelProcessList.addProcessBeanForProcessList(j, processBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return modelProcessList;
    }

    /**
     * 返回pre_process属性的process_list
     */
    public ProcessListForModel getModelProcessList(int modelIndex){
        //是否包含pre_process
        if(mProcessListForEffect != null && mProcessListForEffect.getSize() > modelIndex){
            // An index at or beyond the stored count returns null instead of throwing.
            return mProcessListForEffect.getProcessBeanFromProcessList(modelIndex);
        }
        return null;
    }

    public void setEffectProcessList(EffectModelList effectModelList){
        if(mProcessListForEffect != null){
            mProcessListForEffect.clearList();
        }

        // Index i here is the same index later passed to getModelProcessList to fetch this model's
        // steps.
        for (int i = 0; i < effectModelList.size(); i++) {
            ProcessListForModel preProcessBean = parsePreProcessJson(effectModelList.getPreProcessJson(i));
            mProcessListForEffect.addEffectProcessList(i, preProcessBean);
        }
    }

    public ProcessListForEffect getEffectProcessList(){
        return mProcessListForEffect;
    }
}
