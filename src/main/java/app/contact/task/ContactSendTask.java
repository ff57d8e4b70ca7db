/*
 * Sends a ContactMessage to the "contactar" Firebase callable function and reports the outcome
 * through the BaseProcess succeed and fail pair. The message goes through Gson into a JSON string,
 * then into a JSONObject that becomes the call data. The function's reply is ignored, and success
 * carries null.
 */
package app.contact.task;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.gson.Gson;

import app.contact.model.ContactMessage;

import app.process.chain.BaseProcess;

import org.json.JSONObject;

public class ContactSendTask extends BaseProcess<Void> {

    private final ContactMessage message;

    public ContactSendTask(ContactMessage message) {
        this.message = message;
    }


    @Override
    protected void doProcess() {
        // Stays null when the conversion throws, and that null is what skips the call below after
        // fail has already been reported.
        JSONObject json = null;
        try {
            String gson = new Gson().toJson(message);
            json = new JSONObject(gson);
        } catch (Throwable e) {
            fail(e);
        }
        if (json != null) {
            FirebaseFunctions functions = FirebaseFunctions.getInstance();
            // Completion arrives later on the listeners, so doProcess returns before either
            // succeed or fail is called.
            functions
                    .getHttpsCallable("contactar")
                    .call(json)
                    .addOnSuccessListener(new OnSuccessListener<HttpsCallableResult>() {
                        @Override
                        public void onSuccess(HttpsCallableResult httpsCallableResult) {
                            ContactSendTask.this.succeed(null);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            ContactSendTask.this.fail(e);
                        }
                    });
        }
    }
}
