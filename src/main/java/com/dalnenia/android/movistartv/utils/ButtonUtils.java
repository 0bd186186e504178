/*
 * Drives the action buttons for one TV guide program: reminders, favorites, likes, social sharing,
 * video playback, recording and tuning on a paired TV. A caller supplies the program through
 * setProgram or as a Program tag on the button, binds a view with one of the begin variants, and
 * then calls an operation. Most operations set the shared isLoading flag so repeated taps are
 * ignored while a request is pending. Server callbacks update the Program, refresh the bound
 * button or view group through the check methods (which clear isLoading), and notify the
 * OnButtonClicked listener. The context must be a NuncheeConfigActivity, because its core services
 * and USER back every request.
 */
package com.dalnenia.android.movistartv.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.dalnenia.android.movistartv.LoginActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.VideoActivity;
import com.dalnenia.android.movistartv.myremote.pairing.PairingCodeActivity;
import com.dalnenia.android.movistartv.social.SocialUtil;
import com.dalnenia.android.myremote.MyRemote;
import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Remember;
import com.dalnenia.android.nuncheecore.models.guide.Schedule;
import com.dalnenia.android.nuncheecore.models.guide.video.Video;
import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ButtonUtils {
    /**
     * Single view whose look the check*Button methods toggle, and the view whose tag supplies the
     * Program; when it is null, callbacks refresh the matching view group instead.
     */
    private View button;
    private OnButtonClicked onButtonClicked;
    /**
     * Program acted on; once non-null it is never re-read from the button tag, so a new program
     * needs setProgram.
     */
    private Program p;
    /**
     * The already* flags snapshot the program's state at begin or refresh time and pick the
     * direction of the next request; addingFavorite and addingLike record that direction for the
     * shared callbacks.
     */
    private boolean alreadySaved, alreadyFavorite, alreadyLike, alreadyRecorded,addingFavorite,addingLike;
    /**
     * -1 means no image chosen; the check*Button methods replace -1 with a default drawable before
     * toggling.
     */
    private int normalImage = -1, selectedImage = -1;
    /**
     * Held as NuncheeConfigActivity because requests go through its core services, USER and
     * NUNCHEE_CONTENT_KEY.
     */
    private NuncheeConfigActivity context;
    private Schedule schedule;
    /**
     * True from the start of a request until a callback or check method clears it; begin variants
     * and operations skip work while it is set.
     */
    private boolean isLoading=false;
    /**
     * Groups refreshed by the check*ViewGroup methods; each is bound only through its own begin
     * variant.
     */
    private RelativeLayout remindGroup, favoriteGroup, likeGroup, shareGroup;
    private ViewGroup viewGroup;
    private final String TAG = "ButtonUtils";
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }
    public ButtonUtils(Context context) {
        // The cast throws ClassCastException for any Context that is not a NuncheeConfigActivity.
        this.context = (NuncheeConfigActivity) context;
        this.normalImage = -1;
        this.selectedImage = -1;
    }
    public void setNormalImage(int normalImage) {
        this.normalImage = normalImage;
    }
    public void setSelectedImage(int selectedImage) {
        this.selectedImage = selectedImage;
    }
    public void setOnButtonClicked(OnButtonClicked onButtonClicked) {
        this.onButtonClicked = onButtonClicked;
    }
    public void setProgram(Program p) {
        // Takes priority over the button tag, since tryToGetProgram only reads the tag while this
        // is null.
        this.p = p;
    }
    /**
     * Comenzamos la cadena de operaciones sobre los botones.
     * <br /> <br />
     * IMPORTANTE: si el programa ya es seteado por setProgram(), <b>nunca se vuelve a buscar el tag en el botón</b>
     *
     * @param button El botón a utilizar.
     * @return El objeto ButtonUtils con el que se sigue operando.
     */
    public ButtonUtils begin(View button) {
        // While a request is pending, the earlier button stays bound, so the pending callback
        // refreshes the view that started it.
        if( !isLoading )
            this.button = button;
        // With no program set, this reads the tag of the bound button; a null button or a
        // non-Program tag becomes a RuntimeException, and a missing tag leaves p null, so the next
        // line throws.
        tryToGetProgram();
        alreadyFavorite = p.isUserFavorite();
        alreadyLike = p.isUserLike();
        // Without a Remember, alreadySaved keeps whatever value it held before.
        if (p.getRemember() != null) {
            alreadySaved = p.getRemember().isStatus();
        }
        // Resets the images so the check methods fall back to their default drawables unless a
        // like overload with image ids sets them again.
        normalImage = -1;
        selectedImage = -1;
        return this;
    }
    /**
     * Comenzamos la cadena de operaciones sobre un ViewGroup.
     * <br /> <br />
     * IMPORTANTE: si el programa no fue seteado por setProgram(), se busca en el tag del botón, nunca en el ViewGroup.
     *
     * @param viewGroup
     *              El ViewGroup a utilizar.
     * @return El objeto ButtonUtils con el que se sigue operando.
     */
    public ButtonUtils begin(ViewGroup viewGroup){
        // Unlike begin(View), this leaves normalImage and selectedImage unchanged.
        if(!isLoading)
            this.viewGroup = viewGroup;
        tryToGetProgram();
        alreadyFavorite = p.isUserFavorite();
        alreadyLike = p.isUserLike();
        if (p.getRemember() != null) {
            alreadySaved = p.getRemember().isStatus();
        }
        return this;
    }


    public ButtonUtils beginFavorite(RelativeLayout viewGroup){

        // Favorite requests refresh this group through checkFavoriteViewGroup when no single
        // button is bound.
        if(!isLoading)
            this.favoriteGroup = viewGroup;
        tryToGetProgram();
        alreadyFavorite = p.isUserFavorite();
        alreadyLike = p.isUserLike();
        if (p.getRemember() != null) {
            alreadySaved = p.getRemember().isStatus();
        }
        return this;
    }

    public ButtonUtils beginShare(RelativeLayout viewGroup){

        // Stored for share layouts; the program flags are snapshotted the same way as in the other
        // begin variants.
        if(!isLoading)
            this.shareGroup = viewGroup;
        tryToGetProgram();
        alreadyFavorite = p.isUserFavorite();
        alreadyLike = p.isUserLike();
        if (p.getRemember() != null) {
            alreadySaved = p.getRemember().isStatus();
        }
        return this;
    }
    public ButtonUtils beginRemind(RelativeLayout viewGroup){

        // Reminder results refresh this group through checkReminderViewGroup when no single button
        // is bound.
        if(!isLoading)
            this.remindGroup = viewGroup;
        tryToGetProgram();
        alreadyFavorite = p.isUserFavorite();
        alreadyLike = p.isUserLike();
        if (p.getRemember() != null) {
            alreadySaved = p.getRemember().isStatus();
        }
        return this;
    }
    public ButtonUtils beginLike(RelativeLayout viewGroup){

        // Like requests refresh this group through checkLikeViewGroup when no single button is
        // bound.
        if(!isLoading)
            this.likeGroup = viewGroup;
        tryToGetProgram();
        alreadyFavorite = p.isUserFavorite();
        alreadyLike = p.isUserLike();
        if (p.getRemember() != null) {
            alreadySaved = p.getRemember().isStatus();
        }
        return this;
    }
    private void checkButton() {
        // Guards the check*Button methods, which all toggle this single view.
        if (button == null) {
            throw new RuntimeException("You must set a button!");
        }
    }
    private void checkViewGroup(RelativeLayout v) {
        if (v == null) {
            throw new RuntimeException("You must set a ViewGroup!");
        }
    }
    private void checkProgram(){
        // Only fills p when it is still null; the tag is read from the button, so an operation
        // called with neither a program nor a button fails in tryToGetProgram.
        if(p == null){
            tryToGetProgram();
        }
    }
    private void tryToGetProgram() {
        if (p == null) {
            try {
                // The tag is keyed by a string resource id; getTag on a null button throws, and
                // that exception is caught below and rethrown with a clearer message.
                p = (Program) button.getTag(R.string.program_guide_program);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("You must set a Program object as a Tag to this view!");
            }
        }
    }
    ///////////////////////////
    //OPERATIONS
    ///////////////////////////
    public void fb(FragmentManager fm){
        // isLoading is set and cleared within this same call, and the only visible effect is the
        // FB notification to the listener.
        if( !isLoading ){
            checkProgram();
            isLoading = true;
            String name;
            // String.valueOf turns a null original title into the text "null" instead of throwing.
            if(p.getName() == null){
                name = String.valueOf(p.getOriginalTitle());
            }else{
                name = String.valueOf(p.getName());
            }
            if (onButtonClicked!=null){
                onButtonClicked.onButtonClicked(OnButtonClicked.WhichButton.FB);
            }
            isLoading = false;
        }
    }

    /**
     * Opens the share dialog with the score's text, and notifies the listener with FB.
     */
    public void fbTrivia(FragmentManager fm, String title, String puntaje){
        // The score goes into the shared text, e.g. puntaje "50" and name "Noticias" give
        // "¡Felicitaciones! ¡ Ganaste 50 puntos en la Trivia de Noticias".
        if( !isLoading ){
            checkProgram();
            isLoading = true;
            String name;
            if(p.getName() == null){
                name = String.valueOf(p.getOriginalTitle());
            }else{
                name = String.valueOf(p.getName());
            }
            String description = "Pon a pruebas tus conocimientos y desafía a tus amigos. Con Nunchee podrás interactuar, descubrir y compartir facetas que nunca imaginaste de tus programas favoritos. Descarga " + context.getString(R.string.app_name) + " y vive la TV más social que nunca!";
            String title2 = "¡Felicitaciones! ¡ Ganaste " + puntaje + " puntos en la Trivia de " + name;
            SocialUtil.facebookShare(context, p, title2, null);
            if (onButtonClicked!=null){
                onButtonClicked.onButtonClicked(OnButtonClicked.WhichButton.FB);
            }
            isLoading = false;
        }
    }

    /**
     * Opens the share dialog with the poll's text (title), and notifies the listener with FB.
     */
    public void fbPoll(FragmentManager fm, String title) {
        if( !isLoading ){
            checkProgram();
            isLoading = true;
            // The poll text is passed unchanged as the share title.
            SocialUtil.facebookShare(context, p, title, null);
            if (onButtonClicked!=null){
                onButtonClicked.onButtonClicked(OnButtonClicked.WhichButton.FB);
            }
            isLoading = false;
        }
    }

    public void tweet(FragmentManager fm){
        if( !isLoading ){
            checkProgram();
            isLoading = true;
            String name;
            // Also treats the literal text "null" as a missing name, so the original title is used
            // instead.
            if(p.getName() == null || p.getName().equals("null")){
                name = String.valueOf(p.getOriginalTitle());
            }else{
                name = String.valueOf(p.getName());
            }
            String title = "Mira " + name;
            String hashTag = " @Nunchee";
            // Short titles get " @Nunchee" (9 characters) appended, e.g. "Mira Noticias" becomes
            // "Mira Noticias @Nunchee"; a title of 140 or more is cut to 136 characters plus "..."
            // and the tag, giving 148 characters.
            if (title.length()<140){
                title += hashTag;
            }else{
                title = title.substring(0, 136) + "..."+hashTag;
            }
            // The listener is notified with TWITTER after the text is built.
            if (onButtonClicked!=null){
                onButtonClicked.onButtonClicked(OnButtonClicked.WhichButton.TWITTER);
            }
            isLoading = false;
        }
    }
    /**
     * Toggles a reminder in one of three ways: remove a reminder held only in the local calendar,
     * remove a server reminder and its calendar event, or add both when the program has not
     * started.
     */
    public void remind() {
        if( !isLoading ){
            checkProgram();
            // Resets the images so checkReminderButton falls back to its default drawable.
            normalImage = -1;
            selectedImage = -1;
            isLoading = true;
            boolean alreadySaved;
            // && binds tighter than ||, so the program counts as saved if it has an active server
            // Remember or if the local calendar already holds it.
            if(p.getRemember() != null && p.getRemember().isStatus() || CalendarUtils.isProgramAlreadySaved(context,p))
                alreadySaved = true;
            else
                alreadySaved = false;
            Log.e(TAG,"alreadySaved: " +alreadySaved);
            if( alreadySaved && p.getRemember() == null ) {
                // Only the local calendar holds the reminder, so only that entry is removed.
                long eventId = CalendarUtils.getEventId(context, p);
                CalendarUtils.deleteCalendarEntry(context,eventId);
                CalendarUtils.deleteEventId(context, p);
                Toast.makeText(context, "Recordatorio eliminado!", Toast.LENGTH_LONG).show();
                if( ButtonUtils.this.button != null )
                    checkReminderButton();
                // This path finishes synchronously, so the flag is cleared here rather than in a
                // callback.
                isLoading = false;
            }else if( alreadySaved ) {
                Log.e(TAG,"user: "+context.USER);
                Log.e(TAG,"id: "+p.getRemember().getId_remember());
                context.core.guide.removeRemember(context.USER,p.getRemember().getId_remember(), new Callback<NuncheeGuide>() {
                    @Override
                    public void success(NuncheeGuide guide, Response response) {
                        // A reply counts as a success only when it carries data and the message
                        // "OK"; isRemove then confirms the deletion.
                        if(guide.getData() != null && guide.getMessage().equals("OK")) {
                            if (guide.getData().isRemove()) {
                                long eventId = CalendarUtils.getEventId(context, p);
                                CalendarUtils.deleteCalendarEntry(context,eventId);
                                CalendarUtils.deleteEventId(context, p);
                                Toast.makeText(context, "Recordatorio eliminado!", Toast.LENGTH_LONG).show();
                                // Clearing the status and setting the id to 0 means the next
                                // remind() no longer sees an active server reminder.
                                p.getRemember().setStatus(false);
                                p.getRemember().setId_remember(0L);
                                // Both refresh methods clear isLoading, which ends the pending
                                // state on this success path.
                                if( ButtonUtils.this.button != null )
                                    checkReminderButton();
                                else
                                    ButtonUtils.this.checkReminderViewGroup();
                            } else {
                                Toast.makeText(context, "Hubo un problema eliminando el recordatorio", Toast.LENGTH_LONG).show();
                                isLoading = false;
                            }
                        } else {
                            Toast.makeText(context, "Hubo un problema eliminando el recordatorio", Toast.LENGTH_LONG).show();
                            isLoading = false;
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, "Hubo un problema eliminando el recordatorio", Toast.LENGTH_LONG).show();
                        // getResponse() is null when no HTTP response arrived, such as on a
                        // network failure; the NullPointerException catch keeps the logging from
                        // crashing the callback.
                        try {
                            Log.e(TAG, "error url: " + error.getUrl());
                            Log.e(TAG, "error: " + error.getResponse().getReason());
                            Log.e(TAG, "error status: " + error.getResponse().getStatus());
                            Log.e(TAG, "error message: " + error.getMessage());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        isLoading = false;
                    }
                });
                //callback=borrar evento del calendario
            }else {
                // A negative difference between start and now means the program has started; for
                // example, a start five minutes ago gives -300000 ms and the reminder is refused.
                DateTime aux = DateUtils.convertString(p.getStartDate());
                boolean isPassed;
                if(aux.getMillis() - new DateTime().getMillis() < 0)
                    isPassed = true;
                else
                    isPassed = false;
                if(!isPassed) {
                    Log.e("addRemember","id channel: " +p.getChannel().getIdChannel());
                    Log.e("addRemember","id program: " +p.getIdProgram());

                    Log.e("addRemember","start date: " +DateUtils.convertString(p.getStartDate()).toString("HH:mm:ss dd-MM-yyyy"));
                    Log.e("addRemember","end date: " +DateUtils.convertString(p.getEndDate()).toString("HH:mm:ss dd-MM-yyyy"));
                    // Start and end are sent as text in the "HH:mm:ss dd-MM-yyyy" pattern,
                    // together with the channel id and program id.
                    context.core.guide.addRemember(context.USER, p.getChannel().getIdChannel(), p.getIdProgram(),
                            DateUtils.convertString(p.getStartDate()).toString("HH:mm:ss dd-MM-yyyy"),
                            DateUtils.convertString(p.getEndDate()).toString("HH:mm:ss dd-MM-yyyy"),
                            new Callback<NuncheeGuide>() {
                                @Override
                                public void success(NuncheeGuide guide, Response response) {
                                    if (guide.getMessage().equals("OK")) {
                                        if (guide.getData().getId() != 0) { //si el id es diferente de 0, fue exitoso el recordatorio
                                            Toast.makeText(context, "Recordatorio agregado!", Toast.LENGTH_LONG).show();
                                            // A program with no previous reminder has no Remember,
                                            // so one is created to hold the status and server id.
                                            if (p.getRemember() == null)
                                                p.setRemember(new Remember());
                                            p.getRemember().setStatus(true);
                                            p.getRemember().setId_remember(guide.getData().getId());
                                            String title;
                                            if (p.getName() == null)
                                                title = String.valueOf(p.getOriginalTitle());
                                            else
                                                title = String.valueOf(p.getName());
                                            // The calendar event is created only after the server
                                            // accepts the reminder; its event id is stored against
                                            // the program so a later removal can find and delete
                                            // it.
                                            long eventId = CalendarUtils.putEventInCalendar(context, title, p.getStartDate(), p.getEndDate());
                                            CalendarUtils.saveEvent(context, p, eventId);

                                            if (ButtonUtils.this.button != null)
                                                checkReminderButton();
                                            else
                                                ButtonUtils.this.checkReminderViewGroup();

                                        } else {
                                            Toast.makeText(context, "Hubo un problema agregando el recordatorio", Toast.LENGTH_LONG).show();
                                            isLoading = false;
                                        }
                                    }else {
                                        Toast.makeText(context, "Hubo un problema agregando el recordatorio", Toast.LENGTH_LONG).show();
                                        isLoading = false;
                                    }
                                }
                                @Override
                                public void failure(RetrofitError error) {
                                    Log.e("addRemember","error");
                                    Toast.makeText(context, "Hubo un problema agregando el recordatorio", Toast.LENGTH_LONG).show();
                                    try {
                                        Log.e(TAG, "error url: " + error.getUrl());
                                        Log.e(TAG, "error: " + error.getResponse().getReason());
                                        Log.e(TAG, "error status: " + error.getResponse().getStatus());
                                        Log.e(TAG, "error message: " + error.getMessage());
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    isLoading = false;
                                }
                            });

                } else {
                    Toast.makeText(context, "El programa ya comenzó", Toast.LENGTH_SHORT).show();
                    isLoading = false;
                }
            }
            // The listener is notified with REMIND as soon as the request starts or is refused,
            // before any server reply.
            if (onButtonClicked!=null)
                onButtonClicked.onButtonClicked(OnButtonClicked.WhichButton.REMIND);
        }
    }
    public void favorite(String user){
        if( !isLoading ){
            checkProgram();
            normalImage = -1;
            selectedImage = -1;
            isLoading = true;
            // The direction comes from the alreadyFavorite snapshot, which begin and
            // checkFavoriteButton or checkFavoriteViewGroup refresh after each success.
            if(alreadyFavorite){
                addingFavorite = false;
                context.core.guide.removeFavorite(user, p.getIdProgram(),
                        favoriteCallback);
            }else{
                addingFavorite = true;
                // A program without a channel is sent with NUNCHEE_CONTENT_KEY in place of the
                // channel id.
                context.core.guide.addFavorite(user, p.getChannel() != null ? p.getChannel().getIdChannel() : context.NUNCHEE_CONTENT_KEY,
                        p.getIdProgram(), favoriteCallback);
            }
        }
    }
    /**
     * Toggles the like with default images; the direction comes from the alreadyLike snapshot and
     * the result is handled by likeCallback.
     */
    public void like(String user){
        if( !isLoading ){
            checkProgram();
            normalImage = -1;
            selectedImage = -1;
            isLoading = true;
            Log.e(TAG, "like user: " + user);
            Log.e(TAG,"like id: "+p.getIdProgram());
            Log.e(TAG,"like canal: "+(p.getChannel() != null ? p.getChannel().getIdChannel() : context.NUNCHEE_CONTENT_KEY));
            if(alreadyLike){
                addingLike = false;
                context.core.guide.removeLike(user, p.getIdProgram(),
                        null,
                        null,
                        likeCallback);
            }else{
                addingLike = true;
                context.core.guide.addLike(user, p.getChannel() != null ? p.getChannel().getIdChannel() : context.NUNCHEE_CONTENT_KEY,
                        p.getIdProgram(),
                        null,
                        null,
                        likeCallback
                );
            }
        }
    }
    /**
     * Same toggle as like(user), but the given drawables replace the defaults that checkLikeButton
     * would pick.
     */
    public void like(String user, int normalId, int selectedId){
        if( !isLoading ){
            checkProgram();
            selectedImage = selectedId;
            normalImage = normalId;
            isLoading = true;
            Log.e(TAG,"like id: "+p.getIdProgram());
            if(alreadyLike){
                addingLike = false;
                context.core.guide.removeLike(user, p.getIdProgram(),
                        null,
                        null,
                        likeCallback);
            }else{
                addingLike = true;
                context.core.guide.addLike(user, p.getChannel() != null ? p.getChannel().getIdChannel() : context.NUNCHEE_CONTENT_KEY,
                        p.getIdProgram(),
                        null,
                        null,
                        likeCallback
                );
            }
        }
    }
    /**
     * With custom images, and when adding a like, also shares it to Facebook.
     */
    public void like(String user, int normalId, int selectedId, FragmentManager fm){
        if( !isLoading ){
            checkProgram();
            selectedImage = selectedId;
            normalImage = normalId;
            isLoading = true;
            if(alreadyLike){
                addingLike = false;
                context.core.guide.removeLike(user, p.getIdProgram(),
                        null,
                        null,
                        likeCallback);
            }else{
                addingLike = true;
                context.core.guide.addLike(user, p.getChannel() != null ? p.getChannel().getIdChannel() : context.NUNCHEE_CONTENT_KEY,
                        p.getIdProgram(),
                        null,
                        null,
                        likeCallback
                );
                // The share starts right away and does not wait for the like request to succeed.
                fbLike(fm);
            }
        }
    }
    /**
     * Default images; when adding a like it also shares to Facebook right away, without waiting
     * for the like result.
     */
    public void like(String user, FragmentManager fm){
        if( !isLoading ){
            checkProgram();
            normalImage = -1;
            selectedImage = -1;
            isLoading = true;
            if(alreadyLike){
                addingLike = false;
                context.core.guide.removeLike(user, p.getIdProgram(),
                        null,
                        null,
                        likeCallback);
            }else{
                addingLike = true;
                context.core.guide.addLike(user, p.getChannel() != null ? p.getChannel().getIdChannel() : context.NUNCHEE_CONTENT_KEY,
                        p.getIdProgram(),
                        null,
                        null,
                        likeCallback
                );
                fbLike(fm);
            }
        }
    }
    /**
     * Shares a like message, posting through the server when the auto-post setting is on and
     * opening the share dialog otherwise.
     */
    private void fbLike(FragmentManager fm){
        checkProgram();
        String name;
        if (p.getName() == null) {
            name = String.valueOf(p.getOriginalTitle());
        } else {
            name = String.valueOf(p.getName());
        }
        // For a program named "Noticias" this gives "Me gusta Noticias en " followed by the app
        // name.
        String message = "Me gusta " + name + " en " + context.getString(R.string.app_name);
        String description = "Con Nunchee podrás interactuar, descubrir y compartir " +
                "facetas que nunca imaginaste de tus programas favoritos. " +
                "Descarga " + context.getString(R.string.app_name) + " y vive la TV más social que nunca!";
        SettingsUtils su = SettingsUtils.getInstance(context);
        Log.e(TAG,"su.isFbAutoPost(): " +su.isFbAutoPost() );
        if(su.isFbAutoPost()) {
            Toast.makeText(context, "Publicando...", Toast.LENGTH_SHORT).show();
            context.core.users.shareFacebook(context.USER, message, p.getIdProgram(), new Callback<NuncheeUser>() {
                @Override
                public void success(NuncheeUser user, Response response) {
                    Log.e("fb_checkin", response.getUrl());
                    // The server reports success through the user's status "OK"; any other status
                    // only shows the retry toast.
                    if(user.getStatus().equals("OK")) {
                        Toast.makeText(context, "Publicación realizada!", Toast.LENGTH_SHORT).show();
                    }else {
                        Log.e("fb_checkin","Esta too mal");
                        Toast.makeText(context, "No se pudo publicar tu respuesta. Intenta en un rato", Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, "No se pudo publicar tu respuesta. Intenta en un rato", Toast.LENGTH_LONG).show();
                    try {
                        Log.e("shareFacebook","error url: " +error.getUrl());
                        Log.e("shareFacebook","error: " +error.getResponse().getReason());
                        Log.e("shareFacebook","error status: " +error.getResponse().getStatus());
                        Log.e("shareFacebook","error message: " +error.getMessage());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            SocialUtil.facebookShare(context,
                    p,
                    null);
        }
        // FB is reported to the listener whichever path was taken, before any post has finished.
        if (onButtonClicked!=null){
            onButtonClicked.onButtonClicked(OnButtonClicked.WhichButton.FB);
        }
    }
    /**
     * Posts the caller's message for the current program with the caller's callback; it does not
     * call checkProgram, so p must already be set.
     */
    public void finalFacebook(String message, Callback<NuncheeUser> cb){
        context.core.users.shareFacebook(context.USER, message, p.getIdProgram(), cb);
    }
    /**
     * Plays the program's video of the given type in VideoActivity, passing the stream address as
     * the "url" extra.
     */
    public void videoThis(int videoTypeId){
        checkProgram();
        String url = getVideo(videoTypeId);
        Log.e(TAG,"video url: "+url);
        Intent i = new Intent(context, VideoActivity.class);
        Bundle b = new Bundle();
        b.putString("url",url);
        i.putExtras(b);
        context.startActivity(i);
    }
    private boolean hasVideo(int typeId) {
        for (Video v : p.getVideos()) {
            if (v.getVideoType().getId() == typeId)
                return true;
        }
        return false;
    }
    /**
     * Returns the URL of the first nested video of the first entry whose type id matches, and logs
     * a view of it to the server without waiting for the reply.
     */
    private String getVideo(int typeId) {
        if (p.getVideos()!= null) {
            for (Video v : p.getVideos()) {
                if (v.getVideoType().getId() == typeId) {
                    // A matching entry must hold at least one nested video, because get(0) throws
                    // on an empty list.
                    final int idVideo = v.getVideos().get(0).getIdVideo();
                    // registra la reproducción del video
                    context.core.guide.videoAddView(context.USER, idVideo, new Callback<NuncheeGuide>() {
                        @Override
                        public void success(NuncheeGuide nuncheeGuide, Response response) {
                            Log.e(TAG, "videoAddView url: " + response.getUrl());
                            // The view counts as recorded only when the status is "OK" and the
                            // data reports it as saved; failures are only logged.
                            if (nuncheeGuide.getStatus().equals("OK")){
                                if(nuncheeGuide.getData().isSave()) {
                                    Log.e(TAG, "videoAddView " + idVideo + " ENVIADO");
                                }
                            }
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            try {
                                Log.e(TAG, "error enviando video " + idVideo + " en videoAddView");
                                Log.e(TAG, "error url: " + error.getUrl());
                                Log.e(TAG, "error: " + error.getResponse().getReason());
                                Log.e(TAG, "error status: " + error.getResponse().getStatus());
                                Log.e(TAG, "error message: " + error.getMessage());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return v.getVideos().get(0).getUrl();
                }
            }
        }
        // Fixed fallback used when the program has no video list or no entry of the requested
        // type.
        return "http://mdstrm.com/video/54355d9c2466ccb7365b807d.m3u8";
    }
    /**
     * Asks the paired TV to record the program unless MyRemote already lists it as recorded;
     * without a connection it first reconnects and records once connected.
     */
    public void recordInTime(){
        checkProgram();
        final SingleAsyncTask.CompanionListener listener = new SingleAsyncTask.CompanionListener() {
            @Override
            public void onCompanionResult(HttpCompanion mtv) {
            }
            @Override
            public void onCompanionResult(boolean queryResult) {
            }
            @Override
            public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {
                // Only the command result is used: toggleButton shows the recorded state with the
                // current images.
                Log.i(TAG, "record result: " + queryResult);
                toggleButton(queryResult);
            }
            @Override
            public void onError(SingleAsyncTask.CompanionListener.Error error) {
                handleTVError(error);
            }
            @Override
            public void onError(String error) {
            }
            @Override
            public void onConnected(HttpCompanion tv) {
            }
        };
        final MyRemote myRemote = MyRemote.getInstance(context);
        // Replaces every "T" with a space, so a start date written as date, "T", time reaches
        // recordProgram as date, space, time.
        final String date = p.getStartDate().replace("T"," ");
        if(myRemote.isProgramAlreadyRecorded(String.valueOf(p.getIdProgram()))) {
            Toast.makeText(context,"Este programa ya ha sido grabado",Toast.LENGTH_SHORT).show();
        }else {
            // When connected, the command goes out at once; otherwise updateTV reconnects and
            // onConnected issues the same command.
            if (myRemote.isTVConnected())
                myRemote.recordProgram(listener, String.valueOf(p.getIdProgram()),
                        date, String.valueOf(p.getChannel().getNumber()));
            else
                myRemote.updateTV(new SingleAsyncTask.CompanionListener() {
                    @Override
                    public void onCompanionResult(HttpCompanion mtv) {
                    }

                    @Override
                    public void onCompanionResult(boolean queryResult) {
                    }

                    @Override
                    public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {
                    }

                    @Override
                    public void onError(SingleAsyncTask.CompanionListener.Error error) {
                        // Connection errors go through handleTVError, so the user sees the Wi-Fi
                        // dialog or the pairing screen.
                        handleTVError(error);
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onConnected(HttpCompanion mtv) {
                        myRemote.recordProgram(listener, String.valueOf(p.getIdProgram()),
                                date, String.valueOf(p.getChannel().getNumber()));
                    }
                });
        }
    }
    /**
     * Tunes the paired TV to the program's channel by sending a NUMBER command with the channel
     * number, reconnecting first if needed.
     */
    public void tuneChannel(){
        checkProgram();
        final SingleAsyncTask.CompanionListener listener = new SingleAsyncTask.CompanionListener() {
            @Override
            public void onCompanionResult(HttpCompanion mtv) {
            }
            @Override
            public void onCompanionResult(boolean queryResult) {
                // The result of the NUMBER command arrives through this overload and is only
                // logged.
                Log.e(TAG, "number queryResult: " + queryResult);
            }
            @Override
            public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {
            }
            @Override
            public void onError(SingleAsyncTask.CompanionListener.Error error) {
                handleTVError(error);
            }
            @Override
            public void onError(String error) {
                Log.e("ERROR SINTONIZAR 4", error);
            }
            @Override
            public void onConnected(HttpCompanion tv) {
            }
        };
        final MyRemote myRemote = MyRemote.getInstance(context);
        Log.v(TAG, "tunning: " + p.getChannel().getNumber());
        if(myRemote.isTVConnected())
            myRemote.sendCommand(listener, SingleAsyncTask.Command.NUMBER, p.getChannel().getNumber());
        else
            myRemote.updateTV(new SingleAsyncTask.CompanionListener() {
                @Override
                public void onCompanionResult(HttpCompanion mtv) {}
                @Override
                public void onCompanionResult(boolean queryResult) {}
                @Override
                public void onCompanionResult(SingleAsyncTask.Command command, boolean queryResult) {}
                @Override
                public void onError(SingleAsyncTask.CompanionListener.Error error) {
                    handleTVError(error);
                }
                @Override
                public void onError(String error) {}
                @Override
                public void onConnected(HttpCompanion mtv) {
                    // Sends the same command as the connected path, once updateTV has restored the
                    // connection.
                    myRemote.sendCommand(listener, SingleAsyncTask.Command.NUMBER, p.getChannel().getNumber());
                }
            });
    }
    /**
     * A NO_WIFI error shows a non-cancelable message; any other error opens the pairing screen
     * with request code 65334.
     */
    private void handleTVError(SingleAsyncTask.CompanionListener.Error e){
        if(e.equals(SingleAsyncTask.CompanionListener.Error.NO_WIFI))
            ButtonUtils.this.buildDialog(context.getString(R.string.offline_title),context.getString(R.string.no_wifi))
                    .setPositiveButton(R.string.ok, null).create().show();
        else
            ButtonUtils.this.pairTV(65334);
    }
    /**
     * The dialog is not cancelable, so it only closes through the buttons that callers add.
     */
    private AlertDialog.Builder buildDialog(String title, String message){
        return new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message).setCancelable(false);
    }
    /**
     * The result comes back to the activity's onActivityResult under the given request code.
     */
    public void pairTV(int REQUEST_CODE){
        Intent i = new Intent(context, PairingCodeActivity.class);
        context.startActivityForResult(i, REQUEST_CODE);
    }
    /**
     * Shows the reminder state on the single button and ends any pending reminder request.
     */
    public void checkReminderButton(){
        checkButton();
        // Stricter than remind(): here all three conditions must hold, so a server reminder with
        // no local calendar entry shows as not saved.
        alreadySaved = p.getRemember() != null && p.getRemember().isStatus() && CalendarUtils.isProgramAlreadySaved(context,p);
        Log.e("ButtonUtils", "check rem: " + alreadySaved);
        // Both defaults use the same drawable, so for an ImageButton the saved and unsaved states
        // differ only by the gray color filter from toggleButton.
        if (normalImage == -1) {
            normalImage = R.drawable.notificacion;
        }
        if (selectedImage == -1) {
            selectedImage = R.drawable.notificacion;
        }
        toggleButton(alreadySaved);
        isLoading=false;
    }
    public void checkReminderButtonAlpha(){
        checkButton();
        // Also requires isShowExpired on the program before the button is shown as saved.
        alreadySaved = p.getRemember()!=null && p.getRemember().isStatus() && CalendarUtils.isProgramAlreadySaved(context,p)&&p.isShowExpired() ;
        Log.e("ButtonUtils", "check rem: " + alreadySaved);
        toggleButtonAlpha(alreadySaved);
        isLoading=false;
    }
    public void checkRecordedButton(){
        checkButton();
        final MyRemote myRemote = MyRemote.getInstance(context);
        // Recorded state comes from MyRemote's local record list, keyed by the program id as text.
        alreadyRecorded = myRemote.isProgramAlreadyRecorded(String.valueOf(p.getIdProgram()));
        Log.e("ButtonUtils", "check rec: " + alreadyRecorded);
        if( normalImage == -1 )
            normalImage = R.drawable.notificacion;
        if( selectedImage == -1 )
            selectedImage = R.drawable.notificacion;
        toggleButton(alreadyRecorded);
        isLoading = false;
    }
    /**
     * Favorite state is shown through alpha, or the selected state of a labelled button. The
     * image ids are filled in but not applied by toggleButtonAlpha.
     */
    public void checkFavoriteButton(){
        checkButton();
        // By this point the favorite callback has flipped the program's flag, so the snapshot now
        // points the next tap the other way.
        alreadyFavorite = p.isUserFavorite();
        Log.e("ButtonUtils", "check fav: " + alreadyFavorite);
        if( normalImage == -1 )
            normalImage = R.drawable.favorito;
        if( selectedImage == -1 )
            selectedImage = R.drawable.favorito;
        toggleButtonAlpha(alreadyFavorite);
        isLoading = false;
    }

    public void checkLikeButton(){
        checkButton();
        // Re-reads the flag that likeCallback just flipped, so the next like() call goes in the
        // opposite direction.
        alreadyLike = p.isUserLike();
        if( normalImage == -1 )
            normalImage = R.drawable.like;
        if( selectedImage == -1 )
            selectedImage = R.drawable.like;
        toggleButtonAlpha(alreadyLike);
        isLoading = false;
    }

    /**
     * For an ImageButton, true shows the selected image with no filter and false the normal image
     * with a gray filter; any other view fails the cast and falls back to alpha 0.1 or 1.
     */
    private void toggleButton(boolean b) {
        if(b){
            try {
                ((ImageButton) button).setImageResource(selectedImage);
                ((ImageButton) button).clearColorFilter();
            }catch (ClassCastException e) {
                ViewHelper.setAlpha(button, .1f);
            }
        }else {
            try {
                ((ImageButton) button).setImageResource(normalImage);
                ((ImageButton) button).setColorFilter(Color.parseColor("#c5c5c5"));
            }catch (ClassCastException e) {
                ViewHelper.setAlpha(button, 1f);
            }
        }
    }

    /**
     * Active state is shown by dimming to alpha 0.1; inactive restores full opacity. A button
     * with a label is marked selected instead, so its text stays readable.
     */
    private void toggleButtonAlpha(boolean b) {
        if (button instanceof TextView) {
            button.setSelected(b);
        } else {
            ViewHelper.setAlpha(button, b ? .1f : 1f);
        }
    }

    public void checkReminderViewGroup() {
        // Needs the reminder group bound through beginRemind, and a Remember on the program; both
        // reminder success paths leave one in place before calling here.
        checkViewGroup(remindGroup);
        alreadySaved = p.getRemember().isStatus();
        // Swaps the icon and text between the "Dejar de recordar" and "Recordar" states.
        if( alreadySaved ) {
            ((ImageButton) remindGroup.findViewById(R.id.icon_recordar_preview)).setImageResource(R.drawable.btn_recordar_selected);
            ((TextView)remindGroup.findViewById(R.id.textView_previewRecordarStatus)).setText("Dejar de recordar");
        }else{
            ((ImageButton) remindGroup.findViewById(R.id.icon_recordar_preview)).setImageResource(R.drawable.btn_recordar_normal);
            ((TextView)remindGroup.findViewById(R.id.textView_previewRecordarStatus)).setText("Recordar");
        }
        isLoading=false;
    }

    public void checkFavoriteViewGroup() {
        // Needs the favorite group bound through beginFavorite; the icon and text switch between
        // the remove and add wording.
        checkViewGroup(favoriteGroup);
        alreadyFavorite = p.isUserFavorite();
        if( alreadyFavorite ) {
            ((ImageButton) favoriteGroup.findViewById(R.id.icon_favorito_preview)).setImageResource(R.drawable.btn_favorito_selected);
            ((TextView)favoriteGroup.findViewById(R.id.textView_previewFavoritoStatus)).setText("Eliminar de Favoritos");
        }else{
            ((TextView)favoriteGroup.findViewById(R.id.textView_previewFavoritoStatus)).setText("Agregar a Favoritos");
            ((ImageButton) favoriteGroup.findViewById(R.id.icon_favorito_preview)).setImageResource(R.drawable.btn_favorito_normal);
        }
        isLoading=false;
    }



    public void checkLikeViewGroup() {
        // Needs the like group bound through beginLike; the icon and text switch between "Ya no me
        // gusta" and "Me gusta".
        checkViewGroup(likeGroup);
        alreadyLike = p.isUserLike();
        if(alreadyLike){
            ((ImageButton) likeGroup.findViewById(R.id.icon_like_preview)).setImageResource(R.drawable.btn_megusta_selected);
            ((TextView)likeGroup.findViewById(R.id.textView_previewLikeStatus)).setText("Ya no me gusta");
        }else {
            ((ImageButton) likeGroup.findViewById(R.id.icon_like_preview)).setImageResource(R.drawable.btn_megusta_normal);
            ((TextView)likeGroup.findViewById(R.id.textView_previewLikeStatus)).setText("Me gusta");
        }
        isLoading=false;
    }

    /**
     * Asks for confirmation, then logs out on the server with the stored Facebook token, device id
     * and device token.
     */
    public void logout(){
        new AlertDialog.Builder(context)
                .setTitle("Cerrar Sesion")
                .setMessage("¿Realmente desea cerrar su session?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        context.core.users.logoutFacebook(Session.getTokenFacebook(context),
                                Session.getDeviceId(context),
                                1,
                                Session.getTokenDevice(context),
                                new Callback<NuncheeUser>() {
                                    @Override
                                    public void success(NuncheeUser user, Response response) {
                                        Log.e("we", "wa");
                                        // After a successful logout, the session is cleared,
                                        // LoginActivity opens with "logout" set to true, this
                                        // activity finishes and the social SDK session is closed.
                                        Session.clearData(context);
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        Bundle b = new Bundle();
                                        b.putBoolean("logout", true);
                                        intent.putExtras(b);
                                        context.startActivity(intent);
                                        context.finish();
                                        SocialUtil s = new SocialUtil(context);
                                        s.logout();
                                    }
                                    @Override
                                    public void failure(RetrofitError error) {
                                        try {
                                            Log.e(TAG, "error url: " + error.getUrl());
                                            Log.e(TAG, "error: " + error.getResponse().getReason());
                                            Log.e(TAG, "error status: " + error.getResponse().getStatus());
                                            Log.e(TAG, "error message: " + error.getMessage());
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                })
                .create().show();
    }
    ///////////////////////////
    //CALLBACKS
    ///////////////////////////
    private Callback<NuncheeGuide> likeCallback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide guide, Response response) {
            if(guide.getMessage().equals("OK")){ //SAVE
                // The new state is the inverse of the alreadyLike snapshot; the reply itself
                // carries no like state.
                p.setUserLike(alreadyLike? false : true);
                // Adjusts the counter locally, e.g. 10 likes become 11 when adding and 9 when
                // removing.
                int likes = p.getLike();
                if(addingLike) {
                    Toast.makeText(context, "Hemos guardado tu like", Toast.LENGTH_SHORT).show();
                    likes++;
                }else {
                    Toast.makeText(context, "Hemos removido tu like", Toast.LENGTH_SHORT).show();
                    likes--;
                }
                p.setLike(likes);
                // Refreshing re-reads the flag into alreadyLike and clears isLoading; the listener
                // is told LIKE only on an "OK" reply.
                if(button != null)
                    checkLikeButton();
                else
                    checkLikeViewGroup();
                if(onButtonClicked != null)
                    onButtonClicked.onButtonClicked(OnButtonClicked.WhichButton.LIKE);
            }else{ //NO SAVE
                Toast.makeText(context, "Hubo un problema agregando tu like", Toast.LENGTH_LONG).show();
            }
            // Cleared on both OK and non-OK replies, so a rejected request can be retried.
            isLoading=false;
        }
        @Override
        public void failure(RetrofitError error) {
            // A failed request only logs and clears the flag, with no toast to the user.
            try {
                Log.e(TAG, "error url: " + error.getUrl());
                Log.e(TAG, "error: " + error.getResponse().getReason());
                Log.e(TAG, "error status: " + error.getResponse().getStatus());
                Log.e(TAG, "error message: " + error.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            isLoading=false;
        }
    };
    /**
     * Shared by both favorite directions; addingFavorite picks the toast and the change that is
     * broadcast.
     */
    private Callback<NuncheeGuide> favoriteCallback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide guide, Response response) {
            if(guide.getMessage().equals("OK")){ //SAVE
                // The new state is the inverse of the alreadyFavorite snapshot taken before the
                // request.
                p.setUserFavorite(alreadyFavorite ? false : true);
                if (addingFavorite) //si estoy agregando a "favoritos"
                    Toast.makeText(context, "Favorito agregado", Toast.LENGTH_SHORT).show();
                else //si quiero eliminar de "favoritos"
                    Toast.makeText(context, "Favorito removido", Toast.LENGTH_SHORT).show();

                // Reports the change with its direction so other parts of the app can react to it.
                SystemUtils.notifyFavoriteChange(context,addingFavorite);

                // The refresh re-reads the flag into alreadyFavorite, so the next favorite() call
                // goes in the opposite direction.
                if(button != null)
                    checkFavoriteButton();
                else
                    checkFavoriteViewGroup();
                if (onButtonClicked != null)
                    onButtonClicked.onButtonClicked(OnButtonClicked.WhichButton.FAVORITE);
            }else {//NO SAVE
                Toast.makeText(context, "Hubo un problema agregando a favoritos", Toast.LENGTH_LONG).show();
            }
            isLoading=false;
        }
        @Override
        public void failure(RetrofitError error) {
            try {
                Log.e(TAG, "error url: " + error.getUrl());
                Log.e(TAG, "error: " + error.getResponse().getReason());
                Log.e(TAG, "error status: " + error.getResponse().getStatus());
                Log.e(TAG, "error message: " + error.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            isLoading=false;
        }
    };
    ///////////////////////////
    //EXTRA DECLARATION
    ///////////////////////////
    public interface OnButtonClicked {
        /**
         * REMIND comes from remind, FAVORITE and LIKE from their callbacks after an "OK" reply, FB
         * from the Facebook share methods, and TWITTER from tweet.
         */
        public enum WhichButton {REMIND, FAVORITE, LIKE, FB, TWITTER}
        ;
        /**
         * Called on the thread that runs the operation or the callback that fires it.
         */
        public void onButtonClicked(OnButtonClicked.WhichButton b);
    }
}
