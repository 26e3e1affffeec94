/*
 * Stand-in for the unserved TagFlowLayout library (com.github.hymanme.tagflowlayout): one tag,
 * by its shown name.
 */
package com.github.hymanme.tagflowlayout.bean;

public class TagBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
