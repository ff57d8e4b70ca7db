/*
 * Picks a random instrumental, trying not to return the current one, and reports it; when the
 * query matches no rows, the caller's current instrumental is returned unchanged.
 */
package app.instrumental.task;

import torraria.rapbattle.baseddatos.tablas.StrInstrumentales;

import app.process.chain.BaseProcess;

import app.beat.Instrumental;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Realm;

public class RandomInstrumentalTask extends BaseProcess<Instrumental> {
    
    private Instrumental current;
    private boolean premiumOnly;
    
    public RandomInstrumentalTask(Instrumental current, boolean premiumOnly) {
        this.current = current;
        this.premiumOnly = premiumOnly;
    }
    
    @Override
    protected void doProcess() {
        RealmQuery<StrInstrumentales> query = Realm.getDefaultInstance()
                .where(StrInstrumentales.class);
        if (premiumOnly) {
            query.not();
            query.equalTo("favorite", true);
        }
        RealmResults<StrInstrumentales> entities = query.findAll();
        if (entities.isEmpty()) {
            // current may itself be null here, so the result can be null.
            succeed(current);
            return;
        }
        // Math.random is in [0, 1), so with 5 rows the product stays below 5 and truncates to an
        // index from 0 to 4.
        int i = (int) (Math.random() * entities.size());
        StrInstrumentales entity = entities.get(i);
        if (current == null) {
            succeed(new Instrumental(entity));
            return;
        }
        // Pick again (at most 10 times) while the pick is the current instrumental
        for (int j = 0; (entity == null ? 0 : entity.getInstrumentalId()) == current.getId()
                && j < 10; j++) {
            i = (int) (Math.random() * entities.size());
            entity = entities.get(i);
        }
        // If ten retries all hit the current id, the last pick is kept anyway, so a table holding
        // only the current instrumental returns it.
        succeed(new Instrumental(entity));
    }
}
