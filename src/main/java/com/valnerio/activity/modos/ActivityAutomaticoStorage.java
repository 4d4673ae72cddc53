/*
 * Deals a card deck automatically, one card each time a countdown of Constantes.CRONOMETRO
 * milliseconds ends, and shows each card's image and plays its sound from files in the app's
 * internal repoLoteria folder. Start builds a shuffled order (or, in the one-shot trampa mode, an
 * order saved in preferences) and starts a CountDownTimer; each timer finish draws a card and
 * starts the next timer, so a round runs as a chain of timers until the deck is used up or the
 * user stops it. The five history buttons mirror the shared static Constantes.arrayBarajaAnterior
 * list. When a round ends, the called numbers are marked on each saved 4x4 board, the boards are
 * matched against ConstantesCombinaciones.COMO_SEA, and per-pattern counters are written back to
 * the "datos" preferences. Banner and interstitial ads load only while the "premium" preference is
 * "0".
 */
package com.valnerio.activity.modos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valnerio.constante.Constantes;
import com.valnerio.constante.ConstantesCombinaciones;
import com.valnerio.loteria.R;
import com.valnerio.modelos.Historial;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

public class ActivityAutomaticoStorage extends AppCompatActivity {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Shown only when the "hayCartaTrampa" preference is "si"; turning it on copies the saved
     * trampa order into cartas.
     */
    SwitchMaterial switchButton;
    /**
     * Interstitial ready to show, or null when none has finished loading or the last one was shown
     * or failed to show.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Thumbnails of earlier cards. Every button opens the same history screen.
     */
    private ImageButton btnHistorial1, btnHistorial2, btnHistorial3,
            btnHistorial4, btnHistorial5;
    /**
     * Assigned each time showTiempo builds its dialog, so it points at the most recently opened
     * dialog's label.
     */
    public TextView tvVelocidad = null;
    private FrameLayout adContainerView;
    /**
     * The "datos" preferences hold the deck size, the boards, the trampa order, the score and the
     * per-board pattern counters.
     */
    SharedPreferences prefe = null;
    /**
     * Slot index to card number for the current round. drawCard sets a slot to 0 once it is dealt,
     * which is how generateCard tells dealt slots apart.
     */
    private int[] cartas;
    /**
     * intTotalCarta4x4 is the number of saved boards ("totalCarta", default 0) and intTotalCartas
     * the deck size ("totales", default 54).
     */
    private int intTotalCarta4x4, intTotalCartas;
    // Declaramos el objeto CountDownTimer
    private CountDownTimer cronometro;
    /**
     * Card numbers called this round, in order. metCombinaciones reads it and metLlenaCeros
     * empties it.
     */
    ArrayList<Integer> arrayCartasQueVienen = new ArrayList<>();
    /**
     * One 16-character mask per board, at the same index as in cadenas; a '1' marks a position
     * whose card has been called.
     */
    List<String> cadenasCero = new ArrayList<>();

