package net.nortavan.logbase;

/**
 * Implementers must satisfy both Callback<Listener> and Listener.
 */
interface ResultListener extends Callback<Listener>, Listener {
}
