/*
 * Base class for OkHttp response handlers that read the body as text and parse it with org.json. A
 * top-level object goes to the abstract onSuccess, and an array goes to the overridable one, which
 * ignores it unless overridden. A failed read goes to onFailure with the exception message, and a
 * scalar or a parse error goes to onFailure with the raw text.
 */
package com.selvetor.sz.common.listener;

import com.selvetor.sz.common.utils.IResponseHandler;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 使用json处理
 * 
 */
public abstract class JsonResponseHandler implements IResponseHandler{
 
	@Override
	public final void onSuccess(Response response) 
	{
		ResponseBody body = response.body();
		String s = null;
		try {
			s = body.string();
		}catch (IOException e) {
			e.printStackTrace();
			onFailure(response.code(), e.getMessage(), "");
			return;
		}
		finally{
			body.close();
		}
		
		try 
		{
			// A top-level string, number, boolean or null is neither an object nor an array, so it
			// falls to the else branch as a failure.
			Object json = new JSONTokener(s).nextValue(); 
		
			if (json instanceof JSONObject)
				onSuccess(response.code(),(JSONObject)json); 
			else if (json instanceof JSONArray)
				onSuccess(response.code(),(JSONArray)json);
			else 
				onFailure(response.code(), s, "");
		} catch (JSONException e) {
			e.printStackTrace();
			onFailure(response.code(), s, "");
		} 
	}
	
    public void onProgress(float progress, long total) { }
    
	/**
	 * Successful callback
	 * 
	 * @param response the json entity
	 */
	public abstract void onSuccess(int statusCode, JSONObject response);
	
	public void onSuccess(int statusCode, JSONArray response) { }
}
