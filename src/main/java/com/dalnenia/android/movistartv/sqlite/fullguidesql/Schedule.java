/*
 * Plain data holder for one SCHEDULE row; ScheduleDao fills it through the all-field constructor
 * or the setters and reads it back through the getters, in column order 0 to 7.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

/**
 * Entity mapped to table "SCHEDULE".
 * One broadcast of a program on a channel of the category guide.
 */
public class Schedule {

    /**
     * Null until the row is inserted; a null id at insert lets SQLite choose one, and ScheduleDao
     * then copies that row id here.
     */
    private Long id;
    private Long program_id;
    private Long channelId;
    private String name;
    private String description;
    private String image;
    /**
     * Both dates are kept in the table as milliseconds since the epoch, so they round-trip to the
     * millisecond.
     */
    private java.util.Date start_date;
    private java.util.Date end_date;

    /** Not stored: the program shown for this broadcast, built on first use. */
    private com.dalnenia.android.nuncheecore.models.guide.Program program;

    /**
     * Leaves every field null, which the table accepts because no column is declared NOT NULL.
     */
    public Schedule() {
    }

    public Schedule(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order ScheduleDao.readEntity reads, so swapping two
     * same-typed values (name and description, or the two dates) would compile but store wrong
     * data.
     */
    public Schedule(Long id, Long program_id, Long channelId, String name, String description, String image, java.util.Date start_date, java.util.Date end_date) {
        this.id = id;
        this.program_id = program_id;
        this.channelId = channelId;
        this.name = name;
        this.description = description;
        this.image = image;
        this.start_date = start_date;
        this.end_date = end_date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProgram_id() {
        return program_id;
    }

    public void setProgram_id(Long program_id) {
        this.program_id = program_id;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public java.util.Date getStart_date() {
        return start_date;
    }

    public void setStart_date(java.util.Date start_date) {
        this.start_date = start_date;
    }

    public java.util.Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(java.util.Date end_date) {
        this.end_date = end_date;
    }

    /**
     * Never null: the first call creates an empty program that the guide then fills from this
     * schedule.
     */
    public com.dalnenia.android.nuncheecore.models.guide.Program getProgram() {
        // The instance is kept, so later calls return the same object and edits to it last as long
        // as this entity; ScheduleDao never reads or writes it.
        if (program == null) {
            program = new com.dalnenia.android.nuncheecore.models.guide.Program();
        }
        return program;
    }

}
