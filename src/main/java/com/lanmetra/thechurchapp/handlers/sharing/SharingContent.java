package com.lanmetra.thechurchapp.handlers.sharing;

/**
 * What the sharing row offers: a Twitter status with its url, an email subject and body, and a
 * buy page; SharingView shows a button for each one that is set.
 */
public class SharingContent {
	public String twitterStatus;
	/**
	 * Typed Object, unlike every other field of this class.
	 */
	public Object twitterUrl;
	public String emailSubject;
	public String emailBody;
	public String buyUrl;
}
