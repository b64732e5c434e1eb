/*
 * Holds one ranking line, a vote count with its rank position and a title, defaulting to 0, 0 and
 * an empty string.
 */
package com.renvovia.jxzx.node;

/**
 * Vote or flower count with rank and title.
 */
public class VoteFlowerRankNode {

	private int vote_num;
	private int rank;
	private String title = "";

	public int getVote_num() {
		return vote_num;
	}

	public void setVote_num(int vote_num) {
		this.vote_num = vote_num;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
