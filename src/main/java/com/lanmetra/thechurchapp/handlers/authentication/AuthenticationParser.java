/*
 * Reads the authentication handler's XML configuration, rooted at data, into the given handler
 * through one listener per element; the data argument must be an AuthenticationHandler or the cast
 * fails.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.HandlerData;

public class AuthenticationParser implements ContentParser {

  @Override
  public void parse(String content, HandlerData data) {
    AuthenticationHandler handler = (AuthenticationHandler)data;
    
    RootElement root = new RootElement("data");
    Element banner = root.getChild("banner");
    
    root.getChild("authservice").setEndTextElementListener(new AuthServiceUrlListener(this, handler));
    // requireChild makes handler and link mandatory under data, while authservice and the banner
    // children are optional and leave their fields untouched when absent.
    root.requireChild("handler").setEndTextElementListener(new AuthHandlerNameListener(this, handler));
    root.requireChild("link").setEndTextElementListener(new HandlerUrlListener(this, handler));

    // These match only inside data/banner, so the top-level handler and link tags never reach the
    // banner fields.
    banner.getChild("handler").setEndTextElementListener(new BannerHandlerTypeListener(this, handler));
    banner.getChild("link").setEndTextElementListener(new BannerHandlerUrlListener(this, handler));
    banner.getChild("image").setEndTextElementListener(new BannerImageUrlListener(this, handler));

    try {
      Xml.parse(content, root.getContentHandler());
      Log.i("AuthenticationParser", "Parsed");
    } catch (Exception e) {
      Log.e("AuthenticationParser", e.toString());
      // A feed without its required elements fails as one that did not load.
      throw new RuntimeException(e);
    }
  }

  
}
