/* Stand-in for the consent SDK's form error (see UserMessagingPlatform); the stand-in raises none. */
package com.google.android.ump;

public class FormError {
}
