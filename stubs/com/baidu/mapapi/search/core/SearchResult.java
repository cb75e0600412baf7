/* Stand-in for the Baidu search SDK's SearchResult: the base of every search answer; error
   tells whether anything was found. */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
