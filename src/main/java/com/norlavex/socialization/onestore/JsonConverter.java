/*
 * Turns OneStore command requests into JSON text, and checks a reply only for being a JSON object;
 * the returned reply objects stay empty.
 */
package com.norlavex.socialization.onestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converter over org.json: a reply that is not JSON gives null.
 */
public class JsonConverter implements Converter {
	@Override
	public Response fromJson(String json) {
		return parses(json) ? new Response() : null;
	}

	@Override
	public VerifyReceipt fromJson2VerifyReceipt(String json) {
		return parses(json) ? new VerifyReceipt() : null;
	}

	@Override
	public String toJson(CommandRequest processCommand) {
		try {
			// Builds {"method":…,"param":{"appid":…,"product_id":[…],"action":…}}; param is left
			// out when it is null, and putOpt drops a null action.
			JSONObject request = new JSONObject().put("method", processCommand.method);
			if (processCommand.param != null) {
				request.put("param", new JSONObject().put("appid", processCommand.param.appid)
						.put("product_id", new JSONArray(processCommand.param.product_id))
						.putOpt("action", processCommand.param.action));
			}
			return request.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Catches every Exception, so null or non-object text gives false rather than a throw.
	 */
	private boolean parses(String json) {
		try {
			new JSONObject(json);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
