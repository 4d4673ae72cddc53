/*
 * Runs the lottery game's home screen. On start it copies the 54 card images and audio clips from
 * app resources into a private folder and records each card's file names in the "datos"
 * preferences. It also starts ads for users without the premium flag and opens a Play Billing
 * connection that loads store prices. Buttons and the navigation drawer open the game modes, card
 * selectors and dialogs for registration, account recovery, deck speed and instructions. Those
 * preferences hold the shared state: user name, email, premium flag, points and three card slots,
 * which Retrofit callbacks and purchase handling write and the views read back. Purchases go from
 * compra through the billing listener to onPurchasesUpdated, which consumes them and lets
 * consumoCompra grant the item, while points earned elsewhere are flagged in Constantes and pushed
 * to the server in onRestart.
 */
package com.valnerio.loteria;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valnerio.activity.modos.ActivityAutomaticoStorage;
import com.valnerio.activity.modos.ActivityCreacionDeCartas;
import com.valnerio.activity.modos.ActivityLaMejorCarta;
import com.valnerio.activity.modos.ActivityManualStorage;
import com.valnerio.activity.modos.ActivityRandomAutomatico;
import com.valnerio.activity.modos.ActivityTrampa;
import com.valnerio.activity.modos.ModoFamiliar;
import com.valnerio.activity.modos.Records;
import com.valnerio.activity.seleccionador.CartasActivity;
import com.valnerio.activity.seleccionador.SeleccionadorCarta;
import com.valnerio.clases.genericas.ImagenBaraja;
import com.valnerio.constante.Constantes;
import com.valnerio.webservices.WebServiceClient;
import com.valnerio.webservices.data.model.RespuestaApiPuntos;
import com.valnerio.webservices.data.model.RespuestaApiUsuario;
import com.valnerio.webservices.data.model.RespuestaApiUsuarioAnterior;
import com.valnerio.webservices.data.remote.ApiUtils;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own purchase listener and its own drawer item listener, so billing results
 * and menu taps both arrive in methods of this class.
 */
