package net.nortavan.logpush;

/**
 * Held in Settings2 from LogPushParams; declares no methods and may be null.
 */
public interface OnGetTokenListener {
}
