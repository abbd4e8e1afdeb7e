/*
 * Gives file storage over a pool of FTP connections. Host, port, user, password and pool size come
 * from application properties at class load. Most public operations borrow a logged-in binary-mode
 * client, change directory, run one FTP command and hand the client back through closeClient in
 * finally. getWriter and getOutStream fall back to local files under rootPath when the host
 * property is empty. For FTP they pass the borrowed client into FtpWriter or FtpOutputStream
 * instead of returning it here.
 */
package com.el.common;

import com.el.ELException;
import com.el.utils.AppProperties;
import com.el.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FTPPoolUtil {
	/**
	 * Pool factory: create opens and logs in a client, validateObject checks it on borrow, and
	 * destroyObject disconnects it.
	 */
	private static class FTPPoolFactory extends BasePooledObjectFactory<FTPClient> {

		public FTPPoolFactory() {
		}

		@Override
		public FTPClient create() throws Exception {
			FTPClient fc = new FTPClient();
			fc.connect(hostName, port);
			try {
				// A false login result is only logged; only an IOException disconnects the client
				// and propagates.
				boolean rst = fc.login(userName, password);
				logger.debug("create login:" + rst);
				// uploads, streams and downloads carry arbitrary bytes
				fc.setFileType(FTPClient.BINARY_FILE_TYPE);
			} catch (IOException e) {
				fc.disconnect();
				throw e;
			}
			return fc;
		}

		@Override
		public PooledObject<FTPClient> wrap(FTPClient fc) {
			return new DefaultPooledObject<FTPClient>(fc);
		}

		@Override
		public void destroyObject(PooledObject<FTPClient> pfc) throws Exception {
			FTPClient fc = pfc.getObject();
			if (fc != null && fc.isConnected()) {
				fc.disconnect();
			}
		}

		@Override
		public boolean validateObject(PooledObject<FTPClient> pfc) {
			FTPClient fc = pfc.getObject();
			if (fc == null || !fc.isAvailable()) {
				return false;
			}

			try {
				// A cheap round trip: moving to the parent directory proves the control connection
				// still answers, and the reply must be a 2xx completion.
				fc.changeToParentDirectory();
			} catch (IOException e) {
				logger.error(e.getLocalizedMessage());
				return false;
			}
			int reply = fc.getReplyCode();
			return FTPReply.isPositiveCompletion(reply);
		}
	}

	private static final Logger logger = LoggerFactory.getLogger(FTPPoolUtil.class);

	private static GenericObjectPool<FTPClient> pool;

	static {
		// Only maxIdle is set from ftpPool, so the total number of clients stays at the
		// GenericObjectPool default.
		pool = new GenericObjectPool<FTPClient>(new FTPPoolFactory());
		int poolSize = AppProperties.getInt(AppPropKeys.ftpPool);
		pool.setMaxIdle(poolSize);
		// testOnBorrow makes borrowObject run validateObject, so a dead connection is destroyed
		// instead of handed out.
		pool.setTestOnBorrow(true);
	}

	/**
	 * These are assigned after the static block above, but create() only runs on a later borrow,
	 * by which time they hold their values.
	 */
	private static String hostName = AppProperties.getProperty(AppPropKeys.ftpHost);
	private static int port = AppProperties.getInt(AppPropKeys.ftpPort);
	private static String userName = AppProperties.getProperty(AppPropKeys.ftpUser);
	private static String password = AppProperties.getProperty(AppPropKeys.ftpPwd);

	public static void main(String[] args) {
	}

	/**
	 * Each client taken here must go back through closeClient; pool failures are wrapped in
	 * ELException.
	 */
	public static FTPClient getClient() {
		try {
			return pool.borrowObject();
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		}
	}

	/**
	 * 上传文件到FTP
	 */
	public static void uploadFile(InputStream local, String rootPath, String[] paths, String fileName) {
		FTPClient fc = getClient();
		try {
			changeDir(fc, rootPath, paths);
			// A false result is turned into an exception carrying the server reply, which the
			// catch below wraps again.
			if (!fc.storeFile(fileName, local)) {
				throw new ELException(fc.getReplyString());
			}
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		} finally {
			// The caller's input stream is closed here whether or not the upload succeeded.
			IOUtils.closeIs(local);
			closeClient(fc);
		}
	}

	/** 切换目录，不存在创建 */
	private static void changeDir(final FTPClient fc, String rootPath, String[] paths) throws Exception {
		boolean rst = fc.changeWorkingDirectory(rootPath);
		logger.debug("change root dir" + rst);
		for (String path : paths) {
			if (!fc.changeWorkingDirectory(path)) {
				fc.makeDirectory(path);
				fc.changeWorkingDirectory(path);
			}
		}
	}

	/** 获取写对象 */
	public static Writer getWriter(String rootPath, String fileName) {
		OutputStream os = null;
		FTPClient fc = null;

		File tmp = new File(fileName);
		try {
			if (StringUtils.notEmpty(hostName)) {
				fc = getClient();
				String[] paths = new String[]{};
				if (tmp.getParentFile() != null) {
					// Example: fileName "a/b/c.txt" gives paths {"a", "b"} and the stored name
					// "c.txt".
					paths = tmp.getParent().split("/");
					fileName = tmp.getName();
				}
				changeDir(fc, rootPath, paths);
				os = fc.storeFileStream(fileName);

				// The borrowed client travels with the writer and is not returned to the pool
				// here.
				return new FtpWriter(fc, new OutputStreamWriter(os, ELConstant.CHARSET_NAME));
			}
			File file = IOUtils.createFile(rootPath, fileName);
			os = new BufferedOutputStream(new FileOutputStream(file));

			return new OutputStreamWriter(os, ELConstant.CHARSET_NAME);
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			// On failure both the stream and the client are released before rethrowing.
			IOUtils.closeOs(os);
			closeClient(fc);
			throw new ELException(e);
		}
	}

	/** 获取输出流 */
	public static OutputStream getOutStream(String rootPath, String[] paths, String fileName) {
		FTPClient fc = null;
		try {
			if (StringUtils.notEmpty(hostName)) {
				fc = getClient();
				changeDir(fc, rootPath, paths);

				return new FtpOutputStream(fc, fc.storeFileStream(fileName));
			}
			// Example: root "/data", paths {"x", "", "y"} and name "f" give the file /data/x/y/f.
			String dirPath = IOUtils.getDirPath(paths);
			File file = IOUtils.createFile(rootPath + "/" + dirPath, fileName);
			return new BufferedOutputStream(new FileOutputStream(file));
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			closeClient(fc);
			throw new ELException(e);
		}
	}

	/**
	 * 重命名文件
	 */
	public static void renameFile(String oldName, String newName, String directory) {
		FTPClient fc = getClient();

		try {
			// If the directory change fails, nothing is renamed and no error is raised;
			// deleteFile, listNames and loadFile follow the same pattern.
			if (fc.changeWorkingDirectory(directory)) {
				fc.rename(oldName, newName);
			}
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		} finally {
			closeClient(fc);
		}
	}

	/**
	 * 删除文件
	 */
	public static void deleteFile(String fileName, String directory) {
		FTPClient fc = getClient();

		try {
			if (fc.changeWorkingDirectory(directory)) {
				fc.deleteFile(fileName);
			}
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		} finally {
			closeClient(fc);
		}
	}

	/** 遍历文件夹 */
	public static String[] listNames(String directory) {
		FTPClient fc = getClient();

		String[] rtn = null;
		try {
			if (fc.changeWorkingDirectory(directory)) {
				rtn = fc.listNames();
			}
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		} finally {
			closeClient(fc);
		}
		// Null when the directory could not be entered.
		return rtn;
	}

	/**
	 * 下载文件
	 */
	public static boolean loadFile(String fileName, String directory, OutputStream local) {
		FTPClient fc = getClient();
		boolean rtn = false;

		try {
			if (fc.changeWorkingDirectory(directory)) {
				rtn = fc.retrieveFile(fileName, local);
			}
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		} finally {
			closeClient(fc);
		}
		return rtn;
	}

	/**
	 * 创建文件路径
	 */
	public static void createDirectory(String directory) {
		FTPClient fc = getClient();

		try {
			fc.makeDirectory(directory);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		} finally {
			closeClient(fc);
		}
	}

	/**
	 * 删除目录
	 */
	public static void removeDirectory(String directory) {
		FTPClient fc = getClient();

		try {
			removeDirectory(directory, fc);
		} catch (IOException e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		} finally {
			closeClient(fc);
		}
	}

	/**
	 * Depth-first: files are deleted, subdirectories emptied recursively, and only then is the
	 * directory itself removed. Child paths are built as directory + "/" + name.
	 */
	private static void removeDirectory(String directory, FTPClient fc) throws IOException {
		FTPFile[] files = fc.listFiles(directory);
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				String path = directory + "/" + files[i].getName();

				if (files[i].isFile()) {
					fc.deleteFile(path);
				} else if (files[i].isDirectory()) {
					removeDirectory(path, fc);
				}
			}
		}
		fc.removeDirectory(directory);
	}

	/** 关闭连接 */
	public static void closeClient(FTPClient fc) {
		// Null is accepted so catch blocks can pass a client that was never borrowed.
		if (fc == null) {
			return;
		}

		try {
			pool.returnObject(fc);
		} catch (Exception e) {
			logger.error(e.getLocalizedMessage());
			throw new ELException(e);
		}
	}
}
