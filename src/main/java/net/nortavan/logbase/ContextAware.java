package net.nortavan.logbase;

/**
 * Context を保持する処理を内包するインターフェースです。
 */
interface ContextAware {
}
