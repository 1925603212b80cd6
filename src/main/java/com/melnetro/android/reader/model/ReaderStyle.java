package com.melnetro.android.reader.model;

import com.melnetro.android.reader.ReaderConstants;

import java.util.Map;

/**
 * 阅读器样式
 *
 */
public class ReaderStyle {

	/**
	 * Fields are set only by the constructor and there are no setters, so a style never changes
	 * after construction.
	 */
	private int shadowColor;
	private int shadowRadius;
	private int shadowOffset;
	private int boldWeight;
	private int underline;
	private int fontColor;
	private int id;
	private int pageWidth;
	private int pageHeight;
	private int marginTop;
	private int fontStyle;
	private int marginBottom;
	private int lineSpacing;
	private int paragraphSpacing;
	private int titleSize;
	private int titleColor;
	private int footerSize;
	private int footerColor;
	private int headerSize;
	private String fontFamily;
	private int indent; 
	private int letterSpacing;
	private int headerColor;
	private int bgColor;
	private int marginLeft;
	private int marginRight;

	/**
	 * Takes 26 values in an order unlike the field order: 25 ints, then fontFamily last. Adjacent
	 * int arguments can be swapped without any compile error.
	 */
	public ReaderStyle(int id, int lineSpacing, int marginTop,
			int bgColor, int marginLeft, int marginRight, int fontColor,
			int marginBottom, int paragraphSpacing, int titleSize,
			int titleColor, int footerSize, int footerColor, int headerSize,
			int pageWidth, int pageHeight, int fontStyle, int indent,
			int letterSpacing, int headerColor, int boldWeight, int underline,
			int shadowColor, int shadowRadius, int shadowOffset,
			String fontFamily) {

		this.id = id;
		this.lineSpacing = lineSpacing;
		this.marginTop = marginTop;
		this.bgColor = bgColor;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.fontColor = fontColor;
		this.marginBottom = marginBottom;
		this.paragraphSpacing = paragraphSpacing;
		this.titleSize = titleSize;
		this.titleColor = titleColor;
		this.footerSize = footerSize;
		this.footerColor = footerColor;
		this.headerSize = headerSize;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.fontStyle = fontStyle;
		this.indent = indent;
		this.letterSpacing = letterSpacing;
		this.headerColor = headerColor;
		this.boldWeight = boldWeight;
		this.underline = underline;
		this.shadowColor = shadowColor;
		this.shadowRadius = shadowRadius;
		this.shadowOffset = shadowOffset;
		this.fontFamily = fontFamily;
	}

	/**
	 * @return the pageWidth
	 */
	public int getPageWidth() {
		return pageWidth;
	}

	/**
	 * @return the pageHeight
	 */
	public int getPageHeight() {
		return pageHeight;
	}

	/**
	 * @return the fontColor
	 */
	public int getFontColor() {
		return fontColor;
	}

	/**
	 * @return the marginTop
	 */
	public int getMarginTop() {
		return marginTop;
	}

	/**
	 * @return the fontFamily
	 */
	public String getFontFamily() {
		return fontFamily;
	}

	/**
	 * @return the fontStyle
	 */
	public int getFontStyle() {
		return fontStyle;
	}

	/**
	 * @return the theme id, the key of the style in ReaderConstants.themes
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the lineSpacing
	 */
	public int getLineSpacing() {
		return lineSpacing;
	}

	/**
	 * @return the bgColor
	 */
	public int getBgColor() {
		// NoScrollPageLoader passes this to Resources.getColor, so it holds a color resource id,
		// not a color value.
		return bgColor;
	}

	/**
	 * @return the marginLeft
	 */
	public int getMarginLeft() {
		return marginLeft;
	}

	/**
	 * @return the marginRight
	 */
	public int getMarginRight() {
		return marginRight;
	}

	/**
	 * @return the marginBottom
	 */
	public int getMarginBottom() {
		return marginBottom;
	}

	/**
	 * @return the paragraphSpacing
	 */
	public int getParagraphSpacing() {
		return paragraphSpacing;
	}

	/**
	 * @return the titleSize
	 */
	public int getTitleSize() {
		return titleSize;
	}

	/**
	 * @return the titleColor
	 */
	public int getTitleColor() {
		return titleColor;
	}

	/**
	 * @return the footerSize
	 */
	public int getFooterSize() {
		return footerSize;
	}

	/**
	 * @return the footerColor
	 */
	public int getFooterColor() {
		return footerColor;
	}

	/**
	 * @return the headerSize
	 */
	public int getHeaderSize() {
		return headerSize;
	}

	/**
	 * @return the headerColor
	 */
	public int getHeaderColor() {
		return headerColor;
	}

	/**
	 * @return the indent
	 */
	public int getIndent() {
		return indent;
	}

	/**
	 * @return the letterSpacing
	 */
	public int getLetterSpacing() {
		return letterSpacing;
	}

	/**
	 * @return the boldWeight
	 */
	public int getBoldWeight() {
		return boldWeight;
	}

	/**
	 * @return the underline
	 */
	public int getUnderline() {
		return underline;
	}

	/**
	 * @return the shadowColor
	 */
	public int getShadowColor() {
		return shadowColor;
	}

	/**
	 * @return the shadowRadius
	 */
	public int getShadowRadius() {
		return shadowRadius;
	}

	/**
	 * @return the shadowOffset
	 */
	public int getShadowOffset() {
		return shadowOffset;
	}

	/**
	 * Returns theme 0 of ReaderConstants.themes itself, or null when there is none.
	 */
	public static ReaderStyle getDefaultStyle() {
		Map<Integer, ReaderStyle> themes = ReaderConstants.themes;
		return themes.get(0);
	}

	/**
	 * Returns ReaderConstants.defaultTheme, which need not be the same object that getDefaultStyle
	 * returns.
	 */
	public static ReaderStyle getActiveStyle() {

		return ReaderConstants.defaultTheme;

	}
}
