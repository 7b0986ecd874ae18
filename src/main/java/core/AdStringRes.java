/*
 * Plain compile-time constants: AdHelper reads the banner id and HomeActivityPRIBENIX the
 * interstitial id; the private constructor keeps the class from being instantiated.
 */
package core;

/**
 * Ad unit ids (the ad SDK's public test ids), the support address, the developer name searched in
 * the store and the privacy policy address.
 */
public final class AdStringRes {
    public static final String banner_ad_unit_id = "ca-app-pub-3940256099942544/9214589741";
    public static final String interstitial_ad_unit_id = "ca-app-pub-3940256099942544/1033173712";
    public static final String supportEmail = "support@example.com";
    public static final String developerName = "ExampleDeveloper";
    public static final String privacyPolicyUrl = "https://example.com/privacy";

    private AdStringRes() {
    }
}
