/*
 * Value pair of the last row id read from tag storage and the tags rebuilt from those rows.
 */
package net.nortavan.logbase;

final class QueryResult {
    final int lastId;
    final TagCache tags;

    public QueryResult(final int lastId, final TagCache tags) {
        this.lastId = lastId;
        this.tags = tags;
    }

    /**
     * Both fields take part in the comparison, and null tags equal only null tags.
     */
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof QueryResult)) return false;

        final QueryResult that = (QueryResult) o;

        if (this.lastId != that.lastId) {
            return false;
        }
        final Object this$tags = this.tags;
        final Object that$tags = that.tags;
        //noinspection SimplifiableIfStatement
        if (this$tags == null
                ? that$tags != null
                : !this$tags.equals(that$tags)) {
            return false;
        }
        return true;
    }

    /**
     * Example: lastId 5 with null tags gives (1 * 59 + 5) * 59 + 43 = 3819, where 43 is the fixed
     * term used for null tags.
     */
    public final int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.lastId;
        final Object $tags = this.tags;
        result = result * PRIME + ($tags == null ? 43 : $tags.hashCode());
        return result;
    }

    public final String toString() {
        return "QueryResult("
                + "lastId="
                + this.lastId
                + ", "
                + "setDeleteTags="
                + this.tags
                + ")";
    }

}
