package com.valnerio.adaptadores;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnerio.loteria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of card images where a tap selects or deselects a card. Each selected card shows its place
 * in the order of selection.
 */
public class LoteriaAdapter extends RecyclerView.Adapter<LoteriaAdapter.ViewHolder> {

    private final List<Bitmap> images;
    /**
     * Holds 0-based adapter positions in the order they were tapped. The contains checks keep each
     * position in the list at most once.
     */
    private final List<Integer> selectedNumbers; // Lista para almacenar los números seleccionados
    private OnImageSelectedListener imageSelectedListener;

    public LoteriaAdapter(List<Bitmap> images) {
        this.images = images;
        this.selectedNumbers = new ArrayList<>();
    }
    public interface OnImageSelectedListener {
        void onImageSelected(Integer position);
        void onImageDeselected(Integer position);
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.imageSelectedListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infla el layout del item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loteria, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Asigna la imagen
        Bitmap bitmap = images.get(position);
        holder.imageView.setImageBitmap(bitmap);

        // Asigna el número si está en la lista
        Integer selectedNumber = null;
        if (selectedNumbers.contains(position)) {
            // The number shown is the order of selection. Tapping positions 5 then 2 shows "1" on
            // 5 and "2" on 2; deselecting 5 then makes 2 show "1".
            selectedNumber = selectedNumbers.indexOf(position) + 1; // El índice + 1 será el número mostrado
        }

        if (selectedNumber != null) {
            holder.numberTextView.setText(String.valueOf(selectedNumber));  // Mostrar el número
            holder.numberTextView.setVisibility(View.VISIBLE);  // Hacerlo visible
        } else {
            // Views are recycled, so the text must be cleared for unselected cards or an old
            // number would remain.
            holder.numberTextView.setText("");  // Limpiar el texto si no está seleccionado
        }

        // Maneja la selección de elementos
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the one known at bind time can be stale
            // after changes.
            int pos = holder.getBindingAdapterPosition();  // Nueva forma para obtener la posición
            if (pos != RecyclerView.NO_POSITION) {
                if (selectedNumbers.contains(pos)) {
                    // The cast makes this remove the value rather than the element at index pos.
                    selectedNumbers.remove((Integer) pos);  // Eliminar el número de la lista
                    if (imageSelectedListener != null) {
                        // Listeners receive 1-based numbers, so position 0 is reported as 1.
                        imageSelectedListener.onImageDeselected(pos + 1);  // Notificar deselección
                    }
                } else {
                    selectedNumbers.add(pos);  // Agregar el número a la lista
                    if (imageSelectedListener != null) {
                        imageSelectedListener.onImageSelected(pos + 1);  // Notificar selección
                    }
                }
                // Every row is rebound because removing one selection shifts the numbers of all
                // later selections.
                notifyDataSetChanged();  // Volver a cargar el RecyclerView para actualizar los números
            }
        });

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView numberTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewLoteria);
            numberTextView = itemView.findViewById(R.id.textViewNumero);
        }
    }
}
