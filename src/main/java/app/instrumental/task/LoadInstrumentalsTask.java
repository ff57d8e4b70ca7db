/*
 * Reads every instrumental row from the default Realm and reports them as an array of
 * Instrumental, in the order the results return them; an empty table gives an empty array.
 */
package app.instrumental.task;

import torraria.rapbattle.baseddatos.tablas.StrInstrumentales;

import app.process.chain.BaseProcess;

import app.beat.Instrumental;

import io.realm.Realm;
import io.realm.RealmResults;

public class LoadInstrumentalsTask extends BaseProcess<Instrumental[]> {
    
    public LoadInstrumentalsTask() {
        
    }
    
    @Override
    protected void doProcess() {
        RealmResults<StrInstrumentales> entities = Realm.getDefaultInstance()
                .where(StrInstrumentales.class)
                .findAll();
        int size = entities.size();
        Instrumental[] instrumentals = new Instrumental[size];
        for (int i = 0; i < size; i++) {
            instrumentals[i] = new Instrumental(entities.get(i));
        }
        succeed(instrumentals);
    }
}
