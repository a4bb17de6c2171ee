/*
 * Pagination metadata attached to paginated responses: counts, page numbers and previous/next
 * links, held in nested classes.
 */
package com.pritafen.survey.Models;

public class ResponseMeta {
    Pagination pagination;

    public Pagination getPagination() {
        return pagination;
    }

    public class Pagination {
        public int total;
        public int count;
        public int perPage;
        public int currentPage;
        public int totalPages;
        /**
         * The Links fields are package-private with no getters, so only code in this package can
         * read them.
         */
        public Links link;

        public class Links {
            String previous;
            String next;
        }
    }
}
