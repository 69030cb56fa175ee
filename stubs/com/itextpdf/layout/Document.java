/*
 * Stand-in for com.itextpdf.layout.Document (iText, AGPL, not used here): what the stand-in
 * HtmlConverter.convertToDocument returns once the PDF is written; close() closes the PdfDocument.
 */
package com.itextpdf.layout;

import com.itextpdf.kernel.pdf.PdfDocument;

import java.io.IOException;

public class Document {

	private final PdfDocument pdfDocument;

	public Document(PdfDocument pdfDocument) {
		this.pdfDocument = pdfDocument;
	}

	public void close() throws IOException {
		pdfDocument.close();
	}
}
