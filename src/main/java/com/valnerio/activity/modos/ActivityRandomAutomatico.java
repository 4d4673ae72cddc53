/*
 * Runs an automatic lotería caller: a countdown deals one card at a time, from a shuffled order
 * or, in trap mode, from a stored fixed order. Each dealt card shows its image, plays its sound
 * and is kept as a thumbnail. Control loops cuentaAtras → onFinish → metModo → generateCard or
 * generateCardTrampa → cuentaAtras until every card is dealt or Stop ends the round. At round end
 * each dealt number is marked on the saved 16-cell boards as character masks, the masks are
 * matched against pattern strings, and per-board pattern counters are written to
 * SharedPreferences. The round timer length and the dealt-card history are static state in
 * Constantes.
 */
package com.valnerio.activity.modos;

import static com.valnerio.constante.Constantes.CRONOMETRO;
import static com.valnerio.constante.Constantes.arrayBarajaAnterior;
import static com.valnerio.constante.ConstantesCombinaciones.ACOSTADAS;
import static com.valnerio.constante.ConstantesCombinaciones.CIRCULO;
import static com.valnerio.constante.ConstantesCombinaciones.COMO_SEA;
import static com.valnerio.constante.ConstantesCombinaciones.CUADRO_CHICO;
import static com.valnerio.constante.ConstantesCombinaciones.CUADRO_EN_MEDIO;
import static com.valnerio.constante.ConstantesCombinaciones.CUATRO_ESQUINAS;
import static com.valnerio.constante.ConstantesCombinaciones.DIAGONAL;
import static com.valnerio.constante.ConstantesCombinaciones.ELE;
import static com.valnerio.constante.ConstantesCombinaciones.EQUIS;
import static com.valnerio.constante.ConstantesCombinaciones.LLENA;
import static com.valnerio.constante.ConstantesCombinaciones.OCHO_LOKAS;
import static com.valnerio.constante.ConstantesCombinaciones.PARADA;
import static com.valnerio.constante.ConstantesCombinaciones.ZETA;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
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
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valnerio.constante.Constantes;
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

