/*
 * Retrofit description of the app's JSON endpoints: each method builds a GET request and returns
 * an unexecuted Call that the caller must enqueue or execute, with the body parsed into the named
 * type. Paths begin with a slash, so Retrofit resolves them from the base URL's host root. Several
 * lookups share DataSongs as their body type.
 */
package com.cybevel.countrynoise.rest;

import com.cybevel.countrynoise.Pojo.AdvertisingOwnData;
import com.cybevel.countrynoise.Pojo.DataAlbums;
import com.cybevel.countrynoise.Pojo.DataApps;
import com.cybevel.countrynoise.Pojo.DataArtist;
import com.cybevel.countrynoise.Pojo.DataArtists;
import com.cybevel.countrynoise.Pojo.DataArtistsSongs;
import com.cybevel.countrynoise.Pojo.DataGenres;
import com.cybevel.countrynoise.Pojo.DataPlaylist;
import com.cybevel.countrynoise.Pojo.DataSearch;
import com.cybevel.countrynoise.Pojo.DataSongs;
import com.cybevel.countrynoise.Pojo.NeedUpgrade;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET("/top.json")
    Call<DataSongs> GetTopSongs();

    @GET("/artists-top.json")
    Call<DataArtists> GetTopArtists(@Query("top") int top);

    @GET("/genres.json")
    Call<DataGenres> GetGenres();

    @GET("/song-detail.json")
    Call<DataSongs> GetSongDetail(@Query("id") String songId);

    @GET("/playlist-songs.json")
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String playlistId);

    @GET("/album-songs.json")
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumId);

    @GET("/artist.json")
    Call<DataArtist> GetArtist(@Query("id") String artistId);

    @GET("/artist-songs.json")
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistId, @Query("top") int top);

    @GET("/albums.json")
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistId);

    @GET("/genre-artists-songs.json")
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String genreId);

    @GET("/artists.json")
    Call<DataArtists> GetArtists();

    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();

    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();

    /**
     * This path ends in .admin instead of .json, but its body is still parsed into NeedUpgrade.
     */
    @GET("/upgrade.admin")
    Call<NeedUpgrade> GetNeedUpgrade();

    @GET("/full-search.json")
    Call<DataSearch> GetFullSearch(@Query("q") String query);

    @GET("/playlist.json")
    Call<DataPlaylist> GetPlaylistRecommended();
}
