/*
 * Plain mutable holder for one AI effect's settings, with one getter and one setter per field that
 * read and write the field directly, with no checks or conversions. The ai field of
 * EffectLocalJson.EffectBean holds an object of this type, so it sits nested inside a local effect
 * entry.
 */
package com.miribex.face.aicut.effect.material;

public class AIBean {
    /**
     * Every int field below starts at 0 and every reference field at null until its setter runs,
     * so an unset int field reads the same as one set to 0.
     */
    private int ai_face_num;
    private String ai_icon;
    private int ai_id;
    private int ai_output_scale;
    private int ai_request_area;
    private String ai_type;
    /**
     * The array is kept by reference: the setter stores the caller's array and the getter hands
     * back that same array, so changing its elements changes this bean.
     */
    private String[] ai_url;
    private int app_id;
    private String desc;
    private int icon_h;
    private int icon_w;
    /**
     * The is_ flags are plain ints, not booleans; any integer is stored as given, and nothing here
     * limits them to two values.
     */
    private int is_hot;
    private int is_lock;
    private int is_new;
    private int is_rec;
    /**
     * The two version bounds are stored independently; nothing in this class compares them or
     * keeps one below the other.
     */
    private int max_version;
    private int min_version;
    private String name;
    private int state;
    private String uniqid;

    public int getAi_face_num() {
        return ai_face_num;
    }

    public String getAi_icon() {
        return ai_icon;
    }

    public int getAi_id() {
        return ai_id;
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

    public String[] getAi_url() {
        return ai_url;
    }

    public int getApp_id() {
        return app_id;
    }

    public String getDesc() {
        return desc;
    }

    public int getIcon_h() {
        return icon_h;
    }

    public int getIcon_w() {
        return icon_w;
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

    public int getState() {
        return state;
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

    public void setAi_id(int ai_id) {
        this.ai_id = ai_id;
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

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon_h(int icon_h) {
        this.icon_h = icon_h;
    }

    public void setIcon_w(int icon_w) {
        this.icon_w = icon_w;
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

    public void setState(int state) {
        this.state = state;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }
}
