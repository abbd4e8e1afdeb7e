/*
 * Fills the first sheet of an .xlsx template with a list of items and sends it as a download whose
 * name carries a timestamp. The response headers are set first, then the writeHead hook runs, then
 * appendRows takes the sheet's last row as a styled pattern and writes one row per item from
 * there. Items may be arrays, collections, maps, or beans read through the property names in
 * names, and setCellValue turns each value into a typed cell.
 */
package com.el.common.web.view;

import com.el.utils.PropertyUtils;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelView extends AbstractExcelView {

	private static final String TEMP_PATH = "/template/";
	String fileName;
	String[] names;
	List<?> dataList;

	public ExcelView() {
		super();
		this.fileName = "excel file";
		this.dataList = new ArrayList<Object>();
	}
	public ExcelView(String tempName, String fileName, List<?> dataList, String[] names) {
		super();
		this.fileName = fileName;
		this.dataList = dataList;
		this.names = names;

		// The template is looked up under /template/, so tempName "order" gives
		// /template/order.xlsx.
		setUrl(TEMP_PATH + tempName + ".xlsx");
	}

	@Override
	protected void buildExcelDocument(Map<String, Object> model, Workbook wb, HttpServletRequest req,
			HttpServletResponse resp) throws Exception {
		String fname = ViewUtils.appendName(fileName);

		String userAgent = req.getHeader("user-agent");

		// Internet Explorer gets the name as GBK bytes and other browsers get UTF-8 bytes, each
		// reinterpreted as ISO-8859-1 so the bytes pass through the header unchanged.
		if (userAgent != null && -1 != userAgent.toLowerCase().indexOf("msie")) {// IE change code
			resp.setHeader("Content-disposition", "attachment; filename=" + new String(fname.getBytes("GBK"), "ISO8859-1") + ".xlsx");
		} else {
			resp.setHeader("Content-disposition", "attachment; filename=" + new String(fname.getBytes("UTF-8"), "ISO8859-1") + ".xlsx");
		}
		resp.setCharacterEncoding("UTF-8");
		writeHead(wb);
		appendRows(wb);
	}

	/**
	 * Empty hook called before the rows are appended; subclasses can override it to fill heading
	 * cells.
	 */
	protected void writeHead(Workbook wb) throws Exception {
	}

	private void appendRows(Workbook wb) throws Exception {
		Sheet sheet = wb.getSheetAt(0);
		// Item i is written to row lastRowNum + i, so the first item lands on the pattern row
		// itself. With the pattern at row index 2, items go to rows 2, 3, 4 and so on.
		int lastRowNum = sheet.getLastRowNum();

		Row dataRow = sheet.getRow(lastRowNum); // 一行多个样式单元格

		if (dataList != null && (!dataList.isEmpty())) {
			for (int i = 0; i < dataList.size(); i++) {
				setCell(sheet, dataRow, lastRowNum, dataRow.getLastCellNum(), i);
			}
		} else {
			// With no data the pattern row is removed, so the file keeps only the rows above it.
			sheet.removeRow(dataRow);
		}
	}

	private void setCell(Sheet sheet, Row dataRow, int lastRowNum, int lastCellNum, int rowNum)
			throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Object data = this.dataList.get(rowNum);

		int maxNum = lastCellNum;
		if (data.getClass().isArray()) {
			maxNum = Array.getLength(data);
		} else {
			if (names == null && (data instanceof Map)) {
				data = ((Map) data).values();
			}
			if (data instanceof Collection) {
				maxNum = ((Collection) data).size();
				data = ((Collection) data).iterator();
			} else {
				maxNum = names.length;
			}
		}

		// Columns written are the smaller of getLastCellNum, which is one past the last cell
		// index, and the item's value count: a 5-cell pattern row with a 3-element array fills
		// columns 0 to 2.
		for (int j = 0; j < lastCellNum && j < maxNum; j++) {
			Object value = null;
			if (data.getClass().isArray()) {
				value = Array.get(data, j);
			} else if (data instanceof Iterator) {
				value = ((Iterator<?>) data).next();
			} else {
				value = PropertyUtils.getValue(data, names[j]);
			}
			Cell dataCell = dataRow.getCell(j);
			Cell cell = getCell(sheet, lastRowNum + rowNum, j);

			setCellValue(cell, value);
			if(dataCell!=null) {
				cell.setCellStyle(dataCell.getCellStyle());
			}
		}
	}

	private void setCellValue(Cell cell, Object value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Null becomes an empty string, and Integer, Long, Float and Double become numeric cells;
		// number types not listed here, such as Short or BigDecimal, fall through to text.
		if (value == null) {
			cell.setCellValue("");
		} else if (value instanceof Date) {
			cell.setCellValue((Date) value);
		} else if (value instanceof Calendar) {
			cell.setCellValue((Calendar) value);
		} else if ((value instanceof Double) || (value.getClass().equals(double.class))) {
			cell.setCellValue(((Double) value).doubleValue());
		} else if ((value instanceof Float) || (value.getClass().equals(float.class))) {
			cell.setCellValue(((Float) value).doubleValue());
		} else if ((value instanceof Long) || (value.getClass().equals(long.class))) {
			cell.setCellValue(((Long) value).doubleValue());
		} else if ((value instanceof Integer) || (value.getClass().equals(int.class))) {
			cell.setCellValue(((Integer) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue(((Boolean) value).booleanValue());
		} else {
			cell.setCellValue(String.valueOf(value));
		}
	}
}
