/* Stand-in for Google Play services base (not served): Play services are always available here. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {}
