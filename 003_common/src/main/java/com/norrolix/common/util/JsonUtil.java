/*
 * Converts between Java objects and JSON through three shared Gson instances built once in the
 * static initializer. The default one honours IgnoreField, the export one leaves HTML characters
 * unescaped, and the import one keeps numbers lazily parsed. Streaming import runs in order:
 * getJsonReader, then repeated rowFromJson or rowFromJsonNeo calls until one returns null at the
 * end of the row array, then closeJsonReader. Read failures surface as ReadJsonException carrying
 * a code and, for field errors, the failing type and the raw value text.
 */
package com.norrolix.common.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Reader;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON和字符串以及解析相关的工具类
 */
public class JsonUtil {
	/**
	 * Default instance used by both toJson overloads (unless HTML escaping is disabled), by
	 * fromJson, and by the array and map helpers.
	 */
	private static Gson gson = null;
	/**
	 * Chosen by toJson only when disableHtmlEscaping is true; it has no IgnoreField strategy, so
	 * annotated fields and classes are written by it.
	 */
	private static Gson gsonExportSpec = null;
	/**
	 * Used only by the streaming row readers; values bound to Object, including raw Map values,
	 * become LazilyParsedNumber instead of Double, so 12 stays 12 rather than turning into 12.0.
	 */
	private static Gson gsonImportSpec = null;

	static {
		if (gson == null) {
			// Complex map key serialization writes maps whose keys are not primitives or strings
			// as arrays of key-value pairs instead of JSON objects.
			gson = new GsonBuilder()
					.enableComplexMapKeySerialization()
					.setExclusionStrategies(new ExclusionStrategy(){
						@Override
						public boolean shouldSkipField(FieldAttributes attr) {
							// A field is skipped when the field itself carries IgnoreField, in
							// both serialization and deserialization.
							if (attr.getAnnotation(IgnoreField.class) != null) {
								return true;
							}
							return false;
						}

						@Override
						public boolean shouldSkipClass(Class<?> clazz) {
							// Skipping a class drops every field of that declared type, in any
							// bean handled by this instance.
							return clazz.isAnnotationPresent(IgnoreField.class);
						}
						
					})
				   .create();
		}

		// 导出时关闭HTML转义
		if(gsonExportSpec == null){
			gsonExportSpec = new GsonBuilder().disableHtmlEscaping().create();
		}
		// 导入时以Object接收的数字按LAZILY_PARSED_NUMBER解析，而不是统一转为Double
		if(gsonImportSpec == null){
			gsonImportSpec = new GsonBuilder()
			         .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
			         .create();
		}
	}
	
	private static Gson gsonInstance(boolean disableHtmlEscaping){
		if(disableHtmlEscaping){
			return gsonExportSpec;
		}
		return gson;
	}

	private static Gson gsonImportInstance(){
		return gsonImportSpec;
	}

	/**
	 * Json行转换为BEAN
	 * @param <T> BEAN
	 * @param reader JsonReader实例
	 * @param t BEAN类型元数据
	 * @return BEAN实例
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public static <T>T rowFromJson(final Object reader, Class<T> t) throws Exception {
		// Anything other than the JsonReader returned by getJsonReader yields null instead of an
		// exception.
		if(!(reader instanceof JsonReader)){
			return null;
		}
		JsonReader jsonReader = (JsonReader)reader;
		// hasNext turns false at the closing bracket of the row array, so a null result tells the
		// caller's loop that the rows are done.
		if (jsonReader.hasNext()) {
			// A plain Map target is read as LinkedHashMap so the row keeps the field order of the
			// JSON.
			if(t == Map.class){
				return (T) gsonImportInstance().fromJson(jsonReader, LinkedHashMap.class);
			}
			return (T) gsonImportInstance().fromJson(jsonReader, t);
		}
		return null;
	}

	/**
	 * Json行映射为LinkedHashMap对象
	 * @param reader JsonReader实例
	 * @param ts 各字段值的Class对象
	 * @return LinkedHashMap对象
	 * @throws Exception 
	 */
	public static LinkedHashMap<String, Object> rowFromJsonNeo(final Object reader, Class<?>[] ts) throws Exception {
		if(!(reader instanceof JsonReader)){
			return null;
		}
		JsonReader jsonReader = (JsonReader)reader;
		if(!jsonReader.hasNext()){
			return null;
		}
		LinkedHashMap<String, Object> row = new LinkedHashMap<>();
		jsonReader.beginObject();
		// Reads one name and one value per entry in ts, in order, so each row object must hold
		// exactly ts.length fields laid out in that order; keys come from the JSON, types from ts.
		// For example, ts = {String, Integer} reads {"a":"x","b":3} into {a=x, b=3}.
		for(Class<?> t : ts){
			String key = jsonReader.nextName();
			Object value = null;
			try{
				value = gsonImportInstance().fromJson(jsonReader, t);
			} catch(Exception e){
				// Takes the raw text at the failing position for the exception; code 7002 marks a
				// per-field binding error.
				String errData = getRawJson(jsonReader);
				// 当前解析出错的类型
				String errType = t.getSimpleName();
				ReadJsonException exception = new ReadJsonException(7002, e.getMessage());
				exception.setErrType(errType);
				exception.setErrData(errData); // json片段
				throw exception;
			}
			row.put(key, value);
		}
		// Consumes the closing brace so the next call starts at the next row or at the array end.
		jsonReader.endObject();
		return row;
	}