public class ActivityRandomAutomatico extends AppCompatActivity {
    /**
     * Banner unit id used by loadBanner; the interstitial id is passed inline in loadAd.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Length in ms of one highlight step in the pattern dialog, and also the delay before the next
     * pattern string is shown.
     */
    private static final long DURACION_PARPADEO = 1000;
    private FrameLayout adContainerView;
    /**
     * Minimum gap in ms between accepted Stop presses; mLastClickTime holds the last accepted
     * time.
     */
    private final long INTERVALO_CLICK = 1000; // 1 segundo
    private CountDownTimer cronometro;
    private final Random randomPublicidad = new Random();
    private SoundPool soundPool;
    private Button btnStop,btnIniciar;
    private ImageButton btnHistorial1, btnHistorial2,btnHistorial3,btnHistorial4,btnHistorial5;
    private TextView tvCronometro;
    /**
     * Card numbers by slot, 1..intTotalCartas in normal mode or the stored trap order. drawCard
     * sets a slot to 0 once it is dealt, so 0 means already dealt.
     */
    private int[] cartas;
    public TextView tvVelocidad=null;
    SharedPreferences prefe = null;
    /**
     * Card numbers dealt this round, in order. metCombinaciones reads it and metLlenaCeros clears
     * it.
     */
    ArrayList<Integer> arrayCartasQueVienen = new ArrayList<Integer>();
    /**
     * Saved boards, each a pipe-separated list of card numbers. Index i matches index i of
     * cadenasCero.
     */
    List<String> cadenas = new ArrayList<>();
    /**
     * One 16-character mask per board, with '1' where a dealt card sits on that board. It is reset
     * to all zeros after scoring.
     */
    List<String> cadenasCero = new ArrayList<>();
    private InterstitialAd mInterstitialAd;
    SwitchMaterial switchButton;
    /**
     * Count of cards dealt this round. Reaching intTotalCartas ends the round in both deal modes.
     */
    private int timesPressed;
    /**
     * Remaining deal order of 1-based slot positions. generateCard reads the head and drops it
     * after each deal.
     */
    List<Integer> numerosAleatorios =null;
    private String strJuego = "Como sea";
    /**
     * Replaced in onCreate by the stored "totales" value before cartas is sized.
     */
    private int intTotalCartas = 54;
    private boolean isTrampa = false;
    /**
     * Number of saved boards, read from "totalCarta". 0 means no boards, so no marking or scoring
     * happens.
     */
    private int intTotalCarta4x4;
    /**
     * Also set by llamaHistorial and showExitDialog, so a Stop press right after those is ignored
     * for a second.
     */
    private long mLastClickTime = 0;
    private boolean booPrimerCarta = true;     //Indica si la siguiente carta es la primera de la ronda
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_random_automatico);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //////Boton de regreso en la barra superior
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);

        // The same "datos" preferences hold card totals, boards, trap order, scores and the
        // premium flag.
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        intTotalCartas = prefe.getInt("totales", 54);
        intTotalCarta4x4 = prefe.getInt("totalCarta", 0);
        // Must run after intTotalCarta4x4 is read, because it loads that many boards and masks.
        metLlenaCartas();
        // Sized from the stored total, so the slot array and the deal order built by
        // generateCarta's caller agree in length.
        cartas = new int[intTotalCartas];
        btnStop = findViewById(R.id.btn_stop);
        btnIniciar = findViewById(R.id.btn_iniciar);
        tvCronometro = findViewById(R.id.tv_cronometro);
        // Shows the current round delay in whole seconds before any round starts.
        tvCronometro.setText(String.valueOf(CRONOMETRO / 1000));
        btnHistorial1 = findViewById(R.id.btn_historial1);
        btnHistorial2 = findViewById(R.id.btn_historial2);
        btnHistorial3 = findViewById(R.id.btn_historial3);
        btnHistorial4 = findViewById(R.id.btn_historial4);
        btnHistorial5 = findViewById(R.id.btn_historial5);
        switchButton = findViewById(R.id.switchButton);
        metHayTramposo();
        iniciaAudio();
        showLoteriaDialog();

        btnIniciar.setOnClickListener(view -> {
            // Marks the next dealt card as the round's first, so primeraCarta scores it.
            booPrimerCarta = true;
            // Builds a fresh order of slots 1..intTotalCartas for normal mode. Trap mode ignores
            // it.
            numerosAleatorios = generarNumerosAleatorios(intTotalCartas);
            // Runs before startGame: if the trap order was already used ("hayCartaTrampa" is
            // "no"), isTrampa is reset here and startGame renumbers the slots.
            metHayTramposo();
            startGame();
            // History is cleared after startGame so that miniatura below shows placeholders on all
            // five thumbnails.
            arrayBarajaAnterior.clear();
            miniatura();
            cuentaAtras();
            btnStop.setVisibility(View.VISIBLE);
        });

        btnStop.setOnClickListener(v -> {
            // Presses within INTERVALO_CLICK of the last accepted one are ignored, which avoids
            // opening two dialogs.
            if (SystemClock.elapsedRealtime() - mLastClickTime < INTERVALO_CLICK) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Pauses dealing. The dialog's Seguir starts a new countdown rather than resuming the
            // cancelled one.
            cronometro.cancel();
            muestraDialog();
        });

        // Turning the switch on copies the stored trap order into cartas right away; startGame
        // then keeps it because isTrampa is true.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // split takes a regex, so the pipe is escaped. For example, "7|3|12" becomes cards
                // 7, 3 and 12 in slots 0..2.
                String[] arrayCartaTrampa = prefe.getString("cartaTrampa", "").split("\\|");
                for (int indice = 0; indice < arrayCartaTrampa.length; indice++) {
                    // The stored order is written from slot 0, so it may hold at most
                    // intTotalCartas numbers.
                    cartas[indice] = Integer.parseInt(arrayCartaTrampa[indice]);
                }
                isTrampa = true;
                Toast.makeText(getApplicationContext(), "Activado", Toast.LENGTH_SHORT).show();
            } else {
                isTrampa = false;
                Toast.makeText(getApplicationContext(), "Desactivado", Toast.LENGTH_SHORT).show();
            }
        });

        btnHistorial1.setOnClickListener(view -> llamaHistorial());
        btnHistorial2.setOnClickListener(view -> llamaHistorial());
        btnHistorial3.setOnClickListener(view -> llamaHistorial());
        btnHistorial4.setOnClickListener(view -> llamaHistorial());
        btnHistorial5.setOnClickListener(view -> llamaHistorial());
        iniciaPublicidad();
    } ///////////////////////////////**************FIN ONCREATE*************\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    /**Boton de tramposo ******/
    private void metHayTramposo() {
        // The switch is offered only while the stored flag is "si". generateCardTrampa sets it to
        // "no" after the first trap card.
        if (prefe.getString("hayCartaTrampa", "no").equals("si")) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setEnabled(true);
        } else {
            isTrampa = false;
            switchButton.setEnabled(false);
            switchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called when each countdown finishes. It locks the switch so the mode cannot change
     * mid-round, then deals one card.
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
     * Returns 1..cantidad in random order with no repeats. Each loop pass removes a random element
     * of the set, and the result is shuffled once more. With cantidad 0 it returns an empty list.
     */
    private List<Integer> generarNumerosAleatorios(int cantidad) {
        List<Integer> numeros = new ArrayList<>();
        Set<Integer> numerosUnicos = new HashSet<>();
        for (int i = 1; i <= cantidad; i++) {
            numerosUnicos.add(i);
        }
        Random random = new Random();
        while (!numerosUnicos.isEmpty()) {
            int indiceAleatorio = random.nextInt(numerosUnicos.size());
            // HashSet has no index, so the set is copied to an array to pick the element at the
            // random position.
            Integer numeroAleatorio = numerosUnicos.toArray(new Integer[0])[indiceAleatorio];
            numerosUnicos.remove(numeroAleatorio);
            numeros.add(numeroAleatorio);
        }
        Collections.shuffle(numeros);
        return numeros;
    }


    //**************INICIAR PUBLICIDAD*************\\
    private void iniciaPublicidad() {
        // The container stays hidden unless the user is not premium.
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.GONE);
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // A missing "premium" key counts as "0", so ads show by default.
        if (Objects.equals(prefe.getString("premium", "0"), "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, initializationStatus -> {
            });
            // Posted so the banner is built after layout, when the container width is known.
            adContainerView.post(this::loadBanner);
            loadAd();
        }
    }

    //**************BANNERS*************\\
    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    /**
     * Converts the container width from pixels to dp for an adaptive banner. For example, 1080 px
     * at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // Before layout the width is 0, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    //////////////PUBLICIDAD FULL//////////////\\\\\\\\\\\\\
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

                // The reference is dropped after the ad is shown or fails, so an interstitial is
                // never shown twice and startIntersticial knows to load a new one.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });
    }

    ///////**********MUESTRA PUBLICIDAD*********\\\\\\\\
    private void startIntersticial() {
        // Loads only when no ad is waiting, so a loaded ad is not replaced.
        if (mInterstitialAd == null) loadAd();
    }

    private void muestraPublicidad() {
        // nextInt(11) gives 0..10, and the ad is tried for 0..6, which is 7 chances in 11 (about
        // 64%).
        int number = this.randomPublicidad.nextInt(11);
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        if ((number <= 6) && (Objects.equals(prefe.getString("premium", "0"), "0"))) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityRandomAutomatico.this);
            } else {
                // If no ad has loaded yet, nothing is shown this time and a load starts for a
                // later round.
                startIntersticial();
            }
        }
    }

    //**************CUENTA ATRAS**************\\
    private void cuentaAtras() {
        // Iniciar stays hidden while dealing. It comes back only when a round ends.
        btnIniciar.setVisibility(View.GONE);
        // Reads the shared static delay each time, so a change made in showTiempo applies from the
        // next countdown.
        cronometro = new CountDownTimer(Constantes.CRONOMETRO, 1000) {
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. For a 5000 ms timer, the first tick at about 4999 ms
                // shows 4 + 1 = 5.
                tvCronometro.setText(String.valueOf(millisUntilFinished / 1000 + 1));
            }
            public void onFinish() {
                // When the countdown ends, one card is dealt, and the deal method starts the next
                // countdown.
                metModo();
            }
        }.start();
    }

    //////INICIO DEL JUEGO*********\\\\\\\\\\\\\\
    private void startGame() {
        // Numera las cartas del 1 al total
        if (!isTrampa) {
            // Normal mode renumbers every slot 1..N, which also restores slots zeroed by the last
            // round. Trap mode keeps the order copied by the switch.
            for (int i = 0; i < cartas.length; i++) {
                cartas[i] = i + 1;
            }
        }
        // Resetting the count lets both deal methods run a full round again.
        timesPressed = 0;
        TextView tvTimesPressed = findViewById(R.id.tv_timesPressed);
        tvTimesPressed.setText("");
        ImageView iV = findViewById(R.id.iv_card);
        iV.setImageResource(R.drawable.clemente);
        btnHistorial1.setImageResource(R.drawable.clemente);
        btnHistorial2.setImageResource(R.drawable.clemente);
        btnHistorial3.setImageResource(R.drawable.clemente);
        btnHistorial4.setImageResource(R.drawable.clemente);
        btnHistorial5.setImageResource(R.drawable.clemente);
    }

/******GENERA CARTA*****MODO ALEATORIO*****\\
 * Sonido*/
    private void generateCard() {
        // Deals the slot at the head of numerosAleatorios if it is not yet dealt.
        TextView tvTimesPressed = findViewById(R.id.tv_timesPressed);
        // The head is a 1-based position, so for example position 1 means slot 0.
        int posicion = numerosAleatorios.get(0);
        int carta = posicion - 1;
        // After the last card the head element stays in the list and its slot is 0, so the next
        // call takes the end-of-round branch. With 54 cards, the 54th deal starts one more
        // countdown, whose finish scores the boards.
        if (cartas[carta] != 0 && timesPressed != intTotalCartas) {
            primeraCarta(cartas[carta]);
            drawCard(carta);
            timesPressed += 1;
            tvTimesPressed.setText("Carta N°: " + timesPressed + " de: " + intTotalCartas);
            // The last element is never removed, so get(0) above never hits an empty list.
            if (numerosAleatorios.size() > 1) {
                numerosAleatorios.remove(0);
            }
            cuentaAtras();
        } else if (timesPressed == intTotalCartas) {
            // Order matters: marking uses arrayCartasQueVienen, scoring reads the marks, and
            // metLlenaCeros then clears both for the next round.
            metCombinaciones();
            metObtenerIndicesCombinacionesGanadoras();
            metLlenaCeros();
            btnStop.setVisibility(View.GONE);
            btnIniciar.setVisibility(View.VISIBLE);
            switchButton.setEnabled(true);
        }
    }

