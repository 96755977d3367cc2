/*
 * Plain data classes hold a response made of a status code, a server time and a list of DataBean
 * groups. Each group has its own name, icon, description, material type and sort number, plus a
 * list of ConfBean entries. Each entry carries numeric ids, version bounds and int flags, an
 * optional AIBean, and a Material that names the downloadable files. Every field is reached only
 * through a getter and setter pair, and no method checks or changes a value. Material is the only
 * class here that implements Serializable.
 */
package com.miribex.face.aicut.effect.material;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level wrapper; its field names are snake_case and match its accessors (getServer_time), so
 * any name-based mapping must use those exact keys.
 */
public class EffectOnlineJson {

    /**
     * Null until setData is called; callers iterating it must handle that.
     */
    private List<DataBean> data;
    /**
     * A long, so a millisecond-sized time value fits without overflow.
     */
    private long server_time;
    /**
     * Stored as a raw int; no code here gives any value a meaning.
     */
    private int status;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * One group of effect entries with its own display name, icon and sort order, separate from
     * the entries' own sort fields.
     */
    public static class DataBean {

        private int app_id;
        private String name;
        private String icon;
        private String desc;
        private String material_type;
        private int sort_num;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Declared between methods, which Java allows; it is still an ordinary field of DataBean
         * and stays null until setConf is called.
         */
        private List<ConfBean> conf;

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ConfBean> getConf() {
            return conf;
        }

        public void setConf(List<ConfBean> conf) {
            this.conf = conf;
        }

        public int getSort_num() {
            return sort_num;
        }

        public void setSort_num(int sort_num) {
            this.sort_num = sort_num;
        }

        /**
         * One effect entry; ids, flags and version bounds are plain ints with no checks, so a
         * missing value reads as 0.
         */
        public static class ConfBean {

            private int state;
            private int id;
            private int m_id;
            private int g_id;
            private int sort;
            private int is_hot;
            /**
             * The is_ flags are ints, not booleans; EffectRes keeps booleans with matching names,
             * so any conversion between them happens outside these classes.
             */
            private int is_new;
            private int is_rec;
            private int is_lock;
            /**
             * Nothing here compares these bounds with anything or checks that min_version is at
             * most max_version.
             */
            private int min_version;
            private int max_version;
            private int app_id;
            private int country_group;
            private int ai_icon_id;
            private int is_sggl;

            /**
             * Accessors come before the is_music field declaration, which Java allows because
             * members may be declared in any order.
             */
            public int getIs_music() {
                return is_music;
            }

            public void setIs_music(int is_music) {
                this.is_music = is_music;
            }

            private int is_music;
            private int is_ai;
            private int is_cut;
            /**
             * Holds the nested AI description; EffectRes.setAiEffectBean copies its fields into an
             * AIEffectBean and tolerates null.
             */
            private AIBean ai;

            public int getIs_ai() {
                return is_ai;
            }

            public void setIs_ai(int is_ai) {
                this.is_ai = is_ai;
            }

            public AIBean getAi() {
                return ai;
            }

            public void setAi(AIBean ai) {
                this.ai = ai;
            }

            public int getIs_cut() {
                return is_cut;
            }

            public void setIs_cut(int is_cut) {
                this.is_cut = is_cut;
            }

            public int getIs_sggl() {
                return is_sggl;
            }

            public void setIs_sggl(int is_sggl) {
                this.is_sggl = is_sggl;
            }

            /**
             * A separate description from DataBean.desc; the two are never synchronized.
             */
            private String desc;
            /**
             * Links the entry to its downloadable assets; null when absent.
             */
            private Material material;

            public int getAi_icon_id() {
                return ai_icon_id;
            }

            public void setAi_icon_id(int ai_icon_id) {
                this.ai_icon_id = ai_icon_id;
            }

            public int getApp_id() {
                return app_id;
            }

            public void setApp_id(int app_id) {
                this.app_id = app_id;
            }

            public int getCountry_group() {
                return country_group;
            }

            public void setCountry_group(int country_group) {
                this.country_group = country_group;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getM_id() {
                return m_id;
            }

            public void setM_id(int m_id) {
                this.m_id = m_id;
            }

            public int getG_id() {
                return g_id;
            }

            public void setG_id(int g_id) {
                this.g_id = g_id;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public int getIs_hot() {
                return is_hot;
            }

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }

            public int getIs_new() {
                return is_new;
            }

            public void setIs_new(int is_new) {
                this.is_new = is_new;
            }

            public int getIs_rec() {
                return is_rec;
            }

            public void setIs_rec(int is_rec) {
                this.is_rec = is_rec;
            }

            public int getIs_lock() {
                return is_lock;
            }

            public void setIs_lock(int is_lock) {
                this.is_lock = is_lock;
            }

            public int getMin_version() {
                return min_version;
            }

            public void setMin_version(int min_version) {
                this.min_version = min_version;
            }

            public int getMax_version() {
                return max_version;
            }

            public void setMax_version(int max_version) {
                this.max_version = max_version;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public Material getMaterial() {
                return material;
            }

            public void setMaterial(Material material) {
                this.material = material;
            }


        }

        /**
         * Implements Serializable so that an EffectRes, which keeps a Material field and is itself
         * Serializable, can be serialized while a Material is set.
         */
        public static class Material implements Serializable {

            private int data_number;
            /**
             * A long, so sizes above the int range fit.
             */
            private long data_size;
            private String uniqid;
            private String type;
            private String name;
            /**
             * Kept as an opaque string; no code here parses it.
             */
            private String data_zip;
            private String image;
            private String rawimg;
            private String mp4;
            /**
             * Icon width and height are plain ints with no unit or range check.
             */
            private int icon_w;
            private int icon_h;

            public int getIcon_w() {
                return icon_w;
            }

            public void setIcon_w(int icon_w) {
                this.icon_w = icon_w;
            }

            public int getIcon_h() {
                return icon_h;
            }

            public void setIcon_h(int icon_h) {
                this.icon_h = icon_h;
            }

            public String getRawimg() {
                return rawimg;
            }

            public void setRawimg(String rawimg) {
                this.rawimg = rawimg;
            }

            public int getData_number() {
                return data_number;
            }

            public void setData_number(int data_number) {
                this.data_number = data_number;
            }

            public long getData_size() {
                return data_size;
            }

            public void setData_size(long data_size) {
                this.data_size = data_size;
            }

            public String getUniqid() {
                return uniqid;
            }

            public void setUniqid(String uniqid) {
                this.uniqid = uniqid;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getData_zip() {
                return data_zip;
            }

            public void setData_zip(String data_zip) {
                this.data_zip = data_zip;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
