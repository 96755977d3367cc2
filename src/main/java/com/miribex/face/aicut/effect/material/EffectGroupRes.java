/*
 * Serializable holder for a named group of effects: its app id, description, icon, name, sort
 * number and the list of EffectRes entries in the group, each read and written through a plain
 * accessor.
 */
package com.miribex.face.aicut.effect.material;

import java.io.Serializable;
import java.util.List;

public class EffectGroupRes implements Serializable {
    private int app_id;
    private String desc;
    /**
     * Written only through setEffectList, whose name differs from this field and its getter; the
     * list is stored and returned by reference, not copied.
     */
    private List<EffectRes> effectResList;
    private String icon;
    private String name;
    private int sort_num;

    public int getApp_id() {
        return app_id;
    }

    public String getDesc() {
        return desc;
    }

    public List<EffectRes> getEffectResList() {
        return effectResList;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEffectList(List<EffectRes> effectResList) {
        this.effectResList = effectResList;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }
}
