/*
 * ActiveAndroid entity for the Songs table, with text columns for the song's id, title, artist,
 * album, image1, duration, mp3 and url, plus a reference to the Playlist that holds it. Duration
 * is stored as text, and the getters return each field as stored.
 */
package com.cybevel.countrynoise.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model {

    @Column(name = "SongId")
    public String songId;

    @Column(name = "Song")
    public String song;

    @Column(name = "Artist")
    public String artist;

    @Column(name = "Album")
    public String album;

    @Column(name = "Image1")
    public String image1;

    @Column(name = "Duration")
    public String duration;

    @Column(name = "Mp3")
    public String mp3;

    @Column(name = "Url")
    public String url;

    /**
     * Stored as a foreign key to a Playlists row; CASCADE makes deleting that playlist delete its
     * songs too.
     */
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage1() {
        return image1;
    }

    public String getMp3() {
        return mp3;
    }

    public String getSong() {
        return song;
    }

    public String getUrl() {
        return url;
    }

    public String getSongId() {
        return songId;
    }
}
