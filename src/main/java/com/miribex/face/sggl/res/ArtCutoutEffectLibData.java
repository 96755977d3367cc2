/*
 * Loads the cutout effect catalogue and shares it as a process-wide Observable singleton. getData
 * works on a background executor: it reads the JSON for the endpoint from ArtNetJsonCache2, or
 * fetches it again once the cache has expired. parseJson then builds a flat EffectBean list and an
 * EffectManager of groups, with a shuffled "Hot" group first. The new data is announced to
 * Observers, and the grouped result is also posted to LiveData through a Handler. When the data
 * can't be used, only the local effects are shown, and the lookup methods scan whichever flat list
 * is current.
 */
package com.miribex.face.sggl.res;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.miribex.face.aicut.ai.aicache.PiclayerAppExecutor;
import com.miribex.face.sggl.net.ArtNetJsonCache2;
import util.AppVersionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtCutoutEffectLibData extends Observable {
    /**
     * The singleton instance, volatile so that the double-checked locking in getInstance publishes
     * a fully built object.
     */
    private static volatile ArtCutoutEffectLibData dataWrapper;

    /**
     * The flat list of every effect. parseJson replaces it with a whole new list, while
     * errorResult clears and refills it in place.
     */
    private volatile List<EffectBean> effects = new ArrayList<>();
    /**
     * No method here adds to this list; getEffectsLocal hands out this same instance, so items
     * must be added through that list.
     */
    private List<EffectBean> effectsLocal = new ArrayList<>();
    /**
     * The grouped view of the same effects. getCutEffect returns copies of it, not this object.
     */
    private volatile EffectManager cutEffect = new EffectManager();
    private MutableLiveData<EffectManager> liveData = new MutableLiveData<>();


    /**
     * Decodes the endpoint URL from Base64 on each call. The result serves as both the request URL
     * and the cache key.
     */
    public static String _GetEffectNetUrl() {
        String s = new String(Base64.decode("aHR0cHM6Ly9zMS5waWNzam9pbi5jb20vTWF0ZXJpYWxfbGlicmFyeS9wdWJsaWMvVjIvUGN1dC9nZXRHcm91cEVmZmVjdHMy".getBytes(), Base64.DEFAULT));
        return s;
    }


    public static final String normal = "normal";
    public static final String cartoonA = "cartoonA";
    public static final String sketchA = "sketchA";

    /**
     * Treats a missing key and a JSON null alike, returning "" for both, so callers never get null
     * from this helper.
     */
    private String getString(JSONObject job, String key) throws JSONException {
        if (job.isNull(key))
            return "";
        return job.getString(key);
    }

    /**
     * Returns -1 when the key is missing or null, so -1 is the "absent" value for every int field
     * parsed below.
     */
    public int getInt(JSONObject job, String key) throws JSONException {
        if (job.isNull(key))
            return -1;
        return job.getInt(key);
    }


    /**
     * Posts run on the looper of the thread that created the singleton. LiveData.setValue needs
     * that thread to be the main thread.
     */
    private Handler handler = new Handler();

    /**
     * 解析抠图特效网络数据
     */
    private void parseJson(String jsonResult, Context context) {
        // Runs on the executor thread started by getData, so the fields are swapped here and the
        // LiveData update is handed to the handler.
        try {
            // A null result means there is no usable cached JSON. Setting the max age to 0 resets
            // the cache timing for this URL, and this path notifies the observers itself and
            // returns early.
            if (jsonResult == null) {
                //清空缓存，下次再更新
                ArtNetJsonCache2 m_cache = new ArtNetJsonCache2(context);
                m_cache.setNetApiMaxAge(context, _GetEffectNetUrl(), 0);
                errorResult();
                setChanged();
                notifyObservers();
                return;
            }
            JSONObject object = new JSONObject(jsonResult);
            // Any status other than 200 throws below, which leads to the same catch block as a
            // parse error.
            int error_code = object.getInt("status");
            if (error_code == 200) {
                String data = object.getString("data");
                if (TextUtils.isEmpty(data) || data.length() < 6)
                    throw new JSONException("data");
                // The first five characters of the field are skipped and the rest is decoded as
                // Base64 JSON, so "abcdeXYZ" decodes only "XYZ". A value shorter than six
                // characters is handled like a parse failure.
                String stub = data.substring(5);
                // The decoded array holds one object per group, and each group lists its items
                // under "conf".
                JSONArray ja = new JSONArray(new String(Base64.decode(stub.getBytes(), Base64.DEFAULT)));
                // An empty array replaces nothing and posts nothing, but observers are still
                // notified at the end and see the old data.
                if (ja.length() > 0) {
                    // Builds into local objects, so the fields change only after the whole array
                    // has been parsed.
                    final List<EffectBean> effects = new ArrayList<>();
                    final EffectManager cutEffect = new EffectManager();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = (JSONObject) ja.get(i);
                        EffectBeanGroup effectGrp = new EffectBeanGroup();
                        effectGrp.setName(getString(jo, "name"));
                        effectGrp.setIcon(getString(jo, "icon"));
                        effectGrp.setSort_num(getInt(jo, "sort_num"));
                        List<EffectBean> eb = null;
                        // If "conf" is missing, eb stays null and the group is skipped. If an item
                        // fails partway through, the items read so far stay in effects and the
                        // group is added with only those items.
                        try {
                            JSONArray jaConf = (JSONArray) jo.get("conf");
                            if (jaConf != null && jaConf.length() > 0) {
                                eb = new ArrayList<>();
                                for (int k = 0; k < jaConf.length(); k++) {
                                    EffectBean e = new EffectBean();
                                    JSONObject oConf = (JSONObject) jaConf.get(k);
                                    e.setResType(EffectBean.EffectResType.ONLINE);
                                    e.setUniqueId(getString(oConf, "uniqid"));
                                    e.setSort_num(getInt(oConf, "sort_num"));
                                    // The item's name is its group's name. The material's own name
                                    // goes to resName.
                                    e.setName(effectGrp.getName());
                                    e.setIs_hot(getInt(oConf, "is_hot"));
                                    e.setIs_new(getInt(oConf, "is_new"));
                                    e.setIs_lock(getInt(oConf, "is_lock"));
                                    e.setIs_music(getInt(oConf, "is_music"));
                                    // getJSONObject throws when "material" is absent, which ends
                                    // this group's loop through the catch below.
                                    JSONObject jsonObject = oConf.getJSONObject("material");
                                    if (jsonObject != null) {
                                        e.setResId(getInt(jsonObject, "id"));
                                        e.setResName(getString(jsonObject, "name"));
                                        e.setIconUrl(getString(jsonObject, "icon"));
                                        e.setImgUrl(getString(jsonObject, "image"));
                                        e.setImageHeight(getInt(jsonObject, "height"));
                                        e.setImageWidth(getInt(jsonObject, "width"));
                                        e.setZipUrl(getString(jsonObject, "data_zip"));
                                        e.setType(getString(jsonObject, "type"));
                                        e.setResVersion(getInt(jsonObject, "version"));
                                        e.setResIsCutout(getInt(jsonObject, "is_cut"));
                                        // The first item whose material type is cartoonA or
                                        // sketchA sets the group's type, and later items don't
                                        // change it.
                                        if (effectGrp.getType() == null) {
                                            String type = getString(jsonObject, "type");
                                            if (cartoonA.equals(type) || sketchA.equals(type)) {
                                                effectGrp.setType(type);
                                            }
                                        }
                                    }
                                    effects.add(e);
                                    eb.add(e);
                                }
                            }
                        } catch (Exception e) {
                        }
                        if (eb != null) {
                            cutEffect.addItem(effectGrp, eb);
                        }

                    }

                    //本地数据插入到在线数据前面，然后打乱全部顺序
                    if (effectsLocal != null && effectsLocal.size() > 0) {
                        // Local effects go in front, but the shuffle that follows makes the final
                        // order random anyway.
                        effects.addAll(0, effectsLocal);
                    }
                    Collections.shuffle(effects);
                    EffectBeanGroup effectGrp = new EffectBeanGroup();
                    effectGrp.setName("Hot");
                    effectGrp.setIcon("file:///android_asset/cut/home_hot.png");
                    // The Hot group gets its own copy of the list, so later changes to effects
                    // don't alter its contents.
                    List<EffectBean> eb = new ArrayList<>(effects);
                    // Puts the Hot group ahead of all online groups.
                    cutEffect.addItemFirst(effectGrp, eb);
                    this.effects = effects;
                    this.cutEffect = cutEffect;

                    // Posts the local cutEffect captured here, not whatever the field holds when
                    // the post runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            liveData.setValue(cutEffect);
                        }
                    });
                }

            } else {
                throw new JSONException("status " + error_code);
            }
        } catch (Exception e) {
            // If the failure happens before the swap, the previous data stays as it was. The max
            // age is reset to 0 and errorResult shows local effects when there are any.
            e.printStackTrace();
            ArtNetJsonCache2 m_cache = new ArtNetJsonCache2(context);
            m_cache.setNetApiMaxAge(context, _GetEffectNetUrl(), 0);
            errorResult();
        }

        // Reached after success, after a handled failure, and after an empty array.
        setChanged();
        notifyObservers();
    }

    /**
     * 递归删除文件或目录
     *
     * @param file 要删除的文件或目录
     */
    public void deleteDirectory(File file) {
        // 判断文件是否存在
        if (!file.exists()) {
            return;
        }
        // 判断是否是文件
        if (file.isFile()) {
            file.delete();
        } else {// 否则如果它是一个目录
            // 声明目录下所有的文件 files[];
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                this.deleteDirectory(files[i]); // 把每个文件用这个方法进行迭代
            }
            file.delete();// 删除文件夹
        }
    }

    /**
     * Empties the directory but keeps it. It removes the directory only when listFiles returns
     * null, and it does nothing when the path is not a directory.
     */
    public void deleteUselessFile(String dirStr) {
        File dir = new File(dirStr);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                dir.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Does nothing without local effects, so effects and cutEffect keep their earlier contents and
     * nothing is posted. Otherwise both are reset to hold just the local items.
     */
    private void errorResult() {
        if (effectsLocal != null && effectsLocal.size() > 0) {
            //仅显示本地数据
            effects.clear();
            effects.addAll(effectsLocal);
            cutEffect.clear();
            EffectBeanGroup effectGrp = new EffectBeanGroup();
            effectGrp.setName("Hot");
            effectGrp.setIcon("file:///android_asset/cut/home_hot.png");
            List<EffectBean> eb = new ArrayList<>(effectsLocal);
            // The local items become the only group, in their stored order, with no shuffle.
            cutEffect.addItem(effectGrp, eb);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    liveData.setValue(cutEffect);
                }
            });
        }
    }


    /**
     * 获取抠图特效的副本
     */
    public EffectManager getCutEffect() {
        // Callers get a copy, so changing it doesn't affect the shared catalogue.
        return cutEffect.copyItem();
    }


    public ArtCutoutEffectLibData() {
        // Sets the changed flag so the first notifyObservers reaches observers even before any
        // data has loaded.
        setChanged();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static ArtCutoutEffectLibData getInstance() {
        if (dataWrapper == null) {
            synchronized (ArtCutoutEffectLibData.class) {
                if (dataWrapper == null) {
                    dataWrapper = new ArtCutoutEffectLibData();
                }
            }
        }
        return dataWrapper;
    }

    /**
     * 从网络或缓存获取抠图数据
     */
    public void getData(final Context context, final boolean forceLoad) {
        // Unless forceLoad is true, a cutEffect size above 5 counts as already loaded. In that
        // case the observers are notified with the current data and nothing is fetched.
        if (!forceLoad && cutEffect.size() > 5) {
            setChanged();
            notifyObservers();
            return;
        }
        // All cache and network work happens off the calling thread.
        PiclayerAppExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArtNetJsonCache2 m_cache = new ArtNetJsonCache2(context);
                m_cache.setCacheCallback(new ArtNetJsonCache2.CacheCallback() {
                    @Override
                    public void dataError() {
                        errorResult();
                        setChanged();
                        notifyObservers();
                    }

                    @Override
                    public void jsonDown(String data) {
                        // Sets an eight-hour max age, 1000 × 60 × 60 × 8 = 28,800,000 ms, before
                        // parsing. A parse failure then resets it to 0.
                        m_cache.setNetApiMaxAge(context, _GetEffectNetUrl(), 1000L * 60 * 60 * 8);
                        parseJson(data, context);
                    }
                });
                // If the cache hasn't expired, the stored JSON is parsed without a network
                // request.
                if (m_cache.isExpires(context, _GetEffectNetUrl())) {//判断缓存是否过期
                    try {
                        // Builds the request body with status, package, the Unix time in seconds
                        // and the app version code.
                        JSONObject job = new JSONObject();
                        job.put("statue", 2);
                        job.put("package", "com.photoeditor.photo.effects");
                        job.put("ts", (System.currentTimeMillis() / 1000));
                        job.put("version", AppVersionUtil.getVersionCode(context.getApplicationContext()));
                        if (m_cache.isMaxSet(context, _GetEffectNetUrl())) {
                            m_cache.getJsonFromNet(_GetEffectNetUrl(), job, 1);
                        } else {
                            m_cache.getJsonFromNet(_GetEffectNetUrl(), job, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorResult();
                        setChanged();
                        notifyObservers();
                    }
                } else {
                    // A null from the cache goes down parseJson's null branch.
                    parseJson(m_cache.get(_GetEffectNetUrl()), context);
                }
            }
        });

    }

    public LiveData<EffectManager> getLiveData() {
        return liveData;
    }

    /**
     * Returns the live list, not a copy. A later successful parse replaces the field, so a
     * reference held by a caller may become stale.
     */
    public List<EffectBean> getEffects() {
        return effects;
    }

    public List<EffectBean> getEffectsLocal() {
        return effectsLocal;
    }

    /**
     * A linear scan by unique id. It returns null for an empty id, an empty list or no match.
     */
    public EffectBean getEffectByUniqId(String uniqId) {
        if (!TextUtils.isEmpty(uniqId)) {
            if (effects.size() == 0) {
                return null;
            }
            for (EffectBean e : effects) {
                if (uniqId.equals(e.getUniqueId())) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * 根据对象获取pos
     */
    public int getEffectPosByRes(EffectBean res) {
        // Matches by unique id, not by identity, so a bean from a copied EffectManager still finds
        // its position.
        if (res == null) {
            return -1;
        } else {
            for (int i = 0; i < effects.size(); i++) {
                if (effects.get(i).getUniqueId().equals(res.getUniqueId())) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Returns the first index whose unique id equals uniqId, or -1 when the id is empty or not
     * found.
     */
    public int getEffectPosByUniqId(String uniqId) {
        if (!TextUtils.isEmpty(uniqId) && effects != null) {
            for (int i = 0; i < effects.size(); i++) {
                if (uniqId.equals(effects.get(i).getUniqueId())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
