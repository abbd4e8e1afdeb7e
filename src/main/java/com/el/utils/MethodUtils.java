/*
 * Invokes methods reflectively by name and caches each Method lookup under its class name and
 * method name. Lookup and invocation failures are logged and rethrown as ELException. A Class may
 * be passed as the target to reach static methods.
 */
package com.el.utils;

import com.el.ELException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MethodUtils {
	private static final  Logger logger = LoggerFactory.getLogger(MethodUtils.class);  
	/**
	 * Cache from class name to method name to Method. Both levels are concurrent maps, because
	 * they are read outside the lock.
	 */
	private static final Map<String, Map<String, Method>> methods = new ConcurrentHashMap<String, Map<String, Method>>(10);  
	
	
	public static Object invokeOne(Object object,String methodName,Class<?> clasz,Object value){
		return invokeMethod(object,methodName,new Class<?>[]{clasz},new Object[]{value});
	}
	
	public static Object invokeMethod(Object object,String methodName,Class<?>[] paraClass,Object[] params){
		// A Class argument means the method is looked up on that class itself. The Class is then
		// passed to invoke as the target, which reflection ignores for static methods.
		Class<?> clasz= object instanceof Class?(Class<?>)object:object.getClass();
		Method method=getMethod(clasz,methodName, paraClass);
		return invokeMethod(object, method, params);
	}
	
	  public static Method getMethod(Class<?> beanClass, String methodName, Class<?>[] paramType)  
	    {  
	        String className=beanClass.getName();
	        // The cache key leaves out the parameter types, so once a name is cached for a class,
	        // later calls get that first overload whatever paramType they pass.
	        Map<String, Method> cmethods=methods.get(className);
	        if (cmethods!=null&&cmethods.containsKey(methodName)){  
	            return cmethods.get(methodName);  
	        }  
	        synchronized (methods) {
	        	// Reading again under the lock means that when two threads miss together, only one
	        	// looks the method up and creates the inner map.
	        	cmethods=methods.get(className);
		        if (cmethods!=null&&cmethods.containsKey(methodName)){  
		            return cmethods.get(methodName);  
		        }  
		        try  
		        {  
		            // Class.getMethod finds only public methods, inherited ones included.
		            Method method = beanClass.getMethod(methodName, paramType);  
		            if (cmethods == null)  
		            {  
		                cmethods = new ConcurrentHashMap<String, Method>();  
		                methods.put(className, cmethods);  
		            }  
		            cmethods.put(methodName, method);  
		            return method;  
		        }  
		        catch (NoSuchMethodException e)  
		        {  
		        	logger.error(className + "." + methodName + " getMethod error:", e);  
		            throw new ELException(e);  
		        }
			}
	  }
	  
	  public static Object invokeMethod(Object object, Method method, Object[] params)  
	    {  
	        try {  
	            // InvocationTargetException wraps whatever the called method threw. Unchecked
	            // exceptions from invoke itself, such as a null target for an instance method,
	            // pass through unwrapped.
	            return method.invoke(object, params); 
			} catch (IllegalArgumentException | IllegalAccessException|InvocationTargetException e) {
				  logger.error("invokeMethod "+method.getName()+"error!", e);  
				  throw new ELException(e);  
			}  
	    }  

}
