package com.lanmetra.thechurchapp.dataObjects;

/**
 * A feed's header.
 */
public class Header {
	/**
	 * Null until the parser sets it.
	 */
	public String title;
}