    /**
     * Board strings read from "cartaNo1", "cartaNo2", ..., each holding 16 card numbers separated
     * by "|".
     */
    List<String> cadenas = new ArrayList<>();
    private Button btnStop, btnIniciar;
    private TextView tvCronometro;
    private SoundPool soundPool;
    /**
     * Cards dealt in the current round; reaching intTotalCartas ends the round.
     */
    private int timesPressed;
    /**
     * Minimum gap in milliseconds between accepted Stop clicks.
     */
    private final long INTERVALO_CLICK = 1000; // default 1 segundo
    private final Random random = new Random();
    /**
     * Remaining draw order for normal mode; its first element is the next card. It stays null
     * until Start is first pressed.
     */
    List<Integer> numerosAleatorios = null;
    /**
     * isTrampa selects generateCardTrampa over generateCard; booPrimerCarta stays true until the
     * first card of a round has been checked for points.
     */
    private boolean isTrampa = false, booPrimerCarta = true;
    /**
     * Also set by llamaHistorial and showExitDialog, so Stop is ignored for one second after those
     * as well.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_automatico_storage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Agregar la flecha atrás en el Toolbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The preferences must be loaded before metLlenaCartas and metHayTramposo read them.
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        intTotalCartas = prefe.getInt("totales", 54);
        intTotalCarta4x4 = prefe.getInt("totalCarta", 0);
        // Fills cadenas and cadenasCero once per activity; later rounds only reset the masks.
        metLlenaCartas();
        cartas = new int[intTotalCartas];

        btnStop = findViewById(R.id.btn_stop);
        btnIniciar = findViewById(R.id.btn_iniciar);
        tvCronometro = findViewById(R.id.tv_cronometro);
        // Shows the full countdown before any round, e.g. 5000 ms displays "5".
        tvCronometro.setText(String.valueOf(Constantes.CRONOMETRO / 1000));
        btnHistorial1 = findViewById(R.id.btn_historial1);
        btnHistorial2 = findViewById(R.id.btn_historial2);
        btnHistorial3 = findViewById(R.id.btn_historial3);
        btnHistorial4 = findViewById(R.id.btn_historial4);
        btnHistorial5 = findViewById(R.id.btn_historial5);
        switchButton = findViewById(R.id.switchButton);
        metHayTramposo();
        iniciaAudio();

        // Order matters: the first-card flag and a new shuffle come first, metHayTramposo then
        // re-reads the flag that a finished trampa round clears, and startGame refills cartas only
        // when trampa is off. The history is cleared and repainted with placeholders before the
        // countdown starts dealing.
        btnIniciar.setOnClickListener(v -> {
            booPrimerCarta = true;
            numerosAleatorios = generarNumerosAleatorios(intTotalCartas);
            metHayTramposo();
            startGame();
            Constantes.arrayBarajaAnterior.clear();
            miniatura();
            cuentaAtras();
            btnStop.setVisibility(View.VISIBLE);
        });
        // Stop pauses dealing by cancelling the running countdown and asking whether someone won.
        // A second click within INTERVALO_CLICK is dropped.
        btnStop.setOnClickListener(v -> {
            // Verificar si ha pasado suficiente tiempo desde el último clic
            if (SystemClock.elapsedRealtime() - mLastClickTime < INTERVALO_CLICK) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Realizar la acción del botón
            cronometro.cancel();
            muestraDialog();
        });
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The saved order is parsed into cartas from slot 0. startGame leaves these values
                // alone while isTrampa is true; turning the switch off leaves them in place until
                // the next Start, when startGame refills 1..n.
                String[] valores = prefe.getString("cartaTrampa", "").split("\\|");
                for (int i = 0; i < valores.length; i++) {
                    cartas[i] = Integer.parseInt(valores[i]);
                }
                isTrampa = true;
                Toast.makeText(getApplicationContext(), "Activado", Toast.LENGTH_SHORT).show();
            } else {
                isTrampa = false;
                Toast.makeText(getApplicationContext(), "Desactivado", Toast.LENGTH_SHORT).show();
            }
        });
        btnHistorial1.setOnClickListener(v -> llamaHistorial());
        btnHistorial2.setOnClickListener(v -> llamaHistorial());
        btnHistorial3.setOnClickListener(v -> llamaHistorial());
        btnHistorial4.setOnClickListener(v -> llamaHistorial());
        btnHistorial5.setOnClickListener(v -> llamaHistorial());
        iniciaPublicidad();
    }

    /**
     * Syncs the switch with the "hayCartaTrampa" flag. When the flag is not "si", trampa mode is
     * also forced off so a hidden switch cannot leave it active.
     */
    private void metHayTramposo() {
        String hayTrampa = prefe.getString("hayCartaTrampa", "no");
        if (hayTrampa.equals("si")) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setEnabled(true);
        } else {
            isTrampa = false;
            switchButton.setEnabled(false);
            switchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called on each timer finish. The switch is disabled in both modes so the mode cannot change
     * while cards are being dealt.
     */
    private void metModo() {
        if (isTrampa) {
            switchButton.setEnabled(false);
            generateCardTrampa();
        } else {
            switchButton.setEnabled(false);
            generateCard();
        }
    }

    /**
     * Returns a random permutation of 1..limite by repeatedly removing a random element from a set
     * and then shuffling the result once more. For limite 3 the result is some order of 1, 2 and
     * 3; for limite 0 it is empty.
     */
    private List<Integer> generarNumerosAleatorios(int limite) {
        List<Integer> lista = new ArrayList<>();
        Set<Integer> conjunto = new HashSet<>();

        for (int i = 1; i <= limite; i++) {
            conjunto.add(i);
        }

        Random random = new Random();
        while (!conjunto.isEmpty()) {
            int indiceAleatorio = random.nextInt(conjunto.size());
            // The remaining set is copied to an array on every pass, so a 54-card deck makes 54
            // copies of shrinking size.
            Integer numeroAleatorio = conjunto.toArray(new Integer[0])[indiceAleatorio];
            conjunto.remove(numeroAleatorio);
            lista.add(numeroAleatorio);
        }
        // Mezclar el conjunto aún más solo para asegurarse de que esté bien mezclado
        Collections.shuffle(lista);

        return lista;
    }

    /**
     * The container starts hidden and is shown only when "premium" is "0", which also initializes
     * the ads SDK and starts loading both ad types.
     */
    private void iniciaPublicidad() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.GONE);

