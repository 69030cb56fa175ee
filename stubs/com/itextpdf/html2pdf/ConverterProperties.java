/*
 * Stand-in for com.itextpdf.html2pdf.ConverterProperties (iText pdfHTML, AGPL, not used here).
 * ComposeEmail only creates one and hands it to HtmlConverter.convertToDocument; no option is set.
 */
package com.itextpdf.html2pdf;

public class ConverterProperties {
}
