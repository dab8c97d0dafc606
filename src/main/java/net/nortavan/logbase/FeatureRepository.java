/*
 * Supplies a device feature record when one is due, and records a send.
 */
package net.nortavan.logbase;

interface FeatureRepository {

    FeatureRecord fetchFeatures();

    void markSent();
}
