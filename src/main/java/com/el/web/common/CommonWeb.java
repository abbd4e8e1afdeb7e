/*
 * Stores uploaded multipart files on disk under a configured root and returns their relative
 * paths. Both upload methods and zoomImage build the folder chain through getDirPaths: the type
 * path's segments, a year-month folder, then a numbered bucket from splitDir, whose counts live in
 * a static map shared by every instance. Stored names are a random UUID plus the original suffix,
 * which zoomImage also passes to ZoomImage as the image format.
 */
package com.el.web.common;

import com.el.ELException;
import com.el.common.IOUtils;
import com.el.common.ZoomImage;
import com.el.utils.UUID;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.ImportResource;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;
import org.springframework.web.multipart.MultipartFile;

@Component
@ImportResource("classpath*:spring-base.xml")
public class CommonWeb {
	private static final Logger logger = LoggerFactory.getLogger(CommonWeb.class);
	
	/**
	 * Upload count per type path since class load; merge keeps increments atomic across concurrent
	 * requests.
	 */
	private static Map<String, Integer> pathSize = new ConcurrentHashMap<String, Integer>();
	
	private static final int DIR_SIZE = 100;
	
	@Value("${rootPath}")
	public String rootPath;
	
	@Value("${pubroot}")
	public String pubroot;
	
	@Value("${ftpAddr}")
	public String ftpAddr;
	
	public String zoomImage(MultipartFile file, String typePath, int width, int height){
		if(file != null && file.getSize() != 0){
			// Negative sizes are made positive, so -200 becomes 200 before zooming.
			if(width < 0) width *= -1;
			if(height < 0) height *= -1;
			
			String[] dirPaths = getDirPaths(typePath);
			String dirPath = IOUtils.getDirPath(dirPaths);
			String fileName = fileName(file);
			String formatName = formatName(fileName);
			
			// Resized images always go under pubroot, never rootPath.
			File dest = IOUtils.createFile(pubroot + "/" + dirPath, fileName);
			
			//-------------图片经过过代码写入文件准备------------//
			try(OutputStream fileStream = new BufferedOutputStream(new FileOutputStream(dest));
					ByteArrayOutputStream output = ZoomImage.zoomImage(file.getInputStream(), formatName, width, height);
					InputStream input = new ByteArrayInputStream(output.toByteArray());){
				// The zoomed image is held fully in memory, then copied to the destination; all
				// three streams close when the try ends, even on failure.
				StreamUtils.copy(input, fileStream);
			} catch (IOException e) {
				logger.error(e.getLocalizedMessage());
				// An I/O failure is logged and rethrown wrapped in ELException rather than
				// returning null.
				throw new ELException(e);
			}
			
			//-------------图片经过过代码写入文件准备------------//
			return dirPath + "/" + fileName;
		}
		
		// A null or empty upload yields null instead of a path.
		return null;
	}
	
	public String uploadRoot(MultipartFile file, String typePath){
		return uploadFile(file, rootPath, typePath);
	}
	
	public String uploadPublic(MultipartFile file, String typePath){
		return uploadFile(file, pubroot, typePath);
	}
	
	/**
	 * Shared by uploadRoot and uploadPublic; the returned path is relative to root, so callers
	 * must know which root was used.
	 */
	private String uploadFile(MultipartFile file, String root, String typePath){
		if (file != null && file.getSize() != 0){
			String[] dirPaths = getDirPaths(typePath);
			String dirPath = IOUtils.getDirPath(dirPaths);
			String fileName = fileName(file);
			
			File dest = IOUtils.createFile(root + "/" + dirPath, fileName);
			
			try {
				file.transferTo(dest);
			} catch (IOException e) {
				logger.error(e.getLocalizedMessage());
				throw new ELException(e);
			}
			
			return dirPath + "/" + fileName;
		}
		
		return null;
	}
	
	private String fileName(MultipartFile file){
		String fileName = UUID.randomUUID().toString();
		String name = file.getOriginalFilename();
		if(name != null && name.length() > 0){
			// only the name's last part counts, so the suffix never carries a folder
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			int idx = name.lastIndexOf('.');
			// The dot must not be last: "photo." gives a bare UUID, while "photo.jpg" gives
			// "<uuid>.jpg".
			if(idx >= 0 && idx < name.length() - 1){
				return fileName + "." + name.substring(idx + 1);
			}
		}
		
		return fileName;
	}
	
	private String formatName(String fileName){
		int idx = fileName.lastIndexOf('.');
		if(idx >= 0 && idx < fileName.length() - 1){
			return fileName.substring(idx + 1);
		}
		
		return "";
	}
	
	private String[] getDirPaths(String typePath) {
		String datePath = new SimpleDateFormat("yyyyMM").format(new Date());
		
		// For typePath "img/avatar" and a first upload, the chain is img, avatar, the yyyyMM
		// folder, d1.
		String[] tpaths = typePath.split("/");
		String[] paths = {datePath, splitDir(typePath)};
		
		String[] dst = new String[tpaths.length + paths.length];
		System.arraycopy(tpaths, 0, dst, 0, tpaths.length);
		System.arraycopy(paths, 0, dst, tpaths.length, paths.length);
		
		return dst;
	}
	
	private String splitDir(String typePath){
		Integer size = pathSize.merge(typePath, 1, Integer::sum);
		// Counts 1 to 99 give d1, 100 to 199 give d2, and so on, so d1 holds one file fewer than
		// later buckets.
		return "d" + (size / DIR_SIZE + 1);
	}

	public String getContextPath(HttpServletRequest request){
		// Reads the "url" attribute from the servlet context through the session; toString throws
		// NullPointerException if it is unset.
		return request.getSession().getServletContext().getAttribute("url").toString();
	}
	
}
