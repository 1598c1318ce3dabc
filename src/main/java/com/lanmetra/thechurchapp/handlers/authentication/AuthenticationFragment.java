/*
 * Shows the sign-in form for an authentication handler and drives the whole sign-in exchange.
 * setupContent fills in the title, the optional banner, the sign-in button and the remembered form
 * values. A sign-in click reads the username, hashes the password, builds the request URL and
 * calls authenticate. authenticate starts a FeedLoader request whose callback comes back to
 * handleAuthResult. Remembered credentials live in the app's shared preferences under
 * authRemember, authUsername and authPassword, and the password is stored and refilled only as its
 * hash. The remember checkbox, the dialogs and the banner act through small listener classes that
 * call back into this fragment.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.FeedLoader;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.hash.HashGenerator;
import com.lanmetra.widgets.BetterImageView;

@SuppressLint("ValidFragment")
public class AuthenticationFragment extends BaseFragment {
    /**
     * Set only by the one-argument constructor; setupContent, the banner and the sign-in button
     * all read it.
     */
    private AuthenticationHandler handler = null;

    public AuthenticationFragment() {
    }

    public AuthenticationFragment(final AuthenticationHandler h) {
        super(h);
        handler = h;
    }

    @Override
    public int getLayoutId() {
        return R.layout.authentication;
    }

    @Override
    public void setupContent() {
        showTitle();
        setupBanner(handler);

        // The sign-in listener reads the handler's service URL once, here, so a URL set on the
        // handler later is not seen by this form.
        bindSignInButton(handler);
        restoreFormState();

        onContentReady();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void navigateOnSuccess() {
        final NavigationHandler successHandler = handler.getAuthenticationSuccessHandler();
        // When the handler gives no success handler, no navigation happens and the fragment stays
        // on screen.
        if (successHandler != null) {
            successHandler.navigate(getActivity());
        }
    }

    private void setupBanner(final AuthenticationHandler h) {
        // With a null or empty banner URL the banner view is left as the layout has it; otherwise
        // it is shown, rounded, made clickable and loaded.
        if (h.hasBannerImage()) {
            final BetterImageView bannerImageView = (BetterImageView) findView(R.id.banner);

            bannerImageView.setVisibility(View.VISIBLE);
            bannerImageView.setCornerRadius(8.0);
            bannerImageView.setOnClickListener(createBannerListener(h));

            ImageLoader.loadImage(bannerImageView, h.getBannerImageURL(), true);
        }
    }

    private void showTitle() {
        setTitle(getString(R.string.authentication_title));
    }

    private String getViewText(final int viewId) {
        final TextView view = (TextView) findView(viewId);
        return view.getText().toString();
    }

    private void setViewText(final int viewId, final String text) {
        final TextView view = (TextView) findView(viewId);
        view.setText(text);
    }

    /**
     * Uri.Builder percent-encodes each value, so a username "a b" becomes username=a%20b; for a
     * service URL "auth?x=1" the result is "auth?x=1&username=a%20b&hashedPassword=" followed by
     * the hash.
     */
    final String buildAuthUrl(final String serviceUrl, final String username, final String hashedPassword) {
        final Uri.Builder builder = Uri.parse(serviceUrl).buildUpon();
        builder.appendQueryParameter("username", username);
        builder.appendQueryParameter("hashedPassword", hashedPassword);
        return builder.build().toString();
    }

    private void bindSignInButton(final AuthenticationHandler h) {
        final Button button = (Button) findView(R.id.sign_in_button);
        button.setOnClickListener(createSignInListener(h));
    }

    /**
     * Credentials are saved, when remembered, before the request is sent, so they are stored
     * whatever the server answers; the feed listener hides the spinner again when the load ends
     * either way.
     */
    final void authenticate(final String url, final AuthenticationHandler h) {
        setSpinnerVisibility(View.VISIBLE);
        saveCredentialsIfRemembered();

        final FeedLoader loader = FeedLoader.getInstance();

        loader.loadFeed(url, h.getHandlerName(), new AuthenticationFeedListener(this, h));
    }

    final String getUsername() {
        return getViewText(R.id.username);
    }

    final String getHashedPassword() {
        final String plainText = getViewText(R.id.password);
        // A remembered password is put back into the form as its hash, which is sent as it is.
        if (plainText.matches("[0-9a-f]{40}") && plainText.equals(TheChurchApp.getPreferences().getString("authPassword", null)))
            return plainText;
        // Every other input, including an empty field, is hashed before it leaves the form.
        return HashGenerator.hashText(plainText);
    }

    final void setSpinnerVisibility(int visible) {
        final ProgressBar spinner = (ProgressBar) findView(R.id.spinner);
        spinner.setVisibility(visible);
    }

    /**
     * Called when the remember box is unchecked: it drops all three stored keys with a synchronous
     * commit, then blanks both fields so no refilled hash stays in the form.
     */
    final void clearCredentials() {
        final SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();
        editor.remove("authRemember");
        editor.remove("authUsername");
        editor.remove("authPassword");
        editor.commit();

        setViewText(R.id.username, "");
        setViewText(R.id.password, "");
    }

    /**
     * Only the flag is stored here; the username and hash are written by
     * saveCredentialsIfRemembered at the next sign-in.
     */
    final void saveRememberMe() {
        final SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();
        editor.putBoolean("authRemember", true);
        editor.commit();
    }

    private void saveCredentials(final String username, final String hashedPassword) {
        final SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();
        editor.putBoolean("authRemember", true);
        editor.putString("authUsername", username);
        editor.putString("authPassword", hashedPassword);
        editor.commit();
    }

    final void handleAuthResult(final String result, final AuthenticationHandler h) {
        // A fresh parser is used for each response; a response that fails to parse yields null,
        // which falls to the default status REJECTED and shows the plain failure alert.
        final AuthenticationResultParser parser = new AuthenticationResultParser();

        AuthenticationResult authResult = parser.parseResult(result);

        final AuthenticationStatus status = (authResult != null) ? authResult.getStatus() : AuthenticationStatus.getDefault();

        switch (status) {
            case ACCEPTED:
                navigateOnSuccess();
                break;
            case REJECTED:
                showAlert(getString(R.string.authentication_failed));
                break;
            // Reached only with a parsed result, because a null result maps to REJECTED, so
            // authResult is non-null here; the dialog's fix button opens the link.
            case REJECTED_WITH_ACTION:
                showErrorDialog(getString(R.string.authentication_failed) + '\n' + authResult.getMessage(), authResult.getLink());
                break;
        }
    }

    private void restoreFormState() {
        // Refills the form from preferences: the box from authRemember (false if absent), and the
        // fields from the stored username and password hash, or empty strings when none are
        // stored.
        final SharedPreferences prefs = TheChurchApp.getPreferences();
        final boolean rememberUser = prefs.getBoolean("authRemember", false);

        final CheckBox rememberCheck = (CheckBox) findView(R.id.remember_me_checkbox);
        rememberCheck.setChecked(rememberUser);
        rememberCheck.setOnClickListener(createRememberListener());

        setViewText(R.id.username, prefs.getString("authUsername", ""));
        setViewText(R.id.password, prefs.getString("authPassword", ""));
    }

    private void saveCredentialsIfRemembered() {
        final SharedPreferences prefs = TheChurchApp.getPreferences();
        // The flag is read afresh at each sign-in, so checking the box between sign-ins takes
        // effect on the next one.
        final boolean shouldRemember = prefs.getBoolean("authRemember", false);

        if (shouldRemember) {
            final String username = getViewText(R.id.username);
            final String hashedPassword = getHashedPassword();
            saveCredentials(username, hashedPassword);
        }
    }

    private View.OnClickListener createSignInListener(final AuthenticationHandler h) {
        final String serviceUrl = h.getAuthServiceURL();
        return new SignInClickListener(this,
                this, serviceUrl, h);
    }

    private View.OnClickListener createRememberListener() {
        return new RememberCheckListener(this);
    }

    private void showAlert(final String message) {
        final String ok = getString(R.string.ok);

        // A single OK button; setCancelable(false) keeps the back key from dismissing the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        builder.setMessage(message).setCancelable(false)
                .setNeutralButton(ok, createDismissListener());

        builder.create().show();
    }

    private void showErrorDialog(final String message, final String link) {
        final String ignore = getString(R.string.ignore);
        final String fix = getString(R.string.fix);

        // Ignore only closes the dialog, while fix opens the server's link through the external
        // browser handler.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(ignore, createDismissListener())
                .setNegativeButton(fix, createExternalBrowserListener(link));

        builder.create().show();
    }

    private DialogInterface.OnClickListener createDismissListener() {
        return new CancelClickListener(this);
    }

    private DialogInterface.OnClickListener createExternalBrowserListener(final String url) {
        // The activity is read when the dialog is built and held by the listener for the later
        // navigation.
        final FragmentActivity context = getActivity();
        return new ExternalBrowserClickListener(this, url, context);
    }

    private View.OnClickListener createBannerListener(final AuthenticationHandler h) {
        // The banner handler comes from the fragment's own handler, not from h
        final FragmentActivity context = getActivity();
        return new BannerClickListener(this, this.handler, context);
    }
}
