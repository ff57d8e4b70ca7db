/*
 * Looks up the first instrumental whose fileUrl equals the given code and reports it wrapped as an
 * Instrumental, or null when no row matches.
 */
package app.instrumental.task;

import torraria.rapbattle.baseddatos.tablas.StrInstrumentales;

import app.process.chain.BaseProcess;

import app.beat.Instrumental;

import io.realm.Realm;

public class FindInstrumentalByCodeTask extends BaseProcess<Instrumental> {
    
    private String code;
    
    public FindInstrumentalByCodeTask(String code) {
        this.code = code;
    }
    
    @Override
    protected void doProcess() {
        StrInstrumentales entity = Realm.getDefaultInstance()
                .where(StrInstrumentales.class)
                .equalTo("fileUrl", code)
                .findFirst();
        if (entity != null) {
            succeed(new Instrumental(entity));
        } else {
            // A missing match still counts as success, so callers must check for null.
            succeed(null);
        }
    }
}
