/*
 * Maps each key to one converter instance created at class load; the no-argument getter returns
 * the Gson converter.
 */
package com.norlavex.socialization.onestore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConverterFactory {
	
	public static final String GSON = "gson";
	public static final String JSON_SIMPLE = "json";
	
	@SuppressWarnings("serial")
	private static final Map<String, Converter> converterMap = Collections.unmodifiableMap(new HashMap<String, Converter>() {
		{
			put(GSON, new GsonConverter());
			put(JSON_SIMPLE, new JsonConverter());
		}
	});
	
	public static Converter getConverter() {
		return converterMap.get(GSON);
	}

	/**
	 * An unknown key returns null.
	 */
	public static Converter getConverter(String compo) {
		return converterMap.get(compo);
	}
}
