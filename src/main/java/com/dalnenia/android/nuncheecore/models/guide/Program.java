/*
 * Program is a TV guide entry. Gson fills it from JSON, using the keys named in @SerializedName.
 * Android rebuilds it from a Parcel through CREATOR, the Parcel constructor and writeToParcel, and
 * those two must handle every field in the same order. Besides getters and setters, it answers
 * schedule questions: isShowNow, isShowExpired and isShowToday compare the current clock with
 * startDate and endDate. Those strings become epoch milliseconds through getTimeInMillis, or a
 * dd-MM-yyyy string through formatDate. Both helpers try several date patterns in turn and fall
 * back to 0 or an empty string when none matches.
 */
package com.dalnenia.android.nuncheecore.models.guide;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalnenia.android.nuncheecore.models.guide.video.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Program implements Parcelable {

    /**
     * Starts as an empty list, so a JSON reply without this key leaves it empty; a Parcel can
     * still set it to null when null was written.
     */
    @Expose
    private List<Episode> episodes = new ArrayList<Episode>();
    /**
     * Parsed by getTimeInMillis; a null value makes isShowNow return false and isShowExpired
     * return true.
     */
    @Expose
    @SerializedName("end_date")
    private String endDate;
    @Expose
    @SerializedName("start_date")
    private String startDate;
    @Expose
    private Channel channel;
    @Expose
    @SerializedName("original_title")
    private String originalTitle;
    @Expose
    private String category;
    @Expose
    @SerializedName("sub_category")
    private String subCategory;
    @Expose
    private List<String> hashtag = new ArrayList<String>();
    @Expose
    @SerializedName("last_update")
    private String lastUpdate;
    @Expose
    private int rating;
    @Expose
    private int viewed;
    @Expose
    private int share;
    @Expose
    private String aggregate;
    @Expose
    @SerializedName("check_in")
    private int checkIn;
    /**
     * Typed as Object, so it must be null or a type Parcel.writeValue can handle when the Program
     * is parcelled.
     */
    @Expose
    private Object premiere;
    @Expose
    @SerializedName("id_playlist")
    private int idPlaylist;
    @Expose
    @SerializedName("id_playlist_program")
    private int idPlaylistProgram;
    @Expose
    @SerializedName("playlist_order")
    private int playlistOrder;
    @Expose
    private String description;
    @Expose
    private String name;
    @Expose
    private String image;
    @Expose
    private String image_backdrop;
    @Expose
    private ArrayList<Video> videos = new ArrayList<Video>();
    /**
     * Stored as a long, although setIdProgram only accepts an int; larger ids can only arrive
     * through Gson or the Parcel.
     */
    @Expose
    @SerializedName("id_program")
    private long idProgram;
    @Expose
    private Remember remember;

    @Expose
    private Episode episode;

    /**
     * Both ids are kept as doubles and travel through the Parcel with writeDouble/readDouble.
     */
    @SerializedName("id_episode")
    @Expose
    private double id_episode;
    @SerializedName("id_schedule")
    @Expose
    private double id_schedule;
    @Expose
    private int favorite;
    @Expose
    private int like;
    @SerializedName("user_favorite")
    @Expose
    private boolean userFavorite;
    @SerializedName("user_like")
    @Expose
    private boolean userLike;


    /**
     * No args constructor for use in serialization
     *
     */
    public Program() {
    }

    // Parcelling part
    protected Program(Parcel in){
        this.category = in.readString();
        this.description = in.readString();
        this.image = in.readString();
        this.image_backdrop = in.readString();
        this.name = in.readString();
        // Booleans travel as one byte; any non-zero byte reads back as true.
        this.userFavorite = in.readByte() != 0;
        this.idProgram = in.readLong();
        this.userLike = in.readByte() != 0;
        this.like = in.readInt();
        this.favorite = in.readInt();
        // Nested objects are read with their own class's loader so the Parcel can rebuild them.
        this.episode = (Episode) in.readValue(Episode.class.getClassLoader());

        // A leading byte of 0x01 means a list follows; any other value restores the list as null,
        // matching the null case in writeToParcel.
        if (in.readByte() == 0x01) {
            episodes = new ArrayList<Episode>();
            in.readList(episodes, Episode.class.getClassLoader());
        } else {
            episodes = null;
        }
        this.endDate = in.readString();
        this.startDate = in.readString();
        this.channel = (Channel) in.readValue(Channel.class.getClassLoader());
        this.originalTitle = in.readString();

        this.subCategory = in.readString();

        if (in.readByte() == 0x01) {
            hashtag = new ArrayList<String>();
            in.readList(hashtag, String.class.getClassLoader());
        } else {
            hashtag = null;
        }
        this.lastUpdate = in.readString();
        this.aggregate = in.readString();
        this.checkIn = in.readInt();
        this.viewed = in.readInt();
        this.share = in.readInt();
        // The premiere value is read back with Object's class loader, the counterpart of
        // writeValue(this.premiere).
        this.premiere = in.readValue(Object.class.getClassLoader());
        this.rating = in.readInt();
        this.idPlaylistProgram = in.readInt();
        this.id_schedule = in.readDouble();
        this.id_episode = in.readDouble();

        this.idPlaylist = in.readInt();
        this.playlistOrder = in.readInt();

        if (in.readByte() == 0x01) {
            videos = new ArrayList<Video>();
            in.readList(videos, Video.class.getClassLoader());
        } else {
            videos = null;
        }

        remember = (Remember) in.readValue(Remember.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild a Program, or an array of them, from a Parcel.
     */
    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel in) {
            return new Program(in);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    /**
     *
     * @return
     * The episode
     */
    public Episode getEpisode() {
        return episode;
    }

    /**
     *
     * @param episode
     * The episode
     */
    public void setEpisode(Episode episode) {
        this.episode = episode;
    }

    /**
     *
     * @return
     * The episodes
     */
    public List<Episode> getEpisodes() {
        return episodes;
    }

    /**
     *
     * @param episodes
     * The episodes
     */
    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }


    /**
     *
     * @return
     * The endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     *
     * @param endDate
     * The end_date
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     *
     * @return
     * The startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     *
     * @param startDate
     * The start_date
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     *
     * @return
     * The channel
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     *
     * @param channel
     * The channel
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     *
     * @return
     * The originalTitle
     */
    public String getOriginalTitle() {
        return originalTitle;
    }

    /**
     *
     * @param originalTitle
     * The original_title
     */
    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }


    /**
     *
     * @return
     * The description
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @param description
     * The description
     */
    public void setDescription(String description) {
        // A null description is stored as an empty string. Gson and the Parcel constructor set the
        // field directly, so getDescription can still return null.
        this.description = (description == null) ? "": description;
    }

    /**
     *
     * @return
     * The image
     */
    public String getImage() {
        return image;
    }

    /**
     *
     * @param image
     * The image
     */
    public void setImage(String image) {
        // Same null-to-empty rule as setDescription.
        this.image = (image == null)? "":image;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        // Same null-to-empty rule as setDescription.
        this.name = (name == null)? "":name;
    }

    /**
     *
     * @return
     * The userFavorite
     */
    public boolean isUserFavorite() {
        return userFavorite;
    }

    /**
     *
     * @param userFavorite
     * The user_favorite
     */
    public void setUserFavorite(boolean userFavorite) {
        this.userFavorite = userFavorite;
    }

    /**
     *
     * @return
     * The idProgram
     */
    public long getIdProgram() {
        return idProgram;
    }

    /**
     *
     * @param idProgram
     * The id_program
     */
    public void setIdProgram(int idProgram) {
        // The int argument widens to the long field without loss.
        this.idProgram = idProgram;
    }

    /**
     *
     * @return
     * The userLike
     */
    public boolean isUserLike() {
        return userLike;
    }

    /**
     *
     * @param userLike
     * The user_like
     */
    public void setUserLike(boolean userLike) {
        this.userLike = userLike;
    }

    /**
     *
     * @return
     * The like
     */
    public int getLike() {
        return like;
    }

    /**
     *
     * @param like
     * The like
     */
    public void setLike(int like) {
        this.like = like;
    }

    /**
     *
     * @return
     * The favorite
     */
    public int getFavorite() {
        return favorite;
    }

    /**
     *
     * @param favorite
     * The favorite
     */
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    /**
     *
     * @return
     * The category
     */
    public String getCategory() {
        return category;
    }

    /**
     *
     * @param category
     * The category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     *
     * @return
     * The subCategory
     */
    public String getSubCategory() {
        return subCategory;
    }

    /**
     *
     * @param subCategory
     * The sub_category
     */
    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     *
     * @return
     * The hashtag
     */
    public List<String> getHashtag() {
        return hashtag;
    }

    /**
     *
     * @param hashtag
     * The hashtag
     */
    public void setHashtag(List<String> hashtag) {
        this.hashtag = hashtag;
    }

    /**
     *
     * @return
     * The lastUpdate
     */
    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     *
     * @param lastUpdate
     * The last_update
     */
    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     *
     * @return
     * The aggregate
     */
    public String getAggregate() {
        return aggregate;
    }

    /**
     *
     * @param aggregate
     * The aggregate
     */
    public void setAggregate(String aggregate) {
        this.aggregate = aggregate;
    }

    /**
     *
     * @return
     * The checkIn
     */
    public int getCheckIn() {
        return checkIn;
    }

    /**
     *
     * @param checkIn
     * The check_in
     */
    public void setCheckIn(int checkIn) {
        this.checkIn = checkIn;
    }

    /**
     *
     * @return
     * The viewed
     */
    public int getViewed() {
        return viewed;
    }

    /**
     *
     * @param viewed
     * The viewed
     */
    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    /**
     *
     * @return
     * The share
     */
    public int getShare() {
        return share;
    }

    /**
     *
     * @param share
     * The share
     */
    public void setShare(int share) {
        this.share = share;
    }

    /**
     *
     * @return
     * The premiere
     */
    public Object getPremiere() {
        return premiere;
    }

    /**
     *
     * @param premiere
     * The premiere
     */
    public void setPremiere(Object premiere) {
        this.premiere = premiere;
    }


    /**
     *
     * @param rating
     * The rating
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     *
     * @return
     * The rating
     */
    public int getRating() {
        return rating;
    }

    public void setIdPlaylist(int idPlaylist) {
        this.idPlaylist = idPlaylist;
    }

    public void setIdPlaylistProgram(int idPlaylistProgram) {
        this.idPlaylistProgram = idPlaylistProgram;
    }

    public void setPlaylistOrder(int playlistOrder) {
        this.playlistOrder = playlistOrder;
    }

    public int getIdPlaylist() {
        return idPlaylist;
    }

    public int getIdPlaylistProgram() {
        return idPlaylistProgram;
    }

    public int getPlaylistOrder() {
        return playlistOrder;
    }

    public String getImage_backdrop() {
        return image_backdrop;
    }

    public void setImage_backdrop(String image_backdrop) {
        this.image_backdrop = image_backdrop;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public Remember getRemember() {
        return remember;
    }

    public void setRemember(Remember remember) {
        this.remember = remember;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.category);
        dest.writeString(this.description);
        dest.writeString(this.image);
        dest.writeString(this.image_backdrop);
        dest.writeString(this.name);
        // A boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.userFavorite ? 1 : 0));
        dest.writeLong(this.idProgram);
        dest.writeByte((byte) (this.userLike ? 1 : 0));
        dest.writeInt(this.like);
        dest.writeInt(this.favorite);
        dest.writeValue(this.episode);

        // Each list is preceded by a 0x00 or 0x01 presence byte, so a null list and an empty list
        // survive the round trip differently: null stays null, empty becomes a new empty list.
        if (episodes == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(episodes);
        }
        dest.writeString(this.endDate);
        dest.writeString(this.startDate);
        dest.writeValue(this.channel);
        dest.writeString(this.originalTitle);
        dest.writeString(this.subCategory);
        if (hashtag == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(hashtag);
        }

        dest.writeString(this.lastUpdate);
        dest.writeString(this.aggregate);
        dest.writeInt(this.checkIn);
        dest.writeInt(this.viewed);
        dest.writeInt(this.share);
        dest.writeValue(this.premiere);
        dest.writeInt(this.rating);
        dest.writeInt(this.idPlaylistProgram);
        dest.writeDouble(this.id_schedule);
        dest.writeDouble(this.id_episode);

        dest.writeInt(this.idPlaylist);
        dest.writeInt(this.playlistOrder);

        if (videos == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(videos);
        }
        // Remember is itself Parcelable, so writeValue can store it.
        dest.writeValue(remember);
    }

    public double getId_schedule() {
        return id_schedule;
    }

    public void setId_schedule(double id_schedule) {
        this.id_schedule = id_schedule;
    }

    public double getId_episode() {
        return id_episode;
    }

    public void setId_episode(double id_episode) {
        this.id_episode = id_episode;
    }

    /**
     * Needs both dates, because getTimeInMillis is only called on non-null strings. Unparseable
     * dates become 0, so start and end are both 0, now is never below 0, and the result is false.
     */
    public boolean isShowNow(){
        boolean showNow = false;
        if((startDate != null) && (endDate != null)) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            long now = cal.getTime().getTime();
            long start = getTimeInMillis(startDate);
            long end = getTimeInMillis(endDate);
            Log.e("CalendarUtils", "now: " + now);
            Log.e("CalendarUtils", "start: " + start);
            Log.e("CalendarUtils", "end: " + end);
            // The window is half-open. With start 1000 and end 2000, a now of 1000 gives true,
            // while 2000 gives false.
            if (now >= start && now < end) {
                showNow = true;
            }
        }
        return showNow;
    }

    /**
     * Starts from true, so a Program with no endDate counts as expired.
     */
    public boolean isShowExpired(){
        boolean showExpired = true;
        if(endDate != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            long now = cal.getTimeInMillis();
            long end = getTimeInMillis(endDate);
            // Only an end still in the future clears the flag. An unparseable endDate becomes 0,
            // and the show then stays expired.
            if (now < end) {
                showExpired = false;
            }
        }
        return showExpired;
    }

    /**
     * Compares only the day-of-month field of startDate with today's day of month. A null
     * startDate, or one formatDate cannot parse, gives an empty string, which never matches and so
     * yields false.
     */
    public boolean isShowToday(){
        boolean isToday = false;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // formatDate yields a zero-padded day ("dd-MM-yyyy")
        String day = (startDate == null) ? "" : formatDate(startDate).split("-")[0];
        // Today's day is zero-padded to two digits so it compares equal to formatDate's dd field.
        // For example, a startDate whose day field is 05 gives "05", and on the 5th the format
        // also gives "05".
        if(day.equals(String.format(Locale.US, "%02d", cal.get(Calendar.DAY_OF_MONTH)))){
            isToday = true;
        }

        return isToday;
    }

    /**
     * Converts a date string to epoch milliseconds by trying four patterns in turn, stopping at
     * the first that parses. It returns 0 if none does. The caller must not pass null.
     */
    private long getTimeInMillis(String time){
        long timeMillis = 0;

        boolean error = false;
        try {
            // The pattern with a numeric zone offset such as +0100 is tried first. The zoneless
            // pattern would also accept such a string, because parse ignores trailing text, and
            // the offset would then be dropped.
            SimpleDateFormat originalSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            Calendar cal = Calendar.getInstance();
            cal.setTime(originalSDF.parse(time));
            timeMillis = cal.getTimeInMillis();
        } catch (ParseException e) {
            error = true;
        }

        if(error) {
            error = true;
            try {
                // The zoneless pattern reads the time in the device's default time zone.
                SimpleDateFormat originalSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTime(originalSDF.parse(time));
                timeMillis = cal.getTimeInMillis();
                error = false;
            } catch (ParseException e) {
                error = true;
            }
        }

        if(error) {
            error = true;
            try {
                SimpleDateFormat originalSDF = new SimpleDateFormat("yyyy-MM-ddTHH:mm:ss", Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTime(originalSDF.parse(time));
                timeMillis = cal.getTimeInMillis();
                error = false;
            } catch (ParseException e) {
                error = true;
            } catch (IllegalArgumentException e) {
                // the unquoted 'T' makes this pattern invalid; fall through to the next format
                error = true;
            }
        }

        // Last attempt, for a time-first layout. If it fails too, timeMillis keeps its initial 0.
        if(error) {
            try {
                SimpleDateFormat originalSDF = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.US);
                Calendar cal = Calendar.getInstance();
                cal.setTime(originalSDF.parse(time));
                timeMillis = cal.getTimeInMillis();
            } catch (ParseException e) {
            }
        }

        return timeMillis;
    }

    /**
     * Returns the date part of dateTime as dd-MM-yyyy, or an empty string when neither pattern
     * parses.
     */
    public String formatDate(String dateTime){
        SimpleDateFormat returnSDF = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        String s;
        try {
            // The zoneless pattern comes first. Because parse ignores trailing text, it also
            // accepts a string with an offset, and the date is then taken from the fields as
            // written.
            SimpleDateFormat originalSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            cal.setTime(originalSDF.parse(dateTime));
            s = returnSDF.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                SimpleDateFormat originalSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                cal.setTime(originalSDF.parse(dateTime));
                s = returnSDF.format(cal.getTime());
            } catch (ParseException e1) {
                e1.printStackTrace();
                // An empty result makes isShowToday return false.
                s = "";
            }
        }
        return s;
    }
}
