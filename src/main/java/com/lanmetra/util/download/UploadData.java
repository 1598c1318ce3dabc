/*
 * Body bytes and Content-Type value for an upload POST.
 */
package com.lanmetra.util.download;

public class UploadData {
	public byte[] body;
	public String contentType;
}