public class Main2 extends AppCompatActivity implements PurchasesUpdatedListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Retrofit service that every server call in this class goes through; it is assigned in
     * onCreate, so no network helper may run before that.
     */
    private WebServiceClient mAPIService;
    /**
     * Holds a loaded interstitial until it is shown. Null means none is ready, and the ad
     * callbacks reset it to null after dismissal or a failed show so the same ad is not shown
     * twice.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Built and connected in billingAbreConexion; compra and the consume step in
     * onPurchasesUpdated both depend on it having been created first.
     */
    private BillingClient billingClient;
    /**
     * Overwritten by each product query, first by the price lookup at start and then by each
     * purchase request, so it only reflects the most recent query.
     */
    private ProductDetails productDetails;
    /**
     * Null whenever no rewarded ad is ready; loadRewardedAd only requests a new one while it is
     * null, which prevents stacked requests.
     */
    private RewardedAd rewardedAd;
    boolean isLoading;
    public TextView tvVelocidad = null;
    SharedPreferences prefe = null;
    /**
     * Drawable resource ids of the three card slots in slot order, rebuilt by llenaMisCartas right
     * before showMisCartas reads it by carousel index.
     */
    ArrayList<Integer> listMisCartas = new ArrayList<>();
    ImagenBaraja imBaraja = new ImagenBaraja();
    /**
     * Formatted store prices for the second and third card slots. They stay empty until the
     * product query in billingAbreConexion returns, and renameBotonCartas shows them on the
     * carousel button.
     */
    String strPrecioCarta2 = "";
    String strPrecioCarta3 = "";
    TextView textViewUsuario = null;
    TextView textViewCorreo = null;
    Button btnPosicion = null;
    private TextView textMisPuntos = null;
    private Button btnAdsVideo = null;
    private static final String MENSAJE_SIN_PUBLICIDAD = "Ahora puedes disfrutar la app sin publicidad";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        textMisPuntos = findViewById(R.id.tvPuntos);

        // The toggle ties the drawer to the toolbar's menu icon, and syncState makes the icon
        // match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        textViewUsuario = headerView.findViewById(R.id.textViewUsuario);
        textViewCorreo = headerView.findViewById(R.id.textViewCorreo);

        Button btnMazo = findViewById(R.id.btn_miBaraja);
        Button btnArma = findViewById(R.id.btn_armaCarta);
        btnPosicion = findViewById(R.id.btnPosicion);
        Button btnGanador = findViewById(R.id.btn_ganador);
        btnAdsVideo = findViewById(R.id.btn_video);
        Button btnJugarRondas = findViewById(R.id.btn_play);
        // prefe must be assigned here, before the image copy and the ad and view helpers below,
        // because all of them read or write it.
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);

        // Images and audio go into the same repoLoteria folder. Both loops skip files that already
        // exist, so after the first launch they only fill in whatever is missing.
        metGuardaImagenesDrawable();
        metCopiarAudiosRaw();

        mAPIService = ApiUtils.getAPIService();

        // iniciaPublicidad hides btnAdsVideo, so it has to run after the button lookup above. The
        // two view refreshes then show the stored points and user name before any network reply
        // arrives.
        iniciaPublicidad();
        billingAbreConexion();
        actualizarViewPuntaje();
        actualizarViewDrawer();

        btnArma.setOnClickListener(view -> metActivityArmaCarta());
        btnMazo.setOnClickListener(view -> metActivityCambiaCartas());
        btnGanador.setOnClickListener(view -> metCartaGanadora());
        btnJugarRondas.setOnClickListener(view -> metDialogSeleccionaModo());
        btnPosicion.setOnClickListener(view -> metCambioNombreUser());
        btnAdsVideo.setOnClickListener(view -> showRewardedVideo());
    }

    /**
     * Copies the raw resources named _1 through _54 into filesDir/repoLoteria as _N.wav, skipping
     * numbers whose file already exists.
     */
    private void metCopiarAudiosRaw() {
        File repoLoteria = new File(getFilesDir(), "repoLoteria");
        if (!repoLoteria.exists()) {
            repoLoteria.mkdirs();
        }

        for (int i = 1; i <= 54; i++) {
            String fileName = "_" + i;
            File archivoDestino = new File(repoLoteria, fileName + ".wav");

            if (archivoDestino.exists()) {
                continue;
            }

            // getIdentifier returns 0 when no raw resource has that name. That card number is then
            // skipped silently, and no file or error is produced for it.
            int resourceId = getResources().getIdentifier(fileName, "raw", getPackageName());

            if (resourceId != 0) {
                try (InputStream in = getResources().openRawResource(resourceId);
                     FileOutputStream out = new FileOutputStream(archivoDestino)) {

                    byte[] buffer = new byte[1024];
                    int read;
                    // read returns -1 at end of stream, which ends the loop. Each pass writes
                    // exactly the bytes read, so a 2500-byte clip is copied as 1024, 1024 and then
                    // 452 bytes.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial file would pass the existence check on the next start.
                    archivoDestino.delete();
                }
            }
        }
    }

    /**
     * Exports each card drawable _1 to _54 as a JPEG in repoLoteria and stores a descriptor string
     * for that card in preferences under the card number as key.
     */
    private void metGuardaImagenesDrawable() {
        File repoLoteria = new File(getFilesDir(), "repoLoteria");

        if (!repoLoteria.exists()) {
            repoLoteria.mkdirs();
        }

        for (int i = 1; i <= 54; i++) {
            String fileName = "_" + i + ".jpeg";
            File outputFile = new File(repoLoteria, fileName);

            // The existence check also skips the preference write, so a card's descriptor is
            // written only on the launch that creates its image file.
            if (outputFile.exists()) {
                continue;
            }

            SharedPreferences.Editor editor = prefe.edit();
            String nombreCarta = metNombreCarta(i);
            String archivoAudio = "_" + i + ".wav";
            StringBuilder contenido = new StringBuilder();
            // For card 7 this builds "_7.jpeg|La Escalera|_7.wav", stored under key "7". The audio
            // name follows the same pattern that metCopiarAudiosRaw uses for its files.
            contenido.append(fileName).append("|").append(nombreCarta).append("|").append(archivoAudio);
            String resultado = contenido.toString();
            editor.putString(String.valueOf(i), resultado);

            int idimagen = getResources().getIdentifier("_" + i,
                    "drawable", getPackageName());
            Drawable drawable = ContextCompat.getDrawable(this, idimagen);
            Bitmap bitmap = drawableToBitmap(drawable);
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                // The image is re-encoded as JPEG at quality 80 regardless of the drawable's
                // original format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                // The descriptor is applied only after compress ran without an exception. When the
                // write fails, the file is deleted and no entry is saved, so the next launch
                // retries that card.
                editor.apply();
            } catch (IOException e) {
                e.printStackTrace();
                outputFile.delete();
            }
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap directly. Any other drawable is rendered onto a
     * new ARGB_8888 bitmap at its intrinsic size, and setBounds makes the draw fill the whole
     * canvas instead of an empty rectangle.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The video button starts hidden and appears only when a rewarded ad loads. With the premium
     * flag set to anything other than "0", the SDK is not initialised and neither ad is requested,
     * so the button stays hidden; a missing key counts as "0".
     */
    private void iniciaPublicidad(){
        btnAdsVideo.setVisibility(View.GONE);
        if (Objects.equals(prefe.getString("premium", "0"), "0")) {
            MobileAds.initialize(Main2.this, initializationStatus -> {
            });
            loadAd();
            loadRewardedAd();
        }
    }

    /**
     * Requests one interstitial and stores it in mInterstitialAd when it arrives;
     * muestraPublicidad shows it later, and startGame calls this again once it is used up.
     */
    public void loadAd() {
        String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        // Clearing the field on dismissal or on a failed show lets the next
                        // muestraPublicidad call fall through to startGame, which requests a fresh
                        // ad.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Requests a rewarded ad only when none is held. The callbacks set the button's visibility to
     * match whether an ad is ready.
     */
    private void loadRewardedAd() {
        if (rewardedAd == null) {
            isLoading = true;
            String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, adUnitId, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            // The button becomes visible only here, once an ad is actually ready,
                            // so a tap always finds rewardedAd set unless it was just used.
                            btnAdsVideo.setVisibility(View.VISIBLE);
                            Main2.this.rewardedAd = rewardedAd;
                            isLoading = false;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            btnAdsVideo.setVisibility(View.GONE);
                            // The failure callback has no parameter of this name, so this
                            // assignment clears the activity's field.
                            rewardedAd = null;
                            isLoading = false;
                        }
                    });
        }
    }

    /**
     * Shows the held rewarded ad and grants one point when the user earns the reward; a tap with
     * no ad loaded does nothing.
     */
    private void showRewardedVideo() {
        if (rewardedAd == null) {
            return;
        }
        // After dismissal the ad is dropped and a new one is requested so the button can offer
        // another video; a failed show leaves the current ad in place.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                loadRewardedAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
        // The reward adds one to the stored total, for example 4 becomes 5. The Constantes flag
        // makes the next onRestart push the new total to the server.
        rewardedAd.show(this, rewardItem -> {
            int puntos = prefe.getInt( "puntaje", 0)+1;
            SharedPreferences.Editor editor = prefe.edit();
            editor.putInt("puntaje", puntos);
            editor.apply();
            Constantes.actualizarPuntaje = true;
            actualizarViewPuntaje();
            Toast.makeText(getApplicationContext(),"Gracias por ver el video recibiras 1 punto", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * The automatic, random and manual modes clear the shared previous-deck list before starting,
     * so each game begins without cards from an earlier round.
     */
    private void metIniciaAutomatico() {
        Constantes.arrayBarajaAnterior.clear();
        startActivity(new Intent(getApplication(), ActivityAutomaticoStorage.class));
    }

    private void metIniciaRandomAutomatico() {
        Constantes.arrayBarajaAnterior.clear();
        startActivity(new Intent(getApplication(), ActivityRandomAutomatico.class));
    }

    private void metActivityArmaCarta() {
        startActivity(new Intent(getApplication(), ActivityCreacionDeCartas.class));
    }

    private void metActivityCambiaCartas() {
        startActivity(new Intent(getApplication(), CartasActivity.class));
    }

    /**
     * Re-reads preferences and opens the cheat-card screen only while "hayCartaTrampa" is "no" or
     * absent; any other value shows a notice instead.
     */
    private void metActivityTrampa() {
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        if ((prefe.getString("hayCartaTrampa", "no")).equals("no")) {
            startActivity(new Intent(getApplication(), ActivityTrampa.class));
        } else {
            Toast.makeText(this, getString(R.string.str_mensaje_trampa), Toast.LENGTH_LONG).show();
        }
    }

    private void metActivityManualStorage() {
        Constantes.arrayBarajaAnterior.clear();
        startActivity(new Intent(getApplication(), ActivityManualStorage.class));

    }

    private void metCartaGanadora() {
        startActivity(new Intent(getApplication(), ActivityLaMejorCarta.class));
    }

    /**
     * Shows the points stored in preferences, or 0 when none have been saved.
     */
    private void actualizarViewPuntaje() {
        textMisPuntos.setText(String.valueOf(prefe.getInt("puntaje", 0)));
    }

    /**
     * Offers four game modes in a dialog sized from the screen. On a 1080 by 2340 pixel display it
     * becomes 1015 by 1638, since the int casts truncate 1015.2 and 1638.0.
     */
    private void metDialogSeleccionaModo() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_modo_juego);
        dialog.setCancelable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.94);
        int height = (int) (metrics.heightPixels * 0.7);
        dialog.getWindow().setLayout(width, height);

        Button btnManual = dialog.findViewById(R.id.btn_manual);
        Button btnAutomatico = dialog.findViewById(R.id.btn_automatico);
        Button btnGaritos = dialog.findViewById(R.id.btn_estilo_juego);
        Button btnFamiliar = dialog.findViewById(R.id.btn_cartaMayor);

        // Each button starts its mode and then dismisses the dialog, so returning to this screen
        // does not show the chooser again.
        btnManual.setOnClickListener(view -> {
            metActivityManualStorage();
            dialog.dismiss();
        });

        btnAutomatico.setOnClickListener(view -> {
            metIniciaAutomatico();
            dialog.dismiss();
        });

        btnGaritos.setOnClickListener(view -> {
            metIniciaRandomAutomatico();
            dialog.dismiss();
        });

        btnFamiliar.setOnClickListener(view -> {
            mDrawerCartaMayor();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Unregistered users see the default greeting texts. btnPosicion shows the same name and
     * doubles as the entry point to the registration dialog.
     */
    private void actualizarViewDrawer() {
        String usuario = prefe.getString("usuario", "Bienvenido");

        String correo = prefe.getString("correo", "Registrate para mas diversión");
        textViewUsuario.setText(usuario);
        textViewCorreo.setText(correo);
        btnPosicion.setText(usuario);
    }

    /**
     * Only requests a new interstitial when none is held; it does not start any game screen
     * itself.
     */
    private void startGame() {

        if (mInterstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Re-reads the premium flag on every call, so a purchase made during this session stops
     * interstitials at once. With no ad loaded it asks for one to show on a later call.
     */
    private void muestraPublicidad() {
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        if (Objects.equals(prefe.getString("premium", "0"), "0")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            } else {
                startGame();
            }
        }
    }

    /**
     * Lets the user set the card-calling interval through a seek bar. The chosen value is written
     * straight into Constantes.CRONOMETRO in milliseconds.
     */
    private void showTiempo() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_activity);
        dialog.setCancelable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.94);
        int height = (int) (metrics.heightPixels * 0.3);
        dialog.getWindow().setLayout(width, height);
        tvVelocidad = dialog.findViewById(R.id.tv_timer_baraja);
        SeekBar seekBar = dialog.findViewById(R.id.seekBarBaraja);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shifted by one so the minimum is one second: progress 0 gives 1000
                // ms and progress 4 gives 5000 ms. The label updates only when the bar moves.
                int tiempo = progress + 1;
                Constantes.CRONOMETRO = tiempo * 1000;
                tvVelocidad.setText(String.format("Velocidad baraja %s seg.", tiempo));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog.show();
    }

    /**
     * Shows the about screen in a dialog at 94 percent of the width and 85 percent of the height,
     * requesting a left icon instead of hiding the title.
     */
    private void showAcercaDe() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(R.layout.activity_acerca_de);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.94);
        int height = (int) (metrics.heightPixels * 0.85);
        dialog.getWindow().setLayout(width, height);

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Opens the registration dialog prefilled with the stored name and email. Submitting either
     * creates the user on the server or renames the existing one.
     */
    private void metCambioNombreUser() {
        AtomicReference<String> user = new AtomicReference<>(prefe.getString("usuario", ""));
        AtomicReference<String> email = new AtomicReference<>(prefe.getString("correo", ""));
        // The lambdas below need effectively final holders, hence the atomic references. Whether
        // this is a new user is fixed when the dialog opens: an empty stored name means insert,
        // anything else means update.
        AtomicReference<Boolean> esNuevo = new AtomicReference<>(user.get().isEmpty());

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_registro);
        dialog.setCancelable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.94);
        int height = (int) (metrics.heightPixels * 0.6);
        dialog.getWindow().setLayout(width, height);

        Button btnRegistro = dialog.findViewById(R.id.btn_registrar);
        EditText txtUsuario = dialog.findViewById(R.id.txt_usuario);
        EditText txtCorreo = dialog.findViewById(R.id.txt_correo);

        txtUsuario.setText(user.get());
        txtCorreo.setText(email.get());

        btnRegistro.setOnClickListener(view -> {
            user.set(txtUsuario.getText().toString());
            email.set(txtCorreo.getText().toString());

            // Both fields must be non-empty; otherwise only a toast is shown and no request is
            // made.
            if (!user.get().isEmpty() && !email.get().isEmpty()) {
                if (esNuevo.get()) {
                    postIngresarUser(user.get(), email.get(), dialog);
                } else {
                    // The old name is read from preferences before postUpdateUser stores the new
                    // one, so the server receives the name under which the record currently
                    // exists.
                    String usuarioAnterior = prefe.getString("usuario", "");
                    postUpdateUser(user.get(), email.get(), usuarioAnterior, dialog);
                }
            } else {
                Toast.makeText(this, getString(R.string.str_ingresa_datos), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Sends the locally stored point total to the server, using "BotLoteria" as the user name when
     * none has been registered.
     */
    private void metPreActualizaPuntos(){
        String user;
        int puntos = prefe.getInt("puntaje", 0);
        user = prefe.getString("usuario", "BotLoteria");
        postUpdatePuntos(user, puntos);
    }
    /**
     * Recovers an account: it asks the server for the given name and email and, when found,
     * replaces the local name, email, premium flag, three card slots and points with the server's
     * values.
     */
    private void obtenerUserAnterior(String strUser, String strCorreo, Dialog diagCambioNombre) {
        JSONObject jsonParams = new JSONObject();
        try {
            ProgressBar progressBar = diagCambioNombre.findViewById(R.id.re_cargando);
            progressBar.setVisibility(View.VISIBLE);
            jsonParams.put("usuario", strUser);
            jsonParams.put("correo", strCorreo);

            Call<RespuestaApiUsuarioAnterior> post = mAPIService.getDatosUsuarioAnterior(jsonParams.toString());

            post.enqueue(new Callback<RespuestaApiUsuarioAnterior>() {
                @Override
                public void onResponse(@NonNull Call<RespuestaApiUsuarioAnterior> call, @NonNull Response<RespuestaApiUsuarioAnterior> response) {
                    if (response.isSuccessful()) {
                        // Estado 1 means a match; the values come from the first row of the
                        // returned array and arrive as strings that are parsed to ints.
                        if (response.body().getEstado() == 1) {
                            int carta1 = Integer.parseInt(response.body().getArrayDatos().get(0).getIntCarta1());
                            int carta2 = Integer.parseInt(response.body().getArrayDatos().get(0).getIntCarta2());
                            int carta3 = Integer.parseInt(response.body().getArrayDatos().get(0).getIntCarta3());
                            int puntos = Integer.parseInt(response.body().getArrayDatos().get(0).getIntPuntaje());
                            String strPremium = response.body().getArrayDatos().get(0).getStrPremium();
                            // Every local account field is overwritten together, so the restored
                            // premium flag and card slots replace whatever this device held.
                            SharedPreferences.Editor editor = prefe.edit();
                            editor.putString("usuario", strUser);
                            editor.putString("correo", strCorreo);
                            editor.putString("premium", strPremium);
                            editor.putInt("carta1", carta1);
                            editor.putInt("carta2", carta2);
                            editor.putInt("carta3", carta3);
                            editor.putInt("puntaje", puntos);
                            editor.apply();
                            textMisPuntos.setText(String.valueOf(puntos));
                            actualizarViewDrawer();
                            // Ad setup in iniciaPublicidad runs only in onCreate, so a restored
                            // premium flag does not cancel ads already requested this session,
                            // although muestraPublicidad rereads the flag on each call.
                            Toast.makeText(getApplicationContext(), "Te sugerimos reiniciar la aplicación.", Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            diagCambioNombre.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Usuario no encontrado", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }

                // A network failure closes the dialog, so the user has to reopen it to retry.
                @Override
                public void onFailure(@NonNull Call<RespuestaApiUsuarioAnterior> call, @NonNull Throwable t) {
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                    diagCambioNombre.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a new user on the server and, when the server accepts it, stores the name and
     * email locally and refreshes the drawer header.
     */
    private void postIngresarUser(String strUser, String strCorreo, Dialog diagCambioNombre) {
        JSONObject jsonParams = new JSONObject();
        try {
            ProgressBar progressBar = diagCambioNombre.findViewById(R.id.cargando);
            progressBar.setVisibility(View.VISIBLE);
            jsonParams.put("usuario", strUser);
            jsonParams.put("correo", strCorreo);

            Call<RespuestaApiUsuario> post = mAPIService.insertUser(jsonParams.toString());

            post.enqueue(new Callback<RespuestaApiUsuario>() {
                @Override
                public void onResponse(@NonNull Call<RespuestaApiUsuario> call, @NonNull Response<RespuestaApiUsuario> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getEstado() == 1) {
                            Toast.makeText(getApplicationContext(), response.body().getMensaje(), Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = prefe.edit();
                            editor.putString("usuario", strUser);
                            editor.putString("correo", strCorreo);
                            editor.apply();
                            // A premium purchase made before registering is stored only locally,
                            // so it is recorded on the server here under the newly registered
                            // name.
                            if (!Objects.equals(prefe.getString("premium", "0"), "0")) {
                                postInsertPremium(strUser);
                            }
                             actualizarViewDrawer();
                            progressBar.setVisibility(View.GONE);
                            diagCambioNombre.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().getMensaje(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RespuestaApiUsuario> call, @NonNull Throwable t) {
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                    diagCambioNombre.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the user on the server by sending the new name, the email and the old name. Local
     * data changes only after the server reports estado 1.
     */
    private void postUpdateUser(String usuarioNuevo, String correo, String usuarioAnterior, Dialog diagCambioNombre) {

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("usuario", usuarioNuevo);
            jsonParams.put("correo", correo);
            jsonParams.put("usuarioanterior", usuarioAnterior);
            Call<RespuestaApiUsuario> post = mAPIService.updateUser(jsonParams.toString());
            post.enqueue(new Callback<RespuestaApiUsuario>() {
                @Override
                public void onResponse(@NonNull Call<RespuestaApiUsuario> call, @NonNull Response<RespuestaApiUsuario> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getEstado() == 1) {
                            Toast.makeText(getApplicationContext(), response.body().getMensaje(), Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = prefe.edit();
                            editor.putString("usuario", usuarioNuevo);
                            editor.putString("correo", correo);
                            editor.apply();
                            actualizarViewDrawer();
                            diagCambioNombre.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    response.body().getMensaje(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Unlike registration, a network failure here leaves the dialog open, so the user
                // can simply press the button again.
                @Override
                public void onFailure(@NonNull Call<RespuestaApiUsuario> call, @NonNull Throwable t) {
                    Toast.makeText(getApplicationContext(),
                            "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the point total without using the reply; only a network failure produces a toast.
     */
    private void postUpdatePuntos(String strUser, int puntos) {

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("usuario", strUser);
            jsonParams.put("puntos", puntos);
            Call<RespuestaApiPuntos> post = mAPIService.updatePuntos(jsonParams.toString());
            post.enqueue(new Callback<RespuestaApiPuntos>() {
                @Override
                public void onResponse(@NonNull Call<RespuestaApiPuntos> call, @NonNull Response<RespuestaApiPuntos> response) {
                }

                @Override
                public void onFailure(@NonNull Call<RespuestaApiPuntos> call, @NonNull Throwable t) {
                    Toast.makeText(getApplicationContext(),
                            "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Records the premium flag for a user on the server; both callbacks are empty, so the local
     * flag stays set whatever the outcome.
     */
    private void postInsertPremium(String strUser) {

        JSONObject jsonParams = new JSONObject();
        try {

            jsonParams.put("usuario", strUser);

            Call<RespuestaApiUsuario> post = mAPIService.insertPremium(jsonParams.toString());
            post.enqueue(new Callback<RespuestaApiUsuario>() {
                @Override
                public void onResponse(@NonNull Call<RespuestaApiUsuario> call, @NonNull Response<RespuestaApiUsuario> response) {
                }

                @Override
                public void onFailure(@NonNull Call<RespuestaApiUsuario> call, @NonNull Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the user comes back from another screen. It offers an interstitial first, then
     * syncs points if a child screen or the reward callback flagged a change.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        muestraPublicidad();
        if (Constantes.actualizarPuntaje) {
            actualizarViewPuntaje();
            metPreActualizaPuntos();
            actualizarViewDrawer();
        }
        // The flag is cleared whether or not it was set, so each change triggers exactly one
        // server update.
        Constantes.actualizarPuntaje = false;
    }

// **********BILLINGS*************

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // Results of launchBillingFlow arrive here. Only purchases in the PURCHASED state are
        // consumed; pending ones are skipped and granted nothing by this method.
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                // The item is granted only when consumption succeeds, using the purchase's first
                // product id. Consuming also lets the same product be bought again.
                ConsumeResponseListener consumeResponseListener = (billingresult, s) -> {
                    if (billingresult.getResponseCode() != BillingResponseCode.OK) {
                        return;
                    }
                    String prod = purchase.getProducts().get(0);
                    consumoCompra(prod);
                };
                billingClient.consumeAsync(consumeParams, consumeResponseListener);
            }

        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Any other response code, including a null purchase list with OK, falls through to
            // the generic error toast below.
            Toast.makeText(getApplication(), "Ya fue comprado este producto", Toast.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplication(), "Compra cancelada", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplication(), "Ocurrio un error al realizar la compra", Toast.LENGTH_LONG).show();
            // Handle any other error responses.
        }
    }

    /**
     * Creates the billing client with this activity as listener, connects, and on success looks up
     * the three product prices to fill the carousel button texts.
     */
    public void billingAbreConexion() {

        billingClient = BillingClient.newBuilder(Main2.this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {

                    // One query covers the premium, second-card and third-card product ids as
                    // one-time in-app products.
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId("com.loteria.aplc.premium")
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build(),
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId("com.loteria.aplc.carta2")
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build(),
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId("com.loteria.aplc.carta3")

                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build()
                                            )
                                    )
                                    .build();

                    billingClient.queryProductDetailsAsync(
                            queryProductDetailsParams,
                            (billingResult1, productDetailsList) -> {
                                // An empty list only shows a toast; the loop below then does
                                // nothing, so both prices stay empty strings.
                                if (!productDetailsList.isEmpty()) {
                                    productDetails = productDetailsList.get(0); // Tomamos el primer producto de la lista como ejemplo
                                } else {
                                    Toast.makeText(getApplication(), "Error al obtener precio", Toast.LENGTH_SHORT).show();
                                }
                                for (ProductDetails details : productDetailsList) {
                                    // Each price is posted to the main thread before it updates
                                    // the price fields that the carousel button reads.
                                    runOnUiThread(() -> {
                                        String productId = details.getProductId();
                                        ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                                        // A product without a one-time offer makes this throw
                                        // inside the posted task, ending price handling for that
                                        // product.
                                        Objects.requireNonNull(offerDetails);
                                        String precio = offerDetails.getFormattedPrice();
                                        // Guarda el precio para mostrarlo en la interfaz de usuario
                                        agregaPrecio(productId, precio);
                                    });
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(getApplication(), "No hay conexión", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Keeps prices only for the second and third card; the premium id matches no case, so its
     * price is discarded.
     */
    private void agregaPrecio(String id, String precio) {
        switch (id) {
            case "com.loteria.aplc.carta2":
                strPrecioCarta2 = precio;
                break;
            case "com.loteria.aplc.carta3":
                strPrecioCarta3 = precio;
                break;

        }
    }

    /**
     * Looks up one product by id and launches the Play purchase screen for it; the outcome is
     * delivered later to onPurchasesUpdated.
     */
    private void compra(String prod) {

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(prod)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // check billingResult
                    // process returned productDetailsList
                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                        // The first returned entry is taken as the product to buy, replacing
                        // whatever the startup price query left in productDetails.
                        productDetails = productDetailsList.get(0);
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                .setProductDetails(productDetails)
                                                .build()
                                );

                        // The flow is launched with this activity as host, and the store screen
                        // returns its result through the listener set in billingAbreConexion.
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

// Launch the billing flow
                        billingClient.launchBillingFlow(this, billingFlowParams);
                    } else {
                        Toast.makeText(getApplication(), "No hay conexión", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Grants a consumed purchase by product id. Premium sets the flag and records it on the
     * server, while a card slot is opened and its selector launched.
     */
    public void consumoCompra(String producto) {
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefe.edit();
        switch (producto) {
            case "com.loteria.aplc.premium":
                // muestraPublicidad and mDrawerQuitarAds compare this value with "0", so "1" turns
                // off interstitials and further premium purchases.
                editor.putString("premium", "1");
                editor.apply();
                postInsertPremium(prefe.getString("usuario", "BotLoteria"));
                Toast.makeText(this, MENSAJE_SIN_PUBLICIDAD, Toast.LENGTH_LONG).show();
                break;
            case "com.loteria.aplc.carta2":
                // Writing 0 moves the slot out of the above-54 range that the carousel treats as
                // not bought, so renameBotonCartas and abrirCambioCartas then open the selector
                // instead of a purchase; the same applies to carta3 below.
                editor.putInt("carta2", 0);
                editor.apply();
                Toast.makeText(this, "Compraste una 2da carta", Toast.LENGTH_LONG).show();
                Intent intent1 = new Intent(getApplication(), SeleccionadorCarta.class);
                intent1.putExtra("cartas", "carta2");
                startActivity(intent1);
                break;
            case "com.loteria.aplc.carta3":
                editor.putInt("carta3", 0);
                editor.apply();
                Toast.makeText(this, "Compraste una 3ra carta", Toast.LENGTH_LONG).show();
                Intent intent2 = new Intent(getApplication(), SeleccionadorCarta.class);
                intent2.putExtra("cartas", "carta3");
                startActivity(intent2);
                break;
        }

    }

    //   *****  MENU

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Routes each drawer item to its screen or dialog. The card-change item first rebuilds the
        // slot list so the carousel shows current values.
        switch (item.getItemId()) {
            case R.id.nav_top:
                // Cuando el usuario seleccione el ítem nav_top, abre la actividad Records.
                Intent recordsIntent = new Intent(this, Records.class);
                startActivity(recordsIntent);
                break;
            case R.id.nav_trampa:
                metActivityTrampa();
                break;
            case R.id.nav_ads:
                mDrawerQuitarAds();
                break;
            case R.id.nav_cambiar_carta:
                llenaMisCartas();
                showMisCartas();
                break;
            case R.id.nav_cambio_nombre:
                metCambioNombreUser();
                break;
            case R.id.nav_recuperar:
                mDrawerRecuperarUser();
                break;
            case R.id.nav_elegir_carta:
                mDrawerElegirCarta();
                break;
            case R.id.nav_carta_mayor:
                mDrawerCartaMayor();
                break;
            case R.id.nav_instrucciones:
                mDrawerShowInstrucciones();
                break;
            case R.id.nav_tiempo:
                showTiempo();
                break;
            case R.id.nav_acerca:
                showAcercaDe();
                break;
        }
        // The drawer closes after any item, including ids with no case, and returning true marks
        // the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the family mode screen; the mode dialog's fourth button uses the same method.
     */
    private void mDrawerCartaMayor() {
        startActivity(new Intent(getApplication(), ModoFamiliar.class));
    }

    /**
     * Asks for a name and email and hands both to obtenerUserAnterior, which restores that
     * account's data on this device.
     */
    private void mDrawerRecuperarUser() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_recuperacion);
        dialog.setCancelable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.94);
        int height = (int) (metrics.heightPixels * 0.6);
        dialog.getWindow().setLayout(width, height);

        Button btnRegistro = dialog.findViewById(R.id.btn_recuperar);
        EditText txtUsuario = dialog.findViewById(R.id.txt_re_usuario);
        EditText txtCorreo = dialog.findViewById(R.id.txt_re_correo);
        btnRegistro.setOnClickListener(view -> {

            String usuario1 = txtUsuario.getText().toString();
            String correo1 = txtCorreo.getText().toString();

            // Both fields are required; an empty one shows the same prompt as the registration
            // dialog and sends nothing.
            if (!usuario1.isEmpty() && !correo1.isEmpty()) {
                obtenerUserAnterior(usuario1, correo1, dialog);
            } else {
                Toast.makeText(this, getString(R.string.str_ingresa_datos), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Starts the premium purchase only while the flag is "0"; users who already have it only get a
     * notice.
     */
    private void mDrawerQuitarAds() {
        if (Objects.equals(prefe.getString("premium", "0"), "0")) {
            compra("com.loteria.aplc.premium");
        } else {
            Toast.makeText(this, "Ya eres premium", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the instructions in a dialog at 94 percent of both screen dimensions, with the
     * installed version name filled in from the package manager.
     */
    private void mDrawerShowInstrucciones() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_instrucciones);
        dialog.setCancelable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.94);
        int height = (int) (metrics.heightPixels * 0.94);
        dialog.getWindow().setLayout(width, height);
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);
            String version = info.versionName;
            TextView tvVersionApp = dialog.findViewById(R.id.version_instrucciones);
            tvVersionApp.setText("Versión " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();  // Imprimir el error en los logs en lugar de ignorarlo
        }
        Button cancel = dialog.findViewById(R.id.btn_cancelar_instrucciones);
        cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Slot 1 defaults to 0, which the code treats as not yet chosen, so the selector opens only
     * then; after that the notice points elsewhere.
     */
    private void mDrawerElegirCarta() {
        if (prefe.getInt("carta1", 0) == 0) {
            Intent intent = new Intent(getApplication(), SeleccionadorCarta.class);
            intent.putExtra("cartas", "carta1");
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.str_label_notificacion_carta, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Slot 1 defaults to 0 and slots 2 and 3 default to 100, the value the carousel reads as not
     * bought. Entries are added in slot order so carousel index 0, 1, 2 maps to slots 1, 2, 3.
     */
    private void llenaMisCartas() {
        int carta1 = prefe.getInt("carta1", 0);
        int carta2 = prefe.getInt("carta2", 100);
        int carta3 = prefe.getInt("carta3", 100);
        listMisCartas.clear();
        listMisCartas.add(imBaraja.metImagenes(carta1));
        listMisCartas.add(imBaraja.metImagenes(carta2));
        listMisCartas.add(imBaraja.metImagenes(carta3));
    }

// ************** MUESTRA MIS CARTAS **********************

    private void showMisCartas() {
        // Shows the three card slots as a carousel with back and next buttons; the action button
        // either opens a card selector or buys the slot.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_mis_cartas);
        dialog.setCancelable(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = (int) (metrics.widthPixels * 0.94);
        int height = (int) (metrics.heightPixels * 0.7);
        dialog.getWindow().setLayout(width, height);

        // With three entries tope is 2, the last valid index.
        int tope = listMisCartas.size() - 1;
        AtomicInteger indice = new AtomicInteger(0);

        Button btnGo = dialog.findViewById(R.id.btnAceptarPajaro);
        Button btnBack = dialog.findViewById(R.id.btnAtras);
        Button btnNext = dialog.findViewById(R.id.btnSig);
        ImageView imageView = dialog.findViewById(R.id.iv_carrusel);

        // The first slot is shown at once; the action button keeps its layout text until the user
        // navigates.
        imageView.setImageResource(listMisCartas.get(0));
        btnNext.setOnClickListener(view -> {

            // Next stops at tope: from index 2 nothing happens, while from index 1 it moves to 2
            // and relabels the button for slot 3.
            if (tope > indice.get()) {
                indice.incrementAndGet();
                imageView.setImageResource(listMisCartas.get(indice.get()));
                renameBotonCartas(indice.get(), btnGo);
            }
        });

        btnBack.setOnClickListener(view -> {
            // At index 0 back does nothing; otherwise it steps down one and relabels the button.
            if (indice.get() == 0) {
                indice.set(0);
            } else {
                indice.decrementAndGet();
                imageView.setImageResource(listMisCartas.get(indice.get()));
                renameBotonCartas(indice.get(), btnGo);
            }
        });

        // The action uses the index currently shown and closes the carousel afterwards.
        btnGo.setOnClickListener(view -> {
            abrirCambioCartas(indice.get());
            dialog.dismiss();

        });

        dialog.show();
    }

    /**
     * Shows a price when the displayed slot is unbought. For index 1 with carta2 at its default
     * 100 the button reads strPrecioCarta2; once carta2 is 0 it reads the default change label,
     * and index 0 always gets that label.
     */
    private void renameBotonCartas(int id, Button btnGo) {
        if (id == 1 && prefe.getInt("carta2", 100) > 54) {
            btnGo.setText(strPrecioCarta2);
        } else if (id == 2 && prefe.getInt("carta3", 100) > 54) {
            btnGo.setText(strPrecioCarta3);
        } else {
            btnGo.setText(R.string.default_cambiar);
        }
    }

    /**
     * Buys an unbought slot or opens the selector for slot id plus one; index 1 with carta2 at 100
     * starts the carta2 purchase, while index 0 opens the selector with "carta1".
     */
    private void abrirCambioCartas(int id) {
        if (id == 1 && prefe.getInt("carta2", 100) > 54) {
            compra("com.loteria.aplc.carta2");
        } else if (id == 2 && prefe.getInt("carta3", 100) > 54) {
            compra("com.loteria.aplc.carta3");
        } else {
            Intent intent = new Intent(getApplication(), SeleccionadorCarta.class);
            intent.putExtra("cartas", "carta" + (id + 1));
            startActivity(intent);
        }
    }

    /**
     * The back key asks for confirmation instead of leaving this screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    private void showExitDialog() {
        // Crear el diálogo de alerta
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirming ends every activity in the task and then terminates the process; cancelling
        // just closes the dialog.
        builder.setTitle("Confirmar salida");
        builder.setMessage("¿Estás seguro de que deseas salir de la aplicación?");
        builder.setPositiveButton("Salir", (dialog, which) -> {
            // Cierra la aplicación por completo, sin dejarla en segundo plano
            finishAffinity();  // Finaliza todas las actividades relacionadas
            System.exit(0);    // Cierra completamente la VM
        });
        builder.setNegativeButton("Cancelar", (dialog, which) -> {
            // Si el usuario cancela, el diálogo se cierra y vuelve a la aplicación
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Maps card numbers 1 to 54 to their display names for the descriptors written in
     * metGuardaImagenesDrawable; any other number gives "Carta desconocida".
     */
    private String metNombreCarta(int numCarta) {
        switch (numCarta) {
            case 1:
                return "El Gallo";
            case 2:
                return "El Diablito";
            case 3:
                return "La Dama";
            case 4:
                return "El Catrín";
            case 5:
                return "El Paraguas";
            case 6:
                return "La Sirena";
            case 7:
                return "La Escalera";
            case 8:
                return "La Botella";
            case 9:
                return "El Barril";
            case 10:
                return "El Árbol";
            case 11:
                return "El Melón";
            case 12:
                return "El Valiente";
            case 13:
                return "El Gorrito";
            case 14:
                return "La Muerte";
            case 15:
                return "La Pera";
            case 16:
                return "La Bandera";
            case 17:
                return "El Bandolón";
            case 18:
                return "El Violoncello";
            case 19:
                return "La Garza";
            case 20:
                return "El Pájaro";
            case 21:
                return "La Mano";
            case 22:
                return "La Bota";
            case 23:
                return "La Luna";
            case 24:
                return "El Cotorro";
            case 25:
                return "El Borracho";
            case 26:
                return "El Negrito";
            case 27:
                return "El Corazón";
            case 28:
                return "La Sandía";
            case 29:
                return "El Tambor";
            case 30:
                return "El Camarón";
            case 31:
                return "Las Jaras";
            case 32:
                return "El Músico";
            case 33:
                return "La Araña";
            case 34:
                return "El Soldado";
            case 35:
                return "La Estrella";
            case 36:
                return "El Cazo";
            case 37:
                return "El Mundo";
            case 38:
                return "El Apache";
            case 39:
                return "El Nopal";
            case 40:
                return "El Alacrán";
            case 41:
                return "La Rosa";
            case 42:
                return "La Calavera";
            case 43:
                return "La Campana";
            case 44:
                return "El Cantarito";
            case 45:
                return "El Venado";
            case 46:
                return "El Sol";
            case 47:
                return "La Corona";
            case 48:
                return "La Chalupa";
            case 49:
                return "El Pino";
            case 50:
                return "El Pescado";
            case 51:
                return "La Palma";
            case 52:
                return "La Maceta";
            case 53:
                return "El Arpa";
            case 54:
                return "La Rana";
            default:
                return "Carta desconocida";
        }
    }
}
