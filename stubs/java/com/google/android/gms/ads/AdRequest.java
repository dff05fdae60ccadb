package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK's ad request (the SDK is not here): carries nothing. */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
