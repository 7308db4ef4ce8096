/*
 * Single callback receiving an int that identifies the view changed to.
 */
package com.zendato.weight_lose.Interface;

public interface OnViewChangeListener {

	public void OnViewChange(int view);
}
