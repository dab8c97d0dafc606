package jp.co.mellenex.common;

import android.content.Context;

public class RemoteNotificationManager
        extends MyFirebaseMessagingService {

    /**
     * Logging tag.
     */
    static final String TAG2 = "RemoteNotificationManager";

    /**
     * Interface for receiving events about the token.
     */
    private final TokenListener

    listener;

    /**
     * Last registered token.
     */
    public String

    token;

    /**
     * Context.
     */
    public final Context

    context;

    /**
     * Sender ID saved together with the token.
     */
    public final String

    senderId;

    /**
     * Constructor.
     *
     * @param context  Context.
     * @param listener Interface for receiving events about the token.
     * @param senderId Sender ID.
     */
    public RemoteNotificationManager(Context context,
                                     TokenListener listener, String senderId) {
        // token starts null, so the first update after construction always counts as a
        // registration.
        this.context = context;
        this.listener = listener;
        this.senderId = senderId;
    }

    /**
     * Checks the {@code token} and notifies the {@link #listener} of the
     * update.
     *
     * @param updatedToken Most recent token.
     */
    void updateToken(String updatedToken) {
        // check if the token is changed
        if (token == null || !token.equals(updatedToken)) {
            // The token is saved only when it differs from the last one, and before any listener
            // is told.
            logMessage(updatedToken);

            // notify the listener
            if (token == null) {
                // Every listener call is guarded, so a null listener only skips notifications;
                // tokens are still saved and kept.
                if (listener != null) {
                    listener.onTokenRegistered(updatedToken);
                }
            } else {
                // token still holds the previous value here, so listeners receive old then new.
                if (listener != null) {
                    listener.onTokenChanged(token, updatedToken);
                }
            }

            // set the current token
            token = updatedToken;
            // onTokenReady fires on every update, changed or not, and always after registered or
            // changed.
            if (listener != null) {
                listener.onTokenReady(token);
            }
        } else {
            if (listener != null) {
                listener.onTokenReady(updatedToken);
            }
        }
    }

    /**
     * Saves the token together with the {@code senderId}.
     *
     * @param message Most recent token.
     */
    private void logMessage(String message) {
        TokenStore.saveToken(context, senderId, message);
    }

    @Override
    public final void a(String token) {
        super.a(token);

        // Each new token from the service goes through the same comparison as the instance-id
        // result.
        updateToken(token);
    }
}
