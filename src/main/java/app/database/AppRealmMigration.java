/*
 * Upgrades the local Realm schema one step at a time, starting from the stored version. The steps
 * are, in order: adding isPremium to StrInstrumentales, creating StrVideos and adding the battle
 * fields to StrGrabaciones, then adding isPublicado to StrVideos and isFavorito to
 * StrInstrumentales.
 */
package app.database;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

public class AppRealmMigration implements RealmMigration {

    /**
     * The get-then-null check skips the step when the class is absent from the schema, instead of
     * calling addField on null.
     */
    private void addInstrumentalPremiumField(RealmSchema schema) {
        RealmObjectSchema instrumentalSchema = schema.get("StrInstrumentales");
        if (instrumentalSchema != null) {
            instrumentalSchema.addField("isPremium", boolean.class);
        }
    }

    private void createVideoSchema(RealmSchema schema) {
        schema.create("StrVideos")
                .addField("idVideo", long.class, FieldAttribute.PRIMARY_KEY)
                .addField("fichero", String.class)
                .addField("nombre", String.class)
                .addField("autor", String.class)
                .addField("fecha", Date.class)
                .addField("modoBatalla", String.class)
                .addField("timeBatalla", String.class)
                .addField("estimuloBatalla", String.class);

        RealmObjectSchema grabacionSchema = schema.get("StrGrabaciones");
        if (grabacionSchema != null) {
            grabacionSchema.addField("modoBatalla", String.class)
                    .addField("timeBatalla", String.class)
                    .addField("estimuloBatalla", String.class);
        }
    }

    /**
     * Relies on StrVideos already existing, either from an earlier install or from
     * createVideoSchema run just before it in the fall-through.
     */
    private void addVideoPublishedFields(RealmSchema schema) {
        RealmObjectSchema videoSchema = schema.get("StrVideos");
        if (videoSchema != null) {
            videoSchema.addField("isPublicado", boolean.class);
        }

        RealmObjectSchema instrumentalSchema = schema.get("StrInstrumentales");
        if (instrumentalSchema != null) {
            instrumentalSchema.addField("isFavorito", boolean.class);
        }
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // Cases fall through so every later migration step runs as well
        switch ((int) oldVersion) {
            case 0:
                addInstrumentalPremiumField(schema);
            case 1:
                createVideoSchema(schema);
            case 2:
                addVideoPublishedFields(schema);
        }
    }

}
