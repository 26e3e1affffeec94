/*
 * One hot search word; Gson fills keyword from the JSON key of that name.
 */
package com.evrenia.taoke.model.bean;

public class HotWordsBean {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
