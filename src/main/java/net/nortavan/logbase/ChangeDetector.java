package net.nortavan.logbase;

/**
 * Reports whether applicationId or environment differ from the last saved pair.
 */
interface ChangeDetector {

    boolean hasChanged(String applicationId, Environment2 environment);

    void saveState(String applicationId, Environment2 environment);
}
