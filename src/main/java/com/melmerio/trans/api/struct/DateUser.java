package com.melmerio.trans.api.struct;

public class DateUser {

	private short Year;
	private byte Mon;
	private byte Day;
	private byte Dow;

	public short getYear() {
		return Year;
	}

	public void setYear(short year) {
		Year = year;
	}

	public byte getMon() {
		return Mon;
	}

	public void setMon(byte mon) {
		Mon = mon;
	}

	public byte getDay() {
		return Day;
	}

	public void setDay(byte day) {
		Day = day;
	}

	/**
	 * Day of the week, Sunday 0.
	 */
	public void setDow(byte dow) {
		Dow = dow;
	}
}
