package net.nortavan.logbase;

final class QueryResult {
    /**
     * Id of the last row in the batch. It is 0 when nothing was read or the read failed.
     */
    final int lastId;
    final TagCache deleteTags;

    public QueryResult(final int lastId, final TagCache tags) {
        this.lastId = lastId;
        this.deleteTags = tags;
    }

    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof QueryResult)) return false;

        final QueryResult that = (QueryResult) o;

        if (this.lastId != that.lastId) {
            return false;
        }
        final Object this$deleteTags = this.deleteTags;
        final Object that$deleteTags = that.deleteTags;
        //noinspection SimplifiableIfStatement
        if (this$deleteTags == null
                ? that$deleteTags != null
                : !this$deleteTags.equals(that$deleteTags)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.lastId;
        final Object $deleteTags = this.deleteTags;
        // Example: lastId 5 and null tags give (1*59+5)*59+43 = 3819.
        result = result * PRIME + ($deleteTags == null ? 43 : $deleteTags.hashCode());
        return result;
    }

    public final String toString() {
        return "QueryResult("
                + "lastId="
                + this.lastId
                + ", "
                + "setDeleteTags="
                + this.deleteTags
                + ")";
    }

}
