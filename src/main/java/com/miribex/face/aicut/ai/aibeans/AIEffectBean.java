/*
 * Holds one AI effect entry as a plain serializable record: every field is private and is read and
 * written only through the getter and setter pairs below, which store and return values as given,
 * with no validation or derived values. Until a setter runs, the int fields stay 0 and the String
 * and array fields stay null. toString flattens most fields into one line for logging.
 * AIEffectGroupBean collects these entries in its material list, and both being Serializable lets
 * a group be serialized together with its entries.
 */
package com.miribex.face.aicut.ai.aibeans;

import java.io.Serializable;
import java.util.Arrays;

/**
 * @Feature: AI 效果实体类
 */

public class AIEffectBean implements Serializable
{
    private int ai_output_scale;
    private String ai_type;
    /**
     * Kept by reference: setAi_url stores the caller's array and getAi_url hands back that same
     * array, so changing an element through either side changes this bean.
     */
    private String[] ai_url;
    private String desc;
    private int id;
    /**
     * The is_ values are plain ints, not booleans; nothing here limits them to 0 or 1.
     */
    private int is_hot;
    private int is_lock;
    private int is_new;
    private int is_rec;
    /**
     * min_version and max_version are set independently; nothing in this class checks that
     * min_version is not above max_version.
     */
    private int min_version;
    private int max_version;
    private String name;
    private String uniqid;
    private String group_name;
    private int icon_w;
    private int icon_h;
    private int ai_request_area;
    private int ai_face_num;
    private String ai_icon;


    @Override
    public String toString()
    {
        // Built by string concatenation; Arrays.toString prints the ai_url elements, or the text
        // null when the array is unset, instead of the array's identity hash, and group_name is
        // not part of the output.
        return "AIEffectBean{" +
                "id=" + id +
                ", uniqid='" + uniqid + '\'' +
                ", name='" + name + '\'' +
                ", is_lock=" + is_lock +
                ", is_hot=" + is_hot +
                ", is_new=" + is_new +
                ", is_rec=" + is_rec +
                ", min_version=" + min_version +
                ", max_version=" + max_version +
                ", ai_icon='" + ai_icon + '\'' +
                ", icon_w=" + icon_w +
                ", icon_h=" + icon_h +
                ", ai_type='" + ai_type + '\'' +
                ", desc='" + desc + '\'' +
                ", ai_url=" + Arrays.toString(ai_url) +
                ", ai_request_area=" + ai_request_area +
                ", ai_output_scale=" + ai_output_scale +
                ", ai_face_num=" + ai_face_num +
                '}';
    }

    /**
     * Reads the same ai_icon field that setAi_icon writes, even though the two names are
     * capitalized differently.
     */
    public String getAi_Icon() {
        return ai_icon;
    }

    public int getAi_face_num() {
        return ai_face_num;
    }

    public int getAi_output_scale() {
        return ai_output_scale;
    }

    public int getAi_request_area() {
        return ai_request_area;
    }


    public String getAi_type() {
        return ai_type;
    }


    /**
     * Returns the live array, not a copy, so callers that sort or edit it alter this bean.
     */
    public String[] getAi_url() {
        return ai_url;
    }

    public String getDesc() {
        return desc;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getIcon_h() {
        return icon_h;
    }

    public int getIcon_w() {
        return icon_w;
    }

    public int  getId() {
        return id;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_rec() {
        return is_rec;
    }

    public int getMax_version() {
        return max_version;
    }

    public int getMin_version() {
        return min_version;
    }

    public String getName() {
        return name;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setAi_face_num(int ai_face_num) {
        this.ai_face_num = ai_face_num;
    }

    public void setAi_icon(String ai_icon) {
        this.ai_icon = ai_icon;
    }

    public void setAi_output_scale(int ai_output_scale) {
        this.ai_output_scale = ai_output_scale;
    }

    public void setAi_request_area(int ai_request_area) {
        this.ai_request_area = ai_request_area;
    }

    public void setAi_type(String ai_type) {
        this.ai_type = ai_type;
    }

    public void setAi_url(String[] ai_url) {
        this.ai_url = ai_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setIcon_h(int icon_h) {
        this.icon_h = icon_h;
    }

    public void setIcon_w(int icon_w) {
        this.icon_w = icon_w;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setIs_rec(int is_rec) {
        this.is_rec = is_rec;
    }

    public void setMax_version(int max_version) {
        this.max_version = max_version;
    }

    public void setMin_version(int min_version) {
        this.min_version = min_version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }


}
