/*
 * Reflection helpers for creating, loading and copying objects. newInstance calls the no-argument
 * constructor and wraps failures in ELException, and instanceClass loads a class by name through
 * the loader that getClassLoader picks. clone creates the target with newInstance and fills it
 * with copy, which copies bean properties through a cglib BeanCopier. toMap exposes a bean as a
 * cglib BeanMap.
 */
package com.el.utils;

import com.el.ELException;

import java.util.Map;

import net.sf.cglib.beans.BeanCopier;
import net.sf.cglib.beans.BeanMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BeanUtils {

    private static final Logger logger = LoggerFactory.getLogger(BeanUtils.class);

    public static <T> T newInstance(final Class<T> clasz) {
        try {
            return clasz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            logger.error(clasz.getName() + " newInstance error " + e.getLocalizedMessage());
            throw new ELException(e);
        }
    }
    
    public static Class<?> instanceClass(final String className){
        ClassLoader classLoader = getClassLoader();
        try {
            return classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            logger.error(className + " instanceClass error :" + e.getLocalizedMessage());
            throw new ELException(e);
        }
    }

    /**
     * 获得类加载器。
     */
    public static ClassLoader getClassLoader() {
        // Passing null gives no fallback class, so when both the context loader and this class's
        // loader are null the result is null.
        return getClassLoader(null);
    }

	/**
	 * 依次取线程上下文加载器、本类加载器、指定类的加载器。
	 * 
	 * @param clasz
	 *            指定类。
	 */
	public static ClassLoader getClassLoader(final Class<?> clasz) {
		ClassLoader cl;
		cl = Thread.currentThread().getContextClassLoader();
		if (cl != null)
			return cl;

		cl = BeanUtils.class.getClassLoader();
		if (cl == null && clasz != null) // 本类没有加载器时，返回
											// 指定类的加载器。
			cl = clasz.getClassLoader();

		return cl;
	}
    
    
    public static <T> T clone( final Object source, final Class<T> targetClass) {
        final T target = newInstance(targetClass);
        copy(source, target);
        return target;
    }

    public static void copy( final Object source,  final Object target) {
        if (source != null) {
        	// A copier is built on every call from the runtime classes, and false means no
        	// converter, so only properties whose names and types match in both beans are copied.
        	// A null source leaves the target untouched.
        	BeanCopier copier = BeanCopier.create(source.getClass(), target.getClass(), false);
        	copier.copy(source, target, null);
        }
    }


	public static Map<String, Object> toMap(final Object bean) {
		if (bean == null)
			return null;
		// The result is a map view over the bean's properties, not a copy; a null bean gives null.
		return BeanMap.create(bean);
	}
	
}
