package com.zendato.weight_lose.vo;

import android.graphics.Bitmap;

/**
 * 插件
 *
 */
public class PluginVo {
	public Class<?> cl;//插件的Activity
	private Bitmap icon;//图标
	private String name;//名称

	public Bitmap getIcon() {
		return icon;
	}
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
