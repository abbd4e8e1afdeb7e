/*
 * Collects servlet request parameters into a mutable map that serves as query criteria and paging
 * state, and builds simple result maps for responses. getStringParams registers its map as the
 * pageParam request attribute, which is where getPageSize later finds the page size. getPageParams
 * then turns pageSize and pageIndex into Integers, and setPage derives the minNum and maxNum row
 * bounds. After the row count is known, setPageCount adds rowCount and pageCount and clamps
 * maxNum. The typed getters parse one parameter each; the xxToMap variants store the parsed value
 * or drop the key when the parameter was sent blank.
 */
package com.el.common;

import com.el.entity.PageBean;
import com.el.utils.BeanUtils;
import com.el.utils.DateUtil;
import com.el.utils.ObjectUtils;
import com.el.utils.PropertyUtils;
import com.el.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Web、Html已帮助方法类
 * @ClaseeName com.el.common.WebUtil
 */
public abstract class WebUtil {

    /**
     * Used only by parseObject and decode, which log the exception message and then return a
     * fallback value instead of rethrowing.
     */
    static Logger logger = LoggerFactory.getLogger(WebUtil.class);

    /**
     * Row offset of the first row of the page, (pageIndex - 1) * pageSize; setPage leaves it out
     * entirely on page 1.
     */
    public static final String MIN_NUM_NAME = "minNum";

    /**
     * Row number of the end of the page, pageIndex * pageSize; setPageCount lowers it to the row
     * count on a short last page.
     */
    public static final String MAX_NUM_NAME = "maxNum";

    public static final String PAGE_SIZE_NAME = "pageSize";

    public static final String PAGE_INDEX_NAME = "pageIndex";

    /**
     * Request attribute key that holds the parameter map, so later calls in the same request can
     * read the page size.
     */
    public static final String PAGE_PARAM_NAME = "pageParam";

    public static final String PAGE_COUNT_NAME = "pageCount";

    public static final String ROW_COUNT_NAME = "rowCount";

    public static final String ORDER_BY_NAME = "orderBy";

    /**
     * Page size used when neither the map nor the request supplies a positive one.
     */
    public static final Integer DEFAULT_SIZE = 20;

    /**
     * The MESSAGE and SUCCESS keys are shared by all the addToData and addToListData result maps.
     */
    public static final String MESSAGE = "message";

    public static final String SUCCESS = "success";

