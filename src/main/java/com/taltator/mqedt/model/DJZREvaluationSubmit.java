/*
 * Bundles the user ID, task ID, evaluation text and score for an evaluation submission. Every
 * field is set once in the constructor and only read afterwards.
 */
package com.taltator.mqedt.model;

/**
 * 提交给 EvaluateTask 的任务评价。
 */
public class DJZREvaluationSubmit {

	private int userID;
	private int taskID;
	private String evaluationContent;
	private int score;

	public DJZREvaluationSubmit(int userID, int taskID, String evaluationContent, int score) {
		this.userID = userID;
		this.taskID = taskID;
		this.evaluationContent = evaluationContent;
		this.score = score;
	}

	public int getUserID() {
		return userID;
	}

	public int getTaskID() {
		return taskID;
	}

	public String getEvaluationContent() {
		return evaluationContent;
	}

	public int getScore() {
		return score;
	}
}
