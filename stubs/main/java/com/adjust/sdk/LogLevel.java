/* Stand-in for the Adjust SDK (ad attribution service, not rebuilt): the log levels the app names. */
package com.adjust.sdk;

public enum LogLevel { ASSERT }
