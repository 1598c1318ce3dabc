/*
 * A layout that inflates three sharing buttons and gives each a click listener built with this
 * view. The protected shareOnTwitter, shareByEmail and openBuyPage methods act on the stored
 * SharingContent, so they need setSharing to have stored non-null content first. setSharing shows
 * each button only when the field it depends on is non-empty. setStyle swaps the button images,
 * and setEnabled passes the enabled state on to all three buttons.
 */
package com.lanmetra.thechurchapp.handlers.sharing;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.ViewUtils;

public class SharingView extends LinearLayout {

	private SharingContent sharingContent;
	private int style;
	private View v;
	private Activity activity;

	public SharingView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// The context must be an Activity or the cast fails. The activity is used later to inflate
		// the layout, navigate and send email.
		activity = (Activity)context;
		v = ViewUtils.inflate(R.layout.sharing, this, activity);

		ImageButton twitterButton = (ImageButton)v.findViewById(R.id.twitter);
		ImageButton emailButton = (ImageButton)v.findViewById(R.id.email);
		ImageButton buyButton = (ImageButton)v.findViewById(R.id.buy);

		twitterButton.setOnClickListener(new TwitterClickListener(this));
		emailButton.setOnClickListener(new EmailClickListener(this));
		buyButton.setOnClickListener(new BuyClickListener(this));
	}

	private void setButtonVisibility(int buttonId, Object requiredValue) {
		// A button is visible only when content is set and the value's string form is non-empty.
		// For example, a null buyUrl hides the buy button.
		boolean isButtonVisible = sharingContent != null && requiredValue != null && !(requiredValue.toString().equals(""));

		ImageButton button = (ImageButton)v.findViewById(buttonId);
		button.setVisibility(isButtonVisible ? View.VISIBLE : View.GONE);
	}

	private void updateBuyButton() {
		setButtonVisibility(R.id.buy, sharingContent.buyUrl);
	}

	private void updateEmailButton() {
		setButtonVisibility(R.id.email, sharingContent.emailSubject);
	}

	private void updateTwitterButton() {
		setButtonVisibility(R.id.twitter, sharingContent.twitterStatus);
	}

	protected void shareOnTwitter() {
		String status = sharingContent.twitterStatus;
		String url = sharingContent.twitterUrl != null ? sharingContent.twitterUrl.toString() : null;

		// The handler is created by name with an empty Uri, and its status and url are filled in
		// before navigating. The cast requires CreateHandler to return a TwitterHandler for this
		// name.
		TwitterHandler handler = (TwitterHandler)NavigationHandler.CreateHandler("twitter", Uri.EMPTY);
		// Whitespace around the status is trimmed before it is handed to the handler.
		handler.status = status.trim();
		handler.url = url;
		handler.navigate(activity);
	}

	protected void shareByEmail() {
		ContextUtils.sendEmail(activity, sharingContent.emailSubject, sharingContent.emailBody);
	}

	protected void openBuyPage() {
		// Opens buyUrl through the handler registered as "internalBrowser", using this view's
		// activity.
		NavigationHandler.navigate("internalBrowser", sharingContent.buyUrl, activity);
	}

	public SharingContent getSharing() {
		return sharingContent;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * This only delegates to the superclass and adds no layout or measuring of its own.
	 */
	@Override
	protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
		super.onLayout(isChanged, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The buttons are looked up again rather than cached, and each gets the same enabled state
		// as this view.
		super.setEnabled(enabled);

		ImageButton twitterButton = (ImageButton)v.findViewById(R.id.twitter);
		ImageButton emailButton = (ImageButton)v.findViewById(R.id.email);
		ImageButton buyButton = (ImageButton)v.findViewById(R.id.buy);

		twitterButton.setEnabled(enabled);
		emailButton.setEnabled(enabled);
		buyButton.setEnabled(enabled);
	}

	public void setSharing(SharingContent sharing) {
		sharingContent = sharing;

		// A null value hides every button.
		if(sharing != null) {
			// Each update reads one field of the new content and hides its button when that field
			// is null or empty.
			updateBuyButton();
			updateEmailButton();
			updateTwitterButton();
		} else {
			setButtonVisibility(R.id.buy, null);
			setButtonVisibility(R.id.email, null);
			setButtonVisibility(R.id.twitter, null);
		}
	}

	public void setStyle(int style) {
        this.style = style;
        // Guards against v not being inflated yet. The style value is stored either way.
        if(v != null) {
            ImageView twitterButton = (ImageView)v.findViewById(R.id.twitter);
            ImageView emailButton = (ImageView)v.findViewById(R.id.email);
            // Style 1 selects the events images for the two sharing buttons. Any other value,
            // including the default 0, selects the standard images. The buy button keeps its
            // image.
            switch(this.style) {
                case 1: // events style
                    twitterButton.setImageResource(R.drawable.button_twitter_events);
                    emailButton.setImageResource(R.drawable.button_email_events);
                    break;
                default:
                    twitterButton.setImageResource(R.drawable.button_twitter);
                    emailButton.setImageResource(R.drawable.button_email);
                    break;
            }
            // Requests a redraw after the images are swapped.
            invalidate();
        }
	}
}
