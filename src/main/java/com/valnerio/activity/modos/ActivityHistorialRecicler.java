package com.valnerio.activity.modos;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnerio.adaptadores.AdapterHistorial;
import com.valnerio.constante.Constantes;
import com.valnerio.loteria.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Objects;

/**
 * Shows the previous deck in a three-column grid, with a banner ad for non-premium users.
 */
public class ActivityHistorialRecicler extends AppCompatActivity {

    SharedPreferences prefe = null;
    private FrameLayout adContainerView;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the flags to make the activity fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_historial_recicler_view);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);    // Mostrar la flecha de regreso
        }
        iniciaPublicidad();
        // bindView
        RecyclerView recyclerGaleria = findViewById(R.id.rv_musicas);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerGaleria.setLayoutManager(gridLayoutManager);
        AdapterHistorial adapterHistorial = new AdapterHistorial(Constantes.arrayBarajaAnterior);
        recyclerGaleria.setAdapter(adapterHistorial);
    }

    /**
     * Ads are shown only when "premium" is "0" or absent.
     */
    private void iniciaPublicidad() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.GONE);
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        String premium = prefe.getString("premium", "0");
        if (Objects.equals(premium, "0")) {
            adContainerView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, initializationStatus -> {
            });
            // Posting waits for layout so the container width can be measured.
            adContainerView.post(this::loadBanner);
        }
    }

    private void loadBanner() {
        // Create an ad request.
        AdView adView = new AdView(this);
        adView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Pixel width divided by density gives the dp width the adaptive banner expects.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Metodo para cuando el usuario presiona el boton back del ActionBar o de la pantalla
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same path as the device back button.
        onBackPressed();
        return false;
    }

    /**
     * Metodo para cuando el usuario presiona el boton back del celular, terminando la actividad.
     */
    @Override
    public void onBackPressed() {
        // The activity finishes right after requesting garbage collection.
        System.gc();
        finish();
    }

}
