/*
 * Shows one notice passed in the launching Intent under the "notice" extra. The title goes into a
 * text view. The body appears either as HTML in a WebView or as scrollable plain text, and the
 * view that is not used is hidden.
 */
package com.weldanix.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldanix.R;
import com.weldanix.bridge.model.Notice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoticeViewActivity extends RootActivity {
    private Logger logger = LoggerFactory.getLogger(NoticeViewActivity.class);

    private TextView contentText;
    private TextView titleText;
    private WebView contentWeb;

    private Notice notice = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("[ NoticeViewActivity Start ]");
        setContentView(R.layout.activity_notice_view);

        Intent intent = getIntent();
        // If the Intent has no extras or no "notice" entry, this line or the getTitle call below
        // throws.
        notice = (Notice) intent.getExtras().get("notice");

        titleText = (TextView) findViewById(R.id.titleText);
        contentText = (TextView) findViewById(R.id.contentText);
        contentWeb = (WebView) findViewById(R.id.contentWeb);

        titleText.setText(notice.getTitle());
        // Only an isHtml value of exactly 1 selects the WebView; any other value, including 0,
        // falls through to plain text.
        if (notice.getIsHtml() == 1) {
            contentText.setVisibility(View.GONE);
            contentWeb.getSettings().setJavaScriptEnabled(true);
            contentWeb.loadDataWithBaseURL(null, notice.getContent(), "text/html", "UTF-8", null);
        } else {
            contentWeb.setVisibility(View.GONE);
            contentText.setText(notice.getContent());
            // Without ScrollingMovementMethod a long plain-text notice would be cut off instead of
            // scrolling inside the TextView.
            contentText.setMovementMethod(new ScrollingMovementMethod());
        }
    }
}
