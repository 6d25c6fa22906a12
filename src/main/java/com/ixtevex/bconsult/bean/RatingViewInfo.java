/*
 * Holds the settings one rating display needs: integer picture references for the all, half,
 * default and bad states, the full score, the current score, whether it may be edited, and a left
 * margin. It has no logic, and values pass through its getters and setters unchanged.
 */
package com.ixtevex.bconsult.bean;

/**
 * Data pack for a rating view
 * ClassName:RatingViewInfo
 */
public class RatingViewInfo {

	int allPicture, halfPicture, defaultPicture, badPicture, fullScore, marginLeft;
	/**
	 * A float so that fractional scores such as 3.5 can be held next to the integer fullScore.
	 */
	float nowScore;
	boolean isEdit;

	public int getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public int getBadPicture() {
		return badPicture;
	}

	public void setBadPicture(int badPicture) {
		this.badPicture = badPicture;
	}

	public float getNowScore() {
		return nowScore;
	}

	public void setNowScore(float nowScore) {
		this.nowScore = nowScore;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public int getDefaultPicture() {
		return defaultPicture;
	}

	public void setDefaultPicture(int defaultPicture) {
		this.defaultPicture = defaultPicture;
	}

	public int getHalfPicture() {
		return halfPicture;
	}

	public void setHalfPicture(int halfPicture) {
		this.halfPicture = halfPicture;
	}

	public int getAllPicture() {
		return allPicture;
	}

	public void setAllPicture(int allPicture) {
		this.allPicture = allPicture;
	}

	public int getFullScore() {
		return fullScore;
	}

	public void setFullScore(int fullScore) {
		this.fullScore = fullScore;
	}

}
