/*
 * Holds the configuration of an authentication screen, filled by AuthenticationParser through its
 * per-element listeners, and builds the navigation targets that configuration points to.
 * getFragment creates one AuthenticationFragment bound to this handler and reuses it afterwards.
 * getAuthenticationSuccessHandler and getBannerHandler build a new NavigationHandler from a name
 * and a URL on each call.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import com.lanmetra.thechurchapp.api.ContentParser;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Required data:
 * - authServiceUrl;
 * - authHandlerName
 * - handlerUrl
 * Some banner data:
 * - banner : link, handler and imgUrl
 */

public class AuthenticationHandler extends NavigationHandler {
	/**
	 * Base of the sign-in request, taken from the optional authservice element, so it stays null
	 * when that element is absent.
	 */
	private String authServiceURL;
	private String authHandlerName;
	/**
	 * Target of the success navigation, taken from the top-level link element and paired with
	 * authHandlerName.
	 */
	private String handlerURL;
	private String bannerImageURL;
	private String bannerHandlerURL;
	private String bannerHandlerType;

	protected BaseFragment fragment = null;

	@Override
	public BaseFragment getFragment() {
		if (fragment == null) {
			fragment = new AuthenticationFragment(this);
		}
		return fragment;
	}

	public AuthenticationHandler(){
		type = HandlerType.Authentication;
	}

	public void setAuthServiceURL(String value) {
		authServiceURL = value;
	}

	public String getAuthServiceURL() {
		return authServiceURL;
	}
	
	public void setHandlerURL(String value) {
		handlerURL = value;
	}

	public String getHandlerURL() {
		return handlerURL;
	}
	
	public void setAuthHandlerName(String value) {
		authHandlerName = value;
	}

	public String getAuthHandlerName() {
		return authHandlerName;
	}

	public NavigationHandler getAuthenticationSuccessHandler() {
		return NavigationHandler.CreateHandler(authHandlerName, handlerURL);
	}


	public void setBannerImageURL(String value) {
		bannerImageURL = value;
	}

	public String getBannerImageURL() {
		return bannerImageURL;
	}

	public void setBannerHandlerURL(String value) {
		bannerHandlerURL = value;
	}

	public void setBannerHandlerType(String value) {
		bannerHandlerType = value;
	}

	public NavigationHandler getBannerHandler() {
		return NavigationHandler.CreateHandler(bannerHandlerType, bannerHandlerURL);
	}

	public boolean hasBannerImage(){
		// An empty string counts as no banner, so a banner element with an empty image tag keeps
		// the banner hidden.
		return (bannerImageURL != null && !bannerImageURL.equals(""));
	}


	@Override
	public ContentParser getParser() {
		return new AuthenticationParser();
	}


}
