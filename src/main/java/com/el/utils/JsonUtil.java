/*
 * Converts between JSON text and maps, beans and typed arrays using two libraries: fastjson for
 * maps and arrays, Jackson for beans. Each Jackson method builds a fresh ObjectMapper per call, so
 * configuration never leaks between calls. Jackson's IOExceptions are logged and rethrown as
 * ELException, while fastjson errors propagate unchanged. The map and bean methods return null for
 * null input.
 */
package com.el.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.el.ELException;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * json操作
 */
public abstract class JsonUtil {
	
	private static final  Logger logger = LoggerFactory.getLogger(JsonUtil.class);  

	/*
	 * map转换成String。
	 */
	public static String mapToString(Map<? extends Object, ? extends Object> map) {
		return JSON.toJSONString(map);
	}

	/*
	 * String转换成map。
	 */
	public static Map<String, Object> strToMap(String str) {
		if (str == null)
            return null;
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Map<String,Object> map=(Map)JSON.parseObject(str,  Feature.OrderedField);
		return map;
	}

	/*
	 * String转换成bean。
	 */
	public static <T> T strToBean(String str,Class<T> clasz) {
		if (str == null)
			return null;
		try {
			// A default ObjectMapper fails on JSON properties that the target class does not
			// declare.
			return new ObjectMapper().readValue(str, clasz);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		}
	}

	/*
	 * bean转换成String。
	 */
	public static String beanToString(Object bean) {
		if (bean == null) {
			return null;
		}
		try {
			ObjectMapper mapper=new ObjectMapper();
			// NON_EMPTY drops null fields and empty strings, collections and maps from the output.
			mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
			// Any null that still reaches serialization is written as an empty string instead of
			// JSON null.
			mapper.getSerializerProvider().setNullValueSerializer(new JsonSerializer<Object>(){
				@Override
				public void serialize(Object value, JsonGenerator gen,
						SerializerProvider serializers) throws IOException,
						JsonProcessingException {
				      gen.writeString(""); 
					
				}
				});
			return mapper.writeValueAsString(bean);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		}
	}

	
	/*
	 * json to Long数组
	 */
	public static Long[] jsonToLongArray(String str) {
		List<Long> jsonArray=JSON.parseArray(str,  Long.class);
        // The list's size fixes the typed array's length, so toArray fills it in place. The other
        // array methods follow the same pattern.
        return jsonArray.toArray(new Long[jsonArray.size()]);
	}

	/*
	 * json to Integer数组
	 */
	public static Integer[] jsonToIntegerArray(String str) {
		List<Integer> jsonArray=JSON.parseArray(str,  Integer.class);
        return jsonArray.toArray(new Integer[jsonArray.size()]);
	}

	/*
	 * json to String数组
	 */
	public static String[] jsonToStringArray(String str) {
		List<String> jsonArray=JSON.parseArray(str,  String.class);
        return jsonArray.toArray(new String[jsonArray.size()]);
	}

	/*
	 * json to Double数组
	 */
	public static Double[] jsonToDoubleArray(String str) {
        List<Double> jsonArray=JSON.parseArray(str,  Double.class);
        return jsonArray.toArray(new Double[jsonArray.size()]);
	}

	/*
	 * json to Date数组
	 */
	public static Date[] jsonToDateArray(String str){
        List<Date> list  =JSON.parseArray(str,  Date.class);
        return list.toArray(new Date[list.size()]);
	}
	
	public static void main(String[] args) throws JsonParseException, JsonMappingException, IOException{
	}
}
