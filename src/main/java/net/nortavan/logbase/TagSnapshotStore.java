/*
 * Loads the tag snapshot to send and saves it once sent.
 */
package net.nortavan.logbase;

interface TagSnapshotStore {
    void saveFirstLaunchTime();

    void save(TagSnapshot snapshot);

    TagSnapshot load();
}
