/*
 * Wires SAX listeners so each actionsheet/action element fills one shared PendingShare and, when
 * the action element closes, copies it into the SharingData; apply decides which fields are used.
 */
package com.lanmetra.util.sharing;

import android.sax.Element;

import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;

public class SharingParser {

	public static void parse(Element rootElement, SharingData sharing){
	    PendingShare pending = new PendingShare();

	    Element action = rootElement.getChild("actionsheet").getChild("action");
	    action.getChild("body").setEndTextElementListener(new BodyListener(pending));
	    action.getChild("handler").setEndTextElementListener(new HandlerListener(pending));
	    action.getChild("raw_url").setEndTextElementListener(new UrlListener(pending));
	    action.setEndElementListener(new CompleteListener(pending, sharing));
	}
	
	static void apply(SharingData sharing, PendingShare pending) {
		// only accepting htmlShare and defaultShare handlers
		if (StringUtils.isNotEmpty(pending.getHandler())) {
			// Only defaultShare (body and url) and htmlShare (body as HTML) change the
			// SharingData; other handlers are ignored, and a later matching action overwrites an
			// earlier one.
			if (pending.getHandler().equals("defaultShare")) {
				sharing.setBody(pending.getBody());
				sharing.setUrl(pending.getUrl());
			} else if (pending.getHandler().equals("htmlShare")) {
				sharing.setHtml(pending.getBody());
			}
		}
	}
}
