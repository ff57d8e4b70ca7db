// Stands in for Firebase's com.google.firebase.FirebaseOptions: read from the string resources
// the google-services plugin writes (project_id).
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {

    private final String projectId;

    private FirebaseOptions(String projectId) {
        this.projectId = projectId;
    }

    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("project_id", "string", context.getPackageName());
        // A missing project_id gives a null ID, whereas Firebase returns null options when
        // google_app_id is missing.
        return new FirebaseOptions(id == 0 ? null : context.getString(id));
    }

    public String getProjectId() {
        return projectId;
    }
}
