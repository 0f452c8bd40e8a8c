package com.tordero.appraisal;

import java.util.ArrayList;

/**
 * Holds one topic: its number, question text and option strings, the options starting empty.
 */
public class VoteSubmitItem {
	public String voteQuestion;
	public ArrayList<String> voteAnswers;
	public int itemId;

	public VoteSubmitItem() {
		voteAnswers = new ArrayList<String>();
	}
}
