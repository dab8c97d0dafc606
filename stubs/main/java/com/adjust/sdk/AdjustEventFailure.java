/* Stand-in for the Adjust SDK (ad attribution service, not rebuilt): the result of an event that failed to be tracked. */
package com.adjust.sdk;

public class AdjustEventFailure {}
