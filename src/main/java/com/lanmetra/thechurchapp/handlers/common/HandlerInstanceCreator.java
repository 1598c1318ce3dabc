package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * Makes Gson fill the given handler instead of a new one.
 */
class HandlerInstanceCreator implements InstanceCreator<NavigationHandler> {
	final NavigationHandler handler;

	HandlerInstanceCreator(NavigationHandler handler) {
		this.handler = handler;
	}

	@Override
	public NavigationHandler createInstance(Type type) {
		// Always the same object, so fromJson sets this handler's fields and makes no new one.
		return handler;
	}
}
