/*
 * Pop-up record store type, with no methods declared.
 */
package net.nortavan.logpop;

interface PopUpRecordStore {
}
