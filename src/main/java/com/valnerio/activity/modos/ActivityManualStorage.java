/*
 * Runs a manual lottery-card caller: each tap draws the next card from a deck whose size is read
 * from the "datos" preferences, shows its image, plays its sound from the app's files folder and
 * keeps the five earlier cards as thumbnails. Two draw modes share the cartas array: a shuffled
 * order held in numerosAleatorios, and a fixed "trap" order parsed from the stored "cartaTrampa"
 * string and dealt by position. The first card of each round can add to a stored score. Starting a
 * new round marks the previous round's cards on each stored 4x4 board, counts the winning patterns
 * those marks cover and writes the counts back to preferences. Banner and interstitial ads are
 * only requested when the "premium" preference is "0".
 */
package com.valnerio.activity.modos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * All game state lives in instance fields that onCreate fills once and the "Nueva ronda" dialog
 * action resets; the drawn-card history is the static list Constantes.arrayBarajaAnterior, shared
 * with the history screen.
 */
public class ActivityManualStorage extends AppCompatActivity {

    // Inicio de publicidad
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    private FrameLayout adContainerView;
    /**
     * Holds a loaded interstitial until it is shown; the callbacks set it back to null on
     * dismissal or failure, so a null here means one must be loaded again.
     */
    private InterstitialAd mInterstitialAd;
    private final Random random = new Random();

    Button btnNext;
    ImageButton btnRestart;
    private ImageButton btnHistorial1, btnHistorial2, btnHistorial3, btnHistorial4, btnHistorial5;
    /**
     * Card numbers by slot, filled with 1..intTotalCartas by startGame or with the stored trap
     * order by the switch; drawCard writes 0 into a slot once its card has been shown.
     */
    private int[] cartas;
    /**
     * Cards drawn this round; in trap mode it is also the slot of the next card to deal.
     */
    private int timesPressed;
    private int intTotalCartas;
    private SoundPool soundPool;
    SharedPreferences prefe = null;
    /**
     * Card numbers drawn this round, in order; metCombinaciones reads them at the next new round
     * before metLlenaCeros clears them.
     */
    ArrayList<Integer> arrayCartasQueVienen = new ArrayList<>();
    /**
     * One 16-character string of '0' and '1' per stored board, index-aligned with cadenas, marking
     * which cells have been called.
     */
    List<String> cadenasCero = new ArrayList<>();
    private int intTotalCarta4x4;
    /**
     * One entry per stored board, each holding its 16 card numbers separated by '|'.
     */
    List<String> cadenas = new ArrayList<>();
    private boolean isTrampa = false;
    SwitchMaterial switchButton;
    /**
     * True until the first card of a round has passed through primeraCarta, which clears it; the
     * new-round action sets it again.
     */
    private boolean booPrimerCarta = true;
    /**
     * Remaining card numbers in random order; its head is the next card in shuffled mode.
     */
    List<Integer> numerosAleatorios = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configurar la ventana para ocultar la barra de notificaciones
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_manual_storage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Obtener el ActionBar y habilitar el botón de regreso
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // Both counts must be read before metLlenaCartas, whose loop runs over intTotalCarta4x4,
        // and before cartas is sized.
        intTotalCartas = prefe.getInt("totales", 54);
        intTotalCarta4x4 = prefe.getInt("totalCarta", 0);
        metLlenaCartas();

        // Sized here but left all zeros until startGame fills it.
        cartas = new int[intTotalCartas];

        btnNext = findViewById(R.id.btn_next);
        btnRestart = findViewById(R.id.btn_restart);
        btnHistorial1 = findViewById(R.id.btn_historial1);
        btnHistorial2 = findViewById(R.id.btn_historial2);
        btnHistorial3 = findViewById(R.id.btn_historial3);
        btnHistorial4 = findViewById(R.id.btn_historial4);
        btnHistorial5 = findViewById(R.id.btn_historial5);
        ImageView ivCard = findViewById(R.id.iv_card);
        switchButton = findViewById(R.id.switchButton);

        // Crea una lista de números aleatorios
        numerosAleatorios = generarNumerosAleatorios(intTotalCartas);
        // Needs switchButton already looked up, since it shows or hides it.
        metHayTramposo();

        iniciaAudio();
        // startGame writes the placeholder into the thumbnail buttons, so they must be found
        // first.
        startGame();

        btnNext.setOnClickListener(v -> {
            btnNext.setText(R.string.default_next);
            btnRestart.setVisibility(View.VISIBLE);
            metModo();
        });

