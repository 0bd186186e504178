// Stand-in for the Twitter service (REST API 1.1) that the Twitter SDK stand-in talks to. It keeps
// the tweets in memory: update stores one, search returns those with the queried hashtags, the
// home timeline lists them newest first, retweet and favourite mark them. An empty status is
// refused with 403, as the service does. The acting account is the one the client names in the
// header TwitterApiClient.USER_HEADER; every account's picture is the placeholder profile.png,
// served under /profile_images/.
//
// Start: mvn -q -o compile exec:java -Dexec.mainClass=standin.twitter.TwitterServer
// It listens on the port of the client's setting, -Dtwitter.api.url (default
// http://127.0.0.1:8089).
package standin.twitter;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {

    private static final String PROFILE_IMAGES_PATH = "/profile_images/";

    private static final Pattern RETWEET_PATH = Pattern.compile("/1\\.1/statuses/retweet/(\\d+)\\.json");

    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final HttpServer server;

    /**
     * Oldest first. The server handles one request at a time, so this needs no locking.
     */
    private final List<Tweet> tweets = new ArrayList<Tweet>();

    /**
     * Ids count up from 1 on each run of the server, unlike the service's large time-based ids.
     */
    private long lastId;

    private TwitterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/1.1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.createContext(PROFILE_IMAGES_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try (InputStream image = TwitterServer.class.getResourceAsStream("profile.png")) {
                    byte[] bytes = image.readAllBytes();
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, bytes.length);
                    exchange.getResponseBody().write(bytes);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /**
     * Starts a server on the loopback port; 0 picks a free one.
     */
    public static TwitterServer start(int port) throws IOException {
        TwitterServer twitterServer = new TwitterServer(port);
        twitterServer.server.start();
        return twitterServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        URI url = URI.create(System.getProperty(TwitterApiClient.URL_PROPERTY, TwitterApiClient.DEFAULT_URL));
        TwitterServer twitterServer = start(url.getPort());
        System.out.println("Twitter stand-in on http://127.0.0.1:" + twitterServer.getPort());
    }

    private void respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseParams(exchange);
        // The header is taken as it is, with none of the OAuth request signing that the service
        // checks.
        String screenName = exchange.getRequestHeaders().getFirst(TwitterApiClient.USER_HEADER);
        boolean post = "POST".equals(exchange.getRequestMethod());
        Matcher retweet = RETWEET_PATH.matcher(path);

        // Search answers even without the account header, though the service needs authentication
        // here; a tweet matches when any one query word appears in it as a whole word, and the
        // service's search operators are not supported.
        if (path.equals("/1.1/search/tweets.json")) {
            Search search = new Search();
            search.tweets = newestFirst(hashtagsOf(params.get("q")), count(params));
            send(exchange, 200, search);
        } else if (screenName == null) {
            send(exchange, 401, null);
        } else if (path.equals("/1.1/account/verify_credentials.json")) {
            send(exchange, 200, user(screenName));
        } else if (path.equals("/1.1/statuses/home_timeline.json")) {
            // Every account's tweets appear here, not only those of the accounts the caller
            // follows, as on the service.
            send(exchange, 200, newestFirst(null, count(params)));
        } else if (post && path.equals("/1.1/statuses/update.json") && "".equals(params.get("status"))) {
            send(exchange, 403, null);
        } else if (post && path.equals("/1.1/statuses/update.json") && params.get("status") != null) {
            Tweet tweet = new Tweet();
            tweet.id = ++lastId;
            tweet.text = params.get("status");
            tweet.createdAt = createdAt(new Date());
            tweet.user = user(screenName);
            tweets.add(tweet);
            send(exchange, 200, tweet);
        } else if (post && retweet.matches()) {
            Tweet tweet = find(Long.parseLong(retweet.group(1)));
            if (tweet == null) {
                send(exchange, 404, null);
            } else if (tweet.retweeted) {
                send(exchange, 403, null);
            } else {
                // The flag is shared by every account, and the reply is the original tweet,
                // whereas the service creates a new retweet status that holds the original under
                // retweeted_status.
                tweet.retweeted = true;
                send(exchange, 200, tweet);
            }
        } else if (post && path.equals("/1.1/favorites/create.json") && params.get("id") != null) {
            Tweet tweet = find(Long.parseLong(params.get("id")));
            if (tweet == null) {
                send(exchange, 404, null);
            } else if (tweet.favorited) {
                send(exchange, 403, null);
            } else {
                // The mark applies to all accounts at once, whereas the service keeps favourites
                // per account.
                tweet.favorited = true;
                send(exchange, 200, tweet);
            }
        } else {
            send(exchange, 404, null);
        }
    }

    /**
     * The query's words split at commas and spaces, so "#a,#b," gives "#a" and "#b".
     */
    private static List<String> hashtagsOf(String query) {
        List<String> hashtags = new ArrayList<String>();
        if (query != null) {
            for (String word : query.split("[,\\s]+")) {
                if (!word.isEmpty()) {
                    hashtags.add(word);
                }
            }
        }
        return hashtags;
    }

    /**
     * Tweets newest first, at most count of them. With hashtags, only the tweets whose text holds
     * one of them as a whole word; with null, all.
     */
    private List<Tweet> newestFirst(List<String> hashtags, int count) {
        List<Tweet> found = new ArrayList<Tweet>();
        for (int i = tweets.size() - 1; i >= 0 && found.size() < count; i--) {
            Tweet tweet = tweets.get(i);
            if (hashtags == null || hasHashtag(tweet.text, hashtags)) {
                found.add(tweet);
            }
        }
        return found;
    }

    private static boolean hasHashtag(String text, List<String> hashtags) {
        for (String hashtag : hashtags) {
            Pattern word = Pattern.compile("(?<![\\w#])" + Pattern.quote(hashtag) + "(?!\\w)", Pattern.CASE_INSENSITIVE);
            if (word.matcher(text).find()) {
                return true;
            }
        }
        return false;
    }

    private Tweet find(long id) {
        for (Tweet tweet : tweets) {
            if (tweet.id == id) {
                return tweet;
            }
        }
        return null;
    }

    private User user(String screenName) {
        User user = new User();
        user.name = screenName;
        user.screenName = screenName;
        user.profileImageUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort()
                + PROFILE_IMAGES_PATH + screenName + ".png";
        return user;
    }

    private static int count(Map<String, String> params) {
        // Any count is used as given, whereas the service caps it (200 for the home timeline, 100
        // for search).
        return params.get("count") != null ? Integer.parseInt(params.get("count")) : 20;
    }

    private static String createdAt(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * The query string's parameters and, for a form post, the body's.
     */
    private static Map<String, String> parseParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        putPairs(params, exchange.getRequestURI().getRawQuery());
        InputStream body = exchange.getRequestBody();
        putPairs(params, new String(body.readAllBytes(), StandardCharsets.UTF_8));
        return params;
    }

    private static void putPairs(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body != null ? gson.toJson(body).getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
