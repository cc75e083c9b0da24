/*
 * Base class for OkHttp response handlers that turn the body text into an object of the subclass's
 * type argument using Gson. The constructor captures that argument once, so a subclass must name a
 * concrete type, for example new GsonResponseHandler<List<String>>() { ... }. onSuccess(Response)
 * then reads the body, parses it and passes the result to onSuccess(int, T); read and parse errors
 * go to onFailure along with the HTTP status code.
 */
package com.selvetor.sz.common.listener;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.selvetor.sz.common.utils.IResponseHandler;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 使用gson处理
 *
 */
public abstract class GsonResponseHandler<T> implements IResponseHandler{
	private Type mType;

	/**
	 * Constructor of GsonResponseHandler
	 * Resolves the entity type from the type parameter T
	 */
	@SuppressWarnings("unchecked")
	public GsonResponseHandler() {
		// A raw subclass gives a plain Class here and is rejected with a RuntimeException.
		Type superclass = getClass().getGenericSuperclass();
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}

		ParameterizedType parameter = (ParameterizedType)superclass;
		mType = $Gson$Types.canonicalize(parameter.getActualTypeArguments()[0]);

	}

	/**
	 * Get entity's type
	 * 
	 * @return
	 */
	private Type getType() {
		return mType;
	}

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
			// Closes the body on both the successful path and the failed-read path.
			body.close();
		}

		try 
		{
			 Gson gson = new Gson();
			 T data = gson.fromJson(s, getType());
			 onSuccess(response.code(), data); 
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(response.code(), e.getMessage(), "");
		} 
	}
	
    public void onProgress(float progress, long total) { }
    
	/**
	 * Successful callback
	 * 
	 * @param response the parsed entity
	 */
	public abstract void onSuccess(int statusCode, T response);
	
}
