/*
 * Shows a web page or supplied HTML in a WebView and turns links with custom schemes into app
 * actions. onCreateView builds the WebView with its clients, and onLoad then reads the handler and
 * intent extras, applies modifiers and title, wires the browser bar and loads the page, so onLoad
 * needs onCreateView to have run first. Each link the WebView is about to follow passes through
 * shouldOverrideUrl and the ordered checks in handleAnyUrl. The flag fields are shared state:
 * extras, modifiers and internalBrowser links set them, and they steer the browser bar, back
 * handling and where opened links go.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.handlers.common.BaseFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ConnectionUtils;
import com.lanmetra.util.ContextUtils;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.UriUtils;
import com.lanmetra.util.UrlUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserFragment extends BaseFragment
{
    private static final String TAG = "BrowserFragment";

    /**
     * Package-visible so the listener and client classes here can drive it directly; assigned in
     * setupWebView and null until onCreateView runs.
     */
    WebView webView;

    /**
     * Set from the launching intent's "title" extra; when empty, pageFinished takes the loaded
     * page's own title instead.
     */
    private String title;
    /**
     * Taken from the handler's content URI and resolved through UrlUtils when needed; loaded only
     * when content is empty.
     */
    private String url;
    /**
     * HTML from the intent's "content" extra; when non-empty it is shown instead of url.
     */
    private String content;

    /**
     * Turned on by the "hidenavbar" modifier or hideNavBar=1 in an internalBrowser link, and off
     * by hideNavBar=0.
     */
    private boolean hideNavBar = false;
    /**
     * Decides whether the browser bar is visible; set by readArguments, the "showbrowserbar"
     * modifier or an internalBrowser link flag.
     */
    private boolean showBrowserBar = false;
    /**
     * When true, openUrl sends internalBrowser links to an externalBrowser handler instead of a
     * new internal one.
     */
    private boolean clickOpensExternalBrowser = false;
    /**
     * When true, back finishes the hosting activity instead of stepping through WebView history.
     */
    private boolean interceptBackButton = false;
    /**
     * False until the first onPageFinished; afterwards it suppresses the loading indicator and
     * blocks the one-time reload in pageFinished.
     */
    private boolean pageLoaded = false;

    public BrowserFragment()
    {
        super();
    }

    public BrowserFragment(NavigationHandler handler)
    {
        super(handler);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.browser;
    }

    @Override
    public int getTabId()
    {
        return 4;
    }

    /**
     * Returns group 1 only when the whole string matches, else the fallback; matches() anchors
     * both ends, so a partial match or a pattern without groups yields the fallback. Example:
     * "page?title=Hi&x=1" with ".+title=([.[^&]]+)&*.*" gives "Hi", because the character class
     * stops at the first '&'.
     */
    protected String matchGroup(String str, String pattern, String valueIfNoMatch)
    {
        String value = valueIfNoMatch;

        // Attempt to find a regex match in the url
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        if (m.matches())
        {
            if (m.groupCount() > 0)
            {
                value = m.group(1);
            }
        }

        return value;
    }

    protected boolean handleAnyUrl(String url)
    {
        boolean handled = false;

        if (playMp3(url))
        {
            handled = true;
        }
        else if (playMp4(url))
        {
            handled = true;
        }
        else if (play3gp(url))
        {
            handled = true;
        }
        else if (dialPhone(url))
        {
            handled = true;
        }
        else if (handleEmail(url))
        {
            handled = true;
        }
        else if (openPdf(url))
        {
            handled = true;
        }
        else if (handleInternalBrowser(url))
        {
            handled = true;
        }
        else if (handleLanmetraLink(url))
        {
            handled = true;
        }
        else if (openYoutube(url))
        {
            handled = true;
        }

        return handled;
    }

    /**
     * Runs setup in dependency order: readArguments fills url, title, content and showBrowserBar,
     * applyModifiers can only turn flags on after that, and loadContent comes last because it
     * reads url and content.
     */
    @Override
    public void onLoad()
    {
        super.onLoad();
        readArguments();
        applyModifiers();
        applyTitle();

        setupBrowserBar();
        refreshBrowserBar();

        loadContent();
    }

    /**
     * Returns true only when the WebView stepped back in its history. Otherwise, including after
     * finishIfInterceptBack has finished the activity, the WebView is blanked with about:blank and
     * false is returned.
     */
    @Override
    public boolean onBackPressed()
    {
        boolean handled = false;

        boolean finished = finishIfInterceptBack();
        if (!finished && webView.canGoBack())
        {
            webView.goBack();
            handled = true;
        }
        else
        {
            webView.loadUrl("about:blank");
        }

        return handled;
    }

    @Override
    public void showLoading()
    {
        // Only shown until the first page has finished loading
        if (!pageLoaded)
        {
            super.showLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreateView()");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // setupWebView looks the WebView up in the inflated layout, so it must follow
        // super.onCreateView.
        applyDisplayOptions(getDisplayOptions());
        setupWebView();
        return view;
    }

    /**
     * Finishes the hosting activity when interceptBackButton is set and reports whether it did.
     */
    private boolean finishIfInterceptBack()
    {
        boolean ret = false;

        if (interceptBackButton)
        {
            getActivity().finish();
            ret = true;
        }

        return ret;
    }

    /**
     * Builds a navigation item whose handler is chosen by type and targets url, then copies each
     * extra onto the item's default handler; null extras add nothing.
     */
    private NavigationItem createHandler(String title, String type, String url, HashMap<String, String> extras)
    {
        NavigationItem child = new NavigationItem(false);
        child.setName(title);

        child.setNavigationHandler(NavigationHandler.CreateHandler(type, url));
        if (extras != null)
        {
            for (Map.Entry<String, String> extra : extras.entrySet())
            {
                child.getDefaultHandler().setExtra(extra.getKey(), extra.getValue());
            }
        }

        return child;
    }

    /**
     * Logs the failure and shows a short toast made of the localized apology and the WebView's
     * error description.
     */
    void showLoadError(WebView view, int errorCode, String description, String failingUrl)
    {
        Log.e(TAG, String.format("Loading page: %s failed with error code: %d. %s", failingUrl,
                errorCode, description));

        String sorry = getActivity().getString(R.string.error_sorry);
        Toast.makeText(getActivity(), sorry + " " + description, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the URL to another app with an explicit MIME type, so apps registered for that type
     * can be offered.
     */
    private void openWithViewer(String url, String mime)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mime);
        getActivity().startActivity(intent);
    }

    boolean shouldOverrideUrl(WebView view, String url)
    {
        boolean handled = handleAnyUrl(url);

        if ((!handled) && (isLanmetraUrl(url) || isSPubUrl(url)))
        {
            handled = true;
        }

        return handled;
    }

    /**
     * The current value becomes the fallback text "1" or "0", so a URL without the flag leaves it
     * unchanged. Example: "x?showBrowserBar=1" captures "1", which parses to true; with no match
     * the fallback parses back to the default.
     */
    private boolean parseFlag(String url, String pattern, boolean defaultValue)
    {
        boolean flag = defaultValue;

        try
        {
            String defValue = "0";
            if (defaultValue)
            {
                defValue = "1";
            }

            String temp = matchGroup(url, pattern, defValue);
            int flagVal = Integer.parseInt(temp);
            flag = (flagVal != 0);
        }
        catch (NumberFormatException ex)
        {
            Log.e(TAG, ex.toString());
        }

        return flag;
    }

    /**
     * Called by BrowserWebViewClient after each page finishes. On the first finish only, a URL
     * containing '#' triggers loadContent again, which reloads the fragment's own url or content
     * rather than the finished URL; setting pageLoaded afterwards keeps this from repeating.
     */
    final void pageFinished(WebView view, String url)
    {
        Log.i(TAG, "onPageFinished()");
        if (UriUtils.isEmpty(title))
        {
            setTitle(view.getTitle());
        }
        refreshMenu();

        view.requestFocus(View.FOCUS_DOWN);

        if ((!pageLoaded) && (url.contains("#")))
        {
            loadContent();
        }

        pageLoaded = true;
    }

    /**
     * Looks for ".mp3" anywhere in the URL and case-sensitively, so "a.mp3?x=1" qualifies but
     * "A.MP3" does not; a match hands the URL to a media app.
     */
    private boolean playMp3(String url)
    {
        boolean player = false;
        if (url.contains(".mp3"))
        {
            openWithViewer(url, "audio/mp3");
            player = true;
        }

        return player;
    }

    /**
     * Same substring test as playMp3, for ".3gp" video.
     */
    private boolean play3gp(String url)
    {
        boolean player = false;
        if (url.contains(".3gp"))
        {
            openWithViewer(url, "video/3gp");
            player = true;
        }

        return player;
    }

    /**
     * Same substring test as playMp3, for ".mp4" video.
     */
    private boolean playMp4(String url)
    {
        boolean player = false;
        if (url.contains(".mp4"))
        {
            openWithViewer(url, "video/mp4");
            player = true;
        }

        return player;
    }

    private boolean handleLanmetraLink(String url)
    {
        boolean handled = false;

        String pattern = "lanmetra://([a-zA-Z 0-9]+)\\?link=([.[^&]]+)&?(.*)";

        // Attempt to find a regex match in the url
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.matches())
        {
            String name = m.group(1);
            String link = m.group(2);
            link = URLDecoder.decode(link);
            String queryString = m.group(3);

            HashMap<String, String> queryParams = parseQueryParams(queryString);

            NavigationItem child = createHandler(name, name, link, queryParams);
            NavigationHandler.loadHandler(TAG, child.getNavigationHandler(), getActivity());
            handled = true;
        }

        return handled;
    }

    /**
     * A URL starting with the vnd.youtube scheme, in any letter case, is passed whole to
     * ACTION_VIEW for an installed app to open.
     */
    private boolean openYoutube(String url)
    {
        boolean handled = false;

        String pattern = "vnd.youtube:([^\\?]+)?.*";

        // Attempt to find a regex match in the url
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.matches())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
            handled = true;
        }

        return handled;
    }

    /**
     * PDF detection and the pdf navigation are both left to NavigationHandler; this method only
     * connects them.
     */
    private boolean openPdf(String url)
    {
        boolean handled = false;
        Uri uri = Uri.parse(url);
        boolean isPdf = NavigationHandler.isPDF(uri);
        if (isPdf)
        {
            NavigationHandler.navigate("pdf", url, getActivity());
            handled = true;
        }
        return handled;
    }

    /**
     * Whole-URL, case-insensitive test for the lanmetra scheme; only shouldOverrideUrl uses it, to
     * consume unhandled links.
     */
    private boolean isLanmetraUrl(String url)
    {
        boolean isLanmetra = false;

        String pattern = "lanmetra://(.*)";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.matches())
        {
            isLanmetra = true;
        }

        return isLanmetra;
    }

    /**
     * Same test as isLanmetraUrl, for the sPub scheme.
     */
    private boolean isSPubUrl(String url)
    {
        boolean isSPub = false;

        String pattern = "sPub://(.*)";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.matches())
        {
            isSPub = true;
        }

        return isSPub;
    }

    /**
     * Splits a query string into name/value pairs without URL-decoding them. Example: "tab=2&x=y"
     * gives {tab=2, x=y}; in "a=b=c" the value is "b"; a repeated name keeps its last value. Every
     * pair needs a non-empty value after '=', since paramParts[1] is read unconditionally.
     */
    private HashMap<String, String> parseQueryParams(String queryString)
    {
        HashMap<String, String> params = new HashMap<String, String>();

        if (!UriUtils.isEmpty(queryString))
        {
            String[] paramsArray = queryString.split("&");
            for (int i = 0; i < paramsArray.length; i++)
            {
                String[] paramParts = paramsArray[i].split("=");
                String name = paramParts[0];
                String value = paramParts[1];
                params.put(name, value);
            }
        }

        return params;
    }

    /**
     * Wires the browser bar's buttons and sets their starting enabled state; it reads webView, so
     * setupWebView must already have run. The touch listener rechecks the buttons because tapping
     * a link changes history without any bar button being pressed.
     */
    private void setupBrowserBar()
    {
        View browserBar = findView(R.id.browser_bar);
        ImageButton backButton = (ImageButton) browserBar.findViewById(R.id.browser_back);
        ImageButton forwardButton = (ImageButton) browserBar.findViewById(R.id.browser_forward);
        ImageButton reloadButton = (ImageButton) browserBar.findViewById(R.id.browser_refresh);
        ImageButton actionsButton = (ImageButton) browserBar.findViewById(R.id.browser_actions);

        updateNavButtons();

        webView.setOnTouchListener(createTouchListener());

        backButton.setOnClickListener(createBackListener());
        forwardButton.setOnClickListener(createForwardListener());
        reloadButton.setOnClickListener(createReloadListener());
        actionsButton.setOnClickListener(createActionsListener());
    }

    private boolean dialPhone(String url)
    {
        boolean handled = false;
        String pattern = "lanmetra://phone\\?number=[0-9]+";

        // Attempt to find a regex match in the url
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.matches())
        {
            String phoneNumber = url.replace("lanmetra://phone?number=", "");
            ContextUtils.dialNumber(getActivity(), phoneNumber);
            handled = true;
        }
        return handled;
    }

    private View.OnClickListener createActionsListener()
    {
        return new ActionsClickListener(this);
    }

    /**
     * Fields must come in the order subject, address, body, and all three must be non-empty. The
     * address needs a literal '@' and a later '.' before decoding, so an encoded %40 does not
     * match; each field is URL-decoded before going into the send intent, which is shown in a
     * chooser.
     */
    private boolean handleEmail(String url)
    {
        boolean handled = false;
        String pattern = "lanmetra://email\\?subject=(.+)&address=(.+@.+\\..+)&body=(.+)";

        // Attempt to find a regex match in the url
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.matches())
        {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{URLDecoder.decode(m.group(2))});
            i.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(m.group(1)));
            i.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(m.group(3)));
            i.setType("plain/text");
            String emailChooser = getString(R.string.email_chooser);
            getActivity().startActivity(Intent.createChooser(i, emailChooser));
            handled = true;
        }
        return handled;
    }

    private View.OnClickListener createReloadListener()
    {
        return new ReloadClickListener(this);
    }

    /**
     * Returns the raw, still-encoded value after "link=" up to the next '&', or "about:blank" when
     * there is none, which openUrl then skips; a link containing '&' must therefore be encoded.
     */
    private String extractLinkUrl(String url)
    {
        String link = matchGroup(url, ".+link=([.[^&]]+)&*.*", "about:blank");

        return link;
    }

    private View.OnClickListener createForwardListener()
    {
        return new ForwardClickListener(this);
    }

    /**
     * Reads hideNavBar=0 or 1 from the URL, keeping the current value when absent.
     */
    private boolean parseHideNavBar(String url)
    {
        return parseFlag(url, ".+hideNavBar=([0-1])&*.*", hideNavBar);
    }

    private View.OnTouchListener createTouchListener()
    {
        return new NavButtonTouchListener(this);
    }

    /**
     * Reads showBrowserBar=0 or 1, keeping the current value when absent.
     */
    private boolean parseShowBrowserBar(String url)
    {
        return parseFlag(url, ".+showBrowserBar=([0-1])&*.*", showBrowserBar);
    }

    private View.OnClickListener createBackListener()
    {
        return new BackClickListener(this);
    }

    /**
     * Reads clickOpensExternalBrowser=0 or 1, keeping the current value when absent.
     */
    private boolean parseClickOpensExternal(String url)
    {
        return parseFlag(url, ".+clickOpensExternalBrowser=([0-1])&*.*", clickOpensExternalBrowser);
    }

    /**
     * Returns the URL-decoded title= value, or an empty string when the URL has none.
     */
    private String parseTitle(String url)
    {
        String parsedTitle = matchGroup(url, ".+title=([.[^&]]+)&*.*", "");
        parsedTitle = URLDecoder.decode(parsedTitle);
        return parsedTitle;
    }

    /**
     * Applies the current showBrowserBar value to the bar; called again whenever that flag may
     * have changed.
     */
    private void refreshBrowserBar()
    {
        updateBrowserBarVisibility(null);
    }

    private WebViewClient createWebViewClient()
    {
        return new BrowserWebViewClient(this);
    }

    /**
     * Reads interceptBackButton=0 or 1, keeping the current value when absent.
     */
    private boolean parseInterceptBack(String url)
    {
        return parseFlag(url, ".+interceptBackButton=([0-1])&*.*", interceptBackButton);
    }

    private void setupWebView()
    {
        // Installs the clients that route page events and link clicks back to this fragment;
        // JavaScript and DOM storage are enabled and pages start at overview scale.
        webView = (WebView) rootView.findViewById(R.id.browser_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(createWebViewClient());

        webView.setWebChromeClient(new BrowserChromeClient(this));

        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDefaultTextEncodingName("utf-8");
        webViewSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setSupportZoom(true);

        // Plugins are only enabled below API level 18
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            webViewSettings.setPluginState(WebSettings.PluginState.ON);
        }

        webView.requestFocus(View.FOCUS_DOWN);
    }

    /**
     * Shows the bar when showBrowserBar is set and otherwise removes it from layout with GONE; a
     * layout without the bar is skipped.
     */
    private void updateBrowserBarVisibility(String parsedTitle)
    {
        View browserBar = findView(R.id.browser_bar);
        if (browserBar != null)
        {
            browserBar.setVisibility(showBrowserBar ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * handler must be a BrowserHandler or null, since it is cast before the null check. When a URL
     * exists the intent must carry extras, because getExtras() is read directly. showBrowserBar is
     * overwritten here, becoming true only when the handler name contains "showBrowserBar" or the
     * handler asks for browser controls.
     */
    private void readArguments()
    {
        BrowserHandler myHandler = (BrowserHandler) handler;
        url = null;

        if (handler != null && myHandler.getContentUri() != null)
            url = myHandler.getContentUri().toString();

        if (url == null)
        {
            handleMissingUrl();
        }
        else
        {
            if (UrlUtils.needsResolving(url))
            {
                url = UrlUtils.resolve(url);
            }
            Log.d(TAG, "Original URL: " + url);

            // Get title and content arguments (if they exist).
            Intent intent = getActivity().getIntent();
            title = intent.getExtras().getString("title");
            content = intent.getExtras().getString("content");

            showBrowserBar = (handler.getHandlerName().contains("showBrowserBar")) || myHandler.showBrowserControls;
        }
    }

    private boolean handleInternalBrowser(String url)
    {
        boolean handled = false;
        String pattern = "lanmetra://internalBrowser\\?(.*)";

        // Attempt to find a regex match in the url
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.matches())
        {
            String linkUrl = extractLinkUrl(url);
            hideNavBar = parseHideNavBar(url);
            showBrowserBar = parseShowBrowserBar(url);
            clickOpensExternalBrowser = parseClickOpensExternal(url);
            interceptBackButton = parseInterceptBack(url);
            updateBrowserBarVisibility(parseTitle(url));

            openUrl(linkUrl);

            handled = true;
        }
        return handled;
    }

    /**
     * Reads the whitespace-separated "modifier" extra case-insensitively. Example: "hideNavBar
     * showBrowserBar" turns both flags on; unknown words are ignored and no word turns a flag off.
     * A missing or empty extra returns before the bar is refreshed.
     */
    private void applyModifiers()
    {
        Intent intent = getActivity().getIntent();
        String selection = intent.getStringExtra("modifier");

        if (selection == null || selection.equals(""))
            return;

        String[] stringArray = selection.split("\\s+");

        int s = stringArray.length;
        for (int i = 0; i < s; i++)
        {
            String str = stringArray[i];
            String lower = str.toLowerCase();
            if (lower.equals("hidenavbar"))
            {
                hideNavBar = true;
            }
            else if (lower.equals("showbrowserbar"))
            {
                showBrowserBar = true;
            }
        }

        refreshBrowserBar();
    }

    /**
     * Decodes the link, skips empty values and about:blank in any letter case, and opens the rest
     * in a new internal or external browser handler whose title is the handler type.
     */
    private void openUrl(String linkUrl)
    {
        linkUrl = URLDecoder.decode(linkUrl);
        if (!UriUtils.isEmpty(linkUrl) && !linkUrl.toLowerCase().equals("about:blank"))
        {
            String handlerType;
            if (clickOpensExternalBrowser)
            {
                handlerType = "externalBrowser";
            }
            else
            {
                handlerType = "internalBrowser";
            }

            NavigationItem child = createHandler(handlerType, handlerType, linkUrl, null);
            NavigationHandler.loadHandler(TAG, child.getNavigationHandler(), getActivity());
        }
    }

    /**
     * An empty title is left unset so pageFinished can fill it from the loaded page.
     */
    private void applyTitle()
    {
        if (StringUtils.isNotEmpty(title))
        {
            setTitle(title);
        }
    }

    /**
     * Supplied content wins over url. It is sent as a base64 data URL, so characters such as '#'
     * or '%' in the HTML need no escaping; the url branch adds the request headers from
     * ConnectionUtils.
     */
    private void loadContent()
    {
        if (StringUtils.isNotEmpty(content))
        {
            String data = String.format("data:text/html;charset=utf-8;base64,%s",
                    android.util.Base64.encodeToString(content.getBytes(),
                            android.util.Base64.DEFAULT));
            webView.loadUrl(data);
            refreshMenu();
        }
        else
        {
            Log.i(TAG, "Loading url in webView: " + url);
            webView.loadUrl(url, ConnectionUtils.getRequestHeaders());
        }
    }

    /**
     * Offers the page actions; Cancel uses DialogCancelListener, which does nothing, so the dialog
     * simply closes.
     */
    final void showActionsDialog()
    {
        String[] actions = {"Open in Browser", "Mail Link to this Page"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Actions");
        builder.setItems(actions, new ActionsDialogListener(this)).setNegativeButton("Cancel", new DialogCancelListener(this));
        builder.show();
    }

    /**
     * Enables each button only when the WebView has history in that direction; callers run this
     * after every navigation step, since nothing else updates the buttons.
     */
    final void updateNavButtons()
    {
        ImageButton backButton = (ImageButton) rootView.findViewById(R.id.browser_back);
        ImageButton forwardButton = (ImageButton) rootView.findViewById(R.id.browser_forward);

        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }
}
