/*
 * Base for Spring xlsx views. When a classpath path is set, the workbook opens from that file as a
 * template for the subclass to fill; otherwise the default empty workbook is used. getCell lets
 * subclasses write into any cell, whether or not its row and cell exist yet.
 */
package com.el.common.web.view;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.servlet.view.document.AbstractXlsxView;

/**
 * xlsx视图, 设置url时以classpath下的该文件为模板
 */
public abstract class AbstractExcelView extends AbstractXlsxView {

	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected Workbook createWorkbook(Map<String, Object> model, HttpServletRequest request) {
		if (url == null) {
			return super.createWorkbook(model, request);
		}
		try (InputStream in = new ClassPathResource(url).getInputStream()) {
			return new XSSFWorkbook(in);
		} catch (IOException e) {
			// A missing or unreadable template fails the render with an unchecked exception naming
			// the path.
			throw new IllegalStateException("template " + url + " not found", e);
		}
	}

	/**
	 * 取单元格, 行或单元格不存在时创建
	 */
	protected Cell getCell(Sheet sheet, int row, int col) {
		return CellUtil.getCell(CellUtil.getRow(row, sheet), col);
	}
}
