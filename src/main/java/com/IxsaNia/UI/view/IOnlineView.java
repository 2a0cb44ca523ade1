/*
 * Declares one call: receiving a list of search suggestions.
 */
package com.IxsaNia.UI.view;

import java.util.List;

public interface IOnlineView {
	void setSuggestion(final List<String> suggestions);
}
