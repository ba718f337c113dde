/*
 * ActiveAndroid entity mapped to the Artists table: each public field is the column named in its
 * @Column, and the getters return the fields unchanged.
 */
package com.cybevel.countrynoise.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Artists")
public class Artist extends Model {

    @Column(name = "ArtistId")
    public String artistId;

    @Column(name = "artist")
    public String artist;

    @Column(name = "Image")
    public String image;

    public String getArtistId() {
        return artistId;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }
}
