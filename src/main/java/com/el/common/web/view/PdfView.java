/*
 * Builds a PDF download with a centered title, a borderless table of label and value pairs laid
 * out three pairs per row, and a full-width detail table with a gray heading row followed by one
 * row per list item. All content comes from the constructor fields. buildPdfDocument sets the
 * response headers and then WriteToPdf adds the three blocks in order. Detail items are read as
 * arrays, collections, maps or beans, the same way as in the Excel export.
 */
package com.el.common.web.view;

import com.el.utils.PropertyUtils;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 输出PDF格式
 */
public class PdfView extends AbstractPdfView {

	private String pdfTitle;// 标题
	private String[] pdfHeader;// 页头
	private String[] headerMap;// 页头对应值

	private String[] pdfDetail;// 表格头
	private float[] detailPercent;// 表格头比例
	private List<?> detailDataList;// 表体内容
	private String[] detailNames;// 如果detailDataList的值是对象，则需要指定明细属性名称
	
	public PdfView() {
		
	}
	
	public PdfView(String pdfTitle, String[] pdfHeader, String[] headerMap,
			String[] pdfDetail, float[] detailPercent, List<?> detailDataList, String[] detailNames) {
		super();
		this.pdfTitle = pdfTitle;
		this.pdfHeader = pdfHeader;
		this.headerMap = headerMap;
		this.pdfDetail = pdfDetail;
		this.detailPercent = detailPercent;
		this.detailDataList = detailDataList;
		this.detailNames = detailNames;
	}



	@Override
	protected void buildPdfDocument(Map<String, Object> model, Document document, PdfWriter writer, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String fname = ViewUtils.appendName(pdfTitle);

		// The timestamped name is always sent as GBK bytes reinterpreted as ISO-8859-1, with no
		// browser check.
		fname = new String(fname.getBytes("GBK"), "ISO8859-1");
		response.setCharacterEncoding("UTF-8");
		response.setContentType("application/pdf"); // 设置pdf格式
		response.setHeader("Content-disposition", "attachment; filename=" + fname + ".pdf");

		WriteToPdf(document);

	}

	/**
	 * 写入内容
	 */
	protected void WriteToPdf(Document document) throws DocumentException, IOException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		PdfPCell cell = null;// 待插入的单个表格
		// STSong-Light with UniGB-UCS2-H is an iText CJK font, so Chinese labels and data render;
		// the title uses it at 14pt bold and all other text at 10pt.
		BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);// 使用字体
		Font fontChinese = new Font(bfChinese, 10, Font.NORMAL);
		Font titleChinese = new Font(bfChinese, 14, Font.BOLD);

		// 标题
		Paragraph paraTitle = new Paragraph(pdfTitle, titleChinese);
		paraTitle.setAlignment(Element.ALIGN_CENTER);
		document.add(paraTitle);

		float[] widths = { 60f, 100f, 60f, 100f,60f,100f }; 
		// Six columns hold three label/value pairs, and the point widths are locked, so the table
		// is 480 points wide whatever the page size.
		PdfPTable table = new PdfPTable(6);
		table.setTotalWidth(widths); // 这里的列宽也可以不用百分比，直接用float类型来设置，跟生成excel类似
		table.setLockedWidth(true);
		table.setSpacingBefore(10f); // 生成的表格和正文
		for (int i = 0; i < pdfHeader.length; i++) {
			cell = new PdfPCell(new Paragraph(pdfHeader[i] + ": ", fontChinese));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);

			// headerMap is read at the same index as pdfHeader, so it needs at least as many
			// entries.
			cell = new PdfPCell(new Paragraph(headerMap[i], fontChinese));
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
		}
		// 补齐最后一行的空白单元格
		for(int i = 0; i < (3 - pdfHeader.length%3)%3; i++) {
			// The pad count is (3 - n % 3) % 3 pairs: 4 labels leave 2 empty pairs and 3 labels
			// leave none, so the last row always holds six cells and iText renders it.
			cell = new PdfPCell(new Paragraph("", fontChinese));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);

			cell = new PdfPCell(new Paragraph("", fontChinese));
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
		}
		document.add(table); // 将表格添加document里面去

		// pdfDetail fixes the column count, and detailPercent must have at least that many
		// entries. The values are relative widths, so {1, 2, 1} gives 25%, 50% and 25% of the page
		// width.
		int columnNum = pdfDetail.length;
		float[] detailWidths = new float[columnNum];
		for(int i=0;i<columnNum;i++){
			detailWidths[i]=detailPercent[i];
		}
		PdfPTable tableDetail = new PdfPTable(columnNum);
		tableDetail.setSpacingBefore(10f); // 生成的表格和正文
		tableDetail.setWidthPercentage(100);
		tableDetail.setWidths(detailWidths);
		for (int i = 0; i < columnNum; i++) {
			cell = new PdfPCell(new Paragraph(pdfDetail[i], fontChinese));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setBackgroundColor(new BaseColor(192, 192, 192));
			tableDetail.addCell(cell);
		}
		for (int j = 0; j < detailDataList.size(); j++) {
			addRow(tableDetail, fontChinese, j, columnNum);
		}
		document.add(tableDetail);
	}

	private void addRow(PdfPTable tableDetail, Font fontChinese, int rowNum, int columnNum) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		Object data = this.detailDataList.get(rowNum);

		int maxNum = columnNum;
		if (data.getClass().isArray()) {
			maxNum = Array.getLength(data);
		} else {
			if (detailNames == null && (data instanceof Map)) {
				data = ((Map) data).values();
			}
			if (data instanceof Collection) {
				maxNum = ((Collection) data).size();
				data = ((Collection) data).iterator();
			} else {
				maxNum = detailNames.length;
			}
		}

		PdfPCell cell = null;// 待插入的单个表格
		// Cells flow into the table in order, so each item should supply at least columnNum values
		// to keep its cells on one row.
		for (int j = 0; j < columnNum && j < maxNum; j++) {
			Object value = null;
			if (data.getClass().isArray()) {
				value = Array.get(data, j);
			} else if (data instanceof Iterator) {
				value = ((Iterator<?>) data).next();
			}else {
				value = PropertyUtils.getValue(data, detailNames[j]);
			}
			// A null value prints as the text null, because String.valueOf is applied to every
			// value.
			cell = new PdfPCell(new Paragraph(String.valueOf(value), fontChinese));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			tableDetail.addCell(cell);
		}

	}
}
