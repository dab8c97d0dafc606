/*
 * Empty class; LogBaseMessagingService instantiates it and discards the instance.
 */
package net.nortavan.logpush;

final class MessagingHelper {
}
