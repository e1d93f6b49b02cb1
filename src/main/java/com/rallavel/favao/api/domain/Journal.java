/*
 * Pairs a week number with a free-text note in a mutable bean that has only the default
 * constructor.
 */
package com.rallavel.favao.api.domain;

public class Journal {
	
	private int _week;
	
	private String _note;
	
	public int getWeek() {
		return _week;
	}
	public void setWeek(int week) {
		_week = week;
	}
	public String getNote() {
		return _note;
	}
	public void setNote(String note) {
		this._note = note;
	}

}
