/*
 * Stand-in for com.itextpdf.kernel.pdf.PdfDocument (iText, AGPL, not used here): the writer the PDF
 * goes to and its default page size (A4 unless set), read by the stand-in HtmlConverter.
 * Only the members ComposeEmail and the stand-ins call are here.
 */
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.PageSize;

import java.io.IOException;

public class PdfDocument {

	private final PdfWriter writer;
	private PageSize defaultPageSize = PageSize.A4;

	public PdfDocument(PdfWriter writer) {
		this.writer = writer;
	}

	public void setDefaultPageSize(PageSize pageSize) {
		defaultPageSize = pageSize;
	}

	public PageSize getDefaultPageSize() {
		return defaultPageSize;
	}

	public PdfWriter getWriter() {
		return writer;
	}

	/**
	 * Closes the writer and the stream under it.
	 */
	public void close() throws IOException {
		writer.close();
	}
}
