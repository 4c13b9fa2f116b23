/*
 * Wraps a server reply: the parsing constructor turns any object's toString into a JSONObject and
 * lifts its rspCode and rspMsg, while the other constructors set those two values directly and
 * leave the JSON result null, so getStringResult throws for them.
 */
package com.oblarel.NewCloudApp.javabean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseContent {
	private static final String TAG = "ResponseContent---";
	/** 响应码 */
	private String rspCode;
	/** 响应信息 */
	private String rspMsg;
	private JSONObject result;

	/**
	 * Throws NullPointerException for a null obj, and JSONException if the text is not a JSON
	 * object or lacks rspCode or rspMsg.
	 */
	public ResponseContent(Object obj) throws JSONException {
		result = new JSONObject(obj.toString());
		setFiled();
	}

	public ResponseContent(String rspCode, String rspMsg) {
		this.rspCode = rspCode;
		this.rspMsg = rspMsg;
	}

	public ResponseContent() {
	}

	private void setFiled() throws JSONException {
		setRspCode(result.getString("rspCode"));
		setRspMsg(result.getString("rspMsg"));
	}

	@Override
	public String toString() {
		return "ResponseContent{" +
				"rspCode='" + rspCode + '\'' +
				", rspMsg='" + rspMsg + '\'' +
				'}';
	}

	public String getRspCode() {
		return rspCode;
	}

	private void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public String getRspMsg() {
		return rspMsg;
	}

	private void setRspMsg(String rspMsg) {
		this.rspMsg = rspMsg;
	}

	public String getStringResult() {
		return result.toString();
	}

	public JSONObject getJSONObjectResult() {
		return result;
	}

}
