package com.valnerio.activity.modos;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnerio.adaptadores.AdapterRecord;
import com.valnerio.loteria.R;
import com.valnerio.webservices.data.model.RespuestaApiRecord;
import com.valnerio.webservices.data.remote.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ranking of the players, listed in the order the server sends them (highest score first).
 */
public class Records extends AppCompatActivity {

    private RecyclerView recyclerRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the flags to make the activity fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_records);
        setTitle(R.string.nav_top);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);    // Mostrar la flecha de regreso
        }
        recyclerRecords = findViewById(R.id.rv_records);
        recyclerRecords.setLayoutManager(new LinearLayoutManager(this));
        obtenerRecords();
    }

    private void obtenerRecords() {
        ApiUtils.getAPIService().getUsuarios().enqueue(new Callback<RespuestaApiRecord>() {
            @Override
            public void onResponse(@NonNull Call<RespuestaApiRecord> call, @NonNull Response<RespuestaApiRecord> response) {
                RespuestaApiRecord respuesta = response.body();
                // The list stays empty unless the server answers estado 1 with its records.
                if (response.isSuccessful() && respuesta != null && respuesta.getEstado() != null
                        && respuesta.getEstado() == 1 && respuesta.getStrRecords() != null) {
                    recyclerRecords.setAdapter(new AdapterRecord(respuesta.getStrRecords()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RespuestaApiRecord> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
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
