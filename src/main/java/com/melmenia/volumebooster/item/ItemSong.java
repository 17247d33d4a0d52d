/*
 * Holds one song's ids, data path, names, album and dru, all set once in the constructor and only
 * read through getters afterwards.
 */
package com.melmenia.volumebooster.item;

public class ItemSong {

    private long idSong;
    private String data;
    private String name;
    private String artist;
    private String album;

    /**
     * FragmentSong uses dru as the seek bar maximum and passes it to OtherUntil.longToString.
     */
    private int dru;

    private long albumId;
    private long artistId;

    /**
     * Stores all arguments exactly as given, with no checks, so null strings stay null.
     */
    public ItemSong(long idSong, String data, String name, String artist, String album, int dru, long albumId, long artistId) {
        this.idSong = idSong;
        this.data = data;
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.dru = dru;
        this.albumId = albumId;
        this.artistId = artistId;
    }


    public long getIdSong() {
        return idSong;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public int getDru() {
        return dru;
    }

    public long getAlbumId() {
        return albumId;
    }

    public long getArtistId() {
        return artistId;
    }

}
