/*
 * Holds one body measurement taken on a given week and day: weight, waist and a combined
 * hip-or-chest value, all as doubles. The five-argument constructor sets every field, while the
 * default one leaves them all at zero.
 */
package com.rallavel.favao.api.domain;

public class Measurement {
	
	private int _week;
	
	private int _day;
	
	private double _weight;
	
	private double _waist;

	private double _hipOrChest;
	
	public Measurement() { }
	
	public Measurement(
		int week
		, int day
		, double weight
		, double waist
		, double hipOrChest) {
		
		_week = week;
		_day = day;
		_weight = weight;
		_waist = waist;
		_hipOrChest = hipOrChest;
		
	}
	
	public int getWeek() {
		return _week;
	}
	public void setWeek(int week) {
		this._week = week;
	}
	public int getDay() {
		return _day;
	}
	public void setDay(int day) {
		_day = day;
	}
	public double getWeight() {
		return _weight;
	}
	public void setWeight(double weight) {
		_weight = weight;
	}
	public double getWaist() {
		return _waist;
	}
	public void setWaist(double waist) {
		_waist = waist;
	}
	public double getHipOrChest() {
		return _hipOrChest;
	}
	public void setHipOrChest(double hipOrChest) {
		_hipOrChest = hipOrChest;
	}

}
