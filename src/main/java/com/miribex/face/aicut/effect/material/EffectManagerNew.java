/*
 * Builds the catalogue of effect materials from two sources: bundled entries read from an asset
 * JSON file, and online entries fetched with an encrypted POST, then decoded and grouped. getData
 * loads the local entries first, then either parses the cached response or fetches a new one
 * through NetJsonCache; each path ends in parseJson, which rebuilds the shared lists and notifies
 * Observers. The editor and home screens read those lists through getters that add fixed
 * pseudo-entries or a shuffled "All" group. The URL, public key and asset path are read from
 * fields that their setters fill, so the setters must run before getData.
 */
package com.miribex.face.aicut.effect.material;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miribex.face.aicut.firebase.FirebaseConfigHelper;
import com.miribex.face.aicut.utils.AIRsaUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;

import util.AppVersionUtil;

/**
 * Process-wide holder of effect lists; observers are told after each rebuild or error reset, and
 * they should then re-read the lists through the getters.
 */
public class EffectManagerNew extends Observable {

    /**
     * Holds the application context, so the singleton does not keep an Activity alive.
     */
    private Context mContext;
    private String effectAiUrl = null;
    private String publicKey = null;
    private static EffectManagerNew dataWrapper;
    private String assetsEffectResRootPath;


    /**
     * Marks the object changed at once; notifyGroups still calls setChanged itself before each
     * notification.
     */
    public EffectManagerNew(Context context) {
        mContext = context.getApplicationContext();
        setChanged();
    }
    public static String DIR;

    /**
     * Every local and online effect that passed the version and device checks, in group order;
     * this backs the home lists and getCount.
     */
    private List<EffectRes> allEffectResList = new ArrayList<>();
    /**
     * One group per online data entry, holding matched local effects first and then that entry's
     * accepted online effects.
     */
    private List<EffectGroupRes> groupList = new ArrayList<>();
    private List<EffectRes> localEffects = new ArrayList<>();
    /**
     * Editor groups, built only from online effects whose sggl flag is off.
     */
    private List<EffectGroupRes> mToonEffectGroupList = new ArrayList<>();
    /**
     * Editor effects: matched local effects plus online effects whose sggl flag is off.
     */
    private List<EffectRes> mToonEffectResList = new ArrayList<>();

    /**
     * Shuffles the list in place with a Fisher–Yates pass: each slot i, from last to first, swaps
     * with a random index in 0..i. For a list of size 3 it makes nextInt(3), nextInt(2) and
     * nextInt(1) draws, so each of the 6 orders is equally likely.
     */
    private void sortEffects(ArrayList<EffectRes> effectRes) {
        Random random = new Random();
        for (int i = effectRes.size() - 1; i >= 0; i--) {
            int j = random.nextInt(i + 1);
            EffectRes temp = effectRes.get(j);
            effectRes.set(j, effectRes.get(i));
            effectRes.set(i, temp);
        }
    }

