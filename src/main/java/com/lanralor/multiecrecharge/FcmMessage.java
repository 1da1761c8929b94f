/*
 * Holds one inbox message as an int Id and the strings DateTime, Message, Title and Sender, which
 * match the columns of tbl_gcm_message, each behind a plain getter and setter.
 */
package com.lanralor.multiecrecharge;

public class FcmMessage {

	private int Id;
	private String DateTime,Message,Title,Sender;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String dateTime) {
		DateTime = dateTime;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String sender) {
		Sender = sender;
	}

}
