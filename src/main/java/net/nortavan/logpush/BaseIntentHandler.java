/*
 * Empty abstract base that LogPushHandler and MemoryIntentHandler extend to implement
 * IntentHandler.
 */
package net.nortavan.logpush;

abstract class BaseIntentHandler implements IntentHandler {
}
