/*
 * Generic page of results: a list of items plus a ResponseMeta carrying the pagination details.
 */
package com.pritafen.survey.Models;

import java.util.ArrayList;

public class PaginatedResponse<T> {
    public ArrayList<T> data;
    public ResponseMeta meta;
}
