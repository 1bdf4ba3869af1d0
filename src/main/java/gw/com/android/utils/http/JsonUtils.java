/*
 * Converts between JSON strings and objects with Gson, routing each call through the NBS
 * instrumentation helpers. A new Gson is created for each call, so the instanceof test is always
 * true and the instrumented branch is the one that runs.
 */
package gw.com.android.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

@NBSInstrumented
public class JsonUtils {

	public static final int RET_DATA_CODE = 800;

	/**
	 * Malformed JSON surfaces as JsonErrorException carrying the parser message and code 800;
	 * other exceptions pass through unchanged.
	 */
	public static <T> T fromJson(String json, Class<T> txClazz) throws JsonErrorException {
		try {
			Gson gson = new Gson();
			return !(gson instanceof Gson) ? gson.fromJson(json, txClazz)
					: NBSGsonInstrumentation.fromJson((Gson) gson, json, txClazz);
		} catch (JsonSyntaxException e) {
			throw new JsonErrorException(e.getMessage(), RET_DATA_CODE);
		}
	}

	/**
	 * Takes a reflect Type so generic targets, such as a list of a model class, can be parsed.
	 */
	public static <T> T fromJson(String json, Type type) throws JsonErrorException {
		try {
			Gson gson = new Gson();
			return !(gson instanceof Gson) ? gson.fromJson(json, type)
					: NBSGsonInstrumentation.fromJson((Gson) gson, json, type);
		} catch (JsonSyntaxException e) {
			throw new JsonErrorException(e.getMessage(), RET_DATA_CODE);
		}
	}

	/**
	 * 将对象转成json字符串
	 * 
	 * @param obj
	 *            对象
	 */
	public static String toJson(Object obj) {
		Gson gson = new Gson();
		return !(gson instanceof Gson) ? gson.toJson(obj) : NBSGsonInstrumentation.toJson((Gson) gson, obj);
	}
}
