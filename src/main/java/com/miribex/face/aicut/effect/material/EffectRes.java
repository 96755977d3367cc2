/*
 * Describes one effect whose files are bundled in app assets, and serves as the base class for
 * EffectOnlineRes, which overrides the path and bitmap methods. It stores display flags, sort
 * keys, a Type and an optional Material. It also manages one AIEffectBean: the bean is copied from
 * an AIBean, created as a plain Cut bean, or replaced by an Original default when read. The Bitmap
 * getters call the overridable path getters, so a subclass that changes a path also changes where
 * its images load from.
 */
package com.miribex.face.aicut.effect.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.face.aicut.ai.aibeans.AIEffectBean;
import com.miribex.face.aicut.utils.BitmapUtils;

import java.io.Serializable;

public class EffectRes implements Serializable {
    public String name;
    /**
     * Defaults to an empty string, not null.
     */
    public String groupname = "";
    public String bgPath;
    public String fgPath;
    public String iconPath;
    public String disIconPath;
    public int groupsort;
    public boolean isHot;
    public boolean isRec;
    public boolean isNew;
    public boolean isLock;

    public boolean isAi;
    public boolean isMusic;


    /**
     * New instances are DoubleExposure until setType is called.
     */
    public Type type = Type.DoubleExposure;
    public int sort;//排序的sort
    public String uniqID;
    private int id;
    private int app_id;
    private EffectOnlineJson.DataBean.Material material;
    private boolean isCut;
    private boolean isSggl;
    /**
     * Private and false by default; EffectOnlineRes keeps its own field with this name and
     * overrides both accessors.
     */
    private boolean isOnlineRes;
    private AIEffectBean aiEffectBean;

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    /**
     * Discards any bean already stored and sets only ai_type on the new one.
     */
    public AIEffectBean createCutAiEffectBean() {
        aiEffectBean = new AIEffectBean();
        aiEffectBean.setAi_type("Cut");
        return aiEffectBean;
    }


    /**
     * The new bean is created before the null check, so passing null leaves an empty bean in place
     * of the previous one.
     */
    public void setAiEffectBean(AIBean ai) {
        aiEffectBean = new AIEffectBean();
        if (ai == null) return;
        aiEffectBean.setId(ai.getAi_id());
        aiEffectBean.setUniqid(ai.getUniqid());
        aiEffectBean.setName(ai.getName());
        aiEffectBean.setIs_hot(ai.getIs_hot());
        aiEffectBean.setIs_new(ai.getIs_new());
        aiEffectBean.setIs_rec(ai.getIs_rec());
        aiEffectBean.setIs_lock(ai.getIs_lock());
        aiEffectBean.setMin_version(ai.getMin_version());
        aiEffectBean.setMax_version(ai.getMax_version());
        aiEffectBean.setAi_icon(ai.getAi_icon());
        aiEffectBean.setIcon_w(ai.getIcon_w());
        aiEffectBean.setIcon_h(ai.getIcon_h());
        aiEffectBean.setAi_type(ai.getAi_type());
        aiEffectBean.setAi_url(ai.getAi_url());
        aiEffectBean.setAi_request_area(ai.getAi_request_area());
        aiEffectBean.setAi_output_scale(ai.getAi_output_scale());
        aiEffectBean.setAi_face_num(ai.getAi_face_num());
        aiEffectBean.setDesc(ai.getDesc());
    }


    public AIEffectBean getAiEffectBean() {
        // When isAi is false, every call replaces the stored bean with a Cut/Original default, so
        // a bean copied in by setAiEffectBean survives only if setAi(true) was called before it is
        // read.
        if (aiEffectBean == null || !isAi) {
            aiEffectBean = new AIEffectBean();
            aiEffectBean.setAi_type("Cut");
            aiEffectBean.setName("Original");
            aiEffectBean.setAi_icon(null);

        }
        return aiEffectBean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getGroupsort() {
        return groupsort;
    }

    public void setGroupsort(int groupsort) {
        this.groupsort = groupsort;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isSggl() {
        return isSggl;
    }

    public void setSggl(boolean sggl) {
        isSggl = sggl;
    }

    public boolean isAi() {
        return isAi;
    }

    public void setAi(boolean ai) {
        isAi = ai;
    }

    public boolean isMusic() {
        return isMusic;
    }

    public void setMusic(boolean music) {
        isMusic = music;
    }

    public boolean isOnlineRes() {
        return isOnlineRes;
    }

    public void setOnlineRes(boolean onlineRes) {
        isOnlineRes = onlineRes;
    }

    public String getUniqID() {
        return uniqID;
    }

    public void setUniqID(String uniqID) {
        this.uniqID = uniqID;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public EffectOnlineJson.DataBean.Material getMaterial() {
        return material;
    }

    public void setMaterial(EffectOnlineJson.DataBean.Material material) {
        this.material = material;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setDisIconPath(String disIconPath) {
        this.disIconPath = disIconPath;
    }

    public void setFgPath(String fgPath) {
        this.fgPath = fgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public Bitmap getBgBitmap(Context context) {
        // Goes through getBgPath, so a subclass that overrides the path also changes where this
        // method loads from.
        return BitmapUtils.getImageFromAssetsFile(context.getResources(), getBgPath(context));
    }

    /**
     * context is unused here and exists for subclasses, which build paths from it.
     */
    public String getBgPath(Context context) {
        return bgPath;
    }

    public Bitmap getFgBitmap(Context context) {
        return BitmapUtils.getImageFromAssetsFile(context.getResources(), getFgPath(context));
    }

    public String getFgPath(Context context) {
        return fgPath;
    }

    public String getIconPath() {
        return "file:///android_asset/" + iconPath;
    }

    public String getDisIconPath() {
        return "file:///android_asset/" + disIconPath;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean isRec() {
        return isRec;
    }

    public void setRec(boolean rec) {
        isRec = rec;
    }

    /**
     * EffectOnlineRes checks DripVideo and DripVideoTA to choose an mp4 foreground file.
     */
    public enum Type {
        DoubleExposure, Drip, DripVideo,DripVideoTA, None, Gallery, SGGL
    }
}
