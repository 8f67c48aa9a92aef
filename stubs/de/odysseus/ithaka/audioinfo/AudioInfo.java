/* Stand-in for part of the ithaka-audioinfo tag reader (de.odysseus.ithaka.audioinfo, not served here):
 * the fields read from an audio file's tags. Written from the ID3v2 and MP4 specifications. */
package de.odysseus.ithaka.audioinfo;

public class AudioInfo {
    /** The ID3v1 genre list (indexes 0..79), which ID3v2 "(n)" genres and MP4 'gnre' atoms refer to. */
    private static final String[] GENRES = ("Blues|Classic Rock|Country|Dance|Disco|Funk|Grunge|Hip-Hop|Jazz|Metal|"
            + "New Age|Oldies|Other|Pop|R&B|Rap|Reggae|Rock|Techno|Industrial|Alternative|Ska|Death Metal|Pranks|"
            + "Soundtrack|Euro-Techno|Ambient|Trip-Hop|Vocal|Jazz+Funk|Fusion|Trance|Classical|Instrumental|Acid|"
            + "House|Game|Sound Clip|Gospel|Noise|AlternRock|Bass|Soul|Punk|Space|Meditative|Instrumental Pop|"
            + "Instrumental Rock|Ethnic|Gothic|Darkwave|Techno-Industrial|Electronic|Pop-Folk|Eurodance|Dream|"
            + "Southern Rock|Comedy|Cult|Gangsta|Top 40|Christian Rap|Pop/Funk|Jungle|Native American|Cabaret|"
            + "New Wave|Psychadelic|Rave|Showtunes|Trailer|Lo-Fi|Tribal|Acid Punk|Acid Jazz|Polka|Retro|Musical|"
            + "Rock & Roll|Hard Rock").split("\\|");

    protected String title;
    protected String artist;
    protected String album;
    protected String genre;
    protected long duration;
    protected byte[] cover;
    protected String lyrics;

    /** The genre name of an ID3v1 genre index, or null for an index outside the list. */
    protected static String genreName(int index) {
        return index >= 0 && index < GENRES.length ? GENRES[index] : null;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getGenre() {
        return genre;
    }

    /** Duration in milliseconds, 0 when unknown. */
    public long getDuration() {
        return duration;
    }

    /** The bytes of the embedded picture (JPEG or PNG), or null. */
    public byte[] getCover() {
        return cover;
    }

    public String getLyrics() {
        return lyrics;
    }
}
