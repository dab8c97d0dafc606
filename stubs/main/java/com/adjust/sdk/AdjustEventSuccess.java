/* Stand-in for the Adjust SDK (ad attribution service, not rebuilt): the result of an event that was tracked. */
package com.adjust.sdk;

public class AdjustEventSuccess {}