	// 获取一个JsonReader用于进行行转换
	public static Object getJsonReader(final Reader reader) throws Exception {
		// Returned as Object, so callers pass it back to rowFromJson, rowFromJsonNeo and
		// closeJsonReader without depending on Gson types.
		JsonReader jsonReader = new JsonReader(reader); // java.io.Reader是字符流
		// 根为JSON对象时，跳过第一个字段名，读取其后的数组
		if (jsonReader.peek() == JsonToken.BEGIN_OBJECT){
			jsonReader.beginObject();
			jsonReader.nextName();
		}
		// Only an array is accepted here, either as the root or as the first field's value, for
		// example {"rows":[...]}; any other shape fails with code 7001.
		if (jsonReader.peek() == JsonToken.BEGIN_ARRAY){
			jsonReader.beginArray();
		} else {
			throw new ReadJsonException(7001);
		}
		return jsonReader;
	}

	// 结束并关闭JsonReader
	public static void closeJsonReader(Object reader) {
		// Mirrors getJsonReader by closing the row array and then any wrapping object; errors are
		// printed rather than thrown, and closing the JsonReader also closes the underlying
		// Reader.
		if (!(reader instanceof JsonReader)) {
			return;
		}
		JsonReader jsonReader = (JsonReader) reader;
		try {
			if (jsonReader.peek() == JsonToken.END_ARRAY) {
				jsonReader.endArray();
			}
			if (jsonReader.peek() == JsonToken.END_OBJECT) {
				jsonReader.endObject();
			}
			jsonReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Gson 实现BEAN与JSON互相转换
	 */
	public static String toJson(Object data,boolean disableHtmlEscaping){
		// Null becomes an empty string, not the JSON text null.
		return data == null ? "" : gsonInstance(disableHtmlEscaping).toJson(data);
	}

	public static String toJson(Object data) {
		return data == null ? "" : gson.toJson(data);
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String str, Class<T> t) {
		// A plain Map target is read as HashMap by the default instance, so numbers come back as
		// Double and field order is lost.
		if(t == Map.class){
			return (T) gson.fromJson(str, HashMap.class);
		}
		return gson.fromJson(str, t);
	}
	
	// 依据 Class<T> t 将 Json字符串解析成 List<T>对象
	public static <T> List<T> arrayFromJson(String str, Class<T> t){
		List<T> listOfT = new ArrayList<T>();
		// Parses into JsonElement first and then binds each element to t, because the element type
		// is only known at run time; when Gson returns null, as it does for empty input, the list
		// stays empty.
		Type listType = new TypeToken<ArrayList<JsonElement>>(){}.getType();
		ArrayList<JsonElement> jsonObjs = gson.fromJson(str, listType);
		if(jsonObjs != null){
			for(JsonElement jsonObj : jsonObjs){
				listOfT.add(gson.fromJson(jsonObj, t));
			}
			return listOfT;
		}
		return listOfT;
	}
	
	/**
	 * 依据 Class<T> t 将 Json字符流解析成 List<T>对象
	 * @param <T> 
	 * @param reader 字符流
	 * @param t BEAN类型元数据
	 * @return List<T>对象
	 */
	public static <T> List<T> arrayFromJson(Reader reader, Class<T> t){
		List<T> listOfT = new ArrayList<T>();
		Type listType = new TypeToken<ArrayList<JsonElement>>(){}.getType();
		// Same two-step binding as the String version, applied to the whole character stream.
		ArrayList<JsonElement> jsonObjs = gson.fromJson(reader, listType);
		if(jsonObjs != null){
			for(JsonElement jsonObj : jsonObjs){
				listOfT.add(gson.fromJson(jsonObj, t));
			}
			return listOfT;
		}
		return listOfT;
	}
	
	// 依据Class<T> t 将Json字符串解析成 List<List<T>>对象
	public static <T> List<List<T>> array2FromJson(String str, Class<T> t){
		List<List<T>> listOfListOfT = new ArrayList<List<T>>();
		// Each inner array becomes its own list; for example, [["a","b"],["1"]] with String gives
		// [[a, b], [1]].
		Type listType = new TypeToken<ArrayList<JsonArray>>(){}.getType();
		ArrayList<JsonArray> jsonArrays = gson.fromJson(str, listType);
		if (jsonArrays != null) {
			for (JsonArray jsonArray : jsonArrays) {
				List<T> listOfT = new ArrayList<T>();
				for (JsonElement e : jsonArray) {
					listOfT.add(gson.fromJson(e, t));
				}
				listOfListOfT.add(listOfT);
			}
			return listOfListOfT;
		}
		return listOfListOfT;
	}
	
	// 依据 Class<K> keyClass, Class<V> valueClass 将Json字符串解析成 HashMap<K, V>对象
	public static <K, V> HashMap<K, V> mapFromJson(String str, final Class<K> keyClass, final Class<V> valueClass) {
		HashMap<K,V> mapOfKV = new HashMap<K,V>();
		// Keys and values are held as JsonElement and then rebound to keyClass and valueClass;
		// keys that convert to equal values overwrite earlier ones, and the HashMap does not keep
		// JSON order.
		Type mapType = new TypeToken<HashMap<JsonElement,JsonElement>>(){}.getType();
		HashMap<JsonElement,JsonElement> jsonMap = gson.fromJson(str, mapType);
		if(jsonMap != null){
			jsonMap.entrySet().forEach(entry->{
				K k = gson.fromJson(entry.getKey(), keyClass);
				V v = gson.fromJson(entry.getValue(), valueClass);
				mapOfKV.put(k, v);
			});
		}
		return mapOfKV;
	}
	
	/**
	 * 将json字符串格式化
	 * @param str 原始字符串
	 * @return 格式化后字符串
	 */
	public static String formatJson(String str) {
		// Builds a pretty-printing Gson on every call; this local hides the shared field. Text
		// that is not valid JSON makes parse throw.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		JsonParser parse = new JsonParser();
		return gson.toJson(parse.parse(str));
	}

	/**
	 * Raised by the streaming readers: code 7001 when no row array is found, and 7002 when a field
	 * value cannot be bound. errType and errData are set only for 7002.
	 */
	public static class ReadJsonException extends RuntimeException {
		private static final long serialVersionUID = -8035262620098530053L;
		private int errCode;
		private String errData;
		private String errType;
		public ReadJsonException(int errCode, String message) {
			super(message);
			this.errCode = errCode;
		}
		
		public ReadJsonException(int errCode) {
			this(errCode, "");
		}
		
		public int getErrCode() {
			return errCode;
		}
		
		public void setErrData(String errData) {
			this.errData = errData;
		}
		
		public String getErrData() {
			return this.errData;
		}
		
		public void setErrType(String errType) {
			this.errType = errType;
		}
		
		public String getErrType() {
			return this.errType;
		}
	}
	
	// 取出当前位置的原始值文本，用于错误信息
	private static String getRawJson(JsonReader reader) throws Exception {
		// Consumes the token at the reader's current position: strings and numbers give their
		// text, booleans give true or false, null gives the word null, and objects, arrays or
		// other tokens give an empty string.
		JsonToken token = reader.peek();
		switch (token) {
		case STRING:
		case NUMBER:
			return reader.nextString();
		case BOOLEAN:
			return reader.nextBoolean() + "";
		case NULL:
			return "null";
		default:
			return "";
		}
	}
	
	// 通过注解实现字段与类忽略序列化与反序列化
	@Target({ElementType.TYPE, ElementType.FIELD})
	@Retention(RetentionPolicy.RUNTIME)
	@Documented
	public @interface IgnoreField {
	}
	
	/**
	 * Writes a two-element string array to JSON and reads it back through fromJson, arrayFromJson
	 * and array2FromJson, printing each result.
	 */
	public static void main(String[] args){
		String[] datas = {"aaa", "bbb"};
		String json = JsonUtil.toJson(datas);
		System.out.println(json);
		System.out.println(JsonUtil.fromJson(json, List.class));
		System.out.println(JsonUtil.arrayFromJson(json, String.class));
		List<List<String>> ss = JsonUtil.array2FromJson("[['abc', 'def'], ['123', '4343']]", String.class);
		System.out.println(ss);
	}
}
