/*
 * A plain holder for an effect group's name, type, icon and sort number, paired by index with a
 * bean list in EffectManager.
 */
package com.miribex.face.sggl.res;

public class EffectBeanGroup {
	private String name;
	private String type;

	private String icon;
	private int sort_num;

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getSort_num() {
		return sort_num;
	}

	public String getType() {
		return type;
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

	public void setType(String type) {
		this.type = type;
	}
}
