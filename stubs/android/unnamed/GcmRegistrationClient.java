// Stand-in for Google Cloud Messaging's client (GoogleCloudMessaging): registration hands back a
// token derived from the install id, which the app reports with user/device; message intents are
// typed the way GCM types them.
package unnamed;

import java.io.IOException;

import android.content.Context;
import android.content.Intent;

public class GcmRegistrationClient {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GcmRegistrationClient instance;

    private final Context context;

    private GcmRegistrationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GcmRegistrationClient getInstance(Context context) {
        if (instance == null) {
            instance = new GcmRegistrationClient(context);
        }
        return instance;
    }

    /** Blocking in the real client; returns the registration token for this install. */
    public String register(String senderId) throws IOException {
        // senderId is ignored and nothing is ever thrown, whereas GoogleCloudMessaging.register
        // contacts Google's servers and throws IOException when registration fails.
        return "gcm-" + new UdidProvider(context).getUdid();
    }

    /** "send_error" / "deleted_messages" from the intent's message_type, else "gcm". */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