/******GENERA CARTA*****MODO TRAMPA*******\\
 * Sonido*/
    private void generateCardTrampa() {
        // Deals the stored trap order in sequence, with slot timesPressed as the next card.
        TextView text = findViewById(R.id.tv_timesPressed);
        if (timesPressed != intTotalCartas) {
            // Scoring of the first card happens before drawCard zeroes the slot.
            primeraCarta(cartas[timesPressed]);
            drawCard(timesPressed);
            timesPressed += 1;
            text.setText("Carta N°: " + timesPressed + " de: " + intTotalCartas);
            cuentaAtras();

        }
        // After the first trap card the stored flag is turned off, so the next Iniciar press hides
        // the switch and deals normally.
        if (timesPressed == 1) {
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("hayCartaTrampa", "no");
            editor.apply();
        }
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

    /**********INICIAR AUDIO******\\\\\\\\\\\\\\\
     * Llamada por el onCreate*/
    private void iniciaAudio() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();
        // At most two sounds play at once. A third would stop the lowest-priority stream.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes)
                .build();
    }

    /********DRAWCARD******\\\\\\\\\\\
     * GENERA CARTA****\\\\\\\\\\\\\*/
    private void drawCard(int carta) {

        // Shows the card in slot carta, plays its sound, records it in both round lists, refreshes
        // thumbnails and marks the slot dealt.
        ImageView imageCard = findViewById(R.id.iv_card);
        // Files are named by card number under filesDir/repoLoteria. For example, card 12 uses
        // "_12.jpeg" and "_12.wav".
        String audio = "_" + cartas[carta] + ".wav"; //sonido
        String imagen = "_" + cartas[carta] + ".jpeg";
        String rutaImagen = getFilesDir().getAbsolutePath() + "/repoLoteria/" + imagen;
        String rutaAudio = getFilesDir().getAbsolutePath() + "/repoLoteria/" + audio;
        // A missing or unreadable image gives null, and the placeholder is shown instead.
        Bitmap bitmap = BitmapFactory.decodeFile(rutaImagen);
        if (bitmap != null) {
            imageCard.setImageBitmap(bitmap);
        } else {
            imageCard.setImageResource(R.drawable.clemente);
        }
        // Each card's sound is loaded and played asynchronously by playAudio.
        playAudio(rutaAudio);
        // Used at round end to mark the boards.
        arrayCartasQueVienen.add(cartas[carta]);
       // Stored even when bitmap is null. The history screen and miniatura read this static list.
       Constantes.arrayBarajaAnterior.add(new Historial(bitmap));
        miniatura();
        // Zero marks the slot as dealt for generateCard's check.
        cartas[carta] = 0;

    }

    /*******REPRODUCE SONIDO * UTILIZADO POR*****
     *GENERA CARTA****MODO AUTOMATICO Y MODO TRAMPA
     * ********************************************\\*******************/
    private void playAudio(String rutaAudio) {
        try {
            // Loading is asynchronous. The listener below plays the sample when it is ready.
            soundPool.load(rutaAudio, 1);
            // The listener is replaced on every call. The pool keeps one listener, and it plays
            // whichever sample finishes loading.
            soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) -> {
                // Reproduce el sonido. The sample that finished loading is played, then unloaded;
                // the playing stream keeps its data.
                if (status == 0) {
                    // Status 0 means the load succeeded. The sound plays once at full volume and
                    // normal rate.
                    soundPool1.play(sampleId, 1, 1, 1, 0, 1F);
                    soundPool1.unload(sampleId);
                } else {
                    System.out.println("----no carga el audio");
                }
            });
        } catch (Exception e) {
            System.out.println("----" + e);
        }
    }

    /**
     * Thumbnails show the 2nd to 6th newest dealt cards, because the newest is already in the main
     * image. For example, with 3 entries, button 1 gets index 1, button 2 gets index 0, and the
     * others get the placeholder.
     */
    private void miniatura() {
        // Decoded on every call, because it serves as the placeholder for any empty thumbnail.
        Bitmap bitmapEspera = BitmapFactory.decodeResource(getResources(), R.drawable.clemente);
        Bitmap uno = arrayBarajaAnterior.size() > 1 ? arrayBarajaAnterior.get(arrayBarajaAnterior.size() - 2).getBitmap() : bitmapEspera;
        btnHistorial1.setImageBitmap(uno);
        Bitmap dos = arrayBarajaAnterior.size() > 2 ? arrayBarajaAnterior.get(arrayBarajaAnterior.size() - 3).getBitmap() : bitmapEspera;
        btnHistorial2.setImageBitmap(dos);
        Bitmap tres = arrayBarajaAnterior.size() > 3 ? arrayBarajaAnterior.get(arrayBarajaAnterior.size() - 4).getBitmap() : bitmapEspera;
        btnHistorial3.setImageBitmap(tres);
        Bitmap cuatro= arrayBarajaAnterior.size() > 4 ? arrayBarajaAnterior.get(arrayBarajaAnterior.size() - 5).getBitmap() : bitmapEspera;
        btnHistorial4.setImageBitmap(cuatro);
        Bitmap cinco= arrayBarajaAnterior.size() > 5 ? arrayBarajaAnterior.get(arrayBarajaAnterior.size() - 6).getBitmap() : bitmapEspera;
        btnHistorial5.setImageBitmap(cinco);
    }

    /**
     * Shown after Stop. Seguir continues dealing with a fresh countdown; Nueva ronda ends the
     * round and scores the boards with the cards dealt so far.
     */
    private void muestraDialog() {
        new MaterialDialog.Builder(this)
                .title("¡Loteria!")
                .content("¿En verdad alguien gano?")
                .positiveText("Seguir")
                .negativeText("Nueva ronda")
                .cancelable(false)

                .onPositive((dialog, which) -> {
                    cuentaAtras();
                })
                .onNegative((dialog, which) -> {
                    // The round ends without dealing the rest. Iniciar returns, and the next press
                    // renumbers and reshuffles.
                    ImageView iV = findViewById(R.id.iv_card);
                    iV.setImageResource(R.drawable.clemente);
                    btnStop.setVisibility(View.GONE);
                    btnIniciar.setVisibility(View.VISIBLE);
                    // Cleared before miniatura so all thumbnails go back to the placeholder.
                    Constantes.arrayBarajaAnterior.clear();
                    miniatura();
                    muestraPublicidad();
                    // Boards are scored only with the cards dealt before Stop.
                    metCombinaciones();
                    metObtenerIndicesCombinacionesGanadoras();
                    metLlenaCeros();
                    // Shows a newly chosen target pattern for the next round.
                    showLoteriaDialog();
                }).show();
    }

    /**
     * Shown when the history screen is opened. Seguir restarts the countdown that llamaHistorial
     * cancelled.
     */
    private void muestraDialogPausa(){
        new MaterialDialog.Builder(this)
                .title("¡Loteria!")
                .content("Presiona seguir para continuar")
                .positiveText("Seguir")
                .cancelable(false)
                .onPositive((dialog, which) -> {
                   cuentaAtras();
                }).show();
    }

    /**
     * Opens the speed dialog. Moving its slider changes the shared round delay.
     */
    private void showTiempo() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.settings_activity);
        dialog.setCancelable(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        // The dialog takes 94% of the screen width and 30% of its height.
        int dialogWindowWidth = (int) (displayWidth * 0.94);
        int dialogWindowHeight = (int) (displayHeight * 0.30);

        Objects.requireNonNull(dialog.getWindow()).setLayout(dialogWindowWidth, dialogWindowHeight);
        tvVelocidad = dialog.findViewById(R.id.tv_timer_baraja);
        SeekBar sk = dialog.findViewById(R.id.seekBarBaraja);
        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progreso, boolean fromUser) {
                // The slider starts at 0, so 1 is added and the delay is never 0. For example,
                // progress 4 gives 5 seconds.
                int progres = progreso + 1;
                // Written to the static value that cuentaAtras reads, so the change applies from
                // the next countdown.
                CRONOMETRO = progres * 1000;
                tvVelocidad.setText(String.format("Velocidad baraja %s seg.", progres));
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
     * Pauses dealing and opens the history screen. Without any dealt cards it does nothing.
     */
    private void llamaHistorial() {
        // An empty history means nothing to show, so dealing is not paused.
        if (arrayBarajaAnterior.isEmpty())return;
        try {
            mLastClickTime = SystemClock.elapsedRealtime();
            cronometro.cancel();
        } catch (NullPointerException ignore) {
            //ES PARA QUE NO MARQUE ERROR CUANDO SE DA EN SUSPENDER PARTIDA ANTES DE PRESIONAR EMPEZAR
        }
        // The pause dialog is shown right after starting the history activity. It is waiting when
        // the user comes back.
        Intent intent = new Intent(getApplication(), ActivityHistorialRecicler.class);
        startActivity(intent);
        muestraDialogPausa();
    }

    /**
     * Scores the round's first dealt card only, against up to three stored picks. The flag is
     * cleared whether or not it matched.
     */
    private void primeraCarta(int carta) {
        if (booPrimerCarta){
            // 0 and 100 are the defaults for "no pick"; carta2 and carta3 count as set only when
            // they differ from 100.
            int carta1 = prefe.getInt("carta1", 0);
            int carta2 = prefe.getInt("carta2", 100);
            int carta3 = prefe.getInt("carta3", 100);
            // Points depend on how many picks are set, not on which one matched. For example,
            // picks 12 and 30 with carta3 unset and a stored score of 4 give 2 + 4 = 6 when the
            // first card is 12 or 30.
            int puntos = 1;
            if (carta2 != 100) puntos = 2;
            if (carta3 != 100) puntos = 3;
            puntos = puntos + prefe.getInt("puntaje", 0);
            SharedPreferences.Editor editor = prefe.edit();
            // One matching pick saves the new total and raises the shared flag that another screen
            // reads to refresh the score.
            if (carta1 == carta) {
                editor.putInt("puntaje", puntos);
                editor.apply();
                Constantes.actualizarPuntaje = true;
            } else if (carta2 == carta) {
                editor.putInt("puntaje", puntos);
                editor.apply();
                Constantes.actualizarPuntaje = true;
            } else if (carta3 == carta) {
                editor.putInt("puntaje", puntos);
                editor.apply();
                Constantes.actualizarPuntaje = true;
            }
            booPrimerCarta = false;
        }
    }

    /**
     * Shows the round's target pattern: it picks a pattern set, titles the dialog with its name
     * and flashes its cells on the 16 blocks until the dialog closes.
     */
    public void showLoteriaDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_carta_loteria);
        dialog.setTitle("Tabla de Lotería Mexicana");
        TextView tvTitulo = dialog.findViewById(R.id.tv_titulo);
        ImageView[] blocks = new ImageView[16];
        blocks[0] = dialog.findViewById(R.id.block1);
        blocks[1] = dialog.findViewById(R.id.block2);
        blocks[2] = dialog.findViewById(R.id.block3);
        blocks[3] = dialog.findViewById(R.id.block4);
        blocks[4] = dialog.findViewById(R.id.block5);
        blocks[5] = dialog.findViewById(R.id.block6);
        blocks[6] = dialog.findViewById(R.id.block7);
        blocks[7] = dialog.findViewById(R.id.block8);
        blocks[8] = dialog.findViewById(R.id.block9);
        blocks[9] = dialog.findViewById(R.id.block10);
        blocks[10] = dialog.findViewById(R.id.block11);
        blocks[11] = dialog.findViewById(R.id.block12);
        blocks[12] = dialog.findViewById(R.id.block13);
        blocks[13] = dialog.findViewById(R.id.block14);
        blocks[14] = dialog.findViewById(R.id.block15);
        blocks[15] = dialog.findViewById(R.id.block16);
        // Must be called before the title is set, because it also sets strJuego.
        String[] cadenasJuego = obtenerCadenas();
        tvTitulo.setText(strJuego);
        // Block i flashes when character i of a pattern string is '1', so each string must have at
        // most 16 characters.
        iniciarParpadeoCadenas(cadenasJuego, blocks);
        Button btnAceptar = dialog.findViewById(R.id.btn_aceptar);
        btnAceptar.setOnClickListener(view -> {
            detenerParpadeo(cadenasJuego, blocks);
            dialog.dismiss();
        });
        // Back or a tap outside closes the dialog too, and the flashing stops with it.
        dialog.setOnDismissListener(d -> detenerParpadeo(cadenasJuego, blocks));
        dialog.show();
    }

    /**
     * Index of the next pattern string to flash. detenerParpadeo pushes it past the end to stop
     * the loop.
     */
    private int cadenaActual = 0;
    private void iniciarParpadeoCadenas(String[] cadenasJuego, ImageView[] blocks) {
        cadenaActual = 0;
        mostrarSiguienteCadena(cadenasJuego, blocks);
    }
    /**
     * Flashes the '1' cells of the current string for DURACION_PARPADEO, then schedules the next
     * string. After the last one it wraps to 0, so the strings cycle while the dialog is open.
     */
    private void mostrarSiguienteCadena(String[] cadenasJuego, ImageView[] blocks) {
        final int COLOR_DESTELLO = ContextCompat.getColor(this, R.color.colorAndroid); // Cambia el color
        final int colorInicial = ContextCompat.getColor(this, R.color.colorGrisAlpha); // Cambia el color
        // Once detenerParpadeo sets the index past the end, a pending call fails this check and
        // the loop stops.
        if (cadenaActual < cadenasJuego.length) {
            String cadena = cadenasJuego[cadenaActual];
            for (int i = 0; i < cadena.length(); i++) {
                if (cadena.charAt(i) == '1') {
                    final ImageView block = blocks[i];
                    // Animates the block's background from gray to the highlight color.
                    // ArgbEvaluator blends the color channels instead of the raw int value.
                    ObjectAnimator colorAnimator = ObjectAnimator.ofInt(block, "backgroundColor", colorInicial, COLOR_DESTELLO);
                    colorAnimator.setEvaluator(new ArgbEvaluator());
                    colorAnimator.setDuration(DURACION_PARPADEO);
                    colorAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Each flash returns to gray, so only one string's cells are lit at a
                            // time.
                            block.setBackgroundColor(colorInicial);
                        }
                    });
                    colorAnimator.start();
                }
            }
            cadenaActual++;
            // Only one of these two branches posts per call: this one moves to the next string,
            // the one below wraps to the first.
            if (cadenaActual < cadenasJuego.length) {
                // Se programa la próxima cadena después de la duración frente
                new Handler().postDelayed(() -> {
                    mostrarSiguienteCadena(cadenasJuego, blocks);
                }, DURACION_PARPADEO);
            }
            if (cadenaActual == cadenasJuego.length) {
                cadenaActual = 0;
                // Se programa la próxima cadena después de la duración frente
                new Handler().postDelayed(() -> {
                    mostrarSiguienteCadena(cadenasJuego, blocks);
                }, DURACION_PARPADEO);
            }
        }
    }
    /**
     * Stops the cycle by pushing cadenaActual past the end, so the next scheduled step does
     * nothing.
     */
    private void detenerParpadeo(String[] cadenasJuego, ImageView[] blocks) {
        // Using length + 1 avoids the wrap check, which only fires at exactly length.
        cadenaActual = cadenasJuego.length+1;
        for (ImageView block : blocks) {
            block.clearAnimation();
            block.setAlpha(1.0f);
        }
    }
    /**
     * Loads boards "cartaNo1".."cartaNoN" with a blank mask each. A missing key gives an empty
     * string.
     */
    private void metLlenaCartas() {
        if (intTotalCarta4x4 != 0) {
            for (int i = 1; i <= intTotalCarta4x4; i++) {
                String cadena = prefe.getString("cartaNo" + i, "");
                cadenas.add(cadena);
                // Sixteen zeros: one character per board cell, matching the 16 flashing blocks.
                cadenasCero.add("0000000000000000");
            }
        }
    }
    /**
     * Resets every mask and the dealt list after scoring, so the next round starts unmarked. The
     * number of masks stays equal to the number of boards.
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
     * Marks each dealt number on every board. For example, board "5|12|..." and drawn 12 set mask
     * position 1, giving "0100000000000000".
     */
    private void metCombinaciones(){
        for (int numero : arrayCartasQueVienen) {
            for (int i = 0; i < cadenas.size(); i++) {

                String cadenaOriginal = cadenas.get(i);
                String cadenaBinaria = cadenasCero.get(i);
                String[] numerosString = cadenaOriginal.split("\\|");
                // The lookbehind splits after every character, turning the mask into 16
                // one-character strings.
                String[] binarioArray = cadenaBinaria.split("(?<=.)");
                for (int l = 0; l < binarioArray.length; l++) {
                    // Only the first cell holding the number is marked, because of the break.
                    // parseInt throws on a non-numeric field.
                    if (Integer.parseInt(numerosString[l]) == numero) {
                        binarioArray[l] = "1";
                        cadenasCero.set(i, String.join("", binarioArray));
                        break;
                    }
                }
            }
        }
    }
    /**
     * For each board (1-based), loads its ten saved counters and adds one for every COMO_SEA
     * pattern the board's mask covers, then saves the counters back.
     */
    private void metObtenerIndicesCombinacionesGanadoras() {
        int carton=0;
        for (String cadena : cadenasCero ) {
            carton++;
            String claveCarta = "mejorCartaNo" + carton;
            // A missing key counts as ten zero counters.
            String puntosGuardados = prefe.getString(claveCarta, "0|0|0|0|0|0|0|0|0|0");
            String[] numerosString = puntosGuardados.split("\\|");
            int[] arrayPuntos = new int[numerosString.length];
            for (int i = 0; i < numerosString.length; i++) {
                arrayPuntos[i] = Integer.parseInt(numerosString[i]);
            }
            // Every covered pattern counts, so one mask can raise several counters in one round.
            for (String cadenaComoSea : COMO_SEA) {
                boolean coinciden = true;
                for (int j = 0; j < cadenaComoSea.length(); j++) {
                    // A pattern is covered when each of its '1' cells is also '1' in the mask.
                    // Extra marked cells do not matter.
                    if (cadenaComoSea.charAt(j) == '1' && cadena.charAt(j) != '1') {
                        coinciden = false;
                        break;
                    }
                }
                if (coinciden) {
                    // Patterns that obtenerResultado does not list return the unknown label, and
                    // that label changes no counter.
                    String combinacion = obtenerResultado(cadenaComoSea);
                    metEditaPuntosCarta(arrayPuntos, combinacion);
                }
            }
            // Turns [1, 0, 2] into "[1, 0, 2]", then strips the brackets and spaces and swaps
            // commas for pipes to get "1|0|2", the format read back above.
            String result = Arrays.toString(arrayPuntos);
            result = result.replaceAll("[\\[\\]\\s]", "");
            result = result.replaceAll(",", "|");
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString(claveCarta, result);
            editor.apply();
        }
    } //VERIFICA SI EL CARTON TERMINO LA COMBINACION
    /**
     * Maps an exact mask string to the name of its pattern. Several masks share a name; for
     * example, any of the four listed masks counts as "Acostada".
     */
    private String obtenerResultado(String cadena) {
        String resultado;
        resultado = switch (cadena) {
            case "0000000011110000", "0000000000001111", "1111000000000000", "0000111100000000" ->
                    "Acostada";
            case "1000100010001111" -> "L";
            case "1001011001101001" -> "X";
            case "1111001001001111" -> "Z";
            case "1000100010001000", "0100010001000100", "0010001000100010", "0001000100010001" ->
                    "Parada";
            case "0000000011001100", "0000110011000000", "0011001100000000", "0000001100110000", "0110011000000000", "1100110000000000", "0000000000110011", "0000011001100000", "0000000001100110" ->
                    "Cuadro chico";
            case "1001000000001001" -> "Cuatro esquinas";
            case "0001001001001000", "1000010000100001" -> "Diagonal";
            case "1111100110011111" -> "Circulo";
            case "1111111111111111" -> "Llena";
            default -> "Combinación desconocida";
        };
        return resultado;
    } //DEVUELVE CADENA DE ALGUN COMO SEA
    /**
     * Adds one to the counter slot for the pattern name, using fixed indices 0..9. Any other name
     * changes nothing.
     */
    private void metEditaPuntosCarta(int[] arrayPuntos, String combinacion){
        switch (combinacion) {
            case "Acostada" -> arrayPuntos[0] += 1;
            case "Parada" -> arrayPuntos[1] += 1;
            case "Cuadro chico" -> arrayPuntos[2] += 1;
            case "Cuatro esquinas" -> arrayPuntos[3] += 1;
            case "Diagonal" -> arrayPuntos[4] += 1;
            case "X" -> arrayPuntos[5] += 1;
            case "Z" -> arrayPuntos[6] += 1;
            case "L" -> arrayPuntos[7] += 1;
            case "Circulo" -> arrayPuntos[8] += 1;
            case "Llena" -> arrayPuntos[9] += 1;
        }
    }
    private String[] obtenerCadenas() {
        // nextInt(200) gives 0..199. Each branch covers a range of values, so "Acostadas" gets 0–5
        // (6 in 200) and "Llena" only 31 (1 in 200).
        int numRandom = new Random().nextInt(200);

        // Asigna el nombre del juego elegido a la variable strJuego
        if (numRandom <= 5) {
            strJuego = "Acostadas";
            return ACOSTADAS;
        } else if (numRandom <= 7) {
            strJuego = "8 Lokas";
            return OCHO_LOKAS;
        } else if (numRandom <= 13) {
            strJuego = "Parada";
            return PARADA;
        } else if (numRandom <= 15) {
            strJuego = "Cuadro chico";
            return CUADRO_CHICO;
        } else if (numRandom <= 18) {
            strJuego = "4 esquinas";
            return CUATRO_ESQUINAS;
        } else if (numRandom <= 20) {
            strJuego = "Cuadro en medio";
            return CUADRO_EN_MEDIO;
        } else if (numRandom <= 22) {
            strJuego = "Diagonal";
            return DIAGONAL;
        } else if (numRandom <= 24) {
            strJuego = "EQUIS";
            return EQUIS;
        } else if (numRandom <= 26) {
            strJuego = "Todo alrededor";
            return CIRCULO;
        } else if (numRandom <= 28) {
            strJuego = "Una Z";
            return ZETA;
        } else if (numRandom <= 30) {
            strJuego = "Una L";
            return ELE;
        } else if (numRandom <= 31) {
            strJuego = "Llena";
            return LLENA;
        } else {
            // Values 32..199 fall here, so "Como sea" is chosen 168 times in 200 (84%).
            strJuego = "Como sea";
            return COMO_SEA;
        }
    }

        ////////////////******MENU INICIA 1 *****////////////
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Adds the settings entry that onOptionsItemSelected handles.
            getMenuInflater().inflate(R.menu.menu_setting_aut, menu);
            return true;
        }
