/*
 * Shows a premium subscription screen with a feature slider, a confetti burst, monthly and annual
 * subscription cards, and an optional countdown banner for a limited offer. onCreate sets up the
 * views, creates the billing helpers and binds the products from what BillingManager already
 * holds. onStart registers the two listeners and either queries purchases at once or starts a
 * billing connection; a successful query binds all products again. A tap on a product card passes
 * through startPurchase, which requires a signed-in account before launching the store purchase
 * flow. The purchase listener then switches among the content, loading and success layouts.
 */
package torraria.rapbattle.activitys.premium;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torraria.rapbattle.R;

import torraria.rapbattle.activitys.BaseAppActivity;
import torraria.rapbattle.activitys.usuarios.login.LoginActivity;
import torraria.rapbattle.frontelements.ProductoSuscripcionView;

import app.core.error.ErrorDialogs;
import app.config.Language;
import app.account.AccountSession;
import app.billing.BillingCallback;
import app.billing.BillingManager;
import app.billing.PurchaseListener;
import app.billing.offers.Oferta;
import app.billing.offers.OfertasManager;
import app.billing.product.Product;
import app.billing.product.ProductType;
import app.billing.product.StoreProduct;
import app.model.NavigationManager;
import app.settings.SettingsKt;
import app.ui.suscripcion.SuscripcionFeatures2Fragment;
import app.ui.suscripcion.SuscripcionFeaturesFragment;
import app.ui.dialog.OkDialog;
import app.process.chain.BaseProcess;
import app.util.Converter;
import app.util.StringUtils;
import app.util.date.DateTime;
import app.util.date.DateValue;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import nl.dionsegijn.konfetti.KonfettiView;

public class SuscripcionPremiumActivity extends BaseAppActivity {

    /**
     * Created in initHelpers, registered with BillingManager in onStart and removed in onStop, so
     * its callbacks only reach a started activity.
     */
    private PremiumPurchaseListener purchaseListener;
    private BillingCallback billingListener;

    private BillingManager billingManager;
    /**
     * Stays null until an offer banner is shown; kept so a later banner or onStop can cancel the
     * running countdown.
     */
    private CountDownTimer offerTimer = null;

    /**
     * Constructor
     */
    public SuscripcionPremiumActivity() {
        super(R.layout.activity_suscripcion_premium);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Back navigation goes through NavigationManager rather than finishing the activity
        // directly.
        toolbar.setNavigationOnClickListener(v -> NavigationManager.getInstance().goBack());
    }

    /**
     * Must run before any bind method or startPurchase, because those read billingManager;
     * onCreate calls it before binding for this reason.
     */
    private void initHelpers() {
        purchaseListener=new PremiumPurchaseListener();
        billingListener=new BillingStateListener();
        billingManager=BillingManager.getInstance();

    }

    private void setupConfetti() {
        KonfettiView viewKonfetti = findViewById(R.id.viewKonfetti);
        // Posted so the view has been laid out and getWidth returns its measured width, not zero.
        viewKonfetti.post(()->{
            nl.dionsegijn.konfetti.ParticleSystem c = viewKonfetti.build();
            int colorWhite = ContextCompat.getColor(context, R.color.doradoRF);
            int colorBlack = ContextCompat.getColor(context, R.color.verde);
            int rgbTest = ContextCompat.getColor(context, R.color.rojoRF);
            c.addColors(colorWhite, colorBlack, rgbTest);
            c.setDirection(0.0, 359.0);
            c.setSpeed(1f, 3f);
            c.setFadeOutEnabled(true);
            c.setTimeToLive(2000L);
            c.addShapes(nl.dionsegijn.konfetti.models.Shape.RECT);
            c.addSizes(new nl.dionsegijn.konfetti.models.Size(6, 5f * 1f));
            // Emits across a band from just under half the view width to its full width, between 5
            // and 50 pixels down.
            c.setPosition((viewKonfetti.getWidth() - 10) / 2f, viewKonfetti.getWidth() + 0f, 5f, 50f);
            // Streams 100 particles per second for 3 seconds; each particle lives 2 seconds and
            // fades out.
            c.streamFor(100, 3000L);
        });
    }

