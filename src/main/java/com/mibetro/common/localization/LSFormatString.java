/*
 * Keeps a format string with its serializable arguments and fills them in through StringFormatter
 * when rendered.
 */
package com.mibetro.common.localization;

import android.content.Context;

import com.mibetro.common.utils.tools.StringTools;

import java.io.Serializable;

class LSFormatString extends LS {
	private static final long serialVersionUID = 604819837702737133L;

	private final String _formatString;
	private final Serializable[] _replacements;

	public LSFormatString(String formatString, Serializable... replacements) {
		// The replacements are checked once, at construction, rather than at each render.
		StringFormatter.checkReplacements(replacements);
		_formatString = formatString;
		_replacements = replacements;
	}

	@Override
	public String toString(Context ctx) {
		return StringFormatter.formatString(ctx, _formatString, _replacements);
	}

	@Override
	public String toDebugString() {
		StringBuilder result = new StringBuilder();
		result.append("(");
		result.append("`");
		result.append(_formatString);
		result.append("`");
		// Example: the format `Total %s` with no replacements gives (`Total %s`). With
		// replacements, their debug form follows after a comma.
		if (_replacements.length > 0) {
			result.append(", ");
			result.append(StringFormatter.convertReplacementsToDebugString(_replacements));
		}
		result.append(")");
		return result.toString();
	}

	@Override
	public boolean isEmpty(Context ctx) {
		// Deciding emptiness requires a full render, so it costs as much as toString(Context).
		return StringTools.isEmpty(toString(ctx));
	}

}
