/*
 * Gson fills results from the answer's array; the list starts empty, so an answer without that key
 * still yields a list.
 */
package com.cybevel.countrynoise.Pojo;

import java.util.ArrayList;

/**
 * The catalogue server's song answer: {"results": [song, ...]}.
 */
public class DataSongs {

    private ArrayList<Song> results = new ArrayList<>();

    public ArrayList<Song> getResults() {
        return results;
    }
}
