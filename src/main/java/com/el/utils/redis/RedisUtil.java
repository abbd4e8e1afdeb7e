package com.el.utils.redis;

import com.el.ELException;
import com.el.common.AppPropKeys;
import com.el.utils.AppProperties;
import com.el.utils.JsonUtil;
import com.el.utils.ObjectUtils;
import com.el.utils.StringUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Pipeline;

/**
 * Redis 工具类.
 */
public abstract class RedisUtil {

    /** 记录日志. */
    private static final Logger logger = LoggerFactory.getLogger(RedisUtil.class);

    /** JedisPool. */
    private static JedisPool pool = null;

    static {
        // The port property must be set, because the Integer is unboxed for the JedisPool
        // constructor and a null would fail class initialization.
        String host = AppProperties.getProperty(AppPropKeys.redisHost);
        Integer port = AppProperties.getInt(AppPropKeys.redisPort);

        JedisPoolConfig config = new JedisPoolConfig();
        // At most 1000 connections can be borrowed at once, and up to 200 stay idle in the pool.
        config.setMaxTotal(1000);
        config.setMaxIdle(200);
        // 1000 * 60 * 60 = 3,600,000 ms, so a caller waits up to one hour for a free connection
        // before borrowing fails.
        config.setMaxWaitMillis(1000 * 60 * 60);
        // Borrowed connections are not checked first, so a dropped connection shows up as an error
        // on its first command.
        config.setTestOnBorrow(false);
        // 1000 * 60 * 10 = 600,000 ms, the ten-minute timeout for each connection.
        pool = new JedisPool(config, host, port, 1000 * 60 * 10);
    }

    /**
     * 获取 pool.
     * 
     * @return JedisPool
     */
    public static JedisPool getPool() {
        return pool;
    }

    /**
     * 释放 pipeline 资源.
     * 
     * @param pipeline
     */
    public static void closePipeline(Pipeline pipeline) {
        if (pipeline == null) {
            return;
        }
        // Queued responses are dropped before closing, so any unsynced commands are discarded.
        pipeline.clear();

        try {
            pipeline.close();
        } catch (IOException e) {
            logger.error(e.getLocalizedMessage());
            throw new ELException("关闭Pipeline出错！");
        }
    }

    /**
     * 从Redis中删除Key.
     * 
     * @param type
     * @param field
     */
    public static void removeKey(String type, Object field) {
        String sfield = StringUtils.toString(field);
        // Try-with-resources returns the connection to the pool on every path.
        try (Jedis jedis = pool.getResource()) {
            jedis.hdel(type, sfield);
        }
    }

    /**
     * 批量删除Key.
     * 
     * @param type
     * @param fields
     */
    public static void removeBatchKey(String type, Object[] fields) {
        // Resources close in reverse order, so the pipeline closes before its connection goes back
        // to the pool.
        try (Jedis jedis = pool.getResource();
                Pipeline pipeline = jedis.pipelined();) {
            for (Object field : fields) {
                String sfield = StringUtils.toString(field);

                pipeline.hdel(type, sfield);
            }
            // All queued HDELs go out in one round trip. An empty array sends nothing.
            pipeline.sync();
        } catch (IOException e) {
            logger.error("jedis.pipelined() error:" + e.getLocalizedMessage());
            throw new ELException(e);
        }
    }

    /**
     * 删除Map中的键.
     * 
     * @param type
     * @param field
     * @param code
     */
    public static void removeKeyCode(String type, Object field,
            String code) {
        String sfield = StringUtils.toString(field);
        // A missing field yields an empty map. The rewritten JSON is stored even if the map is now
        // empty, and the field is deleted only when no map is available.
        Map<String, Object> map = loadMap(type, sfield);
        String value = null;
        if (map != null) {
            map.remove(code);
            value = JsonUtil.mapToString(map);
        }
        putValue(type, sfield, value);
    }

    /**
     * 存值.
     * (null 删除对象)
     * 
     * @param type type
     * @param field field
     * @param value value
     */
    public static void putValue(String type, Object field, Object value) {
        if (type == null || field == null) {
            return;
        }

        String sfield = StringUtils.toString(field);
        // A null value deletes the hash field instead of storing anything.
        if (value == null) {
            removeKey(type, sfield);
            return;
        }
        try (Jedis jedis = pool.getResource()) {
            String svalue = StringUtils.toString(value);
            jedis.hset(type, sfield, svalue);
        }
    }

