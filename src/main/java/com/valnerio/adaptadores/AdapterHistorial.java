/*
 * Shows a list of Historial items, each as a row inflated from item_cartas_historial with the
 * item's bitmap and name. Each row's holder looks up its image and text views once, so binding
 * only sets their contents.
 */
package com.valnerio.adaptadores;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnerio.loteria.R;
import com.valnerio.modelos.Historial;

import java.util.ArrayList;

public class AdapterHistorial extends RecyclerView.Adapter<AdapterHistorial.HistorialViewHolder> {

    /**
     * The adapter keeps a reference to the caller's list, so changes made to it elsewhere appear
     * only after the RecyclerView is notified.
     */
    private ArrayList<Historial> data;

    public AdapterHistorial(ArrayList<Historial> data) {
        this.data = data;
    }

    @Override
    public HistorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_cartas_historial, parent, false);
        return new HistorialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistorialViewHolder holder, int position) {
        // Position runs from 0 to getItemCount() - 1, which matches the list size as long as the
        // list only changes with a notification.
        Historial item = data.get(position);
        holder.imgCarta.setImageBitmap(item.getBitmap());
        holder.tvNombre.setText(item.getNombre());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class HistorialViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCarta;
        TextView tvNombre;

        public HistorialViewHolder(View itemView) {
            super(itemView);
            imgCarta = itemView.findViewById(R.id.img_carta);
            tvNombre = itemView.findViewById(R.id.tv_nombre);
        }
    }
}
