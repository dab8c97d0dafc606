/*
 * Single-method consumer that receives one event value of type T.
 */
package net.nortavan.logbase;

interface Callback<T> {
    void accept(T event);
}
