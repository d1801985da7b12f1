// Stand-in for the ad service's listener; never called.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded() { }
	public void onAdFailedToLoad(int errorCode) { }
}