    /**
     * 是否存在.
     * 
     * @param key key
     * @param field field
     * @return 如果存在返回true，否则返回false
     */
    public static boolean exists(String key, Object field) {
        // Null arguments answer false without contacting Redis.
        if (key == null || field == null) {
            return false;
        }
        String sfield = StringUtils.toString(field);

        try (Jedis jedis = pool.getResource()) {
            return jedis.hexists(key, sfield);
        }
    }

    /**
     * 设置key超时时间.
     * 
     * @param key key
     * @param seconds 时间
     * @return Long
     */
    public static Long expire(String key, int seconds) {

        try (Jedis jedis = pool.getResource()) {
            // The timeout applies to the whole hash key and all its fields, not to one field.
            return jedis.expire(key, seconds);
        }
    }

    /**
     * 缓存Bean.
     * 
     * @param type type
     * @param field field
     * @param bean bean
     */
    public static void putBean(String type, Object field, Object bean) {
        if (type == null || field == null) {
            return;
        }

        String sfield = StringUtils.toString(field);
        String value = null;
        if (bean != null) {
            value = JsonUtil.beanToString(bean);
        }
        putValue(type, sfield, value);
    }

    /**
     * 缓存Map.
     * 
     * @param type type
     * @param field field
     * @param code code
     * @param value value
     */
    @SuppressWarnings("unchecked")
    public static void putToMap(String type, Object field, Object code, Object value) {
        if (type == null || field == null) {
            return;
        }
        String sfield = StringUtils.toString(field);

        Map<String, Object> map = loadMap(type, sfield);
        if (map == null) {
            map = new LinkedHashMap();
        }
        String scode = StringUtils.toString(code);

        // A null value removes the code, except when the map is empty; then the code is stored
        // with the string form of null.
        if (value != null || map.isEmpty()) {
            map.put(scode, StringUtils.toString(value));
        } else {
            map.remove(scode);
        }
        String values = JsonUtil.mapToString(map);

        // The map is always written back as one JSON string in the hash field.
        putValue(type, field, values);
    }

    /**
     * 获取Map.
     * 
     * @param key key
     * @param field field
     * @return Map
     */
    public static Map<String, Object> loadMap(String key, String field) {
        String old = getString(key, field);
        if (old != null) {
            return JsonUtil.strToMap(old);
        }
        // A new mutable map is returned, so callers can add to it and store it back.
        return new LinkedHashMap<String, Object>();
    }

    /**
     * 取值, 如果没有值返回null.
     * 
     * @param type type
     * @param field field
     * @return Object
     */
    public static String getString(String type, Object field) {
        // An empty field returns null without a Redis call.
        if (type == null || StringUtils.isEmpty(field)) {
            return null;
        }      
        String sfield = StringUtils.toString(field);

        try (Jedis jedis = pool.getResource()) {
            return jedis.hget(type, sfield);
        }
    }

    /**
     * 取Int.
     * 
     * @param type type
     * @param field field
     * @return Integer
     */
    public static Integer getInt(String type, Object field) {
        String value = getString(type, field);
        return ObjectUtils.parseInt(value);
    }

    /**
     * 获取Double.
     * 
     * @param type type
     * @param field field
     * @return Double
     */
    public static Double getDouble(String type, Object field) {
        String value = getString(type, field);
        return ObjectUtils.parseDouble(value);
    }

    /**
     * 是否为True.
     * 
     * @param type type
     * @param field field
     * @return Boolean
     */
    public static Boolean isTrue(String type, Object field) {
        String value = getString(type, field);
        return StringUtils.isTrue(value);
    }

    /**
     * 取值, 获取Long数组.
     * 
     * @param type type
     * @param field field
     * @return Long[]
     */
    public static Long[] getLongArray(String type, Object field) {
        String value = getString(type, field);
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        // split drops trailing empty parts, so "1,2," gives two elements. Inner empty parts stay
        // null, so "1,,3" gives [1, null, 3]. A non-numeric part throws NumberFormatException.
        String[] values = value.split(",");
        Long[] array = new Long[values.length];
        for (int i = 0; i < values.length; i++) {
            if (StringUtils.notEmpty(values[i])) {
                array[i] = Long.valueOf(values[i]);
            }
        }
        return array;
    }

    /**
     * 取值, 如果没有值返回null.
     * 
     * @param type type
     * @param field field
     * @return Map
     */
    public static Map<String, Object> getRedisMap(String type, Object field) {
        String value = getString(type, field);
        return JsonUtil.strToMap(value);
    }

    /**
     * 从Redis中获取实体.
     * 
     * @param <T> 
     * @param type 
     * @param field 
     * @param clasz 
     * @return T
     */
    public static <T> T getRedisBean(String type,
            Object field, Class<T> clasz) {
        String value = getString(type, field);
        return JsonUtil.strToBean(value, clasz);
    }
}
