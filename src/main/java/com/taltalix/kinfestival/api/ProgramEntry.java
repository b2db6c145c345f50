package com.taltalix.kinfestival.api;

import com.google.a.a.c_2;

/**
 * One flat record for films, events, jury members and sponsors; each card type reads only its own
 * getters. Every field is a String, year and duration included, so nothing here parses numbers.
 */
@SuppressWarnings("unused")
public class ProgramEntry {

    //identifier, passed to the detail activities
    @c_2(a = "id")
    private String id;
    /**
     * Event cards show title, type, expert name and this thumbnail; event title is also the search
     * key for non-film rows.
     */
    @c_2(a = "eventType")
    private String eventType;
    @c_2(a = "eventThumbnail")
    private String eventThumbnail;
    @c_2(a = "location")
    private String location;
    @c_2(a = "locationKeys")
    private String locationKeys;

    //jury
    @c_2(a = "juryBiography")
    private String juryBiography;
    @c_2(a = "juryName")
    private String juryName;
    @c_2(a = "juryCountry")
    private String juryCountry;
    @c_2(a = "juryPhoto")
    private String juryPhoto;

    //sponsor
    @c_2(a = "sponsorName")
    private String sponsorName;
    @c_2(a = "sponsorThumbnail")
    private String sponsorThumbnail;
    @c_2(a = "sponsorType")
    private String sponsorType;

    /**
     * Film cards show title, director, country, duration and thumbnail; title and director are the
     * film search keys.
     */
    @c_2(a = "genre")
    private String genre;
    @c_2(a = "duration")
    private String duration;
    @c_2(a = "thumbnail")
    private String thumbnail;

    @c_2(a = "youtube")
    private String youtube;
    @c_2(a = "synopsis")
    private String synopsis;
    @c_2(a = "filmTitle")
    private String filmTitle;
    @c_2(a = "director")
    private String director;
    @c_2(a = "country")
    private String country;
    @c_2(a = "directorEmail")
    private String directorEmail;
    @c_2(a = "directorBiography")
    private String directorBiography;
    @c_2(a = "directorPhoto")
    private String directorPhoto;

    @c_2(a = "composer")
    private String composer;
    @c_2(a = "year")
    private String year;
    @c_2(a = "producedBy")
    private String producedBy;
    @c_2(a = "editing")
    private String editing;
    @c_2(a = "camera")
    private String camera;
    @c_2(a = "script")
    private String script;
    @c_2(a = "cast")
    private String cast;
    @c_2(a = "sound")
    private String sound;

    @c_2(a = "awards")
    private String awards;
    @c_2(a = "producer")
    private String producer;

    /**
     * Must follow "dd.MM.yy HH:mm": two-digit day, month and year, then 24-hour time. The schedule
     * fragment filters and orders on it, and the hour card prints its HH:mm part.
     */
    @c_2(a = "fullDate")
    private String fullDate;
    @c_2(a = "programDescription")
    private String programDescription;

    @c_2(a = "expertBiography")
    private String expertBiography;
    @c_2(a = "expertName")
    private String expertName;
    @c_2(a = "eventTitle")
    private String eventTitle;

    public String getEventType() {
        return eventType;
    }

    public String getEventThumbnail() {
        return eventThumbnail;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationKeys() {
        return locationKeys;
    }

    public String getJuryBiography() {
        return juryBiography;
    }

    public String getJuryName() {
        return juryName;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public String getJuryCountry() {
        return juryCountry;
    }

    public String getSponsorThumbnail() {
        return sponsorThumbnail;
    }

    public String getJuryPhoto() {
        return juryPhoto;
    }

    public String getSponsorType() {
        return sponsorType;
    }

    public String getGenre() {
        return genre;
    }

    public String getDuration() {
        return duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getProgramDescription() {
        return programDescription;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getFilmTitle() {
        return filmTitle;
    }

    public String getDirector() {
        return director;
    }

    public String getCountry() {
        return country;
    }

    public String getDirectorEmail() {
        return directorEmail;
    }

    public String getDirectorBiography() {
        return directorBiography;
    }

    public String getDirectorPhoto() {
        return directorPhoto;
    }

    public String getComposer() {
        return composer;
    }

    public String getYear() {
        return year;
    }

    public String getProducedBy() {
        return producedBy;
    }

    public String getEditing() {
        return editing;
    }

    public String getCamera() {
        return camera;
    }

    public String getScript() {
        return script;
    }

    public String getCast() {
        return cast;
    }

    public String getSound() {
        return sound;
    }

    public String getAwards() {
        return awards;
    }

    public String getProducer() {
        return producer;
    }

    public String getFullDate() {
        return fullDate;
    }

    public String getExpertBiography() {
        return expertBiography;
    }

    public String getExpertName() {
        return expertName;
    }

    public String getEventTitle() {
        return eventTitle;
    }

}
