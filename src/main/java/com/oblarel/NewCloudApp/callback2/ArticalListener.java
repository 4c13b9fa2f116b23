package com.oblarel.NewCloudApp.callback2;

import com.oblarel.NewCloudApp.javabean.Artical;

public interface ArticalListener {
	void onError(String rspCode, String rspMsg, int position);
	void onSuccess(Artical artical, int position);
	void onFailure(Artical artical, int position);
	void onMessage(String rspCode, int position);
	void onDetail(String rspCode, String rspMsg, int position);
	void onFullDetail(String key, String rspCode, String rspMsg,
					   String ciphertext, int position);
}
