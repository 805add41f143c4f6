/*
 * Receives search outcomes from background threads: a parsed result list, a failed request, or a
 * request to redraw.
 */
package com.dalromex.vision.features.search;

import java.util.ArrayList;

public interface SearchCallback
{
	public void onResults(ArrayList results);

	public void onError();

	public void onRefresh();
}
