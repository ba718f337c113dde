/*
 * ActiveAndroid entity for the Playlists table holding a name and a stored song count; totalSongs
 * is read from its column, not counted from Song rows.
 */
package com.cybevel.countrynoise.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {

    @Column(name = "Name")
    public String name;

    @Column(name = "TotalSongs")
    public int totalSongs;

    public int getTotalSongs() {
        return totalSongs;
    }

    public String getName() {
        return name;
    }
}
