/*
 * Writer into an FTP file; close ends the data stream, then the transfer, and returns the client
 * to the pool even when either step throws.
 */
package com.el.common;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.commons.net.ftp.FTPClient;

/**
 * 写入FTP文件, 关闭时完成传输并归还FTPClient
 */
public class FtpWriter extends FilterWriter {
	private final FTPClient fc;

	public FtpWriter(FTPClient fc, Writer out) {
		super(out);
		this.fc = fc;
	}

	@Override
	public void close() throws IOException {
		try {
			super.close();
			fc.completePendingCommand();
		} finally {
			FTPPoolUtil.closeClient(fc);
		}
	}
}
