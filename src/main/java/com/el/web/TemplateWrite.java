/*
 * Renders FreeMarker templates from an ftl directory found through WebUtil.getClassPath, fills
 * each with a data map and writes the result to the caller's Writer. The static initializer builds
 * the Configuration once, and every call shares it.
 */
package com.el.web;

import com.el.ELException;
import com.el.common.WebUtil;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 模版输出.
 */
public class TemplateWrite {
    /** 记录日志. */
    private static final Logger logger = LoggerFactory.getLogger(TemplateWrite.class);

    /** 配置文件. */
    private static Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);

    static {
        try {
            File file = WebUtil.getClassPath("ftl");
            cfg.setDirectoryForTemplateLoading(file);
            // In classic-compatible mode, null or missing values print as empty text instead of
            // raising errors.
            cfg.setClassicCompatible(true);
        } catch (IOException e) {
            logger.error(e.getLocalizedMessage());
        }
    }

    /**
     * output.
     * 
     * @param root root
     * @param ftlName ftlName
     * @param out out
     */
    public static void write(Map<String, Object> root, String ftlName, Writer out) {
        try {
            // Any failure here, such as a missing template or a processing error, is logged and
            // rethrown wrapped in ELException.
            Template t = cfg.getTemplate(ftlName, "UTF-8");
            t.process(root, out);
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage());
            throw new ELException(e);
        }
    }
}
