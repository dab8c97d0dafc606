package net.nortavan.logbase;

import java.util.Date;

/**
 * Tag operations: a tag is removed, or set to a string or a date.
 */
public interface TagWriter {

    void removeTag(String name);

    void putTag(String name, String value);

    void putDateTag(String name, Date value);
}
