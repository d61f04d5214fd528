/*
 * Exposes two configuration strings whose values come only from native code.
 */
package jp.co.zenledex.util.config;

public class AppConfigure {
    /**
     * Calling this before its native implementation is linked throws UnsatisfiedLinkError.
     */
    public static native String getWebViewErrorTemplate();

    public static native String getPaymentLicenseKey();
}
