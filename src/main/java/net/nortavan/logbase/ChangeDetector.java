/*
 * Tells whether applicationId and environment differ from the pair last saved.
 */
package net.nortavan.logbase;

interface ChangeDetector {

    boolean hasChanged(String applicationId, Environment environment);

    void saveState(String applicationId, Environment environment);
}
