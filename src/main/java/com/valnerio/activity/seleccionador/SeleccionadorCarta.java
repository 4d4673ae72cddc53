package com.valnerio.activity.seleccionador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valnerio.clases.genericas.AudioImagen;
import com.valnerio.loteria.R;
import com.valnerio.webservices.WebServiceClient;
import com.valnerio.webservices.data.model.RespuestaApiUsuario;
import com.valnerio.webservices.data.remote.ApiUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for browsing the 54 cards one at a time and playing each card's audio. The accepted card
 * is saved into the slot named by the "cartas" extra, and then all three slots are sent to the
 * server.
 */
public class SeleccionadorCarta extends AppCompatActivity {

    /**
     * Current card: 1 to 54 once a navigation button has been pressed. 0 means nothing has been
     * chosen yet, and accepting then shows a notice instead of the dialog.
     */
    private int carta = 0;
    //declaracion de audio
    private final AudioImagen audioImagen = new AudioImagen();
    private String strParametro;
    private SoundPool soundPool;
    private int[] arraySonidos;
    //declaraciones para publicidad
    private FrameLayout adContainerView;
    SharedPreferences prefe = null;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    //conexion api
    private WebServiceClient mAPIService;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before the layout is inflated, so the screen opens already
        // fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_seleccionador_carta);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
            // Recibir el String desde otra Activity
            Bundle extras = getIntent().getExtras();
            // The activity must be started with extras; without them this throws and the screen
            // never opens. The "cartas" value decides which slot the accepted card goes into.
            Objects.requireNonNull(extras);
            strParametro = extras.getString("cartas");
            //conexion api
            mAPIService = ApiUtils.getAPIService();

