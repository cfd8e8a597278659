/*
 * A plain data holder for one song. Every field has its own setter, but only the title and the
 * path can be read back. ExoAudioPlayer compares paths to find the tapped row in
 * PlayerConstants.SONGS_LIST and builds the player's queue from them. Text fields that are never
 * set stay null, and duration and albumId stay 0.
 */
package com.obnetra.amritkirtan;

/**
 * One song of a play list, as UtilFunctions.categorywiseSongs fills it; AudioPlayerService names
 * the playing song by its title.
 */
public class MediaItem {
    private String id, title, artist, album, composer, path, downloadpath, ringtonePath, imagpath;
    private long duration, albumId;

    public void setid(String id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setArtist(String artist) { this.artist = artist; }
    public void setAlbum(String album) { this.album = album; }
    public void setComposer(String composer) { this.composer = composer; }
    public void setPath(String path) { this.path = path; }
    public String getPath() { return path; }
    public void setDownloadpath(String downloadpath) { this.downloadpath = downloadpath; }
    public void setRingtonePath(String ringtonePath) { this.ringtonePath = ringtonePath; }
    public void setImagpath(String imagpath) { this.imagpath = imagpath; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setAlbumId(long albumId) { this.albumId = albumId; }
}
