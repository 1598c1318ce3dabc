/*
 * Turns the sign-in response XML, rooted at response, into an AuthenticationResult through one
 * listener per child element, filling a new result on each call.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

public class AuthenticationResultParser {

	public AuthenticationResultParser() {
	}
	
	public AuthenticationResult parseResult(String result) {
	    AuthenticationResult authResult = new AuthenticationResult();
	    RootElement root = new RootElement("response");
	
	    root.getChild("accepted").setEndTextElementListener(new AcceptedListener(this, authResult));
	    root.getChild("rejected").setEndTextElementListener(new RejectedListener(this, authResult));
	    root.getChild("link").setEndTextElementListener(new LinkListener(this, authResult));
	    root.getChild("linkname").setEndTextElementListener(new LinkNameListener(this, authResult));
	
	    try {
	      Xml.parse(result, root.getContentHandler());
	      Log.i("AuthenticationResultParser", "Parsed");
	    } catch (Exception e) {
	      Log.e("AuthenticationResultParser", e.toString());
	      // Any parse failure discards the partly filled result, and the caller treats null as the
	      // default status.
	      authResult = null;
	    }
	
	    return authResult;
	  }

}
