// Stand-in for the QQ Connect SDK's com.tencent.tauth.UiError (the SDK is not served).
// The app only receives it; the stand-in never fails.
package com.tencent.tauth;

/**
 * Carries no errorCode or errorMessage here, unlike the QQ SDK's UiError, which has both.
 */
public class UiError {
}
