/*
 * Holds one static HTML page for a file-upload screen: a styled header, a multi-file picker and a
 * plain multipart form.
 */
package com.ixvovel.cdsz.b10.ywcb.constant;

public abstract class HtmlConst {
	
	/**
	 * Not final, so it can be replaced at run time. The stylesheet is requested by the relative
	 * path wfl.css and the form's empty action posts back to the page's own address, so whatever
	 * serves this page must answer both; the images load from a fixed remote address.
	 */
	public static String HTML_STRING = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
			+ "<link rel=\"stylesheet\" href=\"wfl.css\" type=\"text/css\" />"
			+ "<title>全民阅读-wifi传书</title><style type=\"text/css\"></style></head><body><div class=\"box\"><div class=\"wtop\"><div class=\"wtop1\"><img src=\"http://203.0.113.10/wifi/wfl03.png\" /></div><div class=\"wtop2\">全民阅读</div>"
			+ "<div class=\"wtop3\">示例公司</div></div><div class=\"qmer\"><div id=\"tipsArea\" class=\"qmer1\"><img src=\"http://203.0.113.10/wifi/wfl04.png\" /></div><div class=\"qmer2\">请选择您要上传到全民阅读的文件<br /> 支持EPUB，TXT和PDF</div><div class=\"qmer3\" style=\"position:relative;\"><img src=\"http://203.0.113.10/wifi/wfl05.png\" />"
			+ "<input type=\"file\" multiple=\"multiple\" class=\"hiddenEl\"  style=\"position: absolute; height:66px; top:75px; left:0px;width:100%; display: inline;cursor: pointer;\" onchange=\"changeHandler(event)\" title=\"点击选择文件\"/></div><div class=\"qmer4\">示例公司    版权所有</div>"
			+ "<form action=\"\" method=\"post\" enctype=\"multipart/form-data\" name=\"form1\" id=\"form1\"><label><input type=\"file\" name=\"file\" id=\"file\" /></label><input type=\"submit\" name=\"button\" id=\"button\" value=\"Submit\" /></div></form></body></html>";
}
