/*
 * Renders a sequence of localizable strings as one by passing them, with the caller's context, to
 * StringFormatter.concat.
 */
package com.mibetro.common.localization;

import android.content.Context;

class LSConcat extends LS {
	private static final long serialVersionUID = -4899049420774515761L;
	private final LS[] _items;

	public LSConcat(LS... items) {
		_items = items;
	}

	@Override
	public String toString(Context ctx) {
		return StringFormatter.concat(ctx, _items);
	}

	@Override
	public String toDebugString() {
		StringBuilder result = new StringBuilder();
		for (LS item : _items) {
			result.append(item.toDebugString());
		}
		return result.toString();
	}

	@Override
	public boolean isEmpty(Context ctx) {
		// Empty only when every item is empty, so an instance with no items counts as empty.
		for (LS item : _items) {
			if (!item.isEmpty(ctx)) {
				return false;
			}
		}
		return true;
	}

}
