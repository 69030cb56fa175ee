/*
 * Stand-in for com.itextpdf.kernel.geom.PageSize (iText, AGPL, not used here): a page size in
 * points (1/72 inch), read by the stand-in HtmlConverter. Only the members ComposeEmail and the
 * stand-ins call are here.
 */
package com.itextpdf.kernel.geom;

public class PageSize {

	public static final PageSize A3 = new PageSize(842, 1190);
	public static final PageSize A4 = new PageSize(595, 842);

	private final float width;
	private final float height;

	public PageSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public PageSize(PageSize size) {
		this(size.width, size.height);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
