/*
 * RecyclerView adapter with one row per photo model: each bind decodes the stored bytes into the
 * thumbnail and shows the finished mark only for finished photos.
 */
package br.com.lannevio.biometriafacial.finalizafotos

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bradebex.mobile.R

/**
 * The thumbnails of the photos taken, each marked once it is finished.
 */
class AdapterFinalizaFotos(private val fotos: ArrayList<FinalizaFotosModel>) : RecyclerView.Adapter<AdapterFinalizaFotos.ViewHolder>() {

    /**
     * Inflates without attaching, since the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ly_item_finaliza_foto, parent, false))

    override fun getItemCount(): Int = fotos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val foto = fotos[position]
        // Decodes on every bind. Null or undecodable bytes give a null bitmap, which clears the
        // image, so a recycled row never keeps the previous photo.
        holder.imgFoto.setImageBitmap(foto.bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) })
        // Both states are set because rows are recycled and would otherwise keep the mark of an
        // earlier photo.
        holder.imgFinalizado.visibility = if (foto.isFinished) View.VISIBLE else View.GONE
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgFoto: ImageView = itemView.findViewById(R.id.imgFoto)
        val imgFinalizado: ImageView = itemView.findViewById(R.id.imgFinalizado)
    }
}
