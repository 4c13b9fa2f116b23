/*
 * Declares loading a trade list by goods type, either fresh or cached.
 */
package com.oblarel.NewCloudApp.callback2;

public interface PairListener {
	void loadTypeTradeList(int goodsType, int requestCode);
	void loadCachedTradeList(int goodsType, int requestCode);
}
