/*
 * Holds a list of MemberSign entries with two int scores, signScore and nextScore; every field has
 * both a getter and a setter, and the scores are 0 until set.
 */
package com.telbevio.xpshop.entity_new.response;

import com.telbevio.xpshop.entity_new.MemberSign;

import java.util.List;

public class MemberSignResponse extends BaseResponse {

	private List<MemberSign> arrayList;

	private int signScore;

	private int nextScore;

	public List<MemberSign> getArrayList() {
		return arrayList;
	}

	public void setArrayList(List<MemberSign> arrayList) {
		this.arrayList = arrayList;
	}

	public int getSignScore() {
		return signScore;
	}

	public void setSignScore(int signScore) {
		this.signScore = signScore;
	}

	public int getNextScore() {
		return nextScore;
	}

	public void setNextScore(int nextScore) {
		this.nextScore = nextScore;
	}

}
