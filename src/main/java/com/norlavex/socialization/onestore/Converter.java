/*
 * Turns requests into JSON and parses response and receipt JSON.
 */
package com.norlavex.socialization.onestore;

public interface Converter {
	public Response fromJson(String json);
	public VerifyReceipt fromJson2VerifyReceipt(String json);
	public String toJson(CommandRequest processCommand);
}
