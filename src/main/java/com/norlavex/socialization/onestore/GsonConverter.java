/*
 * Delegates each Converter method to a single Gson instance, matching JSON keys to fields by name.
 */
package com.norlavex.socialization.onestore;

import com.google.gson.Gson;

public class GsonConverter implements Converter {

	private final Gson mGson;

	public GsonConverter() {
		mGson = new Gson();
	}

	@Override
	public String toJson(CommandRequest processCommand) {
		return mGson.toJson(processCommand);
	}

	@Override
	public Response fromJson(String json) {
		// Malformed JSON makes Gson throw.
		return mGson.fromJson(json, Response.class);
	}

	@Override
	public VerifyReceipt fromJson2VerifyReceipt(String json) {
		return mGson.fromJson(json, VerifyReceipt.class);
	}

}
