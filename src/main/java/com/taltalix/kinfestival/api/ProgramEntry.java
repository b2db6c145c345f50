/*
 * Holds one schedule item as Gson maps it from stored JSON lists, one String field per key named
 * in each @SerializedName. The same class serves films, events, hour headers, jury members and
 * sponsors. ScheduleAdapter reads only the fields that match a row's type, so any key the JSON
 * lacks stays null. Gson writes the private fields directly, so the class has getters only.
 */
package com.taltalix.kinfestival.api;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ProgramEntry {

    //identifier, passed to the detail activities
    @SerializedName("id")
    private String id;
    @SerializedName("eventType")
    private String eventType;
    /**
     * Image source handed to Glide for event cards. The adapter sets that view's height to 9/32 of
     * the screen width, e.g. 360 px on a 1280 px wide screen.
     */
    @SerializedName("eventThumbnail")
    private String eventThumbnail;
    @SerializedName("location")
    private String location;
    @SerializedName("locationKeys")
    private String locationKeys;

    //jury
    @SerializedName("juryBiography")
    private String juryBiography;
    /**
     * Jury cards bind the name and country and load juryPhoto through Glide; the adapter never
     * reads the biography.
     */
    @SerializedName("juryName")
    private String juryName;
    @SerializedName("juryCountry")
    private String juryCountry;
    @SerializedName("juryPhoto")
    private String juryPhoto;

    //sponsor
    @SerializedName("sponsorName")
    private String sponsorName;
    /**
     * Sponsor cards bind only the name, type and this thumbnail and get no click listener, so a
     * sponsor opens no detail screen.
     */
    @SerializedName("sponsorThumbnail")
    private String sponsorThumbnail;
    @SerializedName("sponsorType")
    private String sponsorType;

    @SerializedName("genre")
    private String genre;
    @SerializedName("duration")
    private String duration;
    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("youtube")
    private String youtube;
    @SerializedName("synopsis")
    private String synopsis;
    /**
     * The search filter matches film rows on this title or the director, both lowercased, with a
     * substring test; e.g. the query "Sun" matches "Sunset" and "Tsunami".
     */
    @SerializedName("filmTitle")
    private String filmTitle;
    @SerializedName("director")
    private String director;
    @SerializedName("country")
    private String country;
    @SerializedName("directorEmail")
    private String directorEmail;
    @SerializedName("directorBiography")
    private String directorBiography;
    @SerializedName("directorPhoto")
    private String directorPhoto;

    @SerializedName("composer")
    private String composer;
    @SerializedName("year")
    private String year;
    @SerializedName("producedBy")
    private String producedBy;
    @SerializedName("editing")
    private String editing;
    @SerializedName("camera")
    private String camera;
    @SerializedName("script")
    private String script;
    @SerializedName("cast")
    private String cast;
    @SerializedName("sound")
    private String sound;

    @SerializedName("awards")
    private String awards;
    @SerializedName("producer")
    private String producer;

    /**
     * Parsed with the pattern dd.MM.yy HH:mm. ScheduleFragment keeps an entry only when its day of
     * month formats as 16 and merges films and events in order of this time; hour rows show only
     * its HH:mm part.
     */
    @SerializedName("fullDate")
    private String fullDate;
    /**
     * Hour header rows print this after the start time, separated by one space.
     */
    @SerializedName("programDescription")
    private String programDescription;

    @SerializedName("expertBiography")
    private String expertBiography;
    @SerializedName("expertName")
    private String expertName;
    /**
     * The search filter matches every row that is not a film row, hour headers included, on this
     * field alone.
     */
    @SerializedName("eventTitle")
    private String eventTitle;

    public String getEventType() {
        return eventType;
    }

    public String getEventThumbnail() {
        return eventThumbnail;
    }

    /**
     * Film, event and jury cards put this value under the extra "id" when they start their detail
     * activity.
     */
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
