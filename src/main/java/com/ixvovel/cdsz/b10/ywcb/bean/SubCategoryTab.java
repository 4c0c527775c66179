package com.ixvovel.cdsz.b10.ywcb.bean;

/**
 * A sort tab of a category's book list: the orderType sent to the server and the title shown.
 */
public class SubCategoryTab {
	public String type;
	public String title;

	public SubCategoryTab(String type, String title) {
		this.type = type;
		this.title = title;
	}
}
