/*
 * Shows a ranked list of StrRecord entries, one list_item_records row each, with the rank, the
 * user name and the score. The rank comes from the row's position, not from the record, so the
 * order of the list decides the ranks.
 */
package com.valnerio.adaptadores;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnerio.loteria.R;
import com.valnerio.webservices.data.model.StrRecord;

import java.util.ArrayList;

public class AdapterRecord extends RecyclerView.Adapter<AdapterRecord.HistorialViewHolder> {
    /**
     * The list is held by reference and its order sets the ranks, so sorting it changes the
     * positions shown.
     */
    private ArrayList<StrRecord> data;

    public AdapterRecord(ArrayList<StrRecord> data) {
        this.data = data;
    }


    @Override
    public HistorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_records, parent, false);
        return new HistorialViewHolder(view);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(HistorialViewHolder holder, int position) {
        StrRecord strRecord = data.get(position);
        // The rank is the position plus one: the first record shows "1" and the third shows "3".
        // It is turned into a String because setText(int) would take the number as a resource id.
        holder.tvPos.setText(String.valueOf(position + 1));
        holder.tvNombre.setText(strRecord.getStr_usuario());
        holder.tvTotal.setText(strRecord.getInt_puntaje());
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    static class HistorialViewHolder extends RecyclerView.ViewHolder {
        TextView tvPos;
        TextView tvNombre;
        TextView tvTotal;

        /**
         * The three TextViews are found once when the row is created and reused on every rebind.
         */
        HistorialViewHolder(View itemView) {
            super(itemView);
            tvPos = itemView.findViewById(R.id.tvPos);
            tvNombre = itemView.findViewById(R.id.tvName);
            tvTotal = itemView.findViewById(R.id.tvTotal);

        }
    }


}
