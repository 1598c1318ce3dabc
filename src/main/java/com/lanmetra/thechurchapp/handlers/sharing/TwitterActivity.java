/*
 * An empty FragmentHostActivity subclass, used as the target of TwitterHandler.getIntent.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import com.lanmetra.thechurchapp.FragmentHostActivity;

public class TwitterActivity extends FragmentHostActivity {

	public TwitterActivity() {
		super();
	}

}