        // Tapping the card draws exactly like the next button, but leaves its text and the restart
        // button unchanged.
        ivCard.setOnClickListener(v -> {
            metModo();
        });
        btnRestart.setOnClickListener(v -> {
            muestraDialog();
        });

        // Turning the switch on copies the stored '|'-separated order into cartas from slot 0, so
        // trap mode deals those numbers in stored order; each part must parse as an int and there
        // can be no more parts than cartas has slots. Turning it off only clears the flag and
        // leaves cartas as it is.
        switchButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                String cadenaAux = prefe.getString("cartaTrampa", "");
                String[] partes = cadenaAux.split("\\|");
                for (int i = 0; i < partes.length; i++) {
                    cartas[i] = Integer.parseInt(partes[i]);
                }
                isTrampa = true;
                Toast.makeText(getApplicationContext(), "Activado", Toast.LENGTH_SHORT).show();

            } else {
                isTrampa = false;
                Toast.makeText(getApplicationContext(), "Desactivado", Toast.LENGTH_SHORT).show();
            }
        });
        // All five thumbnails open the same history screen.
        btnHistorial1.setOnClickListener(v -> {
            llamaHistorial();
        });
        btnHistorial2.setOnClickListener(v -> {
            llamaHistorial();
        });
        btnHistorial3.setOnClickListener(v -> {
            llamaHistorial();
        });
        btnHistorial4.setOnClickListener(v -> {
            llamaHistorial();
        });
        btnHistorial5.setOnClickListener(v -> {
            llamaHistorial();
        });
        // Ads are set up last, after the game is ready to play.
        iniciaPublicidad();
    }

    private void muestraDialog() {
        // "Seguir" has no handler, so it just closes the dialog; "Nueva ronda" resets the round.
        new MaterialDialog.Builder(this)
                .title("\u00a1Loteria!")
                .content("\u00bfQuieres reiniciar la partida?")
                .positiveText("Seguir")
                .negativeText("Nueva ronda")
                .cancelable(false)
                .onNegative((dialog, which) -> {
                    muestraPublicidad();
                    // generateCardTrampa stores "no" after the first trap card, so after a trap
                    // round this call hides the switch and clears isTrampa.
                    metHayTramposo();
                    //reinicia la partida
                    startGame();
                    Constantes.arrayBarajaAnterior.clear();
                    // Called after the history is cleared, so all five thumbnails go back to the
                    // placeholder.
                    miniatura();
                    //Contadores
                    metCombinaciones();
                    metObtenerIndicesCombinacionesGanadoras();
                    metLlenaCeros();
                    // startGame does not touch the shuffled order, so a fresh one is built here
                    // for the new round.
                    numerosAleatorios = generarNumerosAleatorios(intTotalCartas);
                    booPrimerCarta = true;
                    btnRestart.setVisibility(View.GONE);
                    btnNext.setText(R.string.default_corre_y_se_va);
                })
                .show();
    }

    /**
     * Shows and enables the switch only when the stored flag is exactly "si"; any other value
     * hides it and turns trap mode off.
     */
    private void metHayTramposo() {
        String hayTrampa = prefe.getString("hayCartaTrampa", "no");
        if (hayTrampa.equals("si")) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setEnabled(true);
        } else {
            isTrampa = false;
            switchButton.setVisibility(View.GONE);
        }
    }

    private void iniciaPublicidad() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.GONE);
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // A missing "premium" key counts as "0", so ads are on by default.
        if (Objects.equals(prefe.getString("premium", "0"), "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, initializationStatus -> {
            });
            // Posting waits until the container is laid out, so getAdSize can read its real width.
            adContainerView.post(this::loadBanner);
            loadAd(); //Para inicializar
        }
    }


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
     * Converts the container width from pixels to density-independent units for an adaptive
     * banner; for example 1080 px at density 2.75 gives (int) 392.7 = 392. Before layout the width
     * is 0, and the full screen width is used instead.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Loads are asynchronous; the ad only becomes usable once onAdLoaded stores it, and nothing
     * here reloads after a dismissal, so muestraPublicidad starts the next load.
     */
    public void loadAd() {
        // Crea un objeto AdRequest.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Carga un intersticial
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000002", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Se llama cuando el usuario cierra el anuncio intersticial
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Se llama cuando falla al mostrar el anuncio intersticial
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Se llama cuando el anuncio intersticial se muestra al usuario
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Se llama cuando falla la carga del anuncio intersticial
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Starts a load only when none is held, so a loaded ad is not replaced.
     */
    private void startIntersticial() {
        if (mInterstitialAd == null) {
            loadAd();
        }
    }

    private void muestraPublicidad() {
        // nextInt(11) returns 0 to 10, and 0 to 5 are 6 of those 11 values, so about 55% of new
        // rounds try to show an ad.
        int number = random.nextInt(11);
        if (number <= 5) {
            prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
            if (Objects.equals(prefe.getString("premium", "0"), "0")) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {
                    // Handle the case when the interstitial ad is not loaded yet.
                    startIntersticial();
                }
            }
        }
    }

    /**
     * Resets the deck to 1..cartas.length, the counter, the label and all card images; callers
     * rebuild numerosAleatorios separately.
     */
    private void startGame() {
        for (int i = 0; i < cartas.length; i++) {
            cartas[i] = i + 1;
        }
        timesPressed = 0;
        TextView tvTimesPressed = findViewById(R.id.tv_timesPressed);
        tvTimesPressed.setText("");
        ImageView ivCard = findViewById(R.id.iv_card);
        ivCard.setImageResource(R.drawable.clemente);

        btnHistorial1.setImageResource(R.drawable.clemente);
        btnHistorial2.setImageResource(R.drawable.clemente);
        btnHistorial3.setImageResource(R.drawable.clemente);
        btnHistorial4.setImageResource(R.drawable.clemente);
        btnHistorial5.setImageResource(R.drawable.clemente);
        btnNext.setVisibility(View.VISIBLE);
    }

    void generateCard() {
        TextView tvTimesPressed = findViewById(R.id.tv_timesPressed);

        // Obtiene el siguiente número aleatorio de la lista.
        int indice = numerosAleatorios.get(0) - 1;
        // The last number in the list is never removed, so once the deck is exhausted the next tap
        // finds its slot zeroed or timesPressed at the total and hides the button. With 3 cards
        // and the list [2,3,1]: taps draw 2, then 3, then 1 with the list left at [1] and
        // timesPressed 3; the fourth tap only hides the button.
        if (cartas[indice] == 0 || timesPressed == intTotalCartas) {
            if (timesPressed == intTotalCartas) {
                btnNext.setVisibility(View.GONE);
            }
        } else {
            primeraCarta(cartas[indice]);
            drawCard(indice);
            timesPressed++;
            tvTimesPressed.setText("Carta N\u00b0: " + timesPressed + " de: " + intTotalCartas);
            // Elimina el número aleatorio de la lista.
            if (numerosAleatorios.size() > 1) {
                numerosAleatorios.remove(0);
            }
        }
    }

    /**
     * Deals cartas in slot order, using timesPressed as the slot, and does not use
     * numerosAleatorios.
     */
    private void generateCardTrampa() {
        TextView tvTimesPressed = findViewById(R.id.tv_timesPressed);

        // Ya no quedan cartas por mostrar
        if (timesPressed >= intTotalCartas) {
            return;
        }

        primeraCarta(cartas[timesPressed]);
        drawCard(timesPressed);
        timesPressed++;
        tvTimesPressed.setText("Carta N\u00b0: " + timesPressed + " de: " + intTotalCartas);

        // Storing "no" after the first trap card limits the stored order to this one round,
        // because metHayTramposo hides the switch on the next new round.
        if (timesPressed == 1) {
            SharedPreferences.Editor editor = prefe.edit();
            editor.putString("hayCartaTrampa", "no");
            editor.apply();
        }
        // Unlike shuffled mode, the last card is replaced at once by the placeholder and the
        // button hides on that same tap.
        if (timesPressed == intTotalCartas) {
            ImageView ivCard = findViewById(R.id.iv_card);
            ivCard.setImageResource(R.drawable.clemente);
            btnNext.setVisibility(View.GONE);

        }
    }

    private void iniciaAudio() {
        // Crea un nuevo objeto SoundPool.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();

        // At most two sounds can play at the same time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes)
                .build();
    }

    /**
     * A load is asynchronous, so the sound plays from the completion listener; a status of 0 means
     * the load succeeded.
     */
    private void playAudio(String filePath) {
        try {
            // Carga el archivo de audio en el objeto SoundPool.
            soundPool.load(filePath, 1);
            // Each call sets a new listener, replacing the earlier one, and the sample is unloaded
            // right after play, so no sample id is kept between draws.
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                if (status == 0) {
                    // Reproduce el archivo de audio. The sample that finished loading is played,
                    // then unloaded; the playing stream keeps its data.
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    soundPool.unload(sampleId);
                } else {
                    System.out.println("----no carga el audio");
                }
            });
        } catch (Exception e) {
            System.out.println("----" + e);
        }
    }

    private void drawCard(int indice) {
        ImageView ivCard = findViewById(R.id.iv_card);
        // File names come from the card number, so card 7 reads "_7.jpeg" and "_7.wav" under
        // "repoLoteria" in the app's files folder.
        String nombreAudio = "_" + cartas[indice] + ".wav";
        String nombreImagen = "_" + cartas[indice] + ".jpeg";
        String rutaImagen = getFilesDir().getAbsolutePath() + "/repoLoteria/" + nombreImagen;
        String rutaAudio = getFilesDir().getAbsolutePath() + "/repoLoteria/" + nombreAudio;
        Bitmap bitmap = BitmapFactory.decodeFile(rutaImagen);
        if (bitmap != null) {
            ivCard.setImageBitmap(bitmap);
        } else {
            ivCard.setImageResource(R.drawable.clemente);
        }
        playAudio(rutaAudio);

        // The number is recorded before its slot is zeroed on the last line, which is what lets
        // generateCard skip it afterwards.
        arrayCartasQueVienen.add(cartas[indice]);
        Constantes.arrayBarajaAnterior.add(new Historial(bitmap));
        miniatura();
        cartas[indice] = 0;
    }

    /**
     * Thumbnails skip the newest history entry, which is already on the main card; with 4 entries
     * the first button shows entry 2, the second entry 1, the third entry 0, and the last two show
     * the placeholder.
     */
    private void miniatura() {
        Bitmap bitmapEspera = BitmapFactory.decodeResource(getResources(), R.drawable.clemente);
        int totalCartas = Constantes.arrayBarajaAnterior.size();

        Bitmap bitmap = bitmapEspera;
        if (totalCartas > 1) {
            bitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 2).getBitmap();
        }
        btnHistorial1.setImageBitmap(bitmap);

        bitmap = bitmapEspera;
        if (totalCartas > 2) {
            bitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 3).getBitmap();
        }
        btnHistorial2.setImageBitmap(bitmap);

        bitmap = bitmapEspera;
        if (totalCartas > 3) {
            bitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 4).getBitmap();
        }
        btnHistorial3.setImageBitmap(bitmap);

        bitmap = bitmapEspera;
        if (totalCartas > 4) {
            bitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 5).getBitmap();
        }
        btnHistorial4.setImageBitmap(bitmap);

        bitmap = bitmapEspera;
        if (totalCartas > 5) {
            bitmap = Constantes.arrayBarajaAnterior.get(Constantes.arrayBarajaAnterior.size() - 6).getBitmap();
        }
        btnHistorial5.setImageBitmap(bitmap);

    }

    private void llamaHistorial() {
        // With no history yet, tapping a thumbnail does nothing.
        if (!Constantes.arrayBarajaAnterior.isEmpty()) {
            Intent intent = new Intent(getApplication(), ActivityHistorialRecicler.class);
            startActivity(intent);
        }
    }


    /**
     * Only the first card of a round can score. The award is 3 when carta3 is stored, else 2 when
     * carta2 is, else 1, with 100 meaning not stored; it is added to the stored "puntaje" when the
     * card equals any of the three. For example, carta1 = 5, carta2 = 12, no carta3 and a stored
     * score of 4 writes 6 when the first card is 5 or 12. The flag is cleared whether or not a
     * card matches.
     */
    private void primeraCarta(int carta) {
        if (booPrimerCarta) {
            int carta1 = prefe.getInt("carta1", 0);
            int carta2 = prefe.getInt("carta2", 100);
            int carta3 = prefe.getInt("carta3", 100);

            int puntaje = 1;
            if (carta3 != 100) {
                puntaje = 3;
            } else {
                if (carta2 != 100) {
                    puntaje = 2;
                }
            }

            int puntajeClient = prefe.getInt("puntaje", 0);
            puntaje = puntaje + puntajeClient;
            SharedPreferences.Editor editor = prefe.edit();

            // carta1 defaults to 0, so without a stored value it cannot match a deck number from 1
            // upward.
            if (carta1 == carta) {
                editor.putInt("puntaje", puntaje);
                editor.apply();
                Constantes.actualizarPuntaje = true;
            } else {
                if (carta2 == carta) {
                    editor.putInt("puntaje", puntaje);
                    editor.apply();
                    Constantes.actualizarPuntaje = true;
                } else {
                    if (carta3 == carta) {
                        editor.putInt("puntaje", puntaje);
                        editor.apply();
                        Constantes.actualizarPuntaje = true;
                    }
                }
            }
            booPrimerCarta = false;
        }
    }


    private void metModo() {
        if (isTrampa) {
            // The switch is locked from the first draw so the mode cannot change mid-round;
            // metHayTramposo enables it again on a new round when allowed.
            switchButton.setEnabled(false);
            generateCardTrampa();
        } else {
            switchButton.setEnabled(false);
            generateCard();
        }
    }

    /**
     * Returns every number from 1 to cantidad exactly once in random order; each pass copies the
     * set to an array to pick one, then the whole list is shuffled again. A cantidad of 0 gives an
     * empty list.
     */
    private List<Integer> generarNumerosAleatorios(int cantidad) {
        List<Integer> numerosAleatorios = new ArrayList<>();
        Set<Integer> rango = new HashSet<>();

        // Llena el conjunto hasta la cantidad indicada
        for (int i = 1; i <= cantidad; i++) {
            rango.add(i);
        }

        // Genera números aleatorios y los elimina del conjunto
        Random random = new Random();
        while (!rango.isEmpty()) {
            int indiceAleatorio = random.nextInt(rango.size());
            Integer numeroAleatorio = rango.toArray(new Integer[0])[indiceAleatorio];
            rango.remove(numeroAleatorio);
            numerosAleatorios.add(numeroAleatorio);
        }

        // Mezcla los números en la lista
        Collections.shuffle(numerosAleatorios);

        return numerosAleatorios;
    }

    /**
     * Reads boards "cartaNo1" to "cartaNoN" and gives each an all-unmarked mark string, keeping
     * the two lists index-aligned; with no boards both stay empty.
     */
    private void metLlenaCartas() {
        String cadena;
        if (intTotalCarta4x4 != 0) {
            for (int i = 1; i <= intTotalCarta4x4; i++) {
                cadena = prefe.getString("cartaNo" + i, "");
                cadenas.add(cadena);
                cadena = "0000000000000000";
                cadenasCero.add(cadena);
            }
        }
    }

    /**
     * Resets marks and drawn cards for a new round; the board numbers in cadenas are kept.
     */
    private void metLlenaCeros() {
        cadenasCero.clear();
        arrayCartasQueVienen.clear();
        String cadena;
        if (intTotalCarta4x4 != 0) {
            for (int i = 1; i <= intTotalCarta4x4; i++) {
                cadena = "0000000000000000";
                cadenasCero.add(cadena);
            }
        }
    }

    /**
     * For each drawn card and each board, the first of the board's 16 cells holding that number is
     * marked '1'. The lookbehind split breaks the mark string into single characters. For example,
     * a board "5|12|..." with 12 drawn turns "0000000000000000" into "0100000000000000". Each
     * board needs at least 16 parts.
     */
    private void metCombinaciones() {

        for (int numero : arrayCartasQueVienen) {
            for (int i = 0; i < cadenas.size(); i++) {
                String cadena = cadenas.get(i);
                String cadCero = cadenasCero.get(i);
                String[] partes = cadena.split("\\|");
                String[] partesCero = cadCero.split("(?<=.)");
                for (int j = 0; j < 16; j++) {
                    int valor = Integer.parseInt(partes[j]);
                    if (valor == numero) {
                        partesCero[j] = "1";
                        cadCero = String.join("", partesCero);
                        cadenasCero.set(i, cadCero);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Board N, counted from 1, keeps ten running counters in "mejorCartaNoN", defaulting to ten
     * zeros. A pattern counts when every '1' in it is marked on the board; extra marks do not
     * matter, so one board can match several patterns in a round. The counters add up across
     * rounds.
     */
    private void metObtenerIndicesCombinacionesGanadoras() {
        int indiceCarta = 0;
        // Obtén la combinación ganadora
        for (String cadenaCero : cadenasCero) {
            indiceCarta++;
            String cartaClave = "mejorCartaNo" + indiceCarta;
            String cadena = prefe.getString(cartaClave, "0|0|0|0|0|0|0|0|0|0");
            String[] partes = cadena.split("\\|");
            int[] arrayPuntos = new int[partes.length];
            for (int i = 0; i < partes.length; i++) {
                arrayPuntos[i] = Integer.parseInt(partes[i]);
            }
            for (String patron : ConstantesCombinaciones.COMO_SEA) {
                boolean esCombinacionGanadora = true;

                // Comprueba si cada bit del patrón coincide con la cadena
                for (int i = 0; i < patron.length(); i++) {
                    char bitPatron = patron.charAt(i);
                    char bitCadena = cadenaCero.charAt(i);

                    // Si el bit del patrón es 1 y el bit en la cadena no es 1, no hay coincidencia
                    if (bitPatron == '1' && bitCadena != '1') {
                        esCombinacionGanadora = false;
                        break;
                    }
                }

                if (esCombinacionGanadora) {
                    // Obtén el resultado asociado al patrón
                    String resultado = obtenerResultado(patron);
                    metEditaPuntosCarta(arrayPuntos, resultado);
                }
            }
            System.out.println("----" + Arrays.toString(arrayPuntos));
            String cadenaOriginal = Arrays.toString(arrayPuntos);
            // Elimina los corchetes y los espacios, y reemplaza las comas por barras verticales
            String cadenaReemplazada = cadenaOriginal.replaceAll("[\\[\\]\\s]", "").replaceAll(",", "|");

            SharedPreferences.Editor editor = prefe.edit();
            editor.putString(cartaClave, cadenaReemplazada);
            editor.apply();
        }
    }

    /**
     * Read as four rows of four cells, the "Acostada" patterns are whole rows and the "Parada"
     * ones whole columns. Any other string gives "Combinación desconocida", which
     * metEditaPuntosCarta ignores.
     */
    private String obtenerResultado(String patron) {
        // Código para obtener el resultado asociado al patrón
        switch (patron) {
            case "1111000000000000":
            case "0000111100000000":
            case "0000000011110000":
            case "0000000000001111":
                return "Acostada";

            case "0110011000000000":
            case "1100110000000000":
            case "0000011001100000":
            case "0000001100110000":
            case "0000110011000000":
            case "0000000001100110":
            case "0000000011001100":
            case "0000000000110011":
            case "0011001100000000":
                return "Cuadro chico";
            case "1111111111111111":
                return "Llena";
            case "1001000000001001":
                return "Cuatro esquinas";
            case "0001000100010001":
            case "0010001000100010":
            case "0100010001000100":
            case "1000100010001000":
                return "Parada";
            case "1000010000100001":
            case "0001001001001000":
                return "Diagonal";
            case "1001011001101001":
                return "X";
            case "1000100010001111":
                return "L";
            case "1111001001001111":
                return "Z";
            case "1111100110011111":
                return "Circulo";
            default:
                return "Combinaci\u00f3n desconocida";
        }
    }

    /**
     * Maps each shape name to a fixed counter slot from 0 to 9, so arrayPuntos needs at least ten
     * entries; unknown names leave it unchanged.
     */
    private void metEditaPuntosCarta(int[] arrayPuntos, String combinacion) {
        switch (combinacion) {
            case "Acostada":
                arrayPuntos[0]++;
                break;
            case "Parada":
                arrayPuntos[1]++;
                break;
            case "Cuadro chico":
                arrayPuntos[2]++;
                break;
            case "Cuatro esquinas":
                arrayPuntos[3]++;
                break;
            case "Diagonal":
                arrayPuntos[4]++;
                break;
            case "X":
                arrayPuntos[5]++;
                break;
            case "Z":
                arrayPuntos[6]++;
                break;
            case "L":
                arrayPuntos[7]++;
                break;
            case "Circulo":
                arrayPuntos[8]++;
                break;
            case "Llena":
                arrayPuntos[9]++;
                break;
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Returning false leaves navigation to the dialog, which finishes the activity only on
        // "Salir".
        showExitDialog();
        return false;
    }

    /**
     * super is not called, so back only opens the dialog instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        // Intercept the back button press
        showExitDialog();
    }


    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmar salida");
        builder.setMessage("\u00bfEst\u00e1s seguro de que deseas salir?");
        builder.setPositiveButton("Salir", (dialog, which) -> {

            // Stop and release SoundPool before exiting
            if (soundPool != null) {
                // Set to null after release so the check in onDestroy skips a second release.
                soundPool.release();
                soundPool = null;
            }

            // Close activity
            finish();
        });
        builder.setNegativeButton("Cancelar", (dialog, which) -> dialog.dismiss());
        builder.create().show();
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
