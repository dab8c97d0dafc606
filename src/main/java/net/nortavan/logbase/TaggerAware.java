package net.nortavan.logbase;

/**
 * Takes the tagger that buffered calls are replayed into.
 */
interface TaggerAware {
    void setTagger(Object object);
}
