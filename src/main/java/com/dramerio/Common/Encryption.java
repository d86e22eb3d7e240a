/*
 * Masks identifiers for display by overwriting characters with '*', and reformats date strings
 * from one fixed SimpleDateFormat pattern to another; no method keeps state. Each date method
 * returns its input unchanged when it is blank or cannot be parsed, so the caller always gets a
 * string back.
 */
package com.dramerio.Common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Encryption {
	/**
	 * Stars all but the last four characters, so "9876543210" becomes "******3210"; input of four
	 * or fewer characters comes back unchanged.
	 */
	public String mobile(String mobile) {
		StringBuilder sb = new StringBuilder(mobile);
		for (int i = 0; i < sb.length() - 4; i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}

	/**
	 * Keeps the first two and last four characters: for "ABCDE1234F" (length 10) indices 2 to 5
	 * are starred, giving "AB****234F".
	 */
	public String Pan(String pan) {
		StringBuilder sb = new StringBuilder(pan);
		for (int i = 2; i < sb.length() - 4; i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}

	public String Email(String email) {
		StringBuilder sb = new StringBuilder(email);
		for (int i = 2; i < sb.length() && sb.charAt(i) != '@'; i++) {
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}

	/**
	 * Both formats use the default time zone and locale, so the clock time carries over as is; a
	 * null date throws inside the try and null is returned.
	 */
	public String Date(String date) {
		try {
			if (!date.trim().equals("")) {
				String constr = date.trim();
				Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(constr);
				SimpleDateFormat requiredDFormat = new SimpleDateFormat(
						"dd/MM/yyyy");
				String ddate = requiredDFormat.format(d);

				return ddate;
			}
			return date;
		} catch (Exception e) {
			e.getMessage();
			return date;
		}
	}
	
	public String RekycBankDate(String date,String inputFormat,String outputformat) {
		try {
			if (!date.trim().equals("")) {
				String constr = date.trim();
				Date d = new SimpleDateFormat(inputFormat).parse(constr);
				SimpleDateFormat requiredDFormat = new SimpleDateFormat(
						outputformat);
				String ddate = requiredDFormat.format(d);
				return ddate;
			}
			return date;
		} catch (Exception e) {
			e.getMessage();
			return date;
		}
	}

	public String NDate(String date) {
		try {
			if (!date.trim().equals("")) {
				String constr = date.trim();
				Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(constr);
				SimpleDateFormat requiredDFormat = new SimpleDateFormat(
						"dd-MMM-yyyy");
				String ddate = requiredDFormat.format(d);

				return ddate;
			}
			return date;
		} catch (Exception e) {
			e.getMessage();
			return date;
		}
	}

	public String MDate(String date) {
		try {
			if (!date.trim().equals("")) {
				String constr = date.trim();
				Date d = new SimpleDateFormat("dd/MM/yyyy").parse(constr);
				SimpleDateFormat requiredDFormat = new SimpleDateFormat(
						"dd-MMM-yyyy");
				String ddate = requiredDFormat.format(d);

				return ddate;
			}
			return date;
		} catch (Exception e) {
			e.getMessage();
			return date;
		}
	}

	public String DateTime(String date) {
		try {
			if (!date.trim().equals("")) {
				String constr = date.trim();
				Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(constr);
				SimpleDateFormat requiredDFormat = new SimpleDateFormat(
						"dd/MM/yyyy hh:mm:ss a");
				String ddate = requiredDFormat.format(d);

				return ddate;
			}
			return date;
		} catch (Exception e) {
			e.getMessage();
			return date;
		}
	}
}
