/*
 * String map that every request parameter set starts from. It always holds the current time in
 * milliseconds under "timestamp". It also holds the token read from SpUtils when a non-empty one
 * is stored.
 */
package com.ralrarel.base;

import android.text.TextUtils;

import com.ralrarel.utils.SpUtils;

import java.util.HashMap;

/**
 * 统一添加系统参数
 *
 */

public class BaseParamMap extends HashMap<String, String> {
	public BaseParamMap() {
		put("timestamp",String.valueOf(System.currentTimeMillis()));
		if (SpUtils.getInstance().contains("token")){
			String token = (String) SpUtils.getInstance().get("token","");
			if (!TextUtils.isEmpty(token)){
				put("token",""+token);
			}
		}


	}
}