    /**
     * The map is set as the request attribute before it is filled, so the attribute and the
     * returned map are one object and later changes by the caller show through getPageSize.
     */
    public static Map<String, Object> getStringParams(HttpServletRequest request, String... names) {
        Map<String, Object> params = new HashMap<String, Object>();
        request.setAttribute(PAGE_PARAM_NAME, params);
        Map<String, String[]> map = request.getParameterMap();
        // With explicit names only those parameters are copied; a name the request lacks reaches
        // putValues as null and just leaves no key.
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                putValues(params, names[i], map.get(names[i]));
            }
            return params;
        }
        // With no names, every request parameter is copied, each through the same
        // single/multi/blank rules.
        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            putValues(params, entry.getKey(), entry.getValue());
        }
        return params;
    }

    public static void setPageParams(HttpServletRequest request, Object params) {
        request.setAttribute(PAGE_PARAM_NAME, params);
    }

    /**
     * A pageSize already in the request's page map wins over the request parameter. It may be an
     * Integer, as getPageParams and setPage leave it, or number text, as getStringParams leaves it.
     */
    public static int getPageSize(HttpServletRequest request) {
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) request.getAttribute(PAGE_PARAM_NAME);
        // The map is null when nothing earlier in this request stored a page map; the parameter
        // and then DEFAULT_SIZE are the fallbacks.
        Integer size = params == null ? null : getInt(params, PAGE_SIZE_NAME);
        if (size == null) {
            size = getInt(request, PAGE_SIZE_NAME);
        }
        if (size == null) {
            size = DEFAULT_SIZE;
        }
        return size;
    }

    /**
     * Stores one non-empty value as its string and several values joined with ',', for example
     * ["1","2"] gives "1,2". An absent or empty array, or a single empty string, removes the key
     * instead, so blank form fields never become criteria.
     */
    private static void putValues(Map<String, Object> params, String key, String[] values) {
        if (values != null && values.length > 0) {
            if (values.length == 1) {
                if (values[0] != null && values[0].length() > 0) {
                    params.put(key, values[0]);
                    return;
                }
            } else {
                params.put(key, StringUtils.join(values, ','));
                return;
            }
        }
        params.remove(key);
    }

    /**
     * The pageSize argument is used only when the request's pageSize is missing or not positive.
     * The request values are first parsed to Integer here, so setPage can convert any that are
     * still text.
     */
    public static Map<String, Object> getPageParams(HttpServletRequest request, Integer pageSize) {
        Map<String, Object> params = getStringParams(request);
        intToMap(request, PAGE_SIZE_NAME, params);
        intToMap(request, PAGE_INDEX_NAME, params);
        setPage(params, pageSize);
        return params;
    }

    public static Map<String, Object> getPageParams(HttpServletRequest request) {
        return getPageParams(request, DEFAULT_SIZE);
    }

    /**
     * Applies default paging to a map the caller built, with the same defaults and bounds as the
     * request overload.
     */
    public static void getPageParams(Map<String, Object> param) {
        setPage(param, DEFAULT_SIZE);
    }

    public static Date getDate(HttpServletRequest request, String name) {
        String s = request.getParameter(name);
        // Blank text returns null without reaching DateUtil, so the map helpers treat it as not
        // given.
        if (s == null || s.length() == 0) {
            return null;
        }
        return DateUtil.transDate(s);
    }

    public static Date dateToMap(HttpServletRequest request, String name, Map<String, Object> params) {
        Date val = getDate(request, name);
        if (val != null) {
            params.put(name, val);
        } else {
            removeParam(request, name, params);
        }
        return val;
    }

    /**
     * The map gets the last moment of that day so an upper date bound takes in the whole day, but
     * the caller gets back the date as parsed.
     */
    public static Date maxDateToMap(HttpServletRequest request, String name, Map<String, Object> params) {
        Date val = getDate(request, name);
        if (val != null) {
            params.put(name, DateUtil.getLastOfDay(val));
        } else {
            removeParam(request, name, params);
        }
        return val;
    }

    public static Integer getInt(HttpServletRequest request, String name) {
        String s = request.getParameter(name);
        return ObjectUtils.parseInt(s);
    }

    public static Boolean getBoolean(HttpServletRequest request, String name) {
        String s = request.getParameter(name);
        return StringUtils.isTrue(s);
    }

    /**
     * Reads a map value rather than a request parameter, so it also accepts values already
     * converted by earlier helpers.
     */
    public static Boolean getBoolean(Map<String, Object> param, String name) {
        Object obj = param.get(name);
        return StringUtils.isTrue(obj);
    }

    public static Integer getInt(Map<String, Object> param, String name) {
        Object obj = param.get(name);
        return ObjectUtils.parseInt(obj);
    }

    public static Long getLong(HttpServletRequest request, String name) {
        String s = request.getParameter(name);
        return ObjectUtils.parseLong(s);
    }

    public static Float getFloat(HttpServletRequest request, String name) {
        String s = request.getParameter(name);
        return ObjectUtils.parseFloat(s);
    }

    public static Double getDouble(HttpServletRequest request, String name) {
        String s = request.getParameter(name);
        return ObjectUtils.parseDouble(s);
    }

    /**
     * On a parse failure or absent parameter the existing map entry is kept unless the request
     * sent the name with an empty value.
     */
    public static Integer intToMap(HttpServletRequest request, String name, Map<String, Object> params) {
        Integer val = getInt(request, name);
        if (val != null) {
            params.put(name, val);
        } else {
            removeParam(request, name, params);
        }
        return val;
    }

    /**
     * Removes the key only when the parameter was sent with an empty first value, e.g. "?age="
     * drops age. A parameter missing from the request leaves any value the map already holds.
     */
    private static void removeParam(HttpServletRequest request, String name, Map<String, Object> params) {
        String[] t = request.getParameterValues(name);
        if (t != null && t.length > 0 && StringUtils.isEmpty(t[0])) {
            params.remove(name);
        }
    }

    /**
     * Converts a map value in place: "15" becomes 15, blank text removes the key, and an Integer
     * is kept. Other text makes Integer.parseInt throw NumberFormatException, and any other type
     * fails the Integer cast.
     */
    public static Integer intToMap(String name, Map<String, Object> params) {
        Integer val = getIntParam(name, params);
        if (val != null) {
            params.put(name, val);
        } else {
            params.remove(name);
        }
        return val;
    }

    private static Integer getIntParam(String name, Map<String, Object> params) {
        Object val = params.get(name);
        if (val != null) {
            if (val instanceof String) {
                String s = (String) val;
                if (s.trim().length() > 0) {
                    return Integer.parseInt(s);
                }
                return null;
            }
            return (Integer) val;
        }
        return null;
    }

    public static Long longToMap(HttpServletRequest request, String name, Map<String, Object> params) {
        Long val = getLong(request, name);
        if (val != null) {
            params.put(name, val);
        } else {
            removeParam(request, name, params);
        }
        return val;
    }

    public static Float floatToMap(HttpServletRequest request, String name, Map<String, Object> params) {
        Float val = getFloat(request, name);
        if (val != null) {
            params.put(name, val);
        } else {
            removeParam(request, name, params);
        }
        return val;
    }

    public static Double doubleToMap(HttpServletRequest request, String name, Map<String, Object> params) {
        Double val = getDouble(request, name);
        if (val != null) {
            params.put(name, val);
        } else {
            removeParam(request, name, params);
        }
        return val;
    }

    /**
     * Splits on commas; for String the split array is returned as is, otherwise each piece goes
     * through parseObject. For example "1,2,3" with Integer gives {1, 2, 3}, and a piece that
     * fails to parse leaves a null element.
     */
    public static <T> T[] toArray(String str, Class<T> clasz) {
        if (str == null) {
            return null;
        }
        String[] arrays = str.split(",");
        if (clasz.equals(String.class)) {
            return (T[]) arrays;
        }
        Object[] newArray = (Object[]) Array.newInstance(clasz, arrays.length);
        for (int i = 0; i < arrays.length; i++) {
            newArray[i] = parseObject(arrays[i], clasz);
        }
        return (T[]) newArray;
    }

    /**
     * Calls the class's public static valueOf(String) by reflection. If the class has no such
     * method, or valueOf throws, the message is logged and null is returned.
     */
    public static <T> T parseObject(String src, Class<T> clasz) {
        try {
            Method method = clasz.getMethod("valueOf", String.class);
            return (T) method.invoke(null, src);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | SecurityException | IllegalArgumentException e) {
            logger.error(e.getMessage());
        }
        return null;
    }

    /**
     * Builds one bean per value of the first name, taking the i-th value of each named parameter
     * for the i-th bean.
     */
    public static <T> T[] getArrayEntity(HttpServletRequest request, Class<T> clasz, String... names) {
        Map<String, String[]> map = request.getParameterMap();
        return getArrayEntity(map, clasz, names);
    }

    /**
     * names must hold at least one name, since names[0] sets the count. For example id=[1,2] and
     * title=[a] give two beans, the second with only id set.
     */
    public static <T> T[] getArrayEntity(Map<String, String[]> paramMap, Class<T> clasz, String... names) {
        String[] keys = paramMap.get(names[0]);
        if (keys == null || keys.length == 0) {
            return null;
        }
        Object[] entitys = (Object[]) Array.newInstance(clasz, keys.length);
        String[][] values = new String[names.length][];
        for (int i = 0; i < names.length; i++) {
            values[i] = paramMap.get(names[i]);
            // A name the request lacks becomes a one-element blank array, which the inner loop
            // skips like any empty value.
            if (values == null || values[i] == null || values[i].length == 0) {
                values[i] = new String[]{""};
            }
        }
        for (int i = 0; i < keys.length; i++) {
            entitys[i] = BeanUtils.newInstance(clasz);
            for (int j = 0; j < names.length; j++) {
                // Skips indexes beyond a shorter array and empty values, so those properties keep
                // the default the new bean was created with.
                if (values[j] == null || values[j].length <= i || values[j][i] == null || values[j][i].length() <= 0) {
                    continue;
                }
                // The raw string is handed to PropertyUtils, which sets the named property of the
                // bean.
                PropertyUtils.setValue(entitys[i], names[j], values[j][i]);
            }
        }
        return (T[]) entitys;
    }

    /**
     * Example: pageIndex 3 and size 20 give minNum 40 and maxNum 60, while page 1 stores no minNum
     * and maxNum 20. The pageSize argument must be non-null when the map has no positive size. The
     * products use int arithmetic, so a huge index times size wraps.
     */
    public static void setPage(Map<String, Object> param, Integer pageSize) {
        Integer psize = intToMap(PAGE_SIZE_NAME, param);
        Integer pindex = intToMap(PAGE_INDEX_NAME, param);
        if (psize == null || psize <= 0) {
            psize = pageSize;
            param.put(PAGE_SIZE_NAME, psize);
        }
        if (pindex == null || pindex < 1) {
            pindex = 1;
            param.put(PAGE_INDEX_NAME, pindex);
        }
        // Old bounds are cleared first so a reused map from an earlier page keeps no stale minNum.
        param.remove(MIN_NUM_NAME);
        param.remove(MAX_NUM_NAME);
        int minNum = (pindex - 1) * psize;
        if (minNum > 0) {
            param.put(MIN_NUM_NAME, minNum);
        }
        param.put(MAX_NUM_NAME, pindex * psize);
    }

    /**
     * Reuses the map's size as maxNum; if the map has no pageSize, maxNum is stored as null, so
     * this expects a map setPage has already filled.
     */
    public static void toFirstPage(Map<String, Object> param) {
        Integer psize = intToMap(PAGE_SIZE_NAME, param);
        param.put(PAGE_INDEX_NAME, 1);
        param.remove(MIN_NUM_NAME);
        param.put(MAX_NUM_NAME, psize);
    }

    private static void toFirstPage(PageBean param) {
        param.setPageIndex(1);
        param.setMinNum(null);
        param.setMaxNum(param.getPageSize());
    }

    /**
     * True only when the offset is strictly past the total, e.g. total 30, size 20, page 3 gives
     * minNum 40 > 30. Unlike the PageBean overload it does not reset the map; the caller does that
     * with toFirstPage.
     */
    public static boolean notFirstPage(Map<String, Object> param, Integer total) {
        if (param == null || param.isEmpty()) {
            return false;
        }
        Integer minNum = (Integer) param.get(MIN_NUM_NAME);
        // If minNum is set, total must be non-null, since the comparison unboxes it.
        if (minNum != null && minNum > total) {
            return true;
        }
        return false;
    }

    /**
     * On an out-of-range page the bean is reset to page 1 here before returning true, so the
     * caller can simply query again.
     */
    public static boolean notFirstPage(PageBean param, Integer total) {
        if (param == null) {
            return false;
        }
        Integer minNum = param.getMinNum();
        if (minNum != null && minNum > total) {
            toFirstPage(param);
            return true;
        }
        return false;
    }

    /**
     * Expects pageIndex and maxNum as Integers in the map, as setPage leaves them, since both are
     * unboxed. Example: 45 rows, size 20 gives pageCount 3, and on page 3 maxNum drops from 60 to
     * 45.
     */
    public static void setPageCount(Map<String, Object> param, Integer rowcount) {
        Integer pageSize = (Integer) param.get(PAGE_SIZE_NAME);
        if (pageSize == null) {
            pageSize = DEFAULT_SIZE;
        }
        // A null or negative count becomes 0, which gives pageCount 0 and maxNum 0.
        if (rowcount == null || rowcount < 0) {
            rowcount = 0;
        }
        int pageIndex = (Integer) param.get(PAGE_INDEX_NAME);
        int pcount = Double.valueOf(Math.ceil((double) rowcount / pageSize)).intValue();
        if (pcount < pageIndex) {
            pageIndex = pcount;
        }
        param.put(ROW_COUNT_NAME, rowcount);
        param.put(PAGE_COUNT_NAME, pcount);
        // Ensures minNum exists, 0 on the first page, since setPage omits it there.
        if (!param.containsKey(MIN_NUM_NAME)) {
            param.put(MIN_NUM_NAME, 0);
        }
        int maxNum = (Integer) param.get(MAX_NUM_NAME);
        if (rowcount < maxNum) {
            param.put(MAX_NUM_NAME, rowcount);
        }
    }

    public static String getIp(HttpServletRequest request) {
        // Proxy headers are checked before the socket address; the x-forwarded-for value is
        // returned as sent, which can be a comma-separated list.
        String ip = request.getHeader("x-forwarded-for");
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if ((ip == null) || (ip.length() == 0) || ("unknown".equalsIgnoreCase(ip))) {
            ip = request.getRemoteAddr();
        }
        return ip;
    }

    public static String getPath(HttpServletRequest request) {
        // Drops the leading '/', e.g. "/user/list" gives "user/list"; an empty servlet path makes
        // substring throw.
        return request.getServletPath().substring(1);
    }

    public static String getContextPath(HttpServletRequest request) {
        // Host header plus context path, with no scheme, in the form host:port/context.
        return request.getHeader("Host") + request.getContextPath();
    }

    /** 获取项目路径==>IDE开发时的路径 */
    public static File getClassPath(String path) {
        URL url = WebUtil.class.getClassLoader().getResource(path);
        // Commons IO returns null when the resource is missing or not a plain file URL, such as
        // one inside a jar.
        return FileUtils.toFile(url);
    }

    public static String getRealPath(HttpServletRequest request) {
        // getSession() creates a session when the request has none.
        return request.getSession().getServletContext().getRealPath("/");
    }

    public static String decode(String src) {
        try {
            if (src == null || src.length() == 0) {
                return "";
            }
            // Standard form decoding, so '+' becomes a space; malformed '%' escapes throw
            // IllegalArgumentException, which is not caught here.
            return URLDecoder.decode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage());
        }
        return "";
    }

    /**
     * The value must be a String; a non-empty decoded result replaces it in the map, and otherwise
     * the map is left unchanged and "" returned.
     */
    public static String decode(Map<String, Object> param, String name) {
        String src = (String) param.get(name);

        if (src != null && src.length() > 0) {
            String dec = decode(src);
            if (dec != null && dec.length() > 0) {
                param.put(name, dec);
                return dec;
            }
        }
        return "";
    }

    /**
     * Null or empty input gives an empty array; any non-numeric element throws
     * NumberFormatException.
     */
    public static Integer[] arrayStrToInt(String[] str) {
        if (str == null || str.length == 0)
            return new Integer[0];
        Integer[] rtn = new Integer[str.length];
        for (int i = 0; i < rtn.length; i++)
            rtn[i] = Integer.parseInt(str[i]);
        return rtn;
    }

    /**
     * Each value goes through StringUtils.cutStr. Single values are stored as strings and multiple
     * values as the array from the parameter map, with cut values written back into that array.
     */
    public static Map<String, Object> getShortParam(HttpServletRequest request) {
        Map<String, String[]> params = request.getParameterMap();
        Map<String, Object> set = new HashMap<String, Object>();
        for (Map.Entry<String, String[]> entry : params.entrySet()) {
            String[] values = entry.getValue();
            if (values.length == 0) {
                continue;
            } else if (values.length == 1) {
                set.put(entry.getKey(), StringUtils.cutStr(values[0]));
                continue;
            }
            for (int i = 0; i < values.length; i++)
                values[i] = StringUtils.cutStr(values[i]);
            set.put(entry.getKey(), values);
        }
        return set;
    }

    public static Map<String, Object> addToData(Object data, String message, boolean success) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(MESSAGE, message);
        result.put(SUCCESS, success);
        result.put("data", data);
        return result;
    }

    /**
     * success is derived from the message: an empty message means success and any text marks
     * failure.
     */
    public static Map<String, Object> addToData(Object data, String message) {
        boolean success = StringUtils.isEmpty(message);
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(MESSAGE, message);
        result.put(SUCCESS, success);
        result.put("data", data);
        return result;
    }

    public static Map<String, Object> addToListData(String message, boolean success, List<? extends Object> list) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(MESSAGE, message);
        result.put(SUCCESS, success);
        result.put("data", list);
        return result;
    }

    /**
     * Success result with an empty message.
     */
    public static Map<String, Object> addToData(Object data) {
        return addToData(data, "", true);
    }

    public static boolean isWrite(String path) {
        // Case-sensitive substring match anywhere in the path, e.g. "user/deleteBatch" is a write
        // and "user/list" is not.
        if (path.indexOf("delete") < 0 && path.indexOf("save") < 0 && path.indexOf("update") < 0) {
            return false;
        }
        return true;
    }

    public static String operType(String path) {
        return isWrite(path) ? "W" : "R";
    }

    public static void setResponseStatus(HttpServletResponse response, boolean success) {
        // Only two outcomes: 200 on success and 500 on anything else.
        response.setStatus(success ? HttpServletResponse.SC_OK : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }

}
