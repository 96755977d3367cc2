package com.miribex.face.sggl.power.preprocess;

/** One step of a model's pre_process list: its name ("cut", "ai"), type and value. */
public class ProcessBean {
    private String type;
    private String name;
    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
