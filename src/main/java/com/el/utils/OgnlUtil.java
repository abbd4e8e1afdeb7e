/*
 * Evaluates OGNL expressions against a root object, with helpers that coerce the result to Integer
 * or boolean. A null or empty expression returns null without being evaluated, and OgnlException
 * is logged and rethrown as ELException.
 */
package com.el.utils;

import com.el.ELException;

import java.util.HashMap;
import java.util.Map;

import ognl.Ognl;
import ognl.OgnlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OgnlUtil {

    private static final  Logger logger = LoggerFactory.getLogger(OgnlUtil.class);

    public static final String OGNL_PREFIX="#";

    /***
     * 执行Ognl表达式
     * @param express Ognl表达式
     * @param root 根对象，Json字符串时必须用Map<String,Object>类型
     * @return 表达式结果
     */
    public static Object getValue(String express,Object root) {
        if (express==null||express.length()==0)
            return null;
        try {
            return Ognl.getValue(express, root);
        } catch (OgnlException e) {
            logger.error(e.getLocalizedMessage());
            throw new ELException(e);
        }
    }

    /***
     * 转换为整数
     * @param express
     * @param root
     * @return
     */
    public static Integer getIntValue(String express,Object root){
        Object obj= getValue(express,root);
        if(obj!=null) {
            // Only Integer results and non-blank Strings are converted: " 42 " gives 42, a blank
            // string or a Long result gives null, and non-numeric text throws
            // NumberFormatException.
            if (obj instanceof Integer||obj.getClass().equals(int.class))
                return (Integer) obj;
            else if(obj instanceof String) {
                String str=((String)obj).trim();
                if(str.length()>0) {
                    return Integer.valueOf(str);
                }
            }
        }
        return null;
    }
    /****
     * 是否True
     * @param express
     * @param root
     * @return
     */
     public static boolean isTrue(String express,Object root){
         Object value= getValue(express, root);
         // An empty expression passes null on to StringUtils.isTrue, which decides the result.
         return StringUtils.isTrue(value);
      }

     public static void main(String[] args) throws Exception {
         Map<String, Object> context=new HashMap<String,Object>();
          context.put("a1", false);//定义a1的布尔值
          context.put("a2", true);//定义a2的布尔值
          context.put("a3", true);//定义a3的布尔值
          // The map is the root, so bare names in the expression resolve to its keys.
          Object obj = Ognl.getValue("(a1||a2)&&a3", context);//规则（条件）表达式
          System.out.println(obj);// 输出：true
       }

}