///////**************MENU ACTION BAR***************\\\\\\\\\\\\\\\\\\\\\\\\\\
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Only the settings entry is handled here. Other items, including the Up button, go to
            // the superclass.
            int id = item.getItemId();

            if (id == R.id.menu_configuracion) {
                showTiempo();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
///////////********BACK EN TOOLBAR ASOCIADO AL BACK ONPRESSED
        @Override
        public boolean onSupportNavigateUp() {
            // Up and Back both go through the exit confirmation instead of closing right away.
            showExitDialog();
            // Returns false, so the default Up navigation does not also run.
            return false;
        }
///***********CLICK ATRAS**********\\\\\\\\
        @Override
        public void onBackPressed() {
            // The default back action is not called, so the screen closes only through the
            // dialog's Salir.
            showExitDialog();
        }
   /**
    * Pauses dealing while asking to leave. Salir frees the timer and sounds and closes the screen;
    * Cancelar resumes only an active round.
    */
   private void showExitDialog() {
       try {
           // Also starts the Stop debounce window, so a press right after the dialog is ignored.
           mLastClickTime = SystemClock.elapsedRealtime();
           cronometro.cancel();
       } catch (NullPointerException ignore) {
           //ES PARA QUE NO MARQUE ERROR CUANDO SE DA EN SUSPENDER PARTIDA ANTES DE PRESIONAR EMPEZAR
       }
       // Crear un diálogo de alerta para la confirmación
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setTitle("Confirmar salida");
       builder.setMessage("¿Estás seguro de que deseas salir?");

       // Botón "Salir" que cierra la actividad
       builder.setPositiveButton("Salir", (dialog, which) -> {
           // Cierra la actividad si el usuario elige salir
           if (cronometro != null) {
               cronometro.cancel(); // Cancela el cronómetro
           }
           if (soundPool != null) {
               soundPool.release(); // Libera los recursos de SoundPool
               soundPool = null;
           }
           finish();
       });

       // Botón "Cancelar" que cierra el diálogo sin salir de la actividad
       builder.setNegativeButton("Cancelar", (dialog, which) -> {
           // Cancelling resumes the countdown stopped above, only while a round is being dealt
           // (Stop is shown).
           if (btnStop.getVisibility() == View.VISIBLE) {
               cuentaAtras();
           }
           // Cierra el diálogo si el usuario elige cancelar
           dialog.dismiss();
       });
       AlertDialog alertDialog = builder.create();
       alertDialog.show();
   }

    /**
     * Cancelling the timer stops onFinish from dealing into a destroyed screen. The null checks
     * let this run when Salir has already released the pool.
     */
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
