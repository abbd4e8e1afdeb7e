/*
 * Base for Spring PDF views: renders the model into an A4 iText document kept in memory, with the
 * subclass filling it between open and close, then writes the finished bytes to the response.
 */
package com.el.common.web.view;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

/**
 * iText 5的PDF视图: 在缓冲区生成文档后写入响应
 */
public abstract class AbstractPdfView extends AbstractView {

	public AbstractPdfView() {
		setContentType("application/pdf");
	}

	@Override
	protected boolean generatesDownloadContent() {
		// True tells AbstractView to prepare the response headers for a download.
		return true;
	}

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Buffering first lets the content length be set, and an exception from the subclass
		// leaves the response unwritten.
		ByteArrayOutputStream baos = createTemporaryOutputStream();
		Document document = new Document(PageSize.A4);
		PdfWriter writer = PdfWriter.getInstance(document, baos);
		document.open();
		buildPdfDocument(model, document, writer, request, response);
		document.close();
		writeToResponse(response, baos);
	}

	protected abstract void buildPdfDocument(Map<String, Object> model, Document document, PdfWriter writer, HttpServletRequest request,
			HttpServletResponse response) throws Exception;
}
