/*
 * Single-method function from T to U, used here for token callbacks.
 */
package net.nortavan.logpush;

interface Mapper<T, U> {
  public U map(T t);
}
