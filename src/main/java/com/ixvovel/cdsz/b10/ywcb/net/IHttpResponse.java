/*
 * Callback pair for a request: a typed result with its raw content, or an error with its content.
 */
package com.ixvovel.cdsz.b10.ywcb.net;

public interface IHttpResponse<Entity> {
	public void onSuccess(Entity entity, String content);
	public void onFailure(Throwable error, String content);
	
}
