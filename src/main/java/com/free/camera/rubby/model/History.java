/*
 * Holds one saved translation in fields set once by the constructor and read through getters;
 * there are no setters.
 */
package com.free.camera.rubby.model;

/**
 * One saved translation: source language code and text, target language code and text.
 */
public class History {
    /**
     * New entries pass 0 here; the tests show that rows read back from the history helper carry
     * the id its insert returned.
     */
    private int id;
    private String inCode;
    private String inText;
    private String outCode;
    private String outText;

    public History(int id, String inCode, String inText, String outCode, String outText) {
        this.id = id;
        this.inCode = inCode;
        this.inText = inText;
        this.outCode = outCode;
        this.outText = outText;
    }

    public int getId() {
        return id;
    }

    public String getInCode() {
        return inCode;
    }

    public String getInText() {
        return inText;
    }

    public String getOutCode() {
        return outCode;
    }

    public String getOutText() {
        return outText;
    }
}
