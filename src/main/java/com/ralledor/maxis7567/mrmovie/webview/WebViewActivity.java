/*
 * Shows either a remote page or a locally supplied HTML article in a WebView, and diverts video
 * links out of it. When the intent has no "link" extra, the "content" HTML is parsed with Jsoup,
 * media is stretched to full width, a CSS block and font stylesheet are spliced in before the
 * closing head tag, and the result is loaded as data. Otherwise the "link" URL is loaded directly.
 * In both modes a WebViewClient watches every resource request. Any URL whose file extension maps
 * to a video MIME type opens PlayerActivity, or an external ACTION_VIEW app when the "download"
 * extra is true.
 */
package com.ralledor.maxis7567.mrmovie.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.hinext.maxis7567.mstools.DisplayMetricsUtils;
import com.ralledor.maxis7567.mrmovie.R;
import com.ralledor.maxis7567.mrmovie.player.PlayerActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.mainWebView);

        // Sees every resource the page requests, not just top-level navigation, so embedded video
        // sources are caught too.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Detection relies only on the URL's extension, so a video served from a URL
                // without a video extension is not diverted.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mime != null && mime.startsWith("video/")) {
                    // Read on each matched request; false by default, which sends the URL to the
                    // in-app player.
                    boolean download = getIntent().getBooleanExtra("download", false);
                    if (download) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(WebViewActivity.this, PlayerActivity.class)
                                .putExtra("link", url));
                    }
                }
                // The request still proceeds through default handling after launching an activity,
                // so the WebView also tries to load it.
                return super.shouldInterceptRequest(view, request);
            }
        });

        // A non-null "link" takes priority; "content" is read only when no link was passed.
        if (getIntent().getStringExtra("link") == null) {
            // Jsoup wraps a fragment in html, head and body tags, so the later string replaces of
            // "<html" and "</head>" always find a match.
            Document document = Jsoup.parse(getIntent().getStringExtra("content"));
            // attr sets the value on every matched element, overwriting any width already present.
            document.select("img").attr("width", "100%");
            document.select("figure").attr("style", "width: 100%");
            document.select("iframe").attr("style", "width: 100%");
            // The class survives the later pre-to-p rewrite, ending up on the resulting p element.
            document.select("pre").addClass("pre");


            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setSupportZoom(false);

            WebSettings webSettings = webView.getSettings();

            // TEXT_AUTOSIZING lets the WebView enlarge paragraph text, working together with the
            // default font size set below.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            webSettings.setDefaultFontSize(new DisplayMetricsUtils(WebViewActivity.this).convertDIPToPixels(15));

            // Ends with "</head>" because it replaces that tag, which puts the style block and the
            // font.css link just before the head closes.
            String head = "<style type=\"text/css\">\n" +
                    "body {\n" +
                    "    font-family: MyFont;\n" +
                    "    font-size: " + new DisplayMetricsUtils(WebViewActivity.this).convertDIPToPixels(14) + "px;\n" +
                    "    text-align: justify;\n" +
                    "    line-height: 1.5;\n" +
                    "    padding: 0 2% 0 2%;\n" +
                    "\n" +
                    "}\n" +
                    "pre{font-size: " + new DisplayMetricsUtils(WebViewActivity.this).convertDIPToPixels(18) + "px !important;}" + "</style><link rel=\"stylesheet\" href=\"file:///android_asset/font.css\"></head>";


            // Replaces &nbsp; entities with plain spaces and turns pre blocks into paragraphs. The
            // html tag gets a Persian language and rtl direction.
            String content = document.html().replace("&nbsp;", " ")
                    .replace("<pre", "<p")
                    .replace("</pre>", "</p>")
                    .replace("<html", "<html lang=fa-ir dir=rtl")
                    .replace("</head>", head);

            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        } else {
            // Remote pages still pass through the interceptor above, so video links on them are
            // diverted the same way.
            webView.loadUrl(getIntent().getStringExtra("link"));
        }

    }
}
