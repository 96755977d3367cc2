/*
 * Keeps one shared list of AI effect groups loaded from a network endpoint and tells Observers
 * when it changes. getData or reLoadData builds an RSA-encrypted request, passes it to an
 * AINetJsonCache, and sends the returned JSON through parseJson into groupList before notifying.
 * getData reads the cached response when it has not expired. setAiNetUrl and setPublicKey supply
 * the endpoint and key that the request uses. Readers get copies: the groups from getGroupList, or
 * flat effect lists from getOnlineResList and getAllResList.
 */
package com.miribex.face.aicut.ai.aionline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.ai.aibeans.AIEffectGroupBean;
import com.miribex.face.aicut.utils.AIRsaUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

import util.AppVersionUtil;

public class OnlineAIMaterialManager extends Observable
{
    /**
     * Volatile so the double-checked locking in getInstance never returns a half-built instance to
     * another thread.
     */
    private static volatile OnlineAIMaterialManager dataWrapper = null;
    private Context mContext;
    private String aiNetUrl = null;
    private String publicKey = null;
    private boolean isUseGson = false;
    List<AIEffectGroupBean> groupList = new ArrayList<AIEffectGroupBean>();

    public OnlineAIMaterialManager(Context context)
    {
        // Keeps the application context rather than the given one, so the long-lived singleton
        // holds no shorter-lived context.
        this.mContext = context.getApplicationContext();
    }

    private AIEffectBean createLocalAIEffect() {
        // Entry placed first in getAllResList, with type "Cut" and no icon.
        AIEffectBean newEffect = new AIEffectBean();
        newEffect.setAi_type("Cut");
        newEffect.setName("Original");
        newEffect.setAi_icon(null);
        return newEffect;
    }

