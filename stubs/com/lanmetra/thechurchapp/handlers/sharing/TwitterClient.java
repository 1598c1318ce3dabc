package com.lanmetra.thechurchapp.handlers.sharing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Twitter's sign-in and posting service, which cannot be had here: signing in takes
 * any non-empty name and password, and each post is kept in posts (user, status, url) instead of
 * being sent.
 */
public class TwitterClient {
	public static final List<String[]> posts = new ArrayList<String[]>();
	private static String user;

	public static boolean signIn(String name, String password) {
		if (name.length() == 0 || password.length() == 0)
			return false;
		user = name;
		return true;
	}

	public static void post(String status, String url) {
		posts.add(new String[] { user, status, url });
	}
}