    /**
     * Comprobamos si existe alguna oferta, para mostrar el banner.
     */
    private void showOfferBanner(){
        TextView tvTituloOferta=findViewById(R.id.tvTituloOfertaLimitada);
        TextView tvTiempoOferta=findViewById(R.id.tvTiempoOfertaLimitada);
        // With no current offer, both banner texts are hidden and no timer is started, so an
        // earlier countdown keeps running only if one had been started before.
        Oferta oferta= OfertasManager.instance.getCurrentOffer();
        if(oferta==null) {
            tvTituloOferta.setVisibility(View.GONE);
            tvTiempoOferta.setVisibility(View.GONE);
        }else{
            tvTituloOferta.setVisibility(View.VISIBLE);
            tvTiempoOferta.setVisibility(View.VISIBLE);
            startOfferTimer(oferta.getEndDate());
        }
    }

    /**
     * Inicializamos la visualizacion/configuracion del producto anual
     */
    private void bindAnnualProduct(){
        ProductoSuscripcionView compraAnual= findViewById(R.id.productoAnual);
        // Either product may be null when the store has not returned it; the annual card is filled
        // in and given click handlers only when the annual product exists.
        Product productoAnual= billingManager.getPurchase(ProductType.SUS_ANUAL);
        Product productoMensual=billingManager.getPurchase(ProductType.SUS_MENSUAL);
        compraAnual.setTipoProducto(ProductType.SUS_ANUAL);

        if(productoAnual!=null){
            String simboloMoneda=productoAnual.getCurrencySymbol();
            // Shows the annual price as a monthly figure, cut to two decimals by roundPrice; for
            // example, an effective price of 99.99 gives 99.99 / 12 = 8.3325, shown as "8.33"
            // followed by the currency symbol.
            compraAnual.setPrecio(roundPrice(productoAnual.getEffectivePriceValue() / 12) + " " + simboloMoneda);
            //Si hay una oferta se muestra.
            Oferta oferta=productoAnual.getOffer();
            if(oferta!=null){
                compraAnual.showOferta(oferta, ProductType.SUS_ANUAL);
                Product productoBase=productoAnual.getBaseProduct();
                if(productoBase!=null) {
                    // The first struck-through price is the base annual price per month, worked
                    // out the same way as the main price.
                    compraAnual.setPrecioTachado(roundPrice(productoBase.getEffectivePriceValue() / 12) + " " + simboloMoneda);
                    if (productoMensual != null) {
                        //Si el baseProduct es null pongo directamente el producto.
                        productoBase=productoMensual.getBaseProduct()!=null ? productoMensual.getBaseProduct() : productoMensual;
                        compraAnual.setPrecioTachado2(productoBase.getPriceText());
                    }
                }
            }else{
                //NO HAY OFERTA
                compraAnual.showAhorra();
                // Without an offer the card shows its savings label, with the regular monthly
                // price struck through for comparison.
                if (productoMensual != null) {
                    //Si el baseProduct es null pongo directamente el producto.
                    Product pb=productoMensual.getBaseProduct()!=null ? productoMensual.getBaseProduct() : productoMensual;
                    compraAnual.setPrecioTachado(pb.getPriceText());
                }
            }

            String preciototalanual = productoAnual.getPriceText();
            String prePeriodoGratisOEspecial= productoAnual.getIntroPriceText();

            // With no intro price, the billing line states the full annual price; with an intro
            // price but no cycle count, no billing description is set at all.
            if(StringUtils.isBlank(prePeriodoGratisOEspecial)){
                compraAnual.setDescripcionFacturacion(getString(R.string.facturado_anualemente,preciototalanual));
            }else {
                Integer numPeriodos=productoAnual.getIntroCycles();
                if(numPeriodos!=null)
                    compraAnual.setDescripcionFacturacion(getString(R.string.desc_facturacion_anual_con_periodos, prePeriodoGratisOEspecial, Converter.longToString(numPeriodos), preciototalanual));
            }

            TextView tvDescPruebaGratuitaAnual = findViewById(R.id.tvDescPruebaGratuitaAnual);
            TextView tvSerPremium = findViewById(R.id.tvSerPremium);
            // A non-blank free trial period changes the main button text and shows a description
            // that names the intro price if there is one, otherwise the full annual price.
            if (StringUtils.isNotBlank(productoAnual.getFreeTrialPeriod())) {
                tvSerPremium.setText(R.string.activar_prueba_gratuita);
                //Mostramos el texto de la prueba gratuita.
                tvDescPruebaGratuitaAnual.setText(getString(R.string.prueba_gratuita_desc,(StringUtils.isNotBlank(prePeriodoGratisOEspecial))? prePeriodoGratisOEspecial : preciototalanual));
                tvDescPruebaGratuitaAnual.setVisibility(View.VISIBLE);
            } else {
                tvSerPremium.setText(R.string.quiero_premium);
                tvDescPruebaGratuitaAnual.setVisibility(View.GONE);
            }

            //Listener a la vista de la suscripcion
            compraAnual.setOnClickListener(v -> startPurchase(productoAnual));
            // The main subscribe button always buys the annual product, and it is only wired when
            // that product exists.
            findViewById(R.id.btnSuscribirse).setOnClickListener(v -> startPurchase(productoAnual));
        }
    }

