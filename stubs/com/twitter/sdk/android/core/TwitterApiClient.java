// Stand-in for the Twitter SDK's TwitterApiClient: the REST services, sent to the Twitter
// stand-in (standin.twitter.TwitterServer) at the address of the system property
// "twitter.api.url" (default http://127.0.0.1:8089).
package com.twitter.sdk.android.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.SearchService;
import com.twitter.sdk.android.core.services.StatusesService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class TwitterApiClient {

    public static final String URL_PROPERTY = "twitter.api.url";

    public static final String DEFAULT_URL = "http://127.0.0.1:8089";

    /**
     * The header that names the acting account to the stand-in, in place of OAuth signing.
     */
    public static final String USER_HEADER = "X-Screen-Name";

    private final RestAdapter restAdapter;

    TwitterApiClient(final TwitterSession session) {
        // The underscore naming policy maps the models' camel-case fields, such as createdAt, to
        // keys such as created_at, where the SDK's own models name each key by annotation.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(URL_PROPERTY, DEFAULT_URL))
                .setConverter(new GsonConverter(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Unlike the SDK, which signs every request with the session's OAuth
                        // token, a null session still gives a working client here; its requests
                        // simply carry no account header.
                        if (session != null) {
                            request.addHeader(USER_HEADER, session.getUserName());
                        }
                    }
                })
                .build();
    }

    public StatusesService getStatusesService() {
        return restAdapter.create(StatusesService.class);
    }

    public SearchService getSearchService() {
        return restAdapter.create(SearchService.class);
    }

    public FavoriteService getFavoriteService() {
        return restAdapter.create(FavoriteService.class);
    }

    public AccountService getAccountService() {
        return restAdapter.create(AccountService.class);
    }
}
