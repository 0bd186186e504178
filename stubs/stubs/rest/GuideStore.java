/*
 * Stands in for the data and the rules of the TV guide REST server (outside code) behind
 * GuideApiServer: the guide of guide-data.json laid out around the day the server starts, and what
 * the requests store (device logins, favourites, likes, check-ins, views, reminders, answers,
 * trivia scores, recommendations, chats). Every reply is worked out from the request and that
 * state.
 */
package stubs.rest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class GuideStore {

    /**
     * A request the server refuses: the HTTP code and the reply's message.
     */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * A reply that is not JSON: image bytes or a media file.
     */
    static class Media {
        final String contentType;
        final byte[] bytes;

        Media(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static class Airing {
        long id;
        JsonObject channel;
        long program;
        long start;
        long end;
    }

    private static class Device {
        String user;
        String token;
    }

    private static class Reminder {
        long id;
        String user;
        int channel;
        long program;
        long start;
        long end;
    }

    private static class Chat {
        long id;
        String first;
        String second;
        boolean open = true;
        List<JsonObject> messages = new ArrayList<>();
    }

    /** The date format of the replies. */
    private static final String OUT_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    /** The client sends "HH:mm:ss dd-MM-yyyy"; the others are accepted too. */
    private static final String[] IN_DATES = {"HH:mm:ss dd-MM-yyyy", "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy", "yyyy-MM-dd"};
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    /** Image sizes (width, height) by NuncheeCore.ImageTypes ordinal. */
    private static final int[][] IMAGE_SIZES = {{160, 90}, {90, 135}, {96, 96}, {48, 48}, {48, 48}, {320, 180},
            {160, 90}, {48, 48}, {96, 96}, {192, 192}, {32, 32}};

    private final JsonObject data;
    private final long today;
    private final Map<Long, JsonObject> programs = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> channels = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> videos = new HashMap<>();
    private final List<Airing> airings = new ArrayList<>();
    private final Map<Integer, JsonObject> questions = new HashMap<>();
    private final Random random = new Random();

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> facebookUsers = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Map<Long, Integer>> favorites = new HashMap<>();
    private final Map<String, Set<Long>> likes = new HashMap<>();
    private final Map<String, Set<Long>> checkIns = new HashMap<>();
    private final Map<String, Set<Long>> viewed = new HashMap<>();
    private final Map<Long, Integer> shares = new HashMap<>();
    private final Map<Long, Integer> programViews = new HashMap<>();
    private final Map<Integer, Integer> videoViews = new HashMap<>();
    private final Map<Long, Reminder> reminders = new LinkedHashMap<>();
    private final Map<String, Map<Integer, Integer>> answers = new HashMap<>();
    private final Map<String, int[]> levelScores = new HashMap<>();
    private final Map<String, Map<Long, Boolean>> recommendations = new HashMap<>();
    private final Map<String, Set<Integer>> disabledChannels = new HashMap<>();
    private final Set<String> follows = new LinkedHashSet<>();
    private final Set<String> disabledUsers = new LinkedHashSet<>();
    private final List<Chat> chats = new ArrayList<>();
    private final List<JsonObject> history = new ArrayList<>();
    private long nextId = 1;

    GuideStore(InputStream json) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        today = midnight.getTimeInMillis();
        for (JsonElement e : data.getAsJsonArray("programs")) {
            JsonObject program = e.getAsJsonObject();
            programs.put(program.get("id_program").getAsLong(), program);
            for (JsonElement group : program.getAsJsonArray("videos")) {
                for (JsonElement video : group.getAsJsonObject().getAsJsonArray("videos")) {
                    videos.put(video.getAsJsonObject().get("id_video").getAsInt(), video.getAsJsonObject());
                }
            }
        }
        // Each channel plays its lineup round and round from yesterday's midnight for nine days.
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            int idChannel = channel.get("id_channel").getAsInt();
            channels.put(idChannel, channel);
            JsonArray lineup = channel.getAsJsonArray("lineup");
            long time = today - DAY;
            for (int k = 0; time < today + 8 * DAY; k++) {
                JsonArray slot = lineup.get(k % lineup.size()).getAsJsonArray();
                Airing airing = new Airing();
                airing.id = idChannel * 100000L + k;
                airing.channel = channel;
                airing.program = slot.get(0).getAsLong();
                airing.start = time;
                airing.end = time + slot.get(1).getAsLong() * MINUTE;
                airings.add(airing);
                time = airing.end;
            }
        }
        Collections.sort(airings, Comparator.comparingLong((Airing a) -> a.start));
        for (Map.Entry<String, JsonElement> poll : data.getAsJsonObject("polls").entrySet()) {
            for (JsonElement q : poll.getValue().getAsJsonArray()) {
                questions.put(q.getAsJsonObject().get("id").getAsInt(), q.getAsJsonObject());
            }
        }
        for (Map.Entry<String, JsonElement> trivia : data.getAsJsonObject("trivias").entrySet()) {
            for (JsonElement q : trivia.getValue().getAsJsonObject().getAsJsonArray("questions")) {
                questions.put(q.getAsJsonObject().get("id").getAsInt(), q.getAsJsonObject());
            }
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("user").getAsString(), e.getAsJsonObject());
        }
    }

    /**
     * Answers one API call. path is the part after /api/1.0, media the URL prefix of /media/.
     * Returns the JSON reply or a Media.
     */
    synchronized Object call(String method, String path, Map<String, String> p, String media) {
        String[] parts = path.split("/");
        if (parts.length != 3) {
            throw new ApiError(404, "Unknown path " + path);
        }
        boolean post = "POST".equals(method);
        switch (parts[1]) {
            case "guide":
                return guide(parts[2], post, p, media);
            case "users":
                return users(parts[2], post, p, media);
            case "trending":
                return trending(parts[2], p, media);
            case "recommendation":
                return recommendation(parts[2], post, p, media);
            default:
                throw new ApiError(404, "Unknown path " + path);
        }
    }

    private Object guide(String name, boolean post, Map<String, String> p, String media) {
        JsonObject d = new JsonObject();
        long now = System.currentTimeMillis();
        switch (name) {
            case "getCountries":
                d.add("countries", data.get("countries"));
                return ok(d);
            case "getLanguages":
                d.add("languages", data.get("languages"));
                return ok(d);
            case "getProviders": {
                JsonArray providers = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("providers")) {
                    JsonObject provider = e.getAsJsonObject().deepCopy();
                    provider.addProperty("url", media + provider.get("url").getAsString());
                    provider.addProperty("logo", image(media, provider.get("logo").getAsString(), 2));
                    provider.addProperty("last_update", format(today));
                    providers.add(provider);
                }
                d.add("providers", providers);
                return ok(d);
            }
            case "getUpdateGuide":
                d.addProperty("updated", format(today));
                return ok(d);
            case "getImage": {
                long id = program(p, "program").get("id_program").getAsLong();
                int type = imageType(p, "image_type");
                number(p, "device_type");
                if (flag(p, "url", false)) {
                    d.addProperty("url", image(media, "program-" + id, type));
                    return ok(d);
                }
                return png("program-" + id, type);
            }
            case "getCategories": {
                int table = (int) number(p, "table");
                JsonArray categories = new JsonArray();
                if (table == 1) {
                    for (JsonElement e : data.getAsJsonArray("channel_categories")) {
                        JsonObject category = e.getAsJsonObject().deepCopy();
                        category.remove("channels");
                        category.addProperty("small_image", image(media, category.get("small_image").getAsString(), 10));
                        categories.add(category);
                    }
                } else if (table == 2) {
                    categories = data.getAsJsonArray("program_categories");
                } else {
                    throw new ApiError(400, "Unknown table " + table);
                }
                d.add("categories", categories);
                return ok(d);
            }
            case "getChannels": {
                String user = text(p, "user");
                JsonArray list = new JsonArray();
                for (JsonObject channel : channels.values()) {
                    JsonObject c = channel(channel, media, 3);
                    c.addProperty("enabled", !set(disabledChannels, user).contains(channel.get("id_channel").getAsInt()));
                    list.add(c);
                }
                d.add("channels", list);
                return ok(d);
            }
            case "getEpisode":
                text(p, "user");
                throw new ApiError(404, "Unknown episode " + number(p, "episode"));
            case "getEpisodes":
                program(p, "program");
                d.add("episodes", new JsonArray());
                return ok(d);
            case "getNextEpisodes":
            case "getProgramNextEpisode": {
                String user = text(p, "user");
                long id = program(p, "program").get("id_program").getAsLong();
                long from = date(p, name.equals("getNextEpisodes") ? "date" : "start");
                JsonArray list = new JsonArray();
                for (Airing a : airings) {
                    if (a.program == id && a.start >= from && list.size() < 5) {
                        list.add(program(a.program, a, user, media, p));
                    }
                }
                d.add("programs", list);
                return ok(d);
            }
            case "guideForUser":
            case "guideForUserMobile": {
                String user = text(p, "user");
                long start = date(p, "start");
                long end = date(p, "end");
                Integer channelNumber = p.containsKey("channel_number") ? (int) number(p, "channel_number") : null;
                boolean onlyFavorites = flag(p, "favorite", false);
                Set<Integer> inCategory = null;
                if (p.containsKey("category")) {
                    inCategory = channelsOfCategory((int) number(p, "category"));
                }
                JsonArray list = new JsonArray();
                for (JsonObject channel : channels.values()) {
                    int idChannel = channel.get("id_channel").getAsInt();
                    if (set(disabledChannels, user).contains(idChannel)
                            || (channelNumber != null && channelNumber != -1 && channel.get("number").getAsInt() != channelNumber)
                            || (inCategory != null && !inCategory.contains(idChannel))) {
                        continue;
                    }
                    JsonArray schedule = new JsonArray();
                    for (Airing a : airings) {
                        if (a.channel == channel && a.end > start && a.start < end
                                && (!onlyFavorites || map(favorites, user).containsKey(a.program))) {
                            schedule.add(schedule(a, user, media, p));
                        }
                    }
                    if (onlyFavorites && schedule.size() == 0) {
                        continue;
                    }
                    JsonObject c = channel(channel, media, imageType(p, "channel_image_type"));
                    c.add("schedule", schedule);
                    list.add(c);
                }
                d.add("channels_guide", list);
                return ok(d);
            }
            case "getProgram":
            case "getProgramAll": {
                String user = text(p, "user");
                JsonObject program = program(p, "program");
                long id = program.get("id_program").getAsLong();
                d.add("program", program(id, nextAiring(id, now, null), user, media, p));
                if (name.equals("getProgramAll")) {
                    String search = p.get("search_values");
                    d.add("tweets", tweets(search != null ? search : String.join(",", hashtags(program)), true, "recent", 20));
                }
                return ok(d);
            }
            case "getPrograms": {
                String user = text(p, "user");
                int category = (int) number(p, "category");
                long start = date(p, "start");
                long end = date(p, "end");
                Integer channelNumber = p.containsKey("channel_number") ? (int) number(p, "channel_number") : null;
                JsonArray list = new JsonArray();
                for (Airing a : airings) {
                    if (a.end > start && a.start < end && (category == 0 || programs.get(a.program).get("category").getAsInt() == category)
                            && (channelNumber == null || channelNumber == -1 || a.channel.get("number").getAsInt() == channelNumber)) {
                        list.add(program(a.program, a, user, media, p));
                    }
                }
                d.add("programs", list);
                return ok(d);
            }
            case "getProgramsPlaylist": {
                String user = text(p, "user");
                int category = (int) number(p, "category");
                int channelNumber = (int) number(p, "channel_number");
                long start = date(p, "start");
                JsonArray list = new JsonArray();
                int order = 0;
                for (JsonObject playlist : playlists()) {
                    for (JsonElement e : playlist.getAsJsonArray("programs")) {
                        long id = e.getAsLong();
                        Airing airing = nextAiring(id, start, channelNumber == -1 ? null : channelNumber);
                        if ((category != 0 && programs.get(id).get("category").getAsInt() != category)
                                || (channelNumber != -1 && airing == null)) {
                            continue;
                        }
                        JsonObject program = program(id, airing, user, media, p);
                        program.addProperty("id_playlist", playlist.get("id_playlist").getAsInt());
                        program.addProperty("id_playlist_program", ++order);
                        program.addProperty("playlist_order", playlist.get("order").getAsInt());
                        list.add(program);
                    }
                }
                d.add("playlists", playlistsJson(media));
                d.add("programs", list);
                return ok(d);
            }
            case "getPlaylist":
                text(p, "user");
                number(p, "channel_number");
                d.add("playlists", playlistsJson(media));
                return ok(d);
            case "getLike":
            case "getCheckIn": {
                String user = text(p, "user");
                JsonArray list = new JsonArray();
                for (long id : set(name.equals("getLike") ? likes : checkIns, user)) {
                    list.add(program(id, nextAiring(id, now, null), user, media, p));
                }
                d.add("programs", list);
                return ok(d);
            }
            case "getFavorite": {
                String user = text(p, "user");
                JsonArray list = new JsonArray();
                for (long id : map(favorites, user).keySet()) {
                    list.add(program(id, nextAiring(id, now, null), user, media, p));
                }
                d.add("favorites", list);
                return ok(d);
            }
            case "getFavoriteForDay": {
                String user = text(p, "user");
                long day = startOfDay(date(p, "date"));
                JsonArray list = new JsonArray();
                for (Airing a : airings) {
                    if (a.start >= day && a.start < day + DAY && map(favorites, user).containsKey(a.program)) {
                        list.add(program(a.program, a, user, media, p));
                    }
                }
                d.add("favorites", list);
                return ok(d);
            }
            case "getRemembers": {
                String user = text(p, "user");
                long from = startOfDay(date(p, "start"));
                List<Reminder> mine = new ArrayList<>();
                for (Reminder r : reminders.values()) {
                    if (r.user.equals(user) && r.start >= from) {
                        mine.add(r);
                    }
                }
                mine.sort(Comparator.comparingLong((Reminder r) -> r.start));
                JsonArray list = new JsonArray();
                for (Reminder r : mine) {
                    Airing airing = new Airing();
                    airing.id = 0;
                    airing.channel = channels.get(r.channel);
                    airing.program = r.program;
                    airing.start = r.start;
                    airing.end = r.end;
                    list.add(program(r.program, airing, user, media, p));
                }
                d.add("programs", list);
                return ok(d);
            }
            case "getTwitt": {
                String limit = p.get("limit");
                d.add("tweets", tweets(text(p, "search_values"), flag(p, "retweet", true), p.get("result_type"),
                        limit == null ? 20 : (int) number(p, "limit")));
                return ok(d);
            }
            case "search": {
                String user = text(p, "user");
                String title = text(p, "title").toLowerCase(Locale.ROOT);
                int limit = (int) number(p, "limit");
                int type = imageType(p, "image_type");
                boolean live = flag(p, "live", false);
                long start = live ? date(p, "start") : 0;
                JsonArray list = new JsonArray();
                for (JsonObject program : programs.values()) {
                    long id = program.get("id_program").getAsLong();
                    if (list.size() < limit
                            && (program.get("name").getAsString().toLowerCase(Locale.ROOT).contains(title)
                            || program.get("original_title").getAsString().toLowerCase(Locale.ROOT).contains(title))
                            && (!live || nextAiring(id, start, null) != null)) {
                        JsonObject found = new JsonObject();
                        found.addProperty("id_program", id);
                        found.addProperty("name", program.get("name").getAsString());
                        found.addProperty("original_title", program.get("original_title").getAsString());
                        found.addProperty("image", image(media, "program-" + id, type));
                        list.add(found);
                    }
                }
                history(user, "search", null);
                JsonObject reply = new JsonObject();
                reply.addProperty("status", "OK");
                reply.addProperty("message", "OK");
                reply.add("data", list);
                return reply;
            }
            case "historicalActions": {
                String user = text(p, "user");
                int type = imageType(p, "image_type");
                JsonArray list = new JsonArray();
                for (JsonObject action : history) {
                    if (action.get("user").getAsString().equals(user)) {
                        JsonObject a = action.deepCopy();
                        a.remove("user");
                        if (a.has("program")) {
                            long id = a.get("program").getAsLong();
                            JsonObject program = program(id, null, user, media, p);
                            program.addProperty("image", image(media, "program-" + id, type));
                            a.add("program", program);
                        }
                        list.add(a);
                    }
                }
                d.add("actions", list);
                return ok(d);
            }
            case "getQuestions": {
                String user = text(p, "user");
                long id = program(p, "program").get("id_program").getAsLong();
                int limit = p.containsKey("limit") ? (int) number(p, "limit") : Integer.MAX_VALUE;
                JsonArray list = new JsonArray();
                JsonElement poll = data.getAsJsonObject("polls").get(String.valueOf(id));
                if (poll != null) {
                    for (JsonElement q : poll.getAsJsonArray()) {
                        if (list.size() < limit) {
                            list.add(question(q.getAsJsonObject(), user, media));
                        }
                    }
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("status", "OK");
                reply.addProperty("message", "OK");
                reply.add("data", list);
                return reply;
            }
            case "getTrivias": {
                String user = text(p, "user");
                long id = program(p, "program").get("id_program").getAsLong();
                JsonArray levels = new JsonArray();
                JsonArray groups = new JsonArray();
                JsonElement trivia = data.getAsJsonObject("trivias").get(String.valueOf(id));
                if (trivia != null) {
                    for (JsonElement e : trivia.getAsJsonObject().getAsJsonArray("levels")) {
                        JsonObject level = e.getAsJsonObject().deepCopy();
                        int idLevel = level.get("id_level").getAsInt();
                        // The i-th group holds the questions of level i+1 under the key "i+1".
                        JsonArray ofLevel = new JsonArray();
                        for (JsonElement q : trivia.getAsJsonObject().getAsJsonArray("questions")) {
                            if (q.getAsJsonObject().get("level").getAsInt() == idLevel) {
                                ofLevel.add(question(q.getAsJsonObject(), user, media));
                            }
                        }
                        int[] score = levelScores.get(user + "/" + id + "/" + idLevel);
                        level.addProperty("user_score", score == null ? 0 : score[0]);
                        level.addProperty("level_pass", score != null && score[1] == 1);
                        level.addProperty("total", ofLevel.size());
                        levels.add(level);
                        JsonObject group = new JsonObject();
                        group.add(String.valueOf(groups.size() + 1), ofLevel);
                        groups.add(group);
                    }
                }
                d.add("levels", levels);
                d.add("questions", groups);
                return ok(d);
            }
        }
        if (!post) {
            throw new ApiError(name.startsWith("get") ? 404 : 405, "Unknown or not a GET: /guide/" + name);
        }
        switch (name) {
            case "addLike":
            case "addCheckIn":
            case "addViewed":
            case "addShared": {
                String user = text(p, "user");
                channel(p, "channel");
                long id = program(p, "program").get("id_program").getAsLong();
                boolean added;
                if (name.equals("addShared")) {
                    shares.put(id, shares.getOrDefault(id, 0) + 1);
                    added = true;
                } else {
                    added = set(name.equals("addLike") ? likes : name.equals("addCheckIn") ? checkIns : viewed, user).add(id);
                }
                history(user, name.substring(3).toLowerCase(Locale.ROOT), id);
                d.addProperty("save", added);
                return ok(d);
            }
            case "removeLike": {
                String user = text(p, "user");
                long id = program(p, "program").get("id_program").getAsLong();
                d.addProperty("remove", set(likes, user).remove(id));
                return ok(d);
            }
            case "addFavorite": {
                String user = text(p, "user");
                int channel = channel(p, "channel");
                long id = program(p, "program").get("id_program").getAsLong();
                d.addProperty("save", map(favorites, user).put(id, channel) == null);
                history(user, "favorite", id);
                return ok(d);
            }
            case "removeFavorite": {
                String user = text(p, "user");
                long id = program(p, "program").get("id_program").getAsLong();
                d.addProperty("remove", map(favorites, user).remove(id) != null);
                return ok(d);
            }
            case "addProgramView": {
                String user = text(p, "user");
                long id = program(p, "program").get("id_program").getAsLong();
                programViews.put(id, programViews.getOrDefault(id, 0) + 1);
                history(user, "view", id);
                d.addProperty("save", true);
                return ok(d);
            }
            case "videoAddView": {
                text(p, "user");
                int idVideo = (int) number(p, "idVideo");
                if (!videos.containsKey(idVideo)) {
                    throw new ApiError(404, "Unknown video " + idVideo);
                }
                videoViews.put(idVideo, videoViews.getOrDefault(idVideo, 0) + 1);
                d.addProperty("save", true);
                return ok(d);
            }
            case "addRemember": {
                String user = text(p, "user");
                Reminder r = new Reminder();
                r.user = user;
                if (p.containsKey("schedule")) {
                    long schedule = number(p, "schedule");
                    Airing airing = null;
                    for (Airing a : airings) {
                        if (a.id == schedule) {
                            airing = a;
                        }
                    }
                    if (airing == null) {
                        throw new ApiError(404, "Unknown schedule " + schedule);
                    }
                    r.channel = airing.channel.get("id_channel").getAsInt();
                    r.program = airing.program;
                    r.start = airing.start;
                    r.end = airing.end;
                } else {
                    r.channel = channel(p, "channel");
                    r.program = program(p, "program").get("id_program").getAsLong();
                    r.start = date(p, "start");
                    r.end = date(p, "end");
                }
                for (Reminder other : reminders.values()) {
                    if (other.user.equals(user) && other.program == r.program && other.start == r.start) {
                        r = other;
                    }
                }
                if (r.id == 0) {
                    r.id = nextId++;
                    reminders.put(r.id, r);
                    history(user, "remember", r.program);
                }
                d.addProperty("id", r.id);
                return ok(d);
            }
            case "removeRemember": {
                String user = text(p, "user");
                Reminder r = reminders.get(number(p, "remember"));
                boolean removed = r != null && r.user.equals(user);
                if (removed) {
                    reminders.remove(r.id);
                }
                d.addProperty("remove", removed);
                return ok(d);
            }
            case "addAnswer": {
                String user = text(p, "user");
                int idQuestion = (int) number(p, "question");
                int idAnswer = (int) number(p, "answer");
                JsonObject question = questions.get(idQuestion);
                if (question == null) {
                    throw new ApiError(404, "Unknown question " + idQuestion);
                }
                boolean known = false;
                for (JsonElement a : question.getAsJsonArray("answers")) {
                    known |= a.getAsJsonArray().get(0).getAsInt() == idAnswer;
                }
                if (!known) {
                    throw new ApiError(400, "Answer " + idAnswer + " is not one of question " + idQuestion);
                }
                answers.computeIfAbsent(user, k -> new HashMap<>()).put(idQuestion, idAnswer);
                d.addProperty("save", true);
                return ok(d);
            }
            case "updateLevelsUser": {
                String user = text(p, "user");
                long id = program(p, "program").get("id_program").getAsLong();
                int score = (int) number(p, "score");
                boolean complete = flag(p, "complete", false);
                int idLevel = (int) number(p, "level");
                JsonObject level = null;
                JsonElement trivia = data.getAsJsonObject("trivias").get(String.valueOf(id));
                if (trivia != null) {
                    for (JsonElement e : trivia.getAsJsonObject().getAsJsonArray("levels")) {
                        if (e.getAsJsonObject().get("id_level").getAsInt() == idLevel) {
                            level = e.getAsJsonObject();
                        }
                    }
                }
                if (level == null) {
                    throw new ApiError(404, "Program " + id + " has no trivia level " + idLevel);
                }
                int[] best = levelScores.computeIfAbsent(user + "/" + id + "/" + idLevel, k -> new int[2]);
                best[0] = Math.max(best[0], score);
                if (complete && score >= level.get("score_to_pass").getAsInt()) {
                    best[1] = 1;
                }
                d.addProperty("save", true);
                d.addProperty("level_pass", best[1] == 1);
                return ok(d);
            }
            default:
                throw new ApiError(404, "Unknown path /guide/" + name);
        }
    }

    private Object users(String name, boolean post, Map<String, String> p, String media) {
        JsonObject d = new JsonObject();
        switch (name) {
            case "listChats":
            case "listActiveChats": {
                String user = text(p, "user");
                boolean last = flag(p, "last_message", false);
                JsonArray list = new JsonArray();
                for (Chat chat : chats) {
                    if ((chat.first.equals(user) || chat.second.equals(user)) && (chat.open || name.equals("listChats"))) {
                        JsonObject c = new JsonObject();
                        c.addProperty("id_chat", chat.id);
                        c.addProperty("user", chat.first.equals(user) ? chat.second : chat.first);
                        c.addProperty("open", chat.open);
                        if (last && !chat.messages.isEmpty()) {
                            c.add("last_message", chat.messages.get(chat.messages.size() - 1));
                        }
                        list.add(c);
                    }
                }
                d.add("chats", list);
                return ok(d);
            }
            case "getMessages": {
                Chat chat = chat(text(p, "remitter"), text(p, "receiver"), false);
                int limit = p.containsKey("limit") ? (int) number(p, "limit") : Integer.MAX_VALUE;
                JsonArray list = new JsonArray();
                if (chat != null) {
                    List<JsonObject> messages = chat.messages;
                    for (JsonObject m : messages.subList(Math.max(0, messages.size() - limit), messages.size())) {
                        list.add(m);
                    }
                }
                d.add("messages", list);
                return ok(d);
            }
        }
        if (!post) {
            throw new ApiError(405, "Unknown or not a GET: /users/" + name);
        }
        switch (name) {
            case "loginFacebook": {
                String facebookToken = text(p, "facebook_token");
                String deviceId = text(p, "device_id");
                number(p, "device_type");
                // Stands in for Facebook's token check too: a new token signs in the local account.
                String user = facebookUsers.computeIfAbsent(facebookToken, k -> users.keySet().iterator().next());
                return login(user, deviceId, p.get("device_token"), d);
            }
            case "loginDefault": {
                String deviceId = text(p, "device_id");
                String user = "device-" + deviceId;
                if (!users.containsKey(user)) {
                    JsonObject anonymous = new JsonObject();
                    anonymous.addProperty("user", user);
                    users.put(user, anonymous);
                }
                return login(user, deviceId, null, d);
            }
            case "logoutFacebook": {
                text(p, "facebook_token");
                Device device = devices.get(text(p, "device_id"));
                number(p, "device_type");
                boolean out = device != null && device.token.equals(p.get("device_token"));
                if (out) {
                    devices.remove(p.get("device_id"));
                }
                d.addProperty("status", out);
                return ok(d);
            }
            case "userFacebook": {
                String user = p.get("user");
                if (user == null) {
                    user = facebookUsers.get(text(p, "facebook_token"));
                    if (user == null) {
                        throw new ApiError(404, "Facebook token not logged in");
                    }
                    JsonObject profile = users.get(user);
                    for (String key : new String[]{"phone", "language", "provider"}) {
                        if (p.containsKey(key)) {
                            profile.addProperty(key, p.get(key));
                        }
                    }
                }
                JsonObject profile = users.get(user);
                if (profile == null) {
                    throw new ApiError(404, "Unknown user " + user);
                }
                d = profile.deepCopy();
                if (profile.has("image")) {
                    d.addProperty("image", image(media, profile.get("image").getAsString(), 2));
                }
                d.addProperty("status", !disabledUsers.contains(user));
                return ok(d);
            }
            case "activate":
            case "disable": {
                String user = text(p, "user");
                d.addProperty("status", name.equals("activate") ? disabledUsers.remove(user) : disabledUsers.add(user));
                return ok(d);
            }
            case "sendMessage": {
                String remitter = text(p, "remitter");
                String receiver = text(p, "receiver");
                Chat chat = chat(remitter, receiver, true);
                chat.open = true;
                JsonObject message = new JsonObject();
                message.addProperty("remitter", remitter);
                message.addProperty("receiver", receiver);
                message.addProperty("message", text(p, "message"));
                message.addProperty("date", format(System.currentTimeMillis()));
                chat.messages.add(message);
                JsonObject profile = users.get(receiver);
                d.addProperty("id_chat", chat.id);
                d.addProperty("name", profile != null && profile.has("name") ? profile.get("name").getAsString() : receiver);
                return ok(d);
            }
            case "closeChat": {
                String user = text(p, "user");
                long id = number(p, "chat");
                for (Chat chat : chats) {
                    if (chat.id == id && (chat.first.equals(user) || chat.second.equals(user))) {
                        chat.open = false;
                        d.addProperty("status", true);
                        return ok(d);
                    }
                }
                throw new ApiError(404, "No chat " + id + " for user " + user);
            }
            case "addFollow":
            case "removeFollow": {
                String pair = text(p, "follower_user") + ">" + text(p, "followed_user");
                d.addProperty("status", name.equals("addFollow") ? follows.add(pair) : follows.remove(pair));
                return ok(d);
            }
            case "addFollowStaff":
            case "removeFollowStaff": {
                String user = text(p, "user");
                String staff = text(p, "staff");
                boolean known = false;
                for (JsonElement e : data.getAsJsonArray("staff")) {
                    known |= e.getAsString().equals(staff);
                }
                if (!known) {
                    throw new ApiError(404, "Unknown staff " + staff);
                }
                String pair = user + ">staff:" + staff;
                d.addProperty("status", name.equals("addFollowStaff") ? follows.add(pair) : follows.remove(pair));
                return ok(d);
            }
            case "enableChannel":
            case "disableChannel": {
                String user = text(p, "user");
                int channel = channel(p, "channel");
                d.addProperty("status", name.equals("enableChannel")
                        ? set(disabledChannels, user).remove(channel) : set(disabledChannels, user).add(channel));
                return ok(d);
            }
            case "shareFacebook": {
                String user = text(p, "user");
                text(p, "text");
                long id = program(p, "program").get("id_program").getAsLong();
                shares.put(id, shares.getOrDefault(id, 0) + 1);
                history(user, "share", id);
                d.addProperty("status", true);
                return ok(d);
            }
            default:
                throw new ApiError(404, "Unknown path /users/" + name);
        }
    }

    /**
     * A disabled user is refused with code 3; otherwise the device keeps its token when it sends
     * it back, or gets a new one.
     */
    private Object login(String user, String deviceId, String deviceToken, JsonObject d) {
        if (disabledUsers.contains(user)) {
            d.addProperty("status", false);
            d.addProperty("code", 3);
            d.addProperty("force_login", false);
            return ok(d);
        }
        Device device = devices.get(deviceId);
        if (device == null || !device.user.equals(user) || !device.token.equals(deviceToken)) {
            device = new Device();
            device.user = user;
            device.token = UUID.randomUUID().toString();
            devices.put(deviceId, device);
        }
        d.addProperty("status", true);
        d.addProperty("token", device.token);
        d.addProperty("code", 0);
        d.addProperty("force_login", false);
        d.addProperty("user", user);
        return ok(d);
    }

    private Object trending(String name, Map<String, String> p, String media) {
        if (!name.equals("trendingChannels")) {
            throw new ApiError(404, "Unknown path /trending/" + name);
        }
        String user = text(p, "user");
        int channelImage = imageType(p, "channel_image_type");
        number(p, "device_type");
        long now = System.currentTimeMillis();
        // Channels ordered by how much their current program is viewed, liked, checked in and kept.
        List<Airing> onAir = new ArrayList<>();
        for (Airing a : airings) {
            if (a.start <= now && now < a.end) {
                onAir.add(a);
            }
        }
        onAir.sort(Comparator.comparingInt((Airing a) -> -heat(a.program)));
        JsonArray list = new JsonArray();
        for (Airing a : onAir) {
            JsonObject c = channel(a.channel, media, channelImage);
            JsonArray schedule = new JsonArray();
            schedule.add(schedule(a, user, media, p));
            c.add("schedule", schedule);
            list.add(c);
        }
        JsonObject d = new JsonObject();
        d.add("channels_guide", list);
        d.addProperty("updated", format(now));
        return ok(d);
    }

    private Object recommendation(String name, boolean post, Map<String, String> p, String media) {
        JsonObject d = new JsonObject();
        String user = text(p, "user");
        long now = System.currentTimeMillis();
        switch (name) {
            case "getRandom":
            case "getByProgramCategory": {
                number(p, "device_type");
                int type = imageType(p, "program_item_type");
                int limit = p.containsKey("limit") ? (int) number(p, "limit") : 5;
                Map<Long, Boolean> opinions = recommendations.computeIfAbsent(user, k -> new HashMap<>());
                List<Long> ids = new ArrayList<>();
                long from = now;
                if (name.equals("getRandom")) {
                    ids.addAll(programs.keySet());
                    Collections.shuffle(ids, random);
                } else {
                    JsonObject of = program(p, "program");
                    from = date(p, "date");
                    for (JsonObject program : programs.values()) {
                        if (program != of && program.get("category").getAsInt() == of.get("category").getAsInt()) {
                            ids.add(program.get("id_program").getAsLong());
                        }
                    }
                    // Programs the user liked come first.
                    ids.sort(Comparator.comparing((Long id) -> !Boolean.TRUE.equals(opinions.get(id))));
                }
                JsonArray list = new JsonArray();
                for (long id : ids) {
                    if (list.size() < limit && !Boolean.FALSE.equals(opinions.get(id))) {
                        JsonObject program = program(id, nextAiring(id, from, null), user, media, p);
                        program.addProperty("image", image(media, "program-" + id, type));
                        list.add(program);
                    }
                }
                d.add("recommendation", list);
                return ok(d);
            }
            case "addRecommendation": {
                if (!post) {
                    throw new ApiError(405, "addRecommendation is a POST");
                }
                long id = program(p, "program").get("id_program").getAsLong();
                recommendations.computeIfAbsent(user, k -> new HashMap<>()).put(id, flag(p, "like", true));
                d.addProperty("save", true);
                return ok(d);
            }
            default:
                throw new ApiError(404, "Unknown path /recommendation/" + name);
        }
    }

    /**
     * Serves /media/: generated images under image/, and files shipped next to this class under
     * media/.
     */
    synchronized Media media(String name) {
        if (name.startsWith("image/") && name.endsWith(".png")) {
            String key = name.substring("image/".length(), name.length() - ".png".length());
            int dash = key.lastIndexOf('-');
            try {
                int type = Integer.parseInt(key.substring(dash + 1));
                if (dash > 0 && type >= 0 && type < IMAGE_SIZES.length) {
                    return png(key.substring(0, dash), type);
                }
            } catch (NumberFormatException e) {
                return null;
            }
            return null;
        }
        if (name.contains("..")) {
            return null;
        }
        try (InputStream in = GuideStore.class.getResourceAsStream("media/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".ts") ? "video/mp2t" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            return new Media(type, out.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    // ---- JSON of the replies

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        reply.addProperty("message", "OK");
        reply.add("data", data);
        return reply;
    }

    private JsonObject program(long id, Airing airing, String user, String media, Map<String, String> p) {
        JsonObject source = programs.get(id);
        JsonObject program = new JsonObject();
        int imageType = p.containsKey("program_image_type") ? imageType(p, "program_image_type") : 2;
        program.addProperty("id_program", id);
        program.addProperty("name", source.get("name").getAsString());
        program.addProperty("original_title", source.get("original_title").getAsString());
        program.addProperty("description", source.get("description").getAsString());
        program.addProperty("category", categoryName(source.get("category").getAsInt()));
        program.addProperty("sub_category", source.get("sub_category").getAsString());
        program.addProperty("image", image(media, "program-" + id, imageType));
        program.addProperty("image_backdrop", image(media, "program-" + id, 0));
        program.add("hashtag", source.get("hashtag").deepCopy());
        program.addProperty("rating", source.get("rating").getAsInt());
        program.addProperty("viewed", programViews.getOrDefault(id, 0));
        program.addProperty("share", shares.getOrDefault(id, 0));
        program.addProperty("check_in", count(checkIns, id));
        program.addProperty("like", count(likes, id));
        int favorite = 0;
        for (Map<Long, Integer> of : favorites.values()) {
            favorite += of.containsKey(id) ? 1 : 0;
        }
        program.addProperty("favorite", favorite);
        program.addProperty("user_like", set(likes, user).contains(id));
        program.addProperty("user_favorite", map(favorites, user).containsKey(id));
        program.addProperty("premiere", false);
        program.addProperty("last_update", format(today));
        program.add("episodes", new JsonArray());
        JsonArray groups = new JsonArray();
        for (JsonElement e : source.getAsJsonArray("videos")) {
            JsonObject group = new JsonObject();
            JsonObject type = new JsonObject();
            type.addProperty("id", e.getAsJsonObject().get("video_type").getAsInt());
            group.add("video_type", type);
            JsonArray items = new JsonArray();
            for (JsonElement v : e.getAsJsonObject().getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("id_video", video.get("id_video").getAsInt());
                item.addProperty("duration", video.get("duration").getAsString());
                JsonObject format = new JsonObject();
                format.addProperty("id", video.get("format").getAsInt());
                item.add("format", format);
                item.add("resolution", new JsonObject());
                item.add("subtitle", new JsonArray());
                // A file given as a link (a prirono:// stream) is its own address.
                String file = video.get("file").getAsString();
                item.addProperty("url", file.contains("://") ? file : media + file);
                item.addProperty("language", video.get("language").getAsString());
                items.add(item);
            }
            group.add("videos", items);
            groups.add(group);
        }
        program.add("videos", groups);
        JsonObject remember = new JsonObject();
        remember.addProperty("id_remember", 0);
        remember.addProperty("status", false);
        if (airing != null) {
            program.addProperty("start_date", format(airing.start));
            program.addProperty("end_date", format(airing.end));
            program.addProperty("id_schedule", airing.id);
            program.add("channel", channel(airing.channel, media,
                    p.containsKey("channel_image_type") ? imageType(p, "channel_image_type") : 3));
            for (Reminder r : reminders.values()) {
                if (r.user.equals(user) && r.program == id && r.start == airing.start) {
                    remember.addProperty("id_remember", r.id);
                    remember.addProperty("status", true);
                }
            }
        } else if (source.has("channel")) {
            // A program on demand has no airing, only the channel that offers it.
            program.add("channel", channel(channels.get(source.get("channel").getAsInt()), media,
                    p.containsKey("channel_image_type") ? imageType(p, "channel_image_type") : 3));
        }
        program.add("remember", remember);
        return program;
    }

    private JsonObject schedule(Airing airing, String user, String media, Map<String, String> p) {
        JsonObject program = programs.get(airing.program);
        JsonObject schedule = new JsonObject();
        schedule.addProperty("id_schedule", airing.id);
        schedule.addProperty("start_date", format(airing.start));
        schedule.addProperty("end_date", format(airing.end));
        schedule.addProperty("original_title", program.get("original_title").getAsString());
        schedule.addProperty("category", categoryName(program.get("category").getAsInt()));
        schedule.add("program", program(airing.program, airing, user, media, p));
        return schedule;
    }

    private JsonObject channel(JsonObject channel, String media, int imageType) {
        JsonObject c = new JsonObject();
        int id = channel.get("id_channel").getAsInt();
        c.addProperty("id_channel", id);
        c.addProperty("number", channel.get("number").getAsInt());
        c.addProperty("call_letter", channel.get("call_letter").getAsString());
        c.addProperty("image", image(media, "channel-" + id, imageType));
        return c;
    }

    private JsonObject question(JsonObject source, String user, String media) {
        JsonObject question = new JsonObject();
        int id = source.get("id").getAsInt();
        question.addProperty("id", id);
        question.addProperty("text", source.get("text").getAsString());
        question.addProperty("image", source.has("image") ? image(media, source.get("image").getAsString(), 5) : null);
        question.addProperty("level", source.has("level") ? source.get("level").getAsInt() : 0);
        question.addProperty("type", source.has("type") ? source.get("type").getAsInt() : 1);
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement e : source.getAsJsonArray("answers")) {
            JsonArray a = e.getAsJsonArray();
            int idAnswer = a.get(0).getAsInt();
            int answered = 0;
            for (Map<Integer, Integer> of : answers.values()) {
                answered += Integer.valueOf(idAnswer).equals(of.get(id)) ? 1 : 0;
            }
            total += answered;
            JsonObject answer = new JsonObject();
            answer.addProperty("id", idAnswer);
            answer.addProperty("text", a.get(1).getAsString());
            answer.addProperty("real_option", a.size() > 2 && a.get(2).getAsBoolean());
            answer.addProperty("image", a.size() > 3 ? image(media, a.get(3).getAsString(), 2) : null);
            answer.addProperty("answered", answered);
            list.add(answer);
        }
        question.addProperty("answered", total);
        Map<Integer, Integer> mine = answers.get(user);
        question.addProperty("user_answer", mine != null && mine.containsKey(id) ? mine.get(id) : 0);
        question.add("answers", list);
        return question;
    }

    private List<JsonObject> playlists() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("playlists")) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("order").getAsInt()));
        return list;
    }

    private JsonArray playlistsJson(String media) {
        JsonArray list = new JsonArray();
        for (JsonObject source : playlists()) {
            JsonObject playlist = source.deepCopy();
            playlist.remove("programs");
            playlist.addProperty("image", image(media, "playlist-" + source.get("id_playlist").getAsInt(), 10));
            list.add(playlist);
        }
        return list;
    }

    /**
     * Tweets whose text holds one of the comma or space separated search values; retweets ("RT ")
     * only when asked for; "popular" puts the most retweeted first, otherwise the newest come first.
     */
    private JsonArray tweets(String searchValues, boolean retweets, String resultType, int limit) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tweets")) {
            JsonObject tweet = e.getAsJsonObject();
            String text = tweet.get("text").getAsString().toLowerCase(Locale.ROOT);
            boolean match = false;
            for (String value : searchValues.split("[, ]+")) {
                match |= !value.isEmpty() && text.contains(value.toLowerCase(Locale.ROOT));
            }
            if (match && (retweets || !text.startsWith("rt "))) {
                found.add(tweet);
            }
        }
        if ("popular".equals(resultType)) {
            found.sort(Comparator.comparingInt((JsonObject t) -> -t.get("retweets").getAsInt()));
        } else {
            found.sort(Comparator.comparingInt((JsonObject t) -> t.get("minutes_ago").getAsInt()));
        }
        SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        JsonArray list = new JsonArray();
        for (JsonObject tweet : found.subList(0, Math.min(limit, found.size()))) {
            JsonObject t = new JsonObject();
            t.addProperty("id", tweet.get("id").getAsLong());
            t.addProperty("name", tweet.get("name").getAsString());
            t.addProperty("screen_name", tweet.get("screen_name").getAsString());
            t.addProperty("text", tweet.get("text").getAsString());
            t.addProperty("image", (String) null);
            t.addProperty("created_at", twitterDate.format(System.currentTimeMillis() - tweet.get("minutes_ago").getAsLong() * MINUTE));
            list.add(t);
        }
        return list;
    }

    // ---- state helpers

    private Airing nextAiring(long program, long from, Integer channelNumber) {
        for (Airing a : airings) {
            if (a.program == program && a.end > from && (channelNumber == null || a.channel.get("number").getAsInt() == channelNumber)) {
                return a;
            }
        }
        return null;
    }

    private Set<Integer> channelsOfCategory(int category) {
        for (JsonElement e : data.getAsJsonArray("channel_categories")) {
            if (e.getAsJsonObject().get("id_channel_category").getAsInt() == category) {
                Set<Integer> ids = new LinkedHashSet<>();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray("channels")) {
                    ids.add(id.getAsInt());
                }
                return ids;
            }
        }
        throw new ApiError(404, "Unknown category " + category);
    }

    private String categoryName(int category) {
        for (JsonElement e : data.getAsJsonArray("program_categories")) {
            if (e.getAsJsonObject().get("id_program_category").getAsInt() == category) {
                return e.getAsJsonObject().get("description").getAsString();
            }
        }
        return null;
    }

    private static List<String> hashtags(JsonObject program) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : program.getAsJsonArray("hashtag")) {
            list.add(e.getAsString());
        }
        return list;
    }

    private int heat(long program) {
        int favorite = 0;
        for (Map<Long, Integer> of : favorites.values()) {
            favorite += of.containsKey(program) ? 1 : 0;
        }
        return programViews.getOrDefault(program, 0) + 2 * count(likes, program) + count(checkIns, program) + favorite;
    }

    private static int count(Map<String, Set<Long>> sets, long id) {
        int n = 0;
        for (Set<Long> of : sets.values()) {
            n += of.contains(id) ? 1 : 0;
        }
        return n;
    }

    private static <T> Set<T> set(Map<String, Set<T>> sets, String user) {
        return sets.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private static Map<Long, Integer> map(Map<String, Map<Long, Integer>> maps, String user) {
        return maps.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private Chat chat(String one, String other, boolean create) {
        for (Chat chat : chats) {
            if ((chat.first.equals(one) && chat.second.equals(other)) || (chat.first.equals(other) && chat.second.equals(one))) {
                return chat;
            }
        }
        if (!create) {
            return null;
        }
        Chat chat = new Chat();
        chat.id = nextId++;
        chat.first = one;
        chat.second = other;
        chats.add(chat);
        return chat;
    }

    private void history(String user, String action, Long program) {
        JsonObject entry = new JsonObject();
        entry.addProperty("user", user);
        entry.addProperty("action", action);
        entry.addProperty("date", format(System.currentTimeMillis()));
        if (program != null) {
            entry.addProperty("program", program);
        }
        history.add(entry);
    }

    // ---- parameters

    private static String text(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "Missing parameter " + name);
        }
        return value;
    }

    /**
     * Whole numbers; "5.0" (a double the client sends) counts as 5.
     */
    private static long number(Map<String, String> p, String name) {
        String value = text(p, name);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(value);
                if (d == Math.rint(d)) {
                    return (long) d;
                }
            } catch (NumberFormatException ignored) {
                // reported below
            }
            throw new ApiError(400, "Parameter " + name + " is not a number: " + value);
        }
    }

    private static boolean flag(Map<String, String> p, String name, boolean absent) {
        String value = p.get(name);
        if (value == null) {
            return absent;
        }
        if (!value.equals("true") && !value.equals("false")) {
            throw new ApiError(400, "Parameter " + name + " is not true or false: " + value);
        }
        return value.equals("true");
    }

    private static int imageType(Map<String, String> p, String name) {
        int type = (int) number(p, name);
        if (type < 0 || type >= IMAGE_SIZES.length) {
            throw new ApiError(400, "Unknown image type " + type);
        }
        return type;
    }

    private static long date(Map<String, String> p, String name) {
        String value = text(p, name);
        for (String pattern : IN_DATES) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(value).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new ApiError(400, "Parameter " + name + " is not a date: " + value);
    }

    private JsonObject program(Map<String, String> p, String name) {
        long id = number(p, name);
        JsonObject program = programs.get(id);
        if (program == null) {
            throw new ApiError(404, "Unknown program " + id);
        }
        return program;
    }

    /**
     * Content without a channel comes with channel 0 (NUNCHEE_CONTENT_KEY).
     */
    private int channel(Map<String, String> p, String name) {
        int id = (int) number(p, name);
        if (id != 0 && !channels.containsKey(id)) {
            throw new ApiError(404, "Unknown channel " + id);
        }
        return id;
    }

    private static long startOfDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static String format(long time) {
        return new SimpleDateFormat(OUT_DATE, Locale.US).format(time);
    }

    // ---- images

    private static String image(String media, String key, int type) {
        return media + "image/" + key + "-" + type + ".png";
    }

    /**
     * A one-colour PNG in the size of the image type; the colour comes from the key.
     */
    private static Media png(String key, int type) {
        int width = IMAGE_SIZES[type][0];
        int height = IMAGE_SIZES[type][1];
        int rgb = key.hashCode() & 0x7f7f7f;
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row, 0, row.length);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0}, 0, 5);
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return new Media("image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        writeInt(out, body.length);
        out.write(name, 0, name.length);
        out.write(body, 0, body.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >> 24);
        out.write(value >> 16);
        out.write(value >> 8);
        out.write(value);
    }
}
