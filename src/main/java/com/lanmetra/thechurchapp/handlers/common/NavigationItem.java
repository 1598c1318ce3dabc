package com.lanmetra.thechurchapp.handlers.common;

/**
 * A named entry that opens a handler.
 */
public class NavigationItem {
	public boolean isDefault;
	private String name;
	private NavigationHandler handler;

	public NavigationItem(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setNavigationHandler(NavigationHandler handler) {
		this.handler = handler;
	}

	public NavigationHandler getNavigationHandler() {
		return handler;
	}

	/** The handler the item opens by default: its navigation handler. */
	public NavigationHandler getDefaultHandler() {
		// Returns the same object as getNavigationHandler whatever isDefault is.
		return handler;
	}
}
