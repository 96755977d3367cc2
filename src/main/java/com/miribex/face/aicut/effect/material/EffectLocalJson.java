/*
 * Mutable model for a list of effect entries plus a data_type string. Each EffectBean describes
 * one effect through int flags, a group name and id, an optional AIBean for AI settings, and a
 * LocalMaterial that names its asset paths and icon size. Every accessor reads or writes its field
 * directly, with no checks, so the data holds whatever values were put in.
 */
package com.miribex.face.aicut.effect.material;

import java.util.List;

public class EffectLocalJson {
    /**
     * Held by reference: setData stores the caller's list and getData returns that same list,
     * which is null until set.
     */
    private List<EffectBean> data;
    private String data_type;

    public List<EffectBean> getData() {
        return data;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData(List<EffectBean> data) {
        this.data = data;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    /**
     * Static nested class, so entries can be created without an EffectLocalJson instance, unlike
     * LocalMaterial inside it.
     */
    public static class EffectBean {
        /**
         * Non-static inner class: each instance is bound to an enclosing EffectBean and must be
         * created through one, for example bean.new LocalMaterial().
         */
        public class LocalMaterial {
            /**
             * All paths here are kept as plain strings; nothing in this class resolves them,
             * checks them or joins them with a base directory.
             */
            private String bg_path;
            private String data_zip;
            private String dis_icon_path;
            private String fg_path;
            /**
             * Icon width and height are stored separately as ints, 0 until set, and nothing here
             * checks them against each other or against the icon file.
             */
            private int icon_h;
            private String icon_path;
            private int icon_w;
            private String material_type;
            private String name;
            private String uniqid;

            public String getBg_path() {
                return bg_path;
            }

            public String getData_zip() {
                return data_zip;
            }

            public String getDis_icon_path() {
                return dis_icon_path;
            }

            public String getFg_path() {
                return fg_path;
            }

            public int getIcon_h() {
                return icon_h;
            }

            public String getIcon_path() {
                return icon_path;
            }

            public int getIcon_w() {
                return icon_w;
            }

            public String getMaterial_type() {
                return material_type;
            }

            public String getName() {
                return name;
            }

            public String getUniqid() {
                return uniqid;
            }

            public void setBg_path(String bg_path) {
                this.bg_path = bg_path;
            }

            public void setData_zip(String data_zip) {
                this.data_zip = data_zip;
            }

            public void setDis_icon_path(String dis_icon_path) {
                this.dis_icon_path = dis_icon_path;
            }

            public void setFg_path(String fg_path) {
                this.fg_path = fg_path;
            }

            public void setIcon_h(int icon_h) {
                this.icon_h = icon_h;
            }

            public void setIcon_path(String icon_path) {
                this.icon_path = icon_path;
            }

            public void setIcon_w(int icon_w) {
                this.icon_w = icon_w;
            }

            public void setMaterial_type(String material_type) {
                this.material_type = material_type;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUniqid(String uniqid) {
                this.uniqid = uniqid;
            }
        }

        /**
         * Carries the AI settings for this effect; it stays null until setAi is called, and no
         * code here ties it to the is_ai flag.
         */
        private AIBean ai;
        private String group_name;
        private int id;
        /**
         * The is_ flags are ints kept exactly as given; no code here restricts them to 0 and 1 or
         * derives one from another.
         */
        private int is_ai;
        private int is_cut;
        private int is_hot;
        private int is_lock;
        private int is_music;
        private int is_new;
        private int is_rec;
        private int is_sggl;
        /**
         * The reference set here need not belong to this bean, because an inner instance keeps its
         * own enclosing bean, which may be a different EffectBean.
         */
        private LocalMaterial material;

        public AIBean getAi() {
            return ai;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getId() {
            return id;
        }

        public int getIs_ai() {
            return is_ai;
        }

        public int getIs_cut() {
            return is_cut;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public int getIs_lock() {
            return is_lock;
        }

        public int getIs_music() {
            return is_music;
        }

        public int getIs_new() {
            return is_new;
        }

        public int getIs_rec() {
            return is_rec;
        }

        public int getIs_sggl() {
            return is_sggl;
        }

        public LocalMaterial getMaterial() {
            return material;
        }

        public void setAi(AIBean ai) {
            this.ai = ai;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_ai(int is_ai) {
            this.is_ai = is_ai;
        }

        public void setIs_cut(int is_cut) {
            this.is_cut = is_cut;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public void setIs_lock(int is_lock) {
            this.is_lock = is_lock;
        }

        public void setIs_music(int is_music) {
            this.is_music = is_music;
        }

        public void setIs_new(int is_new) {
            this.is_new = is_new;
        }

        public void setIs_rec(int is_rec) {
            this.is_rec = is_rec;
        }

        public void setIs_sggl(int is_sggl) {
            this.is_sggl = is_sggl;
        }

        public void setMaterial(LocalMaterial material) {
            this.material = material;
        }
    }
}
