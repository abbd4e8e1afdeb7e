/*
 * Reads and writes bean properties through PropertyDescriptors that are cached by class name and
 * kept only for properties with both a getter and a setter. getValue and setValue look up the
 * accessor by property name and call it through MethodUtils; setValue first converts the argument
 * to the setter's parameter type with ObjectUtils.transValue.
 */
package com.el.utils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PropertyUtils {
	private static final  Logger logger = LoggerFactory.getLogger(PropertyUtils.class);  
	/**
	 * Cache from class name to that class's property descriptors. A concurrent map, because it is
	 * read outside the lock.
	 */
	private static final Map<String, Map<String, PropertyDescriptor>> properties = new ConcurrentHashMap<String, Map<String, PropertyDescriptor>>(30);  
	
	public static Map<String, PropertyDescriptor> getPropertyDescriptors(Class<?> beanClass)
	 {  
		 String className=beanClass.getName();
		 // Fast path without the lock; the check is repeated inside it so that only one thread
		 // introspects a given class.
		 if(properties.containsKey(className)){
			 return properties.get(className);
		 }
		 synchronized (properties) {
			 if(properties.containsKey(className)){
				 return properties.get(className);
			 }
			 return  getPropertyDescriptors(beanClass, className);
		}
	  }

	private static Map<String, PropertyDescriptor> getPropertyDescriptors(
			Class<?> beanClass, String className) {
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
			PropertyDescriptor[] pds=beanInfo.getPropertyDescriptors();
			Map<String, PropertyDescriptor> methods = new HashMap<String, PropertyDescriptor>(pds.length);  
			for(PropertyDescriptor pd:pds){
				 // One-sided properties are left out, including "class", which has a getter but no
				 // setter. For such a name, or an unknown one, get(field) returns null and
				 // getValue or setValue fails with NullPointerException.
				 if(pd.getWriteMethod()!=null&&pd.getReadMethod()!=null){
					 methods.put(pd.getName(), pd);
				 }
			}
			properties.put(className, methods);
			return methods;
		} catch (IntrospectionException e) {
			 logger.error(e.getLocalizedMessage()); 
			 // A failed introspection is not cached, so the next call tries again.
			 return null;
		}
	}
	
	 public static Object getValue(Object entity,Method method){
		 return MethodUtils.invokeMethod(entity, method, new Object[]{});
	 }
	 
	 public static Object getValue(Object entity,String field){
		 Method method= getPropertyDescriptors(entity.getClass()).get(field).getReadMethod();
		 return getValue(entity,method);
	 }

	public static void setValue(Object entity, Method method, Object arg) {
		Object value=ObjectUtils.transValue(method.getParameterTypes()[0], arg);
		MethodUtils.invokeMethod(entity, method, new Object[]{value});
	}
	
	public static void setValue(Object entity, String field, Object arg) {
		Method method= getPropertyDescriptors(entity.getClass()).get(field).getWriteMethod();
		setValue(entity,method,arg);
	}

}
