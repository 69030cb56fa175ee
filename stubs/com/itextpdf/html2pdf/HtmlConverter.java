/*
 * Stand-in for com.itextpdf.html2pdf.HtmlConverter (iText pdfHTML, AGPL, not used here).
 * It hands on to openhtmltopdf (com.openhtmltopdf:openhtmltopdf-pdfbox). The HTML the app builds is
 * not XHTML (<br>, &nbsp;), so it is first parsed by TagSoup (org.ccil.cowan.tagsoup, part of the
 * Android platform) into a DOM, which openhtmltopdf then lays out and writes as a real PDF.
 * Only the members ComposeEmail calls are here.
 */
package com.itextpdf.html2pdf;

import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXSource;

public class HtmlConverter {

	private static final float MM_PER_POINT = 25.4f / 72f;

	/**
	 * Writes the HTML as a PDF (default page size A4) to the stream and closes the stream.
	 */
	public static void convertToPdf(String html, OutputStream pdfStream) throws IOException {
		convertToDocument(html, new PdfDocument(new PdfWriter(pdfStream)), new ConverterProperties()).close();
	}

	/**
	 * Writes the HTML as a PDF, in the document's default page size, to the document's writer.
	 * Closing the returned Document closes the writer.
	 */
	public static Document convertToDocument(String html, PdfDocument pdfDocument,
			ConverterProperties converterProperties) throws IOException {
		DOMResult dom = new DOMResult();
		try {
			TransformerFactory.newInstance().newTransformer().transform(
					new SAXSource(new Parser(), new InputSource(new StringReader(html))), dom);
		} catch (TransformerException e) {
			throw new IOException(e);
		}
		PageSize pageSize = pdfDocument.getDefaultPageSize();
		PdfRendererBuilder builder = new PdfRendererBuilder();
		builder.withW3cDocument((org.w3c.dom.Document) dom.getNode(), null);
		builder.useDefaultPageSize(pageSize.getWidth() * MM_PER_POINT, pageSize.getHeight() * MM_PER_POINT,
				BaseRendererBuilder.PageSizeUnits.MM);
		builder.toStream(pdfDocument.getWriter());
		builder.run();
		return new Document(pdfDocument);
	}
}