        // Cargar el banner de la publicidad
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        String vendido = prefe.getString("premium", "0");
        if (Objects.equals(vendido, "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            // Inicializar el SDK de AdMob
            MobileAds.initialize(this, initializationStatus -> {
            });

            // Crear el anuncio de banner
            adContainerView.post(this::loadBanner);

            // Cargar la publicidad intersticial
            loadAd();
        }
    }

    /**
     * Replaces anything in the container with a fresh adaptive banner sized by getAdSize.
     */
    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Cargar el anuncio
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The banner width is taken in dp from the container, or from the screen when the container
     * has no width yet. For example, 1080 px at density 2.625 gives 411 dp after truncation.
     * Posting loadBanner to the container lets the layout pass run first, so getWidth is usually
     * already set.
     */
    private AdSize getAdSize() {
        // Determinar el ancho del anuncio en función del ancho de la pantalla.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        // Obtener el tamaño del anuncio adaptativo para el ancho determinado.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads an interstitial ad.
     */
    public void loadAd() {
        // Loading is asynchronous: mInterstitialAd is set only when onAdLoaded fires, so the call
        // that triggers a load shows nothing.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Set the ad reference to null so you don't show the ad a second time.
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
     * Starts a load only when no ad is ready, so a loaded ad is not replaced.
     */
    private void startIntersticial() {
        if (mInterstitialAd == null) {
            loadAd();
        }
    }

    private void muestraPublicidad() {
        // nextInt(11) yields 0..10, and 7 of those 11 values pass, so an ad is attempted about 64%
        // of the time.
        int porcentaje1 = random.nextInt(11);
        if (porcentaje1 <= 6) {
            // Obtener preferencias y estado premium
            prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
            String vendido = prefe.getString("premium", "0");

            if (Objects.equals(vendido, "0")) {
                // Mostrar anuncio si está disponible
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(ActivityAutomaticoStorage.this);
                } else {
                    // Intentar iniciar un intersticial si no hay uno previamente cargado
                    startIntersticial();
                }
            }
        }
    }

    /**
     * Starts a new full countdown each time it is called. Its finish deals one card, and the
     * dealing methods call this again, which chains the round together.
     */
    private void cuentaAtras() {
        this.btnIniciar.setVisibility(View.GONE);
        // Constructor de la clase CountDownTimer
        this.cronometro = new CountDownTimer(Constantes.CRONOMETRO, 1000) {
            // Este método se invoca cada vez que llega un tick
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 2500 ms left shows "3", 999 ms shows "1".
                tvCronometro.setText(String.valueOf((millisUntilFinished / 1000) + 1));
            }

            @Override
            public void onFinish() {

                metModo();
            }
        }.start();  // Iniciamos el CountDownTimer
    }

    /**
     * Resets the round's counters and images. In normal mode slot i holds card i+1, so
     * generateCard's index (number - 1) reads back that same number.
     */
    private void startGame() {
        if (!isTrampa) {
            for (int i = 0; i < cartas.length; i++) {
                cartas[i] = i + 1;
            }
        }
        // Reiniciar el contador de cartas
        timesPressed = 0;

        ((TextView) findViewById(R.id.tv_timesPressed)).setText("");
        ((ImageView) findViewById(R.id.iv_card)).setImageResource(R.drawable.clemente);
        // The thumbnails get the placeholder image here; miniatura later repaints them from the
        // history list.
        btnHistorial1.setImageResource(R.drawable.clemente);
        btnHistorial2.setImageResource(R.drawable.clemente);
        btnHistorial3.setImageResource(R.drawable.clemente);
        btnHistorial4.setImageResource(R.drawable.clemente);
        btnHistorial5.setImageResource(R.drawable.clemente);
    }

