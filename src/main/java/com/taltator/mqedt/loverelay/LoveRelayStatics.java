/*
 * Holds nine integer statistics read from a JSON object, with a getter and setter for each. The
 * JSON constructor copies only keys that are present, so an absent key leaves its field at zero.
 * The empty constructor leaves all nine at zero.
 */
package com.taltator.mqedt.loverelay;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveRelayStatics {
	private int taskNum;
	private int takeNum;
	private int completeRate;
	private int partyResidentNum;
	private int residentCount;
	private int partyMemberCount;
	private int registeredWordParty;
	private int registeredParty;
	private int workedPary;
	
	/**
	 * Leaves every count at zero, so the setters are the only way to fill this instance.
	 */
	public LoveRelayStatics() {

	}

	/**
	 * Every key is optional, but a key that is present with a non-numeric value makes getInt
	 * throw. Field names differ from keys, so use this mapping; for example, takeNum is
	 * read from ParticipateCount.
	 */
	public LoveRelayStatics(JSONObject o) throws JSONException {
		// has() is also true for a key holding JSON null, and getInt then throws, so a null value
		// is not skipped the way an absent key is.
		if (o.has("CompassionsCount")) {
			// getInt also accepts a numeric string, so a value of "12" is stored as 12.
			this.taskNum = o.getInt("CompassionsCount");
		}
		if (o.has("ParticipateCount")) {
			this.takeNum = o.getInt("ParticipateCount");
		}
		if (o.has("CompletionRate")) {
			// Stored as an int, so a fractional rate such as 87.5 becomes 87.
			this.completeRate = o.getInt("CompletionRate");
		}
		if (o.has("ResidentPartyMemberCount")) {
			this.partyResidentNum = o.getInt("ResidentPartyMemberCount");
		}
		if (o.has("ResidentCount")) {
			this.residentCount = o.getInt("ResidentCount");
		}
		if (o.has("PartyMemberCount")) {
			this.partyMemberCount = o.getInt("PartyMemberCount");
		}
		if (o.has("PartyMemberSum")) {
			this.registeredWordParty = o.getInt("PartyMemberSum");
		}
		if (o.has("RegisteredMembersCount")) {
			this.registeredParty = o.getInt("RegisteredMembersCount");
		}
		if (o.has("IncumbentPartyMemberCount")) {
			this.workedPary = o.getInt("IncumbentPartyMemberCount");
		}
	}

	public int getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}

	public int getTakeNum() {
		return takeNum;
	}

	public void setTakeNum(int takeNum) {
		this.takeNum = takeNum;
	}

	public int getCompleteRate() {
		return completeRate;
	}

	public void setCompleteRate(int completeRate) {
		this.completeRate = completeRate;
	}

	public int getPartyResidentNum() {
		return partyResidentNum;
	}

	public void setPartyResidentNum(int partyResidentNum) {
		this.partyResidentNum = partyResidentNum;
	}

	public int getResidentCount() {
		return residentCount;
	}

	public void setResidentCount(int residentCount) {
		this.residentCount = residentCount;
	}

	public int getPartyMemberCount() {
		return partyMemberCount;
	}

	public void setPartyMemberCount(int partyMemberCount) {
		this.partyMemberCount = partyMemberCount;
	}

	public int getRegisteredWordParty() {
		return registeredWordParty;
	}

	public void setRegisteredWordParty(int registeredWordParty) {
		this.registeredWordParty = registeredWordParty;
	}

	public int getRegisteredParty() {
		return registeredParty;
	}

	public void setRegisteredParty(int registeredParty) {
		this.registeredParty = registeredParty;
	}

	public int getWorkedPary() {
		return workedPary;
	}

	public void setWorkedPary(int workedPary) {
		this.workedPary = workedPary;
	}
	
}