    /**
     * Inicializamos la visualizacion/configuracion del producto mensual.
     */
    private void bindMonthlyProduct(){
        ProductoSuscripcionView productoSuscripcionMensual= findViewById(R.id.productoMensual);
        Product productoMensual= billingManager.getPurchase(ProductType.SUS_MENSUAL);
        productoSuscripcionMensual.setTipoProducto(ProductType.SUS_MENSUAL);

        if(productoMensual!=null){
            //Si hay una oferta se muestra.
            Oferta oferta=productoMensual.getOffer();
            if(oferta!=null){
                productoSuscripcionMensual.showOferta(oferta, ProductType.SUS_MENSUAL);
                Product productoBase=productoMensual.getBaseProduct();
                if(productoBase!=null) {
                    // For the monthly card the struck-through price is the base product's
                    // effective price text, not divided as on the annual card.
                    productoSuscripcionMensual.setPrecioTachado(productoBase.getEffectivePriceText());
                }
            }
            //Ponemos el precio efectivo.
            productoSuscripcionMensual.setPrecio(productoMensual.getEffectivePriceText());

            //Miramos si tiene periodos para mostrarlo.
            Integer numPeriodos=productoMensual.getIntroCycles();
            // Intro cycles decide the billing text: none gives the plain monthly line, and a count
            // gives a line with that count and the regular price.
            if(numPeriodos==null) {
                productoSuscripcionMensual.setDescripcionFacturacion(getString(R.string.facturado_mensualmente));
            }else {
                productoSuscripcionMensual.setDescripcionFacturacion(getString(R.string.desc_facturacion_mensual_con_periodos, Converter.longToString(numPeriodos), productoMensual.getPriceText()));
            }
        }
        //Listener a la vista de la suscripcion
        productoSuscripcionMensual.setOnClickListener(view -> startPurchase(productoMensual));
    }

    /**
     * Same order as in onCreate; used after a successful purchase query so prices and offers
     * reflect the latest store data.
     */
    private void bindAllProducts() {
        bindMonthlyProduct();
        bindAnnualProduct();
        showOfferBanner();
    }

    /**
     * Preparamos y configuramos el Pager para que muestre el slider con las caracteristicas destacadas
     */
    private void setupPager(){
        ViewPager viewPager =findViewById(R.id.viewpager);
        PremiumPagerAdapter adapter=new PremiumPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        CircleIndicator indicator=findViewById(R.id.indicator);
        // The indicator takes its page count from the adapter, so changing
        // PremiumPagerAdapter.pageCount also changes the dots.
        indicator.setViewPager(viewPager);
    }

