/*
 * Fills searchUserInfos from the Body's ResidentList array, building one SearchUserInfo per array
 * element once parseBody runs.
 */
package com.taltator.mqedt.model.base;

import com.taltator.mqedt.model.SearchUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员列表信息查询接口 返回数据
 */
public class SearchUserListRet extends BaseRet {

	public List<SearchUserInfo> searchUserInfos = new ArrayList<SearchUserInfo>();
	
	public SearchUserListRet(String json) {
		super(json);
	}

	@Override
	protected void doParseBody(JSONObject body) {
		JSONArray jsonArray = body.optJSONArray("ResidentList");
		if (jsonArray != null) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				SearchUserInfo uinfo = null;
				// An element that is not a JSON object is logged and skipped, so the list can be
				// shorter than ResidentList; a missing array leaves it empty.
				try {
					uinfo = new SearchUserInfo(jsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (uinfo != null) {
					searchUserInfos.add(uinfo);
				}
			}
		}
	}
	
}
