/*
 * Runs a card-drawing game in which each player picks how many cards to take from a shuffled
 * 54-card deck, and the player who draws the highest number wins. llenarCartas resets the deck and
 * the shared state. abrirDialogo then fills hashPlayers with each player's card count through a
 * dialog. mostrarGanador draws those cards at random from arrayNumeroCartas and shows each new
 * highest card through baraja. Buttons are shown and hidden so the steps run in order: deal, then
 * reveal, then restart. Banner and interstitial ads run only while the "premium" preference is
 * "0", and the SoundPool built at start is released on a confirmed exit or in onDestroy.
 */
package com.valnerio.activity.modos;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valnerio.clases.genericas.AudioImagen;
import com.valnerio.constante.Constantes;
import com.valnerio.loteria.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class ModoFamiliar extends AppCompatActivity {


    private FrameLayout adContainerView;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
    /**
     * Holds a loaded interstitial ready to show, or null when none is loaded. The load callbacks
     * set it to null after a dismissal or a failure, so the next muestraPublicidad call starts a
     * new load.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Card numbers still in the deck. mostrarGanador removes each drawn card, and only
     * llenarCartas refills it.
     */
    private final ArrayList<Integer> arrayNumeroCartas = new ArrayList<>();
    /**
     * Maps "Player N" to the number of cards that player asked for. It is filled by the dialog and
     * read by mostrarGanador.
     */
    HashMap<String, Integer> hashPlayers = new HashMap<>();
    Random random = new Random();
    SharedPreferences prefe = null;
    AudioImagen audioIma = new AudioImagen();
    private SoundPool soundPool;

    private ImageButton btnReiniciar;
    private TextView lblGanador;
    private ImageView ivCard;
    private Button btnRepartirCartas;
    private Button btnDirecto;
    private Spinner spinner;

    /**
     * Number of players. The value 2 is only a starting value; abrirDialogo replaces it with the
     * spinner selection each time the dialog opens.
     */
    private int valorSpinner = 2;
    /**
     * Becomes true once the last player has chosen, so the dialog's next button switches from
     * recording counts to closing the dialog.
     */
    private boolean termino = false;
    /**
     * Sound IDs from iniciaAudio, indexed 0 to 54, which are passed with each card number to
     * audioIma.
     */
    private int[] arraySonidos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar, and the flag added after the layout keeps the screen awake during
        // play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_modo_familiar);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //Spinners
        spinner = findViewById(R.id.spinnerJugadores);
        //Botones
        btnRepartirCartas = findViewById(R.id.btn_reparte_cartas);
        btnReiniciar = findViewById(R.id.btn_restart);
        btnDirecto = findViewById(R.id.btn_directo);
        //Texto
        lblGanador = findViewById(R.id.lbl_ganador);
        //ImageView
        ivCard = findViewById(R.id.iv_card);


        //Spinners
        String[] arraySpinnerPlayer = this.getResources().getStringArray(R.array.personas);
        // The selected spinner item is later parsed with Integer.parseInt in abrirDialogo, so
        // every entry of R.array.personas must be a plain number.
        ArrayAdapter<String> playerAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, arraySpinnerPlayer);
        playerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(playerAdapter);

        iniciaPublicidad();

        llenarCartas();

        // The sound array has to exist before any card is revealed, because baraja passes it on;
        // reveals happen only on a button click after onCreate.
        arraySonidos = iniciaAudio();

        // Each button starts one game step: deal, reveal the winner, or reset the deck.
        btnRepartirCartas.setOnClickListener(view -> abrirDialogo());
        btnDirecto.setOnClickListener(view -> mostrarGanador());
        btnReiniciar.setOnClickListener(view -> llenarCartas());
    }

    private void iniciaPublicidad() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.GONE);

        prefe = this.getSharedPreferences("datos", Context.MODE_PRIVATE);
        // Ads are set up only when the stored "premium" value is "0" or missing; otherwise the
        // banner container stays hidden.
        if (Objects.equals(prefe.getString("premium", "0"), "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, initializationStatus -> {
            });
            // Posting delays the banner until the container has been laid out, so getAdSize can
            // read a real width.
            adContainerView.post(this::loadBanner);

            loadAd();
        }
    }

    /**
     * Replaces any earlier banner in the container with a new AdView sized to the current width,
     * then requests an ad.
     */
    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        adView.setAdSize(getAdSize());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();

        // Before layout the container width is 0, so the full screen width in pixels is used
        // instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp for the adaptive size. For example, 1080 px at a density of 2.75
        // gives 392 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * The load runs in the background; only the callbacks below change mInterstitialAd.
     */
    public void loadAd() {
        // Create a new ad request.

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/2222222222", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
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
     * Starts a load only when none is held, so an ad that is already loaded is not replaced.
     */
    private void startIntersticial() {
        if (mInterstitialAd == null) {
            loadAd();
        }
    }

    private void muestraPublicidad() {
        // nextInt(11) gives 0 to 10, and values 0 to 6 pass, so an ad is tried on 7 of 11 resets,
        // about 64%.
        int valor = random.nextInt(11);
        if (valor <= 6) {
            prefe = this.getSharedPreferences("datos", Context.MODE_PRIVATE);
            if (Objects.equals(prefe.getString("premium", "0"), "0")) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(ModoFamiliar.this);
                } else {
                    // When no ad is ready, this reset shows nothing and only starts a load for a
                    // later reset.
                    startIntersticial();
                }
            }
        }
    }

    private void llenarCartas() {
        // Called at startup and on restart. It clears the previous winner, players and image, then
        // rebuilds a full deck.
        lblGanador.setText(getString(R.string.str_ganador));
        muestraPublicidad();
        hashPlayers.clear();
        ivCard.setImageResource(R.drawable.clemente);
        arrayNumeroCartas.clear();

        for (int i = 1; i <= 54; i++) {
            arrayNumeroCartas.add(i);
        }
        // The deck holds the numbers 1 to 54 in random order. mostrarGanador assumes this full
        // deck when it sets cartasRestantes to 54.
        Collections.shuffle(arrayNumeroCartas);
        // After a reset only the deal button is shown. The reveal button appears again only when
        // the dialog finishes.
        btnReiniciar.setVisibility(View.GONE);
        btnRepartirCartas.setVisibility(View.VISIBLE);

    }


    /**
     * Because the card values are distinct, the winner is whoever holds the highest drawn card,
     * whatever order the HashMap gives the players in. For example, if player 1 draws 30 and
     * player 2 draws 47, the label and image end on 47 and "Player 2".
     */
    private void mostrarGanador() {
        int cartasRestantes = 54;//El total de cartas
        int carta = 0;
        for (Map.Entry<String, Integer> entry : hashPlayers.entrySet()) {//Obtiene el hashMap
            for (int i = 0; i < entry.getValue(); i++) {//Obtiene lo que contiene el hashMap
                // cartasRestantes mirrors arrayNumeroCartas.size(), so the index is always valid.
                // Each player holds at most 54 / players cards, so at most 54 are drawn and
                // cartasRestantes never reaches 0 before the last draw. With 4 players each takes
                // at most 13, so at most 52 are drawn.
                int numero = random.nextInt(cartasRestantes);//Obtiene un numero aleatorio para usarlo como indice del array
                // carta starts at 0, so the first card drawn always becomes the current highest.
                // After that the card values are distinct, so the <= test only passes for a larger
                // card.
                if (carta <= arrayNumeroCartas.get(numero)) {//Compara las cartas
                    carta = arrayNumeroCartas.get(numero);//Obtiene la carta mayor
                    // baraja runs each time a new highest card appears, so the image may change
                    // several times and ends on the winning card.
                    baraja(carta);//Muestra visualmente la carta mayor

                    lblGanador.setText(String.format("Ganador %s", entry.getKey()));//Muestra al jugador con el numero de carta
                }

                arrayNumeroCartas.remove(numero);//Se borra la carta o numero que se uso
                cartasRestantes -= 1;//Va disminuyendo en 1 el array
            }
        }

        // Only the restart button remains, which stops a second reveal against a deck that has
        // already been drawn from.
        btnReiniciar.setVisibility(View.VISIBLE);
        btnDirecto.setVisibility(View.GONE);
    }


    private void abrirDialogo() {

        // The player count is read when the dialog opens, so changing the spinner later does not
        // affect a deal in progress.
        valorSpinner = Integer.parseInt(spinner.getSelectedItem().toString());
        // Integer division sets the most cards one player may take. For example, 54 / 4 = 13, and
        // 54 / 5 = 10, which leaves 4 cards that nobody can take.
        final int rango = 54 / valorSpinner;//La cantidad maxima de cartas que cada jugador puede un tener
        // A mutable holder is used because the click lambda cannot reassign a local int. It counts
        // the players who have chosen so far.
        AtomicInteger i = new AtomicInteger();//Numero de jugador

        Dialog d;
        d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.layout_reparte_cartas);

        Spinner spinnerPlayerCarta = d.findViewById(R.id.spinner2);
        Button btnNext = d.findViewById(R.id.btn_next);
        TextView lblPlayer = d.findViewById(R.id.lbl_player);
        LinearLayout historyContainer = d.findViewById(R.id.historyContainer);

        //Spinners
        String[] arraySpinnerCarta = this.getResources().getStringArray(R.array.array_cartas);
        ArrayAdapter<String> cartaAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, arraySpinnerCarta);
        cartaAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinnerPlayerCarta.setAdapter(cartaAdapter);

        btnNext.setOnClickListener(view -> {
            // Each click before the last player records one player's count. The click after that
            // closes the dialog and shows the reveal button.
            if (!termino) {
                int numCartas = Integer.parseInt(spinnerPlayerCarta.getSelectedItem().toString()); //Numero de cartas que el jugador tendra
                // A count above rango is refused with a toast, and the player counter does not
                // advance.
                if (rango >= numCartas) {
                    i.getAndIncrement();

                    // When the counter equals the player count, the last player has just chosen.
                    // The label and button then change to ask for one more click.
                    if (i.get() == valorSpinner) {
                        updateHistory(historyContainer, i.get(), numCartas);
                        hashPlayers.put(String.format("Player %s", i.get()), numCartas);
                        termino = true;

                        lblPlayer.setText("Presiona el boton.");
                        btnNext.setText("Continuar");
                    } else {
                        updateHistory(historyContainer, i.get(), numCartas);
                        // The label names the next player, one above the player who was just
                        // recorded.
                        lblPlayer.setText(String.format("Player %s", i.get() + 1));
                        hashPlayers.put(String.format("Player %s", i.get()), numCartas);
                    }
                } else {
                    Toast.makeText(this, "No puedes adquirir esa cantidad de cartas", Toast.LENGTH_SHORT).show();
                }
            } else {
                // termino is reset so that the next dialog starts by recording counts again.
                termino = false;
                btnDirecto.setVisibility(View.VISIBLE);
                btnRepartirCartas.setVisibility(View.GONE);
                d.dismiss();
            }
        });

        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);

        //Adapta el tamaño del dialogo dependiendo del tamaño del dispositivo
        int ancho = (int) (display.widthPixels * 0.94); //ancho
        int alto = (int) (display.heightPixels * 0.85); //alto

        Objects.requireNonNull(d.getWindow()).setLayout(ancho, alto);
        // The dialog cannot be cancelled, so it closes only through the button once every player
        // has chosen.
        d.setCancelable(false);
        d.show();
    }

    /**
     * Adds a line such as "Player 3: 5 cartas" to the top of the dialog's history.
     */
    private void updateHistory(LinearLayout historyContainer, int player, int cartas) {
        TextView historyEntry = new TextView(this);
        historyEntry.setText("Player " + player + ": " + cartas + " cartas");
        historyEntry.setTextColor(ContextCompat.getColor(this, R.color.colorVino));
        historyEntry.setTextSize(25);
        historyEntry.setTypeface(null, Typeface.BOLD);

        // Limita el historial a 12 entradas, quitando la más antigua
        if (historyContainer.getChildCount() == 12) {
            // The bottom child is the oldest entry, because new entries are inserted at index 0.
            historyContainer.removeViewAt(historyContainer.getChildCount() - 1);
        }

        historyContainer.addView(historyEntry, 0);

    }

    /**
     * Builds a pool that plays at most two streams at once, and loads the same success sound into
     * 55 slots, indexes 0 to 54.
     */
    private int[] iniciaAudio() {

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_GAME)
                .build();

        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(audioAttributes)
                .build();

        int[] sonidos = new int[55];

        for (int i = 0; i <= 54; i++) {
            sonidos[i] = soundPool.load(this, R.raw.success, 1);
        }
        return sonidos;
    }


    /**
     * If the first call throws a NullPointerException it is attempted once more, and a second
     * exception is not caught. The shared Constantes.arrayBarajaAnterior list is then emptied.
     */
    private void baraja(final int numero) {//Mostrar carta mayor
        try {
            audioIma.muestraTodo(numero, ivCard, soundPool, arraySonidos);
        } catch (NullPointerException ignored) {
            audioIma.muestraTodo(numero, ivCard, soundPool, arraySonidos);
        }

        Constantes.arrayBarajaAnterior.clear();

    }

    @Override
    public boolean onSupportNavigateUp() {
        showExitDialog();
        // Returning false skips the default Up navigation, so the activity closes only through the
        // dialog.
        return false; // Evitar que el botón "Up" realice su acción por defecto
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back only opens the confirmation and does not close the activity
        // directly.
        showExitDialog(); // Mostrar un diálogo de confirmación al presionar el botón de atrás directamente
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmar salida");
        builder.setMessage("¿Estás seguro de que deseas salir?");
        builder.setPositiveButton("Salir", (dialog, which) -> {
            if (soundPool != null) {
                // Released on confirmed exit, else at onDestroy. The field is set to null so the
                // release is not repeated.
                soundPool.release();
                soundPool = null;
            }
            finish(); // Finalizar la actividad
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