    /**
     * Reloads the local effects, then takes data from the cache or the network. Only the network
     * path reaches callBack, through the cache callbacks; the cached-data path and the exception
     * path return without calling it.
     */
    public void getData(Context context, final OnlineDataCallBack callBack) {
        initLocalEffects();
        // The cache is keyed by "effect" and by the request URL, and its callbacks route to the
        // success or error handlers below.
        final NetJsonCache cache = new NetJsonCache(context, "effect");
        cache.setCacheCallback(new NetJsonCache.CacheCallback() {
            @Override
            public void dataError() {
                getOnlineDataError(callBack);
            }

            @Override
            public void jsonDown(String json) {
                getDataSuccess(context, cache, json, callBack);
            }
        });

        // A network fetch happens only when the cached entry for this URL has expired. The last
        // argument is 1 when isMaxSet reports true for the URL, and 0 otherwise.
        if (cache.isExpires(context, getEffectAiUrl())) {
            try {
                if (cache.isMaxSet(context, getEffectAiUrl())) {
                    cache.getJsonFromNet(getCall(), getEffectAiUrl(), 1);
                } else {
                    cache.getJsonFromNet(getCall(), getEffectAiUrl(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                catchError();
            }
        } else {
            // The cached body is parsed on the caller's thread.
            parseJson(cache.get(getEffectAiUrl()), context);
        }
    }

    /**
     * Sets the stored max-age for the URL to 0 and empties groupList only; allEffectResList and
     * both editor lists keep their contents. It then notifies observers.
     */
    private void catchError() {
        NetJsonCache.setNetApiMaxAge(mContext, getEffectAiUrl(), 0);
        groupList.clear();
        notifyGroups();
    }

    /**
     * Builds a new client for each request, with a 15-second connect timeout and 20-second read
     * and write timeouts. The POST call is returned without being run; NetJsonCache runs it.
     */
    private Call getCall() {
        return new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS).build()
                .newCall(new Request.Builder()
                        .url(getEffectAiUrl())
                        .post(getRequestBody())
                        .build());
    }


    /**
     * Maps a material type name to its enum value. Null, empty or unknown names fall back to Drip;
     * for example "Foo" gives Drip.
     */
    private EffectRes.Type getType(String materialType) {
        EffectRes.Type type = EffectRes.Type.Drip;
        if (materialType != null && materialType.length() > 0) {
            if (materialType.equals("DoubleExposure")) {
                type = EffectRes.Type.DoubleExposure;
            } else if (materialType.equals("Drip")) {
                type = EffectRes.Type.Drip;
            } else if (materialType.equals("DripVideo")) {
                type = EffectRes.Type.DripVideo;
            } else if (materialType.equals("DripVideoTA")) {
                type = EffectRes.Type.DripVideoTA;
            }
        }
        return type;
    }

    /**
     * Rejects the effect when the app version is outside the inclusive range
     * min_version..max_version. For example, version 50 with a range of 40..49 returns false. A
     * failure while reading the version skips this test.
     */
    private boolean checkVersionAndDevice(EffectOnlineJson.DataBean.ConfBean confBean, EffectRes effectRes, Context context) {
        try {
            int version = (int) getAppVersionCode(context);
            if (version < confBean.getMin_version() || version > confBean.getMax_version()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // DripVideo effects are also rejected when Build.MODEL exactly equals an entry in the
        // comma-separated remote-config value. If that value is null, split throws, the error is
        // caught, and the effect is accepted.
        if (effectRes.getType().equals(EffectRes.Type.DripVideo)) {
            String device = FirebaseConfigHelper.getRemoteConfigString("dripvideo_device");
            try {
                for (String s : device.split(",")) {
                    if (Build.MODEL.equals(s)) return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Stores a max-age of 24 × 60 × 60 × 1000 = 86,400,000 ms (one day) before parsing. Parsing
     * runs on the thread that delivered the JSON, and only the callback is moved to the main
     * thread.
     */
    private void getDataSuccess(final Context context, final NetJsonCache cache, final String json, final OnlineDataCallBack callBack) {
        NetJsonCache.setNetApiMaxAge(context, getEffectAiUrl(), 24 * 60 * 60 * 1000L);
        parseJson(json, context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.getDataSuc();
                }
            }
        });
    }

    /**
     * When the envelope does not decode, the max-age drops to 0 so the stored copy counts as
     * stale. The lists stay as they were and observers are not notified.
     */
    private void parseJson(String json, Context context) {
        try {
            String jsonData = parseData(json, context);
            if (jsonData == null) {
                NetJsonCache.setNetApiMaxAge(context, getEffectAiUrl(), 0);
                return;
            }
            EffectOnlineJson effectOnlineJson = JSON.parseObject(jsonData, EffectOnlineJson.class);
            loadJsonData(context, effectOnlineJson.getData());
        } catch (Throwable t) {
            t.printStackTrace();
            catchError();
        }
    }

    /**
     * Rebuilds all four online-derived lists from the decoded data. A null or empty list leaves
     * everything unchanged and sends no notification.
     */
    private void loadJsonData(Context context, List<EffectOnlineJson.DataBean> data) {
        try {
            if (data != null && data.size() > 0) {
                // The lists are cleared before the loop, so a failure part-way leaves them partly
                // filled when catchError runs.
                allEffectResList.clear();
                groupList.clear();
                mToonEffectResList.clear();
                mToonEffectGroupList.clear();

                for (EffectOnlineJson.DataBean onlineEffectResGroup : data) {
                    EffectGroupRes effectGroupRes = new EffectGroupRes();
                    List<EffectRes> _resList = new ArrayList<>();
                    effectGroupRes.setApp_id(onlineEffectResGroup.getApp_id());
                    effectGroupRes.setName(onlineEffectResGroup.getName());
                    effectGroupRes.setIcon(onlineEffectResGroup.getIcon());
                    effectGroupRes.setDesc(onlineEffectResGroup.getDesc());
                    effectGroupRes.setSort_num(onlineEffectResGroup.getSort_num());

                    // Local effects whose group name equals this online group's name go first in
                    // the group, in the home list and in the editor effect list. They are not
                    // added to the editor group. Local effects that match no online group's name
                    // appear in none of these lists.
                    if (effectGroupRes.getName() != null) {
                        for (EffectRes effectRes : getLocalEffectList()) {
                            if (effectGroupRes.getName().equals(effectRes.getGroupname())) {
                                allEffectResList.add(effectRes);
                                _resList.add(effectRes);
                                mToonEffectResList.add(effectRes);

                            }
                        }
                    }
                    List<EffectRes> toonEffectList = null;
                    // Each conf entry becomes an online effect that carries its group's name and
                    // sort number.
                    for (EffectOnlineJson.DataBean.ConfBean strConfBean : onlineEffectResGroup.getConf()) {
                        EffectOnlineRes effectOnlineRes = new EffectOnlineRes();
                        effectOnlineRes.setUniqID(strConfBean.getMaterial().getUniqid());
                        effectOnlineRes.setName(strConfBean.getMaterial().getName());
                        effectOnlineRes.setDisIconPath(strConfBean.getMaterial().getImage());
                        effectOnlineRes.setIconPath(strConfBean.getMaterial().getRawimg());
                        effectOnlineRes.setZipUri(strConfBean.getMaterial().getData_zip());
                        effectOnlineRes.setGroupname(onlineEffectResGroup.getName());
                        effectOnlineRes.setGroupsort(onlineEffectResGroup.getSort_num());
                        // The integer flags count as true for any nonzero value, so 2 or -1 counts
                        // as set just as 1 does.
                        effectOnlineRes.setHot(strConfBean.getIs_hot() != 0);
                        effectOnlineRes.setNew(strConfBean.getIs_new() != 0);
                        effectOnlineRes.setRec(strConfBean.getIs_rec() != 0);
                        effectOnlineRes.setLock(strConfBean.getIs_lock() != 0);
                        effectOnlineRes.setAi(strConfBean.getIs_ai() != 0);
                        effectOnlineRes.setMusic(strConfBean.getIs_music() != 0);
                        effectOnlineRes.setCut(strConfBean.getIs_cut() != 0);
                        effectOnlineRes.setSggl(strConfBean.getIs_sggl() != 0);
                        effectOnlineRes.setMaterial(strConfBean.getMaterial());
                        effectOnlineRes.setApp_id(strConfBean.getApp_id());
                        effectOnlineRes.setId(strConfBean.getId());
                        // The AI settings are kept only when the is_ai flag is set.
                        if (effectOnlineRes.isAi()) {
                            effectOnlineRes.setAiEffectBean(strConfBean.getAi());
                        } else {
                            effectOnlineRes.setAiEffectBean(null);
                        }
                        // The type comes from the group's desc field, so every effect in a group
                        // shares it.
                        effectOnlineRes.setType(getType(onlineEffectResGroup.getDesc()));
                        // An effect that fails the version or device check is left out of all
                        // lists.
                        if (checkVersionAndDevice(strConfBean, effectOnlineRes, context)) {
                            allEffectResList.add(effectOnlineRes);
                            // Effects with the sggl flag set still reach the home lists and their
                            // group, but not the editor lists.
                            if (!effectOnlineRes.isSggl()) {
                                mToonEffectResList.add(effectOnlineRes);
                                if (toonEffectList == null) {
                                    toonEffectList = new ArrayList<>();
                                }
                                toonEffectList.add(effectOnlineRes);
                            }
                            _resList.add(effectOnlineRes);

                        }

                    }
                    // An editor copy of the group is made only when it has at least one online
                    // effect with sggl off. The copy holds only those online effects.
                    if (toonEffectList != null && toonEffectList.size() > 0) {
                        EffectGroupRes effectGroupRes2 = new EffectGroupRes();
                        effectGroupRes2.setApp_id(effectGroupRes.getApp_id());
                        effectGroupRes2.setName(effectGroupRes.getName());
                        effectGroupRes2.setIcon(effectGroupRes.getIcon());
                        effectGroupRes2.setSort_num(effectGroupRes.getSort_num());
                        effectGroupRes2.setDesc(effectGroupRes.getDesc());
                        effectGroupRes2.setEffectList(toonEffectList);
                        mToonEffectGroupList.add(effectGroupRes2);
                    }
                    effectGroupRes.setEffectList(_resList);
                    groupList.add(effectGroupRes);
                }

                // Observers are notified once, after all groups are rebuilt.
                notifyGroups();
            }
        } catch (Exception e) {
            e.printStackTrace();
            catchError();
        }
    }

    /**
     * Returns the envelope as JSON text with "data" replaced by the decoded array. It returns null
     * when status is not 200, when data is shorter than 6 characters, or when decoding or parsing
     * fails.
     */
    private String parseData(String response, Context context) {
        String jsonData = null;
        try {
            org.json.JSONObject datajson = new org.json.JSONObject(response);
            int status = datajson.getInt("status");
            if (status == 200) {
                jsonData = datajson.getString("data");
                // A length of at least 6 leaves at least one character after the prefix; for
                // example, a 9-character value leaves 4 Base64 characters.
                if (!TextUtils.isEmpty(jsonData) && jsonData.length() >= 6) {
                    // the payload is Base64 after a 5-character prefix
                    jsonData = jsonData.substring(5);
                    // Flag 0 is Base64.DEFAULT. The bytes become text in the platform's default
                    // charset, which is UTF-8 on Android.
                    String output = new String(Base64.decode(jsonData.getBytes(), 0));
                    datajson.put("data", new JSONArray(output));
                    return datajson.toString();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the bundled effect list from the asset path set by setAssetsEffectResRootPath. The
     * list is cleared only once the file has been read. A failure inside the loop leaves the
     * entries added so far.
     */
    private void initLocalEffects() {
        try {
            String json = getJson(getAssetsEffectResRootPath(), mContext);
            if (json == null) {
                return;
            }

            localEffects.clear();
            EffectLocalJson effectLocalJson = JSON.parseObject(json, EffectLocalJson.class);
            List<EffectLocalJson.EffectBean> localEffectList = effectLocalJson.getData();
            for (EffectLocalJson.EffectBean localEffect : localEffectList) {
                EffectRes effectRes = new EffectRes();
                effectRes.setId(localEffect.getId());
                effectRes.setUniqID(localEffect.getMaterial().getUniqid());
                effectRes.setName(localEffect.getMaterial().getName());
                effectRes.setGroupname(localEffect.getGroup_name());
                effectRes.setFgPath(localEffect.getMaterial().getFg_path());
                effectRes.setBgPath(localEffect.getMaterial().getBg_path());
                effectRes.setIconPath(localEffect.getMaterial().getIcon_path());
                effectRes.setDisIconPath(localEffect.getMaterial().getDis_icon_path());
                effectRes.setType(getType(localEffect.getMaterial().getMaterial_type()));
                effectRes.setHot(localEffect.getIs_hot() != 0);
                effectRes.setNew(localEffect.getIs_new() != 0);
                effectRes.setRec(localEffect.getIs_rec() != 0);
                effectRes.setLock(localEffect.getIs_lock() != 0);
                effectRes.setAi(localEffect.getIs_ai() != 0);
                effectRes.setCut(localEffect.getIs_cut() != 0);
                effectRes.setMusic(localEffect.getIs_music() != 0);
                effectRes.setSggl(localEffect.getIs_sggl() != 0);
                if (effectRes.isAi()) {
                    effectRes.setAiEffectBean(localEffect.getAi());
                } else {
                    effectRes.setAiEffectBean(null);
                }
                effectRes.setType(getType(localEffect.getMaterial().getMaterial_type()));
                localEffects.add(effectRes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a new one-item "None" group with the transparent pseudo-effect on each call.
     */
    private EffectGroupRes getTransparentEffectGroup() {
        EffectRes transparent = new EffectRes();
        transparent.setUniqID("TransparentEffect");
        transparent.setName("Transparent");
        transparent.setIconPath("effect_de_2/default_bg.png");
        transparent.setDisIconPath("effect_de_2/default_bg.png");
        transparent.setGroupname("None");
        transparent.setType(EffectRes.Type.None);
        EffectGroupRes transparentGroupRes = new EffectGroupRes();
        ArrayList<EffectRes> transparentList = new ArrayList<>();
        transparentList.add(transparent);
        transparentGroupRes.setEffectList(transparentList);
        transparentGroupRes.setName("None");
        return transparentGroupRes;
    }

    /**
     * Builds a new one-item "PhotoAlbum" group with the gallery pseudo-effect on each call.
     */
    private EffectGroupRes getGalleryEffectRes() {
        EffectRes gallery = new EffectRes();
        gallery.setUniqID("GalleryEffectRes");
        gallery.setName("PhotoAlbum");
        gallery.setIconPath("effect_de_2/ic_gallery.png");
        gallery.setDisIconPath("effect_de_2/ic_gallery.png");
        gallery.setGroupname("PhotoAlbum");
        gallery.setType(EffectRes.Type.Gallery);
        EffectGroupRes galleryGroupRes = new EffectGroupRes();
        ArrayList<EffectRes> galleryList = new ArrayList<>();
        galleryList.add(gallery);
        galleryGroupRes.setEffectList(galleryList);
        galleryGroupRes.setName("PhotoAlbum");
        return galleryGroupRes;
    }

    /**
     * The order is transparent at index 0, gallery at index 1, then the editor effects;
     * getEffectPosByRes returns indexes into this order.
     */
    public List<EffectRes> getEffectsForEditor() {
        List<EffectRes> result = new ArrayList<>();
        for (EffectRes transparent : getTransparentEffectGroup().getEffectResList()) {
            result.add(transparent);
        }
        for (EffectRes gallery : getGalleryEffectRes().getEffectResList()) {
            result.add(gallery);
        }
        result.addAll(mToonEffectResList);
        return result;
    }

    /**
     * Returns a copy, so callers can change it without touching the shared list.
     */
    public List<EffectRes> getEffectsForHome() {
        List<EffectRes> result = new ArrayList<>(allEffectResList);
        return result;
    }

    /**
     * Index 0 is "None" and index 1 is "PhotoAlbum", followed by the editor groups;
     * getEffectGroupByRes returns indexes into this order.
     */
    public List<EffectGroupRes> getGroupsForEditor() {
        List<EffectGroupRes> result = new ArrayList<>();
        result.add(getTransparentEffectGroup());
        result.add(getGalleryEffectRes());
        result.addAll(this.mToonEffectGroupList);
        return result;
    }


    /**
     * Puts an "All" group with sort number 0 first, holding a copy of every home effect, and then
     * the online groups.
     */
    public List<EffectGroupRes> getGroupsForHome() {
        List<EffectGroupRes> result = new ArrayList<>();
        EffectGroupRes all = new EffectGroupRes();
        all.setSort_num(0);
        ArrayList<EffectRes> allEffect = new ArrayList<>(allEffectResList);
        // Copies with more than 2 effects are shuffled again on each call, so the order of "All"
        // changes between calls. Copies with 1 or 2 effects keep their stored order.
        if (allEffect.size() > 2) sortEffects(allEffect);
        all.setEffectList(allEffect);
        all.setName("All");
        result.add(all);
        result.addAll(groupList);
        return result;
    }

    private List<EffectRes> getLocalEffectList() {
        return new ArrayList<>(localEffects);
    }

    /**
     * Groups the local effects by group name in the order each name is first seen. For example,
     * A(g1), B(g2), C(g1) gives g1:[A,C] and g2:[B]. The first effect always starts a group, even
     * with a null name; later effects with a null name are skipped.
     */
    private List<EffectGroupRes> getLocalGroupList() {
        List<EffectGroupRes> localGroupResList = new ArrayList<>();
        List<EffectRes> localEffectList = getLocalEffectList();
        if (localEffectList != null) {
            for (final EffectRes effectRes : localEffectList) {
                if (localGroupResList.size() == 0) {
                    EffectGroupRes effectGroupRes = new EffectGroupRes();
                    effectGroupRes.setName(effectRes.getGroupname());
                    List<EffectRes> resList = new ArrayList<>();
                    resList.add(effectRes);
                    effectGroupRes.setEffectList(resList);
                    localGroupResList.add(effectGroupRes);
                } else {
                    List<EffectGroupRes> groupResList = new ArrayList<>(localGroupResList);
                    if (effectRes.getGroupname() != null) {
                        boolean found = false;
                        for (int i = 0; i < localGroupResList.size(); i++) {
                            if (effectRes.getGroupname().equals(localGroupResList.get(i).getName())) {
                                groupResList.get(i).getEffectResList().add(effectRes);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            EffectGroupRes effectGroupRes = new EffectGroupRes();
                            effectGroupRes.setName(effectRes.getGroupname());
                            List<EffectRes> resList = new ArrayList<>();
                            resList.add(effectRes);
                            effectGroupRes.setEffectList(resList);
                            groupResList.add(effectGroupRes);
                        }
                    }
                    localGroupResList = groupResList;
                }
            }
        }
        return localGroupResList;
    }

    /**
     * Resets the state through catchError, then reports the error on the main thread.
     */
    private void getOnlineDataError(final OnlineDataCallBack callBack) {
        catchError();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.getDataError();
                }
            }
        });
    }

    /**
     * Sends the request JSON encrypted under the configured public key as the form field "data".
     * If encryption throws, the form is sent with no fields.
     */
    private RequestBody getRequestBody() {
        JSONObject jb = getJMData();
        FormBody.Builder builder = new FormBody.Builder();

        try {
            String strRes = AIRsaUtils.encrypt(jb.toString(), getPublicKey());
            builder.add("data", strRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.build();
    }

    /**
     * The request JSON holds the fixed value 2 under "statue", the time in seconds, the app
     * version code and the package name.
     */
    private JSONObject getJMData() {
        JSONObject jb = new JSONObject();
        jb.put("statue", 2);
        jb.put("ts", System.currentTimeMillis() / 1000);
        jb.put("version", AppVersionUtil.getVersionCode(mContext));
        jb.put("package", mContext.getPackageName());
        return jb;
    }

    /**
     * Reads an asset file as one string, joining lines without line breaks. If the asset cannot be
     * opened or read, it returns the text read so far, which may be an empty string.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Observable delivers only while its changed flag is set, and notifyObservers clears that
     * flag, so each notification needs setChanged first.
     */
    private void notifyGroups() {
        setChanged();
        notifyObservers();
    }

    /**
     * Both methods are posted to the main thread.
     */
    public interface OnlineDataCallBack {
        void getDataSuc();

        void getDataError();
    }

    /**
     * Creates the instance lazily, under a class lock with a second check. The context is used
     * only on the first call; later calls ignore it.
     */
    public static EffectManagerNew getInstance(Context context) {
        if (dataWrapper == null) {
            synchronized (EffectManagerNew.class) {
                if (dataWrapper == null) {
                    dataWrapper = new EffectManagerNew(context);
                }
            }
        }
        return dataWrapper;
    }

    /**
     * Rebuilds the local grouping on each call to count it.
     */
    public int getLocalGroupsCount() {
        return getLocalGroupList().size();
    }

    public int getCount() {
        return allEffectResList.size();
    }

    /**
     * Finds the first editor-list entry with the same id and type, counting the two pseudo-entries
     * at the front. It returns -1 for null or when nothing matches.
     */
    public int getEffectPosByRes(EffectRes effectRes) {
        if (effectRes == null) return -1;
        List<EffectRes> fxList = getEffectsForEditor();
        for (int i = 0; i < fxList.size(); i++) {
            if (fxList.get(i).getId() == effectRes.getId() && fxList.get(i).getType() == effectRes.getType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the first editor group whose name equals the effect's group name. TextUtils.equals
     * treats two nulls as equal, and a group name of "None" gives 0.
     */
    public int getEffectGroupByRes(EffectRes effectRes) {
        if (effectRes == null) return -1;
        List<EffectGroupRes> groupResList = getGroupsForEditor();
        if (groupResList != null) {
            for (int i = 0; i < groupResList.size(); i++) {
                if (TextUtils.equals(effectRes.getGroupname(), groupResList.get(i).getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public String getAssetsEffectResRootPath() {
        return assetsEffectResRootPath;
    }

    public void setAssetsEffectResRootPath(String assetsEffectResRootPath) {
        this.assetsEffectResRootPath = assetsEffectResRootPath;
    }

    public String getEffectAiUrl() {
        return effectAiUrl;
    }

    public void setEffectAiUrl(String effectAiUrl) {
        this.effectAiUrl = effectAiUrl;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Returns the installed version code, or 0 when the package lookup fails.
     */
    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code is used; earlier releases use the int field.
            appVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return appVersionCode;
    }
}
