/*
 * Callback pair: remove one item by position, id and uid; refresh.
 */
package com.zendato.weight_lose.Interface;

public interface MyInterface {

	public void removeView(int position, int id, String uid);
	
	public void refresh();

}
