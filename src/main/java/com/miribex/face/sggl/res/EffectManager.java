/*
 * Keeps two parallel lists, one of groups and one of per-group bean lists, matched by index.
 * addItem appends to both and addItemFirst inserts at index 0 in both, so the indices stay
 * aligned. Each reader first calls checkDataInvalid, then returns null or -1 if either list is
 * null or their sizes differ. copyItem builds a new manager with new lists that hold the same
 * group and bean objects.
 */
package com.miribex.face.sggl.res;

import java.util.ArrayList;
import java.util.List;

public class EffectManager {
    private List<EffectBeanGroup> resGroups;
    private List<List<EffectBean>> resList;

    /**
     * Returns true when the data is unusable.
     */
    private boolean checkDataInvalid() {
        if (resGroups == null || resList == null || resGroups.size() != resList.size()) {
            return true;
        }
        return false;
    }

    /**
     * A null group or list is rejected so that both lists always grow together.
     */
    public void addItem(EffectBeanGroup group, List<EffectBean> resList) {
        if (group == null || resList == null) {
            return;
        }
        if (this.resGroups == null) {
            this.resGroups = new ArrayList<EffectBeanGroup>();
        }
        this.resGroups.add(group);

        if (this.resList == null) {
            this.resList = new ArrayList<List<EffectBean>>();
        }
        this.resList.add(resList);
    }

    public void addItemFirst(EffectBeanGroup group, List<EffectBean> resList) {
        if (group == null || resList == null) {
            return;
        }
        if (this.resGroups == null) {
            this.resGroups = new ArrayList<EffectBeanGroup>();
        }
        this.resGroups.add(0, group);

        if (this.resList == null) {
            this.resList = new ArrayList<List<EffectBean>>();
        }
        this.resList.add(0, resList);
    }

    /**
     * Sets both lists to null as well, so size() returns -1 until the next add.
     */
    public void clear() {
        if (resList != null) {
            resList.clear();
            resList = null;
        }
        if (resGroups != null) {
            resGroups.clear();
            resGroups = null;
        }
    }

    /**
     * Shallow copy: the outer and inner lists are new, but the groups and beans are shared.
     * Returns null if nothing was ever added.
     */
    public EffectManager copyItem() {
        if (resGroups == null) {
            return null;
        }
        //复制之前的
        EffectManager effectManager = new EffectManager();
        int size = size();
        for (int i = 0; i < size; i++) {
            EffectBeanGroup leftEffectBeanGroup = getGroup(i);
            List<EffectBean> cutResList = getCutResList(i);
            List<EffectBean> res = new ArrayList<EffectBean>();
            for (int m = 0; m < cutResList.size(); m++) {
                res.add(cutResList.get(m));
            }
            effectManager.addItem(leftEffectBeanGroup, res);
        }
        return effectManager;
    }

    public List<EffectBean> getCutResList(int pos) {
        if (checkDataInvalid()) {
            return null;
        }
        if (pos >= 0 && pos < resList.size()) {
            return resList.get(pos);
        }
        return null;
    }

    public EffectBean getEffectBean(int groupPos, int resPos) {
        if (checkDataInvalid()) {
            return null;
        }
        if (groupPos >= 0 && groupPos < resGroups.size()) {
            List<EffectBean> cutList = resList.get(groupPos);
            if (cutList == null) {
                return null;
            }
            if (resPos >= 0 && resPos < cutList.size()) {
                return cutList.get(resPos);
            }
        }
        return null;
    }

    /**
     * Compares the bean's name with group names starting at index 1 and returns one less than the
     * match, so a match at group 2 returns 1; group 0 is never checked. A null name or null groups
     * list raises an exception, which is swallowed and gives -1.
     */
    public int getEffectGroupByRes(EffectBean res) {
        if (res == null) return -1;
        try {
            for (int i = 1; i < resGroups.size(); i++) {
                if (res.getName().equals(resGroups.get(i).getName())) {
                    return i - 1;
                }
            }
        } catch (Exception e) {

        }
        return -1;
    }

    public EffectBeanGroup getGroup(int pos) {
        if (checkDataInvalid()) {
            return null;
        }
        if (pos >= 0 && pos < resGroups.size()) {
            return resGroups.get(pos);
        }
        return null;
    }

    public List<EffectBeanGroup> getResGroups() {
        if (checkDataInvalid()) return null;
        return resGroups;
    }

    /**
     * Returns -1 rather than 0 when invalid, so a loop up to size() simply runs no times.
     */
    public int size() {
        if (checkDataInvalid()) {
            return -1;
        }
        return resGroups.size();
    }
}
