/*
 * Reads key/value settings from properties files on the classpath. The class initializer loads
 * app.properties once into a shared Properties object that every getter reads, while getProperties
 * loads any named file into a fresh Properties object on each call. Lookups trim values and turn a
 * missing key into an empty string, and getInt and isTrue parse that string.
 */
package com.el.utils;

import com.el.ELException;
import com.el.common.AppPropKeys;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AppProperties {


    private static final Logger logger = LoggerFactory.getLogger(AppProperties.class);

    public static final String APP_FILE = "app.properties";

    private static final Properties properties;

    static {
    	logger.debug("=========properties init======");
        properties = new Properties();
        // A load failure here throws from the class initializer, so the class fails to initialise
        // and any later use of it fails too.
        loadProperties(properties, APP_FILE);
    }
    
    public static Properties getProperties(String file) {
		 Properties bundle = new Properties();
		 return loadProperties(bundle, file);
	}

    public static Properties getAppProperties() {
        return properties;
    }
    
    private static Properties loadProperties(Properties bundle,String file){
    	// A missing resource gives a null stream, which the buffered wrapper reports as an
    	// IOException on the first read, so it ends as the same ELException.
    	try (final InputStream in = new BufferedInputStream(
                	AppProperties.class.getClassLoader().getResourceAsStream(file))) {
        	bundle.load(in);
        } catch (IOException e) {
        	logger.error("static init error : " +e.getLocalizedMessage());
        	throw new ELException("static init error !", e);
        }
    	return bundle;
    }


    /**
     * from properties
     */
    public static String getProperty(AppPropKeys key) {
    	return getProperty(key.name());
    }

    public static String getProperty(String strKey) {
    	if(StringUtils.isEmpty(strKey))
    		throw new ELException("AppProperties.getProperty key is empty!");
    	final String value = properties.getProperty(strKey);
    	// Because a missing key gives an empty string rather than null, getInt on an absent key
    	// throws NumberFormatException from Integer.parseInt.
    	return value == null ? "" : value.trim();
    }

	public static int getInt(AppPropKeys key){
		String str = getProperty(key);
		return Integer.parseInt(str);
	}

	public static boolean isTrue(AppPropKeys key) {
		String str = getProperty(key);
		return StringUtils.isTrue(str);
	}
}
