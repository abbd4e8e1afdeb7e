/*
 * Converts between wrapper and primitive classes. getPrimitiveClass maps a boxed value to its
 * primitive type, and toLang maps a primitive class back to its java.lang wrapper by building the
 * wrapper's name.
 */
package com.el.utils;

public class TypeUtil {

    /**
     * 根据对象获取基本类型
     * @param obj 对象
     * @return 对象的基本类型
     */
    public static Class<?> getPrimitiveClass( Object obj ){
        // A null value has no class, so null is returned. Any non-wrapper value falls through to
        // return its own runtime class.
        if( obj == null ) { return null; }
        Class<?> clasz = obj.getClass();
        if( clasz.isPrimitive() ) { return clasz; }
        if(obj instanceof Integer){ return int.class; }
        if(obj instanceof Long){ return long.class; }
        if(obj instanceof Short){ return short.class; }
        if(obj instanceof Double){ return double.class; }
        if(obj instanceof Float){ return float.class; }
        if(obj instanceof Character){ return char.class; }
        if(obj instanceof Boolean){ return boolean.class; }
        if(obj instanceof Byte){ return byte.class; }
        return clasz;
    }

    /**
     * 转换类为引用类型
     * @param clasz 要转换的基本类型
     */
    public static Class<?> toLang( Class<?> clasz ){
        if( ! clasz.isPrimitive() ) { return clasz; }
        String name = clasz.getName();
        // Only char and int differ from their wrapper names. For example, int becomes integer and
        // is capitalized to java.lang.Integer, while boolean becomes java.lang.Boolean directly.
        if("char".equals(name)){ name = "character"; }
        else if("int".equals(name)){ name = "integer"; }
        return BeanUtils.instanceClass("java.lang." + StringUtils.capitalize(name));
    }

}
