/*
 * Stand-in for com.itextpdf.kernel.pdf.PdfWriter (iText, AGPL, not used here). As in iText it is an
 * OutputStream over the caller's stream; the stand-in HtmlConverter writes the finished PDF into it.
 */
package com.itextpdf.kernel.pdf;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PdfWriter extends FilterOutputStream {

	public PdfWriter(OutputStream os) {
		super(os);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
