/*
 * Adapts IHttpResponse<String> to one-argument callbacks: success passes on only the content and
 * drops the entity, and failure passes the content through unchanged.
 */
package com.ixvovel.cdsz.b10.ywcb.net;

public abstract class BaseHttpResponse implements IHttpResponse<String>{

	@Override
	public void onSuccess(String entity, String content) {
		onSuccess(content);
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		String msg = handlerException(error, content);
		onFailure(msg);
		
	}
	private String handlerException(Throwable error, String content){
		return content;
	}
	public abstract void onSuccess(String content);
	public abstract void onFailure(String msg);
}
