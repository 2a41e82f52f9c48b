/*
 * Stand-in for the ad SDK's banner view (com.google.ads.AdView), which cannot be had here.
 * It shows an empty box of the banner's size and fetches nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private final AdSize adSize;

	/**
	 * adUnitId is ignored here; the SDK's view fetches ads for it.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		setBackgroundColor(Color.DKGRAY);
	}

	/** Nothing is requested; the box stays empty. */
	public void loadAd(AdRequest adRequest) {
	}

	/** Nothing was loaded, so nothing is released. */
	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
	}
}