            //carrega el audio
            arraySonidos = iniciaAudio();
            //botones de la pantalla seleccion
            Button btnRetroceder = findViewById(R.id.btn_retroceder);
            Button btnSiguiente = findViewById(R.id.btn_siguiente);
            //boton para aceptar la carta seleccionada
            Button btnAceptar = findViewById(R.id.btn_aceptar);
            btnRetroceder.setOnClickListener(view -> metBotonAtras());//boton retroceder
            btnSiguiente.setOnClickListener(view -> metBotonSiguiente());//boton siguiente
            btnAceptar.setOnClickListener(view -> metBotonAceptar());//boton aceptar
            iniciaPublicidad();//inicia metodo publicidad
    }

    //metodo que carga las cartas con su audio en el array para que lo vaya reproduciendo
    private int[] iniciaAudio() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();
        // With one stream, each new card's sound takes the place of the one still playing instead
        // of overlapping it.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();
        // Sound IDs are in card order: index 0 is card 1 and index 53 is card 54, so card n maps
        // to index n - 1. Loading runs in the background, so a sound played before its load
        // finishes may not be heard.
        return new int[]{
                soundPool.load(this, R.raw._1, 1),
                soundPool.load(this, R.raw._2, 1),
                soundPool.load(this, R.raw._3, 1),
                soundPool.load(this, R.raw._4, 1),
                soundPool.load(this, R.raw._5, 1),
                soundPool.load(this, R.raw._6, 1),
                soundPool.load(this, R.raw._7, 1),
                soundPool.load(this, R.raw._8, 1),
                soundPool.load(this, R.raw._9, 1),
                soundPool.load(this, R.raw._10, 1),
                soundPool.load(this, R.raw._11, 1),
                soundPool.load(this, R.raw._12, 1),
                soundPool.load(this, R.raw._13, 1),
                soundPool.load(this, R.raw._14, 1),
                soundPool.load(this, R.raw._15, 1),
                soundPool.load(this, R.raw._16, 1),
                soundPool.load(this, R.raw._17, 1),
                soundPool.load(this, R.raw._18, 1),
                soundPool.load(this, R.raw._19, 1),
                soundPool.load(this, R.raw._20, 1),
                soundPool.load(this, R.raw._21, 1),
                soundPool.load(this, R.raw._22, 1),
                soundPool.load(this, R.raw._23, 1),
                soundPool.load(this, R.raw._24, 1),
                soundPool.load(this, R.raw._25, 1),
                soundPool.load(this, R.raw._26, 1),
                soundPool.load(this, R.raw._27, 1),
                soundPool.load(this, R.raw._28, 1),
                soundPool.load(this, R.raw._29, 1),
                soundPool.load(this, R.raw._30, 1),
                soundPool.load(this, R.raw._31, 1),
                soundPool.load(this, R.raw._32, 1),
                soundPool.load(this, R.raw._33, 1),
                soundPool.load(this, R.raw._34, 1),
                soundPool.load(this, R.raw._35, 1),
                soundPool.load(this, R.raw._36, 1),
                soundPool.load(this, R.raw._37, 1),
                soundPool.load(this, R.raw._38, 1),
                soundPool.load(this, R.raw._39, 1),
                soundPool.load(this, R.raw._40, 1),
                soundPool.load(this, R.raw._41, 1),
                soundPool.load(this, R.raw._42, 1),
                soundPool.load(this, R.raw._43, 1),
                soundPool.load(this, R.raw._44, 1),
                soundPool.load(this, R.raw._45, 1),
                soundPool.load(this, R.raw._46, 1),
                soundPool.load(this, R.raw._47, 1),
                soundPool.load(this, R.raw._48, 1),
                soundPool.load(this, R.raw._49, 1),
                soundPool.load(this, R.raw._50, 1),
                soundPool.load(this, R.raw._51, 1),
                soundPool.load(this, R.raw._52, 1),
                soundPool.load(this, R.raw._53, 1),
                soundPool.load(this, R.raw._54, 1),
        };
    }

    //botones de retroceder, siguiente y aceptar seleccion
    private void metBotonAtras() {
        // The counter is decremented first, then checked. A result below 1 is undone and the
        // image is not redrawn, so the first card is the lower stop, and before any card is shown
        // none is selected.
        carta--;// le resta 1 a la variable
        if (carta >= 1) {
            ImageView cartasImageView = findViewById(R.id.iv_card_seleccionador);//imageView donde se muestran las cartas
            audioImagen.muestraTodo(carta, cartasImageView, soundPool, arraySonidos);//llama al metodo muestraTodo para que se rellene todo con esos datos
        } else {
            carta++;
        }
    }
    private void metBotonSiguiente() {
        // Same pattern as going back: past 54 the counter is pulled back to 54 and the last card
        // stays on screen.
        carta++;
        if (carta <= 54) {
            ImageView cartasImageView = findViewById(R.id.iv_card_seleccionador);//imageView donde se muestran las cartas
            audioImagen.muestraTodo(carta, cartasImageView, soundPool, arraySonidos);//llama al metodo muestraTodo para que se rellene todo con esos datos
        } else {
            carta = 54;
        }
    }

    //metodo que una vez seleccionada la carta mayor a 0, saldra un mensaje para que confirme la carta seleccionada y se registra en BBDD
    private void metBotonAceptar() {
        if (carta > 0) {
            new MaterialDialog.Builder(SeleccionadorCarta.this)
                    .title(R.string.afollestad_sc_titulo)
                    .content(R.string.afollestad_sc_mensaje)
                    .positiveText(R.string.afollestad_sc_aceptar)
                    .negativeText(R.string.afollestad_sc_cancelar)
                    .cancelable(false)
                    .onPositive((dialog, which) -> {
                        //registramos la carte seleccionada
                        SharedPreferences settings = getSharedPreferences("datos", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // Only "carta1", "carta2" and "carta3" write a slot. Any other value
                        // stores nothing, but the three slots are still sent.
                        switch (strParametro) {
                            case "carta1":
                                editor.putInt("carta1", carta);
                                break;
                            case "carta2":
                                editor.putInt("carta2", carta);
                                break;
                            case "carta3":
                                editor.putInt("carta3", carta);
                                break;
                        }
                        // apply writes to disk in the background, but the in-memory values change
                        // at once, so the reads below already see the card just stored.
                        editor.apply();
                        String usuario = settings.getString("usuario", "BotLoteria");
                        int carta1 = settings.getInt("carta1", 0);
                        // Slots that were never saved are sent with these defaults: 0 for the
                        // first and 100 for the other two. The user name falls back to
                        // "BotLoteria".
                        int carta2 = settings.getInt("carta2", 100);
                        int carta3 = settings.getInt("carta3", 100);
                        //registramos en BBDD las cartas seleccionadas
                        postInsertCartas(usuario, carta1, carta2, carta3);
                        // This goes through the exit confirmation instead of closing directly, so
                        // the user can still stay on the screen after saving.
                        onSupportNavigateUp();//muestra el dialogo de confirmacion de salida
                    }).show();

        } else {

            Toast.makeText(SeleccionadorCarta.this, R.string.str_label_notificacion, Toast.LENGTH_LONG).show();//sale mensaje indicando que debe seleccionar una carta
        }
    }


    //metodo para publicidad con AdMob
    private void iniciaPublicidad() {
        adContainerView = findViewById(R.id.ad_view_container);
        // The banner area stays hidden unless the "premium" preference is "0" or missing.
        adContainerView.setVisibility(View.GONE);
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        String strPremium = prefe.getString("premium", "0");
        // The Ads SDK is initialised and a banner loaded only for non-premium users. Loading is
        // posted to run after layout, so the container has its real width.
        if (Objects.equals(strPremium, "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(this, initializationStatus -> {
            });
            // Since we're loading the banner based on the adContainerView size, we need to wait until this
            // view is laid out before we can get the width.
            adContainerView.post(this::loadBanner);
        }
    }

    private void loadBanner() {

        // Create the banner ad view.
        AdView adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        // Clearing first keeps exactly one banner in the container if this runs again.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Width in pixels; it is 0 while the container has not been laid out.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Adaptive banners take a width in dp. For example, 1080 px at density 2.625 gives 411 dp,
        // with the cast dropping the fraction.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // metodo de insercion de  carta
    private void postInsertCartas(String strUsuario, int intCarta1, int intCarta2, int intCarta3) {
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("usuario", strUsuario);
            paramObject.put("carta1", intCarta1);
            paramObject.put("carta2", intCarta2);
            paramObject.put("carta3", intCarta3);
            // The body is sent as a JSON string built from the four values. A successful response
            // shows the server's message and a network failure says so; error codes show nothing.
            mAPIService.insertCartas(paramObject.toString()).enqueue(new Callback<RespuestaApiUsuario>() {
                @Override
                public void onResponse(@NonNull Call<RespuestaApiUsuario> call, @NonNull Response<RespuestaApiUsuario> response) {
                    //comprueba si todo va bien
                    if (response.isSuccessful()) {
                        // mensaje de carta insertada correctamente
                        Toast.makeText(getApplicationContext(), response.body().getMensaje(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RespuestaApiUsuario> call, @NonNull Throwable t) {
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Método para manejar el clic en el botón de "back" en la ActionBar
    @Override
    public boolean onSupportNavigateUp() {
        // Mostrar el diálogo de confirmación
        showExitDialog();
        // The activity is not finished here; only the dialog's "Salir" button ends it.
        return false; // False para no propagar el evento
    }

    // Método para manejar el clic en el botón físico/virtual de "back" del dispositivo
    @Override
    public void onBackPressed() {
        // Mostrar el diálogo de confirmación
        showExitDialog();
    }

    /**
     * Shared by the up arrow, the back button and the accept flow. "Salir" releases the sound pool
     * before finishing. "Cancelar" only closes the dialog and keeps the current card.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmar salida");
        builder.setMessage("¿Estás seguro de que deseas salir?");

        // Añadir botón "Salir"
        builder.setPositiveButton("Salir", (dialog, which) -> {
            // The null check makes a second release harmless, since the field is cleared after the
            // first.
            if (soundPool != null) {
                soundPool.release();  // Libera los recursos de SoundPool
                soundPool = null;    // Opcional: anula la referencia para evitar usar un SoundPool liberado
            }
            finish();  // Cierra la Activity actual
        });

        // Añadir botón "Cancelar"
        builder.setNegativeButton("Cancelar", (dialog, which) -> dialog.dismiss()); // Cerrar el diálogo

        // Crear y mostrar el diálogo
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Leaving without the exit dialog (rotation, the system) frees the sounds too.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }
}
