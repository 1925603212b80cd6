package com.melnetro.android.reader.model;

/**
 * Pending promise
 *
 */
public class PendingState {

	/**
	 * Both flags start false and are neither synchronized nor volatile.
	 */
	private boolean pendingTurn;

	private boolean pendingChapter;

	public PendingState() {
		pendingTurn = false;
		pendingChapter = false;
	}

	/**
	 * @return the pendingTurn
	 */
	public boolean isPendingTurn() {
		return pendingTurn;
	}

	/**
	 * @param pendingTurn
	 *            the pendingTurn to set
	 */
	public void setPendingTurn(boolean pendingTurn) {
		this.pendingTurn = pendingTurn;
	}

	/**
	 * @return the pendingChapter
	 */
	public boolean isPendingChapter() {
		return pendingChapter;
	}

	/**
	 * @param pendingChapter
	 *            the pendingChapter to set
	 */
	public void setPendingChapter(boolean pendingChapter) {
		this.pendingChapter = pendingChapter;
	}
	
	/**
	 * True while either a page turn or a chapter load is pending.
	 */
	public boolean hasPending() {
		return this.pendingChapter || this.pendingTurn;
	}
}
