/*
 * Static helpers for closing and flushing streams, building local file paths and opening buffered
 * writers. The close and flush helpers accept null and return true for it. They log an IOException
 * and return false instead of throwing. closeOs and closeWriter flush first, and close still runs
 * when the flush fails.
 */
package com.el.common;

import com.el.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class IOUtils {
	private static final Logger logger = LoggerFactory.getLogger(IOUtils.class);

	/** 释放流 */
	@Deprecated
	public static boolean closeIs(InputStream is) {
		try {
			if (is != null) {
				is.close();
			}
			return true;
		} catch (IOException e) {
			logger.error("closeIs error!", e);
			return false;
		}
	}

	/** 关闭流 */
	@Deprecated
	public static boolean closeOs(OutputStream os) {
		if (os == null) {
			return true;
		}
		try {
			// If the flush fails, the stream is still closed. The error is logged and false is
			// returned.
			try {
				os.flush();
			} finally {
				os.close();
			}
			return true;
		} catch (IOException e) {
			logger.error(" closeOs error!", e);
			return false;
		}
	}

	/** 刷新流 */
	@Deprecated
	public static boolean flushOs(OutputStream os) {
		if (os == null) {
			return true;
		}
		try {
			os.flush();
			return true;
		} catch (IOException e) {
			logger.error(" flushOs error!", e);
			return false;
		}
	}

	/** 释放流 */
	@Deprecated
	public static boolean closeReader(Reader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
			return true;
		} catch (IOException e) {
			logger.error("closeReader error!", e);
			return false;
		}
	}

	/** 关闭流 */
	@Deprecated
	public static boolean closeWriter(Writer writer) {
		if (writer == null) {
			return true;
		}
		try {
			// Same flush-then-close order as closeOs; if close also throws after a failed flush,
			// the close exception is the one caught.
			try {
				writer.flush();
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) {
			logger.error("closeWriter error!", e);
			return false;
		}
	}

	/**
	 * 拼文件对象，根路径不存在时创建
	 * 
	 * @param rootPath
	 *            根路径
	 * @param fileName
	 *            文件名
	 * @return 文件对象
	 */
	public static File createFile(String rootPath, String fileName) {
		// Only rootPath is created; directories inside fileName are not, and the mkdirs result is
		// not checked.
		File dir = new File(rootPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return new File(dir, fileName);
	}

	/** 获取路径名 */
	public static String getDirPath(String[] paths) {
		StringBuilder sb = new StringBuilder();
		// Empty segments are skipped, so {"a", "", "b"} gives "a/b" with no doubled slash.
		for (int i = 0; i < paths.length; i++) {
			if (StringUtils.isEmpty(paths[i])) {
				continue;
			}

			if (sb.length() > 0) {
				sb.append("/");
			}
			sb.append(paths[i]);
		}
		return sb.toString();
	}

	/** 获取写对象 */
	public static Writer getWriter(String rootPath, String fileName) throws IOException {
		// Passes a null charset, leaving the choice to the fallback in the three-argument
		// overload.
		return getWriter(rootPath, fileName, null);
	}

	/** 获取写对象 */
	public static Writer getWriter(String rootPath, String fileName, String charsetName) throws IOException {
		File file = createFile(rootPath, fileName);
		OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		// A charset name that StringUtils.isEmpty treats as empty falls back to
		// ELConstant.CHARSET_NAME (UTF-8).
		if (StringUtils.isEmpty(charsetName)) {
			charsetName = ELConstant.CHARSET_NAME;
		}

		return new OutputStreamWriter(os, charsetName);
	}

}