    /**
     * Normal mode: takes the next number from the shuffled list and deals it while its slot is
     * still nonzero and the deck is not used up; otherwise, once every card is dealt, it ends the
     * round.
     */
    void generateCard() {
        TextView tvTimesPressed = findViewById(R.id.tv_timesPressed);
        // E.g. a front number of 7 reads slot 6, which holds card 7.
        int card = numerosAleatorios.get(0) - 1;
        if (cartas[card] != 0 && timesPressed != intTotalCartas) {
            primeraCarta(cartas[card]);
            drawCard(card);
            timesPressed++;
            tvTimesPressed.setText("Carta N°: " + timesPressed + " de: " + intTotalCartas);
            // The last number is kept in the list. After the final card the next finish reads that
            // same slot, now 0, and takes the end-of-round branch one countdown later.
            if (numerosAleatorios.size() > 1) {
                numerosAleatorios.remove(0);
            }
            cuentaAtras();
        } else if (timesPressed == intTotalCartas) {
            // These three calls must keep this order: the boards are marked from the called
            // numbers, the counters are saved from the marks, and only then are the marks and
            // called numbers cleared.
            metCombinaciones(); // llenamos de pos todas las combinaciones
            metObtenerIndicesCombinacionesGanadoras();
            metLlenaCeros();
            btnStop.setVisibility(View.GONE);
            btnIniciar.setVisibility(View.VISIBLE);
            // Allows the mode to change again only between rounds.
            switchButton.setEnabled(true);
        }
    }

    /**
     * Trampa mode deals cartas in stored order, slot 0 first. The round ends in the same call that
     * deals the last card.
     */
    private void generateCardTrampa() {
        TextView tvTimesPressed = findViewById(R.id.tv_timesPressed);
        // Si aún quedan cartas por cantar
        if (timesPressed != intTotalCartas) {
            primeraCarta(cartas[timesPressed]);
            drawCard(timesPressed);
            timesPressed++;
            tvTimesPressed.setText("Carta N°: " + timesPressed + " de: " + intTotalCartas);
            cuentaAtras();
        }
        // After the first trampa card the flag is saved as "no", so the next Start hides the
        // switch and deals normally.
        if (timesPressed == 1) {
            SharedPreferences.Editor editor = prefe.edit();
            // Guardar el valor en sharedpreferences
            editor.putString("hayCartaTrampa", "no");
            editor.apply();
        }
        // The countdown started just above for a next card is cancelled before scoring.
        if (timesPressed == intTotalCartas) {
            // The round is over: the countdown started for the next card is not needed.
            cronometro.cancel();
            metCombinaciones();
            metObtenerIndicesCombinacionesGanadoras();
            metLlenaCeros();
            btnStop.setVisibility(View.GONE);
            btnIniciar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Up to two sounds can play at once.
     */
    private void iniciaAudio() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();

        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes)
                .build();
    }