    /**
     * Turns milliseconds into the largest units that apply, with each smaller unit shown modulo
     * its range; for example, 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, shown as "1
     * <day word> 1h 01min 01s". Exactly zero falls through to "0s", while a negative value returns
     * the fixed text "00 s".
     */
    private String formatCountdown(long remainingTime){
        if(remainingTime<0){
            return "00 s";
        }
        long remainingSeconds=remainingTime/1000;
        long remainingMinutes=remainingSeconds/60;
        long remainingHours=remainingMinutes/60;
        long remainingDays=remainingHours/24;
        // The locale from the app language setting drives String.format, so digits follow the
        // user's chosen language.
        Language lang= SettingsKt.getLanguage(context);

        if(remainingDays>0){
            String diasSing =(remainingDays==1L) ? getString(R.string.txt_dia) : getString(R.string.txt_dias);
            return String.format(lang.getLocale(), "%d %s %dh %02dmin %02ds", remainingDays,diasSing, remainingHours%24, remainingMinutes%60, remainingSeconds%60);
        }else if(remainingHours>0){
            return String.format(lang.getLocale(), "%dh %02dmin %02ds", remainingHours%24, remainingMinutes%60, remainingSeconds%60);
        }else if(remainingMinutes>0){
            return String.format(lang.getLocale(), "%dmin %02ds", remainingMinutes%60, remainingSeconds%60);
        }else{
            return String.format(lang.getLocale(), "%ds", remainingSeconds%60);
        }
    }

    /**
     * Muestra ventana informativa de que debe iniciar sesion en la aplicacion para poder utilizar el servicio.
     */
    private void showLoginPrompt() {
        OkDialog loginDialog=new OkDialog(context, R.string.inicio_sesion_titulo, R.string.inicio_sesion_msg_suscripcion, R.drawable.ilustracion_no_login);
        loginDialog.setButtonText(R.string.txt_login);
        loginDialog.setListener(()->{
            NavigationManager.getInstance().navigate(LoginActivity.class);
            loginDialog.dismiss();
        });
        loginDialog.show();
    }

    /**
     * Inicia el proceso de compra.
     * @param product : Producto que quiere adquirir el usuario.
     */
    private void startPurchase(Product product) {
        // With no signed-in account, no purchase is tried and the login prompt is shown instead.
        AccountSession currentUser = AccountSession.getCurrent();
        if (currentUser != null) {
            // Only a StoreProduct carries the store SKU details the purchase flow needs, and the
            // account uid is passed with them.
            if(product instanceof StoreProduct)
                billingManager.launchPurchaseFlow(this, ((StoreProduct) product).getSkuDetails(),currentUser.getUid());
            else
                ErrorDialogs.show(context,R.string.ups,R.string.error_suscripcion,R.drawable.ilustracion_error_general);
        } else {
            showLoginPrompt();
        }
    }

