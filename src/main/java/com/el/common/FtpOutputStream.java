/*
 * Stream into an FTP file; close ends the transfer and returns the client to the pool even when
 * closing throws.
 */
package com.el.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPClient;

/**
 * 写入FTP文件的输出流, 关闭时完成传输并归还FTPClient
 */
public class FtpOutputStream extends FilterOutputStream {
	private final FTPClient fc;

	public FtpOutputStream(FTPClient fc, OutputStream out) {
		super(out);
		this.fc = fc;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Passes the whole block on at once, where FilterOutputStream would write it one byte at a
		// time.
		out.write(b, off, len);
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
