package com.valnerio.activity.seleccionador;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valnerio.activity.modos.ActivityCreacionDeCartas.ImageAdapter;
import com.valnerio.activity.modos.ActivityCreacionDeCartas.ImageItem;
import com.valnerio.loteria.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored deck and lets the user replace a card's image with one picked from the device.
 * Card N's image is files/repoLoteria/_N.jpeg; names and sounds are left as they are.
 */
public class CartasActivity extends AppCompatActivity {

    SharedPreferences prefe = null;
    private final List<ImageItem> items = new ArrayList<>();
    /**
     * Card number N of each row. Rows skip entries that are missing or malformed, so the row
     * position is not always N - 1.
     */
    private final List<Integer> numeros = new ArrayList<>();
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the flags to make the activity fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cartas);
        setTitle(R.string.btn_mi_baraja);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);    // Mostrar la flecha de regreso
        }
        prefe = getSharedPreferences("datos", Context.MODE_PRIVATE);
        // Same keys as ActivityCreacionDeCartas reads: "1" to totales, 54 when "totales" is absent.
        int totales = prefe.getInt("totales", 54);
        for (int i = 1; i <= totales; i++) {
            ImageItem item = cargarCarta(i);
            if (item != null) {
                items.add(item);
                numeros.add(i);
            }
        }
        adapter = new ImageAdapter(this, items);
        ListView listCartas = findViewById(R.id.lv_cartas);
        listCartas.setAdapter(adapter);
        listCartas.setOnItemClickListener((parent, view, position, id) -> metEligeImagen(numeros.get(position)));
    }

    /**
     * Reads card N as ActivityCreacionDeCartas.getImagesFromSharedPreferences does: the value
     * "_N.jpeg|Name|_N.wav" of key "N". Returns null for an empty or malformed value; a missing
     * image file gives a null bitmap.
     */
    private ImageItem cargarCarta(int numero) {
        String existingData = prefe.getString(String.valueOf(numero), "");
        String[] partes = existingData.split("\\|");
        if (existingData.isEmpty() || partes.length != 3) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(getFilesDir() + "/repoLoteria/" + partes[0]);
        return new ImageItem(bitmap, partes[1]);
    }

    /**
     * The card number is used as the request code, so the result knows which card to replace.
     */
    private void metEligeImagen(int numero) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, numero);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int fila = numeros.indexOf(requestCode);
        if (resultCode != RESULT_OK || data == null || data.getData() == null || fila < 0) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                Toast.makeText(this, "No se pudo leer la imagen", Toast.LENGTH_SHORT).show();
                return;
            }
            // Written as Main2 writes the deck, over the card's own file.
            File archivo = new File(new File(getFilesDir(), "repoLoteria"), "_" + requestCode + ".jpeg");
            try (FileOutputStream fos = new FileOutputStream(archivo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
            items.set(fila, cargarCarta(requestCode));
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "No se pudo leer la imagen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Metodo para cuando el usuario presiona el boton back del ActionBar o de la pantalla
     */
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same path as the device back button, which finishes.
        onBackPressed();
        return false;
    }

}
