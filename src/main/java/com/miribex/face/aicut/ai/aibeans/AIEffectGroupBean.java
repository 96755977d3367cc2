/*
 * Groups AI effects under one id, name, icon and sort_num, with material holding the group's
 * AIEffectBean entries; both classes are Serializable, so a group is serialized together with its
 * list.
 */
package com.miribex.face.aicut.ai.aibeans;

import java.io.Serializable;
import java.util.List;

public class AIEffectGroupBean implements Serializable
{
    private String icon;
    private int id;
    private String name;
    private int sort_num;
    /**
     * Package-private, unlike the other fields; the list is stored and returned by reference, with
     * no copy.
     */
    List<AIEffectBean> material;

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public List<AIEffectBean> getMaterial() {
        return material;
    }

    public String getName() {
        return name;
    }

    public int getSort_num() {
        return sort_num;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaterial(List<AIEffectBean> material) {
        this.material = material;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort_num(int sort_num) {
        this.sort_num = sort_num;
    }
}
