/*
 * Handles Firebase Cloud Messaging events. On a new token it stores the token, posts it with a
 * device id for the logged-in user, and records in preferences whether the server accepted it. A
 * message is ignored unless a user is logged in. Otherwise its data payload is parsed by
 * typedMapping into a ScreenMapping whose content class depends on the screen id. A system
 * notification is posted when the push has a notification part, and an app broadcast with the
 * mapping, which may be null, is sent either way.
 */
package br.net.syvarex.proescol.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Enums.IntentFilters;
import br.net.syvarex.proescol.Enums.ScreenIds;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.ExternalLinkMapping;
import br.net.syvarex.proescol.Models.FCMToken;
import br.net.syvarex.proescol.Models.FinantialMapping;
import br.net.syvarex.proescol.Models.GradesMapping;
import br.net.syvarex.proescol.Models.NotificationsMapping;
import br.net.syvarex.proescol.Models.ODMapping;
import br.net.syvarex.proescol.Models.PRMapping;
import br.net.syvarex.proescol.Models.QuestionsMapping;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.listener.RedirectToContentReceiverO;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Random;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "FCMService";

    /**
     * Firebase calls this when the registration token changes.
     */
    @Override
    public void onNewToken(String token){
        super.onNewToken(token);
        Log.d(this.getClass().getSimpleName(), "FCM Refreshed token");
        sendRegistrationToServer(token);
    }

    /**
     * The token is stored before the user check, so it is kept even when no user is logged in.
     * fcmTokenSent ends true only after a 200 response whose body has no error; every other path
     * sets it false.
     */
    private void sendRegistrationToServer(String token) {
        LoginUserDAO loginUserDAO = new LoginUserDAO(getApplicationContext());
        User p = loginUserDAO.find();
        final AppPreferences preferences = new AppPreferences(getApplicationContext());

        preferences.setFcmToken(token);

        if (p != null) {
            FCMToken fcmToken = new FCMToken(p.getCode(), token);

            // A null or empty device id is replaced by a random UUID and stored, so later token
            // refreshes reuse the same id.
            if("".equals(preferences.getCellphoneId()) || preferences.getCellphoneId() ==null)
                preferences.setCellphoneId(UUID.randomUUID().toString());

            fcmToken.setDeviceId(preferences.getCellphoneId());

            APIClient client = APIClient.init(getApplicationContext());
            // The post is asynchronous. The callbacks run after this method returns and update the
            // preferences captured above.
            client.getApiService().postFcmToken(fcmToken).enqueue(new Callback<BaseResult<Object>>() {
                @Override
                public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                    // A 2xx code other than 200 also counts as not sent; for example, a 204
                    // reaches the false at the end.
                    if (response.isSuccessful() && response.code() == 200) {
                        BaseResult<Object> result = response.body();
                        // A 200 body that carries an error still marks the token as not sent.
                        if (result.getError() != null) {
                            preferences.setFcmTokenSent(false);
                            return;
                        }
                        preferences.setFcmTokenSent(true);
                        return;
                    }

                    preferences.setFcmTokenSent(false);
                }

                @Override
                public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                    // A network or conversion failure also marks the token as not sent.
                    preferences.setFcmTokenSent(false);
                }
            });

        } else {
            // No user is logged in, so nothing is posted.
            preferences.setFcmTokenSent(false);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LoginUserDAO userDAO = new LoginUserDAO(getApplicationContext());

        // Pushes that arrive with no logged-in user are dropped before any parsing, notification
        // or broadcast.
        if(userDAO.find() == null)
            return;

        Log.i(TAG, "push received");
        // Stays null when the push has no data payload or when the parse throws.
        ScreenMapping mapping = null;
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // "notificationToSendPriority" wins over "content". fieldForScreen records which key
            // the typed parse must read.
            String fieldForScreen = "content";
            // The mapping is only kept when the payload and its screen-specific content could be
            // parsed
            try {
            if(remoteMessage.getData().get("notificationToSendPriority") != null){
                fieldForScreen = "notificationToSendPriority";
            }
                mapping = typedMapping(remoteMessage.getData().get(fieldForScreen));
            }catch (Exception e){
                Crashlytics.logException(e);
                Log.e(FCMService.class.getSimpleName(), e.getMessage());
            }

            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        Log.i(TAG, remoteMessage.getNotification() != null? "ordering notification":"notification object is null");
        // A push with only a data payload posts no notification, but still sends the broadcast.
        if(remoteMessage.getNotification() != null)
            sendNotification(remoteMessage.getNotification(), mapping);

        // The broadcast is sent whether or not a notification was posted, and may carry a null
        // mapping.
        sendNotificationBroadcast(mapping);

    }


    /**
     * Parses a push payload, then parses it again with the mapping class of its screen id, so
     * that its content is that class and not a generic map.
     */
    public static ScreenMapping typedMapping(String payload) {
        // The first parse uses the raw class only to read screenId; its content is still Gson's
        // generic form.
        ScreenMapping parsedMapping = new Gson().fromJson(payload, ScreenMapping.class);

        // The screenId is matched against each enum's description(). An id that matches
        // none keeps the raw mapping. A missing payload or a null screenId throws here; the
        // callers catch it and keep no mapping.
        if(parsedMapping.getScreenId().equals(ScreenIds.GRADES.description())){
            // Each branch parses the full payload again. The anonymous TypeToken subclass keeps
            // the generic argument at runtime, so Gson builds the content as the concrete class.
            Type typeGrades = new TypeToken<ScreenMapping<GradesMapping>>(){}.getType();
            parsedMapping = new Gson().fromJson(payload, typeGrades);
        }else if(parsedMapping.getScreenId().equals(ScreenIds.FINANTIAL.description())){
            Type typeFinantial = new TypeToken<ScreenMapping<FinantialMapping>>(){}.getType();
            parsedMapping = new Gson().fromJson(payload, typeFinantial);
        }else if(parsedMapping.getScreenId().equals(ScreenIds.ONLINE_DIARY.description())){
            Type typeOD = new TypeToken<ScreenMapping<ODMapping>>(){}.getType();
            parsedMapping = new Gson().fromJson(payload, typeOD);
        }else if(parsedMapping.getScreenId().equals(ScreenIds.PEDAGOGICAL_RECORDS.description())){
            Type typePR = new TypeToken<ScreenMapping<PRMapping>>(){}.getType();
            parsedMapping = new Gson().fromJson(payload, typePR);
        }else if(parsedMapping.getScreenId().equals(ScreenIds.NOTIFICATIONS.description())){
            Type typeNotifications = new TypeToken<ScreenMapping<NotificationsMapping>>(){}.getType();
            parsedMapping = new Gson().fromJson(payload, typeNotifications);
        }else if(parsedMapping.getScreenId().equals(ScreenIds.EXTERNAL_LINK.description())){
            Type typeExternalLink = new TypeToken<ScreenMapping<ExternalLinkMapping>>(){}.getType();
            parsedMapping = new Gson().fromJson(payload, typeExternalLink);
        }else if(parsedMapping.getScreenId().equals(ScreenIds.ANSWERS.description())){
            Type typeQuestionnary = new TypeToken<ScreenMapping<QuestionsMapping>>(){}.getType();
            parsedMapping = new Gson().fromJson(payload, typeQuestionnary);
        }
        return parsedMapping;
    }


    /**
     * Any receiver registered for the NEW_NOTIFICATION action gets the mapping under the extra
     * "notification".
     */
    private void sendNotificationBroadcast(ScreenMapping mapping) {

        Intent intent = new Intent(IntentFilters.NEW_NOTIFICATION.desc());

        intent.putExtra("notification", mapping);

        sendBroadcast(intent);
    }


    private void sendNotification(RemoteMessage.Notification notification, ScreenMapping mapping) {

        // The random value is both the PendingIntent request code and the notification id, so
        // separate pushes get separate notifications and tap intents. Two pushes that draw the
        // same value share the id, and the later one replaces the earlier.
        Random r = new Random();
        Integer requestCode = r.nextInt();

        Log.i(TAG, "mapping is Null ?");

        PendingIntent intentContent = null;
        // Without a mapping, no tap action is attached to the notification.
        if(mapping != null){
            Intent it = null;

            // From Android O, implicit broadcasts do not reach manifest receivers, so the intent
            // names the receiver class. Earlier versions use the action string.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                it = new Intent(this, RedirectToContentReceiverO.class);
            else{
                it = new Intent();
                it.setAction(IntentFilters.REDIRECT_TO_CONTENT.desc());
            }

            it.putExtra("redirectToContent", mapping);
            it.putExtra("appPackageFilter", getPackageName());

            // FLAG_ONE_SHOT lets the pending intent be sent only once.
            intentContent = PendingIntent.getBroadcast(this, requestCode, it, PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The color must be a string that Color.parseColor accepts. Otherwise it throws, nothing
        // is posted, and onMessageReceived also skips the broadcast that follows.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(Color.parseColor(notification.getColor()))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                .setContentIntent(intentContent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On O and later a notification needs a channel. The id given to the builder must equal
        // the id of the channel created here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("br.net.syvarex.portinari_notification_channel", "Avisos", importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);

            builder.setChannelId("br.net.syvarex.portinari_notification_channel");

            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Posting under the same random id ties this notification to its pending intent's request
        // code.
        notificationManager.notify(requestCode, builder.build());
    }
}
