package com.calretix.BloodV2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class AdAdmob {

	/** Read by Content's popup menu: the ad privacy item shows only when the consent SDK asks for it. */
	static boolean privacy_menu_visiable = false;

	static ConsentInformation consentInformation;

	/**
	 * Asks for ad consent, showing the consent form when one is required. Once the form is done and
	 * consent is gathered, the activity loads its banner.
	 */
	static void AdPrivacy(Content activity) {
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
		consentInformation = UserMessagingPlatform.getConsentInformation(activity);
		consentInformation.requestConsentInfoUpdate(activity, params,
				() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
					privacy_menu_visiable = consentInformation.getPrivacyOptionsRequirementStatus()
							== ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
					activity.afterLoadBanner();
				}),
				requestConsentError -> { });
	}

	static boolean canRequestAds() {
		return consentInformation != null && consentInformation.canRequestAds();
	}

	static void initAdmob(Context ctx) {
		MobileAds.initialize(ctx);
	}

	/** Adds a banner below the activity's layout, which is a vertical LinearLayout, and loads it. */
	static AdView loadBanner(Activity activity, String banner_id) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(banner_id);
		ViewGroup content = activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}

	static void adPause(AdView adView) {
		if (adView != null) adView.pause();
	}

	static void adResume(AdView adView) {
		if (adView != null) adView.resume();
	}

	static void adDestroy(AdView adView) {
		if (adView != null) adView.destroy();
	}

	static void presentForm(Activity activity) {
		UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> { });
	}
}
