/*
 * Holds one JD category tab, built through the constructor or filled by Gson. There is no no-arg
 * constructor, so a Gson-built bean without an apiType key holds 0, which is neither list source.
 */
package com.evrenia.taoke.store.hjk;

/**
 * One JD category tab. apiType picks the list source for its page, with the same values as
 * PddCategoryBean: 1 recommend (jingfen), 2 goods list.
 */
public class CategoryBean {

    private int id;
    private String name;

    private int apiType;

    public CategoryBean(String name, int id, int apiType) {
        this.name = name;
        this.id = id;
        this.apiType = apiType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getApiType() {
        return apiType;
    }
}
