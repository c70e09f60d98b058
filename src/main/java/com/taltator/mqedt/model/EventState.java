/*
 * Enumerates five case states, each pairing a drawable icon, a numeric ID and a display name;
 * getState maps a stored or server ID back to its constant.
 */
package com.taltator.mqedt.model;

import com.taltator.mqedt.R;

/**
 * 事件状态类
 *
 */
public enum EventState {

	SUBIMT(R.drawable.bg_submit,0,"提交中"), //提交中
	PROCESS(R.drawable.bg_process,1,"处理中"), //处理中
	FINISH(R.drawable.bg_finish,2,"已结案"),  //已结案
	/**
	 * PADDING and INVALID reuse the finished icon.
	 */
	PADDING(R.drawable.bg_finish,3,"已挂起"),
	INVALID(R.drawable.bg_finish,4,"已作废");
	private int stateIco; //状态图标（drawable
	private int stateID;	//状态ID
	private String stateName;//状态名称

	/**
	 * 事件状态构造方法
	 * @param stateIco
	 * @param stateID
	 * @param stateName
	 */
	EventState(int stateIco,int stateID,String stateName){
		this.stateIco = stateIco;
		this.stateID = stateID;
		this.stateName= stateName;
	}

	/**
	 * 按状态值获取状态对象
	 * @param stateID  状态值
	 * @return   对应的状态，找不到时为null
	 */
	public static EventState getState(int stateID){

		// Linear scan over values(); an ID outside 0 to 4 returns null, which Event stores as its
		// state.
		for(EventState eState:EventState.values())
			if(eState.getStateID()==stateID)
				return eState;
		return null;

	}

	public int getStateIco() {
		return stateIco;
	}

	public void setStateIco(int stateIco) {
		this.stateIco = stateIco;
	}

	public int getStateID() {
		return stateID;
	}

	/**
	 * The setters change the single shared constant, so the change is seen by every holder and
	 * also alters what getState matches.
	 */
	public void setStateID(int stateID) {
		this.stateID = stateID;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}


}
