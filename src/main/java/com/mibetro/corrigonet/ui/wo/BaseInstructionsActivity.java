/*
 * Shows instruction text from the data holder in a WebView that fills the whole screen. Subclasses
 * supply the text through getInstructions, and onFillUI converts it to HTML and loads it with a
 * null base URL.
 */
package com.mibetro.corrigonet.ui.wo;

import android.webkit.WebView;

import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;

public abstract class BaseInstructionsActivity<DataSourceT extends DataSource<? extends DataHolderT>, DataHolderT extends IDataHolder>
		extends ActivityWithDataSource<DataSourceT, DataHolderT> {
	private WebView _webView;

	@Override
	public void createUI() {
		_webView = new WebView(this);
		setContentView(_webView);
	}

	@Override
	public void onFillUI(DataHolderT uiDataHolder) {
		super.onFillUI(uiDataHolder);
		_webView.loadDataWithBaseURL(null, convertInstructionsToHtml(getInstructions(uiDataHolder)), "text/html",
				"UTF-8", null);
	}


	/**
	 * Text is treated as HTML if removeTags changes its length, and is then returned unchanged.
	 * Any match of a less-than sign, then text, then a greater-than sign counts, so plain text
	 * such as 1 < 2 > 0 also passes through as is. Otherwise each LF or CRLF becomes a br tag, so
	 * a\r\nb becomes a<br />b. The instructions must not be null, since length() is called on
	 * them.
	 */
	private static String convertInstructionsToHtml(String instructions) {
		// if instructions contain any tags then doing nothing
		if ( instructions.length() != removeTags(instructions).length() )
			return instructions;
		StringBuilder b = new StringBuilder(instructions);
		String htmlInstructions = b .toString ();
		htmlInstructions = htmlInstructions.replaceAll("\\r?\\n", "<br />");
		return htmlInstructions;
	}


	private static String removeTags(String instructions) {
		instructions = instructions.replaceAll("</?([^\\s>]*)\\s*[^>]*>", "");
		return instructions;
	}

	public abstract String getInstructions(DataHolderT uiDataHolder);
}