    // Función para dibujar una carta
    void drawCard(int card) {
        // The card number in the slot picks both files, e.g. card 12 loads "_12.jpeg" and
        // "_12.wav" from the repoLoteria folder.
        ImageView iv = findViewById(R.id.iv_card);

        // Nombres de los archivos de audio e imagen de la carta
        String audioNombre = "_" + cartas[card] + ".wav";
        String imagenNombre = "_" + cartas[card] + ".jpeg";

        // Usar la ruta absoluta del almacenamiento interno para cargar los archivos
        String ruta = getFilesDir().getAbsolutePath() + "/repoLoteria/" + imagenNombre;
        String rutaAudio = getFilesDir().getAbsolutePath() + "/repoLoteria/" + audioNombre;

        // Decodificar la imagen desde la ruta absoluta
        Bitmap bitmap = BitmapFactory.decodeFile(ruta); // Ruta de la imagen

        // decodeFile returns null when the image cannot be read, and the placeholder image is
        // shown instead.
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);  // Establecer la imagen cargada en el ImageView
        } else {
            // Si no se encuentra la imagen, puedes establecer una imagen por defecto
            iv.setImageResource(R.drawable.clemente);  // Imagen por defecto
        }
        // Reproducir el audio
        playAudio(rutaAudio);
        // The number is recorded for scoring, and the bitmap goes to the shared history before the
        // thumbnails are refreshed.
        arrayCartasQueVienen.add(cartas[card]);
        Constantes.arrayBarajaAnterior.add(new Historial(bitmap));
        miniatura();
        // Zeroing the slot marks it as dealt; generateCard checks for this.
        cartas[card] = 0;
    }

    /**
     * Sound loading is asynchronous: the listener plays the sample once at full volume with no
     * loop and normal rate as soon as it is loaded. Each call installs a new listener that
     * replaces the previous one.
     */
    private void playAudio(String rutaAudio) {
        try {
            // Cargar el archivo de audio
            soundPool.load(rutaAudio, 1);

            // Configurar el listener para reproducir el audio cuando esté cargado. The sample is
            // unloaded once playing; the playing stream keeps its data.
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                // A status of 0 means the sample loaded successfully; on any other status nothing
                // plays.
                if (status == 0) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1f);
                    soundPool.unload(sampleId);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fills the five history buttons with the 2nd to 6th most recent cards, newest first; the most
     * recent card is already shown in the main image. Buttons without a card get the placeholder
     * image.
     */
    private void miniatura() {
        // Imagen por defecto para los huecos del historial
        Bitmap bitmapEspera = BitmapFactory.decodeResource(getResources(), R.drawable.clemente);
        int numContenido = Constantes.arrayBarajaAnterior.size();
        Bitmap selectBitmap;
        // Ajustar el bitmap
        if (numContenido > 1) {
            // Si hay al menos 2 elementos
            selectBitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 2).getBitmap();
        } else {
            // Si hay 1 o menos elementos
            selectBitmap = bitmapEspera;
        }
        // E.g. with 3 cards in history, button 1 shows index 1, button 2 shows index 0, and
        // buttons 3 to 5 show the placeholder.
        btnHistorial1.setImageBitmap(selectBitmap);

        if (numContenido > 2) {
            // Si hay al menos 3 elementos
            selectBitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 3).getBitmap();
        } else {
            // Si hay 2 o menos elementos
            selectBitmap = bitmapEspera;
        }
        btnHistorial2.setImageBitmap(selectBitmap);

        if (numContenido > 3) {
            // Si hay al menos 4 elementos
            selectBitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 4).getBitmap();
        } else {
            // Si hay 3 o menos elementos
            selectBitmap = bitmapEspera;
        }
        btnHistorial3.setImageBitmap(selectBitmap);

        if (numContenido > 4) {
            // Si hay al menos 5 elementos
            selectBitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 5).getBitmap();
        } else {
            // Si hay 4 o menos elementos
            selectBitmap = bitmapEspera;
        }
        btnHistorial4.setImageBitmap(selectBitmap);

        if (numContenido > 5) {
            // Si hay al menos 6 elementos
            selectBitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 6).getBitmap();
        } else {
            // Si hay 5 o menos elementos
            selectBitmap = bitmapEspera;
        }
        btnHistorial5.setImageBitmap(selectBitmap);
    }

    /**
     * The dialog cannot be dismissed without a choice. "Seguir" resumes dealing; "Nueva ronda"
     * ends the round early.
     */
    private void muestraDialog() {
        new MaterialDialog.Builder(this).
                title("¡Loteria!").
                content("¿En verdad alguien gano?").
                positiveText("Seguir")
                .negativeText("Nueva ronda").
                cancelable(false)

                .onPositive((dialog, which) -> {
                    // Restarts a full countdown, not the time that was left when Stop was pressed.
                    cuentaAtras();
                })
                .onNegative((dialog, which) -> {
                    // Limpiar la imagen
                    ((ImageView) findViewById(R.id.iv_card)).setImageResource(R.drawable.clemente);
                    // The round is abandoned: the history is cleared, an interstitial may show,
                    // and the boards are scored on the cards called so far before metLlenaCeros
                    // resets them.
                    btnStop.setVisibility(View.GONE);
                    btnIniciar.setVisibility(View.VISIBLE);
                    Constantes.arrayBarajaAnterior.clear();
                    miniatura();
                    // Poner publicidad aquí
                    muestraPublicidad();
                    // Meter las combinaciones
                    metCombinaciones();
                    metObtenerIndicesCombinacionesGanadoras();
                    metLlenaCeros();
                }).show();
    }

    /**
     * Shown when the history screen opens, so the user sees it on return; "Seguir" restarts the
     * countdown.
     */
    private void muestraDialogPausa() {
        new MaterialDialog.Builder(this).
                title("¡Loteria!").
                content("Presiona seguir para continuar").
                positiveText("Seguir").
                cancelable(false).
                onPositive((dialog, which) -> {
                    cuentaAtras();
                }).show();
    }

    // Mostrar la ventana de configuración modal
    private void showTiempo() {

        // Builds a settings dialog for the dealing speed each time it is opened.
        final Dialog dialog = new Dialog(ActivityAutomaticoStorage.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.settings_activity);

        dialog.setCancelable(true);

        // Calcular las dimensiones del diálogo
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The dialog is 94% of the screen width and 30% of its height.
        int width = (int) (displayMetrics.widthPixels * 0.94);
        int height = (int) (displayMetrics.heightPixels * 0.3);
        Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);

        tvVelocidad = dialog.findViewById(R.id.tv_timer_baraja);
        SeekBar seekBarVelocidad = dialog.findViewById(R.id.seekBarBaraja);
        seekBarVelocidad.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Actualiza el texto del TextView cuando se mueve el SeekBar
                progress++;
                // The seekbar position p becomes a countdown of p + 1 seconds: position 0 gives
                // 1000 ms and position 4 gives 5000 ms. The value is static, so it applies from
                // the next countdown onward.
                Constantes.CRONOMETRO = progress * 1000;
                tvVelocidad.setText(String.format("Velocidad baraja %s seg.", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Mostrar el diálogo
        dialog.show();
    }

    /**
     * Does nothing while the history is empty. Otherwise it pauses dealing, opens the history
     * screen, and queues the pause dialog here.
     */
    private void llamaHistorial() {
        if (!Constantes.arrayBarajaAnterior.isEmpty()) {
            try {
                // The catch covers the case where cronometro has not been created yet.
                mLastClickTime = SystemClock.elapsedRealtime();
                cronometro.cancel();
            } catch (NullPointerException e) {

            }
            Intent historial = new Intent(getApplication(), ActivityHistorialRecicler.class);
            startActivity(historial);
            muestraDialogPausa();
        }
    }

    /**
     * Runs only for the first card of a round. It awards 3, 2 or 1 points depending on how many of
     * carta3 and carta2 differ from their default of 100, and only when the dealt card matches one
     * of the three saved cards.
     */
    private void primeraCarta(int tomaCarta) {
        if (booPrimerCarta) {
            int carta1 = prefe.getInt("carta1", 0);
            int carta2 = prefe.getInt("carta2", 100);
            int carta3 = prefe.getInt("carta3", 100);
            int puntaje = 1;
            // E.g. carta1 = 5, carta2 = 12, carta3 = 100 gives 2 points; if the first card is 12,
            // "puntaje" grows by 2 and Constantes.actualizarPuntaje is set.
            if (carta3 != 100) {
                puntaje = 3;
            } else if (carta2 != 100) {
                puntaje = 2;
            } else {
                puntaje = 1;
            }
            int puntajeTotal = prefe.getInt("puntaje", 0) + puntaje;
            SharedPreferences.Editor editor = prefe.edit();
            // In normal mode dealt numbers start at 1, so carta1's default of 0 never matches.
            if (carta1 == tomaCarta) {
                editor.putInt("puntaje", puntajeTotal);
                editor.apply();
                Constantes.actualizarPuntaje = true;
            } else if (carta2 == tomaCarta) {
                editor.putInt("puntaje", puntajeTotal);
                editor.apply();
                Constantes.actualizarPuntaje = true;
            } else if (carta3 == tomaCarta) {
                editor.putInt("puntaje", puntajeTotal);
                editor.apply();
                Constantes.actualizarPuntaje = true;
            }
            booPrimerCarta = false;
        }
    }

    /**
     * Reads one board string per saved board and gives each board an all-zero mask, keeping both
     * lists aligned by index.
     */
    private void metLlenaCartas() {
        if (intTotalCarta4x4 != 0) {
            for (int i = 1; i <= intTotalCarta4x4; i++) {
                cadenas.add(prefe.getString("cartaNo" + i, ""));
                cadenasCero.add("0000000000000000");
            }
        }
    }

    /**
     * Clears the called numbers and resets each board's mask to all zeros for the next round.
     */
    private void metLlenaCeros() {
        cadenasCero.clear();
        arrayCartasQueVienen.clear();
        if (intTotalCarta4x4 != 0) {
            for (int i = 1; i <= intTotalCarta4x4; i++) {
                cadenasCero.add("0000000000000000");
            }
        }
    }

    /**
     * For every called number and every board, sets the mask character at the position where the
     * board holds that number. Marks accumulate, because each pass rebuilds the mask from the
     * stored string.
     */
    private void metCombinaciones() {
        for (int entero : arrayCartasQueVienen) {
            for (int i = 0; i < cadenas.size(); i++) {
                String cadena = cadenas.get(i);
                String cadenaCero = cadenasCero.get(i);
                String[] tablaCartas = cadena.split("\\|"); // cadenas con números separados por "|"
                // The lookbehind splits after every character, turning the 16-character mask into
                // 16 one-character strings.
                String[] tablaCartasCero = cadenaCero.split("(?<=.)"); // Separa cada carácter de la cadena.

                for (int j = 0; j < 16; j++) {
                    // E.g. board "3|7|..." with card 7 called sets position 1, so the mask becomes
                    // "0100000000000000". A number is marked at its first position only.
                    if (Integer.parseInt(tablaCartas[j]) == entero) {
                        tablaCartasCero[j] = "1"; // Marcar como ganadora.
                        cadenasCero.set(i, String.join("", tablaCartasCero));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each board's mask is tested against every pattern, and each pattern found adds one to that
     * board's counter in "mejorCartaNoN" (N counting from 1). A fully marked board matches every
     * pattern whose shape obtenerResultado knows, so one board can add to several counters.
     */
    private void metObtenerIndicesCombinacionesGanadoras() {
        int planCartaInt = 0;
        for (String cadena : cadenasCero) {
            planCartaInt++;
            String planCartaNo = "mejorCartaNo" + planCartaInt;
            // The counters default to ten zeros, one for each slot that metEditaPuntosCarta uses.
            String arrayStringNumPuntos = prefe.getString(planCartaNo, "0|0|0|0|0|0|0|0|0|0"); // cadenas con números separados por "|", de puntos en array
            String[] partes = arrayStringNumPuntos.split("\\|");
            int[] arrayPuntos = new int[partes.length];

            for (int i = 0; i < partes.length; i++) {
                arrayPuntos[i] = Integer.parseInt(partes[i]);
            }
            for (String valorBuscado : ConstantesCombinaciones.COMO_SEA) {
                // Todos los bits en 1 de la combinación deben estar marcados en la carta
                boolean coinciden = true;
                // A pattern matches when every '1' in it is also '1' in the mask; extra marked
                // positions in the mask do not matter.
                for (int i = 0; i < valorBuscado.length(); i++) {
                    if (valorBuscado.charAt(i) == '1' && cadena.charAt(i) != '1') {
                        coinciden = false;
                        break;
                    }
                }
                if (coinciden) {
                    String combinacion = obtenerResultado(valorBuscado);
                    metEditaPuntosCarta(arrayPuntos, combinacion);
                }
            }
            // Convertir el array de puntos a una cadena separada por "|"
            String arrayPuntosString = Arrays.toString(arrayPuntos)
                    .replaceAll("[\\[\\]\\s]", "")  // Elimina caracteres innecesarios
                    .replaceAll(",", "|");          // Reemplaza comas por barras verticales

            // The counters are saved as text, e.g. [1, 0, 2] becomes "1,0,2" once brackets and
            // spaces are removed, and then "1|0|2".
            SharedPreferences.Editor editor = prefe.edit();
            // Guardar el valor en sharedpreferences
            editor.putString(planCartaNo, arrayPuntosString);
            editor.apply();
        }
    }

    /**
     * Maps a 16-character pattern to a name. The patterns read as a 4x4 grid, row by row:
     * "1111000000000000" is the top row (Acostada) and "1000100010001000" the left column
     * (Parada). Any pattern not listed gets "Combinación desconocida".
     */
    private String obtenerResultado(String binario) {
        String resultado;

        switch (binario) {
            case "1111111111111111":
                resultado = "Llena";
                break;
            case "0011001100000000":
            case "0000001100110000":
            case "0000000011001100":
            case "0000000000110011":
            case "0000000001100110":
            case "1100110000000000":
            case "0000110011000000":
            case "0000011001100000":
            case "0110011000000000":
                resultado = "Cuadro chico";
                break;
            case "0000000011110000":
            case "0000111100000000":
            case "0000000000001111":
            case "1111000000000000":
                resultado = "Acostada";
                break;
            case "1111001001001111":
                resultado = "Z";
                break;
            case "1111100110011111":
                resultado = "Circulo";
                break;
            case "1001000000001001":
                resultado = "Cuatro esquinas";
                break;
            case "1000100010001111":
                resultado = "L";
                break;
            case "1001011001101001":
                resultado = "X";
                break;
            case "1000010000100001":
            case "0001001001001000":
                resultado = "Diagonal";
                break;
            case "0010001000100010":
            case "0001000100010001":
            case "1000100010001000":
            case "0100010001000100":
                resultado = "Parada";
                break;
            default:
                resultado = "Combinación desconocida";
                break;
        }

        return resultado;
    }

    /**
     * Counter slots: 0 Acostada, 1 Parada, 2 Cuadro chico, 3 Cuatro esquinas, 4 Diagonal, 5 X, 6
     * Z, 7 L, 8 Circulo, 9 Llena. An unmatched name, including "Combinación desconocida", changes
     * nothing.
     */
    private void metEditaPuntosCarta(int[] arrayPuntos, String nombre) {

        switch (nombre) {
            case "Llena":
                arrayPuntos[9]++;
                break;
            case "Cuadro chico":
                arrayPuntos[2]++;
                break;
            case "Acostada":
                arrayPuntos[0]++;
                break;
            case "Z":
                arrayPuntos[6]++;
                break;
            case "Circulo":
                arrayPuntos[8]++;
                break;
            case "Cuatro esquinas":
                arrayPuntos[3]++;
                break;
            case "L":
                arrayPuntos[7]++;
                break;
            case "X":
                arrayPuntos[5]++;
                break;
            case "Diagonal":
                arrayPuntos[4]++;
                break;
            case "Parada":
                arrayPuntos[1]++;
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting_aut, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        // The settings item opens the speed dialog; any other item goes to the default handling.
        if (id == R.id.menu_configuracion) {
            showTiempo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through the same confirmation as Back instead of navigating directly.
        showExitDialog();
        return false; // Cambia a true si quieres que la navegación se realice
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; only "Salir" in the dialog calls finish.
        showExitDialog();
    }

    /**
     * Pauses dealing before asking. The catch covers the case where no countdown has been created
     * yet.
     */
    private void showExitDialog() {
        try {
            mLastClickTime = SystemClock.elapsedRealtime();
            cronometro.cancel();
        } catch (NullPointerException e) {
        }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirmar salida");
            builder.setMessage("¿Estás seguro de que deseas salir?");
            // Stops dealing, frees the sound pool, and closes the activity.
            builder.setPositiveButton("Salir", (dialog, which) -> {
                // Detener el cronometro si es necesario
                if (cronometro != null) {
                    cronometro.cancel();
                }

                if (soundPool != null) {
                    soundPool.release();
                    soundPool = null;
                }
                finish(); // Cerrar la actividad
            });
            builder.setNegativeButton("Cancelar", (dialog, which) -> {
                // Cancelling starts a new full countdown rather than resuming the interrupted one,
                // and only while a round is being dealt (Stop is shown).
                if (btnStop.getVisibility() == View.VISIBLE) {
                    cuentaAtras();
                }
                dialog.dismiss();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

    @Override
    protected void onDestroy() {
        // Leaving without the exit dialog (rotation, the system) stops dealing and frees the sounds.
        if (cronometro != null) {
            cronometro.cancel();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }
    }