    /**
     * Inicia el timer de la oferta limitada y actualiza el campo de tiempo de la oferta limitada.
     * @param endDate : Fecha de finalizacion de la oferta.
     */
    private void startOfferTimer(DateTime endDate){
        TextView tvTiempoOferta=findViewById(R.id.tvTiempoOfertaLimitada);
        // Cancelling first keeps a single timer writing to the text view when the banner is shown
        // again after a refresh.
        if (offerTimer!=null)
            offerTimer.cancel();
        DateValue hoy=DateTime.current();
        long remainingTime=endDate.getMillis() - hoy.getMillis();
        // The text is set once before the timer starts, so the banner shows a value before the
        // first tick.
        tvTiempoOferta.setText(getString(R.string.queda_tiempo_oferta, formatCountdown(remainingTime)));
        // Ticks once a second with the remaining milliseconds; when the end date has already
        // passed, the remaining time is negative and the text set above reads "00 s".
        offerTimer=new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTiempoOferta.setText(getString(R.string.queda_tiempo_oferta, formatCountdown(millisUntilFinished)));
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private double roundPrice(double priceValue) {
        // Cuts rather than rounds: multiplying by 100, truncating to int toward zero, then
        // dividing by 100 turns 8.3399 into 8.33.
        return ((int) (priceValue * 100)) / 100D;
    }

    private class PremiumPurchaseListener implements PurchaseListener {
        /**
         * Metodo invocado al actualizar las compras.
         * @param purchases : Compras realizadas.
         */
        @Override
        public void onPurchasesUpdated(List<? extends com.android.billingclient.api.Purchase> purchases) {
            //Mostramos el progreso de carga.
            findViewById(R.id.lyContentPremium).setVisibility(View.GONE);
            findViewById(R.id.lyContentPremiumOk).setVisibility(View.GONE);
            findViewById(R.id.lyContentPremiumCargando).setVisibility(View.VISIBLE);
        }

        @Override
        public void onBillingError(int result) {
            //0: compra correcta; 1 no muestra nada; el resto muestra el error
            if(result==0){
                findViewById(R.id.lyContentPremium).setVisibility(View.GONE);
                findViewById(R.id.lyContentPremiumCargando).setVisibility(View.GONE);
                findViewById(R.id.lyContentPremiumOk).setVisibility(View.VISIBLE);
                // The success screen's button leaves this activity through NavigationManager.
                findViewById(R.id.btValePremiumOK).setOnClickListener(v -> NavigationManager.getInstance().goBack());
            }else if(result!=1){
                findViewById(R.id.lyContentPremiumCargando).setVisibility(View.GONE);
                findViewById(R.id.lyContentPremiumOk).setVisibility(View.GONE);
                // On failure the product layout comes back, so the user can try again after the
                // error dialog.
                findViewById(R.id.lyContentPremium).setVisibility(View.VISIBLE);
                ErrorDialogs.show(context,R.string.ups,R.string.error_compra_suscripcion,R.drawable.ilustracion_error_general);
            }
        }
    }

    private class BillingStateListener implements BillingCallback{
        @Override
        public void refreshPurchases() {
            // Products are bound again only on success; a failed query leaves the current cards as
            // they are.
            BaseProcess process=billingManager.queryPurchases();
            process.registerSuccess(bs -> bindAllProducts());
            process.start();
        }

        @Override
        public void onDisconnected() {
        }
    }

    private static class PremiumPagerAdapter extends FragmentPagerAdapter {
        /**
         * Static, so it is shared by all adapters; getItem is only asked for positions 0 to
         * pageCount - 1, which leaves the default branch for other values.
         */
        static int pageCount=2;

        private PremiumPagerAdapter(FragmentManager fragmentManager) {
            //1: solo el fragment visible pasa a RESUMED
            super(fragmentManager,1);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0: return new SuscripcionFeaturesFragment();
                case 1: return new SuscripcionFeatures2Fragment();
                default:
                    return new SuscripcionFeaturesFragment();
            }
        }
    }

    @Override
    public void onAction() {
        super.onAction();
        // Reuses the purchase refresh, so this action queries purchases and binds the product
        // cards again when the query succeeds.
        billingListener.refreshPurchases();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        setupPager();
        // The confetti plays once when the screen is created, not on each onStart.
        setupConfetti();

        initHelpers();

        // Binds from data BillingManager already holds, so the cards show something before the
        // query started in onStart finishes.
        bindMonthlyProduct();
        bindAnnualProduct();

        //Mostramos el banner de cuenta atras
        showOfferBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //añadimos los listeners de facturación.
        billingManager.addPurchaseListener(billingListener);

        // The two listeners are paired with the two registration calls as written here, and onStop
        // removes each one through the matching remove call.
        billingManager.addStateListener(purchaseListener);

        // When already connected, purchases are queried right away; otherwise only a connection is
        // started here.
        if (billingManager.isConnected())
            billingListener.refreshPurchases();
        else
            billingManager.startConnection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown while the screen is not visible; it is started again only when
        // showOfferBanner runs after a refresh.
        if (offerTimer!=null)
            offerTimer.cancel();
        billingManager.removePurchaseListener(billingListener);
        billingManager.removeStateListener(purchaseListener);
    }


}
