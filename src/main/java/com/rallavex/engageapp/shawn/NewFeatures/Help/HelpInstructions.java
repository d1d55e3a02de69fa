/*
 * Shows a help page in a web view: onCreate loads the generic web-view layout and sets up the view
 * and toolbar, and each onResume reloads the page URL and reports data as received so the shared
 * reveal animation can run.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Help;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Help.Anim.HelpInstructionsAnim;

public class HelpInstructions extends HelpInstructionsAnim {

	public RelativeLayout rlData;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generic_webview);

		rlData = findViewById(R.id.rlData);
		webView = findViewById(R.id.webView);

		initWebView(webView, app.enableCache, true);

		initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Help Instructions", Toolbars.BTM_NONE, R.array.mainNavBar);
	}

	@Override
	public void initViews() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		populatePage(true, false);

		webView.loadUrl(getWebviewUrl());
	}

	/**
	 * Both flags stay set once true, so animateDataIn runs only after data and animation have each
	 * reported, in either order.
	 */
	@Override
	public void populatePage(boolean dataReceived, boolean anim) {
		if (dataReceived) isDataRecv = true;
		if (anim) isAnimFinished = true;

		if (isDataRecv && isAnimFinished)
			animateDataIn();
	}

	private String getWebviewUrl() {
		return app.BASE_DOMAIN + "webviews/HelpInstructions.php";
	}
}
