/*
 * Plain holder that Gson fills by field name from the server's JSON. It has only getters, so every
 * value stays as it was parsed. A key missing from the answer, such as image in the tests' top
 * list, leaves its field null.
 */
package com.cybevel.countrynoise.Pojo;

/**
 * A song of the catalogue server's answers. mp3 is the URL of its audio.
 */
public class Song {

    private String id;
    private String song;
    private String artist;
    private String album;
    private String image;
    private String mp3;

    public String getId() {
        return id;
    }

    public String getSong() {
        return song;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getImage() {
        return image;
    }

    public String getMp3() {
        return mp3;
    }
}
