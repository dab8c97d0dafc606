package net.nortavan.logbase;

/**
 * Takes the tagger that buffered calls are replayed into.
 */
interface ResultListener {
    void setTagger(Object object);
}