    private AIEffectBean createNoneAIEffect() {
        // Placeholder entry with type "None"; every other field keeps its default.
        AIEffectBean newEffect = new AIEffectBean();
        newEffect.setAi_type("None");
        return newEffect;
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static OnlineAIMaterialManager getInstance(Context context) {
        if (dataWrapper == null) {
            synchronized (OnlineAIMaterialManager.class) {
                if (dataWrapper == null) {
                    dataWrapper = new OnlineAIMaterialManager(context);
                }
            }
        }
        return dataWrapper;
    }

    /**
     * Returns false if building or encrypting the payload throws, so callers can fall back to
     * loadLocalRes; the last argument is 1 when isMaxSet holds, otherwise 0.
     */
    private boolean getJSONFromNet(Context context, AINetJsonCache aiNetJsonCache) {
        try{
            JSONObject json = new JSONObject();
            json.put("statue", 2);
            json.put("package", mContext.getPackageName());
            json.put("version", AppVersionUtil.getVersionCode(mContext));
            String encryptedBase = AIRsaUtils.encrypt(json.toString(), this.publicKey);
            if(aiNetJsonCache.isMaxSet(context, aiNetUrl)){
                aiNetJsonCache.getJsonFromNet(context, aiNetUrl, encryptedBase, 1);
            }else{
                aiNetJsonCache.getJsonFromNet(context, aiNetUrl, encryptedBase, 0);
            }
        } catch (Exception e){
            return false;
        }
        return true;
    }

    private void notifyData() {
        // Observable skips notifyObservers unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    private void parseJson(String data, Context context) {
        // Set before any check, so empty data or a parse failure still counts as a finished load.
        isUseGson = true;
        if(TextUtils.isEmpty(data)){
            loadLocalRes();
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(data);
            int errCode = jsonObj.getInt("status");
            // Only status 200 replaces groupList; any other status leaves the previous groups in
            // place.
            if(errCode == 200) {
                String dataStr=jsonObj.getString("data");
                // Requires at least one character after the prefix, e.g. "abcde" (length 5)
                // returns here, and loadLocalRes is skipped.
                if(TextUtils.isEmpty(dataStr) || dataStr.length() < 6) {
                    return;
                }
                // The Base64 payload follows a 5-character prefix
                dataStr=dataStr.substring(5);
                byte[] dataByte = Base64.decode(dataStr.getBytes(), Base64.DEFAULT);
                String groupData = new String(dataByte);
                JSONArray array = new JSONArray(groupData);
                // An empty array keeps the old groups; a non-empty one clears them and rebuilds
                // the list.
                if(array.length() > 0) {
                    groupList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element throws ClassCastException, caught below, which ends
                        // the loop and keeps the groups already added.
                        JSONObject itemObj = (JSONObject)array.get(i);
                        if(itemObj == null || itemObj.length()<=0) {
                            continue;
                        }
                        Gson gson= new Gson();
                        groupList.add(gson.fromJson(itemObj.toString(), AIEffectGroupBean.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadLocalRes();
    }

    public List<AIEffectBean> getAllResList() {
        // Two groups of three effects each give seven entries, the "Original" entry at index 0.
        List<AIEffectBean> result = new ArrayList<AIEffectBean>();
        result.add(createLocalAIEffect());
        result.addAll(getOnlineResList());
        return result;
    }

    public void getData() {
        // Cleared before fetching, so readers see no groups until a response is parsed.
        groupList.clear();
        // Calling run() directly executes this on the calling thread.
        new Runnable() {
            public void run() {
                AINetJsonCache aiNetJsonCache2 = new AINetJsonCache(mContext);
                aiNetJsonCache2.setNetCacheCallback(new AINetJsonCache.NetCacheCallback() {
                    @Override
                    public void jsonDown(String json) {
                        // Sets a 24-hour max age (86,400,000 ms) for this URL before the response
                        // is parsed.
                        aiNetJsonCache2.setNetApiMaxAge(mContext, aiNetUrl, 1000 * 60 * 60 * 24L);
                        parseJson(json, mContext);
                        notifyData();
                    }

                    @Override
                    public void dataError() {
                        isUseGson = true;
                        notifyData();
                    }
                });
                // An expired cache goes to the network; otherwise the cached string is parsed and
                // observers are notified at once.
                if(aiNetJsonCache2.isExpires(mContext, aiNetUrl)){
                    if(!getJSONFromNet(mContext, aiNetJsonCache2)){
                        loadLocalRes();
                        notifyData();
                    }
                }else{
                    String json = aiNetJsonCache2.get(aiNetUrl);
                    parseJson(json, mContext);
                    notifyData();
                }
            }
        }.run();
    }

    public List<AIEffectGroupBean> getGroupList() {
        // A copy, so callers cannot add or remove groups, though the group objects are shared.
        return new ArrayList<AIEffectGroupBean>(groupList);
    }

    public List<AIEffectBean> getNoneResList() {
        List<AIEffectBean> result = new ArrayList<AIEffectBean>();
        // Three identical "None" placeholders.
        for(int i = 0; i < 3; ++i) {
            result.add(createNoneAIEffect());
        }
        return result;
    }

    /**
     * Flattens groups in order, skipping null effects and stamping each effect with its group
     * name, which changes the shared bean objects.
     */
    public List<AIEffectBean> getOnlineResList() {
        List<AIEffectBean> result = new ArrayList<AIEffectBean>();
        try{
            if(groupList != null && groupList.size() > 0) {
                for (int i = 0; i < this.groupList.size(); ++i) {
                    List<AIEffectBean> effectList = this.groupList.get(i).getMaterial();
                    String groupName = this.groupList.get(i).getName();
                    if (effectList != null && effectList.size() > 0) {
                        for (int j = 0; j < effectList.size(); ++j) {
                            AIEffectBean effect = effectList.get(j);
                            if (effect != null) {
                                effect.setGroup_name(groupName);
                                result.add(effect);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public void loadLocalRes() {

    }

    public void loadNoneRes() {

    }

    /**
     * Like getData but always requests from the network without checking expiry or clearing
     * groupList, and does nothing if no URL is set.
     */
    public void reLoadData(final Context context) {
        new Runnable() {
            public void run() {
                if(TextUtils.isEmpty(aiNetUrl)){
                    return;
                }
                final AINetJsonCache aiNetJsonCache2 = new AINetJsonCache(context);
                aiNetJsonCache2.setNetCacheCallback(new AINetJsonCache.NetCacheCallback() {
                    @Override
                    public void jsonDown(String json) {
                        aiNetJsonCache2.setNetApiMaxAge(context, aiNetUrl, 1000 * 60 * 60 * 24L);
                        parseJson(json, context);
                        setChanged();
                        notifyObservers();
                    }

                    @Override
                    public void dataError() {
                        isUseGson = true;
                        setChanged();
                        notifyObservers();
                    }
                });
                try {
                    if(!getJSONFromNet(context, aiNetJsonCache2)){
                        loadLocalRes();
                        notifyData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.run();
    }

    public String getAiNetUrl() {
        return aiNetUrl;
    }

    public boolean getIsUseGson() {
        // Turns true after any parse attempt or error callback and is never reset.
        return isUseGson;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setAiNetUrl(String url) {
        this.aiNetUrl = url;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
